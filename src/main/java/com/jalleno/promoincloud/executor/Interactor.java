package com.jalleno.promoincloud.executor;

/**
 * A use case run by an InteractorExecutor.
 */
public interface Interactor extends Runnable {
    void run();
}
