package cn.xuhao.android.lib.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONObject built from a server answer's text.
 */
public class ExtendedJSONObject extends JSONObject {

    /**
     * Throws JSONException when the text is not a JSON object.
     */
    public ExtendedJSONObject(String json) throws JSONException {
        super(json);
    }
}
