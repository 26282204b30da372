/*
 * Binds a list of stores to RecyclerView cards. Each card shows the store's name, address, opening
 * time, distance from the device's last known position and a category icon, and the visible rows
 * can be narrowed to one category. The adapter keeps two lists. stores is the caller's list; it
 * backs the rows and is edited in place. allStores is a private copy of every store, which
 * filtering rebuilds from, and appendStore grows both lists. Each holder gets the current store,
 * activity and list type on every bind, so its one click listener opens either the store's page or
 * its activator history as a new back-stack entry.
 */
package com.jalleno.promoincloud.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.location.Location;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.jalleno.R;
import com.jalleno.builder.model.BuilderCategory;
import com.jalleno.promoincloud.app.EICApp;
import com.jalleno.promoincloud.builder.BuilderUtils;
import com.jalleno.promoincloud.domain.model.v2.StoreV2;
import com.jalleno.promoincloud.ui.fragment.ActivatorListFragment;
import com.jalleno.promoincloud.ui.fragment.PageFragment;
import com.jalleno.promoincloud.util.CircleTransform;
import com.jalleno.promoincloud.util.Utils;
import com.squareup.picasso.Picasso;

import io.nlopez.smartlocation.SmartLocation;

import java.util.LinkedList;
import java.util.List;

public class StoreListAdapter extends RecyclerView.Adapter<StoreListAdapter.StoreViewHolder> {

    /**
     * Backs the rows directly: this is the list passed in, not a copy, so filtering and removal
     * change the caller's list too.
     */
    List<StoreV2> stores;
    /**
     * Holds every known store whatever the filter. It is copied once at construction and is
     * extended only by appendStore; filterCategory rebuilds stores from it.
     */
    List<StoreV2> allStores;
    /**
     * Holds the current category name, or "default" when no filter is active. addItem checks it,
     * so an insert that doesn't match is dropped.
     */
    String categoryFiltered;
    /**
     * Decides what a tap on a card opens; see the holder's click listener.
     */
    ListType listType;
    private Activity activity;

    public StoreListAdapter(List<StoreV2> storeList, Activity activity, ListType listType) {
        this.stores = storeList;
        this.activity = activity;
        allStores = new LinkedList<>(storeList);
        categoryFiltered = "default";
        this.listType = listType;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public StoreViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.store_card, viewGroup, false);
        StoreViewHolder pvh = new StoreViewHolder(v);

        return pvh;
    }

    @Override
    public void onBindViewHolder(StoreViewHolder storeViewHolder, int position) {
        // Holders are recycled, so every view touched below is set on both branches; otherwise a
        // card could keep text or visibility left over from an earlier store.
        StoreV2 store = stores.get(position);

        // The click listener was installed once in the holder's constructor and reads these fields
        // at click time, so they must be refreshed on every bind.
        storeViewHolder.activity = activity;
        storeViewHolder.store = store;
        storeViewHolder.listType = listType;

        storeViewHolder.nameTV.setText(store.getName());

        // The address line is shown only when all four parts are non-empty; otherwise it is
        // cleared rather than partly filled.
        if(!Utils.isNullOrVoid(store.getAddress()) && !Utils.isNullOrVoid(store.getPostalCode()) && !Utils.isNullOrVoid(store.getCity()) && !Utils.isNullOrVoid(store.getProvince())) {

            storeViewHolder.addressTV.setText(activity.getString(R.string.store_address,
                    store.getAddress(), store.getPostalCode(), store.getCity(), store.getProvince()));
        } else {
            storeViewHolder.addressTV.setText("");
        }

        if(Utils.isNullOrVoid(store.getTime1from())) {
            storeViewHolder.timeTV.setVisibility(View.GONE);
        } else {
            storeViewHolder.timeTV.setText(activity.getString(R.string.store_opening, store.getTime1from()));
            storeViewHolder.timeTV.setVisibility(View.VISIBLE);
        }

        // Only the cached last fix is used; when there is no fix yet, both distance views are
        // hidden instead.
        LatLng lastLoc = showLastLocation();
        if (lastLoc != null) {
            Location storeLoc = new Location("store");
            storeLoc.setLatitude(store.getLat());
            storeLoc.setLongitude(store.getLng());

            Location userLoc = new Location("user");
            userLoc.setLatitude(lastLoc.latitude);
            userLoc.setLongitude(lastLoc.longitude);

            float dist;
            String unit;
            // distanceTo returns metres. For example, 2500 m becomes 2.5 with unit km, while 640 m
            // stays 640 with unit m; the store_list_distance string decides how the number is
            // printed.
            if (storeLoc.distanceTo(userLoc) >= 1000) {
                dist = storeLoc.distanceTo(userLoc) / 1000;
                unit = "km";
            } else {
                dist = storeLoc.distanceTo(userLoc);
                unit = "m";
            }

            String distText = activity.getResources().getString(R.string.store_list_distance, dist, unit);
            storeViewHolder.distanceTV.setText(distText);
            storeViewHolder.distanceTV.setBackgroundColor(Color.parseColor(BuilderUtils.secondaryColor));
            storeViewHolder.distanceTV.setVisibility(View.VISIBLE);
            storeViewHolder.distanceTextTV.setVisibility(View.VISIBLE);
        } else {
            storeViewHolder.distanceTV.setVisibility(View.GONE);
            storeViewHolder.distanceTextTV.setVisibility(View.GONE);
        }

        // The icon is hidden first, then shown when a configured category has the store's category
        // name and a non-empty symbol. If several categories match, each loads into the same view
        // and the last request wins.
        storeViewHolder.categoryIV.setVisibility(View.GONE);
        if(store.getCategory() != null) {
            for(BuilderCategory category: BuilderUtils.categories) {
                if(store.getCategory().equals(category.name) && category.symbol != null && !category.symbol.equals("")) {
                    storeViewHolder.categoryIV.setVisibility(View.VISIBLE);
                    Picasso.with(activity).load(category.symbol).into(storeViewHolder.categoryIV);
                }
            }
        }

        Picasso.with(activity).load(store.getImage()).transform(new CircleTransform()).into(storeViewHolder.imageIV);
    }

    @Override
    public int getItemCount() {
        return stores.size();
    }

    /**
     * The view fields are looked up once per inflated card; onBindViewHolder fills activity,
     * listType and store.
     */
    public static class StoreViewHolder extends RecyclerView.ViewHolder {

        LinearLayout cv;
        ImageView imageIV;
        TextView timeTV;
        TextView nameTV;
        TextView addressTV;
        TextView distanceTV;
        TextView distanceTextTV;
        ImageView categoryIV;

        Activity activity;
        ListType listType;
        StoreV2 store;

        StoreViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before navigating so the next screen can read the chosen store from
                    // EICApp.
                    EICApp.selectedStore = store;

                    switch(listType) {
                        case LIST_STORES:
                            // A store without a page id can't be opened as a page, so the user
                            // gets a short toast and stays on the list.
                            if(store.getPage_id() == null) {
                                Toast toast = Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.no_page_id_error), Toast.LENGTH_SHORT);
                                toast.show();
                            } else {
                                goToPage(store.getPage_id());
                            }
                            break;
                        case LIST_HISTORY:
                            goToBeaconList(store);
                            break;
                    }

                }
            });

            cv = (LinearLayout)itemView.findViewById(R.id.cv);
            imageIV = (ImageView)itemView.findViewById(R.id.iv_store_list_image);
            timeTV = (TextView)itemView.findViewById(R.id.tv_store_list_time);
            nameTV = (TextView)itemView.findViewById(R.id.tv_store_list_name);
            addressTV = (TextView)itemView.findViewById(R.id.tv_store_list_address);
            distanceTV = (TextView)itemView.findViewById(R.id.tv_store_list_distance);
            distanceTextTV = (TextView)itemView.findViewById(R.id.tv_store_list_distance_text);
            categoryIV = (ImageView)itemView.findViewById(R.id.iv_store_category);
        }

        /**
         * pageID must be a decimal integer string, since Integer.parseInt throws otherwise, and
         * activity must be a FragmentActivity for the cast. Adding to the back stack lets Back
         * return to the list.
         */
        private void goToPage(String pageID) {
            PageFragment pageFragment = PageFragment.newInstance(Integer.parseInt(pageID), null);

            FragmentTransaction transaction = ((FragmentActivity)activity).getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, pageFragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }

        /**
         * Follows the same rules as goToPage, here applied to the store id. The store's image,
         * name and address are passed to the activator list as arguments.
         */
        private void goToBeaconList(StoreV2 store) {
            ActivatorListFragment activatorListFragment = ActivatorListFragment.newInstance(Integer.parseInt(store.getId()), store.getImage(), store.getName(), store.getAddress());
            FragmentTransaction transaction = ((FragmentActivity)activity).getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, activatorListFragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    /**
     * Reads SmartLocation's last known location without asking for a new one, so it can return
     * null, for instance before any fix; it runs once for every bound card.
     */
    private LatLng showLastLocation() {
        Location location = SmartLocation.with(activity).location().getLastLocation();

        if (location != null) {
            return new LatLng(location.getLatitude(), location.getLongitude());
        } else {
            return null;
        }
    }

    /**
     * A null category is treated like "default". All visible rows are removed from the end so the
     * indexes still to remove stay valid, then rows are re-added in allStores order. Example: with
     * allStores A(food), B(toys), C(food), filtering by "food" empties the list and then inserts A
     * at 0 and C at 1.
     */
    public void filterCategory(String category) {
        // Set before re-adding, because addItem rejects any store that doesn't match this value.
        categoryFiltered = category != null ? category : "default";
        if(category != null && !category.equals("default")) {
            for(int i = stores.size() - 1; i >= 0; i--) {
                removeItem(i);
            }

            int counter = 0;
            for(int i = 0; i < allStores.size(); i++) {
                if (allStores.get(i).getCategory() != null && allStores.get(i).getCategory().equals(category)) {

                    addItem(counter, allStores.get(i));
                    ++counter;
                }
            }
        } else {
            for(int i = stores.size() - 1; i >= 0; i--) {
                removeItem(i);
            }
            for(int i = 0; i < allStores.size(); i++) {
                addItem(i, allStores.get(i));
            }
        }
    }

    /**
     * Inserts only when no filter is active or the store's category equals the filter. A store
     * with a null category is shown only under "default".
     */
    public void addItem(int pos, StoreV2 storeV2) {
        if(categoryFiltered.equals("default") || categoryFiltered.equals(storeV2.getCategory())) {
            stores.add(pos, storeV2);
            notifyItemInserted(pos);
        }
    }

    /**
     * The store always joins allStores, so a later filter change can show it, but it joins the end
     * of the visible rows only if it passes the current filter.
     */
    public void appendStore(StoreV2 store) {
        allStores.add(store);
        addItem(stores.size(), store);
    }

    /**
     * Besides animating the removed row out, this rebinds the rows from pos onward.
     */
    public void removeItem(int pos) {
        stores.remove(pos);
        notifyItemRemoved(pos);
        notifyItemRangeChanged(pos, stores.size());
    }

    public String getCategoryFiltered() {
        return categoryFiltered;
    }

    /**
     * LIST_STORES opens the store's page on tap; LIST_HISTORY opens its activator history.
     */
    public enum ListType {
        LIST_STORES,
        LIST_HISTORY
    }
}
