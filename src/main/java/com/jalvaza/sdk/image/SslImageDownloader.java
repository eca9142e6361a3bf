/*
 * An image downloader for Universal Image Loader that opens each URL with HttpURLConnection and
 * applies the base class's connect and read timeouts. For HTTPS it adds a socket factory from a
 * TLS context built with platform defaults. It also adds a hostname check that simply delegates to
 * the platform's default verifier. The factory is built once in the constructor and shared by
 * every connection this downloader opens.
 */
package com.jalvaza.sdk.image;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

public class SslImageDownloader extends BaseImageDownloader {
    private SSLSocketFactory sslSocketFactory;

    public SslImageDownloader(Context context) {
        super(context);
        // Built here once, so each download reuses one factory instead of creating a TLS context
        // per image.
        this.sslSocketFactory = this.createSslContext().getSocketFactory();
    }

    public SslImageDownloader(Context context, int connectTimeout, int readTimeout) {
        // Same setup, but with explicit timeouts in milliseconds, which getStreamFromNetwork
        // copies onto each connection.
        super(context, connectTimeout, readTimeout);
        this.sslSocketFactory = this.createSslContext().getSocketFactory();
    }

    @Override
    protected InputStream getStreamFromNetwork(String url, Object extra) throws IOException, MalformedURLException {
        HttpURLConnection conn = (HttpURLConnection)(new URL(url)).openConnection();
        conn.setConnectTimeout(super.connectTimeout);
        conn.setReadTimeout(super.readTimeout);
        // Only HTTPS connections get the factory and verifier; plain HTTP URLs are opened
        // unchanged.
        if(conn instanceof HttpsURLConnection) {
            ((HttpsURLConnection)conn).setSSLSocketFactory(this.sslSocketFactory);
            ((HttpsURLConnection)conn).setHostnameVerifier(this.hostnameVerifier);
        }

        // getInputStream sends the request, so connection and HTTP errors surface here as
        // IOException. The stream is wrapped in a 32768-byte buffer.
        return new BufferedInputStream(conn.getInputStream(), 32768);
    }

    /**
     * Any hostname accepted by the platform default verifier passes; anything it rejects fails the
     * handshake.
     */
    final HostnameVerifier hostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    public SSLContext createSslContext() {
        // Uses the platform's default key and trust managers
        SSLContext sslContext = null;
        try {
            // Exceptions are printed and swallowed. The return in finally yields null if
            // getInstance failed, or the context as it stands if init failed.
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, null);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }finally {
            return sslContext;
        }

    }
}
