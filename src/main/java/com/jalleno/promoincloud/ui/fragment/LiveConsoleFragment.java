/*
 * Shows a store's activators in three two-column grids (near, visited and not visited) and keeps
 * them in step with beacon sightings. newInstance packs the store id, image, name and address into
 * arguments. onCreateView binds the views, colours the header from BuilderUtils, sets up the
 * grids, subscribes to proximity events through BaseActivity and sends the activator-history
 * request. The reply either builds three adapters from one list or shows the empty-state layout.
 * Later BeaconListEvents pass the beacon list to all three adapters once they exist.
 */
package com.jalleno.promoincloud.ui.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.jalleno.R;
import com.jalleno.promoincloud.app.BaseActivity;
import com.jalleno.promoincloud.app.EICApp;
import com.jalleno.promoincloud.builder.BuilderUtils;
import com.jalleno.promoincloud.domain.model.Activator;
import com.jalleno.promoincloud.domain.repository.api.model.Response;
import com.jalleno.promoincloud.events.BeaconListEvent;
import com.jalleno.promoincloud.ui.adapter.ActivatorListAdapter;
import com.jalleno.promoincloud.util.Utils;
import com.squareup.otto.Subscribe;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

public class LiveConsoleFragment extends Fragment {

    private static final String STORE_ID = "pageID";
    private static final String STORE_IMAGE = "store_image";
    private static final String STORE_NAME = "store_name";
    private static final String STORE_ADDRESS = "store_address";

    @InjectView(R.id.ll_header)
    LinearLayout headerLL;
    @InjectView(R.id.tv_near)
    public TextView nearTV;
    @InjectView(R.id.tv_visited)
    public TextView visitedTV;
    @InjectView(R.id.tv_not_visited)
    public TextView notVisitedTV;
    @InjectView(R.id.ll_no_activators)
    LinearLayout mNoActivatorsLL;
    @InjectView(R.id.tv_store_name)
    TextView mStoreNameTV;

    /**
     * Loading dialog, assigned at the end of onCreateView and dismissed by both request callbacks
     * and by onDestroyView.
     */
    private ProgressDialog mProgress;
    private RecyclerView mRecyclerViewNear;
    private ActivatorListAdapter mAdapterNear;
    private RecyclerView mRecyclerViewVisited;
    private ActivatorListAdapter mAdapterVisited;
    private RecyclerView mRecyclerViewNotVisited;
    private ActivatorListAdapter mAdapterNotVisited;

    /**
     * Stores every input in the argument Bundle, which onCreateView and the request callback read
     * back through the same key constants.
     */
    public static LiveConsoleFragment newInstance(int storeID, String storeImage, String storeName, String address) {
        LiveConsoleFragment f = new LiveConsoleFragment();
        Bundle args = new Bundle();
        args.putInt(STORE_ID, storeID);
        args.putString(STORE_IMAGE, storeImage);
        args.putString(STORE_NAME, storeName);
        args.putString(STORE_ADDRESS, address);
        f.setArguments(args);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        //inflate view
        View v = inflater.inflate(R.layout.fragment_live_console, container, false);
        // Must come before the colour and text lines below, because the injected fields stay null
        // until it runs.
        ButterKnife.inject(this, v);
        ((BaseActivity) getActivity()).liveConsoleFragmentActive = true;

        //header
        headerLL.setBackgroundColor(Color.parseColor(BuilderUtils.primaryColor));
        // Color.parseColor throws IllegalArgumentException when a BuilderUtils string is not
        // colour text such as #RRGGBB, which aborts view creation.
        nearTV.setBackgroundColor(Color.parseColor(BuilderUtils.secondaryColor));
        visitedTV.setBackgroundColor(Color.parseColor(BuilderUtils.secondaryColor));
        notVisitedTV.setBackgroundColor(Color.parseColor(BuilderUtils.secondaryColor));

        mRecyclerViewNear = (RecyclerView) v.findViewById(R.id.rv_activators_near);
        mRecyclerViewVisited = (RecyclerView) v.findViewById(R.id.rv_activators_visited);
        mRecyclerViewNotVisited = (RecyclerView) v.findViewById(R.id.rv_activators_not_visited);

        ((BaseActivity) getActivity()).showFooter();
        ((BaseActivity) getActivity()).toggleFooterLiveRollerVisible(false);
        ((BaseActivity) getActivity()).subscribeToProximityEvents(this);

        //init
        mStoreNameTV.setText(getArguments().getString(STORE_NAME));

        // The same spacing goes on all four sides of every cell, so neighbouring cells end up
        // twice as far apart. With 8 px, the two columns sit 16 px apart and 8 px from the grid
        // edge.
        final int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.spacing);
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = spacingInPixels;
                outRect.right = spacingInPixels;
                outRect.bottom = spacingInPixels;
                outRect.top = spacingInPixels;
            }
        };
        mRecyclerViewNear.addItemDecoration(itemDecoration);
        mRecyclerViewNear.setLayoutManager(new CustomGridLayoutManager(getActivity(), 2));
        mRecyclerViewVisited.addItemDecoration(itemDecoration);
        mRecyclerViewVisited.setLayoutManager(new CustomGridLayoutManager(getActivity(), 2));
        mRecyclerViewNotVisited.addItemDecoration(itemDecoration);
        mRecyclerViewNotVisited.setLayoutManager(new CustomGridLayoutManager(getActivity(), 2));

        // The request combines the app-wide EICApp.storeID and userID with the store id taken from
        // this fragment's arguments.
        Call<Response<List<Activator>>> call =
                EICApp.getAppRestClient().getPicAPI().
                        getActivatorHistory(EICApp.storeID, EICApp.userID, getArguments().getInt(STORE_ID));
        call.enqueue(new Callback<Response<List<Activator>>>() {

            @Override
            public void onResponse(Call<Response<List<Activator>>> call, retrofit2.Response<Response<List<Activator>>> response) {

                // The reply can arrive after the fragment is detached. getString and getContext
                // need an attached fragment, so the callback returns before touching the dialog or
                // the views.
                if (!isAdded()) return;
                mProgress.dismiss();

                // Success needs a parsed body whose code equals EICApp.HTTP_CREATED. A null body,
                // which Retrofit gives for non-2xx replies, or any other code leads to the error
                // toast.
                if (response.body() != null && response.body().getCode() == EICApp.HTTP_CREATED) {

                    if(response.body().getData().size() > 0) {

                        // All three adapters get the same full list and store image; only the
                        // ActivatorType argument differs, and the adapter decides from it what to
                        // show.
                        mAdapterNear = new ActivatorListAdapter(response.body().getData(), getArguments().getString(STORE_IMAGE), ActivatorListAdapter.ActivatorType.NEAR, LiveConsoleFragment.this, getActivity());
                        mAdapterVisited = new ActivatorListAdapter(response.body().getData(), getArguments().getString(STORE_IMAGE), ActivatorListAdapter.ActivatorType.VISITED, LiveConsoleFragment.this, getActivity());
                        mAdapterNotVisited = new ActivatorListAdapter(response.body().getData(), getArguments().getString(STORE_IMAGE), ActivatorListAdapter.ActivatorType.NOT_VISITED, LiveConsoleFragment.this, getActivity());
                        mRecyclerViewNear.setAdapter(mAdapterNear);
                        mRecyclerViewVisited.setAdapter(mAdapterVisited);
                        mRecyclerViewNotVisited.setAdapter(mAdapterNotVisited);

                    } else {

                        // With an empty list no adapters are built, so the adapter fields stay
                        // null and beacon events only update the shared beacon list.
                        mNoActivatorsLL.setVisibility(View.VISIBLE);
                        mRecyclerViewNear.setVisibility(View.GONE);
                        mRecyclerViewVisited.setVisibility(View.GONE);
                        mRecyclerViewNotVisited.setVisibility(View.GONE);

                    }

                } else {

                    Toast.makeText(getContext(), getString(R.string.page_error), Toast.LENGTH_SHORT).show();

                }

            }

            @Override
            public void onFailure(Call<Response<List<Activator>>> call, Throwable t) {

                if (!isAdded()) return;
                mProgress.dismiss();
                Toast.makeText(getContext(), getString(R.string.page_error), Toast.LENGTH_SHORT).show();

            }
        });

        // Created after enqueue. Retrofit on Android delivers callbacks on the main thread, so
        // they run only after onCreateView returns, and mProgress is set by the time they use it.
        mProgress = Utils.createProgressDialog(getActivity(), getString(R.string.loading));

        return v;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Keeps the loading dialog from staying on screen after the fragment's view is torn down.
        mProgress.dismiss();
    }

    @Subscribe
    public void beacons(BeaconListEvent event) {

        if(this.isAdded()) {

            // Saved in the adapter class's static field before the null check, so the latest
            // sighting is kept even before any adapter exists.
            ActivatorListAdapter.sLastBeaconList = event.beacons;

            // The three adapters are assigned together, only after a non-empty history reply, so
            // this check skips updates until then.
            if (mAdapterNear != null && mAdapterVisited != null && mAdapterNotVisited != null) {

                mAdapterNear.updateBeacons(event.beacons);
                mAdapterVisited.updateBeacons(event.beacons);
                mAdapterNotVisited.updateBeacons(event.beacons);

            }

        }

    }

    /**
     * Grid whose own vertical scrolling is always off. The constructor sets isScrollEnabled to
     * false and nothing sets it back, so canScrollVertically returns false whatever the parent
     * class reports.
     */
    public class CustomGridLayoutManager extends GridLayoutManager {

        private boolean isScrollEnabled = true;

        public CustomGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
            isScrollEnabled = false;
        }

        @Override
        public boolean canScrollVertically() {
            return isScrollEnabled && super.canScrollVertically();
        }

    }

}
