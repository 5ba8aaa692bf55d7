/* Stand-in for RxEasyHttp's GetRequest (see com.zhouyou.http.EasyHttp). */
package com.zhouyou.http.request;

import android.os.Handler;
import android.os.Looper;

import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetRequest {
    private final String url;
    private boolean timeStamp;

    public GetRequest(String url) {
        this.url = url;
    }

    /** Adds the current time as a timeStamp parameter, so no cache answers the request. */
    public GetRequest timeStamp(boolean timeStamp) {
        this.timeStamp = timeStamp;
        return this;
    }

    public void execute(SimpleCallBack<String> callBack) {
        Handler main = new Handler(Looper.getMainLooper());
        String target = timeStamp ? url + (url.contains("?") ? "&" : "?") + "timeStamp=" + System.currentTimeMillis() : url;
        new Thread(() -> {
            try {
                // The URL is opened just as given, on a new thread for each call, where RxEasyHttp
                // builds its requests through Retrofit and OkHttp with its own global settings.
                HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    if (connection.getResponseCode() / 100 != 2) {
                        throw new IllegalStateException("HTTP " + connection.getResponseCode());
                    }
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                    String text = body.toString("UTF-8");
                    main.post(() -> callBack.onSuccess(text));
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                main.post(() -> callBack.onError(new ApiException(e, String.valueOf(e.getMessage()))));
            }
        }).start();
    }
}
