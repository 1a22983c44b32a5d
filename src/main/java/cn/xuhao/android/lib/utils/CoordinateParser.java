package cn.xuhao.android.lib.utils;

/**
 * Turns the numeric strings of server answers (coordinates, amounts, ids, epoch milliseconds,
 * seconds) into numbers without throwing. Unparsable or null text gives 0, except
 * {@link #convert2Int}, which gives -1.
 */
public class CoordinateParser {

    /** Value of {@link #convert2Int} for text that is not an integer. */
    public static final int INVALID_INT = -1;

    // ---- decimals: coordinates and amounts ----

    public static double parseDouble(String text) {
        try {
            // parseDouble trims spaces and accepts "NaN", "Infinity" and a trailing d or f; null
            // throws NullPointerException, which is caught below.
            return Double.parseDouble(text);
        } catch (Exception e) {
            // A real zero coordinate or amount gives the same 0.
            return 0;
        }
    }

    public static double toDouble(String text) {
        return parseDouble(text);
    }

    public static double convert2Double(String text) {
        return parseDouble(text);
    }

    public static double parseCoordinate(String text) {
        return parseDouble(text);
    }

    public static double parseAmount(String text) {
        return parseDouble(text);
    }

    // ---- integers ----

    public static int convert2Int(String text) {
        try {
            // Text such as "12.5", or a number beyond int range, gives -1, the same as a real -1.
            return Integer.parseInt(text);
        } catch (Exception e) {
            return INVALID_INT;
        }
    }

    // ---- longs: epoch milliseconds, seconds, minutes ----

    public static long parseLong(String text) {
        try {
            // Decimals such as "1.5e3", null, and values beyond long range all give 0.
            return Long.parseLong(text);
        } catch (Exception e) {
            return 0;
        }
    }

    public static long toLong(String text) {
        return parseLong(text);
    }

    public static long convert2Long(String text) {
        return parseLong(text);
    }

    public static long parseMillis(String text) {
        return parseLong(text);
    }

    public static long convert2Millis(String text) {
        return parseLong(text);
    }

    /**
     * Expects epoch digits; formatted date text such as "yyyy-MM-dd" gives 0.
     */
    public static long parseDate(String text) {
        return parseLong(text);
    }

    public static long parseDateToMillis(String text) {
        return parseLong(text);
    }

    public static long parseTime(String text) {
        return parseLong(text);
    }

    public static long parseSurplusSeconds(String text) {
        return parseLong(text);
    }
}
