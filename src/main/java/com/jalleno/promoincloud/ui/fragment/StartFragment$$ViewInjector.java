/*
 * Binds StartFragment's view fields to views found by id in the given source and wires the
 * contact-us button. inject looks up each required view, casts it to the field's type and assigns
 * it straight to the field, so those fields must not be private. reset nulls the same fields so
 * the fragment stops referencing views it no longer shows. The ids and field names here must match
 * the @InjectView and @OnClick annotations in StartFragment.
 */
package com.jalleno.promoincloud.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalleno.R;

public class StartFragment$$ViewInjector<T extends StartFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent from the
    // layout.
    view = finder.findRequiredView(source, R.id.ll_start, "field 'startLL'");
    target.startLL = finder.castView(view, R.id.ll_start, "field 'startLL'");
    view = finder.findRequiredView(source, R.id.iv_slide, "field 'slideIV'");
    target.slideIV = finder.castView(view, R.id.iv_slide, "field 'slideIV'");
    view = finder.findRequiredView(source, R.id.vp_gallery, "field 'galleryVP'");
    target.galleryVP = finder.castView(view, R.id.vp_gallery, "field 'galleryVP'");
    view = finder.findRequiredView(source, R.id.table_layout, "field 'tableLayout'");
    target.tableLayout = finder.castView(view, R.id.table_layout, "field 'tableLayout'");
    view = finder.findRequiredView(source, R.id.start_live_roller_container, "field 'liveRollerContainerFL'");
    target.liveRollerContainerFL = finder.castView(view, R.id.start_live_roller_container, "field 'liveRollerContainerFL'");
    view = finder.findRequiredView(source, R.id.live_roller_wizard, "field 'liveRollerWizardIV'");
    target.liveRollerWizardIV = finder.castView(view, R.id.live_roller_wizard, "field 'liveRollerWizardIV'");
    view = finder.findRequiredView(source, R.id.live_roller_wizard_click, "field 'liveRollerWizardImageIV'");
    target.liveRollerWizardImageIV = finder.castView(view, R.id.live_roller_wizard_click, "field 'liveRollerWizardImageIV'");
    // The button itself is not stored. Only its listener is set, and it calls back into the
    // target.
    view = finder.findRequiredView(source, R.id.btn_start_contact_us, "method 'onClickContactUs'");
    // DebouncingOnClickListener ignores rapid repeat taps, so a double tap does not push the
    // contact page twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickContactUs();
        }
      });
  }

  /**
   * Only fields are cleared here; the click listener set in inject stays on the button.
   */
  @Override public void reset(T target) {
    target.startLL = null;
    target.slideIV = null;
    target.galleryVP = null;
    target.tableLayout = null;
    target.liveRollerContainerFL = null;
    target.liveRollerWizardIV = null;
    target.liveRollerWizardImageIV = null;
  }
}
