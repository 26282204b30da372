/*
 * Single callback handing an implementer a cart item and its cart offer.
 */
package com.jalleno.promoincloud.ui.view;

import com.jalleno.promoincloud.domain.model.CartItem;
import com.jalleno.promoincloud.domain.model.CartOffer;

public interface CartView {
    void loadCart(CartItem cartItem, CartOffer cartOffer);
}
