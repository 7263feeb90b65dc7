/*
 * Sends commands to the current alarm station over a single connection and retries them until a
 * matching response arrives or the attempts run out. dispatchCommand runs on a new thread, waits
 * for the busy flag, stores the command in pendingCommand, then opens a new IoT, SSS or direct
 * connection or reuses one that is already connected. From there control moves through four RxJava
 * PublishSubjects carrying ConnectionIntent actions: a connect result triggers the send, the
 * connection publishes the response, acceptResponse checks it by station model, and a failed send
 * or rejected response is resent up to three times, followed by one reconnect for direct stations
 * or an error. The station, the connecting flag and the state are static, and the listener
 * receives progress, responses and errors.
 */
package br.com.brisaro.am.iot.communication.socket;

import android.util.Log;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.auth.CognitoAuthManager;
import br.com.brisaro.am.iot.communication.CommunicationManager;
import br.com.brisaro.am.iot.communication.StationCommand;
import br.com.brisaro.am.iot.dao.DatabaseHelper;
import br.com.brisaro.am.iot.domain.AlarmStation;
import br.com.brisaro.am.iot.domain.ConnectionType;
import br.com.brisaro.am.iot.domain.DeviceModel;
import br.com.brisaro.am.iot.domain.LineType;
import br.com.brisaro.am.iot.exception.AppException;
import br.com.brisaro.am.iot.utils.ConnectionHelper;
import br.com.brisaro.am.iot.utils.FrameCodec;
import br.com.brisaro.am.iot.utils.JCAMApplication;
import br.com.brisaro.am.iot.utils.PacketCodec;
import br.com.brisaro.am.iot.utils.PreferencesManager;
import br.com.brisaro.am.iot.utils.StationModelMapper;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.SocketException;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;

/**
 * Used as one shared instance from getInstance; reset drops that instance so the next getInstance
 * builds a fresh one with zeroed counters and no subjects.
 */
public class ConnectionManager {

    /**
     * Both implementations in this class turn the outcome into a connectObservable event: action 5
     * from onSuccess, action 6 from onFailure.
     */
    public interface ConnectCallback {
        void onSuccess();

        void onFailure(Exception e);
    }

    /**
     * READY is set just before a command is started or sent; FAIL is set when a send or a resend
     * finds the station or the socket gone.
     */
    public enum ConnectionState {
        READY,
        FAIL
    }

    private static final String logTag = ConnectionManager.class.getSimpleName();
    /**
     * Created on the first getInstance call and set back to null by reset.
     */
    private static ConnectionManager instance;
    /**
     * Static, so it is shared by every instance: forStation sets it, close and reset clear it, and
     * while it is null tryOpenConnection reports a connection failure instead of connecting.
     */
    private static AlarmStation alarmStation;
    private static OkHttpClient httpClient = new OkHttpClient();
    /**
     * Replaced by createConnection on each connection attempt before connect is called, so after
     * an attempt it refers to the latest connection built, whether or not that one connected.
     */
    private Connection socket;
    private CommunicationManager listener;
    /**
     * Becomes true when a connect result with action 5 arrives, and false on action 6 or 7, on an
     * error in the connect observer, and in forStation, close and reset.
     */
    private static boolean connecting = false;
    private static ConnectionState state = ConnectionState.READY;

    /**
     * Set to 1 by resetRetryCount when a command is started, accepted or reconnected, and raised
     * by one for each resend; resends are allowed while it is 3 or less.
     */
    private int retryCount = 0;
    /**
     * Number of full reconnects used for a direct station after its resends ran out; it only moves
     * between 0 and 1.
     */
    private int directRetryCount = 0;
    /**
     * Largest retryCount passed to the listener so far; nothing here lowers it, so a retry number
     * already shown is not shown again by this instance.
     */
    private int highestRetry = 0;

    /**
     * All four subjects are null until initSubjects first runs and are replaced by new ones on
     * every createConnection.
     */
    private io.reactivex.subjects.PublishSubject<ConnectionIntent> connectObservable = null;
    private io.reactivex.subjects.PublishSubject<ConnectionIntent> messageSenderPublisher = null;
    private io.reactivex.subjects.PublishSubject<ConnectionIntent> retrierValidationPublisher = null;
    private io.reactivex.subjects.PublishSubject<ConnectionIntent> connectionPublisher = null;

    /**
     * Volatile because each dispatchCommand call polls it on its own thread while other threads
     * may clear it.
     */
    private volatile boolean busy = false;
    private boolean socketFailed = false;
    /**
     * Serializes the busy check and markBusy across the dispatch threads of this instance.
     */
    private final Object dispatchLock = new Object();

    /**
     * The command to send once a connection is ready; sendNewCommand sets it and the action 5
     * handler sends this field rather than the data carried in the intent.
     */
    private byte[] pendingCommand = new byte[0];

    private ConnectionManager() {
    }

    private void incrementRetryCount() {
        this.retryCount++;
    }

    private void resetRetryCount() {
        // The first send counts as attempt 1, so the retryCount <= 3 check in the retry observer
        // allows three resends: 1 becomes 2, 2 becomes 3, 3 becomes 4, and the next failure finds
        // 4 and stops resending.
        this.retryCount = 1;
    }

    private void reportRetryCount() {
        // Only a retry number above the highest one shown reaches showProgress, with 3 as the
        // maximum; without a listener both the report and the update of highestRetry are skipped.
        if (listener != null && retryCount > highestRetry) {
            highestRetry = retryCount;
            listener.showProgress(retryCount, 3);
        }
    }

    private void notifyConnectionFailure() {
        if (listener != null) listener.showTimeout();
    }

    private void notifySocketError() {
        if (listener != null) listener.handleSessionEnd();
    }

    static {
        // Set when the class loads, so it is in place before this class opens any connection.
        System.setProperty("java.net.preferIPv6Addresses", "true");
    }

    /**
     * Every new command starts with the retry counter at 1 before the connection is opened or
     * reused.
     */
    private void restartConnection() throws AppException {
        resetRetryCount();
        tryOpenConnection();
    }

    public void setSecure(boolean secure) {
    }

    /**
     * Same effect as clearBusy plus a log line; clearing busy lets the next waiting dispatch
     * thread proceed.
     */
    private void release() {
        Log.d(logTag, "release() called");
        busy = false;
    }

    private void clearBusy() {
        busy = false;
    }

    private void markBusy() {
        busy = true;
    }

    public static AlarmStation getAlarmStation() {
        return alarmStation;
    }

    public static ConnectionManager getInstance() {
        if (instance == null) {
            instance = new ConnectionManager();
        }
        return instance;
    }

    private void tryOpenConnection() throws AppException {
        // A connected socket is reused: action 5 is published at once, and the connect observer
        // sends pendingCommand over it, so the empty data array is never read.
        if (socket != null && socket.isConnected()) {
            Object[] data = new Object[]{};
            this.connectObservable.onNext(new ConnectionIntent(5, data));
        } else if (alarmStation != null) {
            try {
                // Progress is reported and any previous socket is closed before a new connection
                // is built.
                reportRetryCount();
                disconnectSocket();

                Log.d(logTag, "tryOpenConnection() called data isSSLEnable::" + getAlarmStation().getSsl_enabled());
                // The stored SSL flag is passed negated here; acceptResponse writes the flag so
                // that this negation yields the SSL setting that a successful direct reconnect
                // used.
                createConnection(!getAlarmStation().getSsl_enabled(), new ConnectCallback() {
                    @Override
                    public void onSuccess() {
                        Object[] data = new Object[]{pendingCommand};
                        connectObservable.onNext(new ConnectionIntent(5, data));
                        Log.i("Socket", "Socket opened");
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Log.d(logTag, "tryOpenConnection::onFailure() called with: exception = [" + e + "]");
                        Object[] data = new Object[]{pendingCommand};
                        connectObservable.onNext(new ConnectionIntent(6, data));
                    }
                });
            } catch (SocketException e) {
                Log.e("GeneralError", e.getMessage(), e);
                disconnectSocket();
                // socketFailed makes resetConnection end the session through handleSessionEnd
                // instead of showTimeout. The flag is cleared once it has been used.
                socketFailed = true;
                Object[] data = new Object[]{};
                connectObservable.onNext(new ConnectionIntent(6, data));
            } catch (NotAuthorizedException |
                    com.amazonaws.services.cognitoidentity.model.NotAuthorizedException e) {
                // Covers the not-authorized errors of both Cognito packages; they end like other
                // failures, with action 6 and without setting socketFailed.
                Log.d(logTag, "tryOpenConnection() called NotAuthorizedException | com.amazonaws.services.cognitoidentity.model.NotAuthorizedException");
                Log.e("GeneralError", e.getMessage(), e);
                disconnectSocket();
                Object[] data = new Object[]{};
                connectObservable.onNext(new ConnectionIntent(6, data));
            } catch (Exception e) {
                Log.e("GeneralError", e.getMessage(), e);
                disconnectSocket();
                Object[] data = new Object[]{};
                connectObservable.onNext(new ConnectionIntent(6, data));

            }

        } else {
            // No station is set, so there is nothing to connect to and the command ends through
            // action 6.
            Log.d("JFL Connection Manager", "Socket Connection Failed");
            disconnectSocket();
            // The subjects may not exist yet when no connection has ever been built, so they are
            // created here before publishing.
            if (connectObservable == null) initSubjects();
            Object[] data = new Object[]{};
            connectObservable.onNext(new ConnectionIntent(6, data));
        }
    }

    /**
     * Sends on the current socket; any failure, including a socket that is not connected, is
     * published as action 3 with the message and mode so the retry observer can resend it.
     */
    private void sendOverSocket(final byte[] message, final String connectionMode) {
        Log.d(logTag, "newSendCommand() called with: message = [" + app.protocol.util.ByteUtils.toHex(message) + "], connectionMode = [" + connectionMode + "]");

        try {
            if (socket.isConnected()) {
                try {
                    socket.sendMessage(message);
                } catch (Exception e) {
                    Log.e(logTag, "newSendCommand: ", e);
                    Object[] data = new Object[]{message, connectionMode};
                    retrierValidationPublisher.onNext(new ConnectionIntent(3, data));
                }
            } else {
                Log.i("newSendCommand", "Socket nao esta conectado");
                Object[] data = new Object[]{message, connectionMode};
                retrierValidationPublisher.onNext(new ConnectionIntent(3, data));
            }
        } catch (Exception e) {
            Log.e("GeneralError", e.getMessage(), e);
            String logMessage = e.getMessage() + " ao enviar comando: " + (message[1]);
            if (message[1] == 70) {
                logMessage = logMessage + " (funcao: " + (message[2]) + ")";
            }
            Log.i("newSendCommand", logMessage);
            Object[] data = new Object[]{message, connectionMode};
            retrierValidationPublisher.onNext(new ConnectionIntent(3, data));
        }
    }

    /**
     * Closes the socket and reports one outcome: a session end when the last failure was a
     * SocketException, otherwise a timeout.
     */
    private void resetConnection() {
        disconnectSocket();
        if (this.socketFailed) {
            this.socketFailed = false;
            notifySocketError();
        } else {
            notifyConnectionFailure();
        }
    }

    public static boolean isConnecting() {
        return connecting;
    }

    public ConnectionState getState() {
        return state;
    }

    /**
     * Both setters lock on the shared instance, and getInstance creates it if it is missing.
     */
    public void markReady() {
        synchronized (getInstance()) {
            state = ConnectionState.READY;
        }
    }

    public void setState(ConnectionState newState) {
        synchronized (getInstance()) {
            state = newState;
        }
    }

    /**
     * The command is stored before the connection is opened because the action 5 handler reads
     * pendingCommand, not the intent data.
     */
    private void sendNewCommand(byte[] message) throws AppException, IOException {
        Log.d(logTag, "newSendCommandToAlarmStation() called with: message = [" + app.protocol.util.ByteUtils.toHex(message) + "]");
        this.pendingCommand = message;
        setState(ConnectionState.READY);
        restartConnection();
    }

    private void sendCommandToAlarmStation(final byte[] message) throws AppException {
        Log.d(logTag, "sendCommandToAlarmStation() called with: message = [" + Arrays.toString(message) + "]");
        // The static station is read once into a local so the check and the later
        // getConnectionMode call see the same object even if close or reset clears the field
        // meanwhile.
        final AlarmStation station = alarmStation;
        if (station != null && socket != null && socket.isConnected()) {
            setState(ConnectionState.READY);
            reportRetryCount();
            // The mode key travels with the message so that sendOverSocket and any resend carry it
            // along.
            Object[] data = new Object[]{message, station.getConnectionMode().getKey()};
            connectionPublisher.onNext(new ConnectionIntent(1, data));
        } else {
            // The connection is gone, so nothing is sent and the listener gets the lost-connection
            // message.
            setState(ConnectionState.FAIL);
            Log.i("Socket", "Abortado porque foi desconectado");
            notifyError(JCAMApplication.getAppContext().getResources().getString(R.string.connection_lost_with_central));
        }
    }

    private void disconnectSocket() {
        // Only a connected socket is disconnected; a null or unconnected one is left as it is.
        if (socket != null && socket.isConnected()) {
            socket.disconnect();
        }
    }

    /**
     * Drops the shared instance and the station, so the next getInstance returns a new manager;
     * the counters, flags, socket and listener of this object are cleared too.
     */
    public void reset() {
        instance = null;
        alarmStation = null;
        connecting = false;
        retryCount = 0;
        disconnectSocket();
        socket = null;
        this.listener = null;
        busy = false;
        socketFailed = false;
    }

    /**
     * Sets the shared station before returning the instance, so the next connection attempt
     * targets this station.
     */
    public static ConnectionManager forStation(AlarmStation station) {
        connecting = false;
        alarmStation = station;
        return getInstance();
    }

    public boolean isNetworkAvailable() {
        return ConnectionHelper.isInternetConnected();
    }

    /**
     * Unlike reset, keeps the instance, the listener and the socket object; only the connection is
     * closed and the station cleared.
     */
    public void close() throws IOException {
        disconnectSocket();
        alarmStation = null;
        connecting = false;
    }

    /**
     * Clears the listener whatever manager is passed.
     */
    public void removeListener(CommunicationManager smartSystem) {
        this.listener = null;
    }

    public void setListener(CommunicationManager smartSystem) {
        this.listener = smartSystem;
    }

    private void notifyError(String message) {
        if (listener != null) listener.showError(message);
    }

    /**
     * Each call runs on a new thread, so the caller is not blocked while earlier commands finish;
     * without network the listener only gets a notification and nothing is sent.
     */
    public void dispatchCommand(final byte[] message) {
        Log.d(logTag, "TTTT dispatchCommand() called with: message = [" + app.protocol.util.ByteUtils.toHex(message) + "]");

        if (isNetworkAvailable()) {
            new Thread(
                    new Runnable() {

                        // Waits up to 1000 polls of 100 ms for the previous command to finish
                        private void waitWhileBusy(byte[] data)
                                throws InterruptedException {
                            for (int it = 0; busy; it++) {
                                // After 1000 polls, about 100 seconds, busy is forced off so a
                                // command that never finished cannot hold back later ones
                                // indefinitely.
                                if (it >= 1000) {
                                    busy = false;
                                    break;
                                }

                                // The log reads data[1] and, for type 70, data[2], so the command
                                // needs at least three bytes here.
                                String logMessage = "Ocupado para o comando " + (data[1]);
                                if (data[1] == 70) {
                                    logMessage = logMessage
                                            + " (funcao: " + (data[2]) + ")";
                                }
                                Log.i("SendCommand", logMessage);
                                Thread.sleep(100);
                            }
                        }

                        @Override
                        public void run() {
                            try {
                                // The lock is shared by every call on this instance, so waiting
                                // for busy and marking it happen together, and commands go one at
                                // a time.
                                synchronized (dispatchLock) {
                                    waitWhileBusy(message);
                                    markBusy();
                                }
                                // Runs outside the lock: the next dispatch thread can take the
                                // lock but then waits on busy until this command clears it.
                                sendNewCommand(message);
                            } catch (Exception e) {
                                Log.e("GeneralError", e.getMessage(), e);
                                // A failure before the send gets going is shown to the listener
                                // and busy is cleared so the next command can go.
                                notifyCommandFailure(e.getMessage());
                                clearBusy();
                            }
                        }
                    }
            ).start();
        } else {
            notifyConnectionDataError("");
        }
    }

    private static ObjectMapper oMapper = new ObjectMapper();

    private void notifyConnectionDataError(final String message) {
        Log.d(logTag, "notifyConnectionDataError() called with: message = [" + message + "]");
        if (listener != null) listener.showNotification(message);
    }

    private void notifyCommandFailure(final String errorMessage) {
        if (listener != null) listener.showMessage(errorMessage);
    }

    /**
     * Builds the connection object for the station's mode, wires it to the current subjects and
     * starts it; the callback later reports success or failure.
     */
    private void createConnection(boolean secured, final ConnectCallback callback) throws IOException {
        Log.d(logTag, "createConnection() called with: connectCallback::" + getAlarmStation().getConnectionMode().getKey());
        // New subjects are created before the connection is built so the connection receives the
        // new publishers.
        initSubjects();
        if (ConnectionType.IOT.getKey().equals(getAlarmStation().getConnectionMode().getKey())) {

            CognitoAuthManager.getInstance();

            LineType lineType = LineType.fromStation(getAlarmStation());
            CognitoCachingCredentialsProvider credentialsProvider = CognitoAuthManager.getCredentialsProvider();
            String uniqueId = PreferencesManager.getUniqueId(JCAMApplication.getAppContext()).toUpperCase();

            String iot_host;

            // The IoT endpoint comes from security.iot.endpoint, else security.host, else the
            // built-in default.
            iot_host = System.getProperty("security.iot.endpoint", System.getProperty("security.host", "iot-endpoint.example"));

            // The upper-cased unique ID fills two parameters, and the station's model lookup key,
            // line type and serial number are passed along with the endpoint and both publishers.
            socket = new AwsIotConnection(credentialsProvider, uniqueId, uniqueId,
                    getAlarmStation().getModel().getLookupKey(), lineType,
                    getAlarmStation().getSerialNumber(),
                    iot_host, false, messageSenderPublisher, callback,
                    retrierValidationPublisher);
        } else if (ConnectionType.SSS.getKey().equals(getAlarmStation().getConnectionMode().getKey())) {
            String uniqueId = PreferencesManager.getUniqueId(JCAMApplication.getAppContext()).toUpperCase();
            socket = new SssConnection(alarmStation.getHost(), alarmStation.getPort(), uniqueId, 1024, true, messageSenderPublisher, callback);
        } else if (ConnectionType.DIRECT.getKey().equals(getAlarmStation().getConnectionMode().getKey())) {
            // Model code 1 gets a 57-byte buffer; every other model code uses 256.
            int bufferSize = StationModelMapper.getModelCode(alarmStation).intValue() == 1 ? 57 : 256;
            socket = new DirectConnection(alarmStation.getHost(), alarmStation.getPort(), secured, bufferSize, messageSenderPublisher, callback);
        } else {
            // When this is thrown inside tryOpenConnection or the direct reconnect, the generic
            // catch there turns it into action 6.
            throw new IllegalStateException(logTag + "Invalid connection type.");
        }

        // Keep-alive and timeout are set on the new object before connect starts it.
        socket.setKeepAlive(30000);
        socket.setTimeout(6000);
        socket.connect();
    }

    // Intent actions: 1 send over socket, 2 response received, 3 retry, 4 response accepted,
    // 5 connected, 6 connection failed, 7 disconnected
    private void initSubjects() {
        // New subjects replace the old ones; old subscriptions stay on the old subjects, but their
        // observers read these fields, so an event arriving on an old subject is forwarded to the
        // newest subjects and socket.
        connectObservable = io.reactivex.subjects.PublishSubject.create();
        messageSenderPublisher = io.reactivex.subjects.PublishSubject.create();
        retrierValidationPublisher = io.reactivex.subjects.PublishSubject.create();
        connectionPublisher = io.reactivex.subjects.PublishSubject.create();

        // Each subject gets one observer: connect results, responses from the connection, resend
        // decisions and outgoing sends.
        connectObservable.subscribe(
                createConnectObserver());
        messageSenderPublisher.subscribe(
                createMessageSenderObserver());
        retrierValidationPublisher.subscribe(
                createRetrierValidationObserver());
        connectionPublisher.subscribe(
                createConnectionObserver());
    }

    /**
     * Receives what the connection publishes. Action 2 carries the sent message, the response and
     * a third element that is passed on as the mode on a resend; any other action is only logged.
     */
    private io.reactivex.Observer<ConnectionIntent> createMessageSenderObserver() {
        return new io.reactivex.Observer<ConnectionIntent>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                Log.d(logTag, "onSubscribe() called with: d = [" + d + "]");
            }

            @Override
            public void onNext(ConnectionIntent connectionIntent) {
                Log.d(logTag,
                        "getConnectionMessageSenderObserver - onNext() called with: connectionIntent = [" + connectionIntent + "]");
                Log.d(logTag,
                        "XXX - onNext() called with: retrierValidationPublisher = [" + (retrierValidationPublisher != null) + "]");

                if (retrierValidationPublisher != null) {
                    if (connectionIntent.getAction() == 2) {
                        Object[] data = (Object[]) connectionIntent.getData();
                        Log.d(logTag,
                                "XXX - getConnectionMessageSenderObserver - onNext() called with: data[0] = [" + Arrays.toString((byte[]) data[0]) + "], data[1] = [" + Arrays.toString((byte[]) data[1]) + "]");

                        // acceptResponse both validates the response and, on success, forwards it
                        // to the listener.
                        boolean validResponse = acceptResponse((byte[]) data[0], (byte[]) data[1]);

                        String dataString = app.protocol.util.ByteUtils.toHex((byte[]) data[0]);
                        String dataString2 = app.protocol.util.ByteUtils.toHex((byte[]) data[1]);
                        Log.d(logTag,
                                "TTTT getConnectionMessageSenderObserver - onNext() called with: data[0] = [" + dataString + "], data[1] = [" + dataString2 + "]");

                        if (validResponse) {
                            retrierValidationPublisher.onNext(
                                    new ConnectionIntent(4, data));
                        } else {
                            // A rejected response leads to a resend, with data[2] filling the mode
                            // slot that sendOverSocket expects.
                            Object[] dataRetry = new Object[]{data[0], data[2]};
                            retrierValidationPublisher.onNext(new ConnectionIntent(3, dataRetry));
                        }
                    } else {
                        Log.d(logTag, "onNext() called with: connectionIntent = [" + connectionIntent + "]:FAIL - Action is not valid.");
                    }
                } else {
                    Log.d(logTag, "onNext() called with: connectionIntent = [" + connectionIntent + "]:FAIL - retrierValidationPublisher is null.");
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.d(logTag, "onError() called with: e = [" + e + "]");
            }

            @Override
            public void onComplete() {
                Log.d(logTag, "onComplete() called");
            }
        };
    }

    /**
     * Turns action 1 into an actual send, done synchronously on the thread that published the
     * intent.
     */
    private io.reactivex.Observer<ConnectionIntent> createConnectionObserver() {
        return new io.reactivex.Observer<ConnectionIntent>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                Log.d(logTag, "onSubscribe() called with: d = [" + d + "]");
            }

            @Override
            public void onNext(ConnectionIntent connectionIntent) {
                Log.d(logTag, "getConnectionObserver - onNext() called with: connectionIntent = [" + connectionIntent + "]");
                if (connectionIntent.getAction() == 1) {
                    Object[] data = (Object[]) connectionIntent.getData();
                    sendOverSocket((byte[]) data[0], (String) data[1]);
                } else {
                    Log.d(logTag, "onNext() called with: connectionIntent = [" + connectionIntent + "]:FAIL - Action is not valid for getConnectionObserver.");
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.d(logTag, "onError() called with: e = [" + e + "]");
            }

            @Override
            public void onComplete() {
                Log.d(logTag, "onComplete() called");
            }
        };
    }

    private io.reactivex.Observer<ConnectionIntent> createConnectObserver() {
        return new io.reactivex.Observer<ConnectionIntent>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                Log.d(logTag, "onSubscribe() called with: d = [" + d + "]");
                // Runs for each new connect subject, that is on every createConnection, and hides
                // progress through CommunicationManager.getInstance rather than the listener
                // field.
                CommunicationManager.getInstance().hideProgress();
            }

            @Override
            public void onNext(ConnectionIntent connectionIntent) {
                Log.d(logTag,
                        "getConnectObserver - onNext() called with: connectionIntent = [" + connectionIntent + "]");

                // A connection is ready: the stored pendingCommand is sent, not the intent data,
                // which is empty when an already connected socket is reused.
                if (connectionIntent.getAction() == 5) {
                    connecting = true;
                    try {
                        sendCommandToAlarmStation(pendingCommand);
                    } catch (AppException e) {
                        // An AppException while sending ends the attempt as a failed connection.
                        e.printStackTrace();
                        connecting = false;
                        resetConnection();
                    }
                } else if (connectionIntent.getAction() == 6) {
                    // Clearing busy here lets the next dispatch thread send once the failure has
                    // been reported.
                    connecting = false;
                    clearBusy();
                    resetConnection();
                } else if (connectionIntent.getAction() == 7) {
                    connecting = false;
                    resetConnection();
                    // resetConnection has already reported the failure unless socketFailed was
                    // set. This call adds a further showTimeout in either case.
                    notifyConnectionFailure();
                } else {
                    throw new IllegalStateException("getConnectObserver action is invalid.");
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.d(logTag, "onError() called with: e = [" + e + "]");
                connecting = false;
            }

            @Override
            public void onComplete() {
                Log.d(logTag, "onComplete() called");
            }
        };
    }

    /**
     * Decides what follows each send attempt: action 4 means the response was accepted, action 3
     * asks for a resend.
     */
    private io.reactivex.Observer<ConnectionIntent> createRetrierValidationObserver() {
        return new io.reactivex.Observer<ConnectionIntent>() {

            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                Log.d(logTag, "onSubscribe() called with: d = [" + d + "]");
            }

            @Override
            public void onNext(ConnectionIntent connectionIntent) {
                Log.d(logTag,
                        "getConnectionRetrierValidationObserver - onNext() called with: connectionIntent = [" + connectionIntent + "]");

                if (connectionPublisher != null) {
                    // Accepted: the counter goes back to 1 and busy is cleared for the next
                    // command.
                    if (connectionIntent.getAction() == 4) {
                        resetRetryCount();
                        release();
                        return;
                    } else {
                        // With retryCount starting at 1, this branch resends while it is 1, 2 or
                        // 3, so a command is sent at most four times on one connection.
                        if (retryCount <= 3) {
                            // A resend needs the station and a connected socket; without them the
                            // command ends with the lost-connection error.
                            if (alarmStation == null || socket == null || !socket.isConnected()) {
                                setState(ConnectionState.FAIL);
                                Log.i("Socket", "Abortado porque foi desconectado");
                                notifyError(JCAMApplication.getAppContext().getResources().getString(R.string.connection_lost_with_central));
                                release();
                                return;
                            } else if (connectionIntent.getAction() == 3) {
                                incrementRetryCount();
                                Object[] data = (Object[]) connectionIntent.getData();
                                sendOverSocket((byte[]) data[0], (String) data[1]);
                            }
                        } else {
                            // Resends are used up: a direct station may reconnect once, any other
                            // mode ends with a generic error.
                            if (alarmStation != null && alarmStation.getConnectionMode() == ConnectionType.DIRECT) {
                                // A direct station gets one full reconnect after its retries run
                                // out. directRetryCount goes back to 0 when that reconnect is used
                                // up or when a direct command succeeds in acceptResponse, so a later
                                // command can reconnect again.
                                if (directRetryCount < 1) {
                                    try {
                                        directRetryCount++;
                                        // Resetting the counter gives the reconnected socket its
                                        // own three resends.
                                        resetRetryCount();
                                        disconnectSocket();
                                        // The first attempt in tryOpenConnection passes the
                                        // negated SSL flag, but this one passes it as stored. The
                                        // reconnect therefore opens the direct socket with the
                                        // other setting.
                                        createConnection(alarmStation.getSsl_enabled(), new ConnectCallback() {
                                            @Override
                                            public void onSuccess() {
                                                // Same handling as the first attempt in
                                                // tryOpenConnection: success sends pendingCommand
                                                // through action 5, failure goes to action 6.
                                                Object[] data = new Object[]{pendingCommand};
                                                connectObservable.onNext(new ConnectionIntent(5, data));
                                                Log.i("Socket", "Socket opened");
                                            }

                                            @Override
                                            public void onFailure(Exception e) {
                                                Log.d(logTag, "tryOpenConnection::onFailure() called with: exception = [" + e + "]");
                                                Object[] data = new Object[]{pendingCommand};
                                                connectObservable.onNext(new ConnectionIntent(6, data));
                                            }
                                        });

                                    } catch (SocketException e) {
                                        Log.e("GeneralError", e.getMessage(), e);
                                        disconnectSocket();
                                        socketFailed = true;
                                        Object[] data = new Object[]{};
                                        connectObservable.onNext(new ConnectionIntent(6, data));
                                    } catch (NotAuthorizedException |
                                            com.amazonaws.services.cognitoidentity.model.NotAuthorizedException e) {
                                        Log.d(logTag, "tryOpenConnection() called NotAuthorizedException | com.amazonaws.services.cognitoidentity.model.NotAuthorizedException");
                                        Log.e("GeneralError", e.getMessage(), e);
                                        disconnectSocket();
                                        Object[] data = new Object[]{};
                                        connectObservable.onNext(new ConnectionIntent(6, data));
                                    } catch (Exception e) {
                                        Log.e("GeneralError", e.getMessage(), e);
                                        disconnectSocket();
                                        Object[] data = new Object[]{};
                                        connectObservable.onNext(new ConnectionIntent(6, data));

                                    }
                                } else {
                                    // The single reconnect is already used: it is made available
                                    // again for later commands and this one ends with a generic
                                    // error.
                                    directRetryCount = 0;
                                    try {
                                        disconnectSocket();
                                        notifyError(JCAMApplication.getAppContext().getResources().getString(R.string.notify_generic_error));
                                    } catch (Exception e) {
                                        Log.e("GeneralError", e.getMessage(), e);
                                        notifyCommandFailure(e.getMessage());
                                    } finally {
                                        clearBusy();
                                    }
                                }
                            } else {
                                // Other modes end here with a generic error; busy is cleared even
                                // if notifying the listener throws.
                                try {
                                    disconnectSocket();
                                    notifyError(JCAMApplication.getAppContext().getResources().getString(R.string.notify_generic_error));
                                } catch (Exception e) {
                                    Log.e("GeneralError", e.getMessage(), e);
                                    notifyCommandFailure(e.getMessage());
                                } finally {
                                    clearBusy();
                                }
                            }
                        }
                    }
                }
                // Reached after a resend, after the reconnect or error branches, and when
                // connectionPublisher is null; busy is cleared in each of those cases.
                release();
            }

            @Override
            public void onError(Throwable e) {
                Log.d(logTag, "onError() called with: e = [" + e + "]");
            }

            @Override
            public void onComplete() {
                Log.d(logTag, "onComplete() called");
            }
        };
    }

    /**
     * Used for the IOT_SMART_CLOUD_18 model; an empty result means no usable payload.
     */
    private byte[] decodeResponse(byte[] receivedResponse) {
        return PacketCodec.unpack3(receivedResponse);
    }

    /**
     * Passes the frame and the model code to the listener.
     */
    private void notifyResponse(final byte[] frame, Integer numberProtocol) {
        Log.d(logTag, "notifyResponse() called with: response = [" + frame + "], numberProtocol = [" + numberProtocol + "]");
        if (listener != null) {
            listener.onSocketResponse(frame, numberProtocol);
        }
    }

    /**
     * A frame matches when its first two bytes equal bytes 2 and 3 of the sent message: for
     * message {a, b, 0x10, 0x20, ...}, frame {0x10, 0x20, ...} matches and {0x10, 0x21, ...} does
     * not.
     */
    private boolean isResponseMatch(byte[] message, byte[] frame) {
        boolean matches = message[2] == frame[0];
        if (message[3] != frame[1]) {
            matches = false;
        }
        return matches;
    }

    /**
     * Checks in order presence, checksum, response type and, for type 70, function and counter;
     * the first failing check logs and returns false.
     */
    private boolean validateResponse(byte[] message, byte[] response) {
        if (response == null) {
            Log.i("SendCommand", "Resposta invalida: null");
            return false;
        }

        if (response.length == 0) {
            Log.i("SendCommand", "Resposta invalida: length == 0");
            return false;
        }

        if (!StationCommand.isChecksumValid(response)) {
            Log.i("SendCommand", "Checksum invalido");
            return false;
        }

        // Type 116 messages, logged as authentication, accept a response of type 116 or 0xEE.
        if (message[1] == 116 && response[0] != 116 && (response[0] != (byte) 0xEE)) {
            Log.i("SendCommand", "Mensagem de autenticacao com resposta invalida. Message type: " + (message[1]) + " / Response type: " + (response[0]));
            return false;
        }

        // Every other type needs a response whose first byte repeats the message type.
        if (message[1] != 116 && message[1] != response[0]) {
            Log.i("SendCommand", "Mensagem generica com resposta invalida. Message type: " + (message[1]) + " / Response type: " + (response[0]));
            return false;
        }

        // Type 70 responses, logged as commands, must echo the function byte of message[2] at
        // response[1].
        if (message[1] == 70 && message[2] != response[1]) {
            Log.i("SendCommand", "Mensagem de comando com funcao da resposta invalida. Message function: " + (message[2]) + " / Response function: " + (response[1]));
            return false;
        }

        // The counter in message[7] must come back at response[51], so a type 70 response reaching
        // this check needs at least 52 bytes.
        if (message[1] == 70 && message[7] != response[51]) {
            Log.i("SendCommand", "Mensagem de comando com contador da resposta invalida. Message counter: " + (message[7]) + " / Response counter: " + (response[51]));
            return false;
        }

        return true;
    }

    /**
     * Returns whether the response answers the message, passing the usable part to the listener on
     * the way. The check depends on the station's model code: 1 uses validateResponse, 2 matches
     * frames or unpacks, 3 unpacks, and any other code fails. No station or a null or empty
     * message also returns false.
     */
    private boolean acceptResponse(final byte[] message, final byte[] response) {
        boolean commandSent = false;
        final AlarmStation alarmStation = ConnectionManager.alarmStation;
        if (alarmStation != null && message != null && message.length != 0) {
            int modelCode = StationModelMapper.getModelCode(alarmStation);
            switch (modelCode) {
                case 1:
                    commandSent = validateResponse(message, response);
                    if (commandSent) {
                        notifyResponse(response, 1);
                        String logMessage = "Mensagem enviada com sucesso " + (message[1]) + "/" + (response[0]);
                        if (message[1] == 70) {
                            logMessage = logMessage + " (funcao: " + (response[1]) + ")";
                        }
                        Log.i("SendCommand", logMessage);
                    }
                    break;
                case 2:
                    // Model code 2 other than IOT_SMART_CLOUD_18: the response may hold several
                    // frames, and only the first matching one is forwarded; with no match or no
                    // frames the result is false.
                    if (alarmStation.getModel() != DeviceModel.IOT_SMART_CLOUD_18) {
                        List<byte[]> frames = FrameCodec.splitFrames(response);
                        for (byte[] frame : frames) {
                            commandSent = isResponseMatch(message, frame);
                            if (commandSent) {
                                notifyResponse(frame, 2);
                                break;
                            }
                        }
                    } else {
                        // IOT_SMART_CLOUD_18 responses are unpacked, and any non-empty payload
                        // counts as success without comparing it to the message.
                        byte[] payload = decodeResponse(response);
                        if (payload.length > 0) {
                            notifyResponse(payload, 2);
                            commandSent = true;
                        }
                    }
                    break;
                case 3:
                    Log.d(logTag, "sendCommand() called with: message = [" + app.protocol.util.ByteUtils.toHex(message) + "], connectionMode = [" + app.protocol.util.ByteUtils.toHex(response) + "]");
                    // Model code 3 accepts any response that unpacks to a non-empty payload.
                    byte[] payload = PacketCodec.unpack3(response);
                    if (payload.length <= 0) {
                        commandSent = false;
                        break;
                    }
                    notifyResponse(payload, 3);
                    commandSent = true;
                    break;
                default:
                    commandSent = false;
                    break;
            }
            // Only a successful command on a direct station reaches the SSL bookkeeping below.
            if (commandSent && (alarmStation.getConnectionMode() == ConnectionType.DIRECT)) {
                if ((this.socket != null && this.socket.isConnected())) {
                    // The cast depends on createConnection having built a DirectConnection, which
                    // it does for the DIRECT key.
                    DirectConnection directConnection = ((DirectConnection) this.socket);
                    // Persist the SSL mode that the direct connection ended up using
                    if (directConnection.isSsl() == alarmStation.getSsl_enabled()) {
                        // Worked example: stored flag false, the reconnect passed false, isSsl
                        // reports false and matches, so true is stored; the next tryOpenConnection
                        // passes !true, which is false, the setting that worked.
                        boolean isSSLEnable = !directConnection.isSsl();
                        String placename = alarmStation.getPlaceName();

                        try {
                            // The resulting SSL setting is written to the first stored station
                            // with the same place name and copied to the in-memory station. The
                            // next tryOpenConnection reads it from there.
                            List<AlarmStation> alarmStationList = DatabaseHelper.getInstance().getAlarmStationDao().getByName(placename);
                            if (alarmStationList != null && !alarmStationList.isEmpty()) {
                                AlarmStation latestData = alarmStationList.get(0);
                                Log.d(logTag, "XXX:Retrieving AlarmStationDAO::onNext() called with: isSSLEnable = [" + isSSLEnable + "]");
                                latestData.setSsl_enabled(isSSLEnable);
                                DatabaseHelper.getInstance().getAlarmStationDao().update(latestData);
                                alarmStation.setSsl_enabled(isSSLEnable);
                            }
                        } catch (SQLException e) {
                            // A database failure is only logged, and the in-memory flag then stays
                            // as it was.
                            Log.e(logTag, "validResponse: ", e);
                        }
                    }
                }
                // Reset after each successful direct command, even when the socket is no longer
                // connected, so a later command has its own reconnect available.
                directRetryCount = 0;
            }
        }
        return commandSent;

    }
}
