/*
 * One call that loads an offer and shows it.
 */
package com.jalleno.promoincloud.ui.presenter;

public interface OfferPresenter {
    void getOfferFromRepository();
}
