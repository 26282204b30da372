package com.jalleno.promoincloud.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalleno.R;

public class CartFragment$$ViewInjector<T extends CartFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.lv_cart, "field 'cartLV'");
    target.cartLV = (ListView) finder.castView(view, R.id.lv_cart, "field 'cartLV'");
    view = (View) finder.findRequiredView(source, R.id.tv_total_cart, "field 'totalCartTV'");
    target.totalCartTV = (TextView) finder.castView(view, R.id.tv_total_cart, "field 'totalCartTV'");
    view = (View) finder.findRequiredView(source, R.id.btn_cart_checkout, "field 'checkoutBTN' and method 'onClickCheckout'");
    target.checkoutBTN = (Button) finder.castView(view, R.id.btn_cart_checkout, "field 'checkoutBTN'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickCheckout();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.ll_cart, "field 'cartLL'");
    target.cartLL = (LinearLayout) finder.castView(view, R.id.ll_cart, "field 'cartLL'");
    view = (View) finder.findRequiredView(source, R.id.ll_empty_cart, "field 'emptyCartLL'");
    target.emptyCartLL = (LinearLayout) finder.castView(view, R.id.ll_empty_cart, "field 'emptyCartLL'");
  }

  @Override public void reset(T target) {
    target.cartLV = null;
    target.totalCartTV = null;
    target.checkoutBTN = null;
    target.cartLL = null;
    target.emptyCartLL = null;
  }
}
