package cn.xuhao.android.lib.http;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import cn.xuhao.android.lib.http.model.HttpHeaders;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.GetRequest;
import cn.xuhao.android.lib.http.request.PostRequest;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * The app's HTTP entry point, a singleton over one OkHttpClient:
 * {@code PaxOk.getInstance().init(app).setOkHttpClient(client).addCommonHeaders(h).addCommonParams(p)}
 * once, then {@code PaxOk.get(url)} / {@code PaxOk.post(url)} build requests that start with a copy
 * of the common headers and parameters.
 */
public class PaxOk {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile PaxOk sInstance;

    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread first
     * made the singleton.
     */
    private final Handler mDelivery = new Handler(Looper.getMainLooper());
    /**
     * Read when each request is sent, so a request uses the client that is current at that moment.
     */
    private OkHttpClient mOkHttpClient = new OkHttpClient();
    private Application mContext;
    private final HttpParams mCommonParams = new HttpParams();
    private final HttpHeaders mCommonHeaders = new HttpHeaders();

    private PaxOk() {
    }

    public static PaxOk getInstance() {
        if (sInstance == null) {
            synchronized (PaxOk.class) {
                // Checked again under the lock, since another thread may have made the instance
                // after the first check.
                if (sInstance == null) {
                    sInstance = new PaxOk();
                }
            }
        }
        return sInstance;
    }

    public static <T> GetRequest<T> get(String url) {
        // Common headers and parameters are copied here; later addCommon calls do not reach this
        // request.
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public PaxOk init(Application app) {
        mContext = app;
        return this;
    }

    /**
     * The main-thread handler the callbacks are delivered on.
     */
    public Handler getDelivery() {
        return mDelivery;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public PaxOk setOkHttpClient(OkHttpClient okHttpClient) {
        mOkHttpClient = okHttpClient;
        return this;
    }

    /**
     * Adds to the common parameters (those of the same name are replaced).
     */
    public PaxOk addCommonParams(HttpParams commonParams) {
        mCommonParams.put(commonParams);
        return this;
    }

    public HttpParams getCommonParams() {
        return mCommonParams;
    }

    /**
     * Adds to the common headers (those of the same name are replaced).
     */
    public PaxOk addCommonHeaders(HttpHeaders commonHeaders) {
        mCommonHeaders.put(commonHeaders);
        return this;
    }

    public HttpHeaders getCommonHeaders() {
        return mCommonHeaders;
    }

    /**
     * Cancels every queued or running request made with this tag; their callbacks are not called.
     */
    public void cancelTag(Object tag) {
        // A null tag cancels nothing.
        if (tag == null) return;
        // Only calls on this client's dispatcher are found; per-request copies from getClient
        // share it.
        for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : mOkHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }
}
