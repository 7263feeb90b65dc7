/*
 * Defines the stored notification record and two ways to create one: a fluent Builder whose values
 * reach the primary constructor through a private constructor, and a companion conversion from
 * legacy NotificationEvent objects. The conversion asks NotificationParser for the matching alarm
 * station and for a date parsed from the event text. It then fills a Builder with the GENERAL
 * topic and no channel. The id is not supplied by callers and is generated by the database.
 */
package br.com.brisaro.am.iot.domain

import br.com.brisaro.am.iot.dao.NotificationDao
import br.com.brisaro.am.iot.firebase.messaging.NotificationTopic
import br.com.brisaro.am.iot.utils.NotificationParser
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.sql.SQLException
import java.util.Date

/**
 * Enum columns use DataType.ENUM_INTEGER, so they are stored as integers. Defaults are null for
 * references, -1 for channelId and false for read.
 */
@DatabaseTable(daoClass = NotificationDao::class)
class Notification(
    @DatabaseField(columnName = "message_type", dataType = DataType.ENUM_INTEGER)
    var messageTopic: NotificationTopic? = null,

    @DatabaseField(columnName = "message_date")
    var messageDate: Date? = null,

    @DatabaseField(columnName = "message_data")
    var messageText: String? = null,

    @DatabaseField(columnName = "notification_email")
    var email: String? = null,

    @DatabaseField(columnName = "alarm_station_id", foreign = true)
    var alarmStation: AlarmStation? = null,

    @DatabaseField(columnName = "notification_serial")
    private var serial: String? = null,

    @DatabaseField(columnName = "dvr_channel_number")
    var channelId: Int = -1,

    @DatabaseField(columnName = "notification_read")
    var read: Boolean = false,

    @DatabaseField(columnName = "notification_type", dataType = DataType.ENUM_INTEGER)
    private var notificationType: ChannelType? = null
) {
    /**
     * Declared outside the constructor so neither callers nor the Builder set it. It starts at 0
     * and ORMLite fills it from the generated key.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    var id = 0

    /**
     * Passes every Builder value to the primary constructor in its parameter order.
     */
    private constructor(builder: Builder) : this(
        builder.messageTopic,
        builder.messageDate,
        builder.messageText,
        builder.email,
        builder.alarmStation,
        builder.serial,
        builder.channelId,
        builder.read,
        builder.notificationType
    )

    /**
     * The topic is printed under the label messageType, not under its property name.
     */
    override fun toString(): String {
        return "Notification(id=$id, messageType=$messageTopic, messageDate=$messageDate, " +
                "messageText=$messageText, email=$email, alarmStation=$alarmStation, serial=$serial, " +
                "channelId=$channelId, read=$read, notificationType=$notificationType)"
    }

    /**
     * Each setter stores one value and returns the same instance so calls can chain. The
     * properties can be read, but only these methods change them. Unset values keep the
     * constructor's defaults.
     */
    class Builder {
        var messageTopic: NotificationTopic? = null
            private set
        var messageDate: Date? = null
            private set
        var messageText: String? = null
            private set
        var email: String? = null
            private set
        var serial: String? = null
            private set
        var alarmStation: AlarmStation? = null
            private set
        var read: Boolean = false
            private set
        var notificationType: ChannelType? = null
            private set
        var channelId: Int = -1
            private set

        fun setMessageTopic(messageTopic: NotificationTopic): Builder {
            this.messageTopic = messageTopic
            return this
        }

        fun setMessageDate(messageDate: Date): Builder {
            this.messageDate = messageDate
            return this
        }

        fun setMessageText(messageText: String): Builder {
            this.messageText = messageText
            return this
        }

        fun setEmail(email: String): Builder {
            this.email = email
            return this
        }

        fun setSerial(serial: String): Builder {
            this.serial = serial
            return this
        }

        fun setAlarmStation(alarmStation: AlarmStation?): Builder {
            this.alarmStation = alarmStation
            return this
        }

        fun setChannelId(channelId: Int): Builder {
            this.channelId = channelId
            return this
        }

        /**
         * Named isRead rather than setRead, but it sets read like the other setters.
         */
        fun isRead(isRead: Boolean): Builder {
            this.read = isRead
            return this
        }

        fun setNotificationType(notificationType: ChannelType?): Builder {
            this.notificationType = notificationType
            return this
        }

        /**
         * Each call builds a new Notification from the current values, so one Builder can produce
         * several records.
         */
        fun build(): Notification {
            return Notification(this)
        }
    }

    companion object {
        /**
         * Converts each event in order. A SQLException from any single conversion aborts the whole
         * list.
         */
        @Throws(SQLException::class)
        fun convertLegacyList(legacyNotifications: List<NotificationEvent>): List<Notification> {
            return legacyNotifications.map { convertLegacy(it) }
        }

        @Throws(SQLException::class)
        private fun convertLegacy(notification: NotificationEvent): Notification {
            // The parser receives empty strings for a missing serial or email, while the Builder
            // below leaves those fields null.
            val alarmStation =
                NotificationParser.PARSER.findAlarmStation(
                    notification.notificationText,
                    notification.serial ?: "",
                    notification.email ?: ""
                )

            // The apply blocks call setSerial and setEmail only when the event has a value,
            // because those setters take non-null strings.
            return Builder()
                .apply { notification.serial?.let { setSerial(it) } }
                .setAlarmStation(alarmStation)
                .setChannelId(-1)
                .isRead(notification.isRead)
                .setMessageDate(NotificationParser.PARSER.parseDate(notification.notificationText))
                .setMessageText(notification.notificationText)
                .setMessageTopic(NotificationTopic.GENERAL)
                .setNotificationType(notification.notificationType)
                .apply { notification.email?.let { setEmail(it) } }
                .build()
        }
    }
}
