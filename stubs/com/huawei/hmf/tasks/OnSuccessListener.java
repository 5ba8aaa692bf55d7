/* Stand-in for com.huawei.hmf.tasks.OnSuccessListener (see Task). */
package com.huawei.hmf.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
