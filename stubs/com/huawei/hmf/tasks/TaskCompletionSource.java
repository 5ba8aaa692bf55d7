/* Stand-in for com.huawei.hmf.tasks.TaskCompletionSource (see Task). */
package com.huawei.hmf.tasks;

public class TaskCompletionSource<TResult> {
    private final Task<TResult> task = new Task<>();

    public void setResult(TResult result) {
        task.complete(result, null);
    }

    public void setException(Exception exception) {
        task.complete(null, exception);
    }

    public Task<TResult> getTask() {
        return task;
    }
}
