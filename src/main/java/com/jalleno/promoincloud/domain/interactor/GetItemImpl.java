/*
 * Loads one item by the id given at construction and reports it through a GetItem.Callback.
 * getItem records the callback and hands this interactor to the interactor executor; run then asks
 * the repository and sends onItem or onError to the main-thread executor wrapped in a Runnable.
 * Because the callback lives in a field, run must follow getItem, and a second getItem call
 * replaces the callback that later runs use.
 */
package com.jalleno.promoincloud.domain.interactor;

import android.util.Log;

import com.jalleno.promoincloud.domain.LogUtils;
import com.jalleno.promoincloud.domain.model.Item;
import com.jalleno.promoincloud.domain.repository.Repository;
import com.jalleno.promoincloud.domain.repository.exception.GetItemException;
import com.jalleno.promoincloud.executor.InteractorExecutor;
import com.jalleno.promoincloud.executor.MainThreadExecutor;

public class GetItemImpl extends AbstractInteractor implements GetItem {

    Repository repository;
    Callback callback;
    int itemId;

    public GetItemImpl(InteractorExecutor interactorExecutor, MainThreadExecutor mainThreadExecutor, Repository repository, int itemId) {
        super(interactorExecutor, mainThreadExecutor);
        this.repository = repository;
        this.itemId = itemId;
    }

    @Override
    public void getItem(GetItem.Callback callback) {
        this.callback = callback;
        getInteractorExecutor().run(this);
    }

    @Override
    public void run() {
        try {
            final Item item = repository.getItem(itemId);
            getMainThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    callback.onItem(item);
                }
            });
        } catch (GetItemException e) {
            // Only GetItemException reaches here; any other exception from the repository leaves
            // run without calling either callback method.
            Log.e(LogUtils.generateTag(this), "Error on GetItem interactor");
            getMainThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    callback.onError();
                }
            });
        }
    }

}
