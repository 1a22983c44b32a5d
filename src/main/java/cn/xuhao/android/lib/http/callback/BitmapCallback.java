package cn.xuhao.android.lib.http.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import okhttp3.Response;

/**
 * Decodes the response body as an image (null when it is not one).
 */
public abstract class BitmapCallback extends AbsCallback<Bitmap> {

    @Override
    public Bitmap convertSuccess(Response response) throws Exception {
        try {
            return BitmapFactory.decodeStream(response.body().byteStream());
        } finally {
            // Closed even when decoding throws.
            response.close();
        }
    }
}
