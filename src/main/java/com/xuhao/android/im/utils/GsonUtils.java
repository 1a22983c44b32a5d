/*
 * Wraps Gson to parse JSON into one object or a typed list, and to write objects to JSON. Each
 * call builds a new Gson, and any exception is printed and turned into a null result.
 */
package com.xuhao.android.im.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class GsonUtils {

    /**
     * Json字符串解析为单个实体类对象
     */
    public static <T> T parseJsonWithGson(String jsonStr, Class<T> cls) {
        T t = null;
        try {
            Gson gson = new Gson();
            t = gson.fromJson(jsonStr, cls);
        } catch (Exception e) {
            // Malformed JSON lands here and yields null; a null or empty input string also yields
            // null.
            e.printStackTrace();
        }
        return t;
    }

    /**
     * Json字符串解析为泛型对应实体的list
     */
    public static <T> List<T> parseJsonArrayWithGson(String jsonStr, Class<T> cls) {
        List<T> t = null;
        try {
            Gson gson = new Gson();
            // The list type is built from cls at runtime, so elements are instances of cls.
            t = gson.fromJson(jsonStr, TypeToken.getParameterized(List.class, cls).getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * 将实体类转化为Json
     */
    public static String toJsonString(Object object) {
        String jsonStr = null;
        try {
            // Only fields marked @Expose are written, whereas both parse methods use a plain Gson
            // that reads every field.
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            jsonStr = gson.toJson(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

}
