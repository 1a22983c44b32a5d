/*
 * Maps an already parsed Gson tree onto an object of the requested class, through the shared Gson
 * of JsonUtils.
 */
package cn.xuhao.android.lib.util;

import com.google.gson.JsonElement;

import cn.xuhao.android.lib.utils.JsonUtils;

/**
 * Gson parsing; see {@link JsonUtils}.
 */
public class JsonUtil {

    public static <T> T fromJson(JsonElement json, Class<T> classOfT) {
        return JsonUtils.fromJson(json, classOfT);
    }
}
