/*
 * Binds the checkout screen's views into a CheckoutFragment: inject looks up each view by id in
 * source, casts it to the field's declared type and stores it in the target, and reset later sets
 * those fields back to null. Two of the views also get click listeners that forward to the
 * fragment's selectLocation and confirmOrderClick methods. inject must run after the layout
 * exists, and the fields read as null after reset.
 */
package com.jalleno.promoincloud.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalleno.R;

public class CheckoutFragment$$ViewInjector<T extends CheckoutFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws rather than returning null when the id is absent, and the quoted
    // text names the field in that error, so a layout missing any of these ids fails here at bind
    // time.
    view = finder.findRequiredView(source, R.id.et_address_name, "field 'mNameET'");
    target.mNameET = finder.castView(view, R.id.et_address_name, "field 'mNameET'");
    view = finder.findRequiredView(source, R.id.et_address_surname, "field 'mSurnameET'");
    target.mSurnameET = finder.castView(view, R.id.et_address_surname, "field 'mSurnameET'");
    view = finder.findRequiredView(source, R.id.et_location, "field 'locationET' and method 'selectLocation'");
    target.locationET = finder.castView(view, R.id.et_location, "field 'locationET'");
    // The debouncing listener drops a repeat tap that arrives in quick succession, so a fast
    // double tap on the location field calls selectLocation once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.selectLocation();
        }
      });
    view = finder.findRequiredView(source, R.id.et_address_code, "field 'addressCodeET'");
    target.addressCodeET = finder.castView(view, R.id.et_address_code, "field 'addressCodeET'");
    view = finder.findRequiredView(source, R.id.ll_address_code, "field 'addressCodeLL'");
    target.addressCodeLL = finder.castView(view, R.id.ll_address_code, "field 'addressCodeLL'");
    view = finder.findRequiredView(source, R.id.ll_note, "field 'noteLL'");
    target.noteLL = finder.castView(view, R.id.ll_note, "field 'noteLL'");
    view = finder.findRequiredView(source, R.id.et_note, "field 'noteET'");
    target.noteET = finder.castView(view, R.id.et_note, "field 'noteET'");
    view = finder.findRequiredView(source, R.id.btn_confirm_order, "field 'confirmBTN' and method 'confirmOrderClick'");
    target.confirmBTN = finder.castView(view, R.id.btn_confirm_order, "field 'confirmBTN'");
    // Same debouncing as the location field, so a fast double tap on the confirm button calls
    // confirmOrderClick only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.confirmOrderClick();
        }
      });
    view = finder.findRequiredView(source, R.id.sv_scroll_view, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.sv_scroll_view, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.tv_description, "field 'descriptionTV'");
    target.descriptionTV = finder.castView(view, R.id.tv_description, "field 'descriptionTV'");
    view = finder.findRequiredView(source, R.id.tv_fast_checkout, "field 'fastCheckoutTV'");
    target.fastCheckoutTV = finder.castView(view, R.id.tv_fast_checkout, "field 'fastCheckoutTV'");
  }

  /**
   * Only the eleven fields are cleared; the click listeners set in inject stay on their views.
   */
  @Override public void reset(T target) {
    target.mNameET = null;
    target.mSurnameET = null;
    target.locationET = null;
    target.addressCodeET = null;
    target.addressCodeLL = null;
    target.noteLL = null;
    target.noteET = null;
    target.confirmBTN = null;
    target.scrollView = null;
    target.descriptionTV = null;
    target.fastCheckoutTV = null;
  }
}
