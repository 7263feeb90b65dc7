/*
 * A new push token handed to Push is checked three ways after one start of the app: stored in the
 * preferences, sent as a local broadcast to a receiver registered for FCM_TOKEN_RECEIVED_ACTION,
 * and turning FcmManager on. The teardown clears the stored token and simulates a new process, so
 * the next test begins without it.
 */
package br.com.brisaro.am.iot.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextKt;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.brisaro.am.iot.AppStart;
import br.com.brisaro.am.iot.firebase.messaging.FcmManager;
import br.com.brisaro.am.iot.utils.PreferencesManager;

/** A new push token is kept in the preferences, handed to the screens that listen for it, and turns pushes on for the next start. */
@RunWith(RobolectricTestRunner.class)
public class NewTokenTest {

    @Before
    public void install() throws Exception {
        Push.newInstall();
    }

    @After
    public void stop() throws Exception {
        // The stored token is cleared and a new process is simulated so a later test does not
        // start with pushes already on.
        PreferencesManager.setFcmToken(RuntimeEnvironment.getApplication(), "");
        Push.newProcess();
        GlobalContextKt.stopKoin();
    }

    @Test
    public void keepsToken() throws Exception {
        AppStart.start();
        Context app = RuntimeEnvironment.getApplication();
        // A one-element array lets the anonymous receiver hand back the token it hears.
        String[] heard = {null};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) { heard[0] = intent.getStringExtra("FCM_TOKEN"); }
        }, new IntentFilter("FCM_TOKEN_RECEIVED_ACTION"));
        Push.token("tok-novo-2");
        // Local broadcasts reach receivers through the main looper, so it is idled before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("tok-novo-2", PreferencesManager.getFcmToken(app));
        assertEquals("tok-novo-2", heard[0]);
        assertTrue(FcmManager.getInstance().isEnabled());
    }
}
