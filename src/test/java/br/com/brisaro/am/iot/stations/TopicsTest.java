package br.com.brisaro.am.iot.stations;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.RingtoneManager;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.auth.CognitoAuthManager;
import br.com.brisaro.am.iot.cloud.mvp.notificationsettings.NotificationTopicSelectorActivity;
import br.com.brisaro.am.iot.dao.DatabaseHelper;
import br.com.brisaro.am.iot.domain.PushNotificationSubscription;

/** The settings' notification topics: a topic switched off and on again is stored and handed to firebase-messaging. */
@RunWith(RobolectricTestRunner.class)
public class TopicsTest {

    /** The last operation firebase-messaging queued for the topic (S subscribe, U unsubscribe): with no Play services here, it keeps them queued. */
    private static String last(String topic) {
        String out = null;
        for (String op : RuntimeEnvironment.getApplication().getSharedPreferences("com.google.android.gms.appid", 0)
                .getString("topic_operation_queue", "").split(",")) if (op.startsWith(topic + "-android-", 2)) out = op.substring(0, 1);
        return out;
    }

    @Before
    public void up() throws Exception {
        CloudUser.servers();
    }

    @After
    public void down() throws Exception {
        GlobalContextKt.stopKoin();
        CloudUser.stop();
    }

    /** The topic stored as switched off, if any. */
    private static String disabled() throws Exception {
        for (PushNotificationSubscription s : DatabaseHelper.getInstance().getPushNotificationSubscriptionDao()
                .findByEmail(CognitoAuthManager.getInstance().getUserId())) {
            if (!s.isEnabled()) return s.getTopic().getName();
        }
        return null;
    }

    @Test
    public void switchesATopicOffAndOn() throws Exception {
        // The phone's default notification sound.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        CloudUser.signIn("ana@example.com", "Senha123!");
        Activity home = CloudUser.home();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_configuration, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Activity settings = Robolectric.buildActivity(Class.forName(shadowOf(home).getNextStartedActivity().getComponent().getClassName()).asSubclass(Activity.class)).setup().get();
        Preference topics = ((PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.content_frame)).findPreference("pref_push_notification_channel");
        topics.getOnPreferenceClickListener().onPreferenceClick(topics);
        NotificationTopicSelectorActivity selector = Robolectric.buildActivity(NotificationTopicSelectorActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        RecyclerView list = selector.findViewById(R.id.rv_notification_topic_selector);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        CompoundButton first = list.getChildAt(0).findViewById(R.id.sw_topic_notification_status);
        assertTrue(first.isChecked());
        first.setPressed(true);
        first.performClick();
        CloudUser.until(() -> disabled() != null);
        String topic = disabled();
        CloudUser.until(() -> "U".equals(last(topic)));
        first.performClick();
        CloudUser.until(() -> "S".equals(last(topic)));
        assertNull(disabled());
        assertNull(selector.getSupportFragmentManager().findFragmentByTag("custom_error_dialog"));
    }
}
