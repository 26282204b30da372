/*
 * Pairs an Offer with a quantity. setQuantity persists the entire OrderManagement cart map to
 * Paper after each change, while the constructor persists nothing.
 */
package com.jalleno.promoincloud.domain.model;

import com.jalleno.promoincloud.app.OrderManagement;

public class CoupleOffer {
    Offer offer;
    int quantity;

    public CoupleOffer(Offer offer, int quantity) {
        this.offer = offer;
        this.quantity = quantity;
    }

    public Offer getOffer() {
        return offer;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
        OrderManagement.getInstance().serialize();
    }
}
