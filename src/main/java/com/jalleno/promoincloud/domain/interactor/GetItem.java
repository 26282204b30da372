/*
 * Fetches one item asynchronously, reporting the item or an error through a callback.
 */
package com.jalleno.promoincloud.domain.interactor;

import com.jalleno.promoincloud.domain.model.Item;

public interface GetItem {
    interface Callback {
        void onItem(Item item);
        void onError();
    }

    void getItem(Callback callback);
}
