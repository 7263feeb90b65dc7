/*
 * Runs the home screen's link to a cloud alarm station through a bound CloudiaService, and keeps
 * local account, station and push-notification data in step with the cloud. Once the view binds
 * the service with serviceConnection, connectToCloud sends aconn; on GENERIC_OK sendPushAlert
 * sends apush, and its GENERIC_OK calls pullChanges, which starts or continues apull polling.
 * Failures on these paths go through showErrorAndDisconnect. That method releases the station and
 * sets the service's bind-changed flag, so later pulls are ignored until connectToCloud clears it.
 * One 15-second CountDownTimer spans the connect steps and reports a timeout unless a callback
 * cancels it. The view is held weakly and can be swapped with attachView.
 */
package br.com.brisaro.am.iot.cloud.mvp.activecloud;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.activity.HomeFragment;
import br.com.brisaro.am.iot.auth.CognitoAuthManager;
import br.com.brisaro.am.iot.cloud.CloudCallbacks;
import br.com.brisaro.am.iot.cloud.CloudClient;
import br.com.brisaro.am.iot.cloud.CloudiaService;
import br.com.brisaro.am.iot.cloud.model.ActiveCloud;
import br.com.brisaro.am.iot.cloud.model.StationDvrConfig;
import br.com.brisaro.am.iot.cloud.model.api.AconnRequest;
import br.com.brisaro.am.iot.cloud.model.api.ApullRequest;
import br.com.brisaro.am.iot.cloud.model.api.ApushRequest;
import br.com.brisaro.am.iot.cloud.model.api.CloudResultCode;
import br.com.brisaro.am.iot.cloud.model.api.RetrieveAlarmStationsRequest;
import br.com.brisaro.am.iot.cloud.model.api.RetrieveAlarmStationsResponse;
import br.com.brisaro.am.iot.cloud.mvp.createaccount.CreateAccountActivity;
import br.com.brisaro.am.iot.dao.DatabaseHelper;
import br.com.brisaro.am.iot.dao.PushNotificationSubscriptionDao;
import br.com.brisaro.am.iot.data.result.AlarmStationRepository;
import br.com.brisaro.am.iot.domain.DVRInfo;
import br.com.brisaro.am.iot.domain.PushNotificationSubscription;
import br.com.brisaro.am.iot.firebase.messaging.FcmManager;
import br.com.brisaro.am.iot.firebase.messaging.NotificationTopic;
import br.com.brisaro.am.iot.firebase.messaging.SubscriptionResult;
import br.com.brisaro.am.iot.utils.JCAMApplication;
import br.com.brisaro.am.iot.utils.AppSoundCatalog;
import br.com.brisaro.am.iot.utils.NotificationToneHelper2;
import br.com.brisaro.am.iot.utils.PreferencesManager;

import app.alarm.codes.ServiceResultCode;
import app.permission.Permission;
import app.alarm.zones.ZoneCommands;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserDetails;
import com.j256.ormlite.stmt.QueryBuilder;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.koin.java.KoinJavaComponent;

/**
 * Acts as the SignOutCallback: signOut clears the stored user data and asks the view to reconnect.
 */
public class HomeFragmentPresenter implements SignOutCallback {

    private static final String TAG = "br.com.brisaro.am.iot.cloud.mvp.c.a";
    /**
     * Null until onServiceConnected and again after onServiceDisconnected. Methods such as
     * loadUserInfo, disconnect, pullChanges and connectToCloud call it directly, so they need the
     * service bound first. The timer's onFinish also reads a string through it.
     */
    private CloudiaService cloudiaService;
    /**
     * Set by editCloudAlarmStation just before it launches CreateAccountActivity. The next
     * pullChanges clears it and calls disconnect before it looks at polling state.
     */
    private boolean createAccountPending = false;
    /**
     * Held weakly so the presenter does not keep the view alive. Each access goes through get(),
     * which returns null once the view is collected; attachView replaces the reference.
     */
    private WeakReference<ActiveCloudCommands> view;
    /**
     * Built once in the constructor and handed to the view for both binding and unbinding, so the
     * unbind call gets the same connection object as the bind call.
     */
    private ServiceConnection serviceConnection;
    /**
     * The only timeout timer the presenter keeps. Every create, restart, start and cancel method
     * is synchronized on the presenter, so these steps never interleave for this field.
     */
    private CountDownTimer dialogTimer;
    /**
     * Reset to 0 when the service connects and decremented on each APULL_HAS_CHANGES while
     * connected, then clamped at 0. Loading is hidden only when the count was 1 or less before the
     * decrement. Example: 3 becomes 2 and loading stays; 1 becomes 0 and loading is hidden; 0
     * becomes -1, is clamped to 0, and loading is hidden.
     */
    protected int pendingCount = 0;
    /**
     * Passed to FcmManager for topic subscribe and unsubscribe. When it is null, subscribeToTopic
     * and unsubscribeFromTopic only log.
     */
    private final io.reactivex.subjects.PublishSubject<SubscriptionResult> messagingSubscriber;

    /**
     * Builds the service connection, stores the view weakly, and creates the 15-second timer
     * without starting it. The connection callbacks read this.view when they fire, not when they
     * are built, so assigning the view after them is fine.
     */
    public HomeFragmentPresenter(ActiveCloudCommands view,
                                 io.reactivex.subjects.PublishSubject<SubscriptionResult> messagingSubscriber) {
        KoinJavaComponent.inject(AlarmStationRepository.class);
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className,
                                           IBinder service) {
                // Cast
                CloudiaService.CloudiaBinder binder = (CloudiaService.CloudiaBinder) service;
                // Keeps the service and tags this bind "home_fragment", the same tag later passed
                // to setPoolingForTag. pendingCount is reset so counts from an earlier binding do
                // not carry over.
                cloudiaService = binder.getService();
                cloudiaService.setActualBind("home_fragment");
                setPendingCount(0);
                // The view may already have been collected through the weak reference, so it is
                // checked before the callback.
                if (HomeFragmentPresenter.this.view.get() != null) {
                    HomeFragmentPresenter.this.view.get().onServiceBound();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName arg0) {
                // Drops the service reference; callers that need it must wait for the next
                // onServiceConnected.
                cloudiaService = null;
                if (HomeFragmentPresenter.this.view.get() != null) {
                    HomeFragmentPresenter.this.view.get().onServiceUnbound();
                }
            }
        };
        this.view = new WeakReference<>(view);
        // Only creates the timer. It is first started by connectToCloud through
        // startDialogTimeout.
        createDialogTimeout(15);
        this.messagingSubscriber = messagingSubscriber;
    }

    /**
     * Resolves the sound chosen in preferences. If NotificationToneHelper2 reports its title
     * unchanged, the app catalog sound is used instead. Each stored subscription whose own sound
     * fails the same check is then given that sound. Any exception, including one from a null list
     * returned by getSubscriptions, lands in the catch and is only logged.
     */
    public void updateSoundList() {
        Uri selectedSoundUri = getSoundUri(JCAMApplication.getAppContext());
        try {
            if (!NotificationToneHelper2.isRingtoneTitleChanged(JCAMApplication.getAppContext(), selectedSoundUri)) {
                selectedSoundUri = AppSoundCatalog.getSoundUri(JCAMApplication.getAppContext(), "jfl_siren");
            }
            // Subscriptions whose sound is not valid get the selected sound
            List<PushNotificationSubscription> subscriptions = getSubscriptions();
            for (PushNotificationSubscription subscription : subscriptions) {
                Uri newSoundUri = Uri.parse(subscription.getSound());
                if (!NotificationToneHelper2.isRingtoneTitleChanged(JCAMApplication.getAppContext(), newSoundUri)) {
                    // When the catalog lookup yields null, the system default notification sound
                    // from RingtoneManager is written instead.
                    if (selectedSoundUri != null) {
                        updateSound(CognitoAuthManager.getInstance().getUserId(), subscription.getTopic(), selectedSoundUri);
                    } else {
                        updateSound(CognitoAuthManager.getInstance().getUserId(), subscription.getTopic(), getDefaultSoundUri());
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "updateSoundList: error" + e.getMessage());
        }
    }

    /**
     * Stores the permissions returned by the cloud and stamps the connection date. A failed
     * database update is reported on the view with the cant_create_active_cloud message rather
     * than thrown.
     */
    private void updateCloudPermissions(ActiveCloud activeCloud, List<Permission> permissions) {
        activeCloud.setPermissions(permissions);
        activeCloud.setLastConnectionDate(new Date());
        try {
            DatabaseHelper.getInstance().getActiveCloudDao().update(activeCloud);
        } catch (SQLException e) {
            view.get().showMigrationError(JCAMApplication.getAppContext().getString(R.string.cant_create_active_cloud));
        }
    }

    /**
     * Copies the cloud's view of a station into the local rows. The name is written only when it
     * differs. An existing DVRInfo is rewritten only when its address, port or user differs. A
     * blank port counts as 0: "" becomes 0 and "8080" becomes 8080, so a stored port of 8080
     * against "8080" causes no write. Integer.parseInt throws NumberFormatException on a
     * non-numeric port.
     */
    private void updateCloudInfo(StationDvrConfig stationConfig, ActiveCloud activeCloud) throws SQLException {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
        if (!activeCloud.getName().equals(stationConfig.getName())) {
            activeCloud.setName(stationConfig.getName());
            databaseHelper.getActiveCloudDao().update(activeCloud);
        }
        DVRInfo dvrInfo = activeCloud.getDVRInfo();
        int defaultPort = 0;
        if (dvrInfo != null) {
            // Compares the parsed port with the stored int, so a blank cloud port matches a stored
            // 0 and triggers no update on its own.
            if (!dvrInfo.getDvrAddress().equals(stationConfig.getDvrAddress())
                    || dvrInfo.getDvrPort() != (StringUtils.isBlank(stationConfig.getDvrPort()) ? 0 : Integer.parseInt(stationConfig.getDvrPort()))
                    || !dvrInfo.getDvrUser().equals(stationConfig.getDvrUser())) {
                dvrInfo.setDvrAddress(stationConfig.getDvrAddress());
                dvrInfo.setDvrPort(!StringUtils.isBlank(stationConfig.getDvrPort()) ? Integer.parseInt(stationConfig.getDvrPort()) : defaultPort);
                dvrInfo.setDvrUser(stationConfig.getDvrUser());
                DatabaseHelper.getInstance().getDvrInfoDao().update(dvrInfo);
            }
        } else {
            // With no DVRInfo yet, a new one is built from the cloud values, using the same
            // blank-port-to-0 rule.
            DVRInfo newDvrInfo = new DVRInfo(stationConfig.getDvrAddress(),
                    !StringUtils.isBlank(stationConfig.getDvrPort()) ? Integer.parseInt(stationConfig.getDvrPort()) : defaultPort,
                    stationConfig.getDvrUser());
            if (!activeCloud.getName().equals(stationConfig.getName())) {
                activeCloud.setName(stationConfig.getName());
                databaseHelper.getActiveCloudDao().update(activeCloud);
            }
            // The new DVRInfo row is created before the cloud row is updated, so the cloud update
            // writes a link to a row that is already stored.
            activeCloud.setDVRInfo(newDvrInfo);
            DatabaseHelper.getInstance().getDvrInfoDao().create(newDvrInfo);
            databaseHelper.getActiveCloudDao().update(activeCloud);
        }
    }

    @Override
    public void signOut() {
        JCAMApplication.clearUserDataAndSignOut();
        view.get().reconnect();
    }

    /**
     * Only asks the view to disconnect; no service state is touched here.
     */
    public void refreshView() {
        view.get().disconnect();
    }

    /**
     * Null-checks the view, so a status arriving after the view is gone is dropped.
     */
    private void showStatus(int status) {
        if (view.get() != null) {
            view.get().showUpdateDialog(status);
        }
    }

    /**
     * Clears the first-time flag, then loads the Cognito user details through the service. On
     * success it stores the "sub" attribute as the Cognito user name under the account email and
     * runs tryToSubscribe. If "custom:userAccountId" is blank, it registers a device id; otherwise
     * it stores that id as the user id. Last it fetches the identity id. Failures are only logged.
     */
    public void loadUserInfo() {
        PreferencesManager.clearFirstTimeChecked(JCAMApplication.getAppContext());
        cloudiaService.getUserDetails(new CognitoAuthManager.UserDetailsCallback() {
            @Override
            public void onDetailsLoaded(CognitoUserDetails userDetails) {
                String usernameFromEmail = userDetails.getAttributes().getAttributes().get("sub");
                PreferencesManager.setCognitoUserName(JCAMApplication.getAppContext(), PreferencesManager.getAccountEmail(JCAMApplication.getAppContext()), usernameFromEmail);
                final String userAccountId = userDetails.getAttributes().getAttributes().get("custom:userAccountId");
                tryToSubscribe();
                if (StringUtils.isBlank(userAccountId)) {
                    String deviceId;
                    // The first registration on this install uses the saved device id and marks it
                    // used. Any later registration generates a fresh id, so the saved one is sent
                    // at most once.
                    if (PreferencesManager.isDeviceIdUsed(JCAMApplication.getAppContext())) {
                        deviceId = JCAMApplication.generateDeviceId();
                    } else {
                        PreferencesManager.markDeviceIdUsed(JCAMApplication.getAppContext());
                        deviceId = JCAMApplication.getSavedDeviceId();
                    }
                    // registerDevice is asynchronous, and the user id is stored only in its
                    // success callback. fetchPushToken below does not wait for it.
                    registerDevice(deviceId);
                } else {
                    PreferencesManager.setUserId(JCAMApplication.getAppContext(), userAccountId);
                }
                fetchPushToken();
            }

            @Override
            public void onFailure(Exception exception) {
                Log.e(TAG, "onFailure username.", exception);
            }
        });
    }

    /**
     * Updates the notification sound of a subscription topic
     */
    public void updateSound(String email, NotificationTopic topic, Uri uri) {
        try {
            DatabaseHelper.getInstance().getPushNotificationSubscriptionDao().setSound(email, topic, uri.toString());
        } catch (SQLException e) {
            Log.e(TAG, "updateSound: " + e.getMessage());
        }

    }

    /**
     * Looks up subscriptions for the current Cognito user id. Returns null when the query throws
     * SQLException, so callers must handle a null list.
     */
    public List<PushNotificationSubscription> getSubscriptions() {
        List<PushNotificationSubscription> subscriptions = null;
        try {
            subscriptions = DatabaseHelper.getInstance().getPushNotificationSubscriptionDao().findByEmail(CognitoAuthManager.getInstance().getUserId());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return subscriptions;
    }

    /**
     * Cancels any current timer first, so a replaced timer cannot fire later, then builds a new
     * one that is not started. Example: seconds 15 gives 15000 ms with a tick every 1000 ms. Each
     * tick logs the whole seconds left. onFinish reports the connection timeout through
     * showErrorAndDisconnect.
     */
    private synchronized void createDialogTimeout(int seconds) {
        cancelDialogTimeout();

        dialogTimer = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.d(TAG, "HomeFragmentPresenter::" + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                showErrorAndDisconnect(cloudiaService.getString(R.string.connection_to_central_timeout));
            }
        };
    }

    /**
     * Gives the caller a fresh full window. Example: restartDialogTimeout(15) after aconn succeeds
     * gives apush a new 15 seconds, whatever was left on the earlier timer.
     */
    private synchronized void restartDialogTimeout(int seconds) {
        cancelDialogTimeout();

        createDialogTimeout(seconds);
        startDialogTimeout();
    }

    /**
     * Calling start on an Android CountDownTimer that is already counting resets it to its full
     * duration. So connectToCloud restarts the window even if the timer was running.
     */
    private synchronized void startDialogTimeout() {
        Log.d(TAG, "startDialogTimeoutTimer() called");
        if (dialogTimer != null) {
            try {
                dialogTimer.start();
            } catch (Exception ex) {
                Log.d(TAG, ex.getMessage());
            }
        }
    }

    /**
     * Public so the view can stop the timeout. Cancelling a timer that has finished or never
     * started has no effect. Failures are logged, not thrown.
     */
    public synchronized void cancelDialogTimeout() {
        Log.d(TAG, "cancelDialogTimeoutTimer() called");
        if (dialogTimer != null) {
            try {
                dialogTimer.cancel();
            } catch (Exception ex) {
                Log.d(TAG, ex.getMessage());
            }
        }
    }

    /**
     * Synchronized like the other pendingCount accessors, because the apull callbacks read and
     * write the count in separate calls.
     */
    private synchronized void decrementPendingCount() {
        pendingCount--;
    }

    private synchronized void setPendingCount(int pendingCount) {
        this.pendingCount = pendingCount;
    }

    private synchronized int getPendingCount() {
        return pendingCount;
    }

    /**
     * Unsubscribe from topic
     *
     * @param subscriptionEmail
     */
    public void unsubscribeFromTopic(String subscriptionEmail) {
        Log.d(TAG, "unsubscribeToTopic() called with: accountEmail = [" + subscriptionEmail + "]");
        if (messagingSubscriber != null) {
            FcmManager.getInstance().unsubscribeAll(messagingSubscriber, subscriptionEmail);
        } else {
            Log.d(TAG, "unsubscribeToTopic() called with: accountEmail = [" + subscriptionEmail + "]::null");
        }
    }

    /**
     * Asks FcmManager to bring the topic subscriptions for the email in line, reporting through
     * messagingSubscriber.
     */
    public void subscribeToTopic(String email) {
        Log.d(TAG, "subscribeToTopic() called with: accountEmail = [" + email + "]");
        if (messagingSubscriber != null) {
            FcmManager.getInstance().syncSubscriptions(messagingSubscriber, email);
        } else {
            Log.d(TAG, "subscribeToTopic() called with: accountEmail = [" + email + "]::null");
        }
    }

    public CloudiaService getCloudiaService() {
        return cloudiaService;
    }

    /**
     * Binding is delegated to the view, which owns the Context. The result arrives later in
     * serviceConnection's callbacks.
     */
    public void registerConnectionListener() {
        if (view.get() != null) {
            view.get().bindCloudService(serviceConnection);
        }
    }

    /**
     * Unbinds with the same connection object that was used to bind.
     */
    public void unregisterConnectionListener() {
        if (view.get() != null) {
            view.get().unbindCloudService(serviceConnection);
        }
    }

    /**
     * Reports whether the service holds a connected active cloud, not whether a pull is running;
     * isConnected covers the latter.
     */
    public boolean isPolling() {
        return cloudiaService.hasConnectedActiveCloud();
    }

    public void setConnectedCloud(ActiveCloud activeCloud) {
        cloudiaService.setConnectedActiveCloud(activeCloud);
    }

    /**
     * Fetches the Cognito identity id and stores it under the current account email. A failure is
     * only logged, leaving any earlier stored value in place.
     */
    private void fetchPushToken() {
        CognitoAuthManager.getInstance().fetchIdentityId(new CognitoAuthManager.IdentityIdCallback() {
            @Override
            public void onSuccess(String identityId) {
                PreferencesManager.setCognitoIdentityId(JCAMApplication.getAppContext(), PreferencesManager.getAccountEmail(JCAMApplication.getAppContext()), identityId);
            }

            @Override
            public void onFailure(Exception exception) {
                Log.d(TAG, "onFailure()  ex: " + exception);
            }
        });
    }

    /**
     * Loads the local station by code; with no match it does nothing, not even showing loading. It
     * asks the cloud for that one serial number. On any result it syncs permissions and station
     * info from the first entry, if there is one, and then always calls connectToCloud. An error
     * hides loading and shows either the login prompt (401) or the message.
     */
    public void requestStationDetails(int activeCloudCode) {
        ActiveCloud ac = cloudiaService.loadActiveCloud(activeCloudCode);
        String email = PreferencesManager.getAccountEmail(JCAMApplication.getAppContext());
        if (ac != null) {
            List<String> SNs = new ArrayList<>();
            SNs.add(ac.getSerialNumber());
            RetrieveAlarmStationsRequest getAcPayload = new RetrieveAlarmStationsRequest(email, new ArrayList<String>(), SNs);
            view.get().showLoading(JCAMApplication.getAppContext().getString(R.string.retrieving_alarm_stations));
            cloudiaService.getUserAlarmStations(getAcPayload, new CloudCallbacks.ListCallback() {
                @Override
                public void onResult(RetrieveAlarmStationsResponse response) {
                    if (!response.getCloudAlarmStations().isEmpty()) {
                        // Takes the first returned station as a StationDvrConfig; any other
                        // element type throws ClassCastException here.
                        StationDvrConfig acr = (StationDvrConfig) response.getCloudAlarmStations().get(0);
                        updateCloudPermissions(ac, acr.getPermissions());

                        try {
                            // A database failure while syncing is logged and the connect still
                            // goes ahead with the local data.
                            updateCloudInfo(acr, ac);
                        } catch (SQLException e) {
                            Log.e("-APP-", e.getMessage());
                        }
                    }
                    connectToCloud(ac.getSerialNumber());
                }

                @Override
                public void onError(String failureMessage, int errorCode) {
                    Log.e(TAG, "onFailure: connect " + failureMessage);
                    view.get().hideLoading();
                    if (errorCode == 401) {
                        view.get().showLoginRequired();
                    } else {
                        view.get().showMigrationError(failureMessage);
                    }

                }
            });
        }
    }

    /**
     * Switches polling for the service as a whole, unlike setPollingEnabled, which switches only
     * this presenter's "home_fragment" tag.
     */
    public void setConnected(boolean connected) {
        Log.d(TAG, "setConnected() showActiveCloudConnected() called with: connected = [" + connected + "]");
        cloudiaService.setPooling(connected);
    }

    /**
     * Does nothing while the service is unbound.
     */
    public void setPollingEnabled(boolean enabled) {
        if (cloudiaService != null) {
            cloudiaService.setPoolingForTag(enabled, "home_fragment");
        }
    }

    /**
     * False while unbound; otherwise it returns the service's static polling flag.
     */
    public boolean isServiceActive() {
        return cloudiaService == null ? false : CloudiaService.isPooling();
    }

    /**
     * Stops this tag's polling and clears the static pulling-started flag. The next pullChanges
     * then takes the startApull branch instead of continueApull. It also drops the connected
     * station.
     */
    public void disconnect() {
        Log.d(TAG, "disconnectConnectedSmartCloudAlarmStation() called");
        cloudiaService.setPoolingForTag(false, "home_fragment");
        CloudiaService.setPullingStarted(false);
        cloudiaService.setConnectedActiveCloud(null);
    }

    /**
     * Stops this tag's polling and the timeout. Unlike disconnect, it leaves the connected station
     * and the pulling-started flag as they are.
     */
    public void pausePolling() {
        Log.d(TAG, "pausePolling() called");
        cloudiaService.setPoolingForTag(false, "home_fragment");
        cancelDialogTimeout();
    }

    /**
     * Asks the view to deactivate the panic control with PANIC_MESSAGE's value 2. It then sends
     * the encoded panic byte with the caller's code. Any result code just hides loading. A 401
     * prompts login, other errors tear the connection down, and the one-argument onError does
     * nothing.
     */
    public void sendPanic(final int code) {
        view.get().deactivatePgm(MessageType.PANIC_MESSAGE.getValue());
        Log.i("-APP-", "(Panic) [HomeFragmentPresenter] Panic!");
        cloudiaService.panic(new ApushRequest(ZoneCommands.encodeByte((byte) 1)), code, new CloudCallbacks.DeviceCallback() {
            @Override
            public void onResult(CloudResultCode response, String failureMessage) {
                view.get().hideLoading();
            }


            @Override
            public void onError(String failureMessage, int errorCode) {
                if (errorCode == 401) {
                    view.get().showLoginRequired();
                } else {
                    showErrorAndDisconnect(failureMessage);
                }
            }

            @Override
            public void onError(String failureMessage) {

            }
        });
    }

    /**
     * The step after aconn succeeds. It sends an encoded status request, and on GENERIC_OK starts
     * polling with pullChanges("", null) and restarts the 15-second window. It then records the
     * cloud as connected and stores the serial as the current one. Any other code cancels the
     * timer and hides loading, leaving the connected station set.
     */
    public void sendPushAlert(final String serialNumber) {
        Log.i("-APP-", "(Apush) [HomeFragmentPresenter] Apush");
        cloudiaService.apush(new ApushRequest(ZoneCommands.encodeStatusRequest()), new CloudCallbacks.DeviceCallback() {
            @Override
            public void onResult(CloudResultCode response, String failureMessage) {
                switch (response) {
                    case GENERIC_OK: {
                        Log.i("-APP-", "(Apush) [HomeFragmentPresenter] Response type: GENERIC OK");
                        try {
                            // An empty date and null receipts mark the first pull after
                            // connecting. Because of the try, a failure here still lets the timer
                            // restart and the connected state be saved below.
                            pullChanges("", null);
                            cancelDialogTimeout();
                        } catch (Exception e) {
                            Log.e(TAG, "onResponse: ", e);
                        }
                        restartDialogTimeout(15);
                        PreferencesManager.markCloudConnected(JCAMApplication.getAppContext());
                        PreferencesManager.setCurrentSmartSerial(JCAMApplication.getAppContext(), serialNumber);
                        break;

                    }
                    default: {
                        Log.i("-APP-", "(Apush) [HomeFragmentPresenter] Response type: DEFAULT - NOT EXPECTED");
                        cancelDialogTimeout();
                        try {
                            if (view != null && view.get() != null) {
                                view.get().hideLoading();
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "onResponse: ", e);
                        }
                    }
                }
            }

            @Override
            public void onError(String failureMessage, int errorCode) {
                if (errorCode == 401) {
                    view.get().showLoginRequired();
                } else {
                    showErrorAndDisconnect(failureMessage);
                }
            }

            @Override
            public void onError(String failureMessage) {

            }
        });
    }

    /**
     * Asks CloudClient.checkServer about the device id; both callback outcomes are only logged and
     * change no state.
     */
    public void removePushIdsForDevice(String deviceId) {
        CloudClient cloudClient = new CloudClient();
        cloudClient.checkServer(deviceId, new CloudCallbacks.ServerAddressCallback() {
            @Override
            public void onInvalidAddress(String failureMessage) {
                Log.e("-APP-", "(SplashActivity) " + "(removeAllPushdIdEntriesForDevice) onFailure: " + failureMessage);
            }

            @Override
            public void onValidAddress(String proxyAddress) {
                Log.e("-APP-", "(SplashActivity) " + "(removeAllPushdIdEntriesForDevice) onResponse: " + proxyAddress);
            }
        });
    }

    /**
     * Looks up one station by serial. If the cloud returns it with no permissions, it shows the
     * disabled_user error. With permissions, it syncs the local row for this email and serial and
     * opens CreateAccountActivity with ActiveCloudID set to code. If the list is empty, it deletes
     * the local row and shows not_vinculated_user. Both SUCCESS paths then ask the view to
     * disconnect; other statuses only hide loading. name and image are only logged.
     */
    public void editCloudAlarmStation(final String name, final String serial_number, final byte[] image, final int code) {
        Log.d(TAG, "editCloudAlarmStation() called with: name = [" + name + "], serial_number = [" + serial_number + "], image = [" + image + "], code = [" + code + "]");
        final String email = PreferencesManager.getAccountEmail(JCAMApplication.getAppContext());
        List<String> SNs = new ArrayList<>();
        SNs.add(serial_number);
        RetrieveAlarmStationsRequest getAcPayload = new RetrieveAlarmStationsRequest(email, new ArrayList<String>(), SNs);
        view.get().showLoading(JCAMApplication.getAppContext().getString(R.string.retrieving_alarm_stations));
        cloudiaService.getUserAlarmStations(getAcPayload, new CloudCallbacks.ListCallback() {
            @Override
            public void onResult(RetrieveAlarmStationsResponse response) {
                switch (response.getStatus()) {
                    case SUCCESS:
                        if (!response.getCloudAlarmStations().isEmpty()) {
                            StationDvrConfig acr = (StationDvrConfig) response.getCloudAlarmStations().get(0);
                            if (acr.getPermissions().isEmpty()) {
                                view.get().showMigrationError(JCAMApplication.getAppContext().getString(R.string.disabled_user));
                            } else {
                                try {
                                    ActiveCloud ac = DatabaseHelper.getInstance().getActiveCloudDao().getActiveCloudByEmailAndSerialNumber(email, serial_number);
                                    updateCloudInfo(acr, ac);
                                } catch (SQLException e) {
                                    Log.e("-APP-", e.getMessage());
                                }
                                // Starting an activity from the application Context requires
                                // FLAG_ACTIVITY_NEW_TASK, which is why it is added below.
                                Intent intent = new Intent(JCAMApplication.getAppContext(), CreateAccountActivity.class);
                                intent.putExtra("ActiveCloudID", code);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // Set before the activity starts, so the next pullChanges
                                // disconnects first.
                                createAccountPending = true;
                                JCAMApplication.getAppContext().startActivity(intent);
                            }
                        } else { //not permited serial number
                            // The cloud did not return this serial for the account, so the local
                            // station row is removed below.
                            createAccountPending = false;
                            view.get().showMigrationError(JCAMApplication.getAppContext().getString(R.string.not_vinculated_user));
                            try {
                                ActiveCloud ac = DatabaseHelper.getInstance().getActiveCloudDao().getActiveCloudByEmailAndSerialNumber(email, serial_number);
                                DatabaseHelper.getInstance().getActiveCloudDao().delete(ac);
                            } catch (SQLException e) {
                                Log.e(TAG, "onResponse: ", e);
                            }
                        }
                        // Runs on both SUCCESS paths, after either the account screen launch or
                        // the local delete.
                        view.get().disconnect();
                        view.get().hideLoading();
                        break;
                    default:
                        view.get().hideLoading();
                        break;
                }
            }

            @Override
            public void onError(String failureMessage, int errorCode) {
                view.get().hideLoading();
                if (errorCode == 401) {
                    view.get().showLoginRequired();
                } else {
                    view.get().showMigrationError(failureMessage);
                }
            }
        });
    }

    /**
     * Replaces the weak view. The service connection and pending callbacks read this.view when
     * they run, so they reach the new view.
     */
    public void attachView(ActiveCloudCommands view) {
        this.view = new WeakReference<>(view);
    }

    /**
     * The stored preference string is parsed as-is; whether it names a usable sound is checked by
     * the caller.
     */
    private Uri getSoundUri(Context context) {
        return Uri.parse(getSoundUriString(context));
    }

    private Uri getDefaultSoundUri() {
        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    }

    private String getSoundUriString(Context context) {
        return PreferencesManager.getPushNotificationSound(context);
    }

    /**
     * Unlike tryToSubscribe, it always subscribes. It first unsubscribes the last user's email
     * when that differs from the current account email. It compares against the last user email,
     * not the stored subscribed email, and then records the current email as subscribed.
     */
    public void forceSubscribe() {
        String email = PreferencesManager.getAccountEmail(JCAMApplication.getAppContext());
        Log.d(TAG, "forceSubscribe: " + email);
        String previousSubscription = PreferencesManager.getLastUserEmail(JCAMApplication.getAppContext());
        if (!previousSubscription.equals(email)) {
            unsubscribeFromTopic(PreferencesManager.getLastUserEmail(JCAMApplication.getAppContext()));
        }
        subscribeToTopic(email);
        PreferencesManager.setSubscribedUserEmail(JCAMApplication.getAppContext(), email);
    }

    public boolean isConnected() {
        return cloudiaService.isPoolingRunning();
    }

    /**
     * Acts only when the stored subscribed email differs from the current account email. Example:
     * subscribed "a", current "b", last user "a" unsubscribes "a", subscribes "b" and stores "b";
     * with subscribed "b" nothing happens. A blank last-user email skips the unsubscribe.
     */
    public void tryToSubscribe() {
        String email = PreferencesManager.getAccountEmail(JCAMApplication.getAppContext());
        Log.d(TAG, "tryToSubscribe: " + email);
        String subscribedEmail = PreferencesManager.getSubscribedUserEmail(JCAMApplication.getAppContext());
        if (!subscribedEmail.equals(email)) {
            if (!StringUtils.isBlank(PreferencesManager.getLastUserEmail(JCAMApplication.getAppContext()))) {
                unsubscribeFromTopic(PreferencesManager.getLastUserEmail(JCAMApplication.getAppContext()));
            }
            subscribeToTopic(email);
            PreferencesManager.setSubscribedUserEmail(JCAMApplication.getAppContext(), email);
        }
    }

    /**
     * Pull from server if it has changes to be sent
     */
    public void pullChanges(final String lastCheckDate, List<String> lastRcpts) {
        Log.d(TAG, "apull() called with: rcpt = [" + lastCheckDate + "], rcpts = [" + lastRcpts + "]");
        if (createAccountPending) {
            createAccountPending = false;
            disconnect();
        }
        Log.d(TAG, "apull() called with: rcpt = [" + lastCheckDate + "], rcpts = [" + lastRcpts + "]");
        if (!cloudiaService.isBindChanged()) {
            Log.d(TAG, "apull: cloudiaService.isPullingStarted() && cloudiaService.isPulling() > " + CloudiaService.isPullingStarted() + " && " + CloudiaService.isPooling());
            if (!CloudiaService.isPullingStarted() || !CloudiaService.isPooling()) {
                Log.w("HomeFragmentPresent", "cloudiaService.isPoolStarted() && cloudiaService.isPooling() else");
                Log.w("CONNECT", "NOT IS cloudiaService.isPoolStarted() && cloudiaService.isPooling(");
                // The tag must be switched on before startApull, so this presenter's polling
                // counts as active for the new pull.
                cloudiaService.setPoolingForTag(true, "home_fragment");
                cloudiaService.startApull(new ApullRequest(lastCheckDate, lastRcpts), new CloudCallbacks.DeviceCallback() {
                    @Override
                    public void onResult(CloudResultCode response, String responseMessage) {
                        switch (response) {
                            case APULL_HAS_CHANGES: {
                                Log.i("CONNECT", "APULL_HAS_CHANGES");
                                Log.i("-APP-", "APULL HAS CHANGES CALLBACK ON HOMEFRAGMENT PRESENTER");
                                // Connected means the service reports polling running. The count
                                // logic below decides whether to hide loading, and the
                                // HomeFragment disconnect call runs in either case.
                                if (isConnected()) {
                                    Log.i("CONNECT", "IS isConnected");
                                    Log.i("-APP-", "APULL HAS CHANGES CALLBACK ON HOMEFRAGMENT PRESENTER");
                                    if (getPendingCount() > 1) {
                                        decrementPendingCount();
                                        if (getPendingCount() < 0) setPendingCount(0);
                                    } else {
                                        decrementPendingCount();
                                        if (getPendingCount() < 0) setPendingCount(0);
                                        try {
                                            if (view != null && view.get() != null) {
                                                cancelDialogTimeout();
                                                view.get().hideLoading();
                                            }
                                        } catch (Exception e) {
                                            Log.e("-APP-", e.getMessage());
                                        }
                                    }
                                    try {
                                        if (view != null && view.get() != null) {
                                            ((HomeFragment) view.get()).disconnect();
                                        }
                                    } catch (Exception e) {
                                        Log.e(TAG, "onResponse: ", e);
                                    }
                                } else {
                                    Log.i("CONNECT", "NOT isConnected");
                                    cancelDialogTimeout();
                                    // Not polling but still holding a station: the view is given
                                    // that station so it can show it as connected.
                                    if (!cloudiaService.isPoolingRunning() && cloudiaService.getConnectedActiveCloud() != null) {
                                        Log.d(TAG, "showActiveCloudConnected() called with!!!");
                                        view.get().setActiveCloud(cloudiaService.getConnectedActiveCloud());
                                    }
                                }
                                break;
                            }

                            // The station reports programming. The timeout is stopped and the view
                            // deactivates with PROGRAMMING_MESSAGE's value 1.
                            case APULL_HAS_PROGRAMMING: {
                                Log.i("CONNECT", "APULL_HAS_PROGRAMMING");
                                cancelDialogTimeout();
                                try {
                                    view.get().deactivatePgm(MessageType.PROGRAMMING_MESSAGE.getValue());
                                } catch (Exception e) {
                                    Log.e(TAG, "onResponse: ", e);
                                }
                                break;
                            }

                            default: {
                                Log.i("CONNECT", "default !!!");
                            }
                        }
                    }

                    // Always cancels the timer. A 401 shows the login prompt but still falls
                    // through to the checks below. An APULL_INVALID_ERROR message with a station
                    // still held reconnects that station; anything else tears the connection down.
                    // An UNKNOWN_USER message also refreshes the station list afterwards. Messages
                    // are compared as resource strings, so the match depends on
                    // getStringResourceFromApiResponseCode returning the same text.
                    @Override
                    public void onError(String failureMessage, int errorCode) {
                        cancelDialogTimeout();
                        if (errorCode == 401) {
                            view.get().showLoginRequired();
                        }
                        if (failureMessage != null && failureMessage.equals(JCAMApplication.getStringResourceFromApiResponseCode(ServiceResultCode.APULL_INVALID_ERROR.getCode()))
                                && cloudiaService.getConnectedActiveCloud() != null) {
                            connectToCloud(getConnectedActiveCloud().getSerialNumber());
                        } else {
                            showErrorAndDisconnect(failureMessage);
                        }
                        if (failureMessage != null && failureMessage.equals(JCAMApplication.getStringResourceFromApiResponseCode(ServiceResultCode.UNKNOWN_USER.getCode()))) {
                            refreshActiveClouds();
                        }
                    }

                    // The one-argument error path only stops the timeout and shows update dialog
                    // status 1.
                    @Override
                    public void onError(String failureMessage) {
                        cancelDialogTimeout();
                        showStatus(1);
                    }
                });
            } else {
                Log.w("CONNECT", "IS cloudiaService.isPoolStarted() && cloudiaService.isPooling(");

                Log.i("-APP-", "(Apull) [HomeFragmentPresenter continue");

                // Same handling as startApull, with two differences. In the not-connected case
                // loading is also hidden, and the HomeFragment cast is not wrapped in a try.
                cloudiaService.continueApull(new ApullRequest(lastCheckDate, lastRcpts), new CloudCallbacks.DeviceCallback() {
                    @Override
                    public void onResult(CloudResultCode response, String responseMessage) {

                        switch (response) {
                            case APULL_HAS_CHANGES: {
                                Log.i("CONNECT", "APULL_HAS_CHANGES");
                                if (isConnected()) {
                                    Log.w("CONNECT", "IS isConnected");
                                    if (getPendingCount() > 1) {
                                        decrementPendingCount();
                                        if (getPendingCount() < 0) setPendingCount(0);
                                    } else {
                                        decrementPendingCount();
                                        if (getPendingCount() < 0) setPendingCount(0);
                                        try {
                                            if (view != null && view.get() != null) {
                                                cancelDialogTimeout();
                                                view.get().hideLoading();
                                            }
                                        } catch (Exception e) {
                                            Log.e("-APP-", e.getMessage());
                                        }
                                    }
                                    if (view != null && view.get() != null) {
                                        ((HomeFragment) view.get()).disconnect();
                                    }
                                } else {
                                    Log.i("-APP-", "APULL HAS CHANGES CALLBACK ON HOMEFRAGMENT PRESENTER");
                                    Log.w("CONNECT", "NOT  isConnected");
                                    cancelDialogTimeout();
                                    Log.e(TAG, "onResponse: !cloudiaService.isConnected() && (cloudiaService.getConnectedActiveCloud() != null) " + !cloudiaService.isPoolingRunning() + " && " + (cloudiaService.getConnectedActiveCloud() != null));
                                    if (!cloudiaService.isPoolingRunning() && cloudiaService.getConnectedActiveCloud() != null) {
                                        Log.d(TAG, "showActiveCloudConnected() called with!!!");
                                        // Loading is hidden here even when no station was handed
                                        // to the view, unlike the startApull branch.
                                        view.get().setActiveCloud(cloudiaService.getConnectedActiveCloud());
                                    }
                                    view.get().hideLoading();
                                }
                                break;
                            }

                            case APULL_HAS_PROGRAMMING: {
                                Log.i("CONNECT", "APULL_HAS_PROGRAMMING");
                                cancelDialogTimeout();
                                view.get().deactivatePgm(MessageType.PROGRAMMING_MESSAGE.getValue());
                                break;
                            }

                            default: {
                                Log.i("CONNECT", "default !!!");
                            }
                        }
                    }

                    @Override
                    public void onError(String failureMessage, int errorCode) {
                        cancelDialogTimeout();
                        if (errorCode == 401) {
                            view.get().showLoginRequired();
                        }
                        if (failureMessage != null && failureMessage.equals(JCAMApplication.getStringResourceFromApiResponseCode(ServiceResultCode.APULL_INVALID_ERROR.getCode()))
                                && cloudiaService.getConnectedActiveCloud() != null) {
                            connectToCloud(getConnectedActiveCloud().getSerialNumber());
                        } else {
                            showErrorAndDisconnect(failureMessage);
                        }
                        if (failureMessage != null && failureMessage.equals(JCAMApplication.getStringResourceFromApiResponseCode(ServiceResultCode.UNKNOWN_USER.getCode()))) {
                            refreshActiveClouds();
                        }
                    }

                    @Override
                    public void onError(String failureMessage) {
                        cancelDialogTimeout();
                        view.get().showUpdateDialog(1);
                    }
                });
            }
        } else {
            Log.w("HomeFragmentPresent", "MigrationError: " + cloudiaService.isBindChanged());
        }
    }

    /**
     * Null while the service is unbound, so pullChanges' error path can call it on a held station.
     */
    public ActiveCloud getConnectedActiveCloud() {
        if (cloudiaService == null) {
            return null;
        }
        return cloudiaService.getConnectedActiveCloud();
    }

    /**
     * Reads every local station, newest connection first. For each non-master station it hides
     * loading and asks the view to disconnect, so with several such stations these calls repeat.
     * With none it only hides loading. SQL errors are logged.
     */
    public void refreshActiveClouds() {
        Log.d(TAG, "refreshActiveClouds() called");
        try {
            QueryBuilder<ActiveCloud, Integer> query = DatabaseHelper.getInstance().getActiveCloudDao().queryBuilder();
            boolean refreshPushNotificationPending = false;
            List<ActiveCloud> clouds = query.orderBy("last_connection_date", false).query();
            for (ActiveCloud ac : clouds) {
                if (!ac.isMaster()) {
                    refreshPushNotificationPending = true;
                    view.get().hideLoading();
                    view.get().disconnect();
                }
            }
            if (!refreshPushNotificationPending) {
                view.get().hideLoading();
            }
        } catch (SQLException e) {
            Log.e(TAG, "refreshActiveClouds: ", e);
        }
    }

    public void notifyCloudChanged() {
        view.get().disconnect();
        view.get().hideLoading();
    }

    /**
     * Goes further than disconnect by also resetting the service's last connected cloud marker.
     */
    public void releaseConnectedStation() {
        Log.d(TAG, "releaseConnectedSmartCloudAlarmStation() calledcalled");
        disconnect();
        cloudiaService.setLastConnectedCloud(-1);
    }

    /**
     * Reloads the current user's subscriptions. If PushNotificationSubscriptionDao finds any topic
     * missing, it creates the default subscriptions, given the existing list.
     */
    public void checkPushIntegrity() {
        try {
            String email = CognitoAuthManager.getInstance().getUserId();
            List<PushNotificationSubscription> subscriptions = DatabaseHelper.getInstance().getPushNotificationSubscriptionDao().findByEmail(email);
            if (!PushNotificationSubscriptionDao.hasAllTopics(subscriptions)) {
                PushNotificationSubscriptionDao.createDefaultSubscriptions(email, subscriptions);
            }
        } catch (SQLException e) {
            Log.e(TAG, "checkPushNotificationIntegrity: ", e);
        }
    }

    /**
     * Stops the timeout so it cannot fire again, then releases the station. It sets bind-changed
     * so later pulls are ignored until connectToCloud. Only then does it update the view. This is
     * the common teardown for aconn, apush, apull and timeout failures. View errors inside the try
     * are logged; releaseConnectedStation runs outside it.
     */
    public void showErrorAndDisconnect(String failureMessage) {
        cancelDialogTimeout();
        releaseConnectedStation();
        try {
            cloudiaService.setBindChanged(true);
            view.get().hideLoading();
            view.get().showMigrationError(failureMessage);
        } catch (Exception e) {
            Log.e(TAG, "showErrorAndDisconnect: ", e);
        }
    }

    /**
     * A cleared view or any failure in setActiveCloud is logged instead of thrown.
     */
    public void showActiveCloudConnected(ActiveCloud activeCloud) {
        Log.d(TAG, "showActiveCloudConnected() called with: activeCloud = [" + activeCloud + "]");
        try {
            view.get().setActiveCloud(activeCloud);
        } catch (Exception e) {
            Log.e(TAG, "showActiveCloudConnected: ", e);
        }
    }

    /**
     * Sends the connect request for the station to the cloud
     *
     * @param serialNumber serial number of the cloud station
     */
    public void connectToCloud(final String serialNumber) {
        view.get().showMigrationError(HomeFragment.Messages.connectingMessage());
        startDialogTimeout();
        cloudiaService.setBindChanged(false);
        final String email = PreferencesManager.getAccountEmail(JCAMApplication.getAppContext());
        final ActiveCloud ac = cloudiaService.loadActiveCloudByEmailAndSerial(email, serialNumber);
        // Only the aconn payload uses the encoded serial; the lookup above and sendPushAlert use
        // the raw one.
        String finalSerialNumber = ZoneCommands.encodeText(serialNumber);
        setConnectedCloud(ac);
        String token = PreferencesManager.getAccountToken(JCAMApplication.getAppContext());
        cloudiaService.updateToken(token);
        cloudiaService.aconn(new AconnRequest(finalSerialNumber), new CloudCallbacks.DeviceCallback() {

            @Override
            public void onResult(CloudResultCode response, String responseMessage) {
                switch (response) {
                    case GENERIC_OK: {
                        Log.e("-APP-", "(Aconn) " + "Generic OK");
                        Log.w("CONNECT", "(Aconn) " + "Generic OK");
                        view.get().showMigrationError(HomeFragment.Messages.connectedMessage());
                        restartDialogTimeout(15);
                        sendPushAlert(serialNumber);
                        break;
                    }
                    case GENERIC_ERROR: {
                        Log.e("-APP-", "(Aconn) GENERIC_ERROR");
                        Log.w("CONNECT", "GENERIC_ERROR");
                        setConnectedCloud(null);
                        showErrorAndDisconnect(responseMessage);
                        break;
                    }
                    default: {
                        Log.e("-APP-", "(Aconn) default");
                        Log.d(TAG, "cloudiaService.aconn::onResponse::response:" + response.toString());
                        setConnectedCloud(null);
                        showErrorAndDisconnect(responseMessage);
                        break;
                    }
                }
            }

            @Override
            public void onError(String failureMessage, int errorCode) {
                Log.e("-APP-", "(Aconn) " + "onFailure");
                // A 401 stops the timeout and prompts login without disconnecting; other failures
                // go through the full teardown.
                cancelDialogTimeout();
                if (errorCode == 401) {
                    view.get().showLoginRequired();
                } else {
                    showErrorAndDisconnect(failureMessage);
                }

            }

            @Override
            public void onError(String failureMessage) {

            }
        });
    }

    /**
     * Writes the device id as the Cognito user account id. The local user id is stored only after
     * the cloud update succeeds, and a failure just logs.
     */
    private void registerDevice(final String deviceId) {
        cloudiaService.updateUserAccountId(deviceId, new CognitoAuthManager.UserAccountCallback() {
            @Override
            public void onSuccess() {
                PreferencesManager.setUserId(JCAMApplication.getAppContext(), deviceId);
            }

            @Override
            public void onFailure(Exception ex) {
                Log.d(TAG, "onFailure() called with: id = [" + deviceId + "] + ex: " + ex);
            }
        });
    }

    /**
     * Integer codes passed to the view's deactivatePgm. sendPanic passes PANIC_MESSAGE (2), and
     * the apull callbacks pass PROGRAMMING_MESSAGE (1).
     */
    private enum MessageType {
        LOGIN_MESSAGE(0),
        PROGRAMMING_MESSAGE(1),
        PANIC_MESSAGE(2),
        SILENCE_MESSAGE(3),
        SUBSCRIBE_MESSAGE(4);


        private final int Value;

        MessageType(int value) {
            this.Value = value;
        }

        public int getValue() {
            return Value;
        }
    }
}
