/*
 * Operations for an offer screen: showing one offer, progress and error feedback.
 */
package com.jalleno.promoincloud.ui.view;

import com.jalleno.promoincloud.domain.model.Offer;

public interface OfferView {
    void showError();

    void showProgressDialog();

    void hideProgressDialog();

    void loadOffer(Offer offer);
}
