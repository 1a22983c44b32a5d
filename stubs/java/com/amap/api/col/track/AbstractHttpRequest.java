// Stand-in for the AMap SDK's internal HTTP request base that com.amap.api.col.track extends.
// makeRequest() sends the request to the in-process replacement of AMap's track service
// (stub.map.TrackServer) instead of AMap's servers and parses the body it answers.
package com.amap.api.col.track;

import android.content.Context;

import java.util.Map;

import stub.map.TrackServer;

public abstract class AbstractHttpRequest<T, V> {
    protected Context context;
    protected T params;

    public AbstractHttpRequest(Context context, T params) {
        this.context = context;
        this.params = params;
    }

    public abstract String getUrl();

    public abstract byte[] getRequestBody();

    public abstract Map<String, String> getRequestParams();

    public abstract Map<String, String> getRequestHeaders();

    /** The result when nothing could be requested. */
    protected abstract V getEmptyResult();

    protected abstract V parseResponse(String body) throws TrackException;

    protected V parseResult(String body) throws TrackException {
        return parseResponse(body);
    }

    public boolean isSupported() {
        return true;
    }

    public V makeRequest() throws TrackException {
        if (!isSupported()) {
            return getEmptyResult();
        }
        String body = TrackServer.handle(getUrl(), getRequestHeaders(), getRequestBody());
        if (body == null) {
            throw new TrackException("http连接失败 - ConnectionException");
        }
        return parseResult(body);
    }
}
