/*
 * Checks what the app does with an incoming push after a sign-in and a token hand-off: the row it
 * stores and the notification it posts. Each test starts as a new install. Each test ends by
 * clearing the token and re-reading it into FcmManager, so no test inherits push state from the
 * one before. The expected notification id is derived from the serial, and the posted channel's
 * sound is compared with the stored tone preference.
 */
package br.com.brisaro.am.iot.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextKt;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.brisaro.am.iot.Steps;
import br.com.brisaro.am.iot.dao.DatabaseHelper;
import br.com.brisaro.am.iot.firebase.messaging.NotificationTopic;
import br.com.brisaro.am.iot.utils.PreferencesManager;

/** A push from the cloud: stored, and posted on its topic's channel, which sounds the topic's tone. */
@RunWith(RobolectricTestRunner.class)
public class ReceivePushTest {

    @Before
    public void install() throws Exception {
        Push.newInstall();
    }

    @After
    public void stop() throws Exception {
        // The token is cleared before newProcess runs, so FcmManager is left disabled for the next
        // test.
        PreferencesManager.setFcmToken(RuntimeEnvironment.getApplication(), "");
        Push.newProcess();
        GlobalContextKt.stopKoin();
        Steps.stop();
    }

    @Test
    public void receives() throws Exception {
        Steps.servers();
        Steps.signInOnScreen("push.bia@exemplo.com", "segredo1");
        Push.token("tok-bia-1");
        Push.push("arm", "2701131777", "Casa: Armado pelo usuario 1 em 03/02/2024 10:20:30");

        List<br.com.brisaro.am.iot.domain.Notification> stored = DatabaseHelper.getInstance().getNotificationDao().queryForAll();
        assertEquals(1, stored.size());
        assertEquals(NotificationTopic.ARM, stored.get(0).getMessageTopic());
        assertEquals("push.bia@exemplo.com", stored.get(0).getEmail());
        // The stored date comes from the date and time at the end of the message text, parsed with
        // the same day-first pattern.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse("03/02/2024 10:20:30"), stored.get(0).getMessageDate());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The test expects the notification id to be the serial minus Integer.MAX_VALUE:
        // 2701131777 - 2147483647 = 553648130, which fits in an int.
        Notification posted = shadowOf(manager).getNotification((int) (2701131777L - Integer.MAX_VALUE));
        assertEquals(NotificationTopic.ARM.getCurrentChannelId(), posted.getChannelId());
        // The title is the text before the colon in the message.
        assertEquals("Casa", shadowOf(posted).getContentTitle());
        assertEquals(PreferencesManager.getPushNotificationSound(RuntimeEnvironment.getApplication()), manager.getNotificationChannel(posted.getChannelId()).getSound().toString());
    }

    @Test
    public void receivesWithoutSerialOrPlaceName() throws Exception {
        Steps.servers();
        Steps.signInOnScreen("push.bia@exemplo.com", "segredo1");
        Push.token("tok-bia-1");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

        Push.push("arm", null, "Casa: Armado pelo usuario 1 em 03/02/2024 10:20:30");
        // With no serial, the push is expected under id 0x3b9ac9ff, that is 999999999, and its
        // text is the whole message unchanged.
        assertEquals("Casa: Armado pelo usuario 1 em 03/02/2024 10:20:30", shadowOf(shadowOf(manager).getNotification(0x3b9ac9ff)).getContentText());

        Push.push("arm", "2701131777", "Armado pelo usuario 1");
        // A message with no place prefix before a colon gets a fixed title instead of a place
        // name.
        assertEquals("Active Mobile V3", shadowOf(shadowOf(manager).getNotification((int) (2701131777L - Integer.MAX_VALUE))).getContentTitle());
    }
}
