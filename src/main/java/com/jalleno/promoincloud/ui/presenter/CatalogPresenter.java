/*
 * Catalog screen calls: load the catalog, open an item, filter by section.
 */
package com.jalleno.promoincloud.ui.presenter;

public interface CatalogPresenter {
    void getCatalogFromRepository(String allSectionsLabel);

    void onClickCatalog(int itemId);

    void onFilter(int sectionId);
}
