/*
 * Forwards a store cart's items and offers to the view in one call; onCreate reads the cart given
 * at construction, so nothing is fetched here.
 */
package com.jalleno.promoincloud.ui.presenter;

import com.jalleno.promoincloud.domain.model.StoreCart;
import com.jalleno.promoincloud.ui.view.CartView;

/**
 * Shows the content of a store's cart.
 */
public class CartPresenterImpl implements CartPresenter {

    private CartView mView;
    private StoreCart mCart;

    public CartPresenterImpl(CartView view, StoreCart cart) {
        mView = view;
        mCart = cart;
    }

    @Override
    public void onCreate() {
        mView.loadCart(mCart.getCartItem(), mCart.getCartOffer());
    }
}
