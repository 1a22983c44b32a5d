/*
 * Inspects each HTTP response for a JSON returnCode of -100 and, when it finds one, tells
 * LoginManager that the token is out of date, then returns a response with the same content. Only
 * bodies whose media type passes isPlaintext are read; others pass through untouched. Reading a
 * body consumes it, so the text is kept and a fresh body is built from it.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.login;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

public class TokenInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response originalResponse = chain.proceed(request);
        Response response = originalResponse.newBuilder().build();
        if (HttpHeaders.hasBody(response)) {
            ResponseBody responseBody = response.body();
            if (isPlaintext(responseBody.contentType())) {
                // string() reads and closes the stream, so from here on the only copy of the
                // content is body.
                String body = responseBody.string();
                try {
                    JsonParser parser = new JsonParser();
                    JsonElement jsonElement = parser.parse(body);

                    if (null != jsonElement && !(jsonElement instanceof JsonNull)) {
                        // getAsJsonObject throws IllegalStateException on a top-level array or
                        // primitive; it is caught below and the body passes through.
                        JsonObject jsonObject = jsonElement.getAsJsonObject();
                        if (jsonObject != null) {
                            JsonElement jsonElementRetCode = jsonObject.get("returnCode");
                            // getAsInt throws on a non-numeric or null returnCode; that is
                            // caught below as well.
                            if (jsonElementRetCode != null && jsonElementRetCode.getAsInt() == -100) {
                                // The response is still returned to the caller after this notice;
                                // nothing here cancels or retries the request.
                                LoginManager.notifyTokenOutOfDate();
                            }
                        }
                    }
                } catch (JsonSyntaxException | IllegalStateException | NumberFormatException
                        | UnsupportedOperationException e) {
                }

                // Rebuilds the body from the saved text with the same content type so that
                // downstream readers can still read it; this line is also reached when parsing
                // failed.
                ResponseBody newResponseBody = ResponseBody.create(responseBody.contentType(), body);
                return response.newBuilder().body(newResponseBody).build();
            } else {
                return response;
            }
        }
        return response;

    }

    private boolean isPlaintext(MediaType mediaType) {
        boolean result = false;
        if (mediaType != null) {
            if (mediaType.type() != null && mediaType.type().equals("text")) {
                return true;
            }
            String subtype = mediaType.subtype();
            if (subtype != null) {
                subtype = subtype.toLowerCase();
                result = subtype.contains("x-www-form-urlencoded") ||
                        subtype.contains("json") ||
                        subtype.contains("xml") ||
                        subtype.contains("html");
            }
        }
        return result;
    }
}
