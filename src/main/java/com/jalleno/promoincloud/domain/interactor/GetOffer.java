/*
 * Fetches one offer asynchronously, reporting the offer or an error through a callback.
 */
package com.jalleno.promoincloud.domain.interactor;

import com.jalleno.promoincloud.domain.model.Offer;

public interface GetOffer {
    interface Callback {
        void onOffer(Offer offer);
        void onError();
    }

    void getOffer(Callback callback);
}
