/*
 * Lists the seven push notification topics. Each ties a numeric code and the name used in Firebase
 * topic strings to the string resources for its notification channel id and display name. Lookups
 * go by name, and toString returns the name, so a topic can be concatenated straight into a topic
 * string.
 */
package br.com.brisaro.am.iot.firebase.messaging;

import android.support.annotation.StringRes;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.utils.JCAMApplication;
import br.com.brisaro.am.iot.utils.PreferencesManager;

public enum NotificationTopic {
    GENERAL(0, "general", R.string.notification_channel_id_general, R.string.notification_channel_name_general),
    DISARM(1, "disarm", R.string.notification_channel_id_disarm, R.string.notification_channel_name_disarm),
    PGM(2, "pgm",R.string.notification_channel_id_pgm, R.string.notification_channel_name_pgm),
    ALARM_SOUND(3, "alarm-sound", R.string.notification_channel_id_alarm_sound, R.string.notification_channel_name_alarm_sound),
    ARM_SILENT(4,"arm-silent", R.string.notification_channel_id_arm_silent, R.string.notification_channel_name_arm_silent),
    ARM(5,"arm", R.string.notification_channel_id_arm, R.string.notification_channel_name_arm),
    PROBLEM(6,"problem", R.string.notification_channel_id_problem, R.string.notification_channel_name_problem);

    private int code;
    private String name;
    @StringRes
    private int channelIdRes;
    @StringRes
    private int channelNameRes;

    NotificationTopic(int code, String name, @StringRes int channelId, @StringRes int channelName) {
        this.code = code;
        this.name = name;
        this.channelIdRes = channelId;
        this.channelNameRes = channelName;
    }

    /**
     * Exact, case-sensitive match on name. Returns null when nothing matches, including for a null
     * argument.
     */
    public static NotificationTopic findByName(String name) {
        for (NotificationTopic value : NotificationTopic.values()) {
            if (value.getName().equals(name)) {
                return value;
            }
        }
        return null;
    }

    /**
     * Matches names that carry a trailing "2"; for example, "alarm-sound2" gives ALARM_SOUND. Any
     * unmatched name falls back to GENERAL. name must be non-null.
     */
    public static NotificationTopic findByLegacyName(String name) {
        for (NotificationTopic value : NotificationTopic.values()) {
            if (name.equals(value.getName() + "2")) {
                return value;
            }
        }
        return GENERAL;
    }

    /**
     * The resolved channel id string with "2" appended.
     */
    public String getChannelIdV2() {
        return JCAMApplication.getAppContext().getString(channelIdRes) + "2";
    }

    public String getCurrentChannelId() {
        // Reads the stored preference whose key is the resolved channel id string.
        return PreferencesManager.getPreference(JCAMApplication.getAppContext(), JCAMApplication.getAppContext().getString(channelIdRes));
    }

    public int getChannelIdRes() {
        return channelIdRes;
    }

    public int getChannelNameRes() {
        return channelNameRes;
    }

    public String getName() {
        return name;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return getName();
    }
}
