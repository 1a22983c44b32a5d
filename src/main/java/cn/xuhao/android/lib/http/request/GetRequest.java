package cn.xuhao.android.lib.http.request;

import cn.xuhao.android.lib.http.utils.HttpUtils;

import okhttp3.Request;

/**
 * A GET: the text parameters go into the URL's query.
 *
 * @param <T> the result type the caller expects
 */
public class GetRequest<T> extends BaseRequest<GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    public Request generateRequest() {
        return requestBuilder()
                .url(HttpUtils.createUrlFromParams(url, params.urlParamsMap))
                .get()
                .build();
    }
}
