/*
 * Stores per-email push notification subscriptions, one row per topic, each with an enable flag
 * and a sound. Instance methods look rows up by email, topic or flag and update the flag or sound
 * in place. The static helpers check whether a list covers every NotificationTopic value. For an
 * email with no rows, they create one enabled subscription per topic through the shared
 * DatabaseHelper.
 */
package br.com.brisaro.am.iot.dao;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;

import br.com.brisaro.am.iot.domain.PushNotificationSubscription;
import br.com.brisaro.am.iot.firebase.messaging.NotificationTopic;
import br.com.brisaro.am.iot.utils.JCAMApplication;
import br.com.brisaro.am.iot.utils.PreferencesManager;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushNotificationSubscriptionDao extends BaseDaoImpl<PushNotificationSubscription,Integer> {
	public PushNotificationSubscriptionDao(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, PushNotificationSubscription.class);
	}

	public List<PushNotificationSubscription> findByEmail(@NonNull String email) throws SQLException {
		Map<String, Object> map = new HashMap<>();
		map.put( "email", email );
		return queryForFieldValues( map );
	}

	/**
	 * Only updates existing rows for this email and topic; when none exist, nothing is created.
	 */
	public void enableSubscription(@NonNull String email, @NonNull NotificationTopic topic) throws SQLException {
		setEnabled(email, topic, true);
	}

	/**
	 * Returns the first row matching both email and topic, or null when there is none.
	 */
	public PushNotificationSubscription findSubscription(@NonNull String email, @NonNull NotificationTopic topic) throws SQLException {
		List<PushNotificationSubscription> list = queryBuilder().where().eq("email", email).and().eq( "topic", topic ).query();
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Filters on the enable column as well as email, so passing false lists the disabled
	 * subscriptions.
	 */
	public List<PushNotificationSubscription> findByEmailAndEnabled(@NonNull String email, @NonNull boolean enabled) throws SQLException {
		Map<String, Object> map = new HashMap<>();
		map.put( "email", email );
		map.put( "enable", enabled );
		return queryForFieldValues( map );
	}

	/**
	 * Updates every row with this email and topic in one UPDATE statement; the affected row count
	 * is not returned.
	 */
	private void setEnabled(@NonNull String email, @NonNull NotificationTopic topic, @NonNull Boolean enabled ) throws SQLException {
		UpdateBuilder<PushNotificationSubscription, Integer> updateBuilder = DatabaseHelper.getInstance().getPushNotificationSubscriptionDao().updateBuilder();
		updateBuilder.where()
				.eq("email", email )
				.and()
				.eq("topic", topic);
		updateBuilder.updateColumnValue("enable", enabled );
		updateBuilder.update();
	}

	/**
	 * Uses the same filter as setEnabled but writes the sound column; a missing subscription stays
	 * missing.
	 */
	public void setSound( @NonNull String email, @NonNull NotificationTopic topic, @NonNull String sound ) throws SQLException {
		UpdateBuilder<PushNotificationSubscription, Integer> updateBuilder = DatabaseHelper.getInstance().getPushNotificationSubscriptionDao().updateBuilder();
		updateBuilder.where()
				.eq("email", email )
				.and()
				.eq("topic", topic);
		updateBuilder.updateColumnValue("sound", sound );
		updateBuilder.update();
	}

	public void disableSubscription(@NonNull String email, @NonNull NotificationTopic topic) throws SQLException {
		setEnabled(email, topic, false);
	}

	/**
	 * Compares by topic name, so the list may hold extra or duplicate entries. The first topic
	 * with no match ends the check with false, and an empty list yields false whenever the enum
	 * has any value.
	 */
	public static boolean hasAllTopics( @NonNull List<PushNotificationSubscription> subs ){
		boolean contains = false;
		for( NotificationTopic topic : NotificationTopic.values() ){
			// Iterate the list to see if the topic is there
			for( PushNotificationSubscription sub : subs ) {
				if( topic.getName().equals(sub.getTopic().getName()) ) {
					contains = true;
					break;
				}
			}
			// A missing topic means not all topics are subscribed
			if( !contains ) return false;
			contains = false; // Reset for the next topic
		}
		return true;
	}

	/*
	 * Creates a subscription for every topic when the list is empty.
	 */
	public static void createDefaultSubscriptions(@NonNull String email, List<PushNotificationSubscription> topics) throws SQLException {
		// A non-empty list creates nothing, even one missing topics; the list must not be null,
		// since isEmpty is called on it.
		if( topics.isEmpty() ) {
			for( NotificationTopic notificationTopic : NotificationTopic.values() ){
				createSubscription(notificationTopic, email);
			}
		}
	}

	/*
	 * Uses the notification sound from preferences, or the alarm sound for the alarm topic.
	 */
	private static void createSubscription(NotificationTopic notificationTopic, String email) throws SQLException {
		Log.d("Notification", "setDefaultTopicsSounds: ");
		// The stored preference is parsed as a Uri and written back in its string form on the new
		// row, which starts enabled.
		Uri sound = Uri.parse(PreferencesManager.getPushNotificationSound(JCAMApplication.getAppContext()));
		if( notificationTopic == NotificationTopic.ALARM_SOUND ) {
			Log.d("Notification", "setDefaultTopicsSounds() called with: topicEnum = [" + notificationTopic + "], email = [" + email + "]");
			sound = Uri.parse(PreferencesManager.getAlarmWithSound(JCAMApplication.getAppContext()));
		}
		PushNotificationSubscription pushNotificationSubscription = new PushNotificationSubscription( email, notificationTopic, true, sound.toString() );
		DatabaseHelper.getInstance().getPushNotificationSubscriptionDao().create( pushNotificationSubscription );
	}
}
