/*
 * Shows catalog items in a RecyclerView, one row per item with its name, section, date range, an
 * expired mark and an image, and can narrow the rows to a single section through a Filter. Two
 * list fields hold the data: itemsFilter is the list the filter reads and addAll extends, and
 * items is the list the adapter counts and binds. Both start as the same list object, so until a
 * filter result is published, items added to itemsFilter also appear in items. Row clicks go to
 * the CatalogPresenter, which each holder receives when it is bound.
 */
package com.jalleno.promoincloud.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.jalleno.R;
import com.jalleno.promoincloud.domain.model.Item;
import com.jalleno.promoincloud.ui.presenter.CatalogPresenter;
import com.jalleno.promoincloud.util.DateUtils;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CatalogAdapter extends RecyclerView.Adapter<CatalogAdapter.CatalogViewHolder> implements Filterable {

    /**
     * Rows currently counted and bound. publishResults replaces this list, so after filtering it
     * can be a different list object from itemsFilter.
     */
    private List<Item> items;
    private List<Item> itemsFilter;
    private boolean isMaster;
    private Activity activity;
    private SectionFilter sectionFilter;
    private CatalogPresenter catalogPresenter;

    public CatalogAdapter(List<Item> items, Activity context, boolean isMaster, CatalogPresenter catalogPresenter){
        this.items = items;
        this.itemsFilter = items;
        this.activity = context;
        this.isMaster = isMaster;
        this.catalogPresenter = catalogPresenter;
    }

    /**
     * Appends each given item that itemsFilter does not already contain (compared with equals),
     * keeping their order, and then refreshes the view. It returns true without changing anything
     * when every item is already present, and false otherwise. Example: holding [A, B] and passing
     * [B, C] appends only C and returns false.
     */
    public boolean addAll(List<Item> items){
        if(this.itemsFilter.containsAll(items)){
            return true;
        }else{
            for (Item item : items){
                if(!this.itemsFilter.contains(item)){
                    this.itemsFilter.add(item);
                }
            }
            notifyDataSetChanged();

        }
        return false;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

    @Override
    public CatalogViewHolder  onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_item_list, viewGroup, false);
        CatalogViewHolder pvh = new CatalogViewHolder(v);
        return pvh;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public void onBindViewHolder(CatalogViewHolder holder, int position) {
        Item item = items.get(position);
        holder.nameTV.setText(item.getName());
        holder.nameTV.setSelected(true);
        holder.categoryTV.setText(item.getSectionName());
        holder.item = item;
        // The holder's click listener reads item and catalogPresenter at the moment of the click,
        // so both must be set here before the row can be clicked.
        holder.catalogPresenter = catalogPresenter;
        String date = "";
        Date today = Calendar.getInstance().getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        // The date text is built in parts: a begin date alone gives "Dal <begin>", an end date
        // alone gives " al <end>", and both give "Dal <begin> al <end>".
        if(item.getBeginDate() != null){
            date = "Dal "+formatter.format(item.getBeginDate());
        }

        if(item.getEndDate() != null){

            date = date+" al "+formatter.format(item.getEndDate());

            // The row is marked expired only when DateUtils.isBeforeDay reports the end date as
            // before today. Every other path clears the label, so a recycled row does not keep an
            // old mark.
            if(DateUtils.isBeforeDay(item.getEndDate(), today)){
                holder.expiredTV.setText("(scaduto)");
            }else{
                holder.expiredTV.setText("");
            }
        }else{
            holder.expiredTV.setText("");
        }
        // With neither date set the text would be empty, so the date view is removed from the
        // layout instead.
        if(item.getBeginDate() == null && item.getEndDate() == null)
            holder.dateTV.setVisibility(View.GONE);
        else
            holder.dateTV.setVisibility(View.VISIBLE);

        holder.dateTV.setText(date);

        if(isMaster)
            holder.categoryTV.setVisibility(View.GONE);

        // An image string that is null, empty or contains "noimg" falls back to the launcher icon.
        if(item.getImage() != null && !item.getImage().equals("") && !item.getImage().contains("noimg")){
            Picasso.with(activity).load(item.getImage()).into(holder.imageIV);
        }else {
            Picasso.with(activity).load(R.mipmap.ic_launcher).into(holder.imageIV);
        }
    }




    /**
     * Creates the filter on first use and returns that same instance on later calls.
     */
    @Override
    public Filter getFilter() {
        if(sectionFilter == null){
            sectionFilter = new SectionFilter();
        }
        return sectionFilter;
    }

    private class SectionFilter extends Filter{

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Android runs this method off the main thread. The constraint must be a section id in
            // decimal, or parseInt throws NumberFormatException. An id of zero or below disables
            // filtering and returns the whole itemsFilter list.
            int sectionId = Integer.parseInt(constraint.toString());
            FilterResults results = new FilterResults();

            if(sectionId > 0){
                List<Item> filterList = new ArrayList<Item>();

                for(int i = 0; i< itemsFilter.size(); i++){
                    if(itemsFilter.get(i).getSectionId() == sectionId){
                        Item item = itemsFilter.get(i);
                        filterList.add(item);
                    }
                }
                results.count = filterList.size();
                results.values = filterList;

            }else{
                results.count = itemsFilter.size();
                results.values = itemsFilter;
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread after performFiltering. The cast holds because
            // performFiltering always stores a List<Item> in values.
            items = (List<Item>) results.values;
            notifyDataSetChanged();
        }
    }



    public static class CatalogViewHolder extends RecyclerView.ViewHolder {


        @InjectView(R.id.iv_item_image_list)
        ImageView imageIV;
        @InjectView(R.id.tv_item_name_list)
        TextView nameTV;
        @InjectView(R.id.tv_item_date_list)
        TextView dateTV;
        @InjectView(R.id.tv_item_expired_list)
        TextView expiredTV;
        @InjectView(R.id.tv_item_category_list)
        TextView categoryTV;

        Item item;
        CatalogPresenter catalogPresenter;


        CatalogViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    catalogPresenter.onClickCatalog(item.getId());

                }
            });
        }
    }

}
