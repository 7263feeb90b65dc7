/*
 * Relays byte requests to a device over AWS IoT MQTT. Each request is hex-encoded into a JSON
 * RelayMessage and published on a request topic, and replies arrive on a per-device response topic
 * built from the same line type, site and product. connect() reports to resultCallback once the
 * response subscription has been attempted, and it recovers lost links by refreshing the Cognito
 * token or rebuilding the manager. sendMessage stores the outgoing bytes in lastPayload and arms a
 * one-shot timer once delivery succeeds. A reply cancels the timer and is published with that
 * stored request as action 2, while a timeout or failed delivery is published as action 3.
 */
package br.com.brisaro.am.iot.communication.socket;

import android.support.annotation.NonNull;
import android.util.Log;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttManager;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttMessageDeliveryCallback;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttNewMessageCallback;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttQos;
import com.amazonaws.services.cognitoidentity.model.NotAuthorizedException;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.codec.DecoderException;
import org.eclipse.paho.client.mqttv3.MqttException;

import app.protocol.util.ByteUtils;
import br.com.brisaro.am.iot.auth.CognitoAuthManager;
import br.com.brisaro.am.iot.communication.message.Command;
import br.com.brisaro.am.iot.communication.message.RelayMessage;
import br.com.brisaro.am.iot.domain.ConnectionType;
import br.com.brisaro.am.iot.domain.LineType;
import br.com.brisaro.am.iot.communication.socket.ConnectionManager.ConnectCallback;

public class AwsIotConnection implements Connection {
    private static final String LOG_TAG = AwsIotConnection.class.getSimpleName();
    private final String productId;
    private final String requestTopic;
    private final String responseTopic;
    private AWSIotMqttManager mqttManager;
    private CognitoCachingCredentialsProvider credentialsProvider;
    /**
     * Set to true only when the client reports Connected, and cleared on disconnect or on an MQTT
     * rebuild. It is written in MQTT callbacks and on the rebuild thread, and volatile makes those
     * writes visible to callers on other threads.
     */
    private volatile boolean connected;
    /**
     * Holds the timer for the latest delivered request. startTimeout replaces it, and a reply, a
     * new send or disconnect cancels it.
     */
    private Timer timeoutTimer;
    /**
     * Delay in milliseconds before a delivered request with no reply is reported as action 3. It
     * stays 0 if setTimeout is never called, and the timer then fires at once.
     */
    private int timeoutMillis;
    /**
     * The request most recently passed to sendMessage, paired with each incoming reply. It is
     * empty until the first send, so a reply arriving before any send is published with a
     * zero-length request.
     */
    private byte[] lastPayload = new byte[0];
    private final String deviceId;
    private final io.reactivex.subjects.PublishSubject<ConnectionIntent> timeoutPublisher;
    private final io.reactivex.subjects.PublishSubject<ConnectionIntent> alarmStationPublisher;
    private final ConnectCallback resultCallback;
    private final String clientId;
    private String endpoint;
    private boolean autoReconnect;

    public AwsIotConnection(CognitoCachingCredentialsProvider credentialsProvider,
                            String clientId,
                            String deviceId,
                            String siteId,
                            LineType lineType,
                            String productId,
                            String endpoint,
                            boolean autoReconnect,
                            io.reactivex.subjects.PublishSubject<ConnectionIntent> alarmStationMessageSenderPublisher,
                            ConnectCallback resultCallback,
                            io.reactivex.subjects.PublishSubject<ConnectionIntent> timeoutPublisher
    ) {
        this.credentialsProvider = credentialsProvider;
        this.clientId = clientId;
        this.deviceId = deviceId;
        this.productId = productId;
        // productId must already be assigned at this point, because buildRequestTopic reads the
        // field rather than a parameter.
        this.requestTopic = buildRequestTopic(lineType, siteId);
        // With line type value L, site S, product P and device D, the topics are cmd/L/S/P/app/req
        // and cmd/L/S/P/app/D/res, so the subscription only hears this device's replies.
        this.responseTopic = buildResponseTopic(lineType, deviceId, siteId, productId);
        this.endpoint = endpoint;
        this.autoReconnect = autoReconnect;

        // The manager is only created here. connect() must run before sendMessage, which drops
        // messages while not connected.
        this.initManager(clientId, endpoint, autoReconnect);
        this.alarmStationPublisher = alarmStationMessageSenderPublisher;
        this.timeoutPublisher = timeoutPublisher;
        this.resultCallback = resultCallback;
    }

    @Override
    public void setTimeout(int timeout) {
        timeoutMillis = timeout;
    }

    @Override
    public void setKeepAlive(int keepAlive) {

    }

    @Override
    public void connect() {

        // Every status change from the manager lands here. Connected subscribes to replies,
        // ConnectionLost is handled by error type, and other statuses are only logged.
        mqttManager.connect(credentialsProvider, new AWSIotMqttClientStatusCallback() {
            @Override
            public void onStatusChanged(AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus status, Throwable throwable) {
                Log.d(toString(), "Status = " + status);
                if (status == AWSIotMqttClientStatus.Connected) {
                    connected = true;
                    subscribeToResponses();
                } else if (status == AWSIotMqttClientStatus.ConnectionLost) {
                    Log.e(LOG_TAG, "onStatusChanged: ", throwable);

                    // An expired Cognito authorization is refreshed and connect() is retried on
                    // the same manager. If the refresh fails, the caller gets a
                    // CommunicationException.
                    if (throwable instanceof NotAuthorizedException) {
                        CognitoAuthManager.getInstance().fetchAccessToken(new CognitoAuthManager.TokenCallback() {
                            @Override
                            public void onFailure(Exception exception) {
                                Log.e(LOG_TAG, "refreshTokenToIdentityPool onFailure: ", exception);
                                resultCallback.onFailure(new CommunicationException());
                            }

                            @Override
                            public void onSuccess(String result) {
                                Log.i(LOG_TAG, "refreshTokenToIdentityPool onSuccess");
                                connect();
                            }
                        });
                    } else if (throwable instanceof MqttException) {
                        // A lost MQTT link after a successful connect is rebuilt on a separate
                        // thread: mark disconnected, disconnect the old manager, replace it with a
                        // fresh one using the same settings, and connect again. A loss before ever
                        // connecting goes to the caller as a failure instead.
                        if (isConnected()) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    connected = false;
                                    mqttManager.disconnect();
                                    initManager(clientId, endpoint, autoReconnect);
                                    connect();
                                }
                            }).start();
                        } else {
                            resultCallback.onFailure(new ConnectionException());
                        }

                    } else if (throwable != null) {
                        // Any other error fails the connection, while a ConnectionLost with no
                        // throwable is ignored.
                        resultCallback.onFailure(new ConnectionException());
                    }
                }
            }
        });
    }

    @Override
    public void disconnect() {
        // Cancelling the timer here stops a pending request from being reported as timed out after
        // the link is closed.
        connected = false;
        cancelTimeout();
        mqttManager.disconnect();
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    /**
     * Runs on each Connected status. resultCallback.onSuccess fires only when subscribeToTopic
     * returns without throwing; otherwise a ConnectionException is reported and success is
     * skipped.
     */
    private void subscribeToResponses() {
        Log.d(LOG_TAG, "buildMQTTCommunication() called:: responseTopic:" + responseTopic);
        try {
            mqttManager.subscribeToTopic(responseTopic, AWSIotMqttQos.QOS0,
                    new AWSIotMqttNewMessageCallback() {
                        @Override
                        public void onMessageArrived(final String topic, final byte[] message) {
                            Log.d(LOG_TAG, "onMessageArrived() called with topic = ["
                                    + topic + "], message = ["
                                    + (message != null ? new String(message) : "null")
                                    + "]");

                            // Checked for each message, so a missing publisher surfaces as an
                            // exception inside the MQTT callback rather than at construction.
                            if (alarmStationPublisher == null) {
                                throw new IllegalStateException("alarmStationMessageSenderPublisher must be valid.");
                            }
                            // Null payloads are dropped silently. Replies that arrive while marked
                            // disconnected fail with CommunicationException and are not published.
                            if (message != null) {
                                if (isConnected()) {
                                    byte[] responseBytes = null;

                                    ObjectMapper mapper = new ObjectMapper();

                                    try {
                                        // The reply bytes travel as hex in the JSON msg field. If
                                        // either the JSON or the hex cannot be parsed, the catches
                                        // below report CommunicationException and nothing is
                                        // published.
                                        final RelayMessage result = mapper.readValue(message, RelayMessage.class);
                                        responseBytes = ByteUtils.fromHex(result.getMsg());
                                        Object[] objects = new Object[]{lastPayload, responseBytes, ConnectionType.IOT.getKey()};
                                        Log.d(LOG_TAG, "onMessageArrived called with: topic = [" + topic
                                                + "], message = [" + message + "]," +
                                                " generated from [" + Arrays.toString(responseBytes) + "]");
                                        Log.d(LOG_TAG, "IOT_COMMUNICATION Arrived() response = [" + ByteUtils.toHex(responseBytes) + "]");
                                        Log.d(LOG_TAG, "IOT_PAYLOAD Arrived() [" + message + "]");
                                        // The timer is cancelled before publishing, so this
                                        // request is not also reported as timed out.
                                        cancelTimeout();
                                        // Action 2 carries {request, reply, IOT key}, where the
                                        // request is whatever lastPayload held when the reply
                                        // arrived.
                                        alarmStationPublisher.onNext(new ConnectionIntent(2, objects));
                                    } catch (JsonMappingException | JsonParseException e) {
                                        e.printStackTrace();
                                        Log.e(LOG_TAG, "AwsIoTConnection.onMessageArrived: " + e.getMessage());
                                        resultCallback.onFailure(new CommunicationException());
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        Log.e(LOG_TAG, "AwsIoTConnection.onMessageArrived: " + e.getMessage());
                                        resultCallback.onFailure(new CommunicationException());
                                    } catch (DecoderException e) {
                                        Log.e(LOG_TAG, "AwsIoTConnection.onMessageArrived: " + e.getMessage());
                                        e.printStackTrace();
                                        resultCallback.onFailure(new CommunicationException());
                                    }
                                } else {
                                    resultCallback.onFailure(new CommunicationException());
                                }
                            }

                        }
                    });
        } catch (final Exception e) {
            Log.d(LOG_TAG, "buildMQTTCommunication() called:::exception:" + e.getMessage());
            resultCallback.onFailure(new ConnectionException());
            return;
        }
        resultCallback.onSuccess();
    }

    /**
     * Timer.cancel and purge are harmless to repeat, and the field stays set, so calling this
     * again after a cancel changes nothing.
     */
    private void cancelTimeout() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer.purge();
        }
    }

    /**
     * Replaces the manager without disconnecting the previous one; the rebuild path disconnects it
     * first.
     */
    private void initManager(String clientId, String endpoint, boolean autoReconnect) {
        mqttManager = new AWSIotMqttManager(clientId, endpoint);
        mqttManager.setAutoReconnect(autoReconnect);
    }

    @Override
    public void sendMessage(final byte[] message) {
        // lastPayload is updated before publishing so the reply handler can pair a reply with this
        // request. While disconnected, the message is only logged and no action 2 or 3 is ever
        // emitted for it.
        if (isConnected()) {
            lastPayload = message;
            final RelayMessage data = new RelayMessage(deviceId, productId, Command.SEND_SUR.getValue(), ByteUtils.toHex(message));
            Log.d(LOG_TAG, "IOT_COMMUNICATION Send() called with: message: " + ByteUtils.toHex(message) + "]");
            Log.d(LOG_TAG, "doAsyncRequest() called with: message request topic = [" + requestTopic + "]");
            Log.d(LOG_TAG, "IOT_PAYLOAD Send() = [" + data.toJson() + "]");
            mqttManager.publishData(data.toJson().getBytes(), requestTopic, AWSIotMqttQos.QOS0, new AWSIotMqttMessageDeliveryCallback() {
                @Override
                public void statusChanged(AWSIotMqttMessageDeliveryCallback.MessageDeliveryStatus status, java.lang.Object userData) {
                    // The timeout clock starts only on confirmed delivery. A delivery failure is
                    // reported right away as action 3 with {request, IOT key}, the same shape the
                    // timer uses.
                    if (status == AWSIotMqttMessageDeliveryCallback.MessageDeliveryStatus.Success) {
                        Log.d("Request Topic status", "Status: " + status);
                        startTimeout(message);
                    } else if (status == AWSIotMqttMessageDeliveryCallback.MessageDeliveryStatus.Fail) {
                        Log.e("Request Topic status", "Status: " + status);
                        Object[] objects = new Object[]{message, ConnectionType.IOT.getKey()};
                        timeoutPublisher.onNext(new ConnectionIntent(3, objects));
                    }
                }
            }, null);
        } else {
            Log.d(LOG_TAG, "doAsyncRequest() not sending message because mqtt manager is not connected");
        }
    }

    /**
     * Only one request is timed at a time: any earlier timer is cancelled, so after two quick
     * sends only the second can time out.
     */
    private void startTimeout(final byte[] data) {
        cancelTimeout();
        // The task captures this local timer so that it cancels its own Timer thread in finally,
        // even if timeoutTimer has since been replaced.
        final Timer timer = new Timer();
        timeoutTimer = timer;
        // A negative timeoutMillis makes Timer.schedule throw IllegalArgumentException. If the
        // delay passes without cancellation, the task emits action 3 with the request.
        timeoutTimer.schedule(new TimerTask() {


            @Override
            public void run() {
                try {
                    Object[] objects = new Object[]{data, ConnectionType.IOT.getKey()};
                    timeoutPublisher.onNext(new ConnectionIntent(3, objects));
                } catch (final Exception e) {
                    Log.e(LOG_TAG, "startTimeout run: ", e);
                } finally {
                    timer.cancel();
                }
            }
        }, timeoutMillis);
    }

    @NonNull
    private String buildRequestTopic(LineType lineType, String siteId) {
        return "cmd/" + lineType.getValue() + "/" + siteId + "/" + productId + "/app/req";
    }

    @NonNull
    private String buildResponseTopic(LineType lineType, String deviceId, String siteId, String productId) {
        return "cmd/" + lineType.getValue() + "/" + siteId + "/" + productId + "/app/" + deviceId + "/res";
    }
}
