package app.core;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * ssl支持相关的功能工具类
 **/
public class SslUtils {
    /**
     * Holds a socket factory and the trust manager its TLS context was initialised with; pass the
     * two together.
     */
    public static class SslConfig {
        public SSLSocketFactory socketFactory;
        public X509TrustManager trustManager;
    }

    public static X509TrustManager TRUST_ALL_MANAGER = new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    };

    public static HostnameVerifier ALLOW_ALL_HOSTNAME_VERIFIER =
            new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            };

    /**
     * Returns the first X509TrustManager in the array, or null when there is none; tms must not be
     * null.
     */
    public static X509TrustManager findX509TrustManager(TrustManager[] tms) {
        for (TrustManager tm : tms) {
            if (tm instanceof X509TrustManager) {
                return (X509TrustManager) tm;
            }
        }
        return null;
    }

    /**
     * 解决服务器证书问题
     * The platform's trusted CAs check the server; a self-signed certificate needs
     * createConfigWithCertificates.
     */
    public static SslConfig createDefaultConfig() {
        return SslUtils.buildConfig(null, null, null);
    }

    /**
     * 解决服务器证书问题，考虑自签证书和专用CA证书
     *
     * @param bks           BKS key store holding the client key
     * @param pwd           key store password
     * @param trustManager  trust manager for the server certificates
     */
    public static SslConfig createConfigWithKeyAndTrust(InputStream bks, String pwd,
                                                        X509TrustManager trustManager) {
        // The given trustManager replaces the platform CAs. The client key is used only if both
        // bks and pwd load.
        return SslUtils.buildConfig(trustManager, bks, pwd);
    }

    /**
     * 解决服务器证书问题，考虑自签证书
     *
     * @param bks           BKS key store holding the client key
     * @param pwd           key store password
     * @param certificates  trusted certificates, closed after loading
     */
    public static SslConfig createConfigWithKeyAndCertificates(InputStream bks,
                                                               String pwd,
                                                               InputStream... certificates) {
        // The streams are closed after loading. If any certificate cannot be read, the platform
        // CAs check the server instead.
        return SslUtils.buildConfig(null, bks, pwd, certificates);
    }

    /**
     * 解决服务器证书问题，考虑专用CA证书
     *
     * @param trustManager trust manager for the server certificates
     */
    public static SslConfig createConfigWithTrust(X509TrustManager trustManager) {
        return SslUtils.buildConfig(trustManager, null, null);
    }

    /**
     * 解决服务器证书问题，考虑自签证书和CA证书
     *
     * @param certificates Build SslConfig from certificate file
     */
    public static SslConfig createConfigWithCertificates(InputStream... certificates) {
        return SslUtils.buildConfig(null, null, null, certificates);
    }

    /**
     * An explicit trustManager takes precedence over certificates, though the certificate streams
     * are still read and closed. Failures to load the key store or the certificates are printed
     * and swallowed, which leaves no client key or falls back to the platform CAs. Algorithm,
     * key-management and key-store errors from the context become AssertionError.
     */
    public static SslConfig buildConfig(X509TrustManager trustManager,
                                        InputStream bks,
                                        String pwd,
                                        InputStream... certificates) {
        SslConfig sslConfig = new SslConfig();
        try {
            // This is null when bks or pwd is missing or loading failed; SSLContext.init then
            // falls back to its default key managers.
            KeyManager[] keyManagers = createKeyManagers(bks, pwd);
            TrustManager[] trustManagers = createTrustManagers(certificates);
            if (trustManager == null) {
                if (trustManagers != null) {
                    trustManager = findX509TrustManager(trustManagers);
                } else {
                    // No trust manager and no certificates given (or none could be loaded): the
                    // platform's trusted CAs check the server, never TRUST_ALL_MANAGER.
                    TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    factory.init((KeyStore) null);
                    trustManager = findX509TrustManager(factory.getTrustManagers());
                }
            }
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // The single trust manager chosen above is the only one this context consults.
            sslContext.init(keyManagers, new TrustManager[]{trustManager} , null);
            sslConfig.socketFactory = sslContext.getSocketFactory();
            sslConfig.trustManager = trustManager;
            return sslConfig;
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        } catch (KeyManagementException e) {
            throw new AssertionError(e);
        } catch (KeyStoreException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Both bks and pwd are required. The same password opens the BKS store and recovers its keys,
     * so the two must match. Any failure returns null.
     */
    public static KeyManager[] createKeyManagers(InputStream bks, String pwd) {
        if (bks != null && pwd != null) {
            try {
                KeyStore clientKeyStore = KeyStore.getInstance("BKS");
                clientKeyStore.load(bks, pwd.toCharArray());
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(clientKeyStore, pwd.toCharArray());
                return kmf.getKeyManagers();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Each stream becomes one trusted certificate in an empty in-memory key store. A single
     * unreadable certificate makes the whole result null.
     */
    public static TrustManager[] createTrustManagers(InputStream... certificates) {
        if (certificates != null && certificates.length > 0) {
            try {
                CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // load(null) initialises an empty store; entries cannot be set before it.
                keyStore.load(null);
                int index = 0;
                for (InputStream certificate : certificates) {
                    // Aliases only need to be unique within this store, so the running index "0",
                    // "1", … is enough.
                    String certificateAlias = Integer.toString(index++);
                    keyStore.setCertificateEntry(certificateAlias, certificateFactory.generateCertificate(certificate));

                    try {
                        if (certificate != null) {
                            certificate.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // These trust managers trust only the given certificates; the platform CAs are not
                // included.
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init(keyStore);
                return trustManagerFactory.getTrustManagers();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }
}
