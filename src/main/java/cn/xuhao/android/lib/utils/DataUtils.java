package cn.xuhao.android.lib.utils;

/**
 * Data display helpers.
 */
public class DataUtils {

    /** Payload text for a log line; see {@link StringUtils#format(String)}. */
    public static String toReadableString(String data) {
        // Delegates unchanged, so null handling is that of StringUtils.format.
        return StringUtils.format(data);
    }
}
