/*
 * Loads an offer by the id fixed in the constructor and delivers it through a GetOffer.Callback.
 * getOffer saves the callback into a field and gives this interactor to the interactor executor;
 * run then fetches from the repository and passes onOffer or onError to the main-thread executor
 * as a Runnable. The shared callback field makes the order of getOffer first, then run, necessary.
 */
package com.jalleno.promoincloud.domain.interactor;

import android.util.Log;

import com.jalleno.promoincloud.domain.LogUtils;
import com.jalleno.promoincloud.domain.model.Offer;
import com.jalleno.promoincloud.domain.repository.Repository;
import com.jalleno.promoincloud.domain.repository.exception.GetOfferException;
import com.jalleno.promoincloud.executor.InteractorExecutor;
import com.jalleno.promoincloud.executor.MainThreadExecutor;

public class GetOfferImpl extends AbstractInteractor implements GetOffer {

    Repository repository;
    Callback callback;
    int offerId;

    public GetOfferImpl (InteractorExecutor interactorExecutor, MainThreadExecutor mainThreadExecutor, Repository repository, int offerId) {
        super(interactorExecutor, mainThreadExecutor);
        this.repository = repository;
        this.offerId = offerId;
    }

    @Override
    public void getOffer(Callback callback) {
        this.callback = callback;
        getInteractorExecutor().run(this);
    }

    @Override
    public void run() {
        try {
            // Declared final so the anonymous Runnable below can capture it.
            final Offer offer = repository.getOffer(offerId);
            getMainThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    callback.onOffer(offer);
                }
            });
        } catch (GetOfferException e) {
            Log.e(LogUtils.generateTag(this), "Error on GetOffer interactor");
            getMainThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    callback.onError();
                }
            });
        }
    }

}
