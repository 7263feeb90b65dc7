/*
 * Application class that stores its context in a static field at startup and offers static helpers
 * built on it. onCreate initialises auth, the local database, crash reporting, the Once library,
 * icons and Koin in that order. It then turns on FCM when the preferences and the network allow.
 * The helpers create and store a device id in the default SharedPreferences, look up error strings
 * by result-code name and sign the user out.
 */
package br.com.brisaro.am.iot.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import app.alarm.codes.CloudResultCode;
import app.alarm.codes.ServiceResultCode;
import br.com.brisaro.am.iot.auth.CognitoAuthManager;
import br.com.brisaro.am.iot.communication.CommunicationManager;
import br.com.brisaro.am.iot.koin.KoinInitializer;
import br.com.brisaro.am.iot.firebase.messaging.FcmManager;

import com.activeandroid.ActiveAndroid;
import com.crashlytics.android.Crashlytics;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.MaterialModule;

import io.fabric.sdk.android.Fabric;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import jonathanfinerty.once.Once;

public class JCAMApplication extends MultiDexApplication {

    private static final String logTag = JCAMApplication.class.getCanonicalName();
    /**
     * Set by onCreate or setAppContext. Every static helper below reads it, so they need to run
     * after one of those.
     */
    private static Context appContext;
    private String deviceId = "";
    private static int lastStatusCode;

    public static void setAppContext(Context appContext) {
        JCAMApplication.appContext = appContext;
    }

    /**
     * Local login data is cleared first, then the connection is closed only if it is open, and
     * finally the auth session is signed out.
     */
    public static void clearUserDataAndSignOut() {
        Log.d(logTag, "clearUserDataAndSignOut() called");

        PreferencesManager.setUserIsLogin(JCAMApplication.getAppContext(), false);
        PreferencesManager.setLastUserEmail(JCAMApplication.getAppContext());
        PreferencesManager.clearAccount(JCAMApplication.getAppContext());
        PreferencesManager.clearUserPassword(JCAMApplication.getAppContext());

        if (CommunicationManager.getInstance().isConnected())
            CommunicationManager.getInstance().disconnect();

        CognitoAuthManager.getInstance().signOut();
    }

    public static void saveDeviceId(String devId) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getAppContext());
        SharedPreferences.Editor preferenceEditor = sp.edit();
        // Concatenating with an empty string stores a null id as the text null. apply writes
        // asynchronously.
        preferenceEditor.putString("deviceId", "" + devId);
        preferenceEditor.apply();
    }

    /**
     * yyMMdd gives six digits; dropping the first leaves five. Four zero-padded random digits
     * follow (e.g. 42 becomes 0042), for nine characters in all.
     */
    public static String generateDeviceId() {
        String devId;
        String formattedDate = new SimpleDateFormat("yyMMdd", Locale.getDefault()).format(new Date());
        Random rand = new Random();
        String randomNumber = String.format("%04d", rand.nextInt(10000));
        devId = formattedDate.substring(1, formattedDate.length()) + randomNumber;

        return devId;
    }

    public static String getUserToken() {
        return PreferencesManager.getDeviceCloudId(appContext);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static String getSavedDeviceId() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(appContext);
        // Returns an empty string when no id was ever saved.
        return sp.getString("deviceId", "");
    }

    public static String getUserName() {
        return PreferencesManager.getDeviceName(appContext);
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        appContext = getApplicationContext();

        CognitoAuthManager.initialize(getApplicationContext());

        // A failing database initialisation is printed and startup continues.
        try {
            ActiveAndroid.initialize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Fabric.with(this, new Crashlytics());

        // initialize once library
        Once.initialise(this);

        Iconify.with(new MaterialModule());

        // Start Koin Dependency Injection
        KoinInitializer.INSTANCE.start(this);

        // get FCM token on first initialization
        if (PreferencesManager.isFcmAutoEnableOnFirstInitialization(this)){
            if (isNetworkConnected()) {
                FcmManager.getInstance().enableFcm();

                // after enabling FCM the first time, clear the first-initialization flag
                PreferencesManager.setFcmAutoEnableOnFirstInitialization(this, false);
            }
        } else{
            if (PreferencesManager.isFcmAutoEnable(this)) {
                if (isNetworkConnected()) {
                    FcmManager.getInstance().enableFcm();
                }
            }
        }
    }

    /**
     * The generic message is loaded first, outside the try, and an unmapped code or a missing
     * string resource keeps it. Resource names are the lower-cased enum names, e.g. UNKNOWN gives
     * unknown.
     */
    public static String getStringResourceFromApiResponseCode(int code) {
        // Get generic error message
        String errMessage = getStringResourceByName(ServiceResultCode.UNKNOWN.name().toLowerCase());
        try {
            errMessage = getStringResourceByName(ServiceResultCode.fromCode(code).name().toLowerCase());
        } catch (Exception e) {
            Log.e(logTag, "getStringResourceFromAPIResponseCode: ", e);
        }
        return errMessage;
    }


    /**
     * Records the status code of the last cloud response created.
     */
    public static void registerStatusCode(int code) {
        lastStatusCode = code;
    }

    public static void generateAndSaveDeviceId() {
        saveDeviceId(generateDeviceId());
    }

    /**
     * Instance value set through setDeviceId, separate from the id stored in preferences.
     */
    public String getAppDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * getIdentifier returns 0 for an unknown name, and getString then throws
     * Resources.NotFoundException.
     */
    public static String getStringResourceByName(String aString) {
        int resId = getAppContext().getResources().getIdentifier(aString, "string", getAppContext().getPackageName());
        return getAppContext().getResources().getString(resId);
    }

    /**
     * Same fallback as the unversioned lookup, with resource names prefixed v3_, e.g. v3_unknown.
     */
    public static String getStringResourceFromApiV3ResponseCode(int code) {
        // Get generic error message
        String errMessage = getStringResourceByName("v3_"+CloudResultCode.UNKNOWN.name().toLowerCase());
        try {
            errMessage = getStringResourceByName("v3_"+CloudResultCode.fromCode(code).name().toLowerCase());
        } catch (Exception e) {
            Log.e(logTag, "getStringResourceFromAPIV3ResponseCode: ", e);
        }
        return errMessage;
    }
}
