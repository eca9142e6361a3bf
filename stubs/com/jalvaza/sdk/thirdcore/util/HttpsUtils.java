// Stand-in for the SDK's own thirdcore.util.HttpsUtils; only its SslConfigCallback is used.
package com.jalvaza.sdk.thirdcore.util;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

/**
 * HTTPS helpers.
 */
public class HttpsUtils {
    /**
     * Receives the socket factory and trust manager once an SSL setup is done, e.g. to hand them to
     * an OkHttpClient.Builder's sslSocketFactory.
     */
    public interface SslConfigCallback {
        void onSslConfigured(SSLSocketFactory sslSocketFactory, X509TrustManager trustManager);
    }
}
