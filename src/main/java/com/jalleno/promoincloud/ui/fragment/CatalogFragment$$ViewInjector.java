/*
 * Binds the catalog screen's views to a CatalogFragment and clears them again. inject looks up
 * each view by its layout id in the given source, lets the Finder raise an error if one is
 * missing, casts the view to the field's type and stores it on the target. The filter button also
 * gets a click listener that calls onClickFilter. reset sets the same six fields back to null.
 */
package com.jalleno.promoincloud.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalleno.R;

public class CatalogFragment$$ViewInjector<T extends CatalogFragment> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string names the field, and for the filter button also the method, that
        // the error refers to if the id is not found in the layout.
        view = finder.findRequiredView(source, R.id.rv_catalog_list, "field 'categoryListRV'");
        target.categoryListRV = finder.castView(view, R.id.rv_catalog_list, "field 'categoryListRV'");
        view = finder.findRequiredView(source, R.id.lv_menu_list, "field 'menuListLV'");
        target.menuListLV = finder.castView(view, R.id.lv_menu_list, "field 'menuListLV'");
        view = finder.findRequiredView(source, R.id.spn_section, "field 'sectionSPN'");
        target.sectionSPN = finder.castView(view, R.id.spn_section, "field 'sectionSPN'");
        view = finder.findRequiredView(source, R.id.ib_filter, "field 'filterIB' and method 'onClickFilter'");
        target.filterIB = finder.castView(view, R.id.ib_filter, "field 'filterIB'");
        // DebouncingOnClickListener ignores further clicks that come straight after one it has
        // just handled, so a quick double tap runs onClickFilter only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0
            ) {
                target.onClickFilter();
            }
        });
        view = finder.findRequiredView(source, R.id.tv_message_catalog_void, "field 'messageCatalogVoidTV'");
        target.messageCatalogVoidTV = finder.castView(view, R.id.tv_message_catalog_void, "field 'messageCatalogVoidTV'");
        view = finder.findRequiredView(source, R.id.rl_catalog_void, "field 'catalogVoidRL'");
        target.catalogVoidRL = finder.castView(view, R.id.rl_catalog_void, "field 'catalogVoidRL'");
    }

    /**
     * After reset the six view fields hold null until inject runs again, so nothing should touch
     * them in between.
     */
    @Override public void reset(T target) {
        target.categoryListRV = null;
        target.menuListLV = null;
        target.sectionSPN = null;
        target.filterIB = null;
        target.messageCatalogVoidTV = null;
        target.catalogVoidRL = null;
    }
}
