package com.valmetor.pay.security;

import android.util.Base64;

/**
 * Base64 without line breaks, for keys and signatures.
 */
public class Base64Util {

    /**
     * Android's Base64.decode throws IllegalArgumentException on malformed input.
     */
    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }

    /**
     * The output is one line with no trailing newline.
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
