/*
 * Builds SSLParams, a TLS socket factory paired with the trust manager it was made from. Every
 * public method passes its arguments to buildSslParams. That method loads optional client keys
 * from a BKS stream and optional trusted certificates from X.509 streams, picks one
 * X509TrustManager and initialises a TLS SSLContext with them. The trust manager is chosen in this
 * order: one passed by the caller, then the first X509 manager built from the certificates, then
 * the platform default held in trustAllManager, which is resolved once when the class loads.
 */
package com.bokecc.sskt.net;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpsUtils {

    /**
     * Holds the platform's default X509TrustManager, built from the system trust store at class
     * load. buildSslParams falls back to it, and OKHttpUtil reads it.
     */
    public static X509TrustManager trustAllManager = platformTrustManager();

    /**
     * Holds the platform's default hostname verifier, taken once at class load.
     */
    public static HostnameVerifier trustAllHostnames = HttpsURLConnection.getDefaultHostnameVerifier();

    /**
     * Passing a null KeyStore to init makes the factory use the system's default trusted
     * certificates. The first X509TrustManager it yields is returned, and having none is an
     * IllegalStateException.
     */
    private static X509TrustManager platformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            X509TrustManager manager = findX509TrustManager(factory.getTrustManagers());
            if (manager == null) {
                throw new IllegalStateException("No X509TrustManager available");
            }
            return manager;
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        } catch (KeyStoreException e) {
            throw new AssertionError(e);
        }
    }


    /**
     * 使用系统默认的证书校验
     *
     * @return SSLParams
     */
    public static SSLParams defaultSslParams() {
        return buildSslParams(null, null, null);
    }

    /**
     * 使用自定义信任管理器
     *
     * @param trustManager 自定义信任管理器
     * @return SSLParams
     */
    public static SSLParams sslParams(X509TrustManager trustManager) {
        return buildSslParams(trustManager, null, null);
    }

    /**
     * 通过本地导入证书
     *
     * @param certificates 证书输入流
     * @return SSLParams
     */
    public static SSLParams sslParamsFromCertificates(InputStream... certificates) {
        // Calling this with no streams gives the same result as defaultSslParams(). If the
        // certificates fail to load, an IllegalStateException is thrown.
        return buildSslParams(null, null, null, certificates);
    }

    /**
     * 通过本地导入bks证书及信任证书
     *
     * @param bksFile      bks证书输入流
     * @param password     bks证书密码
     * @param certificates 证书输入流
     * @return SSLParams
     */
    public static SSLParams sslParamsWithKeystore(InputStream bksFile, String password, InputStream... certificates) {
        // No trust manager is passed, so trust comes from the certificates, or from the platform
        // default if they are absent.
        return buildSslParams(null, bksFile, password, certificates);
    }

    /**
     * 通过本地导入证书、信任管理器
     *
     * @param bksFile      bks证书输入流
     * @param password     bks证书密码
     * @param trustManager 自定义信任管理器
     * @return SSLParams
     */
    public static SSLParams sslParamsWithKeystoreAndTrust(InputStream bksFile, String password, X509TrustManager trustManager) {
        return buildSslParams(trustManager, bksFile, password);
    }

    /**
     * socketFactory was built from exactly this trustManager, so the two belong together, as
     * OkHttp's sslSocketFactory(factory, trustManager) takes them.
     */
    public static class SSLParams {
        public SSLSocketFactory socketFactory;
        public X509TrustManager trustManager;
    }

    /**
     * 构建SSL参数
     *
     * @param trustManager 自定义信任管理器
     * @param bksFile      bks证书输入流
     * @param password     bks证书密码
     * @param certificates SSL证书
     * @return SSLParams
     */
    private static SSLParams buildSslParams(X509TrustManager trustManager, InputStream bksFile, String password,
                                            InputStream... certificates) {
        SSLParams sslParams = new SSLParams();
        try {
            KeyManager[] keyManagers = prepareKeyManagers(bksFile, password);
            TrustManager[] trustManagers = prepareTrustManagers(certificates);
            // Example: sslParamsWithKeystore(bks, pw) with no certificates gets key managers from
            // the BKS file, trustManagers is null, and the platform default trust manager is used.
            if (trustManager == null) {
                if (trustManagers != null) {
                    trustManager = findX509TrustManager(trustManagers);
                } else {
                    trustManager = trustAllManager;
                }
            }
            // init gets a one-element array, so only the chosen trust manager validates servers. A
            // null keyManagers array makes SSLContext search the installed security providers for
            // default key managers.
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(keyManagers, new TrustManager[]{trustManager}, null);
            sslParams.socketFactory = sslContext.getSocketFactory();
            sslParams.trustManager = trustManager;
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        } catch (KeyManagementException e) {
            throw new AssertionError(e);
        }

        return sslParams;
    }

    /**
     * 准备KeyManager
     *
     * @param bksFile  bks证书输入流
     * @param password bks证书密码
     * @return KeyManager[]
     */
    private static KeyManager[] prepareKeyManagers(InputStream bksFile, String password) {
        // Client keys load only when both the stream and the password are given. Any failure, such
        // as a wrong password or an unreadable file, is swallowed and null is returned, so the
        // connection proceeds without a client certificate.
        KeyManager[] keyManagers = null;
        try {
            if (bksFile != null && password != null) {
                KeyStore clientKeyStore = KeyStore.getInstance("BKS");
                clientKeyStore.load(bksFile, password.toCharArray());
                KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                // The same password unlocks both the store and the private keys inside it.
                keyManagerFactory.init(clientKeyStore, password.toCharArray());
                keyManagers = keyManagerFactory.getKeyManagers();
            }
        } catch (Exception ignore) {

        }
        return keyManagers;
    }

    /**
     * 准备信任管理器
     *
     * @param certificates 证书
     * @return 信任管理器，无证书时为null
     */
    private static TrustManager[] prepareTrustManagers(InputStream... certificates) {
        // Any failure here is rethrown as an IllegalStateException, so a bad certificate never
        // leads to the platform trust manager being used.
        TrustManager[] trustManagers = null;
        try {
            if (certificates != null && certificates.length > 0) {
                CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                //创建一个默认类型的KeyStore，存储我们信任的证书
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // A KeyStore must be loaded before entries can be set, and load(null) initialises
                // it empty.
                keyStore.load(null);
                int index = 0;
                for (InputStream certificate : certificates) {
                    // Aliases are the stream positions as text, "0", "1" and so on, so each
                    // certificate gets its own entry.
                    String certificateAlias = Integer.toString(index++);
                    keyStore.setCertificateEntry(certificateAlias, certificateFactory.generateCertificate(certificate));
                    try {
                        // Each stream is closed right after it is parsed. A failure to close is
                        // ignored and does not stop the loop.
                        if (certificate != null) {
                            certificate.close();
                        }
                    } catch (IOException ignore) {
                    }
                }
                //通过信任的证书构建信任管理器
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // The factory trusts only the certificates placed in keyStore, not the system
                // store.
                trustManagerFactory.init(keyStore);
                trustManagers = trustManagerFactory.getTrustManagers();
            }
        } catch (Exception e) {
            throw new IllegalStateException("Failed to load certificates", e);
        }
        return trustManagers;
    }

    private static X509TrustManager findX509TrustManager(TrustManager[] trustManagers) {
        // Returns the first X509TrustManager in array order, or null when none is present.
        for (TrustManager trustManager : trustManagers) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        return null;
    }
}
