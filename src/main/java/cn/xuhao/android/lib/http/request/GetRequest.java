/*
 * Builds an OkHttp GET from the URL and parameters gathered by the chained setters of the base
 * request. Each setter only delegates to the base and returns this type, so a chain keeps its
 * type. When the request is built, only the text parameters are used: they are appended to the
 * URL's query, and no body is sent.
 */
package cn.xuhao.android.lib.http.request;

import java.io.File;
import java.util.Map;

import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.utils.HttpUtils;

import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * A GET: the text parameters go into the URL's query.
 *
 * @param <T> the result type the caller expects
 */
public class GetRequest<T> extends BaseRequest<GetRequest> {

    /**
     * The URL may already carry a query; the parameters are added after it when the request is
     * built.
     */
    public GetRequest(String url) {
        super(url);
    }

    // The setters are declared again so that they give this type also when called on a raw
    // GetRequest (the callers chain them on raw requests).

    @Override
    public GetRequest tag(Object tag) {
        return super.tag(tag);
    }

    @Override
    public GetRequest readTimeOut(long readTimeOut) {
        return super.readTimeOut(readTimeOut);
    }

    @Override
    public GetRequest writeTimeOut(long writeTimeOut) {
        return super.writeTimeOut(writeTimeOut);
    }

    @Override
    public GetRequest connTimeOut(long connTimeOut) {
        return super.connTimeOut(connTimeOut);
    }

    @Override
    public GetRequest addInterceptor(Interceptor interceptor) {
        return super.addInterceptor(interceptor);
    }

    @Override
    public GetRequest params(HttpParams params) {
        return super.params(params);
    }

    @Override
    public GetRequest params(Map<String, String> params, boolean... isReplace) {
        return super.params(params, isReplace);
    }

    @Override
    public GetRequest params(String key, String value, boolean... isReplace) {
        return super.params(key, value, isReplace);
    }

    @Override
    public GetRequest params(String key, int value, boolean... isReplace) {
        return super.params(key, value, isReplace);
    }

    @Override
    public GetRequest params(String key, long value, boolean... isReplace) {
        return super.params(key, value, isReplace);
    }

    @Override
    public GetRequest params(String key, float value, boolean... isReplace) {
        return super.params(key, value, isReplace);
    }

    @Override
    public GetRequest params(String key, double value, boolean... isReplace) {
        return super.params(key, value, isReplace);
    }

    @Override
    public GetRequest params(String key, char value, boolean... isReplace) {
        return super.params(key, value, isReplace);
    }

    @Override
    public GetRequest params(String key, boolean value, boolean... isReplace) {
        return super.params(key, value, isReplace);
    }

    @Override
    public GetRequest params(String key, File file) {
        return super.params(key, file);
    }

    @Override
    public Request generateRequest() {
        return requestBuilder()
                .url(HttpUtils.createUrlFromParams(url, params.urlParamsMap))
                .get()
                .build();
    }
}
