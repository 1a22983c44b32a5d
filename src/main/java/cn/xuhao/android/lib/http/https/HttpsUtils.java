/*
 * Builds a TLS socket factory backed by the platform's default X509 trust manager, and returns the
 * pair that OkHttpClient.Builder needs.
 */
package cn.xuhao.android.lib.http.https;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS settings for an OkHttpClient.Builder.sslSocketFactory(factory, trustManager).
 */
public class HttpsUtils {

    public static class SSLParams {
        public SSLSocketFactory sSLSocketFactory;
        public X509TrustManager trustManager;
    }

    /**
     * A socket factory and trust manager that trust the platform's certificate authorities.
     */
    public static SSLParams getSslSocketFactory() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default certificate authorities.
            factory.init((KeyStore) null);
            X509TrustManager trustManager = null;
            // The first X509TrustManager is used; the same instance goes into the context and into
            // SSLParams, so okhttp validates with what the socket factory uses.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) manager;
                    break;
                }
            }
            if (trustManager == null) {
                throw new IllegalStateException("no X509TrustManager");
            }
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered; a null SecureRandom selects
            // the default source.
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            SSLParams params = new SSLParams();
            params.sSLSocketFactory = sslContext.getSocketFactory();
            params.trustManager = trustManager;
            return params;
        } catch (GeneralSecurityException e) {
            // Checked security exceptions are rethrown unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
