/*
 * An okhttp interceptor that writes each request and its response to a java.util.logging Logger
 * and passes the request on unchanged. intercept logs the request, times the rest of the chain,
 * then logs the response or the failure. printLevel selects lines only, lines plus headers, or
 * those plus text bodies, and colorLevel is the log level every line is written at. Bodies are
 * printed only for text-like media types, and the response body is read through a peek copy.
 */
package cn.xuhao.android.lib.http.interceptor;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * Logs each request and its response through java.util.logging under the given tag. The print
 * level decides how much is logged; the color level is the logging level the lines are written
 * at.
 */
public class HttpLoggingInterceptor implements Interceptor {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /** Bodies longer than this are not printed. */
    private static final long MAX_BODY = 1024 * 1024;

    public enum Level {
        /** nothing */
        NONE,
        /** request and response lines */
        BASIC,
        /** lines and headers */
        HEADERS,
        /** lines, headers and text bodies */
        BODY
    }

    /**
     * Volatile because it may be changed from any thread while okhttp worker threads run
     * intercept.
     */
    private volatile Level printLevel = Level.NONE;
    /**
     * Fully qualified because the nested Level enum shadows the imported java.util.logging.Level
     * within this class.
     */
    private java.util.logging.Level colorLevel = java.util.logging.Level.INFO;
    private final Logger logger;

    public HttpLoggingInterceptor(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void setPrintLevel(Level level) {
        printLevel = level;
    }

    public void setColorLevel(java.util.logging.Level level) {
        colorLevel = level;
    }

    private void log(String message) {
        logger.log(colorLevel, message);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (printLevel == Level.NONE) {
            return chain.proceed(request);
        }
        logRequest(request);
        long start = System.nanoTime();
        Response response;
        // A failure is logged and rethrown, so the caller still sees the IOException.
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            log("<-- HTTP FAILED: " + e);
            throw e;
        }
        // The time covers every later interceptor, the network exchange and the arrival of the
        // response headers, but not the reading of the body.
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        logResponse(response, tookMs);
        return response;
    }

    private void logRequest(Request request) throws IOException {
        boolean logHeaders = printLevel == Level.HEADERS || printLevel == Level.BODY;
        RequestBody body = request.body();
        log("--> " + request.method() + ' ' + request.url());
        if (logHeaders) {
            if (body != null && body.contentType() != null) {
                log("\tContent-Type: " + body.contentType());
            }
            logHeaders(request.headers());
        }
        if (printLevel == Level.BODY && body != null && isText(body.contentType())) {
            Buffer buffer = new Buffer();
            // writeTo serialises the body into a separate buffer just for printing; the chain
            // still sends the request itself afterwards.
            body.writeTo(buffer);
            log("\tbody:" + buffer.readString(charset(body.contentType())));
        }
        log("--> END " + request.method());
    }

    private void logResponse(Response response, long tookMs) throws IOException {
        boolean logHeaders = printLevel == Level.HEADERS || printLevel == Level.BODY;
        log("<-- " + response.code() + ' ' + response.message() + ' ' + response.request().url()
                + " (" + tookMs + "ms)");
        if (logHeaders) {
            logHeaders(response.headers());
        }
        ResponseBody body = response.body();
        // Only text types are printed, and at most MAX_BODY bytes of them are peeked.
        if (printLevel == Level.BODY && body != null && isText(body.contentType())) {
            // peekBody leaves the body for the callback to read
            log("\tbody:" + response.peekBody(MAX_BODY).string());
        }
        log("<-- END HTTP");
    }

    private void logHeaders(Headers headers) {
        for (int i = 0, count = headers.size(); i < count; i++) {
            log("\t" + headers.name(i) + ": " + headers.value(i));
        }
    }

    private static Charset charset(MediaType contentType) {
        // Uses the charset parameter of the content type, e.g. text/plain; charset=ISO-8859-1, and
        // UTF-8 otherwise.
        Charset charset = contentType != null ? contentType.charset(UTF8) : UTF8;
        return charset == null ? UTF8 : charset;
    }

    private static boolean isText(MediaType mediaType) {
        if (mediaType == null) return false;
        if ("text".equals(mediaType.type())) return true;
        // Example: application/json; charset=utf-8 has subtype json and is printed; image/png
        // matches nothing and is skipped.
        String subtype = mediaType.subtype().toLowerCase();
        return subtype.contains("x-www-form-urlencoded") || subtype.contains("json")
                || subtype.contains("xml") || subtype.contains("html");
    }
}
