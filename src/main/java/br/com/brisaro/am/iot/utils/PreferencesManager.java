/*
 * Static accessors store app state as key-value pairs in Android SharedPreferences. This covers
 * account credentials and tokens, the selected device and where the user last was in the UI,
 * notification sounds and channel flags, subscription bookkeeping and migration markers. Each
 * getter reads one key and returns a fixed default when that key is absent, and the matching
 * setter writes the same key, so a pair works only while its key strings match. Setters that end
 * in commit() block until the file is written. Those ending in apply() update memory at once and
 * write to disk in the background. Several boolean flags are only ever set to true by the typed
 * setters here, so once set they stay set.
 */
package br.com.brisaro.am.iot.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import br.com.brisaro.am.iot.R;

import com.google.gson.Gson;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

public class PreferencesManager {

    /**
     * Process-wide cache for getUniqueId. It is null until that method's first call, then holds
     * the stored or newly generated id for the life of the process. It is read and written only
     * inside that synchronized method.
     */
    private static String uniqueId = null;

    public static String getPushdRegistrationId(Context context) {
        SharedPreferences prefs = getPreferences(context);
        return  prefs.getString("pushd_registration_id", "");
    }

    private static SharedPreferences getPreferences(Context context) {
        // Every accessor reads and writes this file,
        // except getUniqueId and the boolean array pair, which use their own files.
        return context.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
    }


    /**
     * The key string must match setHelpScreenDisplayed character for character. If it changes on
     * one side only, the screen counts as not shown again on every existing install.
     */
    public static boolean isHelpScreenDisplayed(Context context) {
        SharedPreferences sharedPreferences = getPreferences(context);
        return sharedPreferences.getBoolean("pref_help_scereen_displayed", false);
    }
    public static String getCurrentSmartSerial(Context context) {
        SharedPreferences sharedPreferences = getPreferences(context);
        Log.d("SAVING_SERIAL", "recovering");
        return sharedPreferences.getString("current_smart_serial", "");
    }
    /**
     * markDeviceIdUsed writes with apply(), which updates the in-memory map at once. A call here
     * in the same process therefore sees true even before the disk write finishes.
     */
    public static boolean isDeviceIdUsed(Context context) {
        SharedPreferences sharedPreferences = getPreferences(context);
        Log.d("PreferencesManager", "isDeviceIdUsed() = [" + sharedPreferences.getBoolean("device_id_used", false) + "]");
        return sharedPreferences.getBoolean("device_id_used", false);
    }
    /**
     * Each entry is a JSON-serialized SubscriptionState, the form clearUnsubscribeFailuresByEmail
     * parses back. When the key is absent, a fresh empty HashSet is returned.
     */
    public static Set<String> getUnsubscribeFailureState(Context context) {
        SharedPreferences sharedPreferences = getPreferences(context);
        return sharedPreferences.getStringSet("unsubscribe_failure_state", new HashSet<>());
    }

    public static Set<String> getSubscriptionsState(Context context) {
        SharedPreferences sharedPreferences = getPreferences(context);
        return sharedPreferences.getStringSet("subscriptions_state", new HashSet<>());
    }

    /**
     * clearSubscribeFailures stores an empty set instead of removing the key, so this returns an
     * empty set both before any write and after a clear.
     */
    public static Set<String> getSubscribeFailureState(Context context) {
        SharedPreferences sharedPreferences = getPreferences(context);
        return sharedPreferences.getStringSet("subscribe_failure_state", new HashSet<>());
    }

    /**
     * Decoded bytes that ImageHelper.isValidImage rejects come back as null, so callers get either
     * accepted image bytes or null. Stored text that is not valid Base64 makes Base64.decode throw
     * IllegalArgumentException before that check runs.
     */
    public static byte[] getPartnerImage(Context context) {
        SharedPreferences sharedPref = getPreferences(context);
        String encodedImage = sharedPref.getString("pref_partner_image", "");
        byte[] image = Base64.decode(encodedImage, Base64.DEFAULT);
        if (ImageHelper.isValidImage(image)) {
            return image;
        } else {
            return null;
        }
    }

    /**
     * -1 is the fallback when no station was ever stored. The floor plan, zone and last user
     * getters use the same -1, while getLastTabActive falls back to 0.
     */
    public static int getLastConnectedSmartcloudAlarmStation(Context context) {
        SharedPreferences sharedPref = getPreferences(context);
        return sharedPref.getInt("last_connected_smartcloud_alarmstation", -1);
    }

    /**
     * The class lock here only excludes other synchronized members;
     * setNotificationMigrationComplete writes this key with apply() outside that lock.
     */
    public static synchronized boolean isNotificationMigrationComplete(Context context) {
        SharedPreferences sharedPref = getPreferences(context);
        return sharedPref.getBoolean("pref_notification_migration_complete", false);
    }

    public static String getCurrentSmartName(Context context) {
        SharedPreferences sharedPref = getPreferences(context);
        return sharedPref.getString("current_smart_name", "");
    }

    public static String getUserId(Context context) {
        SharedPreferences sharedPref = getPreferences(context);
        return sharedPref.getString("user_id", "");
    }

    /**
     * Defaults to true, so notifications count as audible until setSoundNotifications stores
     * false. That setter takes a Boolean, and a null argument throws NullPointerException when it
     * is unboxed for putBoolean.
     */
    public static boolean isSoundNotifications(Context context) {
        SharedPreferences prefs = getPreferences(context);
        return prefs.getBoolean("pref_sound_notifications", true);
    }

    public static int getLastTabActive(Context context) {
        SharedPreferences sharedPref = getPreferences(context);
        return sharedPref.getInt("last_tab_active", 0);
    }

    public static String getCurrentModel(Context context) {
        SharedPreferences sharedPref = getPreferences(context);
        return sharedPref.getString("current_model","");
    }

    public static boolean isNavigateFromNotificationActivity(Context context) {
        SharedPreferences prefs = getPreferences(context);
        return prefs.getBoolean("pref_navigate_from_notification_activity", false);
    }

    /**
     * Falls back to the fully qualified name of MyPlacesActivity until setCurrentActivity stores
     * another name.
     */
    public static String getCurrentActivity(Context context) {
        SharedPreferences sharedPref = getPreferences(context);
        return sharedPref.getString("current_activity", "br.com.brisaro.am.iot.activity.MyPlacesActivity");
    }

    public static String getSubscribedUserEmail(Context context) {
        SharedPreferences sharedPref = getPreferences(context);
        return sharedPref.getString("subscribed_user_email", "");
    }

    /**
     * The key is the fixed prefix with id appended directly, so id "42" reads
     * "cognito_user_name42" and each id keeps its own entry. A null id becomes the text "null"
     * inside the key.
     */
    public static String getCognitoUserName(Context context,String id) {
        SharedPreferences sharedPref = getPreferences(context);
        return sharedPref.getString("cognito_user_name" + id, "");
    }

    public static String getCognitoIdentityId(Context context,String id) {
        SharedPreferences sharedPref = getPreferences(context);
        return sharedPref.getString("cognito_identity_id"+id, "");
    }

    public static int getLastFloorPlan(Context context) {
        SharedPreferences sharedPref = getPreferences(context);
        return sharedPref.getInt("last_floor_plan", -1);
    }

    public static int getLastZoneActive(Context context) {
        SharedPreferences sharedPref = getPreferences(context);
        return sharedPref.getInt("last_zone_active", -1);
    }

    /**
     * Until setActiveWsInfo runs, this reports the app's appversion string resource, so the
     * fallback follows whatever that resource holds.
     */
    public static String getActiveWsInfo(Context context) {
        String defaultVersion = context.getString(R.string.appversion);
        SharedPreferences preferences = getPreferences(context);
        return preferences.getString("active_ws_info", defaultVersion);
    }

    public static void setActiveWsInfo(Context context, String wsInfo) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("active_ws_info", wsInfo);
        editor.commit();
    }

    public static String getAccountEmail(Context context) {
        return getPreferences(context).getString("pref_account_email", "");
    }

    public static String getCurrentUserEmail(Context context) {
        return getPreferences(context).getString("current_user_email", "");
    }

    public static String getLastUserEmail(Context context) {
        return getPreferences(context).getString("last_user_email", "");
    }

    /**
     * Any non-empty stored email counts. clearAccount and clearAccountEmail overwrite the key
     * rather than removing it, and this check treats that stored value the same as never set.
     */
    public static boolean hasAccountEmail(Context context) {
        return !getPreferences(context).getString("pref_account_email", "").isEmpty();
    }

    public static String getAccountRefreshToken(Context context) {
        return getPreferences(context).getString("pref_account_refresh_token", "");
    }

    public static String getAccountToken(Context context) {
        return getPreferences(context).getString("pref_account_token", "");
    }

    public static String getAccountName(Context context) {
        SharedPreferences sharedPref = getPreferences(context);
        return sharedPref.getString("account_name", "");
    }

    /**
     * Shares its key string with setFcmToken; both use the dotted name exactly as written.
     */
    public static String getFcmToken(Context context) {
        return getPreferences(context).getString("data.source.prefs.FCM_TOKEN", "");
    }

    public static boolean isSoftwareLicenseAgreement(Context context) {
        SharedPreferences prefs = getPreferences(context);
        return prefs.getBoolean("pref_software_license_agreement", false);
    }

    public static boolean isSoftwareLicenseAgreementDialogShown(Context context) {
        SharedPreferences prefs = getPreferences(context);
        return prefs.getBoolean("pref_software_license_agreement_dialog", false);
    }

    public static boolean isSoftwareUpdateMessageDialogShown(Context context) {
        SharedPreferences prefs = getPreferences(context);
        return prefs.getBoolean("pref_software_update_message_dialog", false);
    }

    public static boolean isSoftwareUpdateMessage(Context context) {
        SharedPreferences prefs = getPreferences(context);
        return prefs.getBoolean("pref_software_update_message", false);
    }

    public static Boolean isNotificationTopicCreated(Context context) {
        SharedPreferences prefs = getPreferences(context);
        return prefs.getBoolean("notification_topic_created", false);
    }

    /**
     * The suffix is appended directly to the key, so each topicSuffix tracks its own flag: "_a"
     * reads "pref_migration_complete_a". markMigrationComplete writes these keys.
     */
    public static synchronized boolean isMigrationComplete(Context context, String topicSuffix) {
        SharedPreferences prefs = getPreferences(context);
        return prefs.getBoolean("pref_migration_complete" + topicSuffix, false);
    }

    public static boolean isPendingMigrationListNotEmpty(Context context) {
        SharedPreferences sharedPref = getPreferences(context);
        return sharedPref.getBoolean("pending_migration_list_not_empty", false);
    }

    public static String getDeviceCloudId(Context context) {
        SharedPreferences sharedPref = getPreferences(context);
        return sharedPref.getString("deviceCloudId", "");
    }

    public static String getPendingMigrationList(Context context) {
        SharedPreferences sharedPref = getPreferences(context);
        return sharedPref.getString("pending_migration_list", "");
    }

    public static int getLastUser(Context context) {
        SharedPreferences sharedPref = getPreferences(context);
        return sharedPref.getInt("last_user", -1);
    }

    /**
     * With no stored choice, this returns the string form of the system default notification sound
     * Uri, computed fresh on every call.
     */
    public static String getPushNotificationSound(Context context) {
        SharedPreferences prefs = getPreferences(context);
        String defaultSoundValue = String.valueOf(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        return prefs.getString("pref_sip_push_notification_sound", defaultSoundValue);
    }

    public static String getAlarmWithSound(Context context) {
        Log.d("Notification","getStringAlarmWithSound() called with: context = [" + context + "]");
        // API 28 and below use "alarm_with_sound", while API 29 (Android 10) and up use
        // "key_alarm_with_sound". A value saved before an OS upgrade across that line is therefore
        // not found, and the default sound is returned instead.
        String alarmWithSoundKey = android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.Q? "alarm_with_sound" : "key_alarm_with_sound";
        SharedPreferences prefs = getPreferences(context);
        String defaultSoundValue = String.valueOf(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        return prefs.getString(alarmWithSoundKey, defaultSoundValue);
    }

    /**
     * Defaults to true, so a fresh install reports the first-time check as pending.
     * clearFirstTimeChecked writes false, and nothing here sets it back to true.
     */
    public static boolean isFirstTimeChecked(Context context) {
        SharedPreferences sharedPref = getPreferences(context);
        return sharedPref.getBoolean("is_firts_time_checked", true);
    }

    public static boolean isFcmAutoEnable(Context context) {
        SharedPreferences sharedPref = getPreferences(context);
        return sharedPref.getBoolean("data.source.prefs.FCM_AUTO_ENABLE", false);
    }

    /**
     * Unlike isFcmAutoEnable, this defaults to true until setFcmAutoEnableOnFirstInitialization
     * stores a value.
     */
    public static boolean isFcmAutoEnableOnFirstInitialization(Context context) {
        SharedPreferences sharedPref = getPreferences(context);
        return sharedPref.getBoolean("data.source.prefs.FCM_AUTO_ENABLE_ON_FIRST_INITIALIZATION", true);
    }

    public static Boolean isUpdateSoundsPathEnabled(Context context) {
        SharedPreferences prefs = getPreferences(context);
        return prefs.getBoolean("key_update_sounds_path", true);
    }

    public static String getDeviceName(Context context) {
        SharedPreferences sharedPref = getPreferences(context);
        return sharedPref.getString("deviceName", "");
    }

    public static Boolean isFcmChannelRecreated(Context context) {
        Log.d("PreferencesManager","isFcmChannelRecreeated() called with: context = [" + context + "]");
        SharedPreferences sharedPref = getPreferences(context);
        return sharedPref.getBoolean("fcm_channel_recreated", false);
    }

    public static boolean isFcmChannelCreated(Context context) {
        Log.d("PreferencesManager","isFcmChannelCreated() called with: context = [" + context + "]");
        SharedPreferences sharedPref = getPreferences(context);
        return sharedPref.getBoolean("fcm_channel_created", false);
    }

    /**
     * Created, recreated and channel_recreated_version2 are three independent keys; setting one
     * leaves the other two unchanged.
     */
    public static boolean isFcmChannelRecreatedV2(Context context) {
        SharedPreferences sharedPref = getPreferences(context);
        boolean result = sharedPref.getBoolean("channel_recreated_version2", false);
        Log.d("PreferencesManager","isFcmChannelRecreatedV2() called with:: "+result+" context = [" + context + "]");
        return result;
    }

    /**
     * Defaults to true. The enable and disable methods further down write true and false under
     * this same key.
     */
    public static boolean isRefreshingOnHomeFragmentViewCreatedEnabled(Context context) {
        SharedPreferences sharedPref = getPreferences(context);
        boolean result = sharedPref.getBoolean("pref_refreshing_on_home_fragment_view_created", true);
        Log.d("PreferencesManager","isRefreshingOnHomeFragmentViewCreatedEnabled() called with:: "+result+" context = [" + context + "]");
        return result;
    }

    public static boolean isSoundUpdateVersion(Context context) {
        SharedPreferences sharedPref = getPreferences(context);
        return sharedPref.getBoolean("sound_update_version", false);
    }


    public static void setCurrentActivity(Context context, String activityName) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("current_activity", activityName);
        editor.commit();
    }

    public static void setPushNotificationSound(Context context, String activityName) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("pref_sip_push_notification_sound", activityName);
        editor.commit();
    }

    public static void setCurrentSmartSerial(Context context, String smartSerial) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        Log.d("SAVING_SERIAL", smartSerial);
        editor.putString("current_smart_serial", smartSerial);
        editor.commit();
    }

    public static void setStringAlarmWithSound(Context context, String newValue) {
        Log.d("Notification","setStringAlarmWithSound() called with: context = [" + context + "], newValue = [" + newValue + "]");
        // Uses the same SDK rule as getAlarmWithSound. The two must stay identical, or a sound is
        // written under one key and read from the other.
        String alarmWithSoundKey = android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.Q? "alarm_with_sound" : "key_alarm_with_sound";
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString(alarmWithSoundKey, newValue);
        editor.commit();
    }

    /**
     * Uses the same prefix-plus-id key as getCognitoUserName, so the id must match exactly,
     * including case, for the value to be read back.
     */
    public static void setCognitoUserName(Context context,String id,String userName) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("cognito_user_name"+id, userName);
        editor.commit();
    }

    public static void setCognitoIdentityId(Context context, String id, String identityId) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("cognito_identity_id"+id, identityId);
        editor.commit();
    }

    public static void setHelpScreenDisplayed(Context context) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean("pref_help_scereen_displayed", true);
        editor.commit();
    }

    /**
     * Synchronized static methods share the PreferencesManager.class lock, so the synchronized
     * setters run one at a time. Unsynchronized methods that touch the same keys are not held back
     * by this lock.
     */
    public static synchronized void setAccountEmail(Context context, String accountEmail) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("pref_account_email", accountEmail);
        editor.commit();
    }

    public static synchronized void setAccountToken(Context context, String token) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("pref_account_token", token);
        editor.commit();
    }

    /**
     * Base64.DEFAULT output contains line breaks; getPartnerImage decodes with the same flag,
     * which accepts them.
     */
    public static void setPartnerImage(Context context, byte[] partnerImage) {
        String encodedImage = Base64.encodeToString(partnerImage, Base64.DEFAULT);
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("pref_partner_image", encodedImage);
        editor.commit();
    }

    public static synchronized void setAccountRefreshToken(Context context, String refreshToken) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("pref_account_refresh_token", refreshToken);
        editor.commit();
    }

    /**
     * Makes two separate commits, token first and then email, so a reader between them sees the
     * email alongside a cleared token. The refresh token, password and account name are left as
     * they are.
     */
    public static void clearAccount(Context context) {
        clearAccountToken(context);
        setAccountEmail(context, "");
    }

    public static void clearAccountToken(Context context) {
        setAccountToken(context, "");
    }

    public static void clearUserPassword(Context context) {
        setUserPassword(context, "");
    }

    public static void clearAccountEmail(Context context) {
        setAccountEmail(context, "");
    }

    public static void clearAccountName(Context context) {
        setAccountName(context, "");
    }

    /**
     * Removes the key instead of storing a value, so getPartnerImage falls back to its default
     * afterwards.
     */
    public static void clearPartnerImage(Context context) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.remove("pref_partner_image");
        editor.commit();
    }

    /**
     * Clears what the signed-in account shows besides its credentials: its name and its image.
     */
    public static void clearSessionData(Context context) {
        clearAccountName(context);
        clearPartnerImage(context);
    }

    public static String getUserPassword(Context context) {
        return getPreferences(context).getString("user_password", "");
    }

    public static synchronized void setUserPassword(Context context, String password) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("user_password", password);
        editor.commit();
    }

    public static synchronized void setAccountName(Context context, String accountName) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("account_name", accountName);
        editor.commit();
    }

    public static synchronized void setFcmToken(Context context, String token) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("data.source.prefs.FCM_TOKEN", token);
        editor.commit();
    }

    public static void setLastConnectedSmartcloudAlarmStation(Context context, int alarmStationId) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putInt("last_connected_smartcloud_alarmstation", alarmStationId);
        editor.commit();
    }

    public static void setSoundNotifications(Context context, Boolean value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean("pref_sound_notifications", value);
        editor.commit();
    }

    public static void setNavigateFromNotificationActivity(Context context, boolean value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean("pref_navigate_from_notification_activity", value);
        editor.commit();
    }

    public static void setSoftwareLicenseAgreement(Context context) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean("pref_software_license_agreement", true);
        editor.commit();
    }

    /**
     * Records that a cloud station has been connected.
     */
    public static void markCloudConnected(Context context) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean("pref_cloud_connected", true);
        editor.apply();
    }

    public static void markDeviceIdUsed(Context context) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean("device_id_used", true);
        editor.apply();
    }

    public static void setSoftwareLicenseAgreementDialogShown(Context context, boolean value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean("pref_software_license_agreement_dialog", value);
        editor.commit();
    }

    public static void setSoftwareUpdateMessageDialogShown(Context context, boolean value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean("pref_software_update_message_dialog", value);
        editor.commit();
    }
    public static void setSoftwareUpdateMessage(Context context) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean("pref_software_update_message", true);
        editor.commit();
    }

    public static synchronized void setSubscribedUserEmail(Context context, String userName) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("subscribed_user_email", userName);
        editor.commit();
    }

    public static void setCurrentUserEmail(Context context, String userName) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("current_user_email", userName);
        editor.commit();
    }

    /**
     * Copies the current account email, not a parameter, into last_user_email. It must therefore
     * run before clearAccount or clearAccountEmail; afterwards it would copy the cleared value.
     */
    public static synchronized void setLastUserEmail(Context context) {
        Log.d("PreferencesManager","setLastUserEmail: ");
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("last_user_email", getAccountEmail(context));
        editor.commit();
    }

    public static void setLastZoneActive(Context context, int currentZone) {
        Log.d("Current Zone", "" + currentZone);
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putInt("last_zone_active", currentZone);
        editor.commit();
    }

    /**
     * Written with apply(), so getUserId in the same process sees the new id immediately even
     * though the disk write may still be pending.
     */
    public static void setUserId(Context context, String userId) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("user_id", userId);
        editor.apply();
    }

    public static void setLastUser(Context context, int userId) {
        Log.d("Current Zone", "" + userId);
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putInt("last_user", userId);
        editor.commit();
    }

    public static void setLastFloorPlan(Context context, int currentPlan) {
        Log.d("Current partition", "" + currentPlan);
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putInt("last_floor_plan", currentPlan);
        editor.commit();
    }

    /**
     * Written with apply(), unlike most setters here. The flag is visible in memory at once but
     * may not reach disk if the process dies right after.
     */
    public static void setNotificationMigrationComplete(Context context) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean("pref_notification_migration_complete", true);
        editor.apply();
    }

    public static void setNotificationChannelVibrationFix(Context context) {
            SharedPreferences.Editor editor = getPreferences(context).edit();
            editor.putBoolean("pref_notification_channel_vibration_fix", true);
            editor.apply();
    }

    /**
     * Counterpart to isMigrationComplete. The same topicSuffix must be passed to both, since each
     * suffix has its own key.
     */
    public static void markMigrationComplete(Context context, String topicSuffix) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean("pref_migration_complete" + topicSuffix, true);
        editor.apply();
    }

    public static void setNotificationTopicCreated(Context context) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean("notification_topic_created", true);
        editor.apply();
    }

    /**
     * Stored apart from pending_migration_list itself, so this flag and the list reflect each
     * other only when callers update both.
     */
    public static void setPendingMigrationListNotEmpty(Context context, boolean pendingListNotEmpty) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean("pending_migration_list_not_empty", pendingListNotEmpty);
        editor.apply();
    }

    public static void setDeviceCloudId(Context context, String deviceCloudId) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("deviceCloudId", deviceCloudId);
        editor.apply();
    }

    /**
     * Stores the JSON text exactly as passed; getPendingMigrationList returns it unparsed.
     */
    public static void setPendingMigrationList (Context context, String jsonRecipientList) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("pending_migration_list", jsonRecipientList);
        editor.apply();
    }

    public static void setPendingMigrationEmail(Context context, String pendingMigrationUser) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("pending_migration_email", pendingMigrationUser);
        editor.apply();
    }

    public static void markPendingMigrationSuccessful(Context context) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean("pending_migration_successful", true);
        editor.apply();
    }

    public static void setLastTabActive(Context context, int tabActive) {
        Log.d("Current Class", "" + tabActive);
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putInt("last_tab_active", tabActive);
        editor.commit();
    }

    public static void setUserIsLogin(Context context, boolean value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean("user_is_login", value);
        editor.commit();
    }

    /**
     * toUpperCase() uses the device default locale, so the stored text can vary by locale; in
     * Turkish, "i" becomes a dotted capital I. A null language throws NullPointerException before
     * anything is written.
     */
    public static void setPushdRegistrationLanguage(Context context, String language) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("pushd_registration_language", language.toUpperCase());
        editor.commit();
    }

    /**
     * Writes any string under any key in the same file the typed accessors use, so it can
     * overwrite one of their keys. Storing a string where a typed getter expects a boolean or int
     * makes that getter throw ClassCastException.
     */
    public static void setPreference(Context context, String prefKey, String value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString(prefKey, value);
        editor.apply();
    }

    /**
     * Throws ClassCastException if the key holds a non-string value, such as one of the boolean
     * flags or int positions.
     */
    public static String getPreference(Context context, String prefKey) {
        return getPreferences(context).getString(prefKey, "");
    }

    public static synchronized void setFcmAutoEnableOnFirstInitialization(Context context, boolean value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean("data.source.prefs.FCM_AUTO_ENABLE_ON_FIRST_INITIALIZATION", value);
        editor.commit();
    }

    public static void setCurrentModel(Context context, String currentModel) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("current_model",currentModel);
        editor.commit();
    }

    public  static  void setKeyUpdateSoundsPath(Context context, boolean value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean("key_update_sounds_path", value);
        editor.apply();
    }

    public static void setSoundUpdateVersion (Context context) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean("sound_update_version", true);
        editor.commit();
    }

    public static void setDeviceName(Context context, String deviceName) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("deviceName", deviceName);
        editor.apply();
    }

    public static void setFcmChannelRecreated(Context context) {
        Log.d("PreferencesManager", "setFcmChannelRecreated() called with: context = [" + context + "]");
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean("fcm_channel_recreated", true);
        editor.commit();
    }

    public static void setFcmChannelCreated(Context context) {
        Log.d("PreferencesManager", "setFcmChannelCreated() called with: context = [" + context + "]");
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean("fcm_channel_created", true);
        editor.commit();
    }

    public static void setFcmChannelRecreatedV2(Context context) {
        Log.d("PreferencesManager", "setFcmChannelRecreatedV2() called with: context = [" + context + "]");
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean("channel_recreated_version2", true);
        editor.commit();
    }

    public static void disableRefreshingOnHomeFragmentViewCreated(Context context) {
        Log.d("PreferencesManager","disableRefreshingOnHomeFragmentViewCreated() called with: context = [" + context + "]");
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean("pref_refreshing_on_home_fragment_view_created", false);
        editor.commit();
    }

    public static void enableRefreshingOnHomeFragmentViewCreated(Context context) {
        Log.d("PreferencesManager","disableRefreshingOnHomeFragmentViewCreated() called with: context = [" + context + "]");
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean("pref_refreshing_on_home_fragment_view_created", true);
        editor.commit();
    }

    /**
     * Returns one id per install: the cached value if set, else the stored one, else a newly
     * generated random UUID. It is synchronized so two threads on first use cannot each generate
     * and store a different id. Clearing app data makes the next call generate a new id.
     */
    public synchronized static String getUniqueId(Context context) {
        if (uniqueId == null) {
            SharedPreferences sharedPrefs = context.getSharedPreferences(
                    "PREF_UNIQUE_ID", Context.MODE_PRIVATE);
            uniqueId = sharedPrefs.getString("PREF_UNIQUE_ID", null);
            // Nothing stored yet, which happens on the first call after install or after app data
            // is cleared.
            if (uniqueId == null) {
                uniqueId = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString("PREF_UNIQUE_ID", uniqueId);
                // commit() puts the id on disk before any caller sees it, so a later process reads
                // back the same value.
                editor.commit();
            }
        }

        return uniqueId;
    }

    public static void clearFirstTimeChecked(Context context) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean("is_firts_time_checked", false);
        editor.apply();
    }

    /**
     * Looks the string set up under a key equal to the current account email itself, not a fixed
     * name. It returns true only when such a set exists and contains email, and false when no set
     * is stored there.
     */
    public static boolean hasSubscription(Context context, String email) {
        String currentSubscribedUser = getAccountEmail(context);
        SharedPreferences sharedPreferences = getPreferences(context);
        return sharedPreferences.getStringSet(currentSubscribedUser, new HashSet<>()).contains(email);
    }

    public static void clearSubscribeFailures(Context context) {
        Log.d("PreferencesManager","clearSubscribeFailures: ");
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putStringSet("subscribe_failure_state", new HashSet<>());
        editor.apply();
    }

    public static void clearUnsubscribeFailuresByEmail(Context context, String email) {
        Log.d("PreferencesManager","clearUnsubscribeFailuresByEmail: ");
        // copy: the set returned by SharedPreferences must not be modified, or the change is not saved
        Set<String> unsubscribeFailures = new HashSet<>(getUnsubscribeFailureState(context));
        Log.d("PreferencesManager","clearUnsubscribeFailuresByEmail: unsubscribeFailures before "+unsubscribeFailures);
        // Entries are JSON text, so each one must be parsed to compare emails. HashSet iteration
        // order is unspecified, so which entry is examined first is not fixed.
        Iterator<String> iterator = unsubscribeFailures.iterator();
        Gson gson = new Gson();
        while (iterator.hasNext()) {
            String next = iterator.next();
            // A malformed entry makes Gson throw JsonSyntaxException, and an entry without an
            // email leaves getEmail() null so the equals call throws. Either way the clear stops
            // before anything is written back.
            SubscriptionState value = gson.fromJson(next, SubscriptionState.class);
            if (value.getEmail().equals(email)) {
                iterator.remove();
                // Stops after the first match. Further entries for the same email stay in the set,
                // for example one with different subscriptions, which is a different JSON string.
                break;
            }
        }

        // The copy is written back even when nothing matched, replacing the stored set with
        // identical contents.
        SharedPreferences.Editor editor = getPreferences(context).edit();
        Log.d("PreferencesManager","clearUnsubscribeFailuresByEmail: unsubscribeFailures "+unsubscribeFailures);
        editor.putStringSet("unsubscribe_failure_state", unsubscribeFailures);
        editor.apply();
    }

    /**
     * Stores the array in the separate preferencename file as a size key plus one boolean per
     * index. For example, name "z" with {true,false} becomes z_size=2, z_0=true and z_1=false.
     * Returns commit()'s result, which is false if the disk write failed.
     */
    public static boolean saveBooleanArray(boolean[] array, String arrayName, Context context) {
        SharedPreferences prefs = context.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(arrayName +"_size", array.length);

        Log.d("PREFS_Storing_bundle", arrayName + "size: "+array.length);
        // Saving a shorter array later leaves higher-index keys behind, but loadBooleanArray reads
        // only up to the new size, so they are never returned.
        for(int i=0;i<array.length;i++)
            editor.putBoolean(arrayName + "_" + i, array[i]);
        return editor.commit();
    }

    /**
     * Rebuilds the array saved under the same name. An unknown name gives size 0 and an empty
     * array, and a missing element key reads as false.
     */
    public static boolean[] loadBooleanArray(String arrayName, Context context) {
        SharedPreferences prefs = context.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
        int size = prefs.getInt(arrayName + "_size", 0);
        Log.d("PREFS_Loading_bundle", arrayName + "size: "+size);

        boolean array[] = new boolean[size];

        for(int i=0;i<size;i++) {
            array[i] = prefs.getBoolean(arrayName + "_" + i, false);
            Log.d("PREFS_Loading_bundle", arrayName +"result i: "+ i +": "+ array[i]);
        }
        return array;
    }
}
