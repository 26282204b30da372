/*
 * Lists past orders as cards showing store name, order id, total price, date and processing
 * status, all formatted through the activity's string resources. Tapping a card opens an
 * OrderDetailFragment, built from the bound order's fields, in the activity's fragment container
 * with a fade and a back-stack entry.
 */
package com.jalleno.promoincloud.ui.adapter;

import android.app.Activity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalleno.R;
import com.jalleno.promoincloud.domain.model.Order;
import com.jalleno.promoincloud.ui.fragment.OrderDetailFragment;

import java.util.List;

public class OrderHistoryAdapter extends RecyclerView.Adapter<OrderHistoryAdapter.OrderViewHolder> {

    /**
     * Caller's list, kept as given and read directly by getItemCount and binding.
     */
    List<Order> orderList;
    private Activity activity;

    public OrderHistoryAdapter(List<Order> orderList, Activity activity) {
        this.orderList = orderList;
        this.activity = activity;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.order_card, viewGroup, false);
        // The activity is handed to the holder once at creation; the order is set on each bind.
        OrderViewHolder pvh = new OrderViewHolder(v, activity);
        return pvh;
    }

    @Override
    public void onBindViewHolder(OrderViewHolder orderViewHolder, int i) {
        Order order = orderList.get(i);
        // The holder keeps the bound order so a tap opens the detail of whichever order this
        // recycled card shows now.
        orderViewHolder.order = order;
        orderViewHolder.storeNameTV.setText(order.store_name);
        orderViewHolder.orderIDTV.setText(activity.getString(R.string.order_id_popup, order.order_id));
        orderViewHolder.orderPriceTV.setText(activity.getString(R.string.total_price, order.total_price));
        orderViewHolder.orderDateTV.setText(activity.getString(R.string.order_date, order.date));
        // Status text is set only for ORDER_NOT_PROCESSED and ORDER_PROCESSED, each wrapped in the
        // order_status format string.
        if (order.status == Order.ORDER_NOT_PROCESSED) {
            orderViewHolder.orderStatusTV.setText(activity.getString(R.string.order_status, activity.getString(R.string.order_not_processed)));
        } else if (order.status == Order.ORDER_PROCESSED) {
            orderViewHolder.orderStatusTV.setText(activity.getString(R.string.order_status, activity.getString(R.string.order_processed)));
        }
    }

    @Override
    public int getItemCount() {
        return orderList.size();
    }


    public static class OrderViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout cv;
        TextView storeNameTV;
        TextView orderIDTV;
        TextView orderPriceTV;
        TextView orderDateTV;
        TextView orderStatusTV;
        Order order;
        Activity activity;

        OrderViewHolder(View itemView, Activity activity) {
            super(itemView);

            this.activity = activity;

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail fragment receives id, date, total price, products, store name and
                    // note directly, read from the order bound to this card at the moment of the
                    // tap.
                    OrderDetailFragment fragment = OrderDetailFragment.newInstance(
                            order.order_id, order.date, order.total_price, order.products, order.store_name, order.note);
                    // The activity must be an AppCompatActivity or this cast throws; the
                    // back-stack entry lets Back return to the order list.
                    FragmentTransaction transaction = ((AppCompatActivity) OrderViewHolder.this.activity).getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.fragment_container, fragment);
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            });

            cv = (RelativeLayout) itemView.findViewById(R.id.cv);
            storeNameTV = (TextView) itemView.findViewById(R.id.tv_store_name);
            orderIDTV = (TextView) itemView.findViewById(R.id.tv_order_id);
            orderPriceTV = (TextView) itemView.findViewById(R.id.tv_order_price);
            orderDateTV = (TextView) itemView.findViewById(R.id.tv_order_date);
            orderStatusTV = (TextView) itemView.findViewById(R.id.tv_order_status);
        }

    }

}
