/*
 * Records whether an email is subscribed to one notification topic and which sound to play,
 * persisted by ORMLite with a generated id. Only the sound has a setter, so email, topic and
 * enabled come from the four-argument constructor or from the database.
 */
package br.com.brisaro.am.iot.domain;

import br.com.brisaro.am.iot.dao.PushNotificationSubscriptionDao;
import br.com.brisaro.am.iot.firebase.messaging.NotificationTopic;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(daoClass = PushNotificationSubscriptionDao.class)
public class PushNotificationSubscription {

    @DatabaseField(columnName = "id", generatedId = true)
    private int id;

    @DatabaseField(columnName = "email")
    private String email;

    /**
     * Stored by enum name, which is ORMLite's default, so renaming a NotificationTopic constant
     * leaves existing rows unreadable as that value.
     */
    @DatabaseField(columnName = "topic")
    private NotificationTopic topic;

    @DatabaseField(columnName = "enable")
    private boolean enabled;

    @DatabaseField(columnName = "sound")
    private String sound;

    /**
     * No-argument constructor that ORMLite uses to build objects from rows.
     */
    public PushNotificationSubscription() {

    }

    public PushNotificationSubscription(String email, NotificationTopic topic, boolean enabled, String sound) {
        this.email = email;
        this.topic = topic;
        this.enabled = enabled;
        this.sound = sound;
    }

    public boolean isEnabled() {
        return enabled;
    }


    /**
     * Requires the same class and id. Two subscriptions for the same email and topic with
     * different ids are not equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }

        if (getClass() != obj.getClass()) {
            return false;
        }

        final PushNotificationSubscription other = (PushNotificationSubscription) obj;

        return id == other.id;
    }

    public String getEmail() {
        return email;
    }

    public int getID() {
        return id;
    }

    public String getSound() {
        return sound;
    }

    public NotificationTopic getTopic() {
        return topic;
    }

    /**
     * Hash from the id alone. For example, id 2 gives 31 + 2 = 33.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + id;
        return result;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    @Override
    public String toString() {
        return "PushNotificationSubscription{" +
                "id=" + id +
                ", email='" + email + '\'' +
                ", topic=" + topic +
                ", enabled=" + enabled +
                ", sound='" + sound + '\'' +
                '}';
    }
}
