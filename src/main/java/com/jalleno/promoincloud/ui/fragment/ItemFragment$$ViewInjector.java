/*
 * Binds ItemFragment's item detail views by resource id, sends clicks on the add-to-cart button to
 * the fragment's onClickAddToCart, and in reset nulls every bound field. Each view is found in the
 * source, cast to the field's type and assigned. The button's lookup description names both the
 * field and the method, because one view serves both.
 */
package com.jalleno.promoincloud.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalleno.R;

public class ItemFragment$$ViewInjector<T extends ItemFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // All lookups are required, so each id must be present in the inflated layout. Otherwise
    // binding fails with the quoted description.
    view = finder.findRequiredView(source, R.id.iv_item, "field 'itemIV'");
    target.itemIV = finder.castView(view, R.id.iv_item, "field 'itemIV'");
    view = finder.findRequiredView(source, R.id.tv_item_title, "field 'itemTitleTV'");
    target.itemTitleTV = finder.castView(view, R.id.tv_item_title, "field 'itemTitleTV'");
    view = finder.findRequiredView(source, R.id.tv_item_desc, "field 'itemDescTV'");
    target.itemDescTV = finder.castView(view, R.id.tv_item_desc, "field 'itemDescTV'");
    view = finder.findRequiredView(source, R.id.tv_item_conditions, "field 'itemConditionsTV'");
    target.itemConditionsTV = finder.castView(view, R.id.tv_item_conditions, "field 'itemConditionsTV'");
    view = finder.findRequiredView(source, R.id.cv_item_condition, "field 'itemConditionCV'");
    target.itemConditionCV = finder.castView(view, R.id.cv_item_condition, "field 'itemConditionCV'");
    view = finder.findRequiredView(source, R.id.cv_item_desc, "field 'itemDescCV'");
    target.itemDescCV = finder.castView(view, R.id.cv_item_desc, "field 'itemDescCV'");
    view = finder.findRequiredView(source, R.id.tv_item_price, "field 'itemPriceTV'");
    target.itemPriceTV = finder.castView(view, R.id.tv_item_price, "field 'itemPriceTV'");
    view = finder.findRequiredView(source, R.id.ll_item_price, "field 'itemPriceLL'");
    target.itemPriceLL = finder.castView(view, R.id.ll_item_price, "field 'itemPriceLL'");
    view = finder.findRequiredView(source, R.id.btn_add_item_cart, "field 'addItemBTN' and method 'onClickAddToCart'");
    target.addItemBTN = finder.castView(view, R.id.btn_add_item_cart, "field 'addItemBTN'");
    // The listener goes on the same view already stored in addItemBTN. ButterKnife's debouncing
    // listener ignores further clicks until a re-enable it posts to the main thread has run, so a
    // quick burst of taps reaches onClickAddToCart once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickAddToCart();
        }
      });
  }

  /**
   * After this, the fragment holds no references to the bound views, and any use of them before
   * the next inject sees null.
   */
  @Override public void reset(T target) {
    target.itemIV = null;
    target.itemTitleTV = null;
    target.itemDescTV = null;
    target.itemConditionsTV = null;
    target.itemConditionCV = null;
    target.itemDescCV = null;
    target.itemPriceTV = null;
    target.itemPriceLL = null;
    target.addItemBTN = null;
  }
}
