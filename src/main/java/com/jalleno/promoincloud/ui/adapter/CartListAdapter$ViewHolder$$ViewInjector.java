/*
 * Binds the six widget fields of a cart row holder to views looked up by id in a given source, and
 * clears them again. inject finds each required view and then casts it to the field's type, so a
 * missing id or a wrong widget type fails at bind time with the quoted field name in the message.
 * reset sets the same six fields to null so the holder no longer keeps the views.
 */
package com.jalleno.promoincloud.ui.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalleno.R;

public class CartListAdapter$ViewHolder$$ViewInjector<T extends CartListAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each field takes the same two steps, find then cast; the quoted text only labels error
    // messages.
    view = finder.findRequiredView(source, R.id.iv_item_image_list_cart, "field 'imageIV'");
    target.imageIV = finder.castView(view, R.id.iv_item_image_list_cart, "field 'imageIV'");
    view = finder.findRequiredView(source, R.id.tv_item_name_cart, "field 'nameTV'");
    target.nameTV = finder.castView(view, R.id.tv_item_name_cart, "field 'nameTV'");
    view = finder.findRequiredView(source, R.id.tv_item_price_cart, "field 'priceTV'");
    target.priceTV = finder.castView(view, R.id.tv_item_price_cart, "field 'priceTV'");
    view = finder.findRequiredView(source, R.id.ib_remove_item_cart, "field 'removeIB'");
    target.removeIB = finder.castView(view, R.id.ib_remove_item_cart, "field 'removeIB'");
    view = finder.findRequiredView(source, R.id.tv_quantity, "field 'quantityTV'");
    target.quantityTV = finder.castView(view, R.id.tv_quantity, "field 'quantityTV'");
    view = finder.findRequiredView(source, R.id.ib_edit_quantity, "field 'editQuantityIB'");
    target.editQuantityIB = finder.castView(view, R.id.ib_edit_quantity, "field 'editQuantityIB'");
  }

  /**
   * reset mirrors inject field for field, so a field added to one must be added to the other.
   */
  @Override public void reset(T target) {
    target.imageIV = null;
    target.nameTV = null;
    target.priceTV = null;
    target.removeIB = null;
    target.quantityTV = null;
    target.editQuantityIB = null;
  }
}
