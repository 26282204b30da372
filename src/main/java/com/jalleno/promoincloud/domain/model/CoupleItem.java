/*
 * Pairs an Item with a quantity. setQuantity writes the whole OrderManagement cart map to Paper
 * after every change, while the constructor persists nothing.
 */
package com.jalleno.promoincloud.domain.model;

import com.jalleno.promoincloud.app.OrderManagement;

public class CoupleItem {
    Item item;
    int quantity;

    public CoupleItem(Item item, int quantity) {
        this.item = item;
        this.quantity = quantity;
    }

    public Item getItem() {
        return item;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
        OrderManagement.getInstance().serialize();
    }
}
