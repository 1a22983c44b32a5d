package cn.xuhao.android.lib.http.request;

import java.util.List;
import java.util.Map;

import cn.xuhao.android.lib.http.model.HttpParams;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A POST: the text parameters are sent as a form; with files, or when {@link #isMultipart} is
 * set, as multipart form data.
 *
 * @param <T> the result type the caller expects
 */
public class PostRequest<T> extends BaseRequest<PostRequest<T>> {
    private boolean isMultipart = false;

    public PostRequest(String url) {
        super(url);
    }

    /** Sends the parameters as multipart form data even without files. */
    public PostRequest<T> isMultipart(boolean isMultipart) {
        this.isMultipart = isMultipart;
        return this;
    }

    @Override
    public Request generateRequest() {
        return requestBuilder().url(url).post(generateRequestBody()).build();
    }

    private RequestBody generateRequestBody() {
        if (params.fileParamsMap.isEmpty() && !isMultipart) {
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
                for (String value : entry.getValue()) {
                    builder.add(entry.getKey(), value);
                }
            }
            return builder.build();
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
            for (String value : entry.getValue()) {
                builder.addFormDataPart(entry.getKey(), value);
            }
        }
        for (Map.Entry<String, List<HttpParams.FileWrapper>> entry : params.fileParamsMap.entrySet()) {
            for (HttpParams.FileWrapper wrapper : entry.getValue()) {
                RequestBody fileBody = RequestBody.create(wrapper.contentType, wrapper.file);
                builder.addFormDataPart(entry.getKey(), wrapper.fileName, fileBody);
            }
        }
        return builder.build();
    }
}
