package com.jalleno.promoincloud.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalleno.R;
import com.jalleno.promoincloud.builder.BuilderUtils;
import com.jalleno.promoincloud.domain.repository.api.model.order_management.ProductBody;
import com.jalleno.promoincloud.util.Utils;

import java.util.List;

/**
 * One card per ordered product, showing its status, unit price, subtotal, seller and optional
 * note.
 */
public class OrderDetailAdapter extends RecyclerView.Adapter<OrderDetailAdapter.OrderDetailViewHolder> {

    private List<ProductBody> mProducts;
    private Activity mActivity;
    private String mStoreName;

    public OrderDetailAdapter(List<ProductBody> products, String storeName, Activity activity) {
        mProducts = products;
        mActivity = activity;
        mStoreName = storeName;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public OrderDetailViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.order_detail_card, viewGroup, false);
        OrderDetailViewHolder pvh = new OrderDetailViewHolder(view);
        return pvh;
    }

    @Override
    public void onBindViewHolder(OrderDetailViewHolder orderViewHolder, int i) {
        ProductBody product = mProducts.get(i);
        orderViewHolder.orderStatus.setBackgroundColor(Color.parseColor(BuilderUtils.primaryColor));

        // A status matching none of the four constants leaves whatever text a recycled card showed
        // before.
        if (product.status_id == ProductBody.PRODUCT_ORDERED) {
            orderViewHolder.orderStatus.setText(mActivity.getString(R.string.product_ordered));
        } else if (product.status_id == ProductBody.PRODUCT_PROCESSING) {
            orderViewHolder.orderStatus.setText(mActivity.getString(R.string.product_processing, product.status_date));
        } else if (product.status_id == ProductBody.PRODUCT_PROCESSED) {
            orderViewHolder.orderStatus.setText(mActivity.getString(R.string.product_processed, product.status_date));
        } else if (product.status_id == ProductBody.PRODUCT_CANCELLED) {
            orderViewHolder.orderStatus.setText(mActivity.getString(R.string.product_cancelled, product.status_date));
        }
        orderViewHolder.nameTV.setText(product.product_name);
        orderViewHolder.quantityTV.setText(mActivity.getString(R.string.quantity) + ": " + product.quantity);
        // The price string is shown as received, followed by the euro sign.
        orderViewHolder.priceTV.setText(mActivity.getString(R.string.price) + " " + product.product_price + " €");

        // product_price is parsed here, so a non-numeric value throws NumberFormatException. For
        // example, quantity 3 at "2.50" gives a subtotal of 7.5.
        float subTotal = product.quantity * Float.parseFloat(product.product_price);

        orderViewHolder.subTotalTV.setText(mActivity.getString(R.string.product_subtotal, subTotal));
        orderViewHolder.soldByTV.setText(mActivity.getString(R.string.sold_by, mStoreName));

        // The note is hidden whenever it is null or empty, so a recycled card never keeps an old
        // note.
        if (!Utils.isNullOrVoid(product.status_note)) {
            orderViewHolder.noteTV.setText(mActivity.getString(R.string.order_note, product.status_note));
            orderViewHolder.noteTV.setVisibility(View.VISIBLE);
        } else {
            orderViewHolder.noteTV.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mProducts.size();
    }


    public static class OrderDetailViewHolder extends RecyclerView.ViewHolder {

        TextView orderStatus;
        TextView nameTV;
        TextView quantityTV;
        TextView priceTV;
        TextView subTotalTV;
        TextView soldByTV;
        TextView noteTV;

        OrderDetailViewHolder(View itemView) {
            super(itemView);
            orderStatus = (TextView) itemView.findViewById(R.id.tv_order_status);
            nameTV = (TextView) itemView.findViewById(R.id.tv_product_name);
            quantityTV = (TextView) itemView.findViewById(R.id.tv_product_quantity);
            priceTV = (TextView) itemView.findViewById(R.id.tv_product_price);
            subTotalTV = (TextView) itemView.findViewById(R.id.tv_product_subtotal);
            soldByTV = (TextView) itemView.findViewById(R.id.tv_product_sold_by);
            noteTV = (TextView) itemView.findViewById(R.id.tv_product_note);
        }

    }
}
