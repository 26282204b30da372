/*
 * Operations for a catalog screen: filling a menu, a section filter and a grid of items, moving to
 * an item, and progress and error feedback.
 */
package com.jalleno.promoincloud.ui.view;

import com.jalleno.promoincloud.domain.model.Item;
import com.jalleno.promoincloud.domain.model.Section;

import java.util.List;

public interface CatalogView {
    void loadItemsInMenu(List<Section> sections);

    void loadItemsInGrid(List<Item> items, int numColumns);

    void loadSectionInFilter(List<Section> sections);

    void filterSection(int sectionId);

    void navigateToItem(int itemId);

    void showError();

    void showProgressDialog();

    void hideProgressDialog();
}
