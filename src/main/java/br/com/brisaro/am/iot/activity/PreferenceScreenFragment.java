/*
 * Builds the settings screen from the preferences XML and drives push-notification enrollment
 * through FcmManager. Toggling the push checkbox shows a non-cancelable progress dialog and starts
 * a 10 s timeout. A local broadcast receiver listening for six FCM actions then dismisses the
 * dialog, cancels the timeout, and either refreshes the sound checkbox or shows an error toast; if
 * the timeout fires first, it dismisses the dialog and asks the user to check the connection. A
 * second receiver listens for connectivity changes and enables or disables the notification
 * preferences from the active network and the network type read in onStart. Both receivers are
 * registered in onResume and unregistered in onPause, and all these callbacks share the handler,
 * dialog and context.
 */
package br.com.brisaro.am.iot.activity;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.cloud.mvp.edituser.EditUserActivity;
import br.com.brisaro.am.iot.cloud.mvp.notificationsettings.NotificationTopicSelectorActivity;
import br.com.brisaro.am.iot.dialog.ImagePickDialog;
import br.com.brisaro.am.iot.firebase.messaging.FcmManager;
import br.com.brisaro.am.iot.utils.ConnectionHelper;
import br.com.brisaro.am.iot.utils.JCAMApplication;
import br.com.brisaro.am.iot.utils.PreferencesManager;

import java.io.File;

public class PreferenceScreenFragment extends PreferenceFragment {

    private static boolean showDialog;
    private Preference channelPref;
    private Uri avatarUri;

    private PreferenceCategory generalCategory;
    private PreferenceCategory cloudCategory;

    /**
     * Enables the notification controls only when there is an active network that is mobile, or
     * that is Wi-Fi while the stored network type is "Wi-Fi". For example, with the stored type
     * "Wi-Fi" a Wi-Fi connection enables them, but with any other stored type only a mobile
     * connection does.
     */
    public class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // From Android O on, only the channel preference is toggled. Below O, the push
            // checkbox is toggled and the sound checkbox follows it, staying disabled unless push
            // is also checked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                channelPref.setEnabled(info != null && (("Wi-Fi".equals(selectedNetworkType) && info.getType() == ConnectivityManager.TYPE_WIFI) || info.getType() == ConnectivityManager.TYPE_MOBILE));
            } else {
                if (info != null && (("Wi-Fi".equals(selectedNetworkType) && info.getType() == ConnectivityManager.TYPE_WIFI) || info.getType() == ConnectivityManager.TYPE_MOBILE)) {
                    pushNotificationPref.setEnabled(true);
                    soundNotificationPref.setEnabled(pushNotificationPref.isChecked());
                } else {
                    pushNotificationPref.setEnabled(false);
                    soundNotificationPref.setEnabled(false);
                }
            }
        }
    }

    private ProgressDialog progressDialog;
    private CheckBoxPreference pushNotificationPref;
    private CheckBoxPreference soundNotificationPref;
    private Context context;
    /**
     * Shared by all instances of the fragment. It is set in onStart from the "listPref" shared
     * preference, defaulting to "Wi-Fi", and read by ConnectivityReceiver on each connectivity
     * broadcast.
     */
    protected static String selectedNetworkType = "";
    private Handler handler;
    private ConnectivityReceiver connectivityReceiver;

    public PreferenceScreenFragment() {

        // The handler binds to the looper of the thread that constructs the fragment, and
        // timeoutRunnable runs there. onCreate replaces both receivers built in this constructor
        // with fresh ones before onResume registers them.
        this.handler = new Handler();
        this.connectivityReceiver = new ConnectivityReceiver();

        // Handles the same actions the same way as the receiver built in createFcmReceiver, which
        // onCreate assigns over this one before any registration happens.
        this.fcmReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    Log.e("PreferenceScreenFragmen", "onReceive: ", e);
                }
                cancelTimeout();

                String action = intent.getAction();
                int actionCode = -1;
                switch (action) {

                    case "FCM_TOKEN_RECEIVED_ACTION":
                        actionCode = 3;
                        break;

                    case "FCM_REGISTERED_ACTION":
                        actionCode = 2;
                        break;

                    case "FCM_UNREGISTERED_ACTION":
                        actionCode = 1;
                        break;

                    case "FCM_REGISTRATION_ERROR_ACTION":
                        actionCode = 4;
                        break;

                    case "FCM_UNREGISTRATION_ERROR_ACTION":
                        actionCode = 5;
                        break;

                    case "MESSAGE_RECEIVED_ACTION":
                        actionCode = 0;
                        break;
                }

                boolean showToast = false;
                switch (actionCode) {

                    case 3:
                    case 2:
                    case 1:
                    case 0:
                        refreshPreferences();
                        break;

                    case 5:
                    case 4:
                        showToast = true;
                        break;
                }

                if (showToast) {
                    Toast.makeText(context, getResources().getString(R.string.processing_command_error), Toast.LENGTH_LONG).show();
                }

                Log.d("PreferenceScreenFragmen", "Message Received! - Extras:%s" + intent.getExtras());
            }
        };
    }

    /**
     * Fires timeoutRunnable after 10 000 ms unless cancelTimeout runs first. Each call posts
     * another copy, and removeCallbacks in cancelTimeout drops every pending copy at once.
     */
    private void scheduleTimeout() {
        this.handler.postDelayed(timeoutRunnable, 10000L);
    }

    private void cancelTimeout() {
        this.handler.removeCallbacks(timeoutRunnable);
    }

    /**
     * Must pair with registerConnectivityReceiver, because Context.unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered; onPause relies on onResume
     * having registered it.
     */
    private void unregisterConnectivityReceiver() {
        getActivity().unregisterReceiver(connectivityReceiver);
    }

    private void unregisterFcmReceiver() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(fcmReceiver);
    }

    private void logNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            info.getType();
            info.getType();
        }
    }

    private void updateSoundPreference() {
        boolean isPushNotificationEnabled = this.pushNotificationPref.isChecked();
        this.soundNotificationPref.setEnabled(isPushNotificationEnabled);
    }

    /**
     * Runs last in onCreate because the lookups of the preferences inside these categories must
     * happen while the categories are still attached to the screen. The fields keep their
     * references after removal.
     */
    private void removeCategories() {
        PreferenceScreen screen = getPreferenceScreen();
        screen.removePreference(this.cloudCategory);
        screen.removePreference(this.generalCategory);
    }

    /**
     * Only syncs the sound checkbox's enabled state to whether push is checked. It is called from
     * onStart, the FCM receiver and the push listener.
     */
    private void refreshPreferences() {
        updateSoundPreference();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("onActivityResult", "JFL");
        getActivity();
        if (resultCode == Activity.RESULT_OK) {
            // Request code 3 belongs to the ringtone picker started from the notification-sound
            // preference. A null picked URI leaves the stored sound unchanged.
            if (requestCode == 3) {
                Uri uri = (Uri) data.getExtras().get(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                if (uri != null) {
                    PreferencesManager.setPushNotificationSound(this.context, uri.toString());
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The instance is rebuilt on configuration changes, so the context, receivers and dialog
        // always belong to the current activity.
        setRetainInstance(false);
        addPreferencesFromResource(R.xml.preferences);
        this.pushNotificationPref = (CheckBoxPreference) findPreference("pref_push_notification");
        this.channelPref = findPreference("pref_push_notification_channel");
        this.soundNotificationPref = (CheckBoxPreference) findPreference("pref_sound_notifications");
        findPreference("pref_sip_push_notification_sound");
        this.generalCategory = (PreferenceCategory) findPreference("pref_general_category");
        this.cloudCategory = (PreferenceCategory) findPreference("pref_cloud_category");
        setupCognitoUserSummary();

        // Kept for toasts and dialogs raised later from callbacks, including timeoutRunnable. It
        // is assigned before the listeners and receivers that use it are created.
        this.context = getActivity();

        setupAccountPreference();
        // The progress dialog must exist before setupPreferenceListeners installs the listeners
        // that show it.
        createProgressDialog();
        setupPreferenceListeners();
        createFcmReceiver();
        createConnectivityReceiver();
        removeCategories();

        DialogFragment ImagePickDialogFragment = ImagePickDialog.newInstanceForActivity("PreferenceActivity", this);
        // When the static flag is set, the image-pick dialog is shown, and the "pickImage" tag
        // check keeps a recreated fragment from stacking a second copy. Otherwise the newly built
        // dialog is dismissed and any exception from that is ignored.
        if (PreferenceScreenFragment.showDialog) {
            ImagePickDialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
            try {
                if (getFragmentManager().findFragmentByTag("pickImage")==null) {
                    ImagePickDialogFragment.show(getFragmentManager(), "pickImage");
                }
            } catch (Exception e) {
                Log.e("PreferenceScreenFragmen", "onCreate: ", e);
            }

        } else {
            try {
                ImagePickDialogFragment.dismiss();
            } catch (Exception ignored) {
            }
        }

        // Points to tmp_avatar_11.png in the root of external storage.
        this.avatarUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "tmp_avatar_" + String.valueOf(11) + ".png"));
        this.avatarUri.getPath();
    }

    @Override // android.preference.PreferenceFragment, android.app.Fragment
    public void onPause() {
        super.onPause();
        // Receivers are unregistered and the timeout cancelled on every pause, so no toast or
        // dialog dismissal is triggered while the fragment is in the background.
        unregisterFcmReceiver();
        unregisterConnectivityReceiver();
        cancelTimeout();
    }

    @Override // android.preference.PreferenceFragment, android.app.Fragment
    public void onResume() {
        super.onResume();
        registerFcmReceiver();
        registerConnectivityReceiver();
        // Restarts the full 10 s timeout only if a command is still in progress, so a pause resets
        // the wait instead of resuming it.
        if (progressDialog != null && progressDialog.isShowing()) {
            scheduleTimeout();
        }
    }

    @Override // android.preference.PreferenceFragment, android.app.Fragment
    public void onStart() {
        super.onStart();
        refreshPreferences();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Read here because onStart precedes onResume, so the value is set before the connectivity
        // receiver that uses it is registered.
        selectedNetworkType = prefs.getString("listPref", "Wi-Fi");

        logNetworkType();
    }

    /**
     * Run by the handler when no FCM broadcast arrives within the timeout. As a field initializer
     * it is assigned before the constructor body runs, so scheduleTimeout can use it from the
     * start.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                Log.e("PreferenceScreenFragmen", "run: ", e);
            }
            Toast.makeText(context, getResources().getString(R.string.check_your_internet_connection), Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Assigned in the constructor and again in createFcmReceiver; onResume registers whichever
     * instance is current.
     */
    private BroadcastReceiver fcmReceiver;

    private void createFcmReceiver() {
        this.fcmReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Every delivered broadcast first dismisses the progress dialog and cancels the
                // timeout, even a plain message, so the timeout toast cannot follow a reply.
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    Log.e("PreferenceScreenFragmen", "onReceive: ", e);
                }
                cancelTimeout();

                // Actions map to codes as follows: token received 3, registered 2, unregistered 1,
                // message 0, registration error 4, unregistration error 5, and anything else -1.
                String action = intent.getAction();
                int actionCode = -1;
                switch (action) {

                    case "FCM_TOKEN_RECEIVED_ACTION":
                        actionCode = 3;
                        break;

                    case "FCM_REGISTERED_ACTION":
                        actionCode = 2;
                        break;

                    case "FCM_UNREGISTERED_ACTION":
                        actionCode = 1;
                        break;

                    case "FCM_REGISTRATION_ERROR_ACTION":
                        actionCode = 4;
                        break;

                    case "FCM_UNREGISTRATION_ERROR_ACTION":
                        actionCode = 5;
                        break;

                    case "MESSAGE_RECEIVED_ACTION":
                        actionCode = 0;
                        break;
                }

                boolean showToast = false;
                // Codes 0 to 3 refresh the sound checkbox, codes 4 and 5 show the error toast, and
                // -1 does neither.
                switch (actionCode) {

                    case 3:
                    case 2:
                    case 1:
                    case 0:
                        refreshPreferences();
                        break;

                    case 5:
                    case 4:
                        showToast = true;
                        break;
                }

                if (showToast) {
                    Toast.makeText(context, getResources().getString(R.string.processing_command_error), Toast.LENGTH_LONG).show();
                }

                Log.d("PreferenceScreenFragmen", "Message Received! - Extras:%s" + intent.getExtras());
            }
        };
    }

    private void createConnectivityReceiver() {
        this.connectivityReceiver = new ConnectivityReceiver();
    }

    private void createProgressDialog() {
        this.progressDialog = new ProgressDialog(getActivity());
        // Non-cancelable, so only the FCM receiver or the timeout dismisses it.
        this.progressDialog.setCancelable(false);
    }

    private void registerConnectivityReceiver() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(this.connectivityReceiver, filter);
    }

    private void registerFcmReceiver() {
        // Matches exactly the six actions the receiver maps. LocalBroadcastManager delivers only
        // broadcasts sent within this app's process.
        IntentFilter filter = new IntentFilter();
        filter.addAction("MESSAGE_RECEIVED_ACTION");
        filter.addAction("FCM_TOKEN_RECEIVED_ACTION");
        filter.addAction("FCM_REGISTERED_ACTION");
        filter.addAction("FCM_UNREGISTERED_ACTION");
        filter.addAction("FCM_REGISTRATION_ERROR_ACTION");
        filter.addAction("FCM_UNREGISTRATION_ERROR_ACTION");

        LocalBroadcastManager.getInstance(getActivity()).
                registerReceiver(this.fcmReceiver, filter);
    }

    private void setupAccountPreference() {
        Preference preference = findPreference("id_edit_account");
        if (preference != null) {
            // The email summary is set only when an email is stored; the click listener is
            // installed either way.
            if (PreferencesManager.hasAccountEmail(JCAMApplication.getAppContext())) {
                preference.setSummary(PreferencesManager.getAccountEmail(JCAMApplication.getAppContext()));
            }
            preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Log.d("PreferenceScreenFragmen", "onPreferenceClick() called with: preference = [" + preference + "]");
                    startEditUser();
                    return true;
                }
            });
        }
    }

    /**
     * Shows the stored user id as the summary of the "id_cognito_user" preference.
     */
    private void setupCognitoUserSummary() {
        Preference preference = findPreference("id_cognito_user");
        preference.setSummary(PreferencesManager.getUserId(JCAMApplication.getAppContext()));
    }

    private void startEditUser() {
        Log.d("PreferenceScreenFragmen", "startEditUser() called");
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClass(getActivity(), EditUserActivity.class);
        startActivity(intent);
    }

    public void setupPreferenceListeners() {
        Preference pushNotificationSoundPreference = findPreference("pref_sip_push_notification_sound");
        Preference pushNotificationPreference = findPreference("pref_push_notification");
        Preference soundNotificationSwitch = findPreference("pref_sound_notifications");

        // Persists the new sound setting through PreferencesManager and returns true, so the
        // checkbox also stores its own value.
        soundNotificationSwitch.setOnPreferenceChangeListener(
                new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        PreferencesManager.setSoundNotifications(getActivity(), (Boolean) newValue);
                        return true;
                    }
                }
        );
        pushNotificationPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                Log.d("onPreferenceChange", "");
                // With no network, the change is rejected and a not-connected dialog is shown. If
                // the checkbox was enabled, it is re-enabled or disabled from a second
                // availability check.
                if (ConnectionHelper.isNetworkAvailable(getActivity())) {
                    Log.d("onPreferenceChange: ", "has NetworkData");
                    if (((Boolean) newValue).booleanValue()) {
                        // Enabling requires canUseFcm; otherwise an account-required alert is
                        // shown and the change is rejected.
                        if (FcmManager.getInstance().canUseFcm()) {
                            Log.d("onPreferenceChange: ", "canUseGCM");
                            // The timeout is scheduled before the dialog is shown and before
                            // enableFcm is called, so a broadcast arriving at any point can cancel
                            // it.
                            scheduleTimeout();
                            try {
                                progressDialog.setMessage(getResources().getString(R.string.activating_push_notification));
                                progressDialog.show();
                            } catch (Exception e) {
                                Log.e("PreferenceScreenFragmen", "onPreferenceChange: ", e);
                            }
                            FcmManager.getInstance().enableFcm();
                            boolean enableGCM = FcmManager.getInstance().isEnabled();
                            Log.d("onPreferenceChange: ", "GCMHelper.enableFcm():" + enableGCM);
                            // If FcmManager does not report enabled right after enableFcm, the
                            // checkbox keeps its old value. The progress dialog stays up until a
                            // broadcast or the timeout dismisses it.
                            if (!enableGCM) {
                                return false;
                            }
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage(getResources().getString(R.string.google_account_required));
                            builder.setPositiveButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            try {
                                android.support.v7.app.AlertDialog alert = builder.create();
                                alert.show();
                            } catch (Exception e) {
                                Log.e("PreferenceScreenFragmen", "onPreferenceChange: ", e);
                            }
                            Log.d("onPreferenceChange: ", String.valueOf(R.string.google_account_required));
                            return false;
                        }
                    } else {
                        // Disabling follows the same dialog-and-timeout path and always accepts
                        // the change.
                        scheduleTimeout();
                        try {
                            progressDialog.setMessage(getResources().getString(R.string.disabling_push_notification));
                            progressDialog.show();
                        } catch (Exception e) {
                            Log.e("PreferenceScreenFragmen", "onPreferenceChange: ", e);
                        }
                        FcmManager.getInstance().disableFcm();
                        Log.d("onPreferenceChange: ", "GCMHelper.disable()");
                    }
                } else {
                    Log.d("onPreferenceChange: ", "has not NetworkData");
                    if (preference.isEnabled()) {
                        preference.setEnabled(ConnectionHelper.isNetworkAvailable(getActivity()));
                    }
                    ConnectionHelper.showNotConnectedDialog(context);
                    return false;
                }
                // A Preference stores newValue only after this listener returns true, so this
                // refresh reads the previous checked state. The refresh triggered by the later FCM
                // broadcast sees the new one.
                refreshPreferences();
                return true;
            }
        });

        pushNotificationSoundPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                // Both the existing and default URIs are the stored sound, so the picker opens on
                // it and its default entry returns it. The silent entry is hidden, and request
                // code 3 routes the result to onActivityResult.
                Uri uri = Uri.parse(PreferencesManager.getPushNotificationSound(context));
                Intent pick = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                pick.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
                pick.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.am_pref_sip_notification_sound_title));
                pick.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, uri);
                pick.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, uri);
                pick.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
                pick.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
                startActivityForResult(pick, 3);

                return true;
            }
        });

        int sdkInt = Build.VERSION.SDK_INT;
        // On API 26 to 28 the channel preference opens the system notification settings for this
        // app. Below 26 and from 29 on, it opens NotificationTopicSelectorActivity instead.
        if (sdkInt >= Build.VERSION_CODES.O && sdkInt < Build.VERSION_CODES.Q) {
            channelPref.setOnPreferenceClickListener((pref) -> {
                Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, getContext().getPackageName());
                startActivity(intent);
                return true;
            });
        } else {
            channelPref.setOnPreferenceClickListener((pref) -> {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setClass(getActivity(), NotificationTopicSelectorActivity.class);
                startActivity(intent);
                return true;
            });
        }

    }
}
