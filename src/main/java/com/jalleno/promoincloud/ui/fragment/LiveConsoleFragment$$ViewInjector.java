/*
 * Binds LiveConsoleFragment's six layout views to its fields and releases them again. inject runs
 * once the fragment's view exists, and reset undoes it field by field.
 */
package com.jalleno.promoincloud.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalleno.R;

public class LiveConsoleFragment$$ViewInjector<T extends com.jalleno.promoincloud.ui.fragment.LiveConsoleFragment> implements ButterKnife.Injector<T> {

	/**
	 * Each id is looked up in source through the Finder, which throws when the view is missing,
	 * and is then cast to the field's declared type. The quoted field text only labels that error,
	 * so every id must exist in the inflated layout.
	 */
	@Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.ll_header, "field 'headerLL'");
		target.headerLL = finder.castView(view, R.id.ll_header, "field 'headerLL'");
		view = finder.findRequiredView(source, R.id.tv_near, "field 'nearTV'");
		target.nearTV = finder.castView(view, R.id.tv_near, "field 'nearTV'");
		view = finder.findRequiredView(source, R.id.tv_visited, "field 'visitedTV'");
		target.visitedTV = finder.castView(view, R.id.tv_visited, "field 'visitedTV'");
		view = finder.findRequiredView(source, R.id.tv_not_visited, "field 'notVisitedTV'");
		target.notVisitedTV = finder.castView(view, R.id.tv_not_visited, "field 'notVisitedTV'");
		view = finder.findRequiredView(source, R.id.ll_no_activators, "field 'mNoActivatorsLL'");
		target.mNoActivatorsLL = finder.castView(view, R.id.ll_no_activators, "field 'mNoActivatorsLL'");
		view = finder.findRequiredView(source, R.id.tv_store_name, "field 'mStoreNameTV'");
		target.mStoreNameTV = finder.castView(view, R.id.tv_store_name, "field 'mStoreNameTV'");
	}

	/**
	 * Nulls the same six fields that inject set, so the fragment keeps no references to its views
	 * once they are released.
	 */
	@Override public void reset(T target) {
		target.headerLL = null;
		target.nearTV = null;
		target.visitedTV = null;
		target.notVisitedTV = null;
		target.mNoActivatorsLL = null;
		target.mStoreNameTV = null;
	}
}
