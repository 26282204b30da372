/*
 * Wires AssociationFragment's views after its layout is inflated. It stores the code field in
 * associationCodeET and routes taps on the two association buttons to onClickAssociationCode and
 * onClickAssociationQRCode. Each lookup requires its view, so inject fails if the layout lacks any
 * of these ids; reset clears the field again.
 */
package com.jalleno.promoincloud.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalleno.R;

public class AssociationFragment$$ViewInjector<T extends com.jalleno.promoincloud.ui.fragment.AssociationFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_association_code, "field 'associationCodeET'");
    target.associationCodeET = finder.castView(view, R.id.et_association_code, "field 'associationCodeET'");
    // The button is looked up only to attach a listener to it. DebouncingOnClickListener ignores a
    // rapid second tap, so a double tap doesn't call the handler twice.
    view = finder.findRequiredView(source, R.id.btn_association_code, "method 'onClickAssociationCode'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickAssociationCode();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_association_qrcode, "method 'onClickAssociationQRCode'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickAssociationQRCode();
        }
      });
  }

  @Override public void reset(T target) {
    target.associationCodeET = null;
  }
}
