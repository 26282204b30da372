/*
 * Binds the five views of a catalog list row to the matching fields of a
 * CatalogAdapter.CatalogViewHolder, and clears them again. inject looks up each view by its id in
 * source through the finder, casts it to the field's type and stores it. reset sets the same five
 * fields back to null.
 */
package com.jalleno.promoincloud.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalleno.R;

public class CatalogAdapter$CatalogViewHolder$$ViewInjector<T extends CatalogAdapter.CatalogViewHolder> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // findRequiredView fails with an exception when the id is absent from source, and the
        // quoted field name appears in that exception's message.
        view = finder.findRequiredView(source, R.id.iv_item_image_list, "field 'imageIV'");
        target.imageIV = finder.castView(view, R.id.iv_item_image_list, "field 'imageIV'");
        view = finder.findRequiredView(source, R.id.tv_item_name_list, "field 'nameTV'");
        target.nameTV = finder.castView(view, R.id.tv_item_name_list, "field 'nameTV'");
        view = finder.findRequiredView(source, R.id.tv_item_date_list, "field 'dateTV'");
        target.dateTV = finder.castView(view, R.id.tv_item_date_list, "field 'dateTV'");
        view = finder.findRequiredView(source, R.id.tv_item_expired_list, "field 'expiredTV'");
        target.expiredTV = finder.castView(view, R.id.tv_item_expired_list, "field 'expiredTV'");
        view = finder.findRequiredView(source, R.id.tv_item_category_list, "field 'categoryTV'");
        target.categoryTV = finder.castView(view, R.id.tv_item_category_list, "field 'categoryTV'");
    }

    @Override public void reset(T target) {
        target.imageIV = null;
        target.nameTV = null;
        target.dateTV = null;
        target.expiredTV = null;
        target.categoryTV = null;
    }
}
