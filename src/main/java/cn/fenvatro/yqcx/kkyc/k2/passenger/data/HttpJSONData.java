package cn.fenvatro.yqcx.kkyc.k2.passenger.data;

import org.json.JSONObject;

/**
 * A server answer kept as JSON: status is the body's returnCode (or the HTTP status when there is
 * no body), result the whole body.
 */
public class HttpJSONData {
    /**
     * Either the body's returnCode or the HTTP status, and 0 until set. result stays null until
     * set.
     */
    private int status;
    private JSONObject result;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public JSONObject getResult() {
        return result;
    }

    public void setResult(JSONObject result) {
        this.result = result;
    }
}
