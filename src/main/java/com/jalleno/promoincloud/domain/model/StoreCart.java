/*
 * Groups one store's cart: a StoreV2 together with a CartItem and a CartOffer, both created fresh
 * in the constructor. empty, isEmpty and size each act on both parts.
 */
package com.jalleno.promoincloud.domain.model;

import com.jalleno.promoincloud.domain.model.v2.StoreV2;

public class StoreCart {

    private StoreV2 mStore;
    private CartItem mCartItem;
    private CartOffer mCartOffer;

    public StoreCart(StoreV2 store) {
        mStore = store;
        mCartItem = new CartItem();
        mCartOffer = new CartOffer();
    }

    public StoreV2 getStore() {
        return mStore;
    }

    public CartItem getCartItem() {
        return mCartItem;
    }

    public CartOffer getCartOffer() {
        return mCartOffer;
    }

    public void empty() {
        mCartItem.empty();
        mCartOffer.empty();
    }

    /**
     * Reports empty only when both the item part and the offer part are empty.
     */
    public boolean isEmpty() {
        return mCartItem.isEmpty() && mCartOffer.isEmpty();
    }

    /**
     * Adds the two part sizes, so 2 items and 1 offer give 3.
     */
    public int size() {
        return mCartItem.size() + mCartOffer.size();
    }

}
