/*
 * Connects the fields of an alarm station card holder to the views of an inflated card, and later
 * releases them. The constructor looks up each view by id in the given root and stores it in the
 * matching holder field. unbind clears those same fields. The binding keeps the holder until
 * unbind, which may run only once per binding.
 */
package br.com.brisaro.am.iot.renderer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.brisaro.am.iot.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;

public class AlarmStationRenderer$AlarmStationViewHolder_ViewBinding implements Unbinder {
  private AlarmStationRenderer.AlarmStationViewHolder target;

  @UiThread
  public AlarmStationRenderer$AlarmStationViewHolder_ViewBinding(AlarmStationRenderer.AlarmStationViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is absent from the layout or
    // the view has another type, so the layout must hold all eleven views.
    target.name = Utils.findRequiredViewAsType(source, R.id.tv_am_my_places_alarm_station_name, "field 'name'", TextView.class);
    target.tvCloudSerial = Utils.findRequiredViewAsType(source, R.id.tv_am_cloud_serial, "field 'tvCloudSerial'", TextView.class);
    target.ivMaster = Utils.findRequiredViewAsType(source, R.id.iv_is_master, "field 'ivMaster'", ImageView.class);
    target.problemsImageView = Utils.findRequiredViewAsType(source, R.id.has_problems_imagemview, "field 'problemsImageView'", ImageView.class);
    target.alarmImageView = Utils.findRequiredViewAsType(source, R.id.is_fired_imagemview, "field 'alarmImageView'", ImageView.class);
    target.connectButton = Utils.findRequiredViewAsType(source, R.id.b_am_my_places_alarm_station_connect_button, "field 'connectButton'", Button.class);
    target.disconnectButton = Utils.findRequiredViewAsType(source, R.id.b_am_my_places_alarm_station_disconnect_button, "field 'disconnectButton'", Button.class);
    target.iconsLayout = Utils.findRequiredViewAsType(source, R.id.icons_linear_layout, "field 'iconsLayout'", LinearLayout.class);
    target.showPopupButton = Utils.findRequiredViewAsType(source, R.id.ib_am_my_places_alarm_station_overflow, "field 'showPopupButton'", ImageButton.class);
    target.profileImageView = Utils.findRequiredViewAsType(source, R.id.im_am_my_places_alarm_station_image, "field 'profileImageView'", RoundedImageView.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'cardView'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlarmStationRenderer.AlarmStationViewHolder target = this.target;
    // Clearing the target before nulling the views makes a second unbind throw instead of silently
    // repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the holder's references to the views so they are not kept after
    // unbinding.
    target.name = null;
    target.tvCloudSerial = null;
    target.ivMaster = null;
    target.problemsImageView = null;
    target.alarmImageView = null;
    target.connectButton = null;
    target.disconnectButton = null;
    target.iconsLayout = null;
    target.showPopupButton = null;
    target.profileImageView = null;
    target.cardView = null;
  }
}
