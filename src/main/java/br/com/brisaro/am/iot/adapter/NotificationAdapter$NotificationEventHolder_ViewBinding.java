/*
 * Connects a NotificationEventHolder to its row view: the constructor fills the holder's text
 * field from the source view, and unbind releases it again.
 */
package br.com.brisaro.am.iot.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import br.com.brisaro.am.iot.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class NotificationAdapter$NotificationEventHolder_ViewBinding implements Unbinder {
  private NotificationAdapter.NotificationEventHolder target;

  @UiThread
  public NotificationAdapter$NotificationEventHolder_ViewBinding(
      NotificationAdapter.NotificationEventHolder target, View source) {
    this.target = target;

    // Finds notification_description_initial inside source and casts it to TextView; the lookup
    // throws if the layout lacks that id or the view has another type.
    target.mNotificationDescriptionInitial = Utils.findRequiredViewAsType(source, R.id.notification_description_initial, "field 'mNotificationDescriptionInitial'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationAdapter.NotificationEventHolder target = this.target;
    // target is cleared before the field, so a second unbind call throws here instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNotificationDescriptionInitial = null;
  }
}
