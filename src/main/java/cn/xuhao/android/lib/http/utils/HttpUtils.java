package cn.xuhao.android.lib.http.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * URL helpers.
 */
public class HttpUtils {

    /**
     * Appends one query parameter to the URL ({@code ?} or {@code &} as the URL needs); the value is
     * URL-encoded, a null value is sent empty.
     */
    public static String addParam(String url, String key, String value) {
        StringBuilder sb = new StringBuilder(url);
        appendSeparator(sb);
        sb.append(key).append('=').append(encode(value));
        return sb.toString();
    }

    /**
     * The URL with every parameter of the map appended to its query, values URL-encoded.
     */
    public static String createUrlFromParams(String url, Map<String, List<String>> params) {
        // A null or empty map gives back the URL unchanged, without a trailing '?'.
        if (params == null || params.isEmpty()) return url;
        StringBuilder sb = new StringBuilder(url);
        for (Map.Entry<String, List<String>> entry : params.entrySet()) {
            for (String value : entry.getValue()) {
                appendSeparator(sb);
                sb.append(entry.getKey()).append('=').append(encode(value));
            }
        }
        return sb.toString();
    }

    private static void appendSeparator(StringBuilder sb) {
        // A bare URL gets '?'; nothing is added right after '?' or '&'; otherwise '&'. Example:
        // "h/p" becomes "h/p?", and "h/p?x=1" becomes "h/p?x=1&".
        int query = sb.indexOf("?");
        if (query < 0) {
            sb.append('?');
        } else if (query != sb.length() - 1 && sb.charAt(sb.length() - 1) != '&') {
            sb.append('&');
        }
    }

    private static String encode(String value) {
        // Null is sent as an empty value, e.g. "k=".
        if (value == null) return "";
        try {
            // Form encoding: "a b&c" becomes "a+b%26c".
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
