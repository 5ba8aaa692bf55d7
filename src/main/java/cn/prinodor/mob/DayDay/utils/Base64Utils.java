/*
 * Decodes Base64 bytes using Android's Base64 with its DEFAULT flags.
 */
package cn.prinodor.mob.DayDay.utils;

import android.util.Base64;

public final class Base64Utils {

    private Base64Utils() {
    }

    public static byte[] decode(byte[] data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
