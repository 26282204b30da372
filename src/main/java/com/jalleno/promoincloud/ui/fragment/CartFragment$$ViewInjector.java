/*
 * Binds CartFragment's view fields to the views in an inflated layout and wires the checkout
 * button, as ButterKnife's injector for that fragment. inject looks up each required view by id,
 * casts it to the field's type and stores it on the target, while reset clears the same five
 * fields.
 */
package com.jalleno.promoincloud.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalleno.R;

public class CartFragment$$ViewInjector<T extends CartFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_cart, "field 'cartLV'");
    target.cartLV = finder.castView(view, R.id.lv_cart, "field 'cartLV'");
    view = finder.findRequiredView(source, R.id.tv_total_cart, "field 'totalCartTV'");
    target.totalCartTV = finder.castView(view, R.id.tv_total_cart, "field 'totalCartTV'");
    // The checkout button gets both a field and a click listener; the debouncing listener drops
    // rapid repeat taps, so a double tap calls onClickCheckout once.
    view = finder.findRequiredView(source, R.id.btn_cart_checkout, "field 'checkoutBTN' and method 'onClickCheckout'");
    target.checkoutBTN = finder.castView(view, R.id.btn_cart_checkout, "field 'checkoutBTN'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickCheckout();
        }
      });
    view = finder.findRequiredView(source, R.id.ll_cart, "field 'cartLL'");
    target.cartLL = finder.castView(view, R.id.ll_cart, "field 'cartLL'");
    view = finder.findRequiredView(source, R.id.ll_empty_cart, "field 'emptyCartLL'");
    target.emptyCartLL = finder.castView(view, R.id.ll_empty_cart, "field 'emptyCartLL'");
  }

  /**
   * Nulls exactly the fields inject set, so the fragment holds no views after a reset.
   */
  @Override public void reset(T target) {
    target.cartLV = null;
    target.totalCartTV = null;
    target.checkoutBTN = null;
    target.cartLL = null;
    target.emptyCartLL = null;
  }
}
