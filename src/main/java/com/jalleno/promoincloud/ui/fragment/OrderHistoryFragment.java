/*
 * Loads the user's order history for the current store and lists it. onCreateView tints the views
 * with BuilderUtils.primaryColor and shows the footer. It then starts an asynchronous Retrofit
 * call with EICApp.userID and EICApp.storeID and obtains a progress dialog from Utils. The
 * callback dismisses that dialog and then does one of three things: shows the orders through an
 * OrderHistoryAdapter, shows a no-orders message, or shows a network-error toast. getAdapter
 * exposes that adapter.
 */
package com.jalleno.promoincloud.ui.fragment;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalleno.R;
import com.jalleno.promoincloud.app.BaseActivity;
import com.jalleno.promoincloud.app.EICApp;
import com.jalleno.promoincloud.app.OrderManagement;
import com.jalleno.promoincloud.builder.BuilderUtils;
import com.jalleno.promoincloud.domain.model.Order;
import com.jalleno.promoincloud.domain.repository.api.model.Response;
import com.jalleno.promoincloud.ui.adapter.OrderHistoryAdapter;
import com.jalleno.promoincloud.util.Utils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

public class OrderHistoryFragment extends Fragment {

    private TextView mNoOrdersTV;
    private RecyclerView mRecyclerView;
    private OrderHistoryAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;

    /**
     * Assigned after the call is enqueued. On Android, Retrofit delivers callbacks on the main
     * thread, so they run only after onCreateView has returned and set this field.
     */
    private ProgressDialog mProgress;
    private RelativeLayout mOrdersRL;

    private final int PAGING_SIZE = 50;

    private boolean mLoading = true;

    private boolean mNoMoreData = false;
    private int mPastVisiblesItems, mVisibleItemCount, mTotalItemCount;

    public OrderHistoryFragment() {
        // Required empty public constructor
    }

    public static OrderHistoryFragment newInstance() {
        return new OrderHistoryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_order_history, container, false);

        mOrdersRL = (RelativeLayout) v.findViewById(R.id.rl_orders);
        mOrdersRL.setBackgroundColor(Color.parseColor(BuilderUtils.primaryColor));

        mNoOrdersTV = (TextView) v.findViewById(R.id.tv_no_orders);

        // get the view hierarchy
        mRecyclerView = (RecyclerView) v.findViewById(R.id.rv_orders);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setBackgroundColor(Color.parseColor(BuilderUtils.primaryColor));

        // specify the layout manager
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // show the footer
        ((BaseActivity)getActivity()).showFooter();

        // The request is made once per onCreateView, so each time the view is recreated, the
        // history is fetched again.
        Call<Response<List<Order>>> call = OrderManagement.getInstance().getRestClient().getOMAPI()
                .getOrderHistory(EICApp.userID, EICApp.storeID);
        call.enqueue(new Callback<Response<List<Order>>>() {
            @Override
            public void onResponse(Call<Response<List<Order>>> call,
                                   retrofit2.Response<Response<List<Order>>> response) {
                // If the fragment has been detached by the time the response arrives,
                // getActivity() is null and the result is dropped without touching the views or
                // the dialog.
                if (getActivity() == null) return;
                mProgress.dismiss();
                Response<List<Order>> body = response.body();
                // A missing body, as Retrofit gives for a non-2xx HTTP status, is treated like an
                // API code other than EICApp.HTTP_OK: both end in the network-error toast.
                if (body != null && body.getCode() == EICApp.HTTP_OK) {
                    List<Order> orders = body.getData();
                    // An empty list hides the RecyclerView and shows the no-orders text; mAdapter
                    // is left unset in that case.
                    if (orders.size() == 0) {
                        mNoOrdersTV.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                    } else {
                        // Load all the orders
                        mAdapter = new OrderHistoryAdapter(orders, getActivity());
                        mRecyclerView.setAdapter(mAdapter);
                    }
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.network_error),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Response<List<Order>>> call, Throwable t) {
                // Same detachment guard as onResponse. Transport errors and responses that cannot
                // be converted end up here.
                if (getActivity() == null) return;
                mProgress.dismiss();
                Toast.makeText(getActivity(), getActivity().getString(R.string.network_error),
                        Toast.LENGTH_SHORT).show();
            }
        });

        mProgress = Utils.createProgressDialog(getActivity(), getString(R.string.loading));

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Returns null until a response with at least one order has been handled.
     */
    public OrderHistoryAdapter getAdapter() {
        return mAdapter;
    }

}
