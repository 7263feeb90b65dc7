package br.com.brisaro.am.iot.push;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.google.firebase.messaging.RemoteMessage;

import br.com.brisaro.am.iot.dao.DatabaseHelper;
import br.com.brisaro.am.iot.firebase.messaging.ActiveIoTMessagingService;
import br.com.brisaro.am.iot.firebase.messaging.FcmManager;
import br.com.brisaro.am.iot.utils.PreferencesManager;

/** Shared steps of the push tests: a new install, the push host's token, a push handed to the app and the dialog it shows. */
final class Push {

    private Push() {
    }

    /** Each test is a new install; Robolectric keeps the statics of earlier tests, so the database helper of their install is dropped. */
    static void newInstall() throws Exception {
        Field instance = DatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) ((DatabaseHelper) instance.get(null)).close();
        instance.set(null, null);
    }

    /**
     * The push host hands the app its token; FcmManager reads the stored token when its class loads, in the app's next
     * process. Robolectric keeps the class loaded across tests, so this sets what that load would read.
     */
    static void token(String token) throws Exception {
        Robolectric.buildService(ActiveIoTMessagingService.class).create().get().onNewToken(token);
        newProcess();
    }

    /** What FcmManager's class load reads in a new process: the next test's new install has no token. */
    static void newProcess() throws Exception {
        Field enabled = FcmManager.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(FcmManager.getInstance(), !PreferencesManager.getFcmToken(RuntimeEnvironment.getApplication()).isEmpty());
    }

    /** Hands the service a push on a topic, with the data keys that the cloud sends. */
    static void push(String topic, String serial, String message) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "/topics/" + topic + "-android-k1ana%exemplo.com");
        bundle.putString("serial", serial);
        bundle.putString("message", message);
        Robolectric.buildService(ActiveIoTMessagingService.class).create().get().onMessageReceived(new RemoteMessage(bundle));
    }

    /** The alert dialog of the dialog fragment shown over the activity, or null. */
    static AlertDialog dialog(Activity activity) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments())
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() instanceof AlertDialog) return (AlertDialog) ((DialogFragment) f).getDialog();
        return null;
    }
}
