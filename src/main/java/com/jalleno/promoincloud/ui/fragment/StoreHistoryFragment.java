/*
 * Fetches the user's store history from the server in pages of PAGING_SIZE and shows it in a
 * RecyclerView, or shows a placeholder when the first page is empty. onCreateView sends the
 * request for offset 0, opens a progress dialog and installs a scroll listener. When the user
 * scrolls down to the last loaded row, requestData fetches the next page, using the current item
 * count as the offset, and inserts the results into the adapter. The scroll listener and the
 * callbacks share mLoading and mNoMoreData, so only one page request is pending at a time and
 * paging stops after an empty page. Every callback returns early once the fragment is detached
 * from its activity.
 */
package com.jalleno.promoincloud.ui.fragment;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.maps.model.LatLng;
import com.jalleno.R;
import com.jalleno.promoincloud.app.Config;
import com.jalleno.promoincloud.app.EICApp;
import com.jalleno.promoincloud.builder.BuilderUtils;
import com.jalleno.promoincloud.domain.model.v2.StoreV2;
import com.jalleno.promoincloud.domain.repository.api.model.Response;
import com.jalleno.promoincloud.ui.adapter.StoreListAdapter;

import io.nlopez.smartlocation.SmartLocation;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Shows the list of the stores where the user interacted.
 * This fragment also implements paging to reduce the download of server data
 *
 */
public class StoreHistoryFragment extends Fragment {

    /**
     * Page size for the first request and for each later page request.
     */
    private final int PAGING_SIZE = 50;

    private StoreListAdapter mAdapter;

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    /**
     * Replaced on each showProgress call, so the callbacks dismiss whichever dialog was created
     * last.
     */
    private ProgressDialog mProgress;
    /**
     * These three fields are snapshots of the layout manager, taken on each downward scroll.
     */
    private int mVisibleItemCount;
    private int mTotalItemCount;
    private int mPastVisiblesItems;
    /**
     * True when no page request is pending. The scroll listener clears it before calling
     * requestData, and both requestData callbacks set it again, even on failure, so the next
     * scroll can retry.
     */
    private boolean mLoading = true;
    /**
     * Set once a page comes back empty and never reset here, so paging ends for this fragment
     * instance.
     */
    private boolean mNoMoreData = false;
    private LinearLayout mNoHistoryLL;

    public StoreHistoryFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_store_history, container, false);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.rv_stores);
        mRecyclerView.setHasFixedSize(true);
        // BuilderUtils.primaryColor must be a color string that Color.parseColor accepts,
        // otherwise it throws IllegalArgumentException.
        mRecyclerView.setBackgroundColor(Color.parseColor(BuilderUtils.primaryColor));

        mNoHistoryLL = (LinearLayout) v.findViewById(R.id.ll_no_history);

        // Show the menu fab only if category are available
        if(!BuilderUtils.categories.isEmpty()) {
            // The cast requires this fragment to be nested inside a MainFragment.
            FloatingActionMenu fam = ((MainFragment) getParentFragment()).getMenuFab();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fam.getLayoutParams();
            // Moves the floating menu from the left edge to the right edge of its RelativeLayout
            // parent.
            params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            fam.setVisibility(View.VISIBLE);
            fam.setLayoutParams(params);
        }

        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Request the history to the server using retrofit
        Call<Response<java.util.List<StoreV2>>> call = EICApp.getAppRestClient().getPicAPI().getHistory(Config.LANGUAGE, EICApp.storeID, EICApp.userID, 0,PAGING_SIZE);
        call.enqueue(new Callback<Response<List<StoreV2>>>() {
            @Override
            public void onResponse(Call<Response<List<StoreV2>>> call, retrofit2.Response<Response<List<StoreV2>>> response) {
                // The fragment is detached, so getString and the view updates are skipped;
                // getString would throw without a host.
                if (getActivity() == null) return;
                // showProgress runs synchronously right after enqueue, before Retrofit can deliver
                // a callback on the main thread, so mProgress is already set here.
                mProgress.dismiss();
                if (response.body() == null) {
                    Toast.makeText(getContext(), getString(R.string.page_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                // If data is coming then initialize the RecyclerView and set the adapter
                if(response.body().getData().size() > 0) {
                    // mAdapter is assigned only when the first page has rows.
                    mAdapter = new StoreListAdapter(response.body().getData(), getActivity(), StoreListAdapter.ListType.LIST_HISTORY);
                    mRecyclerView.setAdapter(mAdapter);
                } else {
                    // If no history is available, then show the placeholder no history
                    mNoHistoryLL.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<Response<List<StoreV2>>> call, Throwable t) {
                if (getActivity() == null) return;
                mProgress.dismiss();
                Toast.makeText(getContext(), getString(R.string.page_error), Toast.LENGTH_SHORT).show();
            }
        });
        showProgress();


        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls (positive dy) can trigger the next page.
                if (dy > 0) {
                    mVisibleItemCount = mLayoutManager.getChildCount();
                    mTotalItemCount = mLayoutManager.getItemCount();
                    mPastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                    if (mLoading && !mNoMoreData) {
                        // Paging runs only while the adapter's category filter is "default" and
                        // the last row is in view. Example: 50 items, first visible position 42, 8
                        // children gives 42 + 8 = 50 >= 50, so a request goes out with start 50.
                        if ((mAdapter.getCategoryFiltered().equals("default")) && (mVisibleItemCount + mPastVisiblesItems) >= mTotalItemCount) {
                            showProgress();
                            // Cleared before the request so that further scroll events do not send
                            // duplicate page requests.
                            mLoading = false;
                            requestData(mTotalItemCount, PAGING_SIZE);
                        }
                    }
                }
            }
        });
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public StoreListAdapter getAdapter() {
        return mAdapter;
    }


    /**
     * Return the location of the user, if not available it returns null
     * @return Latitude and longitude of user position
     */
    private LatLng showLastLocation(){
        Location mCurrentLocation = SmartLocation.with(getActivity()).location().getLastLocation();
        if(mCurrentLocation != null){
            return new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
        }
        return null;
    }

    private void showProgress(){
        mProgress = new ProgressDialog(getActivity());
        mProgress.setMessage(getString(R.string.progress_dialog));
        mProgress.show();
        // The Back key can dismiss the dialog, but a touch outside it cannot.
        mProgress.setCancelable(true);
        mProgress.setCanceledOnTouchOutside(false);
    }

    /**
     * Request data, in a asynchronously mode, to server using retrofit
     * @param start Offset of the first element to request
     * @param max Max number of elements to request
     */
    private void requestData(final int start, int max) {
        // Request the history to the server using retrofit
        Call<Response<List<StoreV2>>> call = EICApp.getAppRestClient().getPicAPI().getHistory(Config.LANGUAGE, EICApp.storeID, EICApp.userID, start, max);
        call.enqueue(new Callback<Response<List<StoreV2>>>() {
            @Override
            public void onResponse(Call<Response<List<StoreV2>>> call, retrofit2.Response<Response<List<StoreV2>>> response) {
                if (getActivity() == null) return;
                mProgress.dismiss();
                // Reset before the body checks, so paging is re-enabled whatever the outcome.
                mLoading = true;
                if (response.body() == null) {
                    Toast.makeText(getContext(), getString(R.string.error_downloading_stores), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Check if there is no more data to be shown
                if(response.body().getData().size() == 0){
                    // An empty page marks the end of the history, and later scrolls stop
                    // requesting.
                    mNoMoreData = true;
                    return;
                }

                // Rows are inserted starting at the requested offset. For example, start 50 with
                // 50 results fills adapter positions 50 through 99.
                int position = start;
                // Add response to position's list of RecyclerView
                for(StoreV2 s: response.body().getData()){
                    mAdapter.addItem(position, s);
                    position++;
                }
            }

            @Override
            public void onFailure(Call<Response<List<StoreV2>>> call, Throwable t) {
                if (getActivity() == null) return;
                mProgress.dismiss();
                // After a failure, mNoMoreData stays false, so scrolling to the bottom again
                // re-requests the same offset.
                mLoading = true;
                Toast.makeText(getContext(), getString(R.string.error_downloading_stores), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
