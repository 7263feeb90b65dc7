/*
 * Notification events are written straight to the old event table and the app is started through
 * its splash; the notification table must then hold one entry per event with the text, topic and
 * email carried over. A second start must add nothing, and an event with no serial or email is
 * moved all the same.
 */
package br.com.brisaro.am.iot.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextKt;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.brisaro.am.iot.AppStart;
import br.com.brisaro.am.iot.dao.DatabaseHelper;
import br.com.brisaro.am.iot.domain.ChannelType;
import br.com.brisaro.am.iot.domain.Notification;
import br.com.brisaro.am.iot.domain.NotificationEvent;
import br.com.brisaro.am.iot.firebase.messaging.NotificationTopic;

/** The splash moves the notification events that an earlier version kept into the notification store, once. */
@RunWith(RobolectricTestRunner.class)
public class MigrationTest {

    @Before
    public void install() throws Exception {
        // Each test starts from a fresh install's state.
        Push.newInstall();
    }

    @After
    public void stop() {
        GlobalContextKt.stopKoin();
    }

    @Test
    public void migratesOnce() throws Exception {
        for (String text : new String[] {"Casa: Armado em 03/02/2024 10:20:30", "Casa: Desarmado em 03/02/2024 11:00:00"}) {
            NotificationEvent event = new NotificationEvent();
            event.setNotificationText(text);
            event.setNotificationType(ChannelType.TOPIC);
            event.setEmail("ana@exemplo.com");
            event.setSerial("2701131777");
            DatabaseHelper.getInstance().getNotificationEventDao().create(event);
        }
        AppStart.start();
        List<Notification> moved = DatabaseHelper.getInstance().getNotificationDao().queryForAll();
        assertEquals(2, moved.size());
        // Entries keep the order the events were created, so the second one is the disarm text.
        assertEquals("Casa: Desarmado em 03/02/2024 11:00:00", moved.get(1).getMessageText());
        // An event of channel type TOPIC becomes a notification on the GENERAL topic.
        assertEquals(NotificationTopic.GENERAL, moved.get(1).getMessageTopic());
        assertEquals("ana@exemplo.com", moved.get(1).getEmail());

        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        AppStart.start();
        // Still 2: the events are not moved a second time.
        assertEquals(2, DatabaseHelper.getInstance().getNotificationDao().countOf());
    }

    @Test
    public void migratesEventWithoutSerialOrEmail() throws Exception {
        NotificationEvent event = new NotificationEvent();
        event.setNotificationText("Casa: Armado em 03/02/2024 10:20:30");
        event.setNotificationType(ChannelType.TOPIC);
        // Neither email nor serial is set on this event.
        DatabaseHelper.getInstance().getNotificationEventDao().create(event);
        AppStart.start();
        List<Notification> moved = DatabaseHelper.getInstance().getNotificationDao().queryForAll();
        assertEquals(1, moved.size());
        assertEquals("Casa: Armado em 03/02/2024 10:20:30", moved.get(0).getMessageText());
    }
}
