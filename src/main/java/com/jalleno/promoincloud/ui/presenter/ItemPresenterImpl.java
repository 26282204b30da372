package com.jalleno.promoincloud.ui.presenter;

import com.jalleno.promoincloud.domain.interactor.GetItem;
import com.jalleno.promoincloud.domain.model.Item;
import com.jalleno.promoincloud.ui.view.ItemView;

/**
 * Loads an item and shows it.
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
                mView.loadItem(item);
            }

            @Override
            public void onError() {
                mView.hideProgressDialog();
                mView.showError();
            }
        });
    }
}
