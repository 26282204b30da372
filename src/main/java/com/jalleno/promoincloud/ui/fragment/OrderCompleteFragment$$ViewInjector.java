/*
 * Binds the order-complete screen's views to the fields of an OrderCompleteFragment and wires its
 * continue button, then clears those fields again in reset. inject looks up each required view by
 * id in the source, casts it to the field's type and stores it. The text passed with each lookup
 * names the field or method, and it appears in the error raised when that view is missing.
 */
package com.jalleno.promoincloud.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalleno.R;

public class OrderCompleteFragment$$ViewInjector<T extends OrderCompleteFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_order_complete, "field 'orderCompleteTV'");
    target.orderCompleteTV = finder.castView(view, R.id.tv_order_complete, "field 'orderCompleteTV'");
    view = finder.findRequiredView(source, R.id.lv_cart, "field 'cartLV'");
    target.cartLV = finder.castView(view, R.id.lv_cart, "field 'cartLV'");
    view = finder.findRequiredView(source, R.id.tv_total_cart, "field 'totalCartTV'");
    target.totalCartTV = finder.castView(view, R.id.tv_total_cart, "field 'totalCartTV'");
    view = finder.findRequiredView(source, R.id.tv_order_id, "field 'orderIDTV'");
    target.orderIDTV = finder.castView(view, R.id.tv_order_id, "field 'orderIDTV'");
    view = finder.findRequiredView(source, R.id.ll_note, "field 'noteLL'");
    target.noteLL = finder.castView(view, R.id.ll_note, "field 'noteLL'");
    view = finder.findRequiredView(source, R.id.tv_note, "field 'noteTV'");
    target.noteTV = finder.castView(view, R.id.tv_note, "field 'noteTV'");
    // The continue button is not kept in a field. It only gets a DebouncingOnClickListener, which
    // ignores rapid repeat clicks and forwards a click to onClickContinue.
    view = finder.findRequiredView(source, R.id.btn_continue_navigation, "method 'onClickContinue'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickContinue();
        }
      });
  }

  /**
   * Only the six view fields are nulled. The click listener stays on the button view itself.
   */
  @Override public void reset(T target) {
    target.orderCompleteTV = null;
    target.cartLV = null;
    target.totalCartTV = null;
    target.orderIDTV = null;
    target.noteLL = null;
    target.noteTV = null;
  }
}
