/* Stand-in for com.huawei.hmf.tasks.OnCompleteListener (see Task). */
package com.huawei.hmf.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
