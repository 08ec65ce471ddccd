/*
 * Swaps the TLS context behind the Apache HttpClient socket factory for one built here, so both
 * the plain and the layered socket calls use its own trust manager rather than the truststore
 * handed to the superclass.
 */
package com.belremex.ec.android.util.restful;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * 信任自签名证书的SSLSocketFactory.
 * <p>
 * Accepts any server certificate. RestHttpClient uses it only in the QA model (MOCK_SSL), together
 * with ALLOW_ALL_HOSTNAME_VERIFIER; the release model keeps the default checks.
 */
public class SelfSignedSSLSocketFactory extends SSLSocketFactory {

    /**
     * Created with the object; getInstance can throw NoSuchAlgorithmException, which is why the
     * constructor declares it.
     */
    private final SSLContext sslContext = SSLContext.getInstance("TLS");

    public SelfSignedSSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException,
            KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super(truststore);
        // Both check methods return without throwing, so no certificate chain is ever rejected.
        TrustManager trustManager = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        // Null key managers mean no client certificate is offered, and null randomness lets the
        // provider pick its default source.
        sslContext.init(null, new TrustManager[]{trustManager}, null);
    }

    /**
     * Wraps an already connected socket, as for a tunnel through a proxy, in a TLS socket from the
     * context above; autoClose decides whether closing the TLS socket also closes the wrapped one.
     */
    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }

    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }
}
