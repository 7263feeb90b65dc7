/*
 * Wires the fields of an ActiveCloudViewHolder to views of the card layout and later releases
 * them, following ButterKnife's Unbinder contract. The constructor looks up twelve views under
 * source and assigns each to the matching holder field; unbind reverses that by nulling the same
 * twelve fields. The holder reference is the only state: it is set in the constructor and cleared
 * by unbind, which makes a second unbind fail.
 */
package br.com.brisaro.am.iot.renderer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.brisaro.am.iot.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;

public class ActiveCloudRenderer$ActiveCloudViewHolder_ViewBinding implements Unbinder {
  private ActiveCloudRenderer.ActiveCloudViewHolder holder;

  /**
   * If an id is absent under source or its view is not of the given class, the lookup throws,
   * using the quoted field description in its message, so this constructor never leaves a field
   * null or mistyped.
   */
  @UiThread
  public ActiveCloudRenderer$ActiveCloudViewHolder_ViewBinding(ActiveCloudRenderer.ActiveCloudViewHolder holder,
      View source) {
    // Kept so unbind can reach the same holder; a null value doubles as the already-unbound
    // marker.
    this.holder = holder;

    holder.name = Utils.findRequiredViewAsType(source, R.id.tv_am_my_places_active_cloud_name, "field 'name'", TextView.class);
    holder.isMasterIcon = Utils.findRequiredViewAsType(source, R.id.iv_is_master, "field 'isMasterIcon'", ImageView.class);
    holder.connectButton = Utils.findRequiredViewAsType(source, R.id.b_am_my_places_active_cloud_connect_button, "field 'connectButton'", Button.class);
    holder.disconnectButton = Utils.findRequiredViewAsType(source, R.id.b_am_my_places_active_cloud_disconnect_button, "field 'disconnectButton'", Button.class);
    holder.showPopupButton = Utils.findRequiredViewAsType(source, R.id.ib_am_my_places_active_cloud_overflow, "field 'showPopupButton'", ImageButton.class);
    holder.profileImageView = Utils.findRequiredViewAsType(source, R.id.im_am_my_places_active_cloud_image, "field 'profileImageView'", RoundedImageView.class);
    holder.cardView = Utils.findRequiredViewAsType(source, R.id.card_active_cloud_view, "field 'cardView'", CardView.class);
    holder.textViewSerial = Utils.findRequiredViewAsType(source, R.id.tv_am_cloud_serial, "field 'textViewSerial'", TextView.class);
    holder.panicButton = Utils.findRequiredViewAsType(source, R.id.b_am_my_places_active_cloud_panic_button, "field 'panicButton'", Button.class);
    holder.isPendingUsers = Utils.findRequiredViewAsType(source, R.id.iv_pending_users, "field 'isPendingUsers'", ImageView.class);
    holder.problemsImageView = Utils.findRequiredViewAsType(source, R.id.iv_has_problems_cloud_active, "field 'problemsImageView'", ImageView.class);
    holder.firedImageView = Utils.findRequiredViewAsType(source, R.id.im_am_account_is_fired_cloud, "field 'firedImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActiveCloudRenderer.ActiveCloudViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields, so a repeated call hits the check above instead of nulling again.
    this.holder = null;

    holder.name = null;
    holder.isMasterIcon = null;
    holder.connectButton = null;
    holder.disconnectButton = null;
    holder.showPopupButton = null;
    holder.profileImageView = null;
    holder.cardView = null;
    holder.textViewSerial = null;
    holder.panicButton = null;
    holder.isPendingUsers = null;
    holder.problemsImageView = null;
    holder.firedImageView = null;
  }
}
