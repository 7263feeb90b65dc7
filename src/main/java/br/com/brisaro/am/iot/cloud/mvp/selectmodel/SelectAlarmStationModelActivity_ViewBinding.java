/*
 * Finds each required view of the alarm station model screen in the given root view and stores it
 * in the activity's fields. It also wires the confirm button to the activity's
 * confirmationButtonPressed through a debouncing click listener. unbind reverses both steps: it
 * clears every field it set and detaches the listener, so the activity no longer holds views after
 * teardown. unbind may run only once per binding.
 */
package br.com.brisaro.am.iot.cloud.mvp.selectmodel;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import br.com.brisaro.am.iot.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SelectAlarmStationModelActivity_ViewBinding implements Unbinder {
  private SelectAlarmStationModelActivity target;

  /**
   * Kept only so unbind can remove the click listener, because target.btnConfirm is nulled before
   * that step.
   */
  private View confirmButtonView;

  @UiThread
  public SelectAlarmStationModelActivity_ViewBinding(final SelectAlarmStationModelActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.spAlarmStationModel = Utils.findRequiredViewAsType(source, R.id.sp_select_alarm_station_model, "field 'spAlarmStationModel'", Spinner.class);
    target.llSerialNumber = Utils.findRequiredViewAsType(source, R.id.ll_select_alarm_station_serial_number, "field 'llSerialNumber'", LinearLayout.class);
    target.llConnectionMode = Utils.findRequiredViewAsType(source, R.id.ll_select_alarm_station_connection_mode, "field 'llConnectionMode'", LinearLayout.class);
    target.spConnectionMode = Utils.findRequiredViewAsType(source, R.id.sp_select_alarm_station_connection_mode, "field 'spConnectionMode'", Spinner.class);
    target.etSerialNumber = Utils.findRequiredViewAsType(source, R.id.et_serial_number, "field 'etSerialNumber'", EditText.class);
    target.rlQRCode = Utils.findRequiredViewAsType(source, R.id.rl_qrcode_button, "field 'rlQRCode'", RelativeLayout.class);
    target.btnSearchAlarmStations = Utils.findRequiredViewAsType(source, R.id.bt_select_alarm_station_search_alarm_stations, "field 'btnSearchAlarmStations'", Button.class);
    // Looked up as a plain View first because the same view serves both the field and the click
    // handler, and the description names both in any error.
    view = Utils.findRequiredView(source, R.id.bt_select_alarm_station_model_confirm, "field 'btnConfirm' and method 'confirmationButtonPressed'");
    target.btnConfirm = Utils.castView(view, R.id.bt_select_alarm_station_model_confirm, "field 'btnConfirm'", Button.class);
    confirmButtonView = view;
    // The debouncing listener drops a click that follows another too quickly, so a double tap
    // calls confirmationButtonPressed once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.confirmationButtonPressed(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectAlarmStationModelActivity target = this.target;
    // A null target marks the bindings as already cleared, so a second unbind fails at once
    // instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spAlarmStationModel = null;
    target.llSerialNumber = null;
    target.llConnectionMode = null;
    target.spConnectionMode = null;
    target.etSerialNumber = null;
    target.rlQRCode = null;
    target.btnSearchAlarmStations = null;
    target.btnConfirm = null;

    // The anonymous listener captures target, so it is detached to stop the view from keeping the
    // activity reachable.
    confirmButtonView.setOnClickListener(null);
    confirmButtonView = null;
  }
}
