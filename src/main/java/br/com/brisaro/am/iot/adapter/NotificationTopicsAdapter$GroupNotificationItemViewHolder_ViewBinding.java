/*
 * Attaches a GroupNotificationItemViewHolder to its topic row: the constructor looks up the
 * category text, the subtitle text and the on/off switch by id and stores them in the holder, and
 * unbind releases all three.
 */
package br.com.brisaro.am.iot.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import br.com.brisaro.am.iot.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class NotificationTopicsAdapter$GroupNotificationItemViewHolder_ViewBinding implements Unbinder {
  private NotificationTopicsAdapter.GroupNotificationItemViewHolder target;

  @UiThread
  public NotificationTopicsAdapter$GroupNotificationItemViewHolder_ViewBinding(
      NotificationTopicsAdapter.GroupNotificationItemViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from source or the view has another type, so the row
    // layout must keep all three ids.
    target.topicSubject = Utils.findRequiredViewAsType(source, R.id.tv_topic_category, "field 'topicSubject'", TextView.class);
    target.topicSubtle = Utils.findRequiredViewAsType(source, R.id.tv_topic_subtle, "field 'topicSubtle'", TextView.class);
    target.topicNotificationStatus = Utils.findRequiredViewAsType(source, R.id.sw_topic_notification_status, "field 'topicNotificationStatus'", SwitchCompat.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationTopicsAdapter.GroupNotificationItemViewHolder target = this.target;
    // target is nulled before the fields, so calling unbind twice throws rather than clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topicSubject = null;
    target.topicSubtle = null;
    target.topicNotificationStatus = null;
  }
}
