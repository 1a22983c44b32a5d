package cn.xuhao.android.lib.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import org.json.JSONArray;

/**
 * JSON helpers over one shared Gson.
 */
public class JsonUtils {

    /**
     * A Gson instance is thread-safe, so one is shared by all callers.
     */
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> classOfT) {
        // Null or empty text gives null rather than an object.
        return GSON.fromJson(json, classOfT);
    }

    public static <T> T fromJson(JsonElement json, Class<T> classOfT) {
        return GSON.fromJson(json, classOfT);
    }

    public static String toJson(Object src) {
        return GSON.toJson(src);
    }

    public static JSONArray toJsonArray(int[] values) {
        JSONArray array = new JSONArray();
        for (int value : values) {
            array.put(value);
        }
        return array;
    }

    /**
     * Normalises JSON text to its compact form; empty text becomes "{}" and text that is not JSON
     * is returned unchanged.
     */
    public static String formatJson(String json) {
        // Null and "" both give "{}".
        if (TextUtils.isEmpty(json)) {
            return "{}";
        }
        try {
            // toJson prints without indentation, so parsing and printing removes the whitespace
            // between tokens.
            return GSON.toJson(new JsonParser().parse(json));
        } catch (JsonParseException e) {
            // Text the parser rejects is passed back as given, never as an exception.
            return json;
        }
    }

    /** Message for a body that could not be parsed: the cause followed by the body text. */
    public static String buildErrorMessage(String body, Exception e) {
        // An exception's toString gives its class name followed by its message.
        return "parse error: " + e + "\nbody: " + body;
    }

    /** Same as {@link #buildErrorMessage(String, Exception)}. */
    public static String formatError(String body, Exception e) {
        return buildErrorMessage(body, e);
    }
}
