package br.com.brisaro.am.iot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import com.amazonaws.internal.keyvaluestore.AWSKeyValueStore;

import br.com.brisaro.am.iot.auth.CognitoAuthManager;
import br.com.brisaro.am.iot.communication.CommunicationManager;
import br.com.brisaro.am.iot.communication.socket.ConnectionManager;

/**
 * The program's start under Robolectric, its host here (README): Robolectric creates the Application that the
 * manifest names; this creates the launcher activity, runs the splash to its redirect and prints where it landed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** Starts the launcher activity, lets its states run (the clock goes past the splash's 2 s) and returns the activity it opens. */
    public static Activity start() throws Exception {
        Application app = Steps.bind();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        Intent next = null;
        for (int i = 0; i < 500 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(app).getNextStartedActivity();
        }
        if (next == null) return splash;
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }

    /**
     * Each test is a new install in a new process, but Robolectric keeps the statics of earlier tests: the AWS SDK's
     * key-value cache, and the Cognito pool and providers that CognitoAuthManager built on an earlier test's context.
     * Drops them and lets CognitoAuthManager build them again, as the Application's start does on a phone.
     */
    public static void newProcess() throws Exception {
        Field cache = AWSKeyValueStore.class.getDeclaredField("cacheFactory");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        for (String name : new String[] {"userPool", "credentialsProvider", "awsConfiguration", "dynamoDBMapper"}) {
            Field field = CognitoAuthManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        CognitoAuthManager.initialize(RuntimeEnvironment.getApplication());
        // Nor the last test's panel connection (a parameterised class runs its cases in one JVM).
        ReflectionHelpers.setStaticField(CommunicationManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ConnectionManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ConnectionManager.class, "alarmStation", null);
        ReflectionHelpers.setStaticField(ConnectionManager.class, "connecting", false);
        ReflectionHelpers.setStaticField(ConnectionManager.class, "state", ConnectionManager.ConnectionState.READY);
    }

    /** The texts of the visible views, in layout order. */
    public static List<String> texts(View view, List<String> out) {
        if (!view.isShown()) return out;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence s = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (s != null && s.length() > 0) out.add(s.toString());
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        return out;
    }

    @After
    public void stop() {
        GlobalContextKt.stopKoin();
    }

    @Test
    public void run() throws Exception {
        Activity landed = start();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SplashActivity")) System.out.println("Splash: " + item.msg);
        System.out.println("Landed on " + landed.getClass().getName());
        for (String s : texts(landed.getWindow().getDecorView(), new ArrayList<>())) System.out.println("  " + s);
        for (Fragment f : ((FragmentActivity) landed).getSupportFragmentManager().getFragments())
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                System.out.println("Over it, the dialog " + f.getClass().getName());
                for (String s : texts(((DialogFragment) f).getDialog().getWindow().getDecorView(), new ArrayList<>())) System.out.println("  " + s);
            }
    }
}
