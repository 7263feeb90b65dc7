/*
 * Drives the settings screens to pick a notification tone per event kind, then checks the sound of
 * the channel the next push is posted on. disarmChannel runs the shared path: sign in, hand over a
 * token, open the settings from the drawer and optionally switch the sounds off. It then opens the
 * topic selector, picks the second tone for Desarme, pushes a disarm event and returns its
 * channel. Setup and teardown match ReceivePushTest: a new install before, and a cleared token
 * re-read into FcmManager after. Each push uses the same serial, so it is looked up by the same
 * derived notification id.
 */
package br.com.brisaro.am.iot.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextKt;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.Steps;
import br.com.brisaro.am.iot.activity.PreferencesActivity;
import br.com.brisaro.am.iot.cloud.mvp.notificationsettings.NotificationTopicSelectorActivity;
import br.com.brisaro.am.iot.utils.PreferencesManager;
import br.com.brisaro.am.iot.firebase.messaging.NotificationTopic;

/** The tone chosen for an event kind in the settings is the one its next push sounds. */
@RunWith(RobolectricTestRunner.class)
public class ToneTest {

    @Before
    public void install() throws Exception {
        Push.newInstall();
    }

    @After
    public void stop() throws Exception {
        PreferencesManager.setFcmToken(RuntimeEnvironment.getApplication(), "");
        Push.newProcess();
        GlobalContextKt.stopKoin();
        Steps.stop();
    }

    @Test
    public void choosesTone() throws Exception {
        // After the second tone is picked, the disarm channel is expected to play the raw
        // long_alarm resource.
        assertEquals("android.resource://br.com.brisaro.am.iot/raw/long_alarm", disarmChannel("push.caio@exemplo.com", false).getSound().toString());
    }

    /** With "Sons das notificações" switched off, the channel made for a newly picked tone sounds nothing. */
    @Test
    public void soundsOff() throws Exception {
        assertNull(disarmChannel("push.duda@exemplo.com", true).getSound());
    }

    /** At the first sign-in the alarm topic's channel takes the alarm sound, the one the app shows for it. */
    @Test
    public void alarmTopicTone() throws Exception {
        Steps.servers();
        Steps.signInOnScreen("push.davi@exemplo.com", "segredo1");
        Push.token("tok-davi-4");
        Push.push("alarm-sound", "2701131777", "Casa: Disparo em 03/02/2024 11:00:00");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getNotification((int) (2701131777L - Integer.MAX_VALUE));
        // The alarm-sound topic is expected to carry that same resource right after the first
        // sign-in, with no settings change.
        assertEquals("android.resource://br.com.brisaro.am.iot/raw/long_alarm", manager.getNotificationChannel(posted.getChannelId()).getSound().toString());
    }

    /** Signs in, switches the sounds off in the settings if asked, picks the second tone for Desarme and returns the channel of the next disarm push. */
    private static NotificationChannel disarmChannel(String email, boolean soundsOff) throws Exception {
        Steps.servers();
        Activity places = Steps.signInOnScreen(email, "segredo1");
        Push.token("tok-ana-4");
        Steps.drawer(places, R.id.nav_configuration);
        Activity settings = Steps.next(PreferencesActivity.class);
        PreferenceFragment prefs = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.content_frame);
        android.preference.Preference sounds = prefs.findPreference("pref_sound_notifications");
        // Calls the switch's change listener with false, as toggling it off on screen would.
        if (soundsOff) sounds.getOnPreferenceChangeListener().onPreferenceChange(sounds, false);
        android.preference.Preference channels = prefs.findPreference("pref_push_notification_channel");
        channels.getOnPreferenceClickListener().onPreferenceClick(channels);
        Activity topics = Steps.next(NotificationTopicSelectorActivity.class);
        // Only the rows currently laid out are children of the list, so the Desarme row must be
        // among them to be clicked.
        RecyclerView list = topics.findViewById(R.id.rv_notification_topic_selector);
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i).findViewById(R.id.tv_topic_category)).getText().toString().equals("Desarme")) list.getChildAt(i).performClick();
        // Runs the main looper's queued work so the click's picker dialog gets shown.
        shadowOf(Looper.getMainLooper()).idle();
        // Waits until the picker exists and its list has items, since reading the checked position
        // earlier would find nothing.
        Steps.until(() -> Push.dialog(topics) != null && Push.dialog(topics).getListView().getCount() > 0);
        AlertDialog picker = Push.dialog(topics);
        // Before the change, Desarme's tone is expected to be Alarme.
        assertEquals("Alarme", picker.getListView().getItemAtPosition(picker.getListView().getCheckedItemPosition()));
        // Position 1 is the second entry in the list; a null row view and row id 1 are passed with
        // it.
        picker.getListView().performItemClick(null, 1, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles again so the confirmed choice is applied before the push arrives.
        shadowOf(Looper.getMainLooper()).idle();

        Push.push("disarm", "2701131777", "Casa: Desarmado em 03/02/2024 11:00:00");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getNotification((int) (2701131777L - Integer.MAX_VALUE));
        // Compares with the topic's current channel id, since a newly picked tone comes with a
        // channel of its own.
        assertEquals(NotificationTopic.DISARM.getCurrentChannelId(), posted.getChannelId());
        return manager.getNotificationChannel(posted.getChannelId());
    }
}
