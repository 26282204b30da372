/*
 * Asks the GetOffer interactor for an offer and hands it to the view, with a progress dialog shown
 * while the request runs. Both outcomes hide the dialog first; a null offer is treated like an
 * error, so loadOffer only receives a non-null offer.
 */
package com.jalleno.promoincloud.ui.presenter;

import com.jalleno.promoincloud.domain.interactor.GetOffer;
import com.jalleno.promoincloud.domain.model.Offer;
import com.jalleno.promoincloud.ui.view.OfferView;

/**
 * Loads an offer and shows it.
 */
public class OfferPresenterImpl implements OfferPresenter {

    private OfferView mView;
    private GetOffer mInteractor;

    public OfferPresenterImpl(OfferView view, GetOffer interactor) {
        mView = view;
        mInteractor = interactor;
    }

    @Override
    public void getOfferFromRepository() {
        mView.showProgressDialog();
        mInteractor.getOffer(new GetOffer.Callback() {
            @Override
            public void onOffer(Offer offer) {
                mView.hideProgressDialog();
                if (offer == null) {
                    mView.showError();
                    return;
                }
                mView.loadOffer(offer);
            }

            @Override
            public void onError() {
                mView.hideProgressDialog();
                mView.showError();
            }
        });
    }
}
