/*
 * Looks up the image view and the name text view of a catalog grid cell by id in source, casts
 * each one and stores it in a GridCatalogItemAdapter.ViewHolder; reset sets both fields back to
 * null. A missing id makes findRequiredView fail with the field named in its message.
 */
package com.jalleno.promoincloud.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalleno.R;

public class GridCatalogItemAdapter$ViewHolder$$ViewInjector<T extends GridCatalogItemAdapter.ViewHolder> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_catalog_grid, "field 'catalogIV'");
        target.catalogIV = finder.castView(view, R.id.iv_catalog_grid, "field 'catalogIV'");
        view = finder.findRequiredView(source, R.id.tv_name_catalog_grid, "field 'nameTV'");
        target.nameTV = finder.castView(view, R.id.tv_name_catalog_grid, "field 'nameTV'");
    }

    @Override public void reset(T target) {
        target.catalogIV = null;
        target.nameTV = null;
    }
}
