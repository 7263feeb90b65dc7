/*
 * Binds the confirmation dialog's three text views and two buttons to its fields, and sends
 * confirm and cancel clicks to confirm and cancelCard through debouncing listeners. unbind
 * reverses all of this once and throws if it is called again.
 */
package br.com.brisaro.am.iot.cloud.mvp.createcloudcard;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.com.brisaro.am.iot.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CreateCloudCardConfirmationDialog_ViewBinding implements Unbinder {
  private CreateCloudCardConfirmationDialog target;

  /**
   * Both clickable views are kept only so unbind can remove their listeners.
   */
  private View viewConfirm;

  private View viewCancel;

  @UiThread
  public CreateCloudCardConfirmationDialog_ViewBinding(
      final CreateCloudCardConfirmationDialog target, View source) {
    this.target = target;

    View view;
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.tv_connect_cloud_title, "field 'etTitle'", TextView.class);
    target.etSerial = Utils.findRequiredViewAsType(source, R.id.tv_cloud_alarm_station_serial, "field 'etSerial'", TextView.class);
    target.etPlaceName = Utils.findRequiredViewAsType(source, R.id.tv_cloud_alarm_station_name, "field 'etPlaceName'", TextView.class);
    // One required lookup serves both the typed button field and the click listener; a missing id
    // makes the lookup fail.
    view = Utils.findRequiredView(source, R.id.bt_confirm_card_creation, "field 'btConfirm' and method 'confirm'");
    target.btConfirm = Utils.castView(view, R.id.bt_confirm_card_creation, "field 'btConfirm'", Button.class);
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirm();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_cancel_create_card, "field 'btCancelLogin' and method 'cancelCard'");
    target.btCancelLogin = Utils.castView(view, R.id.bt_cancel_create_card, "field 'btCancelLogin'", Button.class);
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancelCard();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateCloudCardConfirmationDialog target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etTitle = null;
    target.etSerial = null;
    target.etPlaceName = null;
    target.btConfirm = null;
    target.btCancelLogin = null;

    // Listeners are removed before the references are dropped, so a later click cannot call
    // confirm or cancelCard on the unbound dialog.
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
