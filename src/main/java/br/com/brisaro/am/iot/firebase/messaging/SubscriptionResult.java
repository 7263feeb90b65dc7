/*
 * Outcome of one topic request: the sanitized email, the topic, and a status that FcmManager sets
 * to 1 for subscribed, 2 for unsubscribed, or 0 for a failed task.
 */
package br.com.brisaro.am.iot.firebase.messaging;

public class SubscriptionResult {
    private String email;
    private NotificationTopic topic;
    private int status;

    public SubscriptionResult(TopicSubscription topicSubscription, int status) {
        this.email = topicSubscription.getSanitizedEmail();
        this.topic = topicSubscription.getTopic();
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public NotificationTopic getTopic() {
        return topic;
    }

    @Override
    public String toString() {
        return "SubscriptionResult{" +
                "email='" + email + '\'' +
                ", topic=" + topic +
                ", status=" + status +
                '}';
    }
}
