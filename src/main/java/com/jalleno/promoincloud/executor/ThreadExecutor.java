/*
 * Runs interactors on a fixed pool of three threads fed by an unbounded queue, so extra tasks wait
 * instead of being rejected.
 */
package com.jalleno.promoincloud.executor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs interactors on a thread pool whose idle threads end.
 */
public class ThreadExecutor implements InteractorExecutor {

    private static final int POOL_SIZE = 3;
    private static final long KEEP_ALIVE_SECONDS = 10;

    private final ThreadPoolExecutor threadPoolExecutor;

    public ThreadExecutor() {
        threadPoolExecutor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        // Lets even the core threads stop after 10 idle seconds. Without this, all three would
        // stay alive for the whole process.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
    }

    @Override
    public void run(Interactor interactor) {
        // submit wraps the task in a Future that is discarded, so an exception thrown by run is
        // captured there and not reported.
        threadPoolExecutor.submit(interactor);
    }
}
