/*
 * Downloads a certificate over HTTPS on a background thread and reports the bytes or an error to a
 * listener on the caller's looper. performDownload opens the connection with a host check from
 * getPkiHostnameVerifier and a socket factory from getSSLSocketFactoryPinning. That factory's
 * trust manager first asks the platform default trust manager and falls back to validateChain if
 * the default rejects the chain or is unavailable. validateChain accepts a chain only when a
 * certificate's public-key SHA-256 pin appears in Config.Certificates.VALID_PINS. The default
 * trust manager is looked up once and shared by every trust manager the class builds.
 */
package com.obreno.cd2.careasyapps.certificates;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.obreno.cd2.careasyapps.CeaError;
import com.obreno.cd2.careasyapps.CeaLogger;
import com.obreno.cd2.careasyapps.Config;
import com.obreno.cd2.careasyapps.IBasicCallbackListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class DownloaderCertificates {

    /**
     * Resolved once at class load; it is null when no X509 trust manager is found or the lookup
     * throws, and the trust managers below check for that.
     */
    private static final X509TrustManager defaultTrustManager = getDefaultTrustManager();

    private static final int BUFFER_SIZE = 4096;

    private static X509TrustManager getDefaultTrustManager() {
        try {
            // Initialising with a null KeyStore loads the platform's default trusted certificates.
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);

            // Returns the first X509 trust manager the factory offers.
            for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
            return null;
        } catch (Exception e) {
            CeaLogger.v("Exception getDefaultTrustManager: " + e.toString());
            return null;
        }
    }

    public static void performDownload(String strUrl, IBasicCallbackListener listener) {
        // Callbacks are posted to the calling thread's looper when it has one, otherwise to the
        // main looper, so the listener never runs on the download thread.
        Looper looper = Looper.myLooper();
        if (looper == null)
            looper = Looper.getMainLooper();
        Handler handler = new Handler(looper);
        new Thread(() -> {
            Map<String, Object> result = new HashMap<>();
            try {
                URL url = new URL(strUrl);
                CeaLogger.v("url: " + strUrl);
                HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
                // no-cache asks intermediaries for a fresh copy rather than a stored response.
                connection.addRequestProperty("Cache-Control", "no-cache");
                connection.setSSLSocketFactory(getSSLSocketFactory());
                connection.setHostnameVerifier(getPkiHostnameVerifier());
                int responseCode = connection.getResponseCode();

                // Only status 200 counts as success; the body is then read in 4096-byte chunks
                // until end of stream.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = connection.getInputStream();
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    byte[] buf = new byte[BUFFER_SIZE];
                    int len = 0;
                    while ((len = inputStream.read(buf)) != -1) {
                        byteArrayOutputStream.write(buf, 0, len);
                    }
                    byteArrayOutputStream.flush();
                    inputStream.close();

                    CeaLogger.v("performDownload: certificate downloaded");
                    byte[] downloadedCRL = byteArrayOutputStream.toByteArray();
                    CeaLogger.v("performDownload: downloadedCRL size: " + downloadedCRL.length);

                    // The listener receives a map in which resultCode is 200 and certificate holds
                    // the raw body bytes.
                    result.put("resultCode", HttpURLConnection.HTTP_OK);
                    result.put("certificate", downloadedCRL);

                    handler.post(() -> listener.result(result));
                } else {
                    CeaLogger.v("performDownload: bad connection (" + responseCode + ") for URL: " + strUrl);
                    // Statuses 403 and 404 map to error 451 (certificate unavailable), and every
                    // other non-200 status maps to 450; for example, a 500 response gives 450.
                    if (responseCode == HttpURLConnection.HTTP_FORBIDDEN || responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
                        handler.post(() -> listener.error(new CeaError(451, "Certificate Unavailable")));
                    } else {
                        handler.post(() -> listener.error(new CeaError(450, "Unable to download certificate")));
                    }
                }
            } catch (IOException e) {
                CeaLogger.v("performDownload: " + strUrl);
                CeaLogger.v(e, "performDownload: ");
                // Network failures, including a handshake that the trust manager rejects, arrive
                // here as IOException and are reported as error 450.
                handler.post(() -> listener.error(new CeaError(450)));
            }
        }).start();
    }

    private static HostnameVerifier getPkiHostnameVerifier() {
        // The host must be pki, optionally followed by .preprod and then optionally .nea, under
        // the fixed domain, and it must also pass the platform's default hostname check; both
        // conditions have to hold.
        return (hostname, session) -> hostname.matches("^pki(\\.preprod)?(\\.nea)?\\.certhost\\.example$")
                && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }

    private static SSLSocketFactory getSSLSocketFactory() {
        return getSSLSocketFactoryPinning();
    }

    private static SSLSocketFactory getSSLSocketFactoryPinning() {
        try {
            // The concatenation gives the protocol name TLSv1.2.
            SSLContext sslContext = SSLContext.getInstance("TLSv1" + ".2");
            sslContext.init(null,
                    new TrustManager[]{new X509TrustManager() {
                        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                            if (defaultTrustManager != null) {
                                try {
                                    defaultTrustManager.checkClientTrusted(
                                            chain,
                                            authType);
                                } catch (Exception e) {
                                    validateChain(chain);
                                }
                            } else {
                                validateChain(chain);
                            }
                        }

                        // Any exception from the default check, not only CertificateException,
                        // sends the chain to validateChain. A chain unknown to the platform can
                        // therefore still pass by matching a pin, and validateChain's exception is
                        // what rejects it.
                        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                            if (defaultTrustManager != null) {
                                try {
                                    defaultTrustManager.checkServerTrusted(
                                            chain,
                                            authType);
                                } catch (Exception e) {
                                    validateChain(chain);
                                }
                            } else {
                                validateChain(chain);
                            }
                        }

                        // An empty array means no issuers are advertised.
                        public X509Certificate[] getAcceptedIssuers() {
                            return new X509Certificate[0];
                        }
                    }},
                    new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            CeaLogger.v("Exception getSSLSocketFactoryPinning: " + e.toString());
            return null;
        }
    }

    /**
     * Walks the chain from index 0, taken as the peer certificate. Each certificate must be within
     * its validity period, and each certificate after the first must verify the signature of the
     * one before it. Example: for [leaf, intermediate, root], index 0 checks the leaf's validity
     * and pins it; index 1 checks the intermediate's validity and that it signed the leaf, then
     * pins it. The walk stops at the first pinned key, so certificates after it are not checked.
     */
    private static void validateChain(X509Certificate[] chain) throws CertificateException {
        StringBuilder peerCertificateChainInfo = new StringBuilder();

        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            for (int i = 0; i < chain.length; i++) {
                X509Certificate certificate = chain[i];
                certificate.checkValidity();
                if (i > 0) {
                    chain[i - 1].verify(certificate.getPublicKey());
                }
                byte[] publicKey = certificate.getPublicKey().getEncoded();
                md.update(publicKey, 0, publicKey.length);
                // digest() also resets md, so each pin covers only one certificate's encoded
                // public key.
                String pin = Base64.encodeToString(md.digest(), Base64.NO_WRAP);
                peerCertificateChainInfo.append("    sha256/").append(pin).append(" : ").append(certificate.getPublicKey().toString()).append("\n");

                if (Config.Certificates.VALID_PINS.contains(pin)) {
                    return;
                }
            }
        } catch (CertificateException e) {
            // Validity failures propagate unchanged; other security errors, such as a bad
            // signature or a missing algorithm, are wrapped in CertificateException.
            throw e;
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }

        // Reached only when no pin matched; the message lists each computed pin alongside its key.
        throw new CertificateException("Certificate pinning failure\n  Peer certificate chain:\n" + peerCertificateChainInfo);
    }

    /**
     * Builds a factory whose trust manager delegates only to the default trust manager, with no
     * pin fallback, and rejects every chain when that manager is null.
     */
    private static SSLSocketFactory getSSLSocketFactoryEmpty() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLSv1" + ".2");
            sslContext.init(null,
                    new TrustManager[]{new X509TrustManager() {
                        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                            CeaLogger.v("checkClientTrusted: ");
                            if (defaultTrustManager == null) {
                                throw new CertificateException("No default trust manager available");
                            }
                            defaultTrustManager.checkClientTrusted(chain, authType);
                        }

                        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                            CeaLogger.v("checkServerTrusted: ");
                            if (defaultTrustManager == null) {
                                throw new CertificateException("No default trust manager available");
                            }
                            defaultTrustManager.checkServerTrusted(chain, authType);
                        }

                        public X509Certificate[] getAcceptedIssuers() {
                            return new X509Certificate[0];
                        }
                    }},
                    new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            CeaLogger.v("Exception getSSLSocketFactoryAllCerts: " + e.toString());
            return null;
        }
    }
}
