package cn.xuhao.android.lib.http.model;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * Request headers, name to value, in the order they were put.
 */
public class HttpHeaders implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Insertion order is the order the headers are sent in; replacing a value keeps the name's
     * first position.
     */
    public LinkedHashMap<String, String> headersMap;

    public HttpHeaders() {
        headersMap = new LinkedHashMap<>();
    }

    /**
     * Sets the header, replacing an earlier value of the same name; a null name or value is not
     * put.
     */
    public void put(String key, String value) {
        if (key != null && value != null) {
            headersMap.put(key, value);
        }
    }

    /**
     * Puts every header of the other set, replacing those of the same name.
     */
    public void put(HttpHeaders headers) {
        // A null or empty set leaves this one unchanged.
        if (headers != null && headers.headersMap != null && !headers.headersMap.isEmpty()) {
            headersMap.putAll(headers.headersMap);
        }
    }

    @Override
    public String toString() {
        return "HttpHeaders{" + "headersMap=" + headersMap + '}';
    }
}
