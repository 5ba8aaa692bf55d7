/*
 * Holds the timeout that a callable sends with each request, paired with its unit; it defaults to
 * 70 seconds.
 */
package com.huawei.agconnect.function.internal.server;

import java.util.concurrent.TimeUnit;

public class HttpsOptions {
    private static final TimeUnit defaultTimeUnit = TimeUnit.SECONDS;

    private long timeout = 70;
    private TimeUnit timeUnit = defaultTimeUnit;

    public TimeUnit getTimeUnit() {
        return timeUnit;
    }

    /**
     * Value and unit are replaced together, so 500 with MILLISECONDS means half a second.
     */
    public void setTimeout(long timeout, TimeUnit timeUnit) {
        this.timeout = timeout;
        this.timeUnit = timeUnit;
    }

    public long getTimeout() {
        return timeout;
    }
}
