/*
 * Base for the two API wrappers: getBatchApi and getRequestApi lazily create one DmmBatchApi and
 * one DmmRequestApi and cache them in static fields. Building any instance runs initialize, which
 * takes the default DMMApiClient from DmmSdk and, unless the settings say environment prod with
 * release mode, resets the process-wide HttpsURLConnection socket factory to platform-default
 * certificate checks. Instances then build IHttpRequest values through newHttpRequest, which
 * normalises the method name, and expose the client through a get/set pair whose setter refuses
 * null. The nested socket factory adapts the Apache SSLSocketFactory to check certificates against
 * a supplied trust store and to verify the host name on layered sockets.
 */
package com.galratix.asdk.api;

import android.util.Log;

import com.galratix.asdk.core.api.client.DMMApiClient;
import com.galratix.asdk.core.api.values.DMMHttpRequestVO;
import com.galratix.asdk.core.api.values.IHttpRequest;

import java.io.IOException;
import java.net.Socket;
import java.security.InvalidParameterException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * DMMが提供するAPIを実行するクライアント
 * このクラス自体でAPIを実行することは無いです。
 * 代わりに用意しているクライアントラッパー({@link DmmBatchApi},{@link DmmRequestApi})を使ってください
 */
public abstract class DmmApi {

    /** バッチリクエストAPIのインスタンス */
    private static DmmBatchApi DMM_BATCH_API;
    /** リクエストAPIのインスタンス */
    private static DmmRequestApi DMM_REQUEST_API;


    /**
     * DMM APIを利用するときのクライアント
     */
    private DMMApiClient httpClient;

    /**
     * API通信基底クラスのコンストラクタ
     */
    protected DmmApi() {
        // Runs from every subclass constructor, so each singleton reads the DmmSdk settings when
        // it is built; getSettings() is dereferenced, so the settings must already be available by
        // then.
        initialize();
    }

    /**
     * バッチリクエストAPI実行クラスを返します。
     *
     * @return DmmBatchApi
     */
    public static DmmBatchApi getBatchApi() {
        // The instance is created on the first call and kept in a static field, so later calls
        // return the same instance and its client.
        if (DMM_BATCH_API == null) {
            DMM_BATCH_API = new DmmBatchApi();
        }
        return DMM_BATCH_API;
    }

    /**
     * リクエストAPI実行クラスを返します。
     *
     * @return DmmRequestApi
     */
    public static DmmRequestApi getRequestApi() {
        if (DMM_REQUEST_API == null) {
            DMM_REQUEST_API = new DmmRequestApi();
        }
        return DMM_REQUEST_API;
    }

    /**
     * クライアントを設定し、本番リリース以外では端末既定の証明書検証を設定します。
     */
    private void initialize() {
        httpClient = DmmSdk.getDefaultHttpClient();

        // 環境がprodでないか、開発モードがreleaseでない場合
        String environment = DmmSdk.getSettings().getEnvironment();
        String developmentMode = DmmSdk.getSettings().getDevelopmentMode();
        // Either check failing triggers the reset: environment "prod" with mode "debug" still
        // calls trustAllCertificates, and only the exact pair prod/release skips it. Putting the
        // literals first keeps null setting values from throwing.
        if (!"prod".equals(environment) || !"release".equals(developmentMode)) {
            // 証明書検証を設定する.
            trustAllCertificates();
        }
    }

    /**
     * DMM APIを利用するときのクライアントを得ます。
     *
     * @return クライアント
     */
    public DMMApiClient getHttpClient() {
        return httpClient;
    }

    /**
     * HTTPメソッド名(get/post/delete/put)を正規化してリクエストを作成します。
     * それ以外のメソッド名は例外になります。
     */
    public IHttpRequest newHttpRequest(String method, String url) {
        DMMHttpRequestVO vo = new DMMHttpRequestVO();
        vo.setUrl(url);
        // The cascade assigns the next candidate before each test, so the lowercase name of the
        // first match is kept: "POST" fails "get", sets "post", matches and stops; "PATCH" fails
        // all four tests and throws.
        String m = "get";
        if(!method.equalsIgnoreCase("get")) {
            m = "post";
            if(!method.equalsIgnoreCase("post")) {
                m = "delete";
                if(!method.equalsIgnoreCase("delete")) {
                    m = "put";
                    if(!method.equalsIgnoreCase("put")) {
                        throw new InvalidParameterException();
                    }
                }
            }
        }
        vo.setMethod(m);
        return vo;
    }

    /**
     * DMM APIを利用するときのクライアントを設定します。
     *
     * @param httpClient クライアントです
     */
    public void setHttpClient(DMMApiClient httpClient) {
        // A null client is rejected before assignment, so the instance keeps its previous client.
        if (httpClient == null) {
            throw new InvalidParameterException();
        }
        this.httpClient = httpClient;
    }

    /**
     * 端末既定の証明書検証でSSL通信を設定する.
     */
    public void trustAllCertificates() {
        try {
            // install the platform default trust managers.
            SSLContext sslContext = SSLContext.getInstance("SSL");
            // Passing null key managers and null trust managers makes JSSE use the platform's
            // installed defaults.
            sslContext.init(null, null, new SecureRandom());

            // This is process-wide: every HttpsURLConnection that does not set its own factory
            // uses this one from now on, not only this SDK's connections.
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        } catch (Exception e) {
            // Failures are only logged at debug level, so the earlier default factory stays in
            // place and construction carries on.
            Log.d("Debug Function::","trustAllCertificates: " + e.getMessage() );
        }
    }

    /**
     * 指定されたトラストストアで証明書を検証するSSLSocketFactory.
     */
    public static class UncertifiedSSLSocketFactory extends SSLSocketFactory {

        /**
         * Field initializers run after super(truststore), so this context already exists when the
         * constructor body initializes it.
         */
        private SSLContext sslContext = SSLContext.getInstance("TLS");

        public UncertifiedSSLSocketFactory(KeyStore truststore)
                throws NoSuchAlgorithmException, KeyManagementException,
                KeyStoreException, UnrecoverableKeyException {
            super(truststore);

            TrustManagerFactory tmf = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            // The trust managers are built from the given key store, so the handshake accepts only
            // certificates that this store's trust managers validate.
            tmf.init(truststore);

            sslContext.init(null, tmf.getTrustManagers(), null);
        }

        @Override
        public Socket createSocket() throws IOException {
            // Returns an unconnected socket from the context configured in the constructor.
            return sslContext.getSocketFactory().createSocket();
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port,
                                   boolean autoClose) throws IOException {
            SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host,
                    port, autoClose);
            // The Apache hostname verifier throws an IOException on a mismatch, so a socket for
            // the wrong host is never returned.
            getHostnameVerifier().verify(host, sslSocket);
            return sslSocket;
        }
    }

}
