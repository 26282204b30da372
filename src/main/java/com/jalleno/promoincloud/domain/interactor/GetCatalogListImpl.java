/*
 * Loads one catalog from the repository by the id fixed at construction and reports it through a
 * GetCatalogList.Callback. execute stores the callback and hands this interactor to the interactor
 * executor, whose run then calls the repository and passes either onCatalogList or onError to the
 * main-thread executor as a Runnable. The callback field is state shared between the two steps, so
 * run depends on execute having set it first.
 */
package com.jalleno.promoincloud.domain.interactor;

import android.util.Log;

import com.jalleno.promoincloud.domain.LogUtils;
import com.jalleno.promoincloud.domain.model.Catalog;
import com.jalleno.promoincloud.domain.repository.Repository;
import com.jalleno.promoincloud.domain.repository.exception.GetCatalogException;
import com.jalleno.promoincloud.executor.InteractorExecutor;
import com.jalleno.promoincloud.executor.MainThreadExecutor;

public class GetCatalogListImpl extends AbstractInteractor implements GetCatalogList {

    Repository repository;
    Callback callback;
    /**
     * Set once in the constructor, so every run fetches this same id.
     */
    int catalogId;

    public GetCatalogListImpl (InteractorExecutor interactorExecutor, MainThreadExecutor mainThreadExecutor, Repository repository, int catalogId) {
        super(interactorExecutor, mainThreadExecutor);
        this.repository = repository;
        this.catalogId = catalogId;
    }

    @Override
    public void execute(Callback callback) {
        this.callback = callback;
        getInteractorExecutor().run(this);
    }

    @Override
    public void run() {
        try {
            final Catalog catalog = repository.getCatalog(catalogId);
            getMainThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    callback.onCatalogList(catalog);
                }
            });
        } catch (GetCatalogException e) {
            Log.e(LogUtils.generateTag(this), "Error on GetCatalogList interactor");
            getMainThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    callback.onError();
                }
            });
        }
    }

}
