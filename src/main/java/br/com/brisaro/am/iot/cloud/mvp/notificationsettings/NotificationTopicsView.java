/*
 * View contract the presenter uses to hand the activity a non-null list of topic items to show.
 */
package br.com.brisaro.am.iot.cloud.mvp.notificationsettings;

import android.support.annotation.NonNull;

import br.com.brisaro.am.iot.cloud.mvp.base.CloudView;

import java.util.List;

public interface NotificationTopicsView extends CloudView {

    void showTopics(@NonNull List<TopicItem> topics);
}
