/*
 * Keeps one StoreCart per numeric store id, in a map read from Paper's "carts" key when the lazily
 * created singleton is first built. Map changes stay in memory until serialize() writes the whole
 * map back. emptyAll() persists by itself, but emptyCart() and cleanCart() do not. destroy() drops
 * the singleton, so the next getInstance() reloads from storage. The OM REST client is created on
 * first use from Endpoints.endpoint_om.
 */
package com.jalleno.promoincloud.app;

import com.jalleno.promoincloud.builder.BuilderUtils;
import com.jalleno.promoincloud.domain.model.StoreCart;
import com.jalleno.promoincloud.domain.model.v2.StoreV2;
import com.jalleno.promoincloud.domain.repository.api.retrofit.RetrofitOMAPIRepository;

import io.paperdb.Paper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The order management module ("waom01"): one cart per store id, kept with Paper, and the OM REST client.
 */
public class OrderManagement {

    private static OrderManagement sInstance;

    private HashMap<Integer, StoreCart> mCarts;
    private RetrofitOMAPIRepository mRestClient;

    private OrderManagement() {
        mCarts = Paper.book().read("carts", new HashMap<Integer, StoreCart>());
    }

    public static OrderManagement getInstance() {
        if (sInstance == null) {
            sInstance = new OrderManagement();
        }
        return sInstance;
    }

    static void destroy() {
        sInstance = null;
    }

    public StoreCart getCart(StoreV2 store) {
        // A null store gets a fresh cart that is not put in the map, so anything added to it is
        // never counted or persisted.
        if (store == null) {
            return new StoreCart(null);
        }
        // The store id string must parse as an int. A value such as "12a" throws
        // NumberFormatException. A cart is created and registered only on the first request for
        // each id.
        int storeId = Integer.parseInt(store.getId());
        StoreCart cart = mCarts.get(storeId);
        if (cart == null) {
            cart = new StoreCart(store);
            mCarts.put(storeId, cart);
        }
        return cart;
    }

    public void emptyCart(int storeId) {
        mCarts.remove(storeId);
    }

    public void emptyAll() {
        mCarts.clear();
        serialize();
    }

    public void cleanCart() {
        // Removing through the iterator avoids the ConcurrentModificationException that removing
        // from the map inside the loop would raise.
        Iterator<StoreCart> iterator = mCarts.values().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isEmpty()) {
                iterator.remove();
            }
        }
    }

    /**
     * Returns the live map, so changes made by the caller alter the carts directly.
     */
    public Map<Integer, StoreCart> getCartMap() {
        return mCarts;
    }

    public void serialize() {
        Paper.book().write("carts", mCarts);
    }

    /**
     * Sums the sizes of all carts. Two carts of sizes 2 and 3 give 5.
     */
    public int getItemsCount() {
        int count = 0;
        for (StoreCart cart : mCarts.values()) {
            count += cart.size();
        }
        return count;
    }

    public boolean isActive() {
        return BuilderUtils.module_om_active;
    }

    public RetrofitOMAPIRepository getRestClient() {
        if (mRestClient == null) {
            mRestClient = new RetrofitOMAPIRepository(Endpoints.endpoint_om);
        }
        return mRestClient;
    }
}
