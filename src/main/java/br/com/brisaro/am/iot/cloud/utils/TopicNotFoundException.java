/*
 * Checked exception that SubscriptionMapper throws for a topic it cannot map.
 */
package br.com.brisaro.am.iot.cloud.utils;

public class TopicNotFoundException extends Exception {
    public TopicNotFoundException(String message) {
        super(message);
    }
}
