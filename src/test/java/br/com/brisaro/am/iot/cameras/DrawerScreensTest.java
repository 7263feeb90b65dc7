/*
 * Signs in through Steps.signIn, which stores the account and token directly, so AppStart.start
 * lands on My Places. From its drawer the test opens the settings, about and help screens.
 * Settings are changed through rows of the real preference list and read back through
 * PreferencesManager. The tone picker's answer is fed in by hand, since no picker runs. Unlike
 * Steps.next, the local open takes the very next intent the places activity started and asserts
 * its class before building it.
 */
package br.com.brisaro.am.iot.cameras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.brisaro.am.iot.AppStart;
import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.Steps;
import br.com.brisaro.am.iot.activity.AboutActivity;
import br.com.brisaro.am.iot.activity.HelpActivity;
import br.com.brisaro.am.iot.activity.MyPlacesActivity;
import br.com.brisaro.am.iot.activity.PreferencesActivity;
import br.com.brisaro.am.iot.utils.PreferencesManager;

/** The drawer of the places screen opens the settings, whose choices the app reads back, and the about and help screens. */
@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {

    @After
    public void stop() {
        Steps.stop();
        GlobalContextKt.stopKoin();
    }

    /** Picks the drawer item and starts the screen it opens. */
    private static <T extends Activity> T open(Activity places, int item, Class<T> type) {
        // Steps.drawer idles the looper, so the item's intent is already queued on places when it
        // is read.
        Steps.drawer(places, item);
        Intent next = shadowOf(places).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Taps the preference's row in the settings list. */
    private static void tap(PreferenceFragment screen, String key) {
        ListView list = screen.getView().findViewById(android.R.id.list);
        // The list is measured and laid out at a fixed 1080 by 1920, so it has a size before its
        // adapter's rows are used.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        Preference pref = screen.findPreference(key);
        // Rows are matched to the preference by identity. A key with no row falls through to the
        // AssertionError.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) == pref) {
                // performItemClick is what a tap on the row calls, and the framework list passes
                // it on to the preference on that row.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                return;
            }
        throw new AssertionError("no row for " + key);
    }

    @Test
    public void drawerScreens() throws Exception {
        Steps.servers();
        Steps.signIn("ana@example.com", "Senha123!");
        Activity places = AppStart.start();
        assertEquals(MyPlacesActivity.class, places.getClass());

        // Settings: the sound switch and the picked tone are what the notifications read.
        PreferencesActivity settings = open(places, R.id.nav_configuration, PreferencesActivity.class);
        PreferenceFragment screen = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.content_frame);
        // Sound notifications start on, and one tap on their row turns the stored value off.
        assertTrue(PreferencesManager.isSoundNotifications(settings));
        tap(screen, "pref_sound_notifications");
        assertFalse(PreferencesManager.isSoundNotifications(settings));
        tap(screen, "pref_sip_push_notification_sound");
        // The tone row starts the ringtone picker for a result. receiveResult then hands back a
        // chosen URI, as the picker would.
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, pick.getAction());
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        // The picked URI is stored as its string form.
        assertEquals(tone.toString(), PreferencesManager.getPushNotificationSound(RuntimeEnvironment.getApplication()));

        // About shows the version; help pages through to its end and closes.
        AboutActivity about = open(places, R.id.nav_about, AboutActivity.class);
        // The app_version text holds a {0} slot. Filled with 1.62.0, it must equal what the screen
        // shows.
        assertEquals(about.getString(R.string.app_version).replace("{0}", "1.62.0"), ((TextView) about.findViewById(R.id.version_number)).getText().toString());
        HelpActivity help = open(places, R.id.nav_help, HelpActivity.class);
        assertFalse(AppStart.texts(help.getWindow().getDecorView(), new ArrayList<>()).isEmpty());
        // Help is paged with next until it finishes, with at most 11 taps, so a help that never
        // ends fails the assertion instead of looping forever.
        for (int i = 0; i < 11 && !help.isFinishing(); i++) help.findViewById(R.id.btn_next).performClick();
        assertTrue(help.isFinishing());
    }
}
