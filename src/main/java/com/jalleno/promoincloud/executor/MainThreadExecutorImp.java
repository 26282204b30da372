/*
 * Runs each Runnable later on the main thread by posting it to a Handler bound to the main Looper.
 * execute returns without waiting for the Runnable.
 */
package com.jalleno.promoincloud.executor;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts runnables to the main looper.
 */
public class MainThreadExecutorImp implements MainThreadExecutor {

    private final Handler handler;

    public MainThreadExecutorImp() {
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void execute(Runnable runnable) {
        handler.post(runnable);
    }
}
