package cn.fenvatro.yqcx.kkyc.k2.taxi.impl;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends a request again, up to maxRetry more times, while it fails with an I/O error or an
 * unsuccessful HTTP status.
 */
public class RetryInterceptor implements Interceptor {
    private final int maxRetry;

    public RetryInterceptor(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        int retries = 0;
        while (true) {
            try {
                Response response = chain.proceed(request);
                // After maxRetry retries, the last response is returned even if it failed.
                // maxRetry 2 means at most 3 attempts.
                if (response.isSuccessful() || retries >= maxRetry) {
                    return response;
                }
                // A failed response is closed before the next attempt so its connection is
                // released.
                response.close();
            } catch (IOException e) {
                if (retries >= maxRetry) {
                    throw e;
                }
            }
            // The next attempt follows at once, with no delay.
            retries++;
        }
    }
}
