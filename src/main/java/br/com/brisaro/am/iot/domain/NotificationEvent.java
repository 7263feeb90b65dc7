/*
 * Stores a received notification as an ORMLite row: text, date, channel type, email, serial and a
 * read flag, with a generated id. The class holds data only; the DAO named in the table annotation
 * runs the queries.
 */
package br.com.brisaro.am.iot.domain;

import br.com.brisaro.am.iot.dao.NotificationEventDao;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(daoClass = NotificationEventDao.class)
public class NotificationEvent {

    /**
     * Generated by the database on insert, so a new object holds 0 until it is saved.
     */
    @DatabaseField(columnName = "notidication_id", generatedId = true)
    private int id;

    @DatabaseField(columnName = "notification_text")
    private String notificationText;

    @DatabaseField(columnName = "notification_date")
    private Date notificationDate;

    /**
     * Stored as the enum's ordinal integer, so reordering the ChannelType constants changes the
     * meaning of existing rows.
     */
    @DatabaseField(columnName = "notification_type",dataType= DataType.ENUM_INTEGER)
    private ChannelType notificationType;

    @DatabaseField(columnName = "notification_email")
    private String email;

    @DatabaseField(columnName = "notification_serial")
    private String serial;

    /**
     * Defaults to false, so a newly built event counts as unread until setRead(true) is called.
     */
    @DatabaseField(columnName = "notification_read")
    private boolean read;

    /**
     * No-argument constructor that ORMLite needs to create objects from rows.
     */
    public NotificationEvent() {
    }

    public boolean isRead() {
        return read;
    }

    public String getEmail() {
        return email;
    }

    public int getId() {
        return id;
    }

    public Date getNotificationDate() {
        return notificationDate;
    }

    public String getNotificationText() {
        return notificationText;
    }

    public ChannelType getNotificationType() {
        return notificationType;
    }

    public String getSerial() {
        return serial;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNotificationDate(Date notificationDate) {
        this.notificationDate = notificationDate;
    }

    public void setNotificationText(String notificationText) {
        this.notificationText = notificationText;
    }

    public void setNotificationType(ChannelType notificationType) {
        this.notificationType = notificationType;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }
}
