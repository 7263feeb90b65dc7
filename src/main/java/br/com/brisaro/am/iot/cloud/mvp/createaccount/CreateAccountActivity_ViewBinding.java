/*
 * Connects the create-account screen's views to fields of a CreateAccountActivity, sends three
 * clicks to its methods, and undoes all of it on unbind. The constructor looks up each view by id
 * in the source view and stores it on the target. Three of those views also get click listeners
 * and are kept in private fields, so unbind can detach the listeners later. Call unbind at most
 * once per binding: a second call finds the target already cleared and throws.
 */
package br.com.brisaro.am.iot.cloud.mvp.createaccount;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.brisaro.am.iot.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;

public class CreateAccountActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null target marks this binding as spent.
   */
  private CreateAccountActivity target;

  /**
   * Kept only so unbind can remove the click listener from the confirm button.
   */
  private View viewConfirm;

  private View viewProfileImage;

  private View viewDvrSettings;

  /**
   * The required lookups fail when an id is missing from the layout or the view has a different
   * type, so the inflated layout must contain every id used here.
   */
  @UiThread
  public CreateAccountActivity_ViewBinding(final CreateAccountActivity target, View source) {
    this.target = target;

    View view;
    target.etStationSerial = Utils.findRequiredViewAsType(source, R.id.et_new_alarm_station_serial, "field 'etStationSerial'", EditText.class);
    target.etLocalName = Utils.findRequiredViewAsType(source, R.id.et_new_alarm_station_name, "field 'etLocalName'", EditText.class);
    // The confirm button is looked up once as a plain View, so the same reference serves both the
    // typed field and the listener.
    view = Utils.findRequiredView(source, R.id.bt_new_alarm_station_confirm, "field 'btConfirm' and method 'onCreateAccountClicked'");
    target.btConfirm = Utils.castView(view, R.id.bt_new_alarm_station_confirm, "field 'btConfirm'", Button.class);
    viewConfirm = view;
    // The debouncing listener ignores further clicks until the first one has been handled on the
    // main thread, so quick repeated taps call onCreateAccountClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCreateAccountClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.riv_alarm_station_profile_image, "field 'rivAlarmStationImage' and method 'selectImageForMyPlace'");
    target.rivAlarmStationImage = Utils.castView(view, R.id.riv_alarm_station_profile_image, "field 'rivAlarmStationImage'", RoundedImageView.class);
    viewProfileImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectImageForMyPlace();
      }
    });
    target.llDvrSettings = Utils.findRequiredViewAsType(source, R.id.ll_am_dvr_settings, "field 'llDvrSettings'", LinearLayout.class);
    target.etDvrAddrs = Utils.findRequiredViewAsType(source, R.id.et_am_dvr_addrs, "field 'etDvrAddrs'", EditText.class);
    target.etDvrPort = Utils.findRequiredViewAsType(source, R.id.et_am_dvr_port, "field 'etDvrPort'", EditText.class);
    target.etDvrUser = Utils.findRequiredViewAsType(source, R.id.et_am_dvr_user, "field 'etDvrUser'", EditText.class);
    target.etDvrPassword = Utils.findRequiredViewAsType(source, R.id.et_am_dvr_password, "field 'etDvrPassword'", EditText.class);
    // The settings label also acts as the toggle for the DVR fields bound above it.
    view = Utils.findRequiredView(source, R.id.tv_am_dvr_settings, "field 'dvrSettingsText' and method 'toggleAdvancedSettings'");
    target.dvrSettingsText = Utils.castView(view, R.id.tv_am_dvr_settings, "field 'dvrSettingsText'", TextView.class);
    viewDvrSettings = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toggleAdvancedSettings();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateAccountActivity target = this.target;
    // Unbinding twice is an error rather than a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field leaves the activity holding no references to its old views.
    target.etStationSerial = null;
    target.etLocalName = null;
    target.btConfirm = null;
    target.rivAlarmStationImage = null;
    target.llDvrSettings = null;
    target.etDvrAddrs = null;
    target.etDvrPort = null;
    target.etDvrUser = null;
    target.etDvrPassword = null;
    target.dvrSettingsText = null;

    // Listeners are removed before the view references are dropped, so the views stop calling back
    // into the cleared target.
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewProfileImage.setOnClickListener(null);
    viewProfileImage = null;
    viewDvrSettings.setOnClickListener(null);
    viewDvrSettings = null;
  }
}
