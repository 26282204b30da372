/*
 * Binds the four order-detail text views of an OrderDetailFragment by id and nulls them again in
 * reset. Each lookup fails with an error naming the field if its view is absent from the source.
 */
package com.jalleno.promoincloud.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.jalleno.R;

public class OrderDetailFragment$$ViewInjector<T extends OrderDetailFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_detail_order_id, "field 'orderIDTV'");
    target.orderIDTV = finder.castView(view, R.id.tv_detail_order_id, "field 'orderIDTV'");
    view = finder.findRequiredView(source, R.id.tv_detail_date, "field 'dateTV'");
    target.dateTV = finder.castView(view, R.id.tv_detail_date, "field 'dateTV'");
    view = finder.findRequiredView(source, R.id.tv_detail_total, "field 'totalTV'");
    target.totalTV = finder.castView(view, R.id.tv_detail_total, "field 'totalTV'");
    view = finder.findRequiredView(source, R.id.tv_detail_note, "field 'noteTV'");
    target.noteTV = finder.castView(view, R.id.tv_detail_note, "field 'noteTV'");
  }

  /**
   * Clears only these four fields; the fragment's own RecyclerView, adapter and layout manager
   * fields are left as they are.
   */
  @Override public void reset(T target) {
    target.orderIDTV = null;
    target.dateTV = null;
    target.totalTV = null;
    target.noteTV = null;
  }
}
