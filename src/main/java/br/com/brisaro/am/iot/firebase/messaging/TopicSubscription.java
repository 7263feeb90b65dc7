/*
 * Pairs a topic with the sanitized email and with the app key stored under the raw email.
 * FcmManager joins these parts into a Firebase topic name.
 */
package br.com.brisaro.am.iot.firebase.messaging;

import br.com.brisaro.am.iot.utils.JCAMApplication;
import br.com.brisaro.am.iot.utils.PreferencesManager;

import org.apache.commons.lang3.StringUtils;

public class TopicSubscription {
    private String appKey;
    private NotificationTopic topic;
    private String sanitizedEmail;

    public TopicSubscription(String email, NotificationTopic topic) {
        sanitizedEmail = sanitize(email);
        this.topic = topic;
        appKey = PreferencesManager.getCognitoUserName(JCAMApplication.getAppContext(), email);
    }

    public static String sanitize(String email) {
        email = StringUtils.isBlank(email) ? "" : email;
        email = email.replaceAll("@", "%");
        email = email.replaceAll("[^\\p{Alpha}\\p{Digit}\\%.]+", "");
        return email;
    }

    public String getSanitizedEmail() {
        return sanitizedEmail;
    }

    public NotificationTopic getTopic() {
        return topic;
    }

    public String getAppKey() {
        return appKey;
    }
}
