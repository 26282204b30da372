/*
 * Shows one card per store cart in a RecyclerView, filled from the cart's store: name, address,
 * opening time, distance from the user's last known location and a round store image. Binding
 * copies the cart and the activity into the view holder, and a tap on the card reads them back to
 * set EICApp.selectedStore and put a CartFragment in the activity's fragment container, with a
 * back-stack entry. The adapter keeps the caller's list rather than a copy, so the caller must
 * notify it after changing that list.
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

import com.google.android.gms.maps.model.LatLng;
import com.jalleno.R;
import com.jalleno.promoincloud.app.EICApp;
import com.jalleno.promoincloud.builder.BuilderUtils;
import com.jalleno.promoincloud.domain.model.StoreCart;
import com.jalleno.promoincloud.domain.model.v2.StoreV2;
import com.jalleno.promoincloud.ui.fragment.CartFragment;
import com.jalleno.promoincloud.util.CircleTransform;
import com.squareup.picasso.Picasso;

import io.nlopez.smartlocation.SmartLocation;

import java.util.List;

public class MultiCartAdapter extends RecyclerView.Adapter<MultiCartAdapter.CartViewHolder> {
    /**
     * Same list object the caller passed in; getItemCount and binding read it directly.
     */
    List<StoreCart> carts;
    private Activity activity;

    public MultiCartAdapter(List<StoreCart> cartList, Activity activity) {
        this.carts = cartList;
        this.activity = activity;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public CartViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cart_card, viewGroup, false);
        CartViewHolder pvh = new CartViewHolder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(CartViewHolder storeCartViewHolder, int i) {
        StoreCart cart = carts.get(i);
        StoreV2 store = cart.getStore();

        // The holder keeps the cart and activity so its click listener, created once in the
        // constructor, acts on whichever cart was last bound to this recycled view.
        storeCartViewHolder.cart = cart;
        storeCartViewHolder.activity = activity;
        //set shop name
        storeCartViewHolder.cartTV.setText(activity.getString(R.string.cart_of, cart.getStore().getName()));

        // set store address
        if (!store.getAddress().equals("") && !store.getPostalCode().equals("")
                && !store.getCity().equals("") && !store.getProvince().equals("")) {
            // The address line is filled only when address, postal code, city and province are all
            // non-empty; otherwise it is cleared so a recycled card shows no old address. Each
            // getter must return non-null, since equals is called on the result.
            storeCartViewHolder.cartAddressTV.setText(activity.getString(R.string.store_address, store.getAddress(), store.getPostalCode(), store.getCity(), store.getProvince()));
        } else {
            storeCartViewHolder.cartAddressTV.setText("");
        }

        // set time
        if (store.getTime1from().equals("")) {
            // An empty first opening time hides the row; the else branch makes it visible again
            // for recycled holders.
            storeCartViewHolder.cartTimeTV.setVisibility(View.GONE);
        } else {
            storeCartViewHolder.cartTimeTV.setText(activity.getString(R.string.store_opening, store.getTime1from()));
            storeCartViewHolder.cartTimeTV.setVisibility(View.VISIBLE);
        }

        // distance stuff
        LatLng lastLoc = showLastLocation();
        // Without a last known location both distance views are hidden, so a recycled card shows
        // no old distance.
        if (lastLoc != null) {
            Location storeLoc = new Location("store");
            storeLoc.setLatitude(store.getLat());
            storeLoc.setLongitude(store.getLng());
            Location userLoc = new Location("user");
            userLoc.setLatitude(lastLoc.latitude);
            userLoc.setLongitude(lastLoc.longitude);
            float dist;
            String unit;
            // Distances of 1000 m or more are shown in kilometres, smaller ones in metres: 1500 m
            // becomes 1.5 with "km", 800 m stays 800 with "m".
            if (storeLoc.distanceTo(userLoc) >= 1000) {
                dist = storeLoc.distanceTo(userLoc) / 1000;
                unit = "km";
            } else {
                dist = storeLoc.distanceTo(userLoc);
                unit = "m";
            }
            String distText = activity.getResources().getString(R.string.store_list_distance, dist, unit);
            storeCartViewHolder.cartDistanceTV.setText(distText);
            // BuilderUtils.primaryColor must be a colour string that Color.parseColor accepts,
            // such as "#RRGGBB", or this throws IllegalArgumentException.
            storeCartViewHolder.cartDistanceTV.setBackgroundColor(Color.parseColor(BuilderUtils.primaryColor));
            storeCartViewHolder.cartDistanceTV.setVisibility(View.VISIBLE);
            storeCartViewHolder.cartDistanceTextTV.setVisibility(View.VISIBLE);
        } else {
            storeCartViewHolder.cartDistanceTV.setVisibility(View.GONE);
            storeCartViewHolder.cartDistanceTextTV.setVisibility(View.GONE);
        }

        // set image
        Picasso.with(activity).load(cart.getStore().getImage()).transform(new CircleTransform()).into(storeCartViewHolder.cartImageIV);
    }

    /**
     * Converts SmartLocation's last known location into a LatLng, or returns null when it has
     * none.
     */
    private LatLng showLastLocation() {
        LatLng latLng;
        Location lastLoc = SmartLocation.with(activity).location().getLastLocation();
        if (lastLoc != null) {
            latLng = new LatLng(lastLoc.getLatitude(), lastLoc.getLongitude());
        } else latLng = null;
        return latLng;
    }

    @Override
    public int getItemCount() {
        return carts.size();
    }

    /**
     * Views are looked up once per inflated card; cart and activity are assigned on each bind and
     * are null until the first bind.
     */
    public static class CartViewHolder extends RecyclerView.ViewHolder {
        LinearLayout cv;
        TextView cartTV;
        ImageView cartImageIV;
        TextView cartTimeTV;
        TextView cartAddressTV;
        TextView cartDistanceTV;
        TextView cartDistanceTextTV;
        ImageView cartCategoryIV;
        Activity activity;
        StoreCart cart;

        CartViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The store is written to the shared EICApp.selectedStore before the fragment
                    // swap, since CartFragment.newInstance takes no store argument.
                    EICApp.selectedStore = cart.getStore();
                    goToCartPage();
                }
            });

            cv = (LinearLayout) itemView.findViewById(R.id.cv);
            cartTV = (TextView) itemView.findViewById(R.id.tv_cart_of);
            cartImageIV = (ImageView) itemView.findViewById(R.id.iv_multicart_image);
            cartTimeTV = (TextView) itemView.findViewById(R.id.tv_multicart_list_time);
            cartAddressTV = (TextView) itemView.findViewById(R.id.tv_multicart_list_address);
            cartDistanceTV = (TextView) itemView.findViewById(R.id.tv_multicart_list_distance);
            cartDistanceTextTV = (TextView) itemView.findViewById(R.id.tv_multicart_list_distance_text);
            cartCategoryIV = (ImageView) itemView.findViewById(R.id.iv_multicart_category);
        }

        /**
         * Replaces the contents of fragment_container with a new CartFragment and adds the
         * transaction to the back stack, so Back returns to this list. The bound activity must be
         * a FragmentActivity or the cast throws.
         */
        private void goToCartPage() {
            CartFragment pageFragment = CartFragment.newInstance();
            FragmentTransaction transaction = ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, pageFragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }
}
