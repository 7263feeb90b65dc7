/*
 * ButterKnife binding that fills CamerasFragment's four annotated view fields from the inflated
 * layout and clears them again. The constructor looks up each required view by id and type; unbind
 * nulls all four and clears its own target reference.
 */
package br.com.brisaro.am.iot.cloud.mvp.cameras;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.layout.ZoneTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CamerasFragment_ViewBinding implements Unbinder {
  private CamerasFragment target;

  @UiThread
  public CamerasFragment_ViewBinding(CamerasFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has another type, naming the
    // quoted field in the error.
    target.textViewZoneName =
        Utils.findRequiredViewAsType(source, R.id.tv_am_camera_zone_name, "field 'textViewZoneName'", TextView.class);
    target.textViewZoneStatus = Utils.findRequiredViewAsType(source, R.id.tv_am_camera_zone_status,
        "field 'textViewZoneStatus'", ZoneTextView.class);
    target.switchPgm = Utils.findRequiredViewAsType(source, R.id.sw_am_camera_pgm, "field 'switchPgm'",
        SwitchCompat.class);
    target.linearLayoutZonePgm = Utils.findRequiredViewAsType(source, R.id.ll_am_camera_zone_pgm,
        "field 'linearLayoutZonePgm'", LinearLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    CamerasFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewZoneName = null;
    target.textViewZoneStatus = null;
    target.switchPgm = null;
    target.linearLayoutZonePgm = null;
  }
}
