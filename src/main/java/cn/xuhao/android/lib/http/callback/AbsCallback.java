package cn.xuhao.android.lib.http.callback;

import android.support.annotation.Nullable;

import cn.xuhao.android.lib.http.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The result of a request sent with execute(callback). In order: {@link #onBefore} on the main
 * thread before the request is built; {@link #convertSuccess} on okhttp's worker thread for every
 * HTTP response; then on the main thread either {@link #onSuccess} with the converted result or,
 * when the request failed or convertSuccess threw, {@link #onError}; last {@link #onAfter} with
 * the result (null after an error) and the exception (null after a success).
 */
public abstract class AbsCallback<T> {

    /** Before the request is built and sent; may change its parameters and headers. */
    public void onBefore(BaseRequest request) {
    }

    /** The result for this response; runs on the worker thread. */
    public abstract T convertSuccess(Response response) throws Exception;

    /**
     * Main thread, only after convertSuccess returned without throwing; t may be null, as
     * BitmapCallback gives null for data that is not an image.
     */
    public abstract void onSuccess(T t, Call call, Response response);

    /**
     * @param response null when no response came (network failure)
     */
    public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
    }

    /**
     * Runs in the same main-thread task right after onSuccess or onError.
     */
    public void onAfter(@Nullable T t, @Nullable Exception e) {
    }

    /**
     * Download progress on the main thread (reported by {@link FileCallback}).
     *
     * @param progress     0 to 1
     * @param networkSpeed bytes per second
     */
    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }
}
