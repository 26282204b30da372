package com.jalleno.promoincloud.executor;

/**
 * Runs interactors off the main thread.
 */
public interface InteractorExecutor {
    void run(Interactor interactor);
}
