package br.com.brisaro.am.iot.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;

import br.com.brisaro.am.iot.dao.DatabaseHelper;
import br.com.brisaro.am.iot.domain.AlarmStation;
import br.com.brisaro.am.iot.domain.ChannelType;
import br.com.brisaro.am.iot.domain.Notification;
import br.com.brisaro.am.iot.firebase.messaging.NotificationTopic;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

/**
 * Stores incoming notifications in the local database, keeps at most 100 rows, and tracks which
 * are unread.
 */
public class NotificationHelper {
	private static final String TAG = NotificationHelper.class.getName();

	private static NotificationHelper instance;

  private NotificationHelper() {
  }

  /**
   * Creates the single instance on first call, under the class lock.
   */
  public static NotificationHelper getInstance() {
    synchronized (NotificationHelper.class) {
      if (instance == null) {
        instance = new NotificationHelper();
      }
    }
    return instance;
  }

	/**
	 * Cancels every notification this app has posted, not only those for email.
	 */
	public static synchronized void clearNotifications(String email) {
    NotificationManager notificationManager = (NotificationManager) JCAMApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
    notificationManager.cancelAll();
    resetUnreadCounter(email);
	}

  public static synchronized void resetUnreadCounter(String email) {
    Log.d(TAG, "resetUnreadCounter() called with: email = [" + email + "]");
    try {
      final UpdateBuilder<Notification, Integer> updateBuilder = DatabaseHelper.getInstance().getNotificationDao().updateBuilder();

      updateBuilder.updateColumnValue("notification_read", true);

      // Marks rows read for this email and also every DEVICE row, whatever its email.
      updateBuilder.where().eq("notification_email", email).or().eq("notification_type", ChannelType.DEVICE);

      updateBuilder.update();

    } catch (SQLException e) {
      Log.e(TAG, "resetUnreadCounter: ",e );
    }
  }

  /**
   * Returns newest first, or an empty list when none match, or null on SQLException. Only
   * message_data is selected, so other fields of the loaded rows are unset.
   */
  public synchronized  List<String> getUnreadMessagesBySerial(String email, String serial) {
    try {
      final List<Notification> notifications = DatabaseHelper.getInstance().getNotificationDao().queryBuilder().orderBy("id", false)
        .selectColumns("message_data")
        .where()
        .eq("notification_type", ChannelType.TOPIC)
        .and().eq("notification_email", email)
        .and().eq("notification_serial", serial)
        .and().eq("notification_read", false)
        .query();
      final List<String> messages = new LinkedList<>();
      for (Notification notification : notifications) {
        messages.add(notification.getMessageText());
      }

      return messages;
    } catch (SQLException e) {
      Log.e(TAG, "getInstance: ", e);
    }
    return null;
  }

  /**
   * Same as getUnreadMessagesBySerial without the serial filter.
   */
  public synchronized List<String> getUnreadMessages(String email) {
    try {
      final List<Notification> notifications = DatabaseHelper.getInstance().getNotificationDao().queryBuilder().orderBy("id", false)
        .selectColumns("message_data")
        .where()
        .eq("notification_type", ChannelType.TOPIC)
        .and().eq("notification_email", email)
        .and().eq("notification_read", false)
        .query();
      final List<String> messages = new LinkedList<>();
      for (Notification notification : notifications) {
        messages.add(notification.getMessageText());
      }

      return messages;
    } catch (SQLException e) {
      Log.e(TAG, "getInstance: ", e);
    }
    return null;
  }

	public synchronized void saveNotification(String email, String serial, ChannelType type, String message, NotificationTopic topic){
	  Log.d(TAG, "saveNotification() called with: email = [" + email + "], serial = [" + serial + "], type = [" + type + "], message = [" + message + "]");
		try {
			AlarmStation alarmStation = NotificationParser.PARSER.findAlarmStation(message, serial, email);
      Notification.Builder builder = new Notification.Builder();
      builder.setAlarmStation(alarmStation);
      builder.setEmail(email);
      builder.setMessageTopic(topic);
      builder.setNotificationType(type);
      builder.setSerial(serial);
      builder.setMessageDate(NotificationParser.PARSER.parseDate(message));
      builder.setMessageText(message);
      builder.setChannelId(-1);
      Notification notification = builder.build();
			BaseDaoImpl<Notification, Integer> notificationDao = DatabaseHelper.getInstance().getNotificationDao();

			// The count covers all rows for all emails. Exactly one oldest row, the lowest id, is
			// removed per save. The removal happens even if the channel check below skips the
			// insert.
			final int notificationCounter = (int) notificationDao.countOf();
			if(notificationCounter >= 100){
        final Notification oldestNotification = notificationDao.queryBuilder().orderBy("id", true).queryForFirst();
        notificationDao.delete(oldestNotification);
        Log.d(TAG, "saveNotification: deleting notification ");
      }

      Log.d(TAG, "create Notification: " + notification);
      // From Android O onward, a notification is stored only if its channel exists and is enabled.
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
        if(isChannelEnabled(JCAMApplication.getAppContext(), notification.getMessageTopic())) {
          notificationDao.create(notification);
        }
      }else {
        notificationDao.create(notification);
      }

		} catch (SQLException e) {
			Log.e("GeneralError"+e.getLocalizedMessage(), e.getMessage(),e);
		}
	}

  @RequiresApi(api = Build.VERSION_CODES.O)
  private boolean isChannelEnabled(final Context context, NotificationTopic topic) {
    // The channel is looked up by getChannelIdV2 below API 29 and by the current channel id from API
    // 29 on. Importance 0 means the user disabled the channel.
    NotificationChannel notificationChannel = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(Build.VERSION.SDK_INT < 29 ? topic.getChannelIdV2() : topic.getCurrentChannelId());
    return notificationChannel != null && notificationChannel.getImportance() > 0;
  }
}
