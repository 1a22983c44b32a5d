/*
 * Reads the whole body into memory as bytes; the response is closed even when reading throws.
 */
package cn.xuhao.android.lib.http.callback;

import okhttp3.Response;

/**
 * The response body as bytes.
 */
public abstract class ByteCallback extends AbsCallback<byte[]> {

    @Override
    public byte[] convertSuccess(Response response) throws Exception {
        try {
            return response.body().bytes();
        } finally {
            response.close();
        }
    }
}
