/*
 * Sends device requests through a relay server over one SslCommunication client, created at
 * construction and reused across connects. Each request is hex-encoded into a RelayMessage with
 * the device id, an empty product id and the SEND_SUR command, serialized by MessageCodec and
 * exchanged synchronously. The reply's msg field is hex-decoded and published as action 2 with
 * {request, reply, SSS key}. connect() uses the keep-alive as socket timeout while connecting and
 * the timeout afterwards.
 */
package br.com.brisaro.am.iot.communication.socket;

import android.util.Log;

import br.com.brisaro.am.iot.communication.SslCommunication;
import br.com.brisaro.am.iot.communication.message.Command;
import br.com.brisaro.am.iot.communication.message.RelayMessage;
import br.com.brisaro.am.iot.communication.message.MessageCodec;
import br.com.brisaro.am.iot.domain.ConnectionType;
import app.protocol.util.ByteUtils;
import br.com.brisaro.am.iot.communication.socket.ConnectionManager.ConnectCallback;

public class SssConnection implements Connection {

    private static final String LOG_TAG = SssConnection.class.getSimpleName();
    private final SslCommunication client;
    private final io.reactivex.subjects.PublishSubject<ConnectionIntent> responsePublisher;
    private final ConnectCallback resultCallback;
    private String host;
    private int port;
    private String deviceId;
    private int bufferSize;
    private boolean ssl;
    private int timeout;
    private int keepAlive;

    public SssConnection(String host,
                         int port,
                         String deviceId,
                         int bufferSize,
                         boolean ssl,
                         io.reactivex.subjects.PublishSubject<ConnectionIntent> responsePublisher,
                         ConnectCallback resultCallback
    ) {
        this.host = host;
        this.port = port;
        this.deviceId = deviceId;
        this.bufferSize = bufferSize;
        this.ssl = ssl;
        this.responsePublisher = responsePublisher;
        this.resultCallback = resultCallback;
        client = new SslCommunication(this.ssl, true);
    }

    @Override
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public void setKeepAlive(int keepAlive) {
        this.keepAlive = keepAlive;
    }

    @Override
    public void connect() {
        // Both values must be set before connect(), since the setters only store them. onSuccess
        // is reported once client.connect returns.
        client.setSocketTimeout(keepAlive);
        client.connect(host, port);
        client.setSocketTimeout(timeout);
        resultCallback.onSuccess();
    }

    @Override
    public void disconnect() {
        client.disconnect();
    }

    @Override
    public boolean isConnected() {
        return client.isConnected();
    }

    @Override
    public void sendMessage(byte[] message) {
        final RelayMessage messageRequest = new RelayMessage(this.deviceId, "", Command.SEND_SUR.getValue(), ByteUtils.toHex(message));
        byte[] response = client.sendReceive(MessageCodec.toBytes(messageRequest), bufferSize);
        // Starting empty means a null reply or an undecodable msg field still yields an action 2,
        // with a zero-length reply, rather than no event.
        byte[] responseBytes = new byte[0];
        if (response != null) {
            RelayMessage responseMessage = MessageCodec.fromBytes(response);
            try {
                responseBytes = ByteUtils.fromHex(responseMessage.getMsg());
            } catch (Exception e) {
                Log.e(LOG_TAG, "communicateThroughSSS: " + e.getMessage());
            }
        }
        Object[] objects = new Object[]{message, responseBytes, ConnectionType.SSS.getKey()};
        responsePublisher.onNext(new ConnectionIntent(2, objects));
    }
}
