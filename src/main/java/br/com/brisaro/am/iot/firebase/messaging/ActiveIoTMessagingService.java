/*
 * Receives Firebase Cloud Messaging pushes while FcmManager reports messaging enabled, and turns
 * each one into a stored record plus a system notification. onMessageReceived chooses a channel ID
 * and topic. sendNotification then drops messages whose serial is outside the known ranges and not
 * tied to a local alarm station, saves the rest through NotificationHelper and posts them. On API
 * 26+ with a numeric serial it posts a group summary and a per-serial inbox. Otherwise it posts
 * one summary of all unread messages, and only that path applies the user's chosen sound. Each
 * posted message ends with a local MESSAGE_RECEIVED_ACTION broadcast.
 */
package br.com.brisaro.am.iot.firebase.messaging;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.activity.MyPlacesActivity;
import br.com.brisaro.am.iot.activity.NotificationActivity;
import br.com.brisaro.am.iot.auth.CognitoAuthManager;
import br.com.brisaro.am.iot.dao.DatabaseHelper;
import br.com.brisaro.am.iot.domain.AlarmStation;
import br.com.brisaro.am.iot.domain.ChannelType;
import br.com.brisaro.am.iot.domain.PushNotificationSubscription;
import br.com.brisaro.am.iot.firebase.messaging.parser.TopicUrlParser;
import br.com.brisaro.am.iot.utils.AppSoundCatalog;
import br.com.brisaro.am.iot.utils.ImageHelper;
import br.com.brisaro.am.iot.utils.JCAMApplication;
import br.com.brisaro.am.iot.utils.NotificationHelper;
import br.com.brisaro.am.iot.utils.NotificationToneHelper;
import br.com.brisaro.am.iot.utils.NotificationToneHelper2;
import br.com.brisaro.am.iot.utils.PreferencesManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ActiveIoTMessagingService extends FirebaseMessagingService {


    private static final String TAG = ActiveIoTMessagingService.class.getSimpleName();
    /**
     * Read once per process. Together with model, the manufacturer decides when the inbox builders
     * shorten their line list.
     */
    private static final String manufacturer = Build.MANUFACTURER;
    private static final String model = Build.MODEL;

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        String from = remoteMessage.getFrom();
        Map<String, String> data = remoteMessage.getData();

        Log.d(TAG, "onMessageReceived() called with: remoteMessage = [" + remoteMessage + "]");
        Log.d(TAG, "FROM:" + remoteMessage.getFrom());

        // When messaging is disabled, incoming messages are neither stored nor shown.
        if (FcmManager.getInstance().isEnabled()) {
            // Topic senders carry a /topics/ prefix that TopicUrlParser resolves to a
            // NotificationTopic. Any other sender uses the general v1 channel and the GENERAL
            // topic.
            if (from.startsWith("/topics/")) {
                TopicUrlParser topic = newTopicPayload(from);

                // From Android Q on, the topic's current channel ID is used. Older versions
                // map the topic through getChannelId.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    handleTopicMessage(data, topic);
                } else {
                    sendNotification(this, data, getChannelId(topic.getTopic()), topic.getTopic());
                }
            } else {
                sendNotification(this, data, getString(R.string.notification_channel_id_general_v1), NotificationTopic.GENERAL);
            }
        } else {
            Log.d(TAG, "onMessageReceived()::isDisable");
        }


    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Hands the refreshed registration token to FcmManager for storage.
        FcmManager.getInstance().saveToken(token);
        Log.d(TAG + "FIREBASE", "onNewToken() called with: token = [" + token + "]");
        Log.e(TAG + "FIREBASE NEW_TOKEN", token);
    }

    @Override
    public void onSendError(String msgId, Exception exception) {
        super.onSendError(msgId, exception);
        final Intent result = new Intent();
        result.setAction("FCM_REGISTRATION_ERROR_ACTION");
        // Unlike the message-received event, this error goes out as a global broadcast through the
        // application context, not through LocalBroadcastManager.
        getApplicationContext().sendBroadcast(result);
    }

    private void broadcastMessageReceived(Context context) {
        Intent intent = new Intent("MESSAGE_RECEIVED_ACTION");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void handleTopicMessage(Map<String, String> data, TopicUrlParser topic) {
        sendNotification(this, data, topic.getTopic().getCurrentChannelId(), topic.getTopic());
    }

    /**
     * Maps topics to channels before Q. ARM_SILENT and ALARM_SOUND get their name with a 2 suffix,
     * and every other topic gets its getChannelIdV2 value.
     */
    private String getChannelId(NotificationTopic topic) {
        boolean isArmSilent = topic == NotificationTopic.ARM_SILENT;
        boolean isAlarmSound = topic == NotificationTopic.ALARM_SOUND;
        if (isArmSilent || isAlarmSound)
            return topic.getName() + "2";

        return topic.getChannelIdV2();
    }

    private boolean sirenFileExists() {
        File file = new File(Environment.getExternalStorageDirectory() + "/JFL/jfl_siren.mp3");
        return file.exists();
    }

    /**
     * Synchronized so that one message's save, build and post sequence doesn't interleave with
     * another's. The record is saved before either builder reads unread messages from the same
     * NotificationHelper.
     */
    private synchronized void sendNotification(Context context, Map<String, String> data, String channelId, NotificationTopic notificationTopic) {

        // A missing serial is treated as empty. An empty serial skips the filter below and can't
        // take the numeric per-serial branch.
        String serial = data.get("serial") == null ? "" : data.get("serial");
        if (StringUtils.isNotBlank(serial)) {
            // A serial outside the known ranges, including a non-numeric one, is kept only if the
            // current user has an alarm station matching it by serial number or by IoT serial
            // number. Otherwise the message is dropped before anything is saved or posted.
            if (!isValidSerial(serial)) {
                if (findAlarmStation(serial) == null && findAlarmStationByEmail(serial) == null) {
                    return;
                }
            }
        }

        String message = data.get("message");

        NotificationHelper notifier = NotificationHelper.getInstance();
        String userEmail = CognitoAuthManager.getInstance().getUserId();

        notifier.saveNotification(
                userEmail,
                serial,
                ChannelType.TOPIC,
                message,
                notificationTopic
        );

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && StringUtils.isNumeric(serial)) {
            // Reposts the summary under the fixed ID 0 on every message, so all per-serial entries
            // stay grouped beneath a single summary.
            notificationManager.notify(0, buildGroupSummaryNotification("group_topic_notifications", channelId));
            Notification note = buildGroupedNotification(message, "group_topic_notifications", serial, userEmail, channelId);
            // The notification ID is the serial minus Integer.MAX_VALUE, so later messages for the
            // same serial replace that serial's entry. For example, 2700000000 - 2147483647 =
            // 552516353. A difference outside int range makes Integer.valueOf throw.
            notificationManager.notify(Integer.valueOf(String.valueOf(Long.valueOf(serial) - Integer.MAX_VALUE)), note);
        } else {
            Notification note = buildGroupMessageNotification(message, "group_topic_notifications", userEmail, channelId);
            // Below API 26, or without a numeric serial, one summary with a fixed ID replaces the
            // previous one on each message.
            notificationManager.notify(0x3b9ac9ff, note);
        }

        // Runs only after a notification was posted. Dropped messages never reach this broadcast.
        broadcastMessageReceived(context);
    }

    /**
     * Builds one serial's inbox: the lines are that serial's unread messages with the text up to
     * the first colon removed. The title comes from the current message. It is a group member, not
     * a summary, and sets no sound, so the channel's settings apply.
     */
    private Notification buildGroupedNotification(String message, String group, String serial, String userEmail, String channelId) {

        Log.d(TAG, "createNotifications() called with: message = [" + message + "], group = [" + group + "], serial = [" + serial + "], email = [" + userEmail + "], channelId = [" + channelId + "]");

        List<String> unRead = NotificationHelper.getInstance().getUnreadMessagesBySerial(userEmail, serial);

        NotificationCompat.InboxStyle inbox = new NotificationCompat.InboxStyle();

        Log.i("createNotifSummary", "manufacturer:" + manufacturer);
        Log.i("createNotifSummary", "model:placeName" + model);

        int countLimit = unRead.size();
        // On devices matching these manufacturer and model values with seven or more unread
        // messages, only six lines are shown, followed by an ellipsis line. For example, 9 unread
        // messages give 6 lines plus "...".
        if (manufacturer != null && manufacturer.equals("motorola") && model != null
                && (model.startsWith("XT10") || model.equals("XT937C")) && unRead.size() >= 7) {
            countLimit = 6;
        }

        for (int i = 0; i < countLimit; i++) {
            // When a line has no colon, indexOf returns -1 and the +1 makes the substring start at
            // 0, so the whole line is kept.
            inbox.addLine(unRead.get(i).substring(unRead.get(i).indexOf(":") + 1));
        }

        if (manufacturer != null && manufacturer.equals("motorola") && model != null &&
                (model.startsWith("XT10") || model.equals("XT937C")) && unRead.size() >= 7) {
            if (unRead.size() >= 7) {
                inbox.addLine("...");
            }
        }

        // For example, "Home:Door open" gives the title "Home" and the text "Door open". Without a
        // colon the title is empty and the fixed app name is used instead. A null message yields
        // an empty title and empty text.
        String placeName = message == null ? "" : extractTitle(message);

        String Newmessage = message == null ? null : message.substring(message.indexOf(":") + 1);

        Log.d(TAG, "createNotifications() called with: Newmessage = [" + Newmessage + "]");

        Bitmap largeIcon = ImageHelper.drawableToBitmap(this.getResources().getDrawable(R.drawable.jfl_final_logo));


        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);

        if (placeName.equals(""))
            placeName = "Active Mobile V3";

        if (Newmessage == null)
            Newmessage = "";

        builder
                .setContentTitle(placeName) // required
                .setContentText(Newmessage)
                .setStyle(inbox)
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(largeIcon)
                .setColor(getResources()
                        .getColor(R.color.color_primary))
                .setGroup(group)
                .setAutoCancel(true);

        Intent resultIntent = new Intent(this, NotificationActivity.class);
        resultIntent.putExtra("on_click_in_notification_status_bar", true);
        resultIntent.setAction("NOTIFICATION_FRAGMENT");
        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(this);
        taskStackBuilder.addParentStack(MyPlacesActivity.class);
        taskStackBuilder.addNextIntent(resultIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT makes all three builders share one
        // PendingIntent, whose extras are refreshed on each build. Tapping it opens
        // NotificationActivity over a back stack built from MyPlacesActivity's declared parents.
        PendingIntent resultPendingIntent =
                taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(resultPendingIntent);
        return builder.build();
    }

    @NonNull
    private String extractTitle(@NonNull String message) {
        int index = message.indexOf(":");
        String title = index < 0 ? "" : message.substring(0, index);

        if (title == null)
            title = "";

        return title;
    }

    /**
     * Returns the current user's first alarm station with this serial number. An empty result, a
     * database error or any other exception yields null after logging.
     */
    @Nullable
    private AlarmStation findAlarmStation(String serial) {

        AlarmStation alarmStation = null;
        try {

            final List<AlarmStation> alarmStations = DatabaseHelper.getInstance().getAlarmStationDao().getBySerialNumberAndEmail(
                    serial, CognitoAuthManager.getInstance().getUserId());
            alarmStation = alarmStations.get(0);
        } catch (Exception e) {
            Log.e(TAG, "getActiveCloudByEmailAndSerialNumber createNotifications: ", e);
        }

        Log.d(TAG, "getAlarmStation: " + alarmStation);

        return alarmStation;
    }

    /**
     * Builds the summary used below API 26 or for non-numeric serials. Its lines are all of the
     * user's unread messages, unchanged. The title is the count followed by the singular or plural
     * string resource, for example 3 plus the plural text. The body is the current message.
     */
    private Notification buildGroupMessageNotification(String message, String group, String email, String channelId) {

        List<String> unRead = NotificationHelper.getInstance().getUnreadMessages(email);

        NotificationCompat.InboxStyle inbox = new NotificationCompat.InboxStyle();

        Log.i("createNotifSummary", "manufacturer:" + manufacturer);
        Log.i("createNotifSummary", "model:" + model);

        int countLimit = unRead.size();
        if (manufacturer != null && manufacturer.equals("motorola") && model != null
                && (model.startsWith("XT10") || model.equals("XT937C")) && unRead.size() >= 7) {
            countLimit = 6;
        }

        for (int i = 0; i < countLimit; i++) {
            inbox.addLine(unRead.get(i));
        }

        if (manufacturer != null && manufacturer.equals("motorola") && model != null &&
                (model.startsWith("XT10") || model.equals("XT937C")) && unRead.size() >= 7) {
            if (unRead.size() >= 7) {
                inbox.addLine("...");
            }
        }


        Bitmap largeIcon = ImageHelper.drawableToBitmap(this.getResources().getDrawable(R.drawable.jfl_final_logo));


        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
        builder
                .setContentTitle(unRead.size() > 1 ?
                        unRead.size() + "" + getResources().getString(R.string.new_notifications_messages_length) :
                        unRead.size() + "" + getResources().getString(R.string.new_notification_message_length))
                .setContentText(message == null ? "" : message)
                .setStyle(inbox)
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(largeIcon)
                .setColor(getResources()
                        .getColor(R.color.color_primary))
                .setGroup(group)
                .setGroupSummary(true)
                .setAutoCancel(true);
        // Priority affects display only below API 26. From API 26 on, the channel's importance
        // applies instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            builder.setPriority(Notification.PRIORITY_HIGH);
        }

        // The account email, or the last user's email when it is empty, is used to look up the
        // subscription for NotificationTopic.findByLegacyName(channelId). When there is no
        // subscription or a SQLException occurs, the default sound from preferences is used.
        if (PreferencesManager.isSoundNotifications(getApplicationContext())) {
            String accountEmail = PreferencesManager.getAccountEmail(this);
            if (accountEmail.isEmpty())
                accountEmail = PreferencesManager.getLastUserEmail(this);

            PushNotificationSubscription topicSubscription = null;

            try {
                topicSubscription = DatabaseHelper.getInstance().getPushNotificationSubscriptionDao().findSubscription(accountEmail, NotificationTopic.findByLegacyName(channelId));
            } catch (SQLException e) {
                Log.e(TAG, "createSimpleNotification: " + e.getMessage());
            }

            Uri selectedSound = Uri.parse(topicSubscription == null ? getDefaultSoundPath(this) : topicSubscription.getSound());
            Ringtone ringtone = RingtoneManager.getRingtone(getApplicationContext(), selectedSound);
            // Below Q, a sound whose ringtone title equals its URI name is replaced by the siren
            // file when that file exists, and by the default ringtone otherwise. Any other sound
            // is used as chosen.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (!ringtone.getTitle(this).equals(NotificationToneHelper2.getUriName(selectedSound)))
                    builder.setSound(selectedSound);
                else {
                    if (sirenFileExists())
                        builder.setSound(getSirenSoundUri());
                    else
                        builder.setSound(NotificationToneHelper2.getDefaultRingtoneUri());
                }
            } else {
                // From Q on, sounds listed by AppSoundCatalog are used as they are. Any other
                // sound is used unless its ringtone title matches its file name, in which case the
                // default alarm URI replaces it.
                if (AppSoundCatalog.isAppSound(JCAMApplication.getAppContext(), selectedSound)) {
                    builder.setSound(selectedSound);
                } else {
                    if (!ringtone.getTitle(this).equals(NotificationToneHelper.getFileName(selectedSound))) {
                        builder.setSound(selectedSound);
                    } else {
                        builder.setSound(NotificationToneHelper.getDefaultAlarmUri());
                    }
                }
            }

        }

        Intent resultIntent = new Intent(this, NotificationActivity.class);
        resultIntent.putExtra("on_click_in_notification_status_bar", true);
        resultIntent.setAction("NOTIFICATION_FRAGMENT");
        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(this);
        taskStackBuilder.addParentStack(MyPlacesActivity.class);
        taskStackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent =
                taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(resultPendingIntent);
        return builder.build();
    }

    /**
     * Builds a bodiless group summary for API 26+. The per-serial notifications carry the actual
     * content.
     */
    private Notification buildGroupSummaryNotification(String group, String channelId) {
        Log.d(TAG, "createNotificationSummary() called with: group = [" + group + "], channelId = [" + channelId + "]");
        Bitmap largeIcon = ImageHelper.drawableToBitmap(this.getResources().getDrawable(R.drawable.jfl_final_logo));
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
        builder
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(largeIcon)
                .setColor(getResources()
                        .getColor(R.color.color_primary))
                .setGroup(group)
                .setGroupSummary(true)
                .setAutoCancel(true);

        Intent resultIntent = new Intent(this, NotificationActivity.class);
        resultIntent.putExtra("on_click_in_notification_status_bar", true);
        resultIntent.setAction("NOTIFICATION_FRAGMENT");
        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(this);
        taskStackBuilder.addParentStack(MyPlacesActivity.class);
        taskStackBuilder.addNextIntent(resultIntent);

        PendingIntent resultPendingIntent =
                taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(resultPendingIntent);
        return builder.build();
    }

    private String getDefaultSoundPath(Context context) {

        return PreferencesManager.getPushNotificationSound(context);
    }


    /**
     * Returns null when the siren file is absent. The only caller checks sirenFileExists first.
     */
    private Uri getSirenSoundUri() {
        File file = new File(Environment.getExternalStorageDirectory() + "/JFL/jfl_siren.mp3");
        if (file.exists())
            return Uri.fromFile(file);

        return null;
    }

    /**
     * Uses the same lookup and error handling as findAlarmStation, but matches the value against
     * the IoT serial number for the current user.
     */
    @Nullable
    private AlarmStation findAlarmStationByEmail(String panel) {

        AlarmStation alarmStation = null;
        try {
            final List<AlarmStation> alarmStations = DatabaseHelper.getInstance().getAlarmStationDao().getByIotSerialNumberAndEmail(
                    panel, CognitoAuthManager.getInstance().getUserId());
            alarmStation = alarmStations.get(0);
        } catch (Exception e) {
            Log.e(TAG, "getActiveCloudByEmailAndSerialNumber createNotifications: ", e);
        }

        Log.d(TAG, "getAlarmStation: " + alarmStation);

        return alarmStation;
    }

    private TopicUrlParser newTopicPayload(String topic) {
        return new TopicUrlParser(topic);
    }

    // Serial number ranges known to the app
    private boolean isInFirstSerialRange(String serial) {
        // Bounds are inclusive and the ranges are adjacent: 2701131776 passes here, while
        // 2701131775 falls to the second range. Non-numeric input throws NumberFormatException,
        // which isValidSerial handles.
        return Long.parseLong(serial) >= 2701131776L &&
                Long.parseLong(serial) <= 2717908991L ||
                Long.parseLong(serial) >= 2734686208L &&
                        Long.parseLong(serial) <= 2751463423L;
    }

    private boolean isInSecondSerialRange(String serial) {
        return Long.parseLong(serial) >= 2684354560L &&
                Long.parseLong(serial) <= 2701131775L;
    }

    /**
     * Serials that are non-numeric or beyond long range return false instead of throwing, which
     * sends them on to the alarm station lookups.
     */
    private boolean isValidSerial(String serial) {
        try {
            return isInFirstSerialRange(serial) || isInSecondSerialRange(serial);
        } catch (NumberFormatException e) {
            return false;
        }
    }

}
