/*
 * Binds the reset-password screen's views to ResetPasswordActivity fields, wires its reset button,
 * and can clear those fields again. inject looks up each required view by id and casts it to the
 * field's type. It also attaches a debounced click listener to the button that calls
 * target.reset(). reset(T) undoes the field bindings.
 */
package com.jalleno.promoincloud.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalleno.R;

public class ResetPasswordActivity$$ViewInjector<T extends com.jalleno.promoincloud.ui.activity.ResetPasswordActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_register_password, "field 'passwordET'");
    target.passwordET = finder.castView(view, R.id.et_register_password, "field 'passwordET'");
    view = finder.findRequiredView(source, R.id.et_confirm_password, "field 'confirmET'");
    target.confirmET = finder.castView(view, R.id.et_confirm_password, "field 'confirmET'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    // The same view serves as both the resetBTN field and the click source, so one lookup covers
    // both.
    view = finder.findRequiredView(source, R.id.btn_reset, "field 'resetBTN' and method 'reset'");
    target.resetBTN = finder.castView(view, R.id.btn_reset, "field 'resetBTN'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.reset();
        }
      });
  }

  @Override public void reset(T target) {
    target.passwordET = null;
    target.confirmET = null;
    target.toolbar = null;
    target.resetBTN = null;
  }
}
