/*
 * Shows one flat list in which some entries are section headers and the rest are menu items, built
 * in order by addItem and addSectionHeaderItem. Header positions are kept in a sorted set, and
 * getItemViewType checks that set so getView can choose between the header layout and the item
 * layout. Android recycles views separately for each type, so each kind of holder only meets its
 * own layout. Item rows show a name and a price, and send the row click and their additional-info
 * views to one listener. They show an add button wired to a second listener only while
 * OrderManagement is active.
 */
package com.jalleno.promoincloud.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.jalleno.R;
import com.jalleno.promoincloud.app.Config;
import com.jalleno.promoincloud.app.OrderManagement;
import com.jalleno.promoincloud.domain.model.Item;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class ItemListSectionAdapter extends BaseAdapter {

    List<Item> items = new ArrayList<Item>();

    /**
     * Positions in items that are headers. The entries are indexes into items, so they stay
     * correct only while no entry is inserted or removed before them.
     */
    private TreeSet<Integer> sectionHeader = new TreeSet<Integer>();
    private Activity activity;

    View.OnClickListener onAdditionalInfoClickListener;
    View.OnClickListener plusClickListener;

    /**
     * The values getItemViewType returns. They must lie between 0 and getViewTypeCount() - 1,
     * which here means 0 and 1.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;

    public ItemListSectionAdapter(Activity context, View.OnClickListener onAdditionalInfoClickListener, View.OnClickListener plusClickListener) {
        this.activity = context;
        this.onAdditionalInfoClickListener = onAdditionalInfoClickListener;
        this.plusClickListener = plusClickListener;
    }

    public int getSize(){
        return items.size();
    }

    public void addItem(final Item item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void addSectionHeaderItem(final Item item) {
        items.add(item);
        // Records the index of the new entry. For example, with three entries already held the
        // header lands at index 3, and getItemViewType(3) then reports TYPE_SEPARATOR.
        sectionHeader.add(items.size() - 1);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return sectionHeader.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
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
        View view = null;
        int rowType = getItemViewType(position);
        switch (rowType) {
            case TYPE_ITEM:
                view = handleItem(position, convertView, parent);
                break;

            case TYPE_SEPARATOR:
                view = handleHeader(position, convertView, parent);
                break;
        }
        return view;
    }

    private View handleHeader(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        SectionHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            view = inflater.inflate(R.layout.item_header, parent, false);
            holder = new SectionHolder(view);
            view.setTag(holder);
        } else {
            holder = (SectionHolder) convertView.getTag();
        }

        final Item i = items.get(position);

        holder.headerTV.setText(i.getName());

        return view;
    }


    private View handleItem(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            view = inflater.inflate(R.layout.adapter_item_menu, parent, false);
            holder = new ViewHolder(view, onAdditionalInfoClickListener);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Item i = items.get(position);
        holder.nameTV.setText(i.getName());

        // A price of zero hides the label. Any other price is formatted with two decimals followed
        // by Config.CURRENCY, in the default locale, so 3.5 becomes "3.50 " and then the currency.
        if(i.getPrice().doubleValue()!=0){
            holder.priceTV.setText(String.format("%.2f " + Config.CURRENCY, i.getPrice()));
            holder.priceTV.setVisibility(View.VISIBLE);
        }else{
            holder.priceTV.setVisibility(View.GONE);
        }

        // Both additional-info views share the listener that the holder also set on the whole row.
        holder.additionalInfoIB.setOnClickListener(onAdditionalInfoClickListener);
        holder.additionalInfoTV.setOnClickListener(onAdditionalInfoClickListener);

        // While ordering is inactive, the add button is hidden. When ordering is active, the
        // button gets a listener only if a non-null plusClickListener was supplied.
        if(!OrderManagement.getInstance().isActive()){
            holder.addIB.setVisibility(View.GONE);
        }else{
            if (plusClickListener != null) {
                holder.addIB.setOnClickListener(plusClickListener);
            }
        }

        return view;
    }

    static class SectionHolder {
        @InjectView(R.id.tv_header)
        TextView headerTV;

        public SectionHolder(View view){
            ButterKnife.inject(this, view);
        }
    }

    static class ViewHolder {

        @InjectView(R.id.tv_item_name_menu)
        TextView nameTV;
        @InjectView(R.id.tv_item_price_menu)
        TextView priceTV;
        @InjectView(R.id.ib_item_menu_add)
        ImageButton addIB;
        @InjectView(R.id.tv_addtional_info)
        TextView additionalInfoTV;
        @InjectView(R.id.iv_additional_info)
        ImageView additionalInfoIB;

        /**
         * The row's own click goes to the listener passed in, which handleItem supplies as the
         * additional-info listener.
         */
        public ViewHolder(View view, View.OnClickListener onClickListener){
            ButterKnife.inject(this, view);

            view.setOnClickListener(onClickListener);

        }
    }

}
