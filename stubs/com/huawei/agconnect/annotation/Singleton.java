/* Stand-in for com.huawei.agconnect.annotation.Singleton: AGConnectInstance keeps one such service. */
package com.huawei.agconnect.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Singleton {
}
