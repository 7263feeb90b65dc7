package br.com.brisaro.am.iot;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import java.net.BindException;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.amazonaws.services.cognitoidentityprovider.model.UsernameExistsException;

import br.com.brisaro.am.iot.activity.MyPlacesActivity;
import br.com.brisaro.am.iot.auth.CognitoAuthManager;
import br.com.brisaro.am.iot.cloud.CloudiaService;
import br.com.brisaro.am.iot.dao.DatabaseHelper;
import br.com.brisaro.am.iot.utils.PreferencesManager;
import stubs.cloud.StandInCloud;
import stubs.cloud.StandInDynamoDb;
import stubs.cognito.CognitoServer;

/** The steps the app's tests share: the stand-ins, signing in, the screens the app starts and waiting on its background work. */
public final class Steps {

    private Steps() {
    }

    /** Robolectric's own TabHost keeps tabs without their views; the station screens look up and style each tab's view. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /** The Cognito and DynamoDB stand-ins up where the app looks for them, and a new process with no station stored. */
    public static void servers() throws Exception {
        // CognitoAuthManager's host: security.cognito.endpoint, else security.host:aws.port.
        String endpoint = System.getProperty("security.cognito.endpoint");
        int port = endpoint != null ? URI.create(endpoint).getPort() : Integer.getInteger("aws.port", 9080);
        for (int i = 0; ; i++) { // an earlier test's server may still hold the port for a while
            try {
                CognitoServer.start(port);
                break;
            } catch (BindException e) {
                if (i == 100) throw e;
                Thread.sleep(200);
            }
        }
        System.setProperty("security.dynamodb.endpoint", "http://127.0.0.1:" + StandInDynamoDb.start(0));
        AppStart.newProcess();
        // The database outlives a test.
        DatabaseHelper.getInstance().getActiveCloudDao().delete(DatabaseHelper.getInstance().getActiveCloudDao().queryForAll());
        DatabaseHelper.getInstance().getAlarmStationDao().delete(DatabaseHelper.getInstance().getAlarmStationDao().queryForAll());
    }

    /** The stand-in cloud up afresh, and Retrofit on the Android platform that it finds on a phone by the VM's name (it calls back on the main thread). */
    public static void cloud() throws Exception {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        Class.forName("retrofit2.Platform", true, Steps.class.getClassLoader());
        System.setProperty("java.vm.name", vm);
        StandInCloud.stop();
        StandInCloud.start();
    }

    public static void stop() {
        System.clearProperty("security.dynamodb.endpoint");
        StandInCloud.stop();
        StandInDynamoDb.stop();
        CognitoServer.stop();
    }

    /** The account in the pool, made through the app's sign-up and confirmed with the mailed code; the pool keeps its users for the run. */
    public static void signUp(String email, String password) throws Exception {
        Object[] done = new Object[1];
        CognitoAuthManager.getInstance().signUp("Ana", email, password, new CognitoAuthManager.SignUpCallback() {
            public void onSignUpComplete(CognitoUserCodeDeliveryDetails details) { done[0] = true; }
            public void onConfirmationRequired(CognitoUserCodeDeliveryDetails details) { done[0] = true; }
            public void onFailure(Exception e) { done[0] = e; }
        });
        until(() -> done[0] != null);
        if (done[0] instanceof UsernameExistsException) return;
        if (done[0] instanceof Exception) throw new AssertionError(done[0]);
        CognitoAuthManager.getCognitoUser(email).confirmSignUp(CognitoServer.code(email), false, new GenericHandler() {
            public void onSuccess() { }
            public void onFailure(Exception e) { throw new AssertionError(e); }
        });
    }

    /** Signs up and signs in through CognitoAuthManager; the account and its access token go where the sign-in screen puts them. */
    public static void signIn(String email, String password) throws Exception {
        signUp(email, password);
        // The SDK keeps the user's session and the identity pool's identity in memory: a sign-in starts afresh.
        CognitoAuthManager.getCognitoUser(email).signOut();
        CognitoAuthManager.getCredentialsProvider().clear();
        CognitoAuthManager auth = CognitoAuthManager.getInstance();
        Object[] token = new Object[1];
        auth.signIn(email, password, new CognitoAuthManager.SignInCallback() {
            public void onSuccess() {
                auth.fetchAccessToken(new CognitoAuthManager.TokenCallback() {
                    public void onSuccess(String t) { token[0] = t; }
                    public void onFailure(Exception e) { token[0] = e; }
                });
            }
            public void onChallengeRequired() { }
            public void onMfaRequired() { }
            public void onAuthenticationDetailsRequested() { }
            public void onFailure(Exception e) { token[0] = e; }
        });
        until(() -> token[0] != null);
        if (!(token[0] instanceof String)) throw new AssertionError(token[0]);
        Application app = RuntimeEnvironment.getApplication();
        PreferencesManager.setAccountEmail(app, email);
        PreferencesManager.setUserIsLogin(app, true);
        PreferencesManager.setLastUserEmail(app);
        PreferencesManager.setAccountToken(app, (String) token[0]);
    }

    /** Signs up, then signs in from the start's sign-in screen and returns the screen it opens. */
    public static Activity signInOnScreen(String email, String password) throws Exception {
        signUp(email, password);
        Activity signIn = AppStart.start();
        acceptTerms(signIn);
        type(signIn, R.id.et_account_email, email);
        type(signIn, R.id.et_account_password, password);
        click(signIn, R.id.bt_account_confirm);
        until(signIn::isFinishing);
        return next(MyPlacesActivity.class);
    }

    /** At the first start the terms of use are shown over the sign-in screen: a user reads them to the end, ticks the box and taps Atualizar. */
    public static void acceptTerms(Activity signIn) {
        ScrollView text = (ScrollView) view(signIn, R.id.sv_software_license_agreement);
        if (text == null) return;
        text.scrollTo(0, text.getChildAt(0).getHeight());
        // What the window does when it next draws a scrolled view (it does not draw here).
        ReflectionHelpers.callInstanceMethod(text.getViewTreeObserver(), "dispatchOnScrollChanged");
        click(signIn, R.id.cb_accept_terms_and_conditions);
        click(signIn, R.id.bt_update);
    }

    /** The view with this id on the activity or on a dialog shown over it. */
    public static View view(Activity activity, int id) {
        View view = activity.findViewById(id);
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments())
            if (view == null && f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing())
                view = ((DialogFragment) f).getDialog().findViewById(id);
        return view;
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) view(activity, id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        view(activity, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Creates CloudiaService for the screens that bind it, as Android would (Robolectric leaves that to its host). */
    public static Application bind() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CloudiaService.class),
                Robolectric.setupService(CloudiaService.class).onBind(new Intent(app, CloudiaService.class)));
        return app;
    }

    /** The home screen where the splash sends a signed-in user; the splash is skipped. */
    public static MyPlacesActivity home() {
        bind();
        return open(MyPlacesActivity.class, null);
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the next screen of that type that the app starts (passing over others) and creates it as Android would. */
    public static <T extends Activity> T next(Class<T> type) throws InterruptedException {
        Intent[] next = new Intent[1];
        until(() -> {
            for (Intent i; next[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && type.isAssignableFrom(type(i))) next[0] = i;
            return next[0] != null;
        });
        return open(type(next[0]).asSubclass(type), next[0]);
    }

    private static Class<?> type(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Picks an item of the home screen's drawer, as a tap on it does. */
    public static void drawer(Activity home, int item) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (background threads work meanwhile) until the condition holds; false after ms. */
    public static boolean until(BooleanSupplier done, long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; ; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
        }
    }

    /** The same, failing the test after 40 s. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        assertTrue("timed out", until(done, 40000));
    }

    /** The texts of the activity's visible views and of the dialogs shown over it, in layout order. */
    public static List<String> shown(Activity activity) {
        List<String> out = AppStart.texts(activity.getWindow().getDecorView(), new ArrayList<>());
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments())
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing())
                AppStart.texts(((DialogFragment) f).getDialog().getWindow().getDecorView(), out);
        return out;
    }

    /** The views of that type in the tree under the view, in layout order. */
    public static <V> List<V> views(View view, Class<V> type) {
        List<V> out = new ArrayList<>();
        if (type.isInstance(view)) out.add(type.cast(view));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(views(((ViewGroup) view).getChildAt(i), type));
        return out;
    }
}
