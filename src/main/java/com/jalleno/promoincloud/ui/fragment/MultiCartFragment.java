/*
 * Lists the user's carts, one entry per store, from the shared order state. When no carts exist,
 * it shows an empty-cart layout instead of the list. All of this happens once in onCreateView: the
 * footer is shown, the list is styled with the primary colour, and the adapter is filled.
 */
package com.jalleno.promoincloud.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalleno.R;
import com.jalleno.promoincloud.app.BaseActivity;
import com.jalleno.promoincloud.app.OrderManagement;
import com.jalleno.promoincloud.builder.BuilderUtils;
import com.jalleno.promoincloud.domain.model.StoreCart;
import com.jalleno.promoincloud.ui.adapter.MultiCartAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that provides the Multicart view with Stores and the carts per store
 */
public class MultiCartFragment extends Fragment {

    private RecyclerView mRecyclerView;
    private MultiCartAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private LinearLayout mEmptyCartLL;

    public static MultiCartFragment newInstance(){
        return new MultiCartFragment();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_multicart, container, false);

        ((BaseActivity)getActivity()).showFooter();

        mRecyclerView = (RecyclerView) v.findViewById(R.id.rv_multicart);
        // The RecyclerView's own size does not change when its contents change.
        mRecyclerView.setHasFixedSize(true);

        mEmptyCartLL = (LinearLayout) v.findViewById(R.id.ll_empty_cart);

        mRecyclerView.setBackgroundColor(Color.parseColor(BuilderUtils.primaryColor));

        mLayoutManager = new LinearLayoutManager(this.getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        OrderManagement om = OrderManagement.getInstance();
        // Runs before the map is read, so the list shows the cart map as cleanCart leaves it.
        om.cleanCart();
        // The map values are copied into a new list, because the adapter takes a List.
        List<StoreCart> carts = new ArrayList<>(om.getCartMap().values());
        // With no carts the adapter is never created, and the RecyclerView is hidden in favour of
        // the empty-cart layout.
        if (carts.size() == 0){
            mEmptyCartLL.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mAdapter = new MultiCartAdapter(carts, getActivity());
            mRecyclerView.setAdapter(mAdapter);
        }
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Adds nothing to the base behaviour.
        super.onViewCreated(view, savedInstanceState);
    }
}
