/*
 * Finds the header text view by id in source, casts it and stores it in headerTV of an
 * ItemListSectionAdapter.SectionHolder; reset sets headerTV back to null.
 */
package com.jalleno.promoincloud.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalleno.R;

public class ItemListSectionAdapter$SectionHolder$$ViewInjector<T extends ItemListSectionAdapter.SectionHolder> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_header, "field 'headerTV'");
        target.headerTV = finder.castView(view, R.id.tv_header, "field 'headerTV'");
    }

    @Override public void reset(T target) {
        target.headerTV = null;
    }
}
