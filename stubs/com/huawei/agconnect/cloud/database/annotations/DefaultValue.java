/* Stand-in for the Cloud DB annotation DefaultValue (see CloudDBZone). */
package com.huawei.agconnect.cloud.database.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DefaultValue {
    String stringValue() default "";

    String textValue() default "";

    boolean booleanValue() default false;

    short shortValue() default 0;

    int intValue() default 0;

    long longValue() default 0;

    double doubleValue() default 0;

    float floatValue() default 0;

    byte byteValue() default 0;
}
