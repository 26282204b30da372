/*
 * Binds LiveRollerFragment's strip container, list and message text to its fields, and clears them
 * again. inject finds each id in source through the Finder, which throws if a view is missing, and
 * casts the view to the field's type.
 */
package com.jalleno.promoincloud.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalleno.R;

public class LiveRollerFragment$$ViewInjector<T extends com.jalleno.promoincloud.ui.fragment.LiveRollerFragment> implements ButterKnife.Injector<T> {

	@Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.rl_live_roller, "field 'mLiveRollerRL'");
		target.mLiveRollerRL = finder.castView(view, R.id.rl_live_roller, "field 'mLiveRollerRL'");
		view = finder.findRequiredView(source, R.id.rv_live_roller, "field 'mRecyclerView'");
		target.mRecyclerView = finder.castView(view, R.id.rv_live_roller, "field 'mRecyclerView'");
		view = finder.findRequiredView(source, R.id.tv_no_beacons, "field 'mNoBeaconsTV'");
		target.mNoBeaconsTV = finder.castView(view, R.id.tv_no_beacons, "field 'mNoBeaconsTV'");
	}

	/**
	 * Nulls the three fields so the fragment holds no views after they are released.
	 */
	@Override public void reset(T target) {
		target.mLiveRollerRL = null;
		target.mRecyclerView = null;
		target.mNoBeaconsTV = null;
	}
}
