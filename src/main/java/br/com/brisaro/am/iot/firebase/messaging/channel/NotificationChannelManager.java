package br.com.brisaro.am.iot.firebase.messaging.channel;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.support.annotation.StringRes;
import android.util.Log;

import br.com.brisaro.am.iot.dao.DatabaseHelper;
import br.com.brisaro.am.iot.domain.PushNotificationSubscription;
import br.com.brisaro.am.iot.firebase.messaging.NotificationTopic;
import br.com.brisaro.am.iot.utils.JCAMApplication;
import br.com.brisaro.am.iot.utils.PreferencesManager;

/**
 * Android 10+ notification channels, one per topic with the sound the user chose for it. A
 * channel's sound cannot change after creation, so a new sound means a channel under a new id; the
 * topic's current id is kept in the preference named by its channel id resource
 * (NotificationTopic.getCurrentChannelId).
 */
public class NotificationChannelManager {

    private static final String TAG = "NotificationChannelMgr";

    /**
     * Creates the channel of every topic with its subscription's sound and marks them created.
     */
    @TargetApi(29)
    public static void createChannels(Context context) {
        String email = PreferencesManager.getAccountEmail(context);
        for (NotificationTopic topic : NotificationTopic.values()) {
            setupChannel(context, topic.getCurrentChannelId(), topic.getChannelNameRes(), soundOf(email, topic), false, false);
        }
        PreferencesManager.setNotificationTopicCreated(context);
    }

    /**
     * Builds every topic's channel again from the signed-in account's stored sounds.
     */
    @TargetApi(29)
    public static void recreateSubscriptionChannels(boolean silent) {
        Context context = JCAMApplication.getAppContext();
        String email = PreferencesManager.getAccountEmail(context);
        for (NotificationTopic topic : NotificationTopic.values()) {
            setupChannel(context, topic.getCurrentChannelId(), topic.getChannelNameRes(), soundOf(email, topic), true, silent);
        }
    }

    /**
     * Creates the channel of the topic named by nameRes under a new id, with the given sound (none
     * when silent or when sound notifications are off), and stores that id as the topic's current
     * one. With replace, the channel under channelId is deleted first.
     */
    @TargetApi(29)
    public static void setupChannel(Context context, String channelId, @StringRes int nameRes, Uri sound, boolean replace, boolean silent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (replace && channelId != null && !channelId.isEmpty() && manager.getNotificationChannel(channelId) != null) {
            manager.deleteNotificationChannel(channelId);
        }
        NotificationTopic topic = topicOf(nameRes);
        if (topic == null) {
            return;
        }
        String idKey = context.getString(topic.getChannelIdRes());
        String newId = idKey + "_" + System.currentTimeMillis();
        NotificationChannel channel = new NotificationChannel(newId, context.getString(nameRes), NotificationManager.IMPORTANCE_HIGH);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        if (silent || sound == null || !PreferencesManager.isSoundNotifications(context)) {
            channel.setSound(null, null);
        } else {
            channel.setSound(sound, new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                    .build());
        }
        manager.createNotificationChannel(channel);
        PreferencesManager.setPreference(context, idKey, newId);
        Log.d(TAG, "setupChannel: " + newId + " sound " + sound);
    }

    private static NotificationTopic topicOf(@StringRes int nameRes) {
        for (NotificationTopic topic : NotificationTopic.values()) {
            if (topic.getChannelNameRes() == nameRes) {
                return topic;
            }
        }
        return null;
    }

    /**
     * The subscription's sound, else the alarm sound preference for the alarm topic and the push
     * notification sound preference for the others.
     */
    private static Uri soundOf(String email, NotificationTopic topic) {
        Context context = JCAMApplication.getAppContext();
        String sound = null;
        try {
            PushNotificationSubscription subscription = DatabaseHelper.getInstance().getPushNotificationSubscriptionDao().findSubscription(email, topic);
            if (subscription != null) {
                sound = subscription.getSound();
            }
        } catch (Exception e) {
            Log.e(TAG, "soundOf: ", e);
        }
        if (sound == null || sound.isEmpty()) {
            sound = topic == NotificationTopic.ALARM_SOUND ? PreferencesManager.getAlarmWithSound(context) : PreferencesManager.getPushNotificationSound(context);
        }
        return sound == null || sound.isEmpty() ? null : Uri.parse(sound);
    }
}
