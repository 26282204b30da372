/*
 * Item cart stored as item-and-quantity entries, one per item id; addItem and removeItem serialise
 * through OrderManagement after each change, while empty does not.
 */
package com.jalleno.promoincloud.domain.model;

import com.jalleno.promoincloud.app.OrderManagement;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CartItem {

    List<CoupleItem> cartItems = new ArrayList<>();

    public CartItem() {

    }

    public void addItem(Item item) {
        for (CoupleItem c : cartItems) {
            if (c.item.getId() == item.getId()) {
                c.quantity++;
                // A repeat add also overwrites the stored price with the incoming item's price,
                // turned into a string.
                c.getItem().setPrice(item.getPrice()+"");
                OrderManagement.getInstance().serialize();
                return;
            }
        }
        cartItems.add(new CoupleItem(item,1));
        OrderManagement.getInstance().serialize();
    }

    public boolean removeItem(Item item) {
        for (CoupleItem c : cartItems) {
            if (c.item.getId() == item.getId()) {
                // Removing inside the for-each works only because the method returns at once; the
                // whole entry goes, whatever its quantity.
                cartItems.remove(c);
                OrderManagement.getInstance().serialize();
                return true;
            }
        }
        return false;
    }

    public BigDecimal getTotal() {
        BigDecimal total = new BigDecimal(0);
        for (CoupleItem c : cartItems) {
            total = total.add(BigDecimal.valueOf(c.getItem().getPrice()).multiply(new BigDecimal(c.getQuantity())));
        }
        // Truncates to two places: 1.25 × 3 plus 0.333 × 1 is 4.083, which returns 4.08; an empty
        // cart gives 0.00.
        return total.setScale(2, BigDecimal.ROUND_DOWN);
    }

    public List<CoupleItem> getCart() {
        return cartItems;
    }

    public void empty() {
        cartItems.clear();
    }

    public boolean isEmpty() {
        return cartItems.isEmpty();
    }

    public int size() {
        int res = 0;
        for (CoupleItem c : cartItems) {
            res += c.getQuantity();
        }
        return res;
    }
}
