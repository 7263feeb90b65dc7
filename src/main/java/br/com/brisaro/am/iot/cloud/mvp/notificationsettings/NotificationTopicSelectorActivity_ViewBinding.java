/*
 * Binds the activity's toolbar and topic RecyclerView fields to views found by id in the given
 * source view, and clears them again on unbind. The constructor fails through ButterKnife's Utils
 * when a required view is missing or has the wrong type. unbind may run only once; a second call
 * throws, because the activity reference is already null.
 */
package br.com.brisaro.am.iot.cloud.mvp.notificationsettings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import br.com.brisaro.am.iot.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class NotificationTopicSelectorActivity_ViewBinding implements Unbinder {
    private NotificationTopicSelectorActivity activity;

    @UiThread
    public NotificationTopicSelectorActivity_ViewBinding(NotificationTopicSelectorActivity activity, View source) {
        this.activity = activity;

        activity.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        activity.notificationTopicSelectorRv = Utils.findRequiredViewAsType(source, R.id.rv_notification_topic_selector,
                "field 'notificationTopicSelectorRv'", RecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        NotificationTopicSelectorActivity activity = this.activity;
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;

        activity.toolbar = null;
        activity.notificationTopicSelectorRv = null;
    }
}
