/*
 * Binds the subscribe screen's views to SubscribeActivity fields and routes its widget events to
 * the activity's methods. inject finds each required view by id and casts it. Both consent
 * checkboxes get a checked-change listener that calls target.checkBox with the changed box. The
 * subscribe button gets a debounced click listener calling onClickSubscribe. reset(T) nulls the
 * six bound fields.
 */
package com.jalleno.promoincloud.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalleno.R;

public class SubscribeActivity$$ViewInjector<T extends com.jalleno.promoincloud.ui.activity.SubscribeActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from the inflated layout, so each of these views
    // must exist there.
    view = finder.findRequiredView(source, R.id.et_subscribe_email, "field 'emailET'");
    target.emailET = finder.castView(view, R.id.et_subscribe_email, "field 'emailET'");
    view = finder.findRequiredView(source, R.id.et_subscribe_name, "field 'nameET'");
    target.nameET = finder.castView(view, R.id.et_subscribe_name, "field 'nameET'");
    view = finder.findRequiredView(source, R.id.tv_subscribe_logo, "field 'registerLogoTV'");
    target.registerLogoTV = finder.castView(view, R.id.tv_subscribe_logo, "field 'registerLogoTV'");
    view = finder.findRequiredView(source, R.id.tv_subscribe_intro, "field 'subscribeIntroTV'");
    target.subscribeIntroTV = finder.castView(view, R.id.tv_subscribe_intro, "field 'subscribeIntroTV'");
    view = finder.findRequiredView(source, R.id.cb_subscribe_privacy, "field 'subscribePrivacyCB' and method 'checkBox'");
    target.subscribePrivacyCB = finder.castView(view, R.id.cb_subscribe_privacy, "field 'subscribePrivacyCB'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(
          CompoundButton p0,
          boolean p1
        ) {
          // p0 is cast to CheckBox and the new checked state p1 is dropped; checkBox reads
          // isChecked() itself and tells the two boxes apart by id.
          target.checkBox(finder.<CheckBox>castParam(p0, "onCheckedChanged", 0, "checkBox", 0));
        }
      });
    view = finder.findRequiredView(source, R.id.cb_subscribe_comm, "field 'subscribeCommCB' and method 'checkBox'");
    target.subscribeCommCB = finder.castView(view, R.id.cb_subscribe_comm, "field 'subscribeCommCB'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(
          CompoundButton p0,
          boolean p1
        ) {
          target.checkBox(finder.<CheckBox>castParam(p0, "onCheckedChanged", 0, "checkBox", 0));
        }
      });
    // The button is bound only to a method, with no field, so reset(T) has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.btn_subscribe, "method 'onClickSubscribe'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickSubscribe();
        }
      });
  }

  /**
   * Only the field references are dropped; the listeners set in inject stay attached.
   */
  @Override public void reset(T target) {
    target.emailET = null;
    target.nameET = null;
    target.registerLogoTV = null;
    target.subscribeIntroTV = null;
    target.subscribePrivacyCB = null;
    target.subscribeCommCB = null;
  }
}
