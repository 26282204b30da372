/*
 * Operations for a page screen that builds itself piece by piece: a background colour, a header
 * bar and store header, an optional footer map, then content modules of text, images, galleries,
 * offers, catalogs and video. It also covers navigation to items, catalogs, offers and web
 * addresses, closing the screen, and progress and error feedback.
 */
package com.jalleno.promoincloud.ui.view;

import com.jalleno.promoincloud.domain.model.Catalog;
import com.jalleno.promoincloud.domain.model.Item;
import com.jalleno.promoincloud.domain.model.Offer;
import com.jalleno.promoincloud.domain.model.Page;
import com.jalleno.promoincloud.domain.model.Store;

import java.util.ArrayList;
import java.util.List;

public interface PageView {
    void showError();

    void showProgressDialog();

    void hideProgressDialog();

    void finishActivity();

    void loadPage(Page page);

    /**
     * Takes only the background colour; header, footer and content modules each come through their
     * own add call.
     */
    void initView(String backgroundColor);

    void addHeaderBar(String image);

    void addHeader(Store store, String logoTextColor);

    void addFooterMap(String image);

    void removeFooterMap();

    void addTextModule(String text);

    void addImageModule(String imageUrl, String imageLink);

    void addGalleryModule(List<String> imageUrls);

    void addMultipleOfferModule(List<Offer> offers);

    void addSingleOfferModule(Offer offer);

    void addCatalogModule(Catalog catalog, List<Item> items, boolean explode, String backgroundColor, String textColor);

    void addVideoModule(ArrayList<String> videoUrls);

    /**
     * The item, catalog and offer navigation methods all take the same showPlusButton flag next to
     * the id.
     */
    void navigateToItem(int itemId, boolean showPlusButton);

    void navigateToCatalog(int catalogId, boolean showPlusButton);

    void navigateToOffer(int offerId, boolean showPlusButton);

    void navigateToBrowser(String url);

    void openPageInBrowser(String url, boolean isExternalBrowser);
}
