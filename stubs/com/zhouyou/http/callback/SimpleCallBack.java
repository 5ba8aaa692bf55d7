/* Stand-in for RxEasyHttp's SimpleCallBack (see com.zhouyou.http.EasyHttp). */
package com.zhouyou.http.callback;

import com.zhouyou.http.exception.ApiException;

public abstract class SimpleCallBack<T> {
    public abstract void onError(ApiException e);

    public abstract void onSuccess(T t);
}
