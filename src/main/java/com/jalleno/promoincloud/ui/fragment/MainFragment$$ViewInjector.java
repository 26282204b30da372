/*
 * Binds the views of MainFragment's inflated layout to its fields and wires the "all categories"
 * button, then clears those fields again. inject looks up each id in the given source, casts it to
 * the field's declared type and assigns it, so every listed id must exist in the layout. Only
 * fab_all gets a click handler here; the numbered category buttons get theirs later in
 * MainFragment.setCategories. reset undoes inject by nulling each field it set.
 */
package com.jalleno.promoincloud.ui.fragment;

import android.support.v4.app.FragmentTabHost;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.jalleno.R;

public class MainFragment$$ViewInjector<T extends MainFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent, so a layout missing any of these views fails at
    // injection rather than later with a null field.
    view = finder.findRequiredView(source, R.id.fth_tabhost, "field 'tabHostFTH'");
    target.tabHostFTH = finder.castView(view, R.id.fth_tabhost, "field 'tabHostFTH'");
    view = finder.findRequiredView(source, R.id.menu, "field 'menuFab'");
    target.menuFab = finder.castView(view, R.id.menu, "field 'menuFab'");
    view = finder.findRequiredView(source, R.id.fab_all, "field 'fabAll' and method 'onClickCategoryAll'");
    target.fabAll = finder.castView(view, R.id.fab_all, "field 'fabAll'");
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap
    // filters only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickCategoryAll();
        }
      });
    view = finder.findRequiredView(source, R.id.fab_1, "field 'fab1'");
    target.fab1 = finder.castView(view, R.id.fab_1, "field 'fab1'");
    view = finder.findRequiredView(source, R.id.fab_2, "field 'fab2'");
    target.fab2 = finder.castView(view, R.id.fab_2, "field 'fab2'");
    view = finder.findRequiredView(source, R.id.fab_3, "field 'fab3'");
    target.fab3 = finder.castView(view, R.id.fab_3, "field 'fab3'");
    view = finder.findRequiredView(source, R.id.fab_4, "field 'fab4'");
    target.fab4 = finder.castView(view, R.id.fab_4, "field 'fab4'");
    view = finder.findRequiredView(source, R.id.fab_5, "field 'fab5'");
    target.fab5 = finder.castView(view, R.id.fab_5, "field 'fab5'");
  }

  /**
   * Nulling every bound field lets the fragment drop its references to views that belong to a
   * destroyed layout.
   */
  @Override public void reset(T target) {
    target.tabHostFTH = null;
    target.menuFab = null;
    target.fabAll = null;
    target.fab1 = null;
    target.fab2 = null;
    target.fab3 = null;
    target.fab4 = null;
    target.fab5 = null;
  }
}
