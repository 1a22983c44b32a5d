/*
 * Turns JSON text or a stream into an object of a given type, using one shared Gson instance.
 */
package cn.xuhao.android.lib.http.utils;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * JSON to object conversion for the response callbacks (Gson).
 */
public class Convert {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Type type) throws JsonIOException, JsonSyntaxException {
        return GSON.fromJson(json, type);
    }

    public static <T> T fromJson(Reader reader, Type type) throws JsonIOException, JsonSyntaxException {
        // Going through a JsonReader skips Gson's check that the whole input was consumed, so any
        // data after the first value is ignored.
        return GSON.fromJson(new JsonReader(reader), type);
    }
}
