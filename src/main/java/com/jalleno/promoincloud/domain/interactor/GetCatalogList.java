/*
 * Fetches a catalog asynchronously, reporting the result or an error through a callback.
 */
package com.jalleno.promoincloud.domain.interactor;

import com.jalleno.promoincloud.domain.model.Catalog;

public interface GetCatalogList {
    interface Callback {
        void onCatalogList(Catalog catalog);
        void onError();
    }

    void execute(Callback callback);
}
