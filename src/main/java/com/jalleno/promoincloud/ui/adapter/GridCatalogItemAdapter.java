/*
 * Fills grid cells with each item's name and image, and can tint the name's rounded background and
 * its text with the colors given at construction. getView reuses a recycled cell when one is
 * passed and keeps that cell's ViewHolder in the view's tag. It then binds the item at the given
 * position to the holder.
 */
package com.jalleno.promoincloud.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.jalleno.R;
import com.jalleno.promoincloud.domain.model.Item;
import com.jalleno.promoincloud.util.CircleTransform;
import com.jalleno.promoincloud.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GridCatalogItemAdapter extends BaseAdapter{
    /**
     * Hex color digits without the leading "#", for example "FF0000". A null or empty value leaves
     * the layout's default in place.
     */
    private String backgroundColor;
    private String textColor;
    List<Item> items;

    private Activity activity;

    public GridCatalogItemAdapter(List<Item> items, Activity context, String backgroundColor, String textColor){
        this.items = items;
        this.activity = context;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Item getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            view = inflater.inflate(R.layout.grid_item_catalog, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            // A recycled view must have come from this method, because only views created here
            // carry a ViewHolder tag.
            holder = (ViewHolder) convertView.getTag();
        }

        final Item i = items.get(position);
        holder.nameTV.setText(i.getName());
        holder.nameTV.setSelected(true);

        if(backgroundColor!=null && !backgroundColor.equals("")) {
            Drawable backgroundRounded = activity.getResources().getDrawable(R.drawable.br_rounded_corner);
            GradientDrawable shapeDrawable = (GradientDrawable) backgroundRounded;
            // Color.parseColor needs "#" followed by six or eight hex digits, so "FF0000" becomes
            // "#FF0000". Any other form throws IllegalArgumentException.
            shapeDrawable.setColor(Color.parseColor("#" + backgroundColor));
            holder.nameTV.setBackground(backgroundRounded);
        }

        if(textColor!=null && !textColor.equals("")) {
            holder.nameTV.setTextColor(Color.parseColor("#" + textColor));
        }

        // Image strings that Utils.isNullOrVoid flags, or that contain "noimg", load the launcher
        // icon instead. Both branches pass the image through CircleTransform.
        if(Utils.isNullOrVoid(i.getImage()) || i.getImage().contains("noimg")) {
            Picasso.with(activity).load(R.mipmap.ic_launcher).transform(new CircleTransform()).into(holder.catalogIV);
        } else {
            Picasso.with(activity).load(i.getImage()).transform(new CircleTransform()).into(holder.catalogIV);
        }

        return view;
    }

    static class ViewHolder {
        @InjectView(R.id.iv_catalog_grid) ImageView catalogIV;
        @InjectView(R.id.tv_name_catalog_grid)
        TextView nameTV;

        public ViewHolder(View view){
            ButterKnife.inject(this, view);
        }
    }

}
