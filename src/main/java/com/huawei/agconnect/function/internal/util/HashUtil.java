/*
 * Turns a string into an eight-character lowercase base-36 tag. Its UTF-8 bytes go through
 * SHA-256, the digest is written as hex and read back as a non-negative BigInteger, and that
 * number is converted to base 36 and cut. namespacedHash first wraps the two names in a fixed
 * "agc:{0}@{1}" template. Either exception is logged, and null is returned.
 */
package com.huawei.agconnect.function.internal.util;

import com.huawei.agconnect.common.api.Logger;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;

public class HashUtil {
    private static final BigInteger RADIX = new BigInteger(String.valueOf(36));
    private static final BigInteger MAX_DIGIT = RADIX.subtract(new BigInteger("1"));

    public static String shortHash(String str) {
        try {
            // use SHA-256 as hash algorithm.
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] bytes = md.digest(str.getBytes("UTF-8"));
            // 16 means hexadecimal.
            BigInteger bigInteger = new BigInteger(toHex(bytes), 16);
            // Keeps the most significant digits; a 256-bit value has at most 50 base-36 digits.
            return toBase36(bigInteger).substring(0, 8);
        } catch (NoSuchAlgorithmException e) {
            Logger.e("HashUtil", "hash algorithm is not found");
        } catch (UnsupportedEncodingException e) {
            Logger.e("HashUtil", "UnsupportedEncodingException");
        }
        return null;
    }

    public static String namespacedHash(String cardName, String versionName) {
        return shortHash(MessageFormat.format("agc:{0}@{1}", cardName, versionName));
    }

    /**
     * To base 36.
     *
     * @param bigInteger the big integer.
     * @return the string.
     */
    private static String toBase36(BigInteger bigInteger) {
        final String str = "0123456789abcdefghijklmnopqrstuvwxyz";
        final StringBuilder builder = new StringBuilder();
        // Each pass appends the lowest digit, so the builder is reversed at the end; for example,
        // 71 gives 'z' (71 mod 36), then '1', which becomes "1z".
        while (bigInteger.compareTo(MAX_DIGIT) > 0) {
            builder.append(str.charAt(bigInteger.mod(RADIX).intValue()));
            bigInteger = bigInteger.divide(RADIX);
        }
        builder.append(str.charAt(bigInteger.intValue()));
        return builder.reverse().toString();
    }

    private static String toHex(final byte[] array) {
        final StringBuilder builder = new StringBuilder();
        for (byte e : array) {
            // Masking maps negative bytes to 0–255, and padding keeps two characters per byte, so
            // 0x0a becomes "0a".
            final String value = Integer.toHexString(e & 0xff);
            if (value.length() == 1) {
                builder.append('0');
            }
            builder.append(value);
        }
        return builder.toString();
    }
}
