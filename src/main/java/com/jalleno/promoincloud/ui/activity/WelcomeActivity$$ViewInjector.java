/*
 * Wires WelcomeActivity's layout views into its fields and its begin button to onClickBegin, then
 * clears those fields again. inject looks up each view by id in the given source, casts it to the
 * field's type and stores it on the target. reset drops every reference it set.
 */
package com.jalleno.promoincloud.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalleno.R;

public class WelcomeActivity$$ViewInjector<T extends WelcomeActivity> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_welcome_main, "field 'welcomeMainLL'");
    target.welcomeMainLL = finder.castView(view, R.id.ll_welcome_main, "field 'welcomeMainLL'");
    // One lookup serves both the beginBTN field and the click listener; the message names both so
    // a missing view points at either use.
    view = finder.findRequiredView(source, R.id.btn_begin, "field 'beginBTN' and method 'onClickBegin'");
    target.beginBTN = finder.castView(view, R.id.btn_begin, "field 'beginBTN'");
    // DebouncingOnClickListener ignores rapid repeat taps, so a double tap calls onClickBegin
    // once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClickBegin();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_welcome_title, "field 'welcomeTitleTV'");
    target.welcomeTitleTV = finder.castView(view, R.id.tv_welcome_title, "field 'welcomeTitleTV'");
    view = finder.findRequiredView(source, R.id.tv_welcome_subtitle, "field 'welcomeSubtitleTV'");
    target.welcomeSubtitleTV = finder.castView(view, R.id.tv_welcome_subtitle, "field 'welcomeSubtitleTV'");
    view = finder.findRequiredView(source, R.id.iv_logo_welcome, "field 'logoWelcomeIV'");
    target.logoWelcomeIV = finder.castView(view, R.id.iv_logo_welcome, "field 'logoWelcomeIV'");
  }

  @Override
  public void reset(T target) {
    target.welcomeMainLL = null;
    target.beginBTN = null;
    target.welcomeTitleTV = null;
    target.welcomeSubtitleTV = null;
    target.logoWelcomeIV = null;
  }
}
