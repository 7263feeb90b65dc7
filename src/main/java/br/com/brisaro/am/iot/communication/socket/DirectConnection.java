/*
 * Talks to a device over a direct socket through SslCommunication, trying addresses and security
 * settings in turn: IPv6 then IPv4 with the configured ssl flag, then IPv6 then IPv4 again with
 * the flag inverted. During connect the keep-alive value serves as the socket timeout, and after
 * success the timeout value replaces it, so both setters must run before connect() to take effect
 * there. sendMessage is a blocking send-and-receive whose result is published as action 2 with
 * {request, reply, DIRECT key}. Without ssl, the bytes pass through BitTransform in both
 * directions.
 */
package br.com.brisaro.am.iot.communication.socket;

import android.util.Log;

import br.com.brisaro.am.iot.communication.BitTransform;
import br.com.brisaro.am.iot.communication.SslCommunication;
import br.com.brisaro.am.iot.domain.ConnectionType;
import br.com.brisaro.am.iot.utils.ConnectionHelper;
import br.com.brisaro.am.iot.communication.socket.ConnectionManager.ConnectCallback;

public class DirectConnection implements Connection {
    private static final String LOG_TAG = DirectConnection.class.getSimpleName();
    private SslCommunication client;
    final io.reactivex.subjects.PublishSubject<ConnectionIntent> responsePublisher;
    final ConnectCallback resultCallback;
    final String host;
    final int port;
    final int bufferSize;
    boolean ssl;
    int keepAlive;
    int timeout;

    public DirectConnection(String host,
                            int port,
                            boolean isSSLEnable,
                            int bufferSize,
                            io.reactivex.subjects.PublishSubject<ConnectionIntent> responsePublisher, ConnectCallback resultCallback
    ) {
        this.host = host;
        this.port = port;
        this.ssl = isSSLEnable;
        this.bufferSize = bufferSize;
        this.responsePublisher = responsePublisher;
        this.resultCallback = resultCallback;
    }

    public boolean isSsl() {
        return ssl;
    }


    private void connectWithoutSsl() throws Exception {
        Log.d(LOG_TAG, "connect() called:: disabling ssl to use ME03 module - isSSLEnable::" + ssl);
        // The flip persists, so after this fallback sendMessage takes the branch matching the mode
        // that connected, and a later connect() starts from the inverted setting.
        ssl = !ssl;
        client = new SslCommunication(ssl, false);
        client.setSocketTimeout(keepAlive);
        try {
            client.connect(ConnectionHelper.resolveIpv6(host), port);
        } catch (Exception ipv6Exception) {
            try {
                Log.d(LOG_TAG, "connect: ", ipv6Exception);
                // The failed socket is closed before the IPv4 retry reuses the same client.
                client.disconnect();
                client.connect(ConnectionHelper.resolveIpv4(host), port);
            } catch (Exception ipv4Exception) {
                Log.e(LOG_TAG, "tryConnectWithoutSSL: ", ipv4Exception);
                throw ipv4Exception;
            }
        }
    }

    @Override
    public void connect() {
        try {
            client = new SslCommunication(ssl, false);
            client.setSocketTimeout(keepAlive);
            client.connect(ConnectionHelper.resolveIpv6(host), port);

        } catch (Exception ipv6Exception) {
            try {
                Log.e(LOG_TAG, "connect: ", ipv6Exception);
                client.disconnect();
                client.connect(ConnectionHelper.resolveIpv4(host), port);
            } catch (Exception ipv4Exception) {
                try {
                    Log.e(LOG_TAG, "connect: ", ipv4Exception);
                    connectWithoutSsl();
                } catch (Exception e) {
                    Log.e(LOG_TAG, "connect: ", e);
                    resultCallback.onFailure(e);
                    return;
                }
            }
        }
        // The keep-alive used while connecting is swapped for the timeout only after a connection
        // exists. onFailure also runs if this call or onSuccess itself throws.
        try {
            client.setSocketTimeout(timeout);
            resultCallback.onSuccess();
        } catch (Exception e) {
            Log.e(LOG_TAG, "connect: ", e);
            resultCallback.onFailure(e);
        }
    }

    @Override
    public void disconnect() {
        client.disconnect();
    }

    @Override
    public boolean isConnected() {
        // Returns false before the first connect(), because client is created there.
        return client != null && client.isConnected();
    }

    @Override
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public void sendMessage(final byte[] message) {
        // The reply is read synchronously before publishing, so the caller blocks until
        // sendReceive returns.
        if (ssl) {
            Object[] objects = new Object[]{message,
                    client.sendReceive(message, bufferSize),
                    ConnectionType.DIRECT.getKey()};
            responsePublisher.onNext(new ConnectionIntent(2, objects));
        } else {
            Object[] objects = new Object[]{message,
                    BitTransform.decode(client.sendReceive(BitTransform.encode(message), bufferSize)),
                    ConnectionType.DIRECT.getKey()};
            responsePublisher.onNext(new ConnectionIntent(2, objects));
        }
    }

    @Override
    public void setKeepAlive(int keepAlive) {
        // A live client gets the new value now, and the stored value is applied again at the next
        // connect().
        if (client != null) {
            client.setSocketTimeout(keepAlive);
        }
        this.keepAlive = keepAlive;
    }
}
