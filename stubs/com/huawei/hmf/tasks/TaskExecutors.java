/* Stand-in for com.huawei.hmf.tasks.TaskExecutors (see Task). */
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class TaskExecutors {
    private TaskExecutors() {
    }

    public static Executor immediate() {
        return Runnable::run;
    }

    public static Executor uiThread() {
        return new Handler(Looper.getMainLooper())::post;
    }
}
