/*
 * Converts push notification subscriptions into TopicItem rows in the same order as the input.
 * Each row keeps its subscription's enabled flag and topic. It also gets a localized category name
 * taken from the matching NotificationTopic channel name resource.
 */
package br.com.brisaro.am.iot.cloud.utils;

import android.content.Context;

import br.com.brisaro.am.iot.cloud.mvp.notificationsettings.TopicItem;
import br.com.brisaro.am.iot.domain.PushNotificationSubscription;
import br.com.brisaro.am.iot.firebase.messaging.NotificationTopic;

import java.util.ArrayList;
import java.util.List;

/**
 * Declared abstract, so it cannot be instantiated; its only member is static.
 */
public abstract class SubscriptionMapper {

    public static List<TopicItem> mapSubscriptions(Context context, List<PushNotificationSubscription> subscriptions)
            throws TopicNotFoundException {

        List<TopicItem> topicItems = new ArrayList<>();
        for(PushNotificationSubscription subscription : subscriptions) {

            TopicItem topicItem = new TopicItem(subscription.isEnabled(), subscription.getTopic());

            // Each of the seven handled topics takes the channel name of its own NotificationTopic
            // constant, so a GENERAL subscription gets GENERAL's channel name.
            switch (subscription.getTopic()) {
            case DISARM: {
                topicItem.setCategory(context.getString(NotificationTopic.DISARM.getChannelNameRes()));
                break;
            }
            case PGM: {
                topicItem.setCategory(context.getString(NotificationTopic.PGM.getChannelNameRes()));
                break;
            }
            case ALARM_SOUND: {
                topicItem.setCategory(context.getString(NotificationTopic.ALARM_SOUND.getChannelNameRes()));
                break;
            }
            case ARM_SILENT: {
                topicItem.setCategory(context.getString(NotificationTopic.ARM_SILENT.getChannelNameRes()));
                break;
            }
            case ARM: {
                topicItem.setCategory(context.getString(NotificationTopic.ARM.getChannelNameRes()));
                break;
            }
            case PROBLEM: {
                topicItem.setCategory(context.getString(NotificationTopic.PROBLEM.getChannelNameRes()));
                break;
            }
            case GENERAL: {
                topicItem.setCategory(context.getString(NotificationTopic.GENERAL.getChannelNameRes()));
                break;
            }
            // Any topic outside these seven throws, which abandons the whole mapping. No partial
            // list is returned, even when earlier subscriptions were already mapped.
            default:
                throw new TopicNotFoundException("T\u00f3pico n\u00e3o encontrado");
            }

            topicItems.add(topicItem);
        }

        return topicItems;
    }
}
