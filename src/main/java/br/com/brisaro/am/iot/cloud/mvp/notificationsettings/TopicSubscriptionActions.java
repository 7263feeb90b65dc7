package br.com.brisaro.am.iot.cloud.mvp.notificationsettings;

import br.com.brisaro.am.iot.cloud.mvp.base.CloudPresenter;

/**
 * <h3>TopicSubscriptionActions interface</h3>
 * <p>
 * Handles the interactions between NotificationTopicSelectorActivity and TopicSubscriptionPresenter.
 */
public interface TopicSubscriptionActions extends CloudPresenter {

    /**
     * Subscribes to topic.
     *
     * @param topicItem - TopicItem
     */
    void setView(TopicItem topicItem);

    /**
     * Unsubscribe to topic.
     *
     * @param topicItem - TopicItem
     */
    void unsubscribe(TopicItem topicItem);
}
