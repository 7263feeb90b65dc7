/*
 * The notification list is checked from the two ways into it: the My Places drawer and a tapped
 * system notification. After signing in on screen and registering a token, pushes are sent through
 * Push; the list must show them newest first, and back must return to My Places. A tapped
 * notification's saved intent opens the list with the new push at the top and marks the account's
 * unread messages as read. A list paused and resumed must pick up a push that arrives afterwards.
 */
package br.com.brisaro.am.iot.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.brisaro.am.iot.AppStart;
import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.Steps;
import br.com.brisaro.am.iot.utils.PreferencesManager;
import br.com.brisaro.am.iot.activity.MyPlacesActivity;
import br.com.brisaro.am.iot.activity.NotificationActivity;
import br.com.brisaro.am.iot.utils.NotificationHelper;

/** The notification list, from the My Places drawer and from a tapped notification: newest first, and back to the recorded screen. */
@RunWith(RobolectricTestRunner.class)
public class NotificationListTest {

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
    public void lists() throws Exception {
        Steps.servers();
        Activity places = Steps.signInOnScreen("push.ana@exemplo.com", "segredo1");
        Push.token("tok-ana-3");
        Push.push("arm", "2701131777", "Casa: Armado em 03/02/2024 10:20:30");
        Push.push("disarm", "2701131777", "Casa: Desarmado em 03/02/2024 11:00:00");

        Steps.drawer(places, R.id.nav_notification);
        Activity list = Steps.next(NotificationActivity.class);
        List<String> shown = AppStart.texts(list.getWindow().getDecorView(), new ArrayList<>());
        // The texts after the first one on the screen are the notifications, newest first.
        assertEquals(List.of("Casa: Desarmado em 03/02/2024 11:00:00", "Casa: Armado em 03/02/2024 10:20:30"), shown.subList(1, shown.size()));
        list.onBackPressed();
        // Back starts My Places instead of only closing the list.
        assertEquals(MyPlacesActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        Push.push("arm", "2701131777", "Casa: Armado em 03/02/2024 12:00:00");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The intent saved in the newest notification's content PendingIntent is the one a tap
        // would open.
        Intent tapped = shadowOf(manager.getActiveNotifications()[0].getNotification().contentIntent).getSavedIntent();
        // Before the list opens there is one unread message for the account.
        assertEquals(1, NotificationHelper.getInstance().getUnreadMessages("push.ana@exemplo.com").size());
        Activity fromTap = Robolectric.buildActivity(NotificationActivity.class, tapped).setup().get();
        assertEquals("Casa: Armado em 03/02/2024 12:00:00", AppStart.texts(fromTap.getWindow().getDecorView(), new ArrayList<>()).get(1));
        // Opening the list from the tap leaves no unread message.
        assertTrue(NotificationHelper.getInstance().getUnreadMessages("push.ana@exemplo.com").isEmpty());
    }

    /** The open list, paused under an overlay and resumed, shows a push that arrives after. */
    @Test
    public void refreshesAfterPause() throws Exception {
        Steps.servers();
        Steps.signInOnScreen("push.ana@exemplo.com", "segredo1");
        Push.token("tok-ana-3");
        // The list goes through pause and resume before the push, as it would when covered by an
        // overlay and uncovered.
        Activity list = Robolectric.buildActivity(NotificationActivity.class).setup().pause().resume().get();
        Push.push("arm", "2701131777", "Casa: Armado em 03/02/2024 10:20:30");
        // The new push must appear within 5 seconds without reopening the list.
        assertTrue(Steps.until(() -> AppStart.texts(list.getWindow().getDecorView(), new ArrayList<>()).contains("Casa: Armado em 03/02/2024 10:20:30"), 5000));
    }
}
