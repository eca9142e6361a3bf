/*
 * Sets up TLS that trusts one certificate read from the app's assets. The certificate is placed
 * alone in a fresh keystore whose trust managers back an SSLContext. The callback gets that
 * context's socket factory and an X509TrustManager whose server check requires each chain
 * certificate to be currently valid and signed with the bundled key. On any checked exception the
 * trace is printed and the callback is never called.
 */
package com.jalvaza.sdk.ssl;

import android.content.Context;

import com.jalvaza.sdk.thirdcore.util.HttpsUtils.SslConfigCallback;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslHelper {
    /**
     * callback must not be null: it is only touched after setup, and its NullPointerException is
     * not caught here.
     */
    public static void configureSsl(Context c, String assetsCrtPath, SslConfigCallback callback) {
        try {
            // Load the CA certificate from the assets
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            // A missing assetsCrtPath makes open throw IOException, which the outer handler
            // catches.
            InputStream caInput = new BufferedInputStream(c.getAssets().open(assetsCrtPath));
            // Final so the anonymous trust manager below can capture it for signature checks.
            final Certificate serverCertificate;
            try {
                serverCertificate = cf.generateCertificate(caInput);
            } finally {
                // Closing in finally releases the asset stream even when parsing throws.
                caInput.close();
            }

            // Create a KeyStore containing our trusted CAs
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with nulls creates an empty keystore; without a load, setCertificateEntry
            // throws KeyStoreException.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", serverCertificate);

            // Create a TrustManager that trusts the CAs in our KeyStore
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);

            // Create an SSLContext that uses our TrustManager
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers and random let the installed providers and the default
            // SecureRandom fill in.
            context.init(null, tmf.getTrustManagers(), null);

            // The socket factory checks servers through tmf's managers; the X509TrustManager given
            // alongside is a separate object with the checks below.
            callback.onSslConfigured(context.getSocketFactory(), new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] certificates, String authType) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
                    // The loop stops at the first failing certificate: with three certificates
                    // where the second fails, the third is never checked.
                    for (X509Certificate cert : certificates) {
                        cert.checkValidity();

                        // Each certificate must be signed with the public key of the bundled certificate
                        try {
                            // Each verify failure below is rewrapped as CertificateException, the
                            // only checked type checkServerTrusted may throw.
                            cert.verify(serverCertificate.getPublicKey());
                        } catch (NoSuchAlgorithmException e) {
                            throw new CertificateException(e);
                        } catch (InvalidKeyException e) {
                            throw new CertificateException(e);
                        } catch (NoSuchProviderException e) {
                            throw new CertificateException(e);
                        } catch (SignatureException e) {
                            throw new CertificateException(e);
                        }
                    }
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            });
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }

    }
}
