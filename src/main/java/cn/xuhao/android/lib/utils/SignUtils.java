package cn.xuhao.android.lib.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request signature over the URL parameters.
 * <p>
 * The parameters are sorted by name and joined as {@code name=value&name=value} (a value that
 * is a list is joined with ","); the sign is the MD5 of that text, 32 upper-case hex digits.
 * No parameters give "".
 */
public class SignUtils {

    public static String sign(Map<String, ?> params) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts keys case-sensitively ("B" before "a"), and a null key throws
        // NullPointerException.
        for (Map.Entry<String, ?> entry : new TreeMap<String, Object>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Values are not URL-encoded; for example, {b=2, a=[1,3]} becomes "a=1,3&b=2", and a
            // null value becomes "null".
            sb.append(entry.getKey()).append('=').append(valueText(entry.getValue()));
        }
        return md5(sb.toString());
    }

    /** Same as {@link #sign(Map)}. */
    public static String createSign(Map<String, ?> params) {
        return sign(params);
    }

    private static String valueText(Object value) {
        if (value instanceof Collection) {
            StringBuilder sb = new StringBuilder();
            for (Object item : (Collection<?>) value) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                // Items are appended as text; a null item gives "null".
                sb.append(item);
            }
            return sb.toString();
        }
        return String.valueOf(value);
    }

    private static String md5(String text) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // %02X pads to two upper-case digits, so the byte 0x0A gives "0A".
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // every Java platform has MD5
            throw new IllegalStateException(e);
        }
    }
}
