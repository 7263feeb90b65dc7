/*
 * Singleton presenter that drives connecting to an alarm station and relays CommunicationManager's
 * connection events to whichever PresenterView is set. A connect starts in
 * initAlarmStationConnection, which shows a wait screen and checks the Cognito session through
 * checkCredentials. On success it stores the station and, if the station has a password, calls
 * connectInAlarmStation, which validates the code and hands off to ConnectionHelper.
 * CommunicationManager then calls onAlarmStationConnected, which sets the static connected flag,
 * tries a DVR login and shows the place name. Most messages are posted to a Handler and dropped if
 * no view is set when they run, so setView must come before a connect for the user to see
 * progress.
 */
package br.com.brisaro.am.iot.association;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.activity.ViewCallbacks;
import br.com.brisaro.am.iot.auth.CognitoAuthManager;
import br.com.brisaro.am.iot.cloud.mvp.cameras.LiveViewPresenter;
import br.com.brisaro.am.iot.cloud.mvp.cameras.LiveViewView;
import br.com.brisaro.am.iot.communication.CommunicationManager;
import br.com.brisaro.am.iot.domain.AlarmStation;
import br.com.brisaro.am.iot.domain.DVRInfo;
import br.com.brisaro.am.iot.m.PresenterView;
import br.com.brisaro.am.iot.utils.ConnectionHelper;
import br.com.brisaro.am.iot.utils.InputValidator;
import br.com.brisaro.am.iot.utils.JCAMApplication;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.exceptions.CognitoNotAuthorizedException;
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException;

import org.apache.commons.lang3.StringUtils;

public class ConnectionPresenter implements ViewCallbacks {
    private static final String TAG = "br.com.brisaro.am.iot.i.g";
    /**
     * Shared instance, created on the first getInstance call and kept for the life of the process.
     */
    private static ConnectionPresenter instance;
    /**
     * Static flag that onAlarmStationConnected sets to true and onDisconnectionPerformed clears. disconnect
     * leaves it unchanged.
     */
    private static boolean connected;
    /**
     * Called through notifyListener, which checkCredentials runs after every asynchronous failure
     * of the Cognito lookup, whether or not it was an authorization error.
     */
    ReconnectListener listener;
    /**
     * May be null or replaced at any time, which is why the posted runnables check it again when
     * they run instead of relying on a check made at post time.
     */
    private PresenterView view;
    /**
     * Stored only by the success path of initAlarmStationConnection and cleared by disconnect;
     * connectInAlarmStation and handleInvalidPassword read it without a null check, so they need a
     * prior successful credential check.
     */
    private AlarmStation alarmStation;
    /**
     * Built with no arguments, so it binds to the Looper of the thread that first calls
     * getInstance; each posted runnable runs on that thread, and constructing it on a thread
     * without a Looper throws.
     */
    private Handler handler = new Handler();
    /**
     * Starts as the application context and is used for every string lookup; setContext replaces
     * it for all later messages.
     */
    private Context context = JCAMApplication.getAppContext();
    /**
     * Only onConnectionAttemptsIncreased reads this, and only setConnecting changes it, so attempt
     * warnings depend entirely on callers toggling it around a connect.
     */
    private boolean connecting = false;

    /**
     * Becomes CommunicationManager's presenter and registers itself once at construction.
     * connectInAlarmStation registers again before each connect.
     */
    private ConnectionPresenter() {
        CommunicationManager.initialize(this, null).registerListener(this);
    }

    public static void setConnected(boolean connected) {
        ConnectionPresenter.connected = connected;
    }

    public static ConnectionPresenter getInstance() {
        if (instance == null) instance = new ConnectionPresenter();
        return instance;
    }

    public static boolean isConnected() {
        return connected;
    }

    public void showPermissionChangedMessage(String message) {
        String responseMessage = context.getResources().getString(R.string.response_permission_changed);
        // A null, empty or whitespace-only message falls back to the permission-changed resource;
        // for example "  " shows that resource text, while "Access revoked" is shown as given.
        String noticeMessage = !StringUtils.isNotBlank(message) ? responseMessage : message;

        handler.post(new Runnable() {
            @Override
            public void run() {

                if (view != null) {
                    view.showNotice(noticeMessage);
                }
            }
        });

    }

    public void showConnectionLost() {

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.showMessage(context.getResources().getString(R.string.not_process_or_connection_lost_reconnect));
                }
            }
        });
    }

    public Context getContext() {
        return context;
    }

    public void showUserNotAuthenticated(String message) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                // The text is built from two resources joined with no separator, so any spacing
                // has to come from the resources themselves.
                String message = context.getResources().getString(R.string.user_not_authenticated_error) +
                        context.getResources().getString(R.string.reconnect_again);
                if (view != null) {
                    view.showMessage(message);
                }
            }
        });
    }

    /**
     * Runs onReconnect on the Handler's thread, not the caller's, so a listener set from the UI
     * can safely touch views there.
     */
    public void notifyListener() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onReconnect();
                }
            }
        });

    }

    public boolean isConnecting() {
        return connecting;
    }


    @Override
    public void onDataChanged() {
        Log.wtf("ConnectionPresenter", "** onStatusUpdated **");
    }

    @Override
    public void onViewsReady() {

    }

    public void retryConnection() {
        // Repeats the whole flow, credential check included, using whatever station the last
        // successful check stored.
        initAlarmStationConnection(alarmStation);
    }

    /**
     * Logs in to the station's DVR once it is connected, so its cameras tab is offered; a failed
     * login is shown as a message.
     */
    private void loginDvr(AlarmStation station) {
        final DVRInfo dvrInfo = station != null ? station.getDVRInfo() : null;
        // Only DVR info with a negative index and a non-blank address goes on to login; for
        // example index -1 with an address set proceeds, while index 0 returns at once.
        if (dvrInfo == null || dvrInfo.getDvrIndex() >= 0 || StringUtils.isBlank(dvrInfo.getDvrAddress())) {
            return;
        }
        new LiveViewPresenter(new LiveViewView() {
            @Override
            public Context getContext() {
                return context;
            }

            @Override
            public void showError(String error) {
                // Errors from the DVR login go through showMessage, so they reach the view's
                // showError on the Handler thread.
                showMessage(error);
            }

            @Override
            public void showLoginSuccess() {
                Log.d(TAG, "DVR logged in: " + dvrInfo.getDvrIndex());
            }
        }).login(dvrInfo);
    }

    @Override
    public void onAlarmStationConnected() {
        Log.w("ConnectionPresenter", "** onAlarmStationConnected **");
        // Set directly on the calling thread, so isConnected reads true as soon as this callback
        // starts, whereas clearing it in onDisconnectionPerformed waits for a Handler post.
        connected = true;
        // Uses CommunicationManager's station rather than the one stored here, so the DVR login
        // follows the station that actually connected.
        loginDvr(CommunicationManager.getInstance().getAlarmStation());
        if (view != null) {
            // Not posted, so the view is called on whatever thread CommunicationManager delivers
            // this callback on.
            view.showInfo(CommunicationManager.getInstance().getCurrentStation().getPlaceName());
        } else {
            Log.w("ConnectionPresenter", "** view is null **");
        }
    }

    public void showConnectionNotPossible() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.showNotice(context.getResources().getString(R.string.connection_not_possible));
                }
            }
        });
    }

    public void showUnsupportedVersion() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.showNotice(context.getResources().getString(R.string.unsuportted_version_central));
                }
            }
        });
    }

    @Override
    public void onClear() {
        Log.wtf("ConnectionPresenter", "** onAlarmStationDisconnected **");
    }

    public void showRemovedUser() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.showNotice(context.getResources().getString(R.string.response_removed_user));
                }
            }
        });
    }

    public void showConnectionAlert(String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Title and body resources are joined with ", " into one message.
                String message = context.getResources().getString(R.string.connection_alert_dialog_title) + ", " +
                        context.getResources().getString(R.string.connection_alert_dialog_message);
                if (view != null) {
                    view.showMessage(message);
                }
            }
        });
    }

    public void showWaitScreen(String s) {
        // 1000 * 60 gives 60,000 ms, so the status shows for one minute unless something replaces
        // or hides it first.
        showWaitingMessage(s, 1000 * 60);
    }

    public void showMessage(String s) {
        // The outer check skips posting when no view is set now; the inner one covers a view
        // removed before the runnable runs.
        if (view != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (view != null) {
                        view.showError(s);
                    }
                }
            });

        }
    }

    public AlarmStation getAlarmStation() {
        return alarmStation;
    }

    public void setConnecting(boolean b) {
        this.connecting = b;
    }

    public void showAlarmStationTimeout() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String message = context.getResources().getString(R.string.alarm_station_no_connected_timeout) +
                        context.getResources().getString(R.string.reconnect_again);
                if (view != null) {
                    view.showMessage(message);
                }
            }
        });
    }

    public void showErrorMessage(String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    // Only null and the empty string fall back to the generic lost-connection
                    // text; a whitespace-only message such as " " is shown as is, since isEmpty
                    // does not trim.
                    if (message != null && !message.isEmpty()) {
                        view.showMessage(message);
                    } else {
                        view.showMessage(context.getResources().getString(R.string.not_process_or_connection_lost_reconnect));
                    }
                }
            }
        });
    }

    public void disconnect() {
        // Leaves no stored station, so connectInAlarmStation and handleInvalidPassword have
        // nothing to work on until initAlarmStationConnection stores one again.
        alarmStation = null;
        CommunicationManager.getInstance().setAuthenticated(false);
    }

    public void setListener(ConnectionPresenter.ReconnectListener listener) {
        this.listener = listener;
    }

    public void onDisconnectionPerformed() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.wtf("ConnectionPresenter", "** disconnectionPerformed **");
                // The flag becomes false only when this post runs, so isConnected can still read
                // true between the call and the Handler turn.
                if (isConnected()) {
                    connected = false;
                }
            }
        });
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Clearing the password means the next initAlarmStationConnection stops at hideProgress
     * instead of reconnecting with it. This needs alarmStation to be set by an earlier successful
     * credential check.
     */
    public void handleInvalidPassword(final String message) {
        alarmStation.setPassword(null);

        handler.post(new Runnable() {
            @Override
            public void run() {

                if (view != null) {
                    // The caller's message is followed directly by the reconnect-again resource
                    // text.
                    view.showMessage(message + context.getResources().getString(R.string.reconnect_again));
                }
            }
        });
    }

    public void refreshView() {
        handler.post(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    public void onConnectionAttemptsIncreased(final int attempts, int totalAttempts) {
        Log.wtf("ConnectionPresenter", "** connectionAttemptsIncreased ** " + attempts);
        // Warnings appear only while the connecting flag is set, and they show the current
        // station's place name rather than the attempt numbers, which are only logged.
        if (isConnecting()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (view != null) {
                        Log.wtf("showConnectingToAlarmStationDialog", "** connectionAttemptsIncreased: " + attempts);
                        view.showWarning(CommunicationManager.getInstance().getCurrentStation().getPlaceName());
                    }
                }
            });
        }
    }

    public void showWaitingMessage(final String message, final long duration) {
        Log.d(TAG, "showWaitingMessage() called with: message = [" + message + "]");

        // When no view is set at call time nothing is posted at all, so a view attached later
        // never receives this status.
        if (view != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.wtf("ConnectionPresenter", "** showWaitScreen **");
                    view.showStatus(message, duration);
                }
            });
        }
    }

    public void initAlarmStationConnection(final AlarmStation alarmStation) {
        // The one-minute wait screen goes up before the credential check, because checkCredentials
        // may finish asynchronously.
        showWaitScreen(context.getResources().getString(R.string.check_credentials_status));
        Log.d(TAG, "initAlarmStationConnection() called with: alarmStation = [" + alarmStation + "]");

        checkCredentials(new CheckCredentialsCallback() {
            @Override
            public void onSuccess(CognitoUserDetails details) {
                Log.d(TAG, "details:  " + details);
                // Stored only once credentials succeed; after a failure the previously stored
                // station stays in place.
                ConnectionPresenter.this.alarmStation = alarmStation;

                if (view != null) {
                    // A null or empty password stops the flow at hideProgress; if no view is set,
                    // the station is stored but no connect starts.
                    if (alarmStation.getPassword() == null || alarmStation.getPassword().isEmpty()) {
                        view.hideProgress();
                    } else {
                        connectInAlarmStation(alarmStation.getPassword(), false);
                    }
                }
            }

            @Override
            public void onFailure(Exception exception) {
                Log.e(TAG, "Exception onFailure: ", exception);
                // Reached only for Cognito not-authorized errors, since checkCredentials filters
                // the others out, so the session is cleared before the invalid-token dialog
                // appears.
                JCAMApplication.clearUserDataAndSignOut();
                if (view != null) {
                    view.showInvalidTokenDialog();
                }
            }
        });
    }

    public void connectInAlarmStation(String password, boolean genericPasswordDialog) {
        Log.wtf("PasswordDialog", " connectInAlarmStation !!!");
        // An invalid code is reported straight to the view on the calling thread and no connection
        // is started.
        if (!InputValidator.isValidCode(alarmStation.getModel(), password)) {
            view.showMessage(getContext().getString(R.string.alarm_station_communication_not_possible_invalid_password) + context.getResources().getString(R.string.reconnect_again));
        } else {
            // Registering again before each connect makes sure CommunicationManager reports this
            // attempt's events back to this presenter.
            CommunicationManager.getInstance().registerListener(this);
            ConnectionHelper.connectToStation(alarmStation, password, genericPasswordDialog);
        }
    }

    public void checkCredentials(CheckCredentialsCallback callback) {
        // There are four outcomes: with no internet, or if getUserDetails throws synchronously,
        // only a notice is posted and the callback is never called; an asynchronous not-authorized
        // failure calls callback.onFailure; any other asynchronous failure posts a notice instead.
        if (ConnectionHelper.isInternetConnected()) {
            try {
                CognitoAuthManager.getInstance().getUserDetails(new CognitoAuthManager.UserDetailsCallback() {
                    @Override
                    public void onDetailsLoaded(CognitoUserDetails cognitoUserDetails) {
                        callback.onSuccess(cognitoUserDetails);
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        Log.e(TAG, "checkCredentials onFailure: ", exception);

                        // Both the service-model and the mobile-connector forms of the
                        // not-authorized exception count as an expired or invalid session.
                        if (exception instanceof NotAuthorizedException || exception instanceof CognitoNotAuthorizedException) {
                            callback.onFailure(exception);
                        } else {
                            postNotice(getContext().getString(R.string.check_your_internet_connection));
                        }
                        // Runs after either failure branch, so the reconnect listener hears about
                        // network errors as well as authorization failures.
                        notifyListener();
                    }
                });
            } catch (Exception e) {
                Log.e(TAG, "checkCredentials: ", e);
                postNotice(getContext().getString(R.string.check_your_internet_connection));
            }
        } else {
            postNotice(getContext().getString(R.string.generic_not_internet_connection));
        }
    }

    /**
     * Same pattern as the other notices: the view is read when the runnable runs, and nothing is
     * shown if it is null then.
     */
    private void postNotice(final String notice) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.showNotice(notice);
                }
            }
        });
    }

    public void setView(PresenterView view) {
        this.view = view;
    }

    /**
     * Implemented by whoever calls setListener; onReconnect is called on the Handler's thread
     * after a failed credential lookup.
     */
    public interface ReconnectListener {
        void onReconnect();
    }

    /**
     * onSuccess receives the loaded user details; onFailure is called only for not-authorized
     * errors, and other failures end in a notice without calling either method.
     */
    public interface CheckCredentialsCallback {
        void onSuccess(CognitoUserDetails details);

        void onFailure(Exception exception);
    }

}
