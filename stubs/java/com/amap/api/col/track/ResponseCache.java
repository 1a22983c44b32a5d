// Stand-in for the AMap SDK's internal response cache: bodies kept in memory by key.
package com.amap.api.col.track;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ResponseCache {
    private static final Map<String, String> CACHE = new ConcurrentHashMap<>();

    public static void save(String key, String body, boolean overwrite) {
        if (key == null || body == null) {
            return;
        }
        if (overwrite || !CACHE.containsKey(key)) {
            CACHE.put(key, body);
        }
    }

    public static String get(String key) {
        return key == null ? null : CACHE.get(key);
    }
}
