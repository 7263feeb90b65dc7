package br.com.brisaro.am.iot.push;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.google.firebase.messaging.RemoteMessage;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;

import br.com.brisaro.am.iot.AppStart;
import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.auth.CognitoAuthManager;
import br.com.brisaro.am.iot.dao.DatabaseHelper;
import br.com.brisaro.am.iot.firebase.messaging.ActiveIoTMessagingService;
import br.com.brisaro.am.iot.firebase.messaging.FcmManager;
import br.com.brisaro.am.iot.utils.PreferencesManager;
import stubs.cognito.CognitoServer;

/** Shared steps of the push tests: an account signed in from the start's screen, and waiting on the app's background work. */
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

    /** Makes the account on the Cognito stand-in, signs in from the start and returns the My Places screen. */
    static Activity signedIn(String email) throws Exception {
        String endpoint = System.getProperty("security.cognito.endpoint");
        CognitoServer.start(endpoint != null ? URI.create(endpoint).getPort() : Integer.getInteger("aws.port", 9080));
        AppStart.newProcess();
        boolean[] done = {false};
        CognitoAuthManager.getInstance().signUp("Ana", email, "segredo1", new CognitoAuthManager.SignUpCallback() {
            @Override public void onSignUpComplete(CognitoUserCodeDeliveryDetails details) { done[0] = true; }
            @Override public void onConfirmationRequired(CognitoUserCodeDeliveryDetails details) { done[0] = true; }
            @Override public void onFailure(Exception e) { throw new AssertionError(e); }
        });
        until(() -> done[0]);
        CognitoAuthManager.getCognitoUser(email).confirmSignUp(CognitoServer.code(email), false, new GenericHandler() {
            @Override public void onSuccess() { }
            @Override public void onFailure(Exception e) { throw new AssertionError(e); }
        });
        Activity signIn = AppStart.start();
        ((TextView) signIn.findViewById(R.id.et_account_email)).setText(email);
        ((TextView) signIn.findViewById(R.id.et_account_password)).setText("segredo1");
        signIn.findViewById(R.id.bt_account_confirm).performClick();
        until(signIn::isFinishing);
        return next(signIn);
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

    static Activity next(Activity from) throws Exception {
        android.content.Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }
}
