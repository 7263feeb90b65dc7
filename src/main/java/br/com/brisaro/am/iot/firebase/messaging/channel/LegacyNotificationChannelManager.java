/*
 * Creates and migrates the app's notification channels on API 26 and above, where a channel's
 * sound is fixed once created. createChannels makes the v2 channel set. migrateChannelsToV1 and
 * migrateChannelsToV2 move each topic's channel from the base id to v1, and from v1 to v2,
 * carrying a custom sound across. Each entry point records its step in PreferencesManager. Because
 * replaceChannel skips a missing source channel, the v1 step must run before the v2 step for a
 * channel to reach its newest id.
 */
package br.com.brisaro.am.iot.firebase.messaging.channel;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.util.Log;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.utils.NotificationToneHelper2;
import br.com.brisaro.am.iot.utils.PreferencesManager;

public class LegacyNotificationChannelManager {

	@TargetApi(Build.VERSION_CODES.O)
	public static void createChannels(Context context) {
		Log.d("NotificationChannelMana", "createChannelFCM() called with: context = [" + context + "]");
		// TargetApi only silences lint. This runtime check keeps NotificationChannel calls off
		// devices below API 26, where the class does not exist.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			createChannelIfMissing(context, R.string.notification_channel_id_general_v2, R.string.notification_channel_name_general );
			createChannelIfMissing(context, R.string.notification_channel_id_disarm_v2, R.string.notification_channel_name_disarm  );
			createChannelIfMissing(context, R.string.notification_channel_id_pgm_v2, R.string.notification_channel_name_pgm  );
			createChannelIfMissing(context, R.string.notification_channel_id_alarm_sound_v2, R.string.notification_channel_name_alarm_sound);
			createChannelIfMissing(context, R.string.notification_channel_id_arm_silent_v2, R.string.notification_channel_name_arm_silent );
			createChannelIfMissing(context, R.string.notification_channel_id_arm_v2, R.string.notification_channel_name_arm  );
			createChannelIfMissing(context, R.string.notification_channel_id_problem_v2, R.string.notification_channel_name_problem);
		}
		// Both migration steps are recorded as done, even below API 26 where nothing was created.
		PreferencesManager.setFcmChannelRecreated(context);
		PreferencesManager.setFcmChannelRecreatedV2(context);
	}

	public static void migrateChannelsToV1(Context context) {
		Log.d("NotificationChannelMana", "recreateFcmChannels() called with: context = [" + context + "]");
		// Each call moves one topic's base-id channel to its v1 id and keeps the same display
		// name.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			replaceChannel(context, R.string.notification_channel_id_general, R.string.notification_channel_id_general_v1, R.string.notification_channel_name_general );
			replaceChannel(context, R.string.notification_channel_id_disarm, R.string.notification_channel_id_disarm_v1, R.string.notification_channel_name_disarm  );
			replaceChannel(context, R.string.notification_channel_id_pgm, R.string.notification_channel_id_pgm_v1, R.string.notification_channel_name_pgm  );
			replaceChannel(context, R.string.notification_channel_id_alarm_sound, R.string.notification_channel_id_alarm_sound_v1, R.string.notification_channel_name_alarm_sound);
			replaceChannel(context, R.string.notification_channel_id_arm_silent, R.string.notification_channel_id_arm_silent_v1, R.string.notification_channel_name_arm_silent );
			replaceChannel(context, R.string.notification_channel_id_arm, R.string.notification_channel_id_arm_v1, R.string.notification_channel_name_arm  );
			replaceChannel(context, R.string.notification_channel_id_problem, R.string.notification_channel_id_problem_v1, R.string.notification_channel_name_problem);
		}
		// Set whatever the API level, and whether or not any old channel existed.
		PreferencesManager.setFcmChannelRecreated(context);
	}

	public static void migrateChannelsToV2(Context context) {
		Log.d("NotificationChannelMana", "recreateFcmChannels() called with: context = [" + context + "]");
		// A topic whose v1 channel is absent gets no v2 channel here; in this class, only
		// createChannels would add it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			replaceChannel(context, R.string.notification_channel_id_general_v1, R.string.notification_channel_id_general_v2, R.string.notification_channel_name_general );
			replaceChannel(context, R.string.notification_channel_id_disarm_v1, R.string.notification_channel_id_disarm_v2, R.string.notification_channel_name_disarm  );
			replaceChannel(context, R.string.notification_channel_id_pgm_v1, R.string.notification_channel_id_pgm_v2, R.string.notification_channel_name_pgm  );
			replaceChannel(context, R.string.notification_channel_id_alarm_sound_v1, R.string.notification_channel_id_alarm_sound_v2, R.string.notification_channel_name_alarm_sound);
			replaceChannel(context, R.string.notification_channel_id_arm_silent_v1, R.string.notification_channel_id_arm_silent_v2, R.string.notification_channel_name_arm_silent );
			replaceChannel(context, R.string.notification_channel_id_arm_v1, R.string.notification_channel_id_arm_v2, R.string.notification_channel_name_arm  );
			replaceChannel(context, R.string.notification_channel_id_problem_v1, R.string.notification_channel_id_problem_v2, R.string.notification_channel_name_problem);
		}
		PreferencesManager.setFcmChannelRecreatedV2(context);
	}

	@TargetApi(Build.VERSION_CODES.O)
	private static void replaceChannel( @NonNull Context context, @StringRes int id, @StringRes int newId, @StringRes int name ) {
		// The app cannot change a channel's sound after creation, so migration creates the new
		// channel before deleting the old one. If the old channel is absent, nothing is created.
		// The old sound carries over only when isRingtoneTitleChanged is true. Otherwise null lets
		// buildChannel take the sound from preferences.
		Log.d("NotificationChannelMana", "setupChannelAgain() called with: context = [" + context + "], id = [" + newId + "], name = [" + name + "]");
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationChannel oldNotificationChannel = mNotificationManager.getNotificationChannel(context.getString(id));
		if (oldNotificationChannel != null) {
			Uri channelUri = oldNotificationChannel.getSound();
			channelUri = NotificationToneHelper2.isRingtoneTitleChanged(context, channelUri) ? channelUri : null;
			// Create new channel
			mNotificationManager.createNotificationChannel(buildChannel(context, newId, name, channelUri));
			// Delete old channel.
			mNotificationManager.deleteNotificationChannel(context.getString(id));
		}
	}

	@TargetApi(Build.VERSION_CODES.O)
	private static void createChannelIfMissing( @NonNull Context context, @StringRes int id, @StringRes int name ) {
		Log.d("NotificationChannelMana", "setupChannel() called with: context = [" + context + "], id = [" + id + "], name = [" + name + "]");
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationChannel channel = mNotificationManager.getNotificationChannel(context.getString(id));
		// An existing channel is left untouched, so settings the user changed on it stay. A new
		// channel gets no carried-over sound, so its sound comes from preferences.
		if (channel == null) {
			mNotificationManager.createNotificationChannel(buildChannel(context, id, name, null));
		}
	}

	private static NotificationChannel buildChannel(@NonNull Context context, @StringRes int newId, @StringRes int newName, Uri channelUri) {
		// Builds a high-importance channel that is public on the lock screen. When sound
		// notifications are off, the channel is created without a sound.
		Log.d("NotificationChannelMana", "buildChannel() called with: context = [" + context + "], id = [" + newId + "], name = [" + newName + "], channelUri = [" + channelUri + "]");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Below API 26 this returns null. Every caller in this class is behind an API 26
			// check.
			NotificationChannel notificationChannel = new NotificationChannel(context.getString(newId), context.getString(newName), NotificationManager.IMPORTANCE_HIGH);
			notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

			// for sound
			AudioAttributes alarmAudioAttributes = new AudioAttributes.Builder()
					.setContentType(android.media.AudioAttributes.CONTENT_TYPE_SONIFICATION)
					.setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
					.build();

			boolean isSoundNotification = PreferencesManager.isSoundNotifications(context);
			// A channel whose resolved id contains "alarm_with_sound" takes the alarm-sound
			// preference. All other channels take the push notification sound.
			boolean isAlarmWithSound = context.getString(newId).contains("alarm_with_sound");
			Uri sound;
			if (isSoundNotification) {
				String ringtoneUri = isAlarmWithSound
						? PreferencesManager.getAlarmWithSound(context)
						: PreferencesManager.getPushNotificationSound(context);
				sound = Uri.parse(ringtoneUri);
				// A sound carried over by replaceChannel wins over the preference value.
				sound = channelUri != null ? channelUri : sound;
				// If the chosen URI does not resolve to a ringtone, the platform's default
				// notification sound is used instead.
				if (RingtoneManager.getRingtone(context, sound) != null) {
					notificationChannel.setSound(sound, alarmAudioAttributes);
				} else {
					notificationChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), alarmAudioAttributes);
				}
			} else {
				// With sound notifications off the channel is created silent. Because a channel's
				// sound cannot change afterwards, only a new channel can give it a sound later.
				notificationChannel.setSound(null, null);
			}
			return notificationChannel;
		}
		return null;
	}

}
