package cn.xuhao.android.lib.http.request;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.adapter.BaseCall;
import cn.xuhao.android.lib.http.callback.AbsCallback;
import cn.xuhao.android.lib.http.model.HttpHeaders;
import cn.xuhao.android.lib.http.model.HttpParams;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * A request being built: URL, parameters, headers, tag and per-request client settings. It starts
 * with a copy of PaxOk's common headers and parameters. {@link #execute(AbsCallback)} sends it
 * asynchronously; the okhttp request is built only after the callback's onBefore has run, so
 * onBefore may still change parameters and headers.
 *
 * @param <R> the concrete request type the setters return
 */
public abstract class BaseRequest<R extends BaseRequest> {
    protected String url;
    protected Object tag;
    /**
     * 0 means unset; any value of 0 or below leaves the client's timeout.
     */
    protected long readTimeOut;
    protected long writeTimeOut;
    protected long connectTimeout;
    /**
     * Initialised before the constructor body, which copies the common set into them.
     */
    protected HttpParams params = new HttpParams();
    protected HttpHeaders headers = new HttpHeaders();
    protected List<Interceptor> interceptors = new ArrayList<>();

    public BaseRequest(String url) {
        this.url = url;
        PaxOk paxOk = PaxOk.getInstance();
        // Copies, so puts on this request do not change the common set.
        params.put(paxOk.getCommonParams());
        headers.put(paxOk.getCommonHeaders());
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** Read timeout of this request in milliseconds; the client's when not set. */
    @SuppressWarnings("unchecked")
    public R readTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        return (R) this;
    }

    /** Write timeout of this request in milliseconds; the client's when not set. */
    @SuppressWarnings("unchecked")
    public R writeTimeOut(long writeTimeOut) {
        this.writeTimeOut = writeTimeOut;
        return (R) this;
    }

    /** Connect timeout of this request in milliseconds; the client's when not set. */
    @SuppressWarnings("unchecked")
    public R connTimeOut(long connTimeOut) {
        this.connectTimeout = connTimeOut;
        return (R) this;
    }

    /** An interceptor for this request only, run after the client's own. */
    @SuppressWarnings("unchecked")
    public R addInterceptor(Interceptor interceptor) {
        // Added to a client copy that is built when the request is sent.
        interceptors.add(interceptor);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(HttpParams params) {
        // Parameters of the same name are replaced.
        this.params.put(params);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(Map<String, String> params, boolean... isReplace) {
        this.params.put(params, isReplace);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, int value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, long value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, float value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, double value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, char value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, boolean value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    /** A file part (sent multipart by a POST). */
    @SuppressWarnings("unchecked")
    public R params(String key, File file) {
        params.put(key, file);
        return (R) this;
    }

    public HttpParams getParams() {
        return params;
    }

    public HttpHeaders getHeaders() {
        return headers;
    }

    /**
     * Sends the request on okhttp's dispatcher. The callback gets onBefore first (on the main
     * thread, before the request is built), convertSuccess on the worker thread, then onSuccess or
     * onError and last onAfter on the main thread.
     *
     * @return the call, which can be cancelled
     */
    public <T> BaseCall<T> execute(AbsCallback<T> callback) {
        // Each execute makes a new BaseCall, so sending the same request twice gives two
        // independent calls over the same parameters.
        BaseCall<T> call = new BaseCall<>(this);
        call.execute(callback);
        return call;
    }

    /**
     * The okhttp request for the current URL, parameters, headers and tag.
     */
    public abstract Request generateRequest();

    protected Request.Builder requestBuilder() {
        Request.Builder builder = new Request.Builder();
        Headers.Builder headerBuilder = new Headers.Builder();
        // Headers.Builder.add throws on illegal names or values; BaseCall reports that through
        // onError, since generateRequest runs inside its try.
        for (Map.Entry<String, String> entry : headers.headersMap.entrySet()) {
            headerBuilder.add(entry.getKey(), entry.getValue());
        }
        builder.headers(headerBuilder.build());
        // Set only when given, so an untagged request keeps okhttp's default tag.
        if (tag != null) builder.tag(tag);
        return builder;
    }

    /**
     * PaxOk's client, or a copy of it with this request's timeouts and interceptors.
     */
    public OkHttpClient getClient() {
        OkHttpClient client = PaxOk.getInstance().getOkHttpClient();
        // Without per-request settings the shared client is used as it is, and no copy is built.
        if (readTimeOut <= 0 && writeTimeOut <= 0 && connectTimeout <= 0 && interceptors.isEmpty()) {
            return client;
        }
        // newBuilder shares the connection pool and dispatcher, so cancelTag still finds calls
        // made on the copy.
        OkHttpClient.Builder builder = client.newBuilder();
        if (readTimeOut > 0) builder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
        if (writeTimeOut > 0) builder.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
        if (connectTimeout > 0) builder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
        for (Interceptor interceptor : interceptors) {
            // addInterceptor appends, so these run after the client's own application
            // interceptors.
            builder.addInterceptor(interceptor);
        }
        return builder.build();
    }
}
