/*
 * Runs submitted tasks one after another on a single background thread created when the class
 * loads; a submission that throws is logged instead of passed to the caller.
 */
package com.mob.pushsdk.meizu.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    private static final ExecutorService executor;

    static {
        executor = Executors.newSingleThreadExecutor();
    }

    public static <T extends Runnable> void execute(final T runnable) {
        try {
            executor.execute(runnable);
        } catch (Throwable t) {
            PushLogger.getInstance().logError(t);
        }
    }
}
