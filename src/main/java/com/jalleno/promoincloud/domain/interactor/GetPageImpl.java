/*
 * Loads one page by the id set at construction and reports it through a GetPage.Callback. execute
 * keeps the callback in a field and hands this interactor to the interactor executor; run then
 * reads the page from the repository and gives onPage or onError to the main-thread executor
 * wrapped in a Runnable. run relies on execute having stored the callback first.
 */
package com.jalleno.promoincloud.domain.interactor;

import android.util.Log;

import com.jalleno.promoincloud.domain.LogUtils;
import com.jalleno.promoincloud.domain.model.Page;
import com.jalleno.promoincloud.domain.repository.Repository;
import com.jalleno.promoincloud.domain.repository.exception.GetPageException;
import com.jalleno.promoincloud.executor.InteractorExecutor;
import com.jalleno.promoincloud.executor.MainThreadExecutor;

public class GetPageImpl extends AbstractInteractor implements GetPage {

    Repository repository;
    Callback callback;
    int pageId;

    public GetPageImpl (InteractorExecutor interactorExecutor, MainThreadExecutor mainThreadExecutor, Repository repository, int pageId) {
        super(interactorExecutor, mainThreadExecutor);
        this.repository = repository;
        this.pageId = pageId;
    }

    @Override
    public void execute(Callback callback) {
        this.callback = callback;
        getInteractorExecutor().run(this);
    }

    @Override
    public void run() {
        try {
            final Page page = repository.getPage(pageId);
            getMainThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    callback.onPage(page);
                }
            });
        } catch (GetPageException e) {
            // The failure is logged with a tag from LogUtils.generateTag before onError is queued;
            // the exception itself is not passed to the callback.
            Log.e(LogUtils.generateTag(this), "Error on GetPage interactor");
            getMainThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    callback.onError();
                }
            });
        }
    }

}
