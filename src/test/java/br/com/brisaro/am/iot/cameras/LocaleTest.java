/*
 * Switches the Robolectric configuration to US English, broadcasts the system's locale-changed
 * action and runs the main looper so the app's receiver handles it, then checks that it started
 * CloudiaService with the LOCALE_CHANGED action and stored ENG as the push registration language.
 */
package br.com.brisaro.am.iot.cameras;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextKt;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.brisaro.am.iot.cloud.CloudiaService;

/** The device's language changes: the app's registered receiver tells the cloud service and keeps the new language for the push registration. */
@RunWith(RobolectricTestRunner.class)
public class LocaleTest {

    @After
    public void stop() {
        // Stopping Koin lets the next test's application start it again.
        GlobalContextKt.stopKoin();
    }

    @Test
    public void followsDeviceLanguage() {
        Application app = RuntimeEnvironment.getApplication();
        RuntimeEnvironment.setQualifiers("en-rUS");
        app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        // Robolectric delivers the broadcast only when the main looper runs its queued work.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CloudiaService.class.getName(), started.getComponent().getClassName());
        assertEquals("LOCALE_CHANGED", started.getAction());
        // Mode 0 is MODE_PRIVATE; a missing key would read as null and fail the check.
        assertEquals("ENG", app.getSharedPreferences("APP_SETTINGS", 0).getString("pushd_registration_language", null));
    }
}
