package br.com.brisaro.am.iot.communication;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * TCP link to a panel or to the SSS relay, plain or TLS over the JDK's sockets: one request is
 * written and one reply is read. Panels carry self-signed certificates, so TLS trusts any
 * certificate, as TrustAllSocketFactory does.
 */
public class SslCommunication {
    private static final String LOG_TAG = SslCommunication.class.getSimpleName();

    private final boolean ssl;
    private final boolean sss;
    private Socket socket;
    private int timeout;

    public SslCommunication(boolean ssl, boolean sss) {
        this.ssl = ssl;
        this.sss = sss;
    }

    /**
     * Before connect it is the connect timeout; on an open socket it is the read timeout.
     */
    public void setSocketTimeout(int timeout) {
        this.timeout = timeout;
        if (socket != null) {
            try {
                socket.setSoTimeout(timeout);
            } catch (SocketException e) {
                Log.e(LOG_TAG, "setSocketTimeout: ", e);
            }
        }
    }

    /**
     * Opens the socket and, in TLS mode, completes the handshake, so a peer that does not speak
     * the chosen mode fails here. Failures are thrown unchecked.
     */
    public void connect(String host, int port) {
        disconnect();
        Socket plain = new Socket();
        try {
            plain.connect(new InetSocketAddress(host, port), timeout);
            plain.setSoTimeout(timeout);
            if (ssl) {
                SSLSocket secure = (SSLSocket) trustAllContext().getSocketFactory().createSocket(plain, host, port, true);
                secure.setSoTimeout(timeout);
                secure.startHandshake();
                socket = secure;
            } else {
                socket = plain;
            }
            Log.d(LOG_TAG, "connected to " + host + ":" + port + " ssl=" + ssl + " sss=" + sss);
        } catch (IOException | GeneralSecurityException e) {
            try {
                plain.close();
            } catch (IOException ignored) {
            }
            throw new UncheckedIOException(new IOException(e.getMessage(), e));
        }
    }

    public void disconnect() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                Log.e(LOG_TAG, "disconnect: ", e);
            }
            socket = null;
        }
    }

    public boolean isConnected() {
        return socket != null && socket.isConnected() && !socket.isClosed();
    }

    /**
     * Writes the message and reads one reply of at most bufferSize bytes.
     *
     * @return the bytes read, or null on error, timeout or a closed link
     */
    public byte[] sendReceive(byte[] message, int bufferSize) {
        if (!isConnected()) {
            return null;
        }
        try {
            OutputStream out = socket.getOutputStream();
            out.write(message);
            out.flush();
            InputStream in = socket.getInputStream();
            byte[] buffer = new byte[bufferSize];
            int read = in.read(buffer);
            if (read < 0) {
                disconnect();
                return null;
            }
            return Arrays.copyOf(buffer, read);
        } catch (IOException e) {
            Log.e(LOG_TAG, "sendReceive: ", e);
            // A reply that comes after its read timed out would be read by the next request, so
            // the link to the same peer is opened again for the resend.
            if (e instanceof SocketTimeoutException) {
                InetSocketAddress peer = (InetSocketAddress) socket.getRemoteSocketAddress();
                try {
                    connect(peer.getHostString(), peer.getPort());
                } catch (UncheckedIOException reconnect) {
                    Log.e(LOG_TAG, "sendReceive: ", reconnect);
                }
            }
            return null;
        }
    }

    private static SSLContext trustAllContext() throws GeneralSecurityException {
        TrustManager[] trustAll = new TrustManager[]{new X509TrustManager() {
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }

            public void checkClientTrusted(X509Certificate[] certs, String authType) {
            }

            public void checkServerTrusted(X509Certificate[] certs, String authType) {
            }
        }};
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trustAll, new SecureRandom());
        return context;
    }
}
