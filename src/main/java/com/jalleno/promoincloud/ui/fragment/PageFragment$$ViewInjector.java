/*
 * Binds a PageFragment's scroll view and linear layout by id. Either lookup fails with an error
 * naming the field if its view is missing, and reset nulls both fields again.
 */
package com.jalleno.promoincloud.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.jalleno.R;

public class PageFragment$$ViewInjector<T extends PageFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sv_page, "field 'pageSV'");
    target.pageSV = finder.castView(view, R.id.sv_page, "field 'pageSV'");
    view = finder.findRequiredView(source, R.id.ll_page, "field 'pageLL'");
    target.pageLL = finder.castView(view, R.id.ll_page, "field 'pageLL'");
  }

  @Override public void reset(T target) {
    target.pageSV = null;
    target.pageLL = null;
  }
}
