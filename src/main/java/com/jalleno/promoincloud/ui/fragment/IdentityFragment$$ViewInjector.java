/*
 * Binds the identity screen's views into an IdentityFragment by resource id and clears those
 * bindings again. inject finds each view in the source, casts it to the field's declared type and
 * assigns it. reset sets every bound field back to null.
 */
package com.jalleno.promoincloud.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.jalleno.R;

public class IdentityFragment$$ViewInjector<T extends IdentityFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Each lookup is required, so every id here must exist in the inflated layout. If one is
    // missing, ButterKnife fails with the quoted field description in its message.
    view = finder.findRequiredView(source, R.id.tv_association_code, "field 'associationCodeTV'");
    target.associationCodeTV = finder.castView(view, R.id.tv_association_code, "field 'associationCodeTV'");
    view = finder.findRequiredView(source, R.id.iv_qrcode, "field 'qrcodeIV'");
    target.qrcodeIV = finder.castView(view, R.id.iv_qrcode, "field 'qrcodeIV'");
    view = finder.findRequiredView(source, R.id.cv_associate, "field 'associateCV'");
    target.associateCV = finder.castView(view, R.id.cv_associate, "field 'associateCV'");
    view = finder.findRequiredView(source, R.id.cv_associated, "field 'associatedCV'");
    target.associatedCV = finder.castView(view, R.id.cv_associated, "field 'associatedCV'");
    view = finder.findRequiredView(source, R.id.tv_associated_username, "field 'associatedUsernameTV'");
    target.associatedUsernameTV = finder.castView(view, R.id.tv_associated_username, "field 'associatedUsernameTV'");
  }

  @Override public void reset(T target) {
    target.associationCodeTV = null;
    target.qrcodeIV = null;
    target.associateCV = null;
    target.associatedCV = null;
    target.associatedUsernameTV = null;
  }
}
