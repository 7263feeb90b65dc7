/*
 * Builds TLS client sockets for the Apache HTTP connection layer, using an SSLContext whose trust
 * manager accepts any server or client certificate chain without checking it. The constructor
 * creates the context and its socket factory. createSocket() returns an unconnected socket from
 * that factory. connectSocket binds the socket, connects it with the timeouts from the parameters
 * and sets its read timeout. createSocket(Socket, ...) layers TLS over an existing socket, limits
 * it to the TLS protocol list and completes the handshake before returning it.
 */
package br.com.brisaro.am.iot.communication;

import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class TrustAllSocketFactory implements LayeredSocketFactory {

    // An instance is created once when the class is loaded
    static {
        new TrustAllSocketFactory();
    }

    static final String[] cipherSuites = {"SSL_RSA_WITH_RC4_128_SHA", "SSL_RSA_WITH_RC4_128_MD5"};
    static final String[] sslProtocols = {"SSLv3"};
    /**
     * Layered sockets are limited to these protocol versions in createSocket(Socket, String, int,
     * boolean).
     */
    static final String[] tlsProtocols = {"TLSv1", "TLSv1.1", "TLSv1.2"};


    private SSLContext sslContext = null;
    private SSLSocketFactory socketFactory = null;

    /**
     * Private constructor. If "TLS" is unavailable or init fails, the error is logged and both
     * fields stay null.
     */
    private TrustAllSocketFactory() {
        final TrustManager[] trustAllCerts = new TrustManager[]{
            new X509TrustManager() {
                public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
                public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException { }
                // Both check methods have empty bodies, so no chain is ever rejected.
                public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException { }
            }
        };
        try {
            sslContext = SSLContext.getInstance("TLS");
            // Null key managers let the provider choose its default; the trust array replaces the
            // default chain checks.
            sslContext.init(null, trustAllCerts, new SecureRandom());
            socketFactory = sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            Log.e("TrustAllSSLSocketFactory", "Failed to instantiate TrustAllSSLSocketFactory!", e);
        }
    }

    @Override
    public Socket connectSocket(Socket s, String host, int port, InetAddress localAddress, int localPort, HttpParams params)
            throws IOException {
        if (host == null) {
            throw new IllegalArgumentException("Target host may not be null.");
        }
        if (params == null) {
            throw new IllegalArgumentException("Parameters may not be null.");
        }

        // Reuses a socket the caller passes in, otherwise creates a fresh unconnected one; the
        // cast expects an SSLSocket.
        SSLSocket sock = (SSLSocket) (s != null ? s : createSocket());

        // Binds only when a local address or a positive port is requested; for example, a null
        // address with port -1 skips binding.
        if ((localAddress != null) || (localPort > 0)) {

            // we need to bind explicitly
            if (localPort < 0) {
                localPort = 0; // indicates "any"
            }
            InetSocketAddress isa = new InetSocketAddress(localAddress, localPort);
            sock.bind(isa);
        }

        // Both values are in milliseconds; a connect timeout of 0 makes Socket.connect wait
        // without limit.
        int timeout = HttpConnectionParams.getConnectionTimeout(params);
        int so_timeout = HttpConnectionParams.getSoTimeout(params);

        InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
        try {
            sock.connect(remoteAddress, timeout);
        } catch (IOException e) {
            // Only a socket created in this method is closed on failure; a socket the caller
            // passed in is left for the caller to close.
            if (s == null) {
                sock.close();
            }
            throw e;
        }
        // The read timeout is applied only after a successful connect.
        sock.setSoTimeout(so_timeout);

        return sock;
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
        SSLSocket sslSocket = (SSLSocket) socketFactory.createSocket(s, host, port, autoClose);
        // Enables the factory's default cipher suites.
        sslSocket.setEnabledCipherSuites(socketFactory.getDefaultCipherSuites());
        sslSocket.setEnabledProtocols(tlsProtocols);

        // The handshake runs here, so handshake failures surface as an IOException from this call
        // and no socket is returned.
        sslSocket.startHandshake();
        return sslSocket;
    }

    @Override
    public boolean isSecure(Socket s) throws IllegalArgumentException {
        return true;
    }

    @Override
    public Socket createSocket() throws IOException {
        return socketFactory.createSocket();
    }

}
