/*
 * Connects the topic screen to FcmManager and the subscription DAO. Subscribe and unsubscribe
 * calls pass along the PublishSubject given at construction, so their results reach the observer
 * the activity attached to it. DAO calls key records by the Cognito user id, while FCM calls use
 * the account email from preferences. SQL failures are logged and swallowed, so callers get no
 * error signal and the view stays as it was.
 */
package br.com.brisaro.am.iot.cloud.mvp.notificationsettings;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;

import br.com.brisaro.am.iot.auth.CognitoAuthManager;
import br.com.brisaro.am.iot.cloud.mvp.base.CloudServicePresenter;
import br.com.brisaro.am.iot.cloud.utils.SubscriptionMapper;
import br.com.brisaro.am.iot.cloud.utils.TopicNotFoundException;
import br.com.brisaro.am.iot.dao.DatabaseHelper;
import br.com.brisaro.am.iot.domain.PushNotificationSubscription;
import br.com.brisaro.am.iot.firebase.messaging.FcmManager;
import br.com.brisaro.am.iot.firebase.messaging.NotificationTopic;
import br.com.brisaro.am.iot.firebase.messaging.SubscriptionResult;
import br.com.brisaro.am.iot.utils.JCAMApplication;
import br.com.brisaro.am.iot.utils.PreferencesManager;

import java.sql.SQLException;
import java.util.List;
import io.reactivex.subjects.PublishSubject;

/**
 * <h3>TopicSubscriptionPresenter class</h3>
 * <p>
 * Handles the topic subscriptions through the messaging and DB layers.
 */
class TopicSubscriptionPresenter extends CloudServicePresenter implements TopicSubscriptionActions {

    private static final String TAG = "f";

    /**
     * Shared with the activity; this presenter only passes it on to FcmManager.
     */
    private final PublishSubject<SubscriptionResult> subscriber;

    TopicSubscriptionPresenter(NotificationTopicsView view, PublishSubject<SubscriptionResult> subscriber) {
        super(view);
        this.subscriber = subscriber;
    }

    @Override
    protected String getCloudTag() {
        return null;
    }

    @Override
    public void setView(TopicItem item) {
        // Although it is named setView, this subscribes the account email to the item's topic, and
        // the outcome is published to the subject.
        FcmManager.getInstance().subscribeTopic(subscriber, PreferencesManager.getAccountEmail(JCAMApplication.getAppContext()), item.getTopicEnum());
    }

    @Override
    public void unsubscribe(TopicItem item) {
        // Unsubscribes the account email from the item's topic; the outcome is published to the
        // same subject.
        FcmManager.getInstance().unsubscribeTopic(subscriber, PreferencesManager.getAccountEmail(JCAMApplication.getAppContext()), item.getTopicEnum());
    }

    /**
     * Updates the local database for the user choices.
     *
     * @param item - TopicItem
     */
    public void updateTopicSubscription(@NonNull TopicItem item) {
        try {
            // A checked item enables the stored subscription for the current user and an unchecked
            // one disables it; nothing is sent to FCM here.
            if (item.isChecked())
                DatabaseHelper.getInstance().getPushNotificationSubscriptionDao().enableSubscription(CognitoAuthManager.getInstance().getUserId(), item.getTopicEnum());
            else
                DatabaseHelper.getInstance().getPushNotificationSubscriptionDao().disableSubscription(CognitoAuthManager.getInstance().getUserId(), item.getTopicEnum());
        } catch (SQLException e) {
            Log.e(TAG, "updateTopicItem: " + e.getMessage());
        }
    }

    /**
     * Load TopicItems from user record.
     *
     * @param context - Context used to build the TopicItems
     */
    public void loadTopics(Context context) {
        try {
            List<PushNotificationSubscription> dbTopics = DatabaseHelper.getInstance().getPushNotificationSubscriptionDao().findByEmail(CognitoAuthManager.getInstance().getUserId());
            // Rows are mapped into TopicItems with the given context, then pushed to the view,
            // which sorts them in place.
            List<TopicItem> topicItems = SubscriptionMapper.mapSubscriptions(context, dbTopics);
            ((NotificationTopicsView) view.get()).showTopics(topicItems);
        } catch (TopicNotFoundException | SQLException e) {
            // On a missing topic or a database failure, showTopics is never called, so the list
            // keeps its previous contents, which are empty on first load.
            Log.e(TAG, "fetchTopicItems: " + e.getMessage());
        }
    }

    /**
     * Updates a sound uri selected for the topic.
     *
     * @param userId - String
     * @param topic  - NotificationTopic
     * @param uri    - Uri
     */
    public void updateSound(String userId, @NonNull NotificationTopic topic, @NonNull Uri uri) {
        try {
            // Stored as the uri string; loadSoundForTopic later reads it back, and onSoundClicked
            // parses it into a Uri.
            DatabaseHelper.getInstance().getPushNotificationSubscriptionDao().setSound(userId, topic, uri.toString());
        } catch (SQLException e) {
            Log.e(TAG, "updateSound: " + e.getMessage());
        }
    }

    /**
     * Returns the sound selected for a topic.
     *
     * @param userId     - String
     * @param topicItem  - TopicItem
     * @return String
     */
    public String getSoundFromTopic(String userId, TopicItem topicItem) {
        // There are three outcomes: the stored sound when a record exists, the default from
        // preferences when none does, and an empty string when the lookup throws.
        try {
            PushNotificationSubscription userSubscriptions = DatabaseHelper.getInstance().getPushNotificationSubscriptionDao().findSubscription(userId, topicItem.getTopicEnum());
            if (userSubscriptions != null) {
                return userSubscriptions.getSound();
            } else {
                return PreferencesManager.getPushNotificationSound(JCAMApplication.getAppContext());
            }
        } catch (Exception e) {
            Log.e(TAG, "getSoundFromTopic: " + e.getMessage());
        }
        // Reached only when the lookup above threw an exception.
        return "";
    }
}
