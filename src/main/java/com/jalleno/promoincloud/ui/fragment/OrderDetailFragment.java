/*
 * Displays one past order: its date, id, total, optional note and the list of ordered products.
 * newInstance stores these values in the arguments and turns the product list into a JSON string
 * with Gson. onCreateView binds the views and fills the text fields from the arguments. It then
 * decodes the JSON back into a List<ProductBody> and hands it, with the store name, to an
 * OrderDetailAdapter shown in a vertical RecyclerView.
 */
package com.jalleno.promoincloud.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalleno.R;
import com.jalleno.promoincloud.domain.repository.api.model.order_management.ProductBody;
import com.jalleno.promoincloud.ui.adapter.OrderDetailAdapter;
import com.jalleno.promoincloud.util.Utils;

import java.util.List;

public class OrderDetailFragment extends Fragment {

    public final static String ORDER_ID    = "order_id";
    public final static String ORDER_DATE  = "order_date";
    public final static String ORDER_TOTAL = "order_total";
    public final static String STORE_NAME  = "store_name";
    public final static String ORDER_NOTE  = "order_note";
    public final static String PRODUCTS    = "products";

    @InjectView(R.id.tv_detail_order_id)
    TextView orderIDTV;
    @InjectView(R.id.tv_detail_date)
    TextView dateTV;
    @InjectView(R.id.tv_detail_total)
    TextView totalTV;
    @InjectView(R.id.tv_detail_note)
    TextView noteTV;

    private RecyclerView mRecyclerView;
    private OrderDetailAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;

    /**
     * Products are stored as a single JSON string, which onCreateView decodes again. The total and
     * date are kept as the caller's text, unchanged.
     */
    public static OrderDetailFragment newInstance(int orderID, String dateOfOrder, String total,
                                                  List<ProductBody> products, String storeName, String note) {
        OrderDetailFragment orderDetailFragment = new OrderDetailFragment();
        Bundle args = new Bundle();
        args.putInt(ORDER_ID, orderID);
        args.putString(ORDER_DATE, dateOfOrder);
        args.putString(ORDER_TOTAL, total);
        args.putString(STORE_NAME, storeName);
        args.putString(ORDER_NOTE, note);
        args.putString(PRODUCTS, new Gson().toJson(products));
        orderDetailFragment.setArguments(args);
        return orderDetailFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_order_detail, container,false);
        ButterKnife.inject(this, v);

        // get the view hierarchy
        mRecyclerView = (RecyclerView) v.findViewById(R.id.rv_products);
        // use this setting to improve performance if you know that changes in content do not change the layout size of the RV
        mRecyclerView.setHasFixedSize(true);

        // fill in the order details
        dateTV.setText(getString(R.string.order_date, getArguments().getString(ORDER_DATE)));
        // The id is passed to the format string as an int, while the total is passed as the text
        // given to newInstance.
        orderIDTV.setText(getString(R.string.order_id_popup, getArguments().getInt(ORDER_ID)));
        totalTV.setText(getString(R.string.total_price, getArguments().getString(ORDER_TOTAL)));
        // When Utils.isNullOrVoid reports the note as missing, the note line is set to GONE and
        // takes no space. Otherwise it is formatted through R.string.order_note.
        if (!Utils.isNullOrVoid(getArguments().getString(ORDER_NOTE))) {
            noteTV.setText(getString(R.string.order_note, getArguments().getString(ORDER_NOTE)));
        } else {
            noteTV.setVisibility(View.GONE);
        }

        // specify the layout manager
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // specify an adapter
        List<ProductBody> products = new Gson().fromJson(getArguments().getString(PRODUCTS), new TypeToken<List<ProductBody>>() {}.getType());
        mAdapter = new OrderDetailAdapter(products, getArguments().getString(STORE_NAME), getActivity());
        mRecyclerView.setAdapter(mAdapter);

        return v;
    }

}
