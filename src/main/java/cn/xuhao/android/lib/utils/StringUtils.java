package cn.xuhao.android.lib.utils;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

/**
 * Text formatting for logs.
 */
public class StringUtils {

    /** JSON text pretty-printed; other text unchanged, null as "null". */
    public static String format(String text) {
        // This check must come first. A null string would make the parser throw a
        // NullPointerException, which the catch below does not handle.
        if (text == null) {
            return "null";
        }
        // A new Gson is built on every call. HTML escaping is off, so characters such as < and &
        // print as they are.
        try {
            return new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create()
                    .toJson(new JsonParser().parse(text));
        } catch (JsonParseException e) {
            return text;
        }
    }
}
