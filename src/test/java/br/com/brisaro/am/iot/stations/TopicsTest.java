/*
 * Robolectric test of the notification-topic switches reached through the navigation drawer's
 * settings. Turning a switch off must store that topic as disabled for the signed-in user and
 * queue an unsubscribe in firebase-messaging. Turning it on again must clear the stored flag and
 * queue a subscribe. last() reads the queue that firebase-messaging keeps in shared preferences,
 * and disabled() reads the local subscription table. The two are polled together so the test can
 * tell both sides of each toggle apart.
 */
package br.com.brisaro.am.iot.stations;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.media.RingtoneManager;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextKt;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.Steps;
import br.com.brisaro.am.iot.activity.PreferencesActivity;
import br.com.brisaro.am.iot.auth.CognitoAuthManager;
import br.com.brisaro.am.iot.cloud.mvp.notificationsettings.NotificationTopicSelectorActivity;
import br.com.brisaro.am.iot.dao.DatabaseHelper;
import br.com.brisaro.am.iot.domain.PushNotificationSubscription;

/** The settings' notification topics: a topic switched off and on again is stored and handed to firebase-messaging. */
@RunWith(RobolectricTestRunner.class)
public class TopicsTest {

    /** The last operation firebase-messaging queued for the topic (S subscribe, U unsubscribe): with no Play services here, it keeps them queued. */
    private static String last(String topic) {
        // An empty or missing queue splits into one empty entry, which matches nothing, so the
        // result stays null.
        String out = null;
        for (String op : RuntimeEnvironment.getApplication().getSharedPreferences("com.google.android.gms.appid", 0)
                .getString("topic_operation_queue", "").split(",")) if (op.startsWith(topic + "-android-", 2)) out = op.substring(0, 1);
        return out;
    }

    @Before
    public void up() throws Exception {
        Steps.servers();
        Steps.cloud();
    }

    @After
    public void down() throws Exception {
        GlobalContextKt.stopKoin();
        Steps.stop();
    }

    /** The topic stored as switched off, if any. */
    private static String disabled() {
        // The first disabled subscription of the signed-in user wins; with none, the result is
        // null.
        try {
            for (PushNotificationSubscription s : DatabaseHelper.getInstance().getPushNotificationSubscriptionDao()
                    .findByEmail(CognitoAuthManager.getInstance().getUserId())) {
                if (!s.isEnabled()) return s.getTopic().getName();
            }
        } catch (java.sql.SQLException e) {
            // Rethrowing unchecked lets callers, including the lambdas given to Steps.until, use
            // this without handling SQLException.
            throw new AssertionError(e);
        }
        return null;
    }

    @Test
    public void switchesATopicOffAndOn() throws Exception {
        // The phone's default notification sound.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        Steps.signIn("ana@example.com", "Senha123!");
        Activity home = Steps.home();
        Steps.drawer(home, R.id.nav_configuration);
        Activity settings = Steps.next(PreferencesActivity.class);
        Preference topics = ((PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.content_frame)).findPreference("pref_push_notification_channel");
        topics.getOnPreferenceClickListener().onPreferenceClick(topics);
        NotificationTopicSelectorActivity selector = Steps.next(NotificationTopicSelectorActivity.class);
        RecyclerView list = selector.findViewById(R.id.rv_notification_topic_selector);
        // A RecyclerView creates its rows only when measured and laid out; the 1080 by 1920 bounds
        // make room for the first row.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        CompoundButton first = list.getChildAt(0).findViewById(R.id.sw_topic_notification_status);
        assertTrue(first.isChecked());
        // The switch is marked pressed before the click, as a finger on it would leave it.
        first.setPressed(true);
        first.performClick();
        Steps.until(() -> disabled() != null);
        // The first disabled topic is taken as the one just switched off, and its queue entries
        // are followed below.
        String topic = disabled();
        // Off must queue an unsubscribe ("U"), and the later on must queue a subscribe ("S") as
        // the last operation for the same topic.
        Steps.until(() -> "U".equals(last(topic)));
        first.performClick();
        Steps.until(() -> "S".equals(last(topic)));
        assertNull(disabled());
        // The flag is cleared again and no error dialog was shown along the way.
        assertNull(selector.getSupportFragmentManager().findFragmentByTag("custom_error_dialog"));
    }
}
