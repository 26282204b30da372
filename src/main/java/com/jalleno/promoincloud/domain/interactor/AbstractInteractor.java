/*
 * Holds the two executors a use case needs. A subclass puts its work in run(), is handed to the
 * InteractorExecutor to run off the main thread, and passes results back through the
 * MainThreadExecutor. Both references are fixed at construction and read through the getters.
 */
package com.jalleno.promoincloud.domain.interactor;

import com.jalleno.promoincloud.executor.Interactor;
import com.jalleno.promoincloud.executor.InteractorExecutor;
import com.jalleno.promoincloud.executor.MainThreadExecutor;

/**
 * Base of the interactors: run() goes to the InteractorExecutor, results to the MainThreadExecutor.
 */
public abstract class AbstractInteractor implements Interactor {

    private final InteractorExecutor interactorExecutor;
    private final MainThreadExecutor mainThreadExecutor;

    public AbstractInteractor(InteractorExecutor interactorExecutor, MainThreadExecutor mainThreadExecutor) {
        this.interactorExecutor = interactorExecutor;
        this.mainThreadExecutor = mainThreadExecutor;
    }

    public InteractorExecutor getInteractorExecutor() {
        return interactorExecutor;
    }

    public MainThreadExecutor getMainThreadExecutor() {
        return mainThreadExecutor;
    }

    @Override
    public abstract void run();
}
