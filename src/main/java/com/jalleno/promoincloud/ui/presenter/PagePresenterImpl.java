/*
 * Fetches a page through GetPage and builds it on the PageView. getPageFromRepository stores the
 * page and passes it to the view. loadPage either sends a browser-app page to openPageInBrowser,
 * or lays out the background, the optional header bar and logo header, one view module per page
 * module, and the footer map. The link methods forward URLs to the browser, start mail and dial
 * intents, or navigate with the page's getOMEnabled flag, so those last ones need a page stored
 * first.
 */
package com.jalleno.promoincloud.ui.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.jalleno.promoincloud.domain.interactor.GetPage;
import com.jalleno.promoincloud.domain.model.Catalog;
import com.jalleno.promoincloud.domain.model.Item;
import com.jalleno.promoincloud.domain.model.Module;
import com.jalleno.promoincloud.domain.model.Page;
import com.jalleno.promoincloud.domain.model.Section;
import com.jalleno.promoincloud.ui.view.PageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a page and builds it on the view: header, its modules by type and the footer map,
 * or hands its URL to the browser.
 */
public class PagePresenterImpl implements PagePresenter {

    private PageView mView;
    private GetPage mInteractor;
    /**
     * Set by both getPageFromRepository and loadPage; goToOffer, goToItem and goToCatalog read its
     * getOMEnabled flag and require a page to be stored first.
     */
    private Page mPage;

    public PagePresenterImpl(PageView view, GetPage interactor) {
        mView = view;
        mInteractor = interactor;
    }

    @Override
    public void getPageFromRepository() {
        mView.showProgressDialog();
        mInteractor.execute(new GetPage.Callback() {
            @Override
            public void onPage(Page page) {
                mView.hideProgressDialog();
                if (page == null) {
                    mView.showError();
                    return;
                }
                mPage = page;
                mView.loadPage(page);
            }

            @Override
            public void onError() {
                mView.hideProgressDialog();
                mView.showError();
            }
        });
    }

    @Override
    public void onResume() {
    }

    @Override
    public void loadPage(Page page) {
        mPage = page;
        // Browser-app pages stop here: none of the header, module or footer views are added.
        if (page.getInBrowserApp()) {
            mView.openPageInBrowser(page.getUrl(), page.getIsExternalBrowser());
            return;
        }

        mView.initView(page.getBackgroundColor());
        if (page.getHeaderStatus()) {
            mView.addHeaderBar(page.getHeaderImage());
        }
        if (page.getLogoStatus()) {
            mView.addHeader(page.getStore(), page.getLogoTextColor());
        }

        for (Module module : page.getModules()) {
            // Module ids that match no case add nothing to the page.
            switch (module.getModuleId()) {
                case Module.SINGLE_IMAGE:
                    // A single-image module shows only the first gallery entry, so its gallery
                    // must not be empty.
                    mView.addImageModule(module.getGallery().get(0), module.getImageLinks());
                    break;
                case Module.GALLERY:
                    mView.addGalleryModule(module.getGallery());
                    break;
                case Module.SINGLE_TEXT:
                    mView.addTextModule(module.getContent());
                    break;
                case Module.CATALOG:
                    Catalog catalog = module.getCatalog();
                    List<Item> items = new ArrayList<>();
                    // Items are collected from every section in order, so sections holding 2 and 3
                    // items give a list of 5, passed along with the catalog.
                    for (Section section : catalog.getSections()) {
                        items.addAll(section.getItems());
                    }
                    mView.addCatalogModule(catalog, items, catalog.getInAppGrid(),
                            catalog.getBackgroundColor(), catalog.getTextColor());
                    break;
                case Module.OFFER:
                    // Exactly one offer uses the single layout; any other count, zero included,
                    // goes to the multiple-offer module.
                    if (module.getOffers().size() == 1) {
                        mView.addSingleOfferModule(module.getOffers().get(0));
                    } else {
                        mView.addMultipleOfferModule(module.getOffers());
                    }
                    break;
                case Module.SINGLE_VIDEO:
                    // A new ArrayList copy of the gallery is passed, so the view does not hold the
                    // module's own list.
                    mView.addVideoModule(new ArrayList<>(module.getGallery()));
                    break;
            }
        }

        // Both null and an empty string count as no image and remove the footer map.
        if (page.getImage() != null && !page.getImage().equals("")) {
            mView.addFooterMap(page.getImage());
        } else {
            mView.removeFooterMap();
        }
    }

    @Override
    public void goToFacebook(String url) {
        mView.navigateToBrowser(url);
    }

    @Override
    public void goToGooglePlus(String url) {
        mView.navigateToBrowser(url);
    }

    @Override
    public void goToTwitter(String url) {
        mView.navigateToBrowser(url);
    }

    @Override
    public void goToYoutube(String url) {
        mView.navigateToBrowser(url);
    }

    @Override
    public void goToTripadvisor(String url) {
        mView.navigateToBrowser(url);
    }

    @Override
    public void goToLinkedin(String url) {
        mView.navigateToBrowser(url);
    }

    @Override
    public void goToEmail(String email, Activity activity) {
        // Builds a mailto: URI from the address and asks for a new message with ACTION_SENDTO,
        // started from the given activity.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
        activity.startActivity(intent);
    }

    @Override
    public void goToPhone(String phone, Activity activity) {
        // ACTION_DIAL only fills the dialer with the number; the user still places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null));
        activity.startActivity(intent);
    }

    @Override
    public void goToOffer(int offerId) {
        mView.navigateToOffer(offerId, mPage.getOMEnabled());
    }

    @Override
    public void goToItem(int itemId) {
        mView.navigateToItem(itemId, mPage.getOMEnabled());
    }

    @Override
    public void goToCatalog(int catalogId) {
        mView.navigateToCatalog(catalogId, mPage.getOMEnabled());
    }
}
