package cn.xuhao.android.lib.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Text codecs of the push channel.
 */
public class CodecUtil {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /** Decodes Base64 text to the UTF-8 string it carries. */
    public static String decode(String base64) {
        // DEFAULT accepts line breaks; malformed Base64 throws IllegalArgumentException.
        return new String(Base64.decode(base64, Base64.DEFAULT), UTF_8);
    }
}
