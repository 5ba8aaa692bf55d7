/*
 * Stand-in for RxEasyHttp (com.zhouyou.http), an HTTP client that no registry serves; only the old
 * article list screen uses it: a GET on a worker thread whose answer comes back on the main thread.
 */
package com.zhouyou.http;

import com.zhouyou.http.request.GetRequest;

public final class EasyHttp {
    private EasyHttp() {
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }
}
