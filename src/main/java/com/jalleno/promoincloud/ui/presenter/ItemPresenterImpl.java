/*
 * Loads an item through GetItem behind a progress dialog and chooses what to do by the item's
 * type: the five link types hand getLink() to the matching view action, and any other type shows
 * the item itself. A null item or an interactor error shows an error.
 */
package com.jalleno.promoincloud.ui.presenter;

import com.jalleno.promoincloud.domain.interactor.GetItem;
import com.jalleno.promoincloud.domain.model.Item;
import com.jalleno.promoincloud.ui.view.ItemView;

/**
 * Loads an item and shows it, or follows it when the item is a link (mail, url, catalog, phone or image).
 */
public class ItemPresenterImpl implements ItemPresenter {

    private ItemView mView;
    private GetItem mInteractor;

    public ItemPresenterImpl(ItemView view, GetItem interactor) {
        mView = view;
        mInteractor = interactor;
    }

    @Override
    public void getItemFromRepository() {
        mView.showProgressDialog();
        mInteractor.getItem(new GetItem.Callback() {
            @Override
            public void onItem(Item item) {
                mView.hideProgressDialog();
                if (item == null) {
                    mView.showError();
                    return;
                }
                // A switch on a null String throws, so a missing type is mapped to the empty
                // string and falls to the default branch that loads the item.
                String type = item.getType() == null ? "" : item.getType();
                switch (type) {
                    case "mail":
                        mView.sendMail(item.getLink());
                        break;
                    case "url":
                        mView.goToUrl(item.getLink());
                        break;
                    case "catalog":
                        // For catalog links the link must be a decimal number; Integer.parseInt
                        // throws NumberFormatException otherwise.
                        mView.goToCatalog(Integer.parseInt(item.getLink()));
                        break;
                    case "phone":
                        mView.call(item.getLink());
                        break;
                    case "image":
                        mView.goToImage(item.getLink());
                        break;
                    default:
                        mView.loadItem(item);
                }
            }

            @Override
            public void onError() {
                mView.hideProgressDialog();
                mView.showError();
            }
        });
    }
}
