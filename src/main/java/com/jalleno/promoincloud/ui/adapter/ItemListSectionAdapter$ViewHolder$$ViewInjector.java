/*
 * Binds the five views of a menu row to the fields of an ItemListSectionAdapter.ViewHolder: the
 * name and price texts, the add button and the two additional-info views. Each view is found by id
 * in source and cast to the type of its field. reset sets all five fields back to null. A missing
 * id makes findRequiredView fail with the quoted field name in the message.
 */
package com.jalleno.promoincloud.ui.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalleno.R;

public class ItemListSectionAdapter$ViewHolder$$ViewInjector<T extends ItemListSectionAdapter.ViewHolder> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_item_name_menu, "field 'nameTV'");
        target.nameTV = finder.castView(view, R.id.tv_item_name_menu, "field 'nameTV'");
        view = finder.findRequiredView(source, R.id.tv_item_price_menu, "field 'priceTV'");
        target.priceTV = finder.castView(view, R.id.tv_item_price_menu, "field 'priceTV'");
        view = finder.findRequiredView(source, R.id.ib_item_menu_add, "field 'addIB'");
        target.addIB = finder.castView(view, R.id.ib_item_menu_add, "field 'addIB'");
        view = finder.findRequiredView(source, R.id.tv_addtional_info, "field 'additionalInfoTV'");
        target.additionalInfoTV = finder.castView(view, R.id.tv_addtional_info, "field 'additionalInfoTV'");
        // castView casts to the target field's declared type, which is ImageView for this field. A
        // view whose type is incompatible makes the cast fail.
        view = finder.findRequiredView(source, R.id.iv_additional_info, "field 'additionalInfoIB'");
        target.additionalInfoIB = finder.castView(view, R.id.iv_additional_info, "field 'additionalInfoIB'");
    }

    @Override public void reset(T target) {
        target.nameTV = null;
        target.priceTV = null;
        target.addIB = null;
        target.additionalInfoTV = null;
        target.additionalInfoIB = null;
    }
}
