/*
 * Shows a store's header, with image and name taken from the arguments, above a two-column grid of
 * the activators in the current user's history for that store. onCreateView lays out the screen,
 * starts one asynchronous history request for EICApp.storeID, EICApp.userID and the store id
 * argument, then opens a progress dialog. The response callback dismisses the dialog and then
 * fills the grid, switches to an empty panel, or shows an error toast. Cancelling the dialog
 * leaves the screen through the activity's Back handling.
 */
package com.jalleno.promoincloud.ui.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalleno.R;
import com.jalleno.promoincloud.app.EICApp;
import com.jalleno.promoincloud.builder.BuilderUtils;
import com.jalleno.promoincloud.domain.model.Activator;
import com.jalleno.promoincloud.domain.repository.api.model.Response;
import com.jalleno.promoincloud.ui.adapter.ActivatorListAdapter;
import com.jalleno.promoincloud.util.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

public class ActivatorListFragment extends Fragment {
    /**
     * These are the bundle keys for newInstance's arguments; the store id is stored under the key
     * "pageID" as written.
     */
    private static final String STORE_ID = "pageID";
    private static final String STORE_IMAGE = "store_image";
    private static final String STORE_NAME = "store_name";
    private static final String STORE_ADDRESS = "store_address";

    private RecyclerView mRecyclerView;
    private LinearLayout mDescriptionPanelLL;
    private LinearLayout mNoActivatorsLL;
    private ActivatorListAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;

    private ProgressDialog mProgress;

    /**
     * The values go in through setArguments so they survive the system recreating the fragment;
     * onCreateView reads them back with getArguments.
     */
    public static ActivatorListFragment newInstance(int storeID, String storeImage, String storeName, String storeAddress) {
        ActivatorListFragment fragment = new ActivatorListFragment();
        Bundle args = new Bundle();
        args.putInt(STORE_ID, storeID);
        args.putString(STORE_IMAGE, storeImage);
        args.putString(STORE_NAME, storeName);
        args.putString(STORE_ADDRESS, storeAddress);
        fragment.setArguments(args);
        return fragment;
    }

    public ActivatorListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_beacon_list, container, false);

        LinearLayout headerLL = (LinearLayout)v.findViewById(R.id.ll_header);
        headerLL.setBackgroundColor(Color.parseColor(BuilderUtils.primaryColor));

        mDescriptionPanelLL = (LinearLayout)v.findViewById(R.id.ll_description_panel);

        mNoActivatorsLL = (LinearLayout)v.findViewById(R.id.ll_no_activators);

        ImageView storeImageIV = (ImageView)v.findViewById(R.id.iv_store_image);
        Picasso.with(getActivity()).load(getArguments().getString(STORE_IMAGE)).transform(new CircleTransform()).into(storeImageIV);

        TextView storeNameTV = (TextView)v.findViewById(R.id.tv_store_name);
        storeNameTV.setText(getArguments().getString(STORE_NAME));

        mRecyclerView = (RecyclerView) v.findViewById(R.id.rv_activators);
        mRecyclerView.setHasFixedSize(true);
        // Lays the activators out in two columns.
        mLayoutManager = new GridLayoutManager(getActivity(), 2);
        mRecyclerView.setLayoutManager(mLayoutManager);

        Call<Response<List<Activator>>> getActivatorHistory = EICApp.getAppRestClient().getPicAPI().getActivatorHistory(EICApp.storeID,
                EICApp.userID, getArguments().getInt(STORE_ID));
        // The request runs in the background, and on Android Retrofit delivers onResponse and
        // onFailure on the main thread after this method returns. That is why showProgress can run
        // after enqueue: mProgress is already set when a callback dismisses it.
        getActivatorHistory.enqueue(new Callback<Response<List<Activator>>>() {
            @Override
            public void onResponse(Call<Response<List<Activator>>> call, retrofit2.Response<Response<List<Activator>>> response) {
                // The fragment may have been detached by the time the reply arrives, and touching
                // views or resources then would fail, so the result is ignored.
                if (getActivity() == null) return;
                mProgress.dismiss();
                // Success means a body whose code equals EICApp.HTTP_CREATED; any other code, or a
                // missing body, leads to the error toast.
                if (response.body() != null && response.body().getCode() == EICApp.HTTP_CREATED) {
                    if (response.body().getData().size() > 0) {
                        mAdapter = new ActivatorListAdapter(response.body().getData(), getArguments().getString(STORE_IMAGE), ActivatorListAdapter.ActivatorType.ALL, null, getActivity());
                        mRecyclerView.setAdapter(mAdapter);
                    } else {
                        mNoActivatorsLL.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                        mDescriptionPanelLL.setVisibility(View.GONE);
                    }
                } else {
                    Toast toast = Toast.makeText(getContext(), getString(R.string.page_error), Toast.LENGTH_SHORT);
                    toast.show();
                }
            }

            @Override
            public void onFailure(Call<Response<List<Activator>>> call, Throwable t) {
                if (getActivity() == null) return;
                mProgress.dismiss();
                Toast toast = Toast.makeText(getContext(), getString(R.string.page_error), Toast.LENGTH_SHORT);
                toast.show();
            }
        });

        showProgress();

        return v;
    }

    /**
     * The dialog is indeterminate and cancelable; cancelling it, for example with Back, calls the
     * activity's onBackPressed so the user leaves this screen.
     */
    private void showProgress() {
        mProgress = ProgressDialog.show(
                getActivity(),
                "",
                getString(R.string.progress_dialog),
                true,
                true,
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        getActivity().onBackPressed();
                    }
                });
    }
}
