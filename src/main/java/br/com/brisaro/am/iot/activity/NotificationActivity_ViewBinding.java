/*
 * Binds two views of a NotificationActivity, the notification list and the empty-state layout,
 * from a source view into its fields, and clears them on unbind. The constructor must run on the
 * UI thread. Unbind works only once: a second call finds the target already null and throws.
 */
package br.com.brisaro.am.iot.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import br.com.brisaro.am.iot.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class NotificationActivity_ViewBinding implements Unbinder {
  private NotificationActivity target;

  @UiThread
  public NotificationActivity_ViewBinding(NotificationActivity target, View source) {
    this.target = target;

    // The string names the field in the error raised when the id is missing or the view has the
    // wrong type.
    target.mNotificationList = Utils.findRequiredViewAsType(source, R.id.notification_list_view, "field 'mNotificationList'", RecyclerView.class);
    target.mNoNotificationView = Utils.findRequiredViewAsType(source, R.id.no_notification_text_view, "field 'mNoNotificationView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNotificationList = null;
    target.mNoNotificationView = null;
  }
}
