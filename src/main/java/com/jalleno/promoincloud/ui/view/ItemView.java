/*
 * Operations for one item screen: showing the item, progress and error feedback, and leaving for
 * mail, web, phone, image or catalog.
 */
package com.jalleno.promoincloud.ui.view;

import com.jalleno.promoincloud.domain.model.Item;

public interface ItemView {
    void showError();

    void showProgressDialog();

    void hideProgressDialog();

    void loadItem(Item item);

    void sendMail(String to);

    void goToUrl(String url);

    void goToCatalog(int catalogId);

    void call(String number);

    void goToImage(String imageUrl);
}
