/*
 * Wires an ActiveLineActivity's fields to views found by id in a source view and attaches
 * debounced click handlers that call three of its methods; unbind() undoes all of it. Construct it
 * only after the layout holding these ids is in place, and call unbind() at most once.
 */
package br.com.brisaro.am.iot.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.brisaro.am.iot.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;

public class ActiveLineActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind(), which uses null here to detect a second call.
   */
  private ActiveLineActivity target;

  /**
   * Kept separately from the target's fields so unbind() can remove the listeners after those
   * fields are nulled.
   */
  private View rivImageView;

  private View confirmView;

  private View dvrSettingsView;

  @UiThread
  public ActiveLineActivity_ViewBinding(final ActiveLineActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails at once with an IllegalStateException naming the quoted field if the id is
    // missing or the view has another type, so a layout change surfaces here rather than as a
    // later null.
    target.etAlarmStationName = Utils.findRequiredViewAsType(source, R.id.et_new_alarm_station_name, "field 'etAlarmStationName'", EditText.class);
    target.etAlarmStationModel = Utils.findRequiredViewAsType(source, R.id.et_new_alarm_station_model, "field 'etAlarmStationModel'", EditText.class);
    target.etAlarmStationAddress = Utils.findRequiredViewAsType(source, R.id.et_new_alarm_station_address, "field 'etAlarmStationAddress'", EditText.class);
    target.etAlarmStationPort = Utils.findRequiredViewAsType(source, R.id.et_new_alarm_station_port, "field 'etAlarmStationPort'", EditText.class);
    target.tvAlarmStationModel = Utils.findRequiredViewAsType(source, R.id.tv_new_alarm_station_model, "field 'tvAlarmStationModel'", TextView.class);
    target.tvAlarmStationAddress = Utils.findRequiredViewAsType(source, R.id.tv_new_alarm_station_address, "field 'tvAlarmStationAddress'", TextView.class);
    target.tvAlarmStationPort = Utils.findRequiredViewAsType(source, R.id.tv_new_alarm_station_port, "field 'tvAlarmStationPort'", TextView.class);
    // Found as a plain View first because the same view is both a field and a click source; the
    // description names both so a failure points at either.
    view = Utils.findRequiredView(source, R.id.riv_new_my_place_image, "field 'rivAlarmStationImage' and method 'selectImageForMyPlace'");
    target.rivAlarmStationImage = Utils.castView(view, R.id.riv_new_my_place_image, "field 'rivAlarmStationImage'", RoundedImageView.class);
    rivImageView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap calls the method
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectImageForMyPlace();
      }
    });
    // Same two-step pattern for the confirm button, which calls confirm().
    view = Utils.findRequiredView(source, R.id.bt_new_alarm_station_confirm, "field 'btnConfirm' and method 'confirm'");
    target.btnConfirm = Utils.castView(view, R.id.bt_new_alarm_station_confirm, "field 'btnConfirm'", Button.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
    // The views from here on get no click handling and are only assigned, except the DVR settings
    // text below.
    target.llSerialIot = Utils.findRequiredViewAsType(source, R.id.ll_iot_serial_number, "field 'llSerialIot'", LinearLayout.class);
    target.llAddress = Utils.findRequiredViewAsType(source, R.id.ll_direct_address, "field 'llAddress'", LinearLayout.class);
    target.etSerialIot = Utils.findRequiredViewAsType(source, R.id.et_am_new_alarm_station_serial, "field 'etSerialIot'", EditText.class);
    target.cbSavePassword = Utils.findRequiredViewAsType(source, R.id.cb_create_active_accont_request_password, "field 'cbSavePassword'", CheckBox.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_am_new_alarm_station_password, "field 'etPassword'", EditText.class);
    // Bound as a plain View, so no cast or type check applies.
    target.viewPassDivider = Utils.findRequiredView(source, R.id.view_password_divider, "field 'viewPassDivider'");
    target.etDvrAddrs = Utils.findRequiredViewAsType(source, R.id.et_am_dvr_addrs, "field 'etDvrAddrs'", EditText.class);
    target.etDvrPort = Utils.findRequiredViewAsType(source, R.id.et_am_dvr_port, "field 'etDvrPort'", EditText.class);
    target.etDvrUser = Utils.findRequiredViewAsType(source, R.id.et_am_dvr_user, "field 'etDvrUser'", EditText.class);
    target.etDvrPassword = Utils.findRequiredViewAsType(source, R.id.et_am_dvr_password, "field 'etDvrPassword'", EditText.class);
    target.llDvrSettings = Utils.findRequiredViewAsType(source, R.id.ll_am_dvr_settings, "field 'llDvrSettings'", LinearLayout.class);
    // Tapping this text calls toggleDVRSettings(); the field and handler share one view.
    view = Utils.findRequiredView(source, R.id.tv_am_dvr_settings, "field 'dvrSettingsText' and method 'toggleDVRSettings'");
    target.dvrSettingsText = Utils.castView(view, R.id.tv_am_dvr_settings, "field 'dvrSettingsText'", TextView.class);
    dvrSettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleDVRSettings();
      }
    });
    target.tvPassword = Utils.findRequiredViewAsType(source, R.id.tv_am_new_alarm_station_password, "field 'tvPassword'", TextView.class);
    target.rlSavePassword = Utils.findRequiredViewAsType(source, R.id.rl_am_active_save_password_field, "field 'rlSavePassword'", RelativeLayout.class);
    target.etConnectionMode = Utils.findRequiredViewAsType(source, R.id.et_am_new_alarm_station_connection_mode, "field 'etConnectionMode'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActiveLineActivity target = this.target;
    // A second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the check above catches any later call.
    this.target = null;

    // Nulling the fields drops the activity's references to these views.
    target.etAlarmStationName = null;
    target.etAlarmStationModel = null;
    target.etAlarmStationAddress = null;
    target.etAlarmStationPort = null;
    target.tvAlarmStationModel = null;
    target.tvAlarmStationAddress = null;
    target.tvAlarmStationPort = null;
    target.rivAlarmStationImage = null;
    target.btnConfirm = null;
    target.llSerialIot = null;
    target.llAddress = null;
    target.etSerialIot = null;
    target.cbSavePassword = null;
    target.etPassword = null;
    target.viewPassDivider = null;
    target.etDvrAddrs = null;
    target.etDvrPort = null;
    target.etDvrUser = null;
    target.etDvrPassword = null;
    target.llDvrSettings = null;
    target.dvrSettingsText = null;
    target.tvPassword = null;
    target.rlSavePassword = null;
    target.etConnectionMode = null;

    // The anonymous listeners hold the target, so removing them lets the views stop referencing
    // the activity.
    rivImageView.setOnClickListener(null);
    rivImageView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    dvrSettingsView.setOnClickListener(null);
    dvrSettingsView = null;
  }
}
