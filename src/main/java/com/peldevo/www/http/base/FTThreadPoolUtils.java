package com.peldevo.www.http.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDKs' shared pool for network work. It grows as needed: a task may wait for the callbacks of
 * other tasks on the same pool (the analytics retry queue does).
 */
public class FTThreadPoolUtils {

    /**
     * No cap on thread count. Idle threads end after 60 seconds, so a quiet pool holds none.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        POOL.execute(runnable);
    }
}
