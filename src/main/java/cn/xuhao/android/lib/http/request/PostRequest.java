/*
 * Builds an OkHttp POST to the URL, unchanged, with a body made from the collected parameters. The
 * setters delegate to the base and return this type so chains keep it. When the request is built,
 * generateRequestBody picks the encoding. With no files and no isMultipart flag it builds a
 * URL-encoded form. Otherwise it builds a multipart/form-data body with the text parts first, then
 * one part per file.
 */
package cn.xuhao.android.lib.http.request;

import java.io.File;
import java.util.List;
import java.util.Map;

import cn.xuhao.android.lib.http.model.HttpParams;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A POST: the text parameters are sent as a form; with files, or when {@link #isMultipart} is
 * set, as multipart form data.
 *
 * @param <T> the result type the caller expects
 */
public class PostRequest<T> extends BaseRequest<PostRequest> {
    /**
     * Read only when the body is built, so it can be set anywhere in the chain before
     * generateRequest.
     */
    private boolean isMultipart = false;

    public PostRequest(String url) {
        super(url);
    }

    /** Sends the parameters as multipart form data even without files. */
    public PostRequest isMultipart(boolean isMultipart) {
        this.isMultipart = isMultipart;
        return this;
    }

    // The setters are declared again so that they give this type also when called on a raw
    // PostRequest (the callers chain them on raw requests).

    @Override
    public PostRequest tag(Object tag) {
        return super.tag(tag);
    }

    @Override
    public PostRequest readTimeOut(long readTimeOut) {
        return super.readTimeOut(readTimeOut);
    }

    @Override
    public PostRequest writeTimeOut(long writeTimeOut) {
        return super.writeTimeOut(writeTimeOut);
    }

    @Override
    public PostRequest connTimeOut(long connTimeOut) {
        return super.connTimeOut(connTimeOut);
    }

    @Override
    public PostRequest addInterceptor(Interceptor interceptor) {
        return super.addInterceptor(interceptor);
    }

    @Override
    public PostRequest params(HttpParams params) {
        return super.params(params);
    }

    @Override
    public PostRequest params(Map<String, String> params, boolean... isReplace) {
        return super.params(params, isReplace);
    }

    @Override
    public PostRequest params(String key, String value, boolean... isReplace) {
        return super.params(key, value, isReplace);
    }

    @Override
    public PostRequest params(String key, int value, boolean... isReplace) {
        return super.params(key, value, isReplace);
    }

    @Override
    public PostRequest params(String key, long value, boolean... isReplace) {
        return super.params(key, value, isReplace);
    }

    @Override
    public PostRequest params(String key, float value, boolean... isReplace) {
        return super.params(key, value, isReplace);
    }

    @Override
    public PostRequest params(String key, double value, boolean... isReplace) {
        return super.params(key, value, isReplace);
    }

    @Override
    public PostRequest params(String key, char value, boolean... isReplace) {
        return super.params(key, value, isReplace);
    }

    @Override
    public PostRequest params(String key, boolean value, boolean... isReplace) {
        return super.params(key, value, isReplace);
    }

    @Override
    public PostRequest params(String key, File file) {
        return super.params(key, file);
    }

    @Override
    public Request generateRequest() {
        // The body is made anew on each call from the current params and flag.
        return requestBuilder().url(url).post(generateRequestBody()).build();
    }

    private RequestBody generateRequestBody() {
        // For example, {a:["1"]} with no files gives the form body "a=1". The same params after
        // isMultipart(true) give one multipart part named a. A file parameter forces multipart
        // even when the flag is false.
        if (params.fileParamsMap.isEmpty() && !isMultipart) {
            FormBody.Builder builder = new FormBody.Builder();
            // A key with several values is added once per value, in list order. With no params at
            // all, the form is empty.
            for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
                for (String value : entry.getValue()) {
                    builder.add(entry.getKey(), value);
                }
            }
            return builder.build();
        }
        // OkHttp's MultipartBody.Builder.build throws IllegalStateException when no part was
        // added. That happens here if isMultipart is set with no params and no files.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
            for (String value : entry.getValue()) {
                builder.addFormDataPart(entry.getKey(), value);
            }
        }
        // Files come after all text parts. Several files under one key become separate parts with
        // the same name.
        for (Map.Entry<String, List<HttpParams.FileWrapper>> entry : params.fileParamsMap.entrySet()) {
            for (HttpParams.FileWrapper wrapper : entry.getValue()) {
                // A File-backed body is read from disk when the request is written, not here. The
                // file must still exist when the call runs.
                RequestBody fileBody = RequestBody.create(wrapper.contentType, wrapper.file);
                builder.addFormDataPart(entry.getKey(), wrapper.fileName, fileBody);
            }
        }
        return builder.build();
    }
}
