/*
 * Actions a page screen drives: loading and building the page, opening social and web links,
 * starting mail and dial intents from a given activity, and navigating to offers, items and
 * catalogs.
 */
package com.jalleno.promoincloud.ui.presenter;

import android.app.Activity;

import com.jalleno.promoincloud.domain.model.Page;

public interface PagePresenter {
    void getPageFromRepository();

    void onResume();

    void loadPage(Page page);

    void goToFacebook(String url);

    void goToGooglePlus(String url);

    void goToTwitter(String url);

    void goToYoutube(String url);

    void goToTripadvisor(String url);

    void goToLinkedin(String url);

    void goToEmail(String email, Activity activity);

    void goToPhone(String phone, Activity activity);

    void goToOffer(int offerId);

    void goToItem(int itemId);

    void goToCatalog(int catalogId);
}
