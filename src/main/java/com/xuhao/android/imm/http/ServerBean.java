/*
 * Serializable server-address reply holding a code, a timestamp and a nested Data with the server
 * string, with toString methods that nest for logging.
 */
package com.xuhao.android.imm.http;

import java.io.Serializable;

/**
 * Desc: 服务器bean。
 *
 */
public class ServerBean implements Serializable {
    public int code;
    public long time;
    /**
     * toString below prints "null" when the data field is absent.
     */
    public Data data;

    public static class Data {
        public String server;

        @Override
        public String toString() {
            return "Data{" +
                    "server='" + server + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        // String concatenation calls Data.toString, e.g. code 0, time 5, server "x" gives
        // ServerBean{code=0, time=5, data=Data{server='x'}}.
        return "ServerBean{" +
                "code=" + code +
                ", time=" + time +
                ", data=" + data +
                '}';
    }
}
