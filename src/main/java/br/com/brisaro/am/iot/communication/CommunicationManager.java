/*
 * Runs one alarm station session as a single shared instance between the socket layer and the UI
 * presenter. connect sends an authentication frame. onSocketResponse then routes each reply by
 * protocol number (1, 2 or 3) and command code to handlers chosen from the station model. Results
 * come back as presenter messages and observer callbacks. A codec for status and commands and a
 * programming handler are built lazily, cached, and dropped when an exchange ends or disconnect
 * runs. Boolean flags carry the session's progress between these callbacks, and every error path
 * ends in disconnect, which resets them on its own thread.
 */
package br.com.brisaro.am.iot.communication;

import android.content.Context;
import android.util.Log;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.activity.ViewCallbacks;
import br.com.brisaro.am.iot.association.ConnectionPresenter;
import br.com.brisaro.am.iot.cloud.mvp.activecloud.HomeFragmentPresenter;
import br.com.brisaro.am.iot.communication.socket.ConnectionManager;
import br.com.brisaro.am.iot.domain.AlarmStation;
import br.com.brisaro.am.iot.domain.AlarmStationUser;
import br.com.brisaro.am.iot.domain.DeviceModel;
import br.com.brisaro.am.iot.domain.Partition;
import br.com.brisaro.am.iot.domain.Pgm;
import br.com.brisaro.am.iot.domain.Zone;
import br.com.brisaro.am.iot.firebase.messaging.FcmManager;
import br.com.brisaro.am.iot.firebase.messaging.TopicSubscription;
import br.com.brisaro.am.iot.utils.JCAMApplication;
import br.com.brisaro.am.iot.utils.PreferencesManager;
import br.com.brisaro.am.iot.utils.StationModelMapper;
import br.com.brisaro.am.iot.utils.UserAuthType;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class CommunicationManager {

    private static final String logTag = "br.com.brisaro.am.iot.communication.r";

    /**
     * Recorded in the state field; the constructors and disconnect set it to DISCONECTED.
     */
    public enum ConnectionState {
        DISCONECTED, READY, RECEIVING, CONNECTED
    }

    private static CommunicationManager instance;
    /**
     * Presenter that receives the user-facing messages. It is static, so initialize replaces it
     * for the one shared instance. getInstance can create the manager without one, which is why
     * every use checks it for null.
     */
    private static ConnectionPresenter listener;
    /**
     * Synchronized list of view observers; registerListener keeps an observer from being added
     * twice.
     */
    private List<ViewCallbacks> observers;
    /**
     * Set by beginCommand. It is cleared together with statusFlag once a completion arrives while
     * statusFlag is true, or by disconnect.
     */
    private boolean commandPending;
    /**
     * Keeps requestUpdate from sending a second status request until onProtocolClosed clears it.
     */
    private boolean updateRequested;
    /**
     * Set by onAuthenticationOk, so the first onUpdateDataCompleted after login is handled as the
     * initial load rather than a command completion.
     */
    private boolean dataUpdatePending;
    /**
     * Together with a station from ConnectionManager, this makes isConnected true;
     * setAuthenticated and onAuthenticationOk set it, and disconnect clears it.
     */
    private boolean authenticated;
    private ConnectionManager connection;
    /**
     * Per-model codec that builds command frames and decodes status replies; it is rebuilt after
     * onProtocolClosed or disconnect sets it to null.
     */
    private StationCommandCodec protocolHandler = null;
    private PushPacketSender pushCommand = null;
    private ConnectionState state;
    private AlarmStation currentStation = null;
    /**
     * True after a status response whose second byte is not 0x18; it lets a pending command's
     * completion reach the presenter.
     */
    private boolean statusFlag;

    /**
     * Per-model programming handler; onUpdateDataCompleted and disconnect set it to null, so the
     * next use builds one for the then-current model.
     */
    private BaseProgrammingCommand statusHandler = null;
    private HomeFragmentPresenter cloudService;
    /**
     * Emits true after each programming response is handed to the programming handler; it is
     * created on first request unless setResponseSubject supplied one.
     */
    private io.reactivex.subjects.Subject<Boolean> responseSubject;


    /**
     * Used by getInstance; sets every session flag to false and leaves the static listener
     * untouched.
     */
    private CommunicationManager() {
        state = ConnectionState.DISCONECTED;
        statusFlag = false;
        observers = Collections.synchronizedList(new ArrayList<>());
        dataUpdatePending = false;
        updateRequested = false;
        authenticated = false;
        commandPending = false;
    }

    /**
     * Builds the push sender for the current station on first use and binds this manager as its
     * listener. onRegistrationIdSent discards it, so the next registration uses whichever station
     * is current then.
     */
    private PushPacketSender getPushNotificationCommand() {
        Log.d(logTag, "getPushNotificationCommand() called");
        if(pushCommand == null) {
            pushCommand = new PushPacketSender(getAlarmStation());
            pushCommand.setListener(this);
        }
        return pushCommand;
    }

    /**
     * Calls onAlarmStationConnected on each observer. It runs after the initial load for models
     * whose code is not 3, and after a protocol 3 'W' reply.
     */
    private synchronized void notifyStationChanged() {
        for (ViewCallbacks callbacks : observers) {
            callbacks.onAlarmStationConnected();
        }
    }

    /**
     * Calls onClear on each observer; disconnect calls it as the last step of its reset.
     */
    private synchronized void notifyDisconnected() {
        for (ViewCallbacks callbacks : observers) {
            callbacks.onClear();
        }
    }

    /**
     * Calls onDataChanged on each observer whenever onProtocolClosed ends a status exchange.
     */
    private synchronized void notifyConnectionClosed() {
        for (ViewCallbacks callbacks : observers) {
            callbacks.onDataChanged();
        }
    }

    /**
     * Starts the asynchronous disconnect, then shows the disabled-user text as a warning. The
     * warning can therefore appear before the reset thread has finished.
     */
    private void handleDisabledUser() {
        disconnect();
        StationCommand command = new AuthenticationCommand(getAlarmStation());
        command.setListener(this);
        String dataMessage = JCAMApplication.getAppContext().getString(R.string.response_disabled_user);
        showWarning(dataMessage);
        command.removeListener(this);
    }

    /**
     * Goes through getInstance, so it works even before initialize; the removed-user screen is
     * shown only if a presenter is set.
     */
    public static void clearSession() {
        getInstance().disconnect();
        if (listener != null)
            listener.showRemovedUser();
    }

    /**
     * Asks the programming handler to refresh station data, only while connected. Models without a
     * handler give null and are skipped.
     */
    private void refreshStatus() throws SQLException {
        if (isConnected()) {
            BaseProgrammingCommand handler = getStatusHandler();
            if (handler != null) {
                handler.updateStationData();
            }
        }
    }

    /**
     * Re-registers the manager as ConnectionManager's listener before every dispatch. Replies then
     * reach onSocketResponse even after disconnect detached it.
     */
    public static void sendBytes(byte[] command) {
        ConnectionManager.getInstance().setListener(getInstance());
        ConnectionManager.getInstance().dispatchCommand(command);
    }

    /**
     * Picks the codec from the station model and caches it. ACTIVE_20_ULTRA and ACTIVE_20_ETHERNET
     * share StatusProtocol, and each other supported model gets its own class. With no station it
     * returns null, and callers report a lost connection. An unlisted model throws
     * IllegalStateException, which the command methods' catch blocks turn into showError.
     */
    private StationCommandCodec getProtocolHandler() {
        if (this.protocolHandler == null) {
            AlarmStation station = getAlarmStation();
            if (station == null) {
                return null;
            }
            if ((station.getModel() == DeviceModel.ACTIVE_20_ULTRA) ||
                    (station.getModel() == DeviceModel.ACTIVE_20_ETHERNET)) {
                this.protocolHandler = new StatusProtocol(getAlarmStation());
            } else if (station.getModel() == DeviceModel.ACTIVE_32_DUO) {
                this.protocolHandler = new PanelStatusDecoder(getAlarmStation());
            } else if (station.getModel() == DeviceModel.ACTIVE_100_BUS) {
                this.protocolHandler = new StationStatusMessage(getAlarmStation());
            } else if (station.getModel() == DeviceModel.ACTIVE_20_BUS) {
                this.protocolHandler = new StatusParser(getAlarmStation());
            } else if (station.getModel() == DeviceModel.ECR_18_CLOUD) {
                this.protocolHandler = new Ecr18CloudFunctionality(getAlarmStation());
            } else if (station.getModel() == DeviceModel.IOT_SMART_CLOUD_18){
                this.protocolHandler = new ZonePgmFunctionality(getAlarmStation());
            }
            else {
                throw new IllegalStateException("Not compatible implementation.");
            }
        }
        // The listener is attached again on every call, cached handler included, so a handler
        // always reports back to this manager.
        if (this.protocolHandler != null) {
            this.protocolHandler.setListener(this);
        }
        return this.protocolHandler;

    }

    /**
     * Creates the instance at most once under the class lock. Created this way it has no presenter
     * until initialize is called.
     */
    public static CommunicationManager getInstance() {
        synchronized (CommunicationManager.class) {
            if (instance == null) {
                instance = new CommunicationManager(); // when just calling get
            }
        }
        return instance;
    }

    /**
     * Same model mapping as getProtocolHandler, but an unlisted model leaves the handler null
     * instead of throwing. Its callers check isConnected first, which guarantees getAlarmStation
     * is non-null here.
     */
    private BaseProgrammingCommand getStatusHandler() {
        if (this.statusHandler == null) {
            AlarmStation station = getAlarmStation();
            if ((station.getModel() == DeviceModel.ACTIVE_20_ULTRA)
                    || (station.getModel() == DeviceModel.ACTIVE_20_ETHERNET)) {
                this.statusHandler = new Active20UltraProgrammingCommand(getAlarmStation());
            } else if (station.getModel() == DeviceModel.ACTIVE_32_DUO) {
                this.statusHandler = new Active32DuoProgrammingCommand(getAlarmStation());
            } else if (station.getModel() == DeviceModel.ACTIVE_20_BUS) {
                this.statusHandler = new StationProtocolV2(getAlarmStation());
            } else if (station.getModel() == DeviceModel.ACTIVE_100_BUS) {
                this.statusHandler = new PanelAddressMap(getAlarmStation());
            } else if (station.getModel() == DeviceModel.ECR_18_CLOUD) {
                this.statusHandler = new ConfigFunctionalityFactory(getAlarmStation());
            } else if (station.getModel() == DeviceModel.IOT_SMART_CLOUD_18) {
               this.statusHandler = new StationLimitsConfig(getAlarmStation());
            }else {
                this.statusHandler = null;
            }
        }
        if (this.statusHandler != null) {
            this.statusHandler.setListener(this);
        }
        return this.statusHandler;
    }

    /**
     * Disconnects first, then shows the not-authenticated message; like the other show methods
     * that disconnect, the socket reset runs in the background.
     */
    public void showMessage(String message) {
        disconnect();
        if (listener != null)
            listener.showUserNotAuthenticated(message);
    }

    /**
     * Shows the updating wait message and then asks for a status update.
     */
    public void refresh() {
        showUpdatingStatus();
        requestUpdate();
    }

    /**
     * Sends one status request per exchange: while updateRequested is true, further calls do
     * nothing. A missing connection or codec shows an error, which also disconnects. Any exception
     * has its message shown the same way.
     */
    public void requestUpdate() {
        try {
            if (isConnected()) {
                if (!updateRequested) {
                    updateRequested = true;
                    StationCommandCodec protocolHandler = getProtocolHandler();
                    if (protocolHandler != null) {
                        sendBytes(protocolHandler.buildStatusRequestCommand());
                    } else {
                        showError(JCAMApplication.getAppContext().getResources().getString(R.string.connection_lost_with_central));
                    }
                }
            } else {
                showError(JCAMApplication.getAppContext().getResources().getString(R.string.connection_lost_with_central));
            }
        } catch (Exception e) {
            Log.e("GeneralError", e.getMessage(), e);
            showError(e.getMessage());
        }

    }

    /**
     * Returns a station only while ConnectionManager reports a connection in progress. Otherwise
     * it returns null, which makes isConnected false and getProtocolHandler return null.
     */
    public AlarmStation getAlarmStation() {
        if (ConnectionManager.isConnecting()) {
            return ConnectionManager.getAlarmStation();
        }
        else
            return null;
    }

    /**
     * Station last passed to connect. Unlike getAlarmStation, it does not depend on the socket
     * state.
     */
    public synchronized AlarmStation getCurrentStation() {
        return currentStation;
    }

    public io.reactivex.subjects.Subject<Boolean> getResponseSubject() {
        if (responseSubject == null) {
            responseSubject = io.reactivex.subjects.PublishSubject.create();
        }
        return responseSubject;
    }

    public void hideProgress() {
        if (listener != null) {
            listener.notifyListener();
        }
    }

    /**
     * Needs both a station from ConnectionManager and a completed authentication.
     */
    public synchronized boolean isConnected() {
        return getAlarmStation() != null && authenticated;
    }
    protected synchronized void notifyDataReady() {
        for (ViewCallbacks callbacks : observers) {
            callbacks.onViewsReady();
        }
    }

    /**
     * Callback from the push sender once the registration frame has gone out. It detaches and
     * discards the sender created by getPushNotificationCommand, then releases the presenter's
     * wait state.
     */
    public void onRegistrationIdSent() {
        Log.d(logTag, "registrationIdSended() called");
        pushCommand.removeListener(this);
        pushCommand = null;
        if (listener != null) {
            listener.notifyListener();
        }
    }

    public void handleSessionEnd() {
        disconnect();
        if (listener != null)
            listener.showConnectionNotPossible();
    }

    public void handleSessionLost() {
        disconnect();
        if (listener != null)
            listener.showUnsupportedVersion();
    }

    /**
     * Callback from the programming handler. It drops that handler and closes any open status
     * exchange through onProtocolClosed. The first completion after login registers for push and
     * announces the station. Later completions only release the presenter when allowed by the
     * command rule below.
     */
    public void onUpdateDataCompleted() {
        Log.d(logTag, "updateDataCompleted() called");
        statusHandler.removeListener(this);
        statusHandler = null;
        if (protocolHandler != null) {
            onProtocolClosed();
        }
        if (dataUpdatePending) {
            dataUpdatePending = false;
            AlarmStation station = getAlarmStation();
            if (station != null) {
                // Registers when the station allows push and FCM is enabled, or unconditionally
                // for model code 3.
                if ((station.getEnabledToPush() && FcmManager.getInstance().isEnabled()) ||
                        StationModelMapper.getModelCode(station) == 3) {
                    PushPacketSender sender = getPushNotificationCommand();
                    String prefix = "#topic#";
                    String cloudUserName =
                            PreferencesManager.getCognitoUserName(JCAMApplication.getAppContext(),
                                    PreferencesManager.getAccountEmail(JCAMApplication.getAppContext()));
                    String manufacturerString = prefix + cloudUserName;
                    String userEmail =
                            PreferencesManager.getAccountEmail(JCAMApplication.getAppContext());
                    String userTopicString =
                            TopicSubscription.sanitize(userEmail);
                    // The id is "#topic#", then the Cognito user name, then the sanitized account
                    // email. Example: a 10-character user name and a 20-character sanitized email
                    // give 7 + 10 + 20 = 37 characters.
                    String registrationId = manufacturerString + userTopicString;
                    // For model code 3, an id longer than 400 characters is not sent; the session
                    // ends through handleSessionLost instead.
                    if ((StationModelMapper.getModelCode(station) == 3)
                            && (registrationId.length() > 400)) {
                        handleSessionLost();
                    }
                    else {
                        Log.d(logTag, "updateDataCompleted() registrationId: " + registrationId);
                        sender.sendRegistrationId(registrationId);
                    }
                    if (listener != null)
                        setConnectionState(ConnectionState.CONNECTED);
                }
                // Model code 3 is not announced here; its protocol 3 'W' reply triggers
                // notifyStationChanged instead.
                if (StationModelMapper.getModelCode(station) != 3) {
                    notifyStationChanged();
                }
            }
        } else if (listener != null) { //envio de comando
            // Equivalent to !commandPending || statusFlag. Example: right after beginCommand,
            // commandPending is true and statusFlag is false, so the wait screen stays. Once a
            // status reply sets statusFlag, the next completion notifies the presenter and clears
            // both flags.
            if ((!commandPending) || (commandPending && statusFlag)) {
                listener.notifyListener();
                if (commandPending && statusFlag) {
                    commandPending = false;
                    statusFlag = false;
                }
            }
        }
    }

    /**
     * Called by the codec or by onUpdateDataCompleted, and expects the codec to be set. It
     * discards the codec so the next command rebuilds it and applies the same notify rule.
     * Clearing updateRequested last allows the next requestUpdate.
     */
    public void onProtocolClosed() {
        protocolHandler.removeListener(this);
        protocolHandler = null;
        if (listener != null) {
            if ((!commandPending) || (commandPending && statusFlag)) {
                listener.notifyListener();
                if (commandPending && statusFlag) {
                    commandPending = false;
                    statusFlag = false;
                }
            }
        }
        notifyConnectionClosed();
        updateRequested = false;
    }

    /**
     * Shows the programming-download wait screen, only when a presenter is set.
     */
    public void startReceiving() {
        if (listener != null) {
            setConnectionState(ConnectionState.RECEIVING);
            listener.showWaitScreen(JCAMApplication.getAppContext().getResources().getString(R.string.getting_alarm_station_programming));
        }
    }


    public void showUpdatingStatus() {
        if (listener != null)
            listener.showWaitingMessage(JCAMApplication.getAppContext().getResources().getString(R.string.updating_status), 30000L);
    }

    /**
     * Template shared by the command methods. If connected, beginCommand marks the command pending
     * and shows the wait message, then the codec's frame is sent. This one sends the
     * buildPartitionStatusRequest frame. A missing codec, no connection or any exception shows an
     * error, and that error disconnects.
     */
    public void disarmPartition(Partition partition) {
        Log.d(logTag, "disarmPartition() called with: partition = [" + partition + "]");
        try {
            if (isConnected()) {
                beginCommand();
                StationCommandCodec protocolHandler = getProtocolHandler();
                if (protocolHandler != null) {
                    sendBytes(protocolHandler.buildPartitionStatusRequest(partition));
                } else {
                    showError(JCAMApplication.getAppContext().getResources().getString(R.string.connection_lost_with_central));
                }

            } else {
                showError(JCAMApplication.getAppContext().getResources().getString(R.string.connection_lost_with_central));
            }
        } catch (Exception e) {
            Log.e("GeneralError", e.getMessage(), e);
            showError(e.getMessage());
        }
    }

    /**
     * Disconnects and shows the permission-changed message with the given text.
     */
    public void onAuthenticationError(String errorMessage) {
        Log.d(logTag, "authenticationErrorPerformed() called with: errorMessage = [" + errorMessage + "]");
        disconnect();
        if (listener != null)
            listener.showPermissionChangedMessage(errorMessage);
    }

    /**
     * Passes the flag to ConnectionManager.setSecure only while connected; otherwise it does
     * nothing.
     */
    public void setNotifications(boolean state) {
        if (isConnected()) {
            ConnectionManager.getInstance().setSecure(state);
        }
    }

    /**
     * Same flow as disarmPartition, sending the frame built by buildPartitionDisarmCommand.
     */
    public void instantArmPartition(Partition partition) {
        try {
            if (isConnected()) {
                beginCommand();
                StationCommandCodec protocolHandler = getProtocolHandler();
                if (protocolHandler != null) {
                    sendBytes(protocolHandler.buildPartitionDisarmCommand(partition));
                } else {
                    showError(JCAMApplication.getAppContext().getResources().getString(R.string.connection_lost_with_central));
                }
            } else {
                showError(JCAMApplication.getAppContext().getResources().getString(R.string.connection_lost_with_central));
            }

        } catch (Exception e) {
            Log.e("GeneralError", e.getMessage(), e);
            showError(e.getMessage());
        }
    }

    /**
     * Disconnects and shows connection-lost; onSocketResponse uses it when processing a reply
     * throws.
     */
    public void cancelConnection() {
        disconnect();
        if (listener != null)
            listener.showConnectionLost();
    }

    /**
     * Marks a command as pending until a completion arrives with statusFlag set, and shows the
     * sending-command wait message.
     */
    public void beginCommand() {
        commandPending = true;
        if (listener != null)
            listener.showWaitingMessage(JCAMApplication.getAppContext().getResources().getString(R.string.sending_command), 30000L);
    }


    public void setConnectionState(ConnectionState state) {
        synchronized (CommunicationManager.class) {
        }
    }

    /**
     * The catch logs any exception from detaching, including the case where connect has not yet
     * set connection.
     */
    public void cancelUserAuthentication() {
        try {
            connection.removeListener(this);
        } catch (Exception e) {
            Log.e(logTag, "cancelUserAuthentication: ", e);
        }
    }

    /**
     * Only while connected, and only for models with a programming handler. The response subject
     * emits after the handler has processed the data.
     */
    private void processProgrammingResponse(byte[] response, Integer numberProtocol) throws SQLException {
        Log.d(logTag, "processStationProgrammingResponse() called with: response = [" + response + "], numberProtocol = [" + numberProtocol + "]");
        if (isConnected()) {
            BaseProgrammingCommand programmingHandler = getStatusHandler();
            if (programmingHandler != null) {
                programmingHandler.onDataReceived(response, numberProtocol);
                getResponseSubject().onNext(true);
            }
        }
    }

    /**
     * Disconnects and shows the station-timeout screen.
     */
    public void showTimeout() {
        disconnect();
        if (listener != null)
            listener.showAlarmStationTimeout();
    }

    /**
     * Calls onDisconnectionPerformed on the presenter; disconnect calls it from its reset thread.
     */
    public void showLoading() {
        if (listener != null) {
            listener.onDisconnectionPerformed();
        }
    }

    /**
     * Creates the instance with this presenter if none exists. In every case it replaces the
     * shared presenter and cloudService, so all later messages go to the latest caller.
     */
    public static CommunicationManager initialize(ConnectionPresenter listener, HomeFragmentPresenter cloudService) {
        synchronized (CommunicationManager.class) {
            if (instance == null)
                instance = new CommunicationManager(listener, cloudService); // when just passing in listener

            CommunicationManager.listener = listener;
            instance.cloudService = cloudService;
            return instance;
        }
    }

    /**
     * Hands the reply to the push sender, creating the sender if none exists yet.
     */
    private void processPushNotificationResponse(byte[] response, Integer numberProtocol) throws SQLException {
        Log.d(logTag, "processPushNotificationResponse() called with: response = [" + app.protocol.util.ByteUtils.toHex(response) + "], numberProtocol = [" + numberProtocol + "]");
        getPushNotificationCommand().onPacketSent(response, numberProtocol);
    }

    /**
     * Same flow as disarmPartition, sending the frame built by buildPartitionArmCommand.
     */
    public void sendPartitionArmCommand(Partition partition) {
        try {
            if (isConnected()) {
                beginCommand();
                StationCommandCodec protocolHandler = getProtocolHandler();
                if (protocolHandler != null) {
                    byte[] command = protocolHandler.buildPartitionArmCommand(partition);
                    sendBytes(command);
                } else {
                    showError(JCAMApplication.getAppContext().getResources().getString(R.string.connection_lost_with_central));
                }
            } else {
                showError(JCAMApplication.getAppContext().getResources().getString(R.string.connection_lost_with_central));
            }
        } catch (Exception e) {
            Log.e("GeneralError", e.getMessage(), e);
            showError(e.getMessage());
        }
    }

    /**
     * The code is read from byte 1. M, N and O are status replies. 'C' with byte 6 equal to 1
     * completes authentication and also feeds the programming handler; any other 'C' is a command
     * error. 'W' finishes push registration and then announces the station.
     */
    private void processThirdProtocolResponse(byte[] response) throws SQLException {
        byte commandCode = readResponseCode(response, 3);
        Log.w(logTag, "processResponseThirdProtocol() called with: response = [" + commandCode + "]");
        switch (commandCode) {
            case 'M':
            case 'N':
            case 'O':
                processStatusResponse(response, 3);
                break;
            case 'C': 
                if(response[6] == (byte)1) {
                    processAuthenticationOk(response, 3);
                    processProgrammingResponse(response, 3);
                }else{
                    processCommandResponse(response, 3);
                }
                break;
            case 'W':
                processPushNotificationResponse(response, 3);
                notifyStationChanged();
                break;
            default:
                showInvalidResponse(response);
                break;
        }
    }

    /**
     * The reply's content is not used; the invalid-response error is shown and the session
     * disconnects.
     */
    private void showInvalidResponse(byte[] response) {
        showError(JCAMApplication.getAppContext().getResources().getString(R.string.connection_error_invalid_response));
    }

    /**
     * Every error goes through here, so showing any error always ends the session.
     */
    public void showError(String error) {
        disconnect();
        if (listener != null)
            listener.showErrorMessage(error);
    }

    /**
     * Runs the reset on a new thread that locks this manager, so it waits for any synchronized
     * method to finish, such as onSocketResponse. Callers return before the reset is done.
     */
    public void disconnect() {
        Log.d(logTag, "disconnect() called");

        Thread thread = new Thread() {
            @Override
            public void run() {
                synchronized (CommunicationManager.this) {
                try {
                    if (statusHandler != null){
                        statusHandler.resetUpdating();
                        statusHandler = null; // the next station may be another model
                    }

                    if (protocolHandler != null) {
                        protocolHandler = null;
                    }

                    // The presenter is released and told of the disconnection before the socket is
                    // closed.
                    if (listener != null) {
                        listener.notifyListener();
                    }

                    showLoading();
                    ConnectionManager.getInstance().close();

                    ConnectionManager.getInstance().removeListener(CommunicationManager.this);
                    ConnectionManager.getInstance().reset();
                    // The flags are cleared only after the socket is closed and detached, so a
                    // reply still being handled cannot see a half-reset session.
                    dataUpdatePending = false;
                    updateRequested = false;
                    authenticated = false;
                    statusFlag =false;
                    commandPending = false;
                    state = ConnectionState.DISCONECTED;
                    // Observers are told last, once the flags and handlers are already cleared.
                    notifyDisconnected();
                } catch (Exception e) {
                    Log.e("GeneralError", e.getMessage(), e);
                    showError(e.getMessage());
                }
                }
            }
        };
        thread.start();

    }

    /**
     * Used by initialize; sets only the state, the observer list and the presenter. The boolean
     * flags keep Java's default of false, and cloudService is set by initialize.
     */
    private CommunicationManager(ConnectionPresenter listener, HomeFragmentPresenter cloudService) {
        state = ConnectionState.DISCONECTED;
        observers = Collections.synchronizedList(new ArrayList<>());
        CommunicationManager.listener = listener;
    }

    /**
     * Forwards the context to the presenter, if one is set.
     */
    public void setContext(Context context) {
        if (listener != null)
            listener.setContext(context);
    }


    /**
     * Disconnects and shows the connection alert with the given text.
     */
    public void showNotification(String notificationMessage) {
        disconnect();
        if (listener != null)
            listener.showConnectionAlert(notificationMessage);
    }

    /**
     * Same flow as disarmPartition, sending the frame built by buildPgmCommand.
     */
    public void deactivatePgm(Pgm pgm) {
        try {
            if (isConnected()) {
                beginCommand();
                StationCommandCodec protocolHandler = getProtocolHandler();
                if (protocolHandler != null) {
                    byte[] command = protocolHandler.buildPgmCommand(pgm);
                    sendBytes(command);
                } else {
                    showError(JCAMApplication.getAppContext().getResources().getString(R.string.connection_lost_with_central));
                }
            } else {
                showError(JCAMApplication.getAppContext().getResources().getString(R.string.connection_lost_with_central));
            }
        } catch (Exception e) {
            Log.e("GeneralError", e.getMessage(), e);
            showError(e.getMessage());
        }
    }

    /**
     * Stores the station and flags the presenter as connecting. The authentication frame is
     * encoded before the connection is opened, so an encoding failure opens nothing. Then it
     * registers for replies and sends the frame. Failures show an error and disconnect.
     */
    public synchronized void connect(String password, AlarmStation alarmStation) {
        try {
            this.currentStation = alarmStation;
            if (listener != null)
                listener.setConnecting(true);
            byte[] command = encodeCommand(password, alarmStation);

            connection = ConnectionManager.forStation(alarmStation);
            connection.setListener(this);
            connection.dispatchCommand(command);
        } catch (Exception e) {
            Log.e("GeneralError", e.getMessage(), e);
            showError(e.getMessage());
        }

    }

    /**
     * The code is byte 0, and only replies that passed the checksum in onSocketResponse get here.
     * 'F' is status, 'P' push, 0x88 programming, 0xEE a command error and 't' authentication. Any
     * other code is invalid.
     */
    private void processProtocolOneResponse(byte[] response) throws SQLException {
        byte commandCode = readResponseCode(response, 1);
        switch (commandCode) {
            case (byte) 'F':
                processStatusResponse(response, 1);
                break;
            case (byte) 'P':
                processPushNotificationResponse(response, 1);
                break;
            case (byte) 0x88:
                processProgrammingResponse(response, 1);
                break;
            case (byte) 0xEE:
                processCommandResponse(response, 1);
                break;
            case (byte) 't':
                processAuthenticationOk(response, 1);
                break;
            default:
                showInvalidResponse(response);
                break;
        }
    }

    /**
     * The code is byte 1. 'M' through 'T' are status replies, 'D' programming, 'E' an error report
     * and 'W' push. For 'C', byte 6 chooses between authentication, disabled user and command
     * error; a 'C' reply must therefore be at least 7 bytes long.
     */
    private void processProtocolTwoResponse(byte[] response) throws SQLException {
        byte commandCode = readResponseCode(response, 2);
        switch (commandCode) {
            case 'M':
            case 'N':
            case 'O':
            case 'P':
            case 'Q':
            case 'R':
            case 'S':
            case 'T':
                processStatusResponse(response, 2);
                break;

            case 'D':
                processProgrammingResponse(response, 2);
                break;

            case 'E':
                processErrorResponse(response);
                break;

            case 'W':
                processPushNotificationResponse(response, 2);
                break;
            // Autenticação OK
            case 'C':
                // A value of 0x01 in byte 6 means authentication succeeded.
                if (response[6] == 0x01)
                    processAuthenticationOk(response, 2);
                else if (response[6] == 0x09) { //usuário foi desabilitado ou removido
                    handleDisabledUser();
                } else {
                    processCommandResponse(response, 2);
                }
                break;

            default:
                showInvalidResponse(response);
                break;
        }
    }

    /**
     * statusFlag is updated before decoding, from byte 1 compared with 0x18. After the codec
     * processes the reply, the programming handler is asked to refresh station data.
     */
    private void processStatusResponse(byte[] response, Integer numberProtocol) throws SQLException {
        Log.d(logTag, "processCurrentStatusResponse() called with: response = [" + app.protocol.util.ByteUtils.toHex(response) + "], numberProtocol = [" + numberProtocol + "]");
        statusFlag = (response[1] != (byte) 0x18);
        StationCommandCodec protocolHandler = getProtocolHandler();
        if (protocolHandler != null) {
            protocolHandler.processResponse(response, numberProtocol);
        } else {
            showError(JCAMApplication.getAppContext().getResources().getString(R.string.connection_lost_with_central));
        }
        refreshStatus();
    }

    /**
     * Builds the authentication frame from the password using a temporary AuthenticationCommand.
     */
    private byte[] encodeCommand(String userPassword, AlarmStation alarmStation) {
        AuthenticationCommand authenticationCommand = new AuthenticationCommand(alarmStation);
        return authenticationCommand.createCommand(userPassword, alarmStation);
    }

    /**
     * Builds the error text with a temporary AuthenticationCommand bound to this manager. It then
     * shows the text through showCommandError, which disconnects.
     */
    private void processCommandResponse(byte[] response, Integer numberProtocol) {
        AuthenticationCommand authenticationCommand = new AuthenticationCommand(getAlarmStation());
        authenticationCommand.setListener(this);
        String error = authenticationCommand.buildErrorMessage(response, numberProtocol);
        showCommandError(error);
        authenticationCommand.removeListener(this);
    }

    /**
     * Protocols 2 and 3 carry the code in byte 1; protocol 1 and any other number use byte 0.
     * Example: the protocol 2 reply {x, 'D', ...} yields 'D'.
     */
    private byte readResponseCode(byte[] response, Integer numberProtocol) {
        switch (numberProtocol) {
            case 1:
                return response[0];
            case 2:
                return response[1];
            case 3:
                return response[1];
            default:
                return response[0];
        }
    }

    /**
     * Same flow as disarmPartition. A null from buildPartitionStatusCommand falls back to the
     * buildPartitionArmCommand frame.
     */
    public void armPartition(Partition partition) {
        try {
            if (isConnected()) {
                beginCommand();
                StationCommandCodec protocolHandler = getProtocolHandler();
                if (protocolHandler != null) {
                    byte[] command = protocolHandler.buildPartitionStatusCommand(partition);
                    if (command == null) {
                        // Model code 3 (ECR_18_CLOUD) has no type 7 arm; it arms with 'N'.
                        command = protocolHandler.buildPartitionArmCommand(partition);
                    }
                    sendBytes(command);
                } else {
                    showError(JCAMApplication.getAppContext().getResources().getString(R.string.connection_lost_with_central));
                }
            } else {
                showError(JCAMApplication.getAppContext().getResources().getString(R.string.connection_lost_with_central));
            }
        } catch (Exception e) {
            Log.e("GeneralError", e.getMessage(), e);
            showError(e.getMessage());
        }
    }

    /**
     * A temporary AuthenticationCommand is bound to this manager while it processes the reply, so
     * any callback it raises reaches this manager. It is detached afterwards.
     */
    private void processAuthenticationOk(byte[] response, Integer numberProtocol) throws SQLException {
        Log.d(logTag, "processAuthenticationOKResponse() called with: response = [" + response + "], numberProtocol = [" + numberProtocol + "]");
        AuthenticationCommand command = new AuthenticationCommand(getAlarmStation());
        command.setListener(this);
        command.processResponse(response, numberProtocol);
        command.removeListener(this);
    }

    /**
     * Disconnects, then passes the message to the presenter's invalid-password handler.
     */
    public void showCommandError(String message) {
        Log.d(logTag, "authenticationErrorPerformed() called with: errorMessage = [" + message + "]");
        disconnect();
        if (listener != null) {
            listener.handleInvalidPassword(message);
        }
    }

    /**
     * If byte 2 equals 1, a new status update is requested. Any other value shows the matching
     * warning and releases the wait screen without disconnecting.
     */
    private void processErrorResponse(byte[] response) throws SQLException {
        if (response[2] != 1) {
            showWarning(getErrorMessage(response));
            hideProgress();
        } else
            requestUpdate();
    }

    /**
     * Same flow as disarmPartition, sending the frame built by buildPartitionZoneCommand for the
     * given zones.
     */
    public void armPartitionZones(Partition partition, List<Zone> zones) {
        try {
            if (isConnected()) {
                beginCommand();
                StationCommandCodec protocolHandler = getProtocolHandler();
                if (protocolHandler != null) {
                    byte[] command = protocolHandler.buildPartitionZoneCommand(partition, zones);
                    sendBytes(command);
                } else {
                    showError(JCAMApplication.getAppContext().getResources().getString(R.string.connection_lost_with_central));
                }
            } else {
                showError(JCAMApplication.getAppContext().getResources().getString(R.string.connection_lost_with_central));
            }
        } catch (Exception e) {
            Log.e("GeneralError", e.getMessage(), e);
            showError(e.getMessage());
        }
    }

    public synchronized void unregisterListener(ViewCallbacks observer) {
        if (observers.contains(observer)) {
            observers.remove(observer);
        }
    }

    /**
     * Same flow as disarmPartition, sending the frame built by buildPgmStatusCommand.
     */
    public void activatePgm(Pgm pgm) {
        try {
            if (isConnected()) {
                beginCommand();
                StationCommandCodec protocolHandler = getProtocolHandler();
                if (protocolHandler != null) {
                    byte[] command = protocolHandler.buildPgmStatusCommand(pgm);
                    sendBytes(command);
                } else {
                    showError(JCAMApplication.getAppContext().getResources().getString(R.string.connection_lost_with_central));
                }
            } else {
                showError(JCAMApplication.getAppContext().getResources().getString(R.string.connection_lost_with_central));
            }
        } catch (Exception e) {
            Log.e("GeneralError", e.getMessage(), e);
            showError(e.getMessage());
        }
    }

    /**
     * Sends the user frame while connected. Unlike the other command methods, a missing codec
     * sends nothing and shows no error.
     */
    public void updateUser(AlarmStationUser user, UserAuthType userAuthType) {
        try {
            if (isConnected()) {
                beginCommand();
                StationCommandCodec protocolHandler = getProtocolHandler();
                if (protocolHandler != null) {
                    sendBytes(protocolHandler.buildUserCommand(user, userAuthType));
                }
            } else {
                showError(JCAMApplication.getAppContext().getResources().getString(R.string.connection_lost_with_central));
            }
        } catch (Exception e) {
            Log.e("GeneralError", e.getMessage(), e);
            showError(e.getMessage());

        }
    }

    /**
     * authenticated is set first because refreshStatus checks isConnected. Each partition's zones
     * are loaded and zone statuses synced before the programming handler is asked for data.
     */
    public void onAuthenticationOk() throws SQLException {
        Log.d(logTag, "authenticationOKPerformed() called");
        authenticated = true;
        if (listener != null) {
            listener.setConnecting(false);
            listener.refreshView();
        }

        // Set before refreshStatus, so a completion that arrives during it is handled as the
        // initial load.
        dataUpdatePending = true;

        AlarmStation alarmStation = getAlarmStation();
        Collection<Partition> partitions;
        if (alarmStation != null) {
            partitions = alarmStation.getPartitions();

            for (Partition partition : partitions) {
                partition.loadZones();
            }

            alarmStation.syncZoneStatuses();

            refreshStatus();
            // A current programming (or none, as the ECR 18 has) ends the update at once, and no
            // read ends with a status request: the status is asked for here.
            if (!dataUpdatePending) refresh();
        }
    }

    /**
     * Shows the message without disconnecting, unlike showError.
     */
    public void showWarning(String warningMessage) {
        Log.d(logTag, "alarmStationWarningMessage() called with: warningMessage = [" + warningMessage + "]");
        if (listener != null) {
            listener.showMessage(warningMessage);
        }
    }

    /**
     * Forwards the attempt count and total to the presenter.
     */
    public void showProgress(int attempts, int totalAttempts) {
        if (listener != null) {
            listener.onConnectionAttemptsIncreased(attempts, totalAttempts);
        }

    }

    /**
     * Synchronized, so replies are handled one at a time and never overlap disconnect's reset.
     * Only protocol 1 checks a checksum here. A null reply or any other protocol number is
     * ignored. An exception cancels the connection.
     */
    public synchronized void onSocketResponse(byte[] response, Integer numberProtocol) {
        Log.d(logTag, "socketResponsePerformed() called with: response = [" + app.protocol.util.ByteUtils.toHex(response) + "], numberProtocol = [" + numberProtocol + "]");
        try {
            if (response != null) {
                switch (numberProtocol) {
                    case 1:
                        if (StationCommand.isChecksumValid(response)) {
                            processProtocolOneResponse(response);
                        } else {
                            showError(JCAMApplication.getAppContext().getResources().getString(R.string.central_communication_not_possible_package));
                        }
                        break;
                    case 2:
                        processProtocolTwoResponse(response);
                        break;
                    case 3:
                        processThirdProtocolResponse(response);
                        break;
                }
            }
        } catch (Exception e) {
            Log.e("GeneralError", e.getMessage(), e);
            cancelConnection();
        }

    }

    /**
     * Error id in byte 2: 0 and 8 map to texts, and any other id gives an empty string.
     */
    public String getErrorMessage(byte[] response) {
        String errorMessage = "";
        byte errorId = response[2];
        switch (errorId) {
            case 0:
                errorMessage = JCAMApplication.getAppContext().getString(R.string.processing_command_error);
                break;
            case 8:
                errorMessage = JCAMApplication.getAppContext().getString(R.string.armedAlarmStationError);
                break;
        }

        return errorMessage;
    }


    /**
     * Adds the observer only if it is not registered yet.
     */
    public synchronized void registerListener(ViewCallbacks observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void setAuthenticated(boolean auth) {
        this.authenticated = auth;
    }


    /**
     * Replaces the subject; getResponseSubject creates one only while this field is null.
     */
    public void setResponseSubject(io.reactivex.subjects.Subject<Boolean> responseSubject) {
        this.responseSubject = responseSubject;
    }

}
