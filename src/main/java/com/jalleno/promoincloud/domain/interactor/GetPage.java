/*
 * Fetches one page asynchronously, reporting the page or an error through a callback.
 */
package com.jalleno.promoincloud.domain.interactor;

import com.jalleno.promoincloud.domain.model.Page;

public interface GetPage {
    interface Callback {
        void onPage(Page page);
        void onError();
    }

    void execute(Callback callback);
}
