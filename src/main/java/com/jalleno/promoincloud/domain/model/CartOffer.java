/*
 * Holds the offers in the cart as offer-and-quantity entries, one per offer id, and serialises
 * through OrderManagement after each add or remove. Totals are computed from each entry's stored
 * price, with no rounding.
 */
package com.jalleno.promoincloud.domain.model;

import com.jalleno.promoincloud.app.OrderManagement;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CartOffer {

    List<CoupleOffer> cartOffers = new ArrayList<>();

    public CartOffer() {

    }

    public void addOffer(Offer offer) {
        for (CoupleOffer c : cartOffers) {
            if (c.offer.getId() == offer.getId()) {
                c.quantity++;
                // The price round-trips through a string: a getPrice of 9.9 is stored as "9.9" and
                // parsed back by Offer.getPrice.
                c.getOffer().setPrice(offer.getPrice()+"");
                OrderManagement.getInstance().serialize();
                return;
            }
        }
        cartOffers.add(new CoupleOffer(offer,1));
        OrderManagement.getInstance().serialize();
    }

    public boolean removeOffer(Offer offer) {
        for (CoupleOffer c : cartOffers) {
            if (c.offer.getId() == offer.getId()) {
                cartOffers.remove(c);
                OrderManagement.getInstance().serialize();
                return true;
            }
        }
        return false;
    }

    public BigDecimal getTotal() {
        BigDecimal total = new BigDecimal(0);
        for (CoupleOffer c : cartOffers) {
            total = total.add(BigDecimal.valueOf(c.getOffer().getPrice()).multiply(new BigDecimal(c.getQuantity())));
        }
        // Unscaled, unlike the item cart: two units at 9.9 give 19.8, not 19.80.
        return total;
    }

    public List<CoupleOffer> getCart() {
        return cartOffers;
    }

    public void empty() {
        // Replaces the list rather than clearing it, so a list returned earlier by getCart keeps
        // its entries; nothing is serialised.
        cartOffers = new ArrayList<>();
    }

    public boolean isEmpty() {
        return cartOffers.isEmpty();
    }

    public int size() {
        int res = 0;
        for (CoupleOffer c : cartOffers) {
            res += c.getQuantity();
        }
        return res;
    }
}
