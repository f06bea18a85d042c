/*
 * Runs background work on one shared cached pool, which makes threads on demand and reuses idle
 * ones.
 */
package com.reactnativecommunity.webview;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolHelper {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        POOL.execute(runnable);
    }
}
