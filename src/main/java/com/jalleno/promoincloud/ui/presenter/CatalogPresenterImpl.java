/*
 * Loads a catalog through GetCatalogList with a progress dialog shown, then picks a layout: menu
 * catalogs go to the view section by section, other catalogs are flattened into a two-column grid
 * plus a section filter list. A null catalog and an interactor error both end in showError; item
 * clicks and filter choices are passed straight to the view.
 */
package com.jalleno.promoincloud.ui.presenter;

import com.jalleno.promoincloud.domain.interactor.GetCatalogList;
import com.jalleno.promoincloud.domain.model.Catalog;
import com.jalleno.promoincloud.domain.model.Item;
import com.jalleno.promoincloud.domain.model.Section;
import com.jalleno.promoincloud.ui.view.CatalogView;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a catalog and shows it as a menu (sections with their items) or as a grid with a section filter.
 */
public class CatalogPresenterImpl implements CatalogPresenter {

    private static final int GRID_COLUMNS = 2;

    private CatalogView mView;
    private GetCatalogList mInteractor;

    public CatalogPresenterImpl(CatalogView view, GetCatalogList interactor) {
        mView = view;
        mInteractor = interactor;
    }

    @Override
    public void getCatalogFromRepository(final String allSectionsLabel) {
        mView.showProgressDialog();
        mInteractor.execute(new GetCatalogList.Callback() {
            @Override
            public void onCatalogList(Catalog catalog) {
                mView.hideProgressDialog();
                if (catalog == null) {
                    mView.showError();
                } else if (catalog.isMenu()) {
                    mView.loadItemsInMenu(catalog.getSections());
                } else {
                    // Items are flattened in section order, so section A with two items and
                    // section B with one give a grid of three: A's two, then B's.
                    List<Item> items = new ArrayList<>();
                    for (Section section : catalog.getSections()) {
                        items.addAll(section.getItems());
                    }
                    mView.loadItemsInGrid(items, GRID_COLUMNS);

                    List<Section> sections = new ArrayList<>();
                    // An extra entry with id 0 and the caller's label is put first, ahead of the
                    // catalog's own sections.
                    sections.add(new Section(0, allSectionsLabel));
                    sections.addAll(catalog.getSections());
                    mView.loadSectionInFilter(sections);
                }
            }

            @Override
            public void onError() {
                mView.hideProgressDialog();
                mView.showError();
            }
        });
    }

    @Override
    public void onClickCatalog(int itemId) {
        mView.navigateToItem(itemId);
    }

    @Override
    public void onFilter(int sectionId) {
        mView.filterSection(sectionId);
    }
}
