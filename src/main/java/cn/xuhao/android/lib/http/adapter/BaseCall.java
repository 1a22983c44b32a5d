/*
 * Sends one request through okhttp and delivers its outcome to an AbsCallback on the main thread.
 * execute switches to the main thread to run onBefore, builds the okhttp call from the request and
 * enqueues it. The response is converted on okhttp's worker thread, and the result is posted back
 * through PaxOk's delivery handler. mCanceled and mRawCall are shared between the main thread,
 * worker threads and whoever calls cancel, so each stage checks cancellation again before it
 * touches the callback.
 */
package cn.xuhao.android.lib.http.adapter;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.callback.AbsCallback;
import cn.xuhao.android.lib.http.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * One sending of a request. After {@link #cancel()} (or PaxOk.cancelTag) the callback gets no
 * further call.
 */
public class BaseCall<T> {
    private final BaseRequest mRequest;
    private volatile boolean mCanceled;
    private volatile Call mRawCall;

    public BaseCall(BaseRequest request) {
        mRequest = request;
    }

    public void execute(final AbsCallback<T> callback) {
        // When execute is called on the main thread this runs at once, so onBefore has already run
        // when execute returns; on any other thread it runs later from the handler.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mCanceled) return;
                callback.onBefore(mRequest);
                // built after onBefore, which may have added parameters or headers
                try {
                    mRawCall = mRequest.getClient().newCall(mRequest.generateRequest());
                } catch (Exception e) {
                    // e.g. a malformed URL: reported like a failed request
                    sendFailResult(callback, null, null, e);
                    return;
                }
                // cancel() may run on another thread after the first check but before mRawCall was
                // set, when it found no raw call to cancel; this second check cancels it here
                // instead.
                if (mCanceled) {
                    mRawCall.cancel();
                    return;
                }
                mRawCall.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        sendFailResult(callback, call, null, e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // Closing releases the connection, and convertSuccess is skipped so a
                        // cancelled call does no conversion work.
                        if (isCanceled()) {
                            response.close();
                            return;
                        }
                        T data;
                        try {
                            data = callback.convertSuccess(response);
                        } catch (Exception e) {
                            sendFailResult(callback, call, response, e);
                            return;
                        }
                        sendSuccessResult(callback, data, call, response);
                    }
                });
            }
        });
    }

    public void cancel() {
        mCanceled = true;
        // Read once into a local so the null check and the cancel act on the same call while
        // execute may be assigning it.
        Call rawCall = mRawCall;
        if (rawCall != null) rawCall.cancel();
    }

    public boolean isCanceled() {
        Call rawCall = mRawCall;
        return mCanceled || (rawCall != null && rawCall.isCanceled());
    }

    private void sendSuccessResult(final AbsCallback<T> callback, final T data, final Call call, final Response response) {
        PaxOk.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                // Checked again on the main thread, so a cancel that comes after the worker
                // finished still suppresses onSuccess and onAfter.
                if (isCanceled()) return;
                callback.onSuccess(data, call, response);
                callback.onAfter(data, null);
            }
        });
    }

    private void sendFailResult(final AbsCallback<T> callback, final Call call, final Response response, final Exception e) {
        PaxOk.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (isCanceled()) return;
                callback.onError(call, response, e);
                callback.onAfter(null, e);
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            PaxOk.getInstance().getDelivery().post(runnable);
        }
    }
}
