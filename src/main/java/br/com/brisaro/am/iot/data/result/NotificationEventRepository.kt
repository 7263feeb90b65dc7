package br.com.brisaro.am.iot.data.result

import br.com.brisaro.am.iot.dao.DatabaseHelper
import br.com.brisaro.am.iot.domain.NotificationEvent

/**
 * Reads the notification events kept by earlier versions, for their migration to notifications.
 */
class NotificationEventRepository {

    fun getNotificationEvents(): Result2<List<NotificationEvent>> =
        try {
            Result2.Success(DatabaseHelper.getInstance().notificationEventDao.queryForAll())
        } catch (e: Exception) {
            Result2.Failure(e)
        }
}
