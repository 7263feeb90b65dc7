/*
 * Inserts each notification as a new row through the shared notification DAO, one create call per
 * item; an empty list writes nothing.
 */
package br.com.brisaro.am.iot.data.result

import br.com.brisaro.am.iot.dao.DatabaseHelper
import br.com.brisaro.am.iot.domain.Notification

/**
 * Stores notifications in the local database.
 */
class NotificationRepository {

    fun saveNotifications(notifications: List<Notification>) {
        val dao = DatabaseHelper.getInstance().notificationDao
        notifications.forEach { dao.create(it) }
    }
}
