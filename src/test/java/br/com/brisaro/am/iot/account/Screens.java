package br.com.brisaro.am.iot.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;

import br.com.brisaro.am.iot.AppStart;
import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.auth.CognitoAuthManager;
import stubs.cognito.CognitoServer;

/** Shared steps of the account tests: the Cognito stand-in, waiting on the app's background work, what a screen shows. */
final class Screens {

    private Screens() {
    }

    /** Starts the Cognito stand-in where CognitoAuthManager looks for it, and a freshly started app process. */
    static void cognito() throws Exception {
        // Where the other tests look for it too: security.cognito.endpoint, else security.host:aws.port.
        String endpoint = System.getProperty("security.cognito.endpoint");
        CognitoServer.start(endpoint != null ? URI.create(endpoint).getPort() : Integer.getInteger("aws.port", 9080));
        AppStart.newProcess();
    }

    /** An account in the pool, made through the app's sign-up and confirmed with the code that the mail carries. */
    static void account(String name, String email, String password) throws Exception {
        boolean[] done = {false};
        CognitoAuthManager.getInstance().signUp(name, email, password, new CognitoAuthManager.SignUpCallback() {
            @Override public void onSignUpComplete(CognitoUserCodeDeliveryDetails details) { done[0] = true; }
            @Override public void onConfirmationRequired(CognitoUserCodeDeliveryDetails details) { done[0] = true; }
            @Override public void onFailure(Exception e) { throw new AssertionError(e); }
        });
        until(() -> done[0]);
        CognitoAuthManager.getCognitoUser(email).confirmSignUp(CognitoServer.code(email), false, new GenericHandler() {
            @Override public void onSuccess() { }
            @Override public void onFailure(Exception e) { throw new AssertionError(e); }
        });
    }

    /** Signs in from the start's sign-in screen and returns the My Places screen it opens. */
    static Activity signIn(String email, String password) throws Exception {
        Activity signIn = AppStart.start();
        type(signIn, R.id.et_account_email, email);
        type(signIn, R.id.et_account_password, password);
        click(signIn, R.id.bt_account_confirm);
        until(signIn::isFinishing);
        return next(signIn);
    }

    /** Picks an item of the My Places drawer, as a tap on it does. */
    static void drawer(Activity places, int item) {
        ((NavigationView) places.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds: the SDK answers on its own threads. */
    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    /** Creates the activity that the given one started last. */
    static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the activity's visible views and of the dialogs shown over it. */
    static List<String> shown(Activity activity) {
        List<String> out = AppStart.texts(activity.getWindow().getDecorView(), new ArrayList<>());
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments())
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing())
                AppStart.texts(((DialogFragment) f).getDialog().getWindow().getDecorView(), out);
        return out;
    }

    /** The view with this id on the activity or on a dialog shown over it. */
    static View view(Activity activity, int id) {
        View view = activity.findViewById(id);
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments())
            if (view == null && f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing())
                view = ((DialogFragment) f).getDialog().findViewById(id);
        return view;
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) view(activity, id)).setText(text);
    }

    static void click(Activity activity, int id) {
        view(activity, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
