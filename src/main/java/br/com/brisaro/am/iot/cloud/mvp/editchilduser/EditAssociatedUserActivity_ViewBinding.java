/*
 * Connects EditAssociatedUserActivity's annotated fields to the views under a given root and
 * routes confirm-button clicks to submitEditUserCommand. ButterKnife.bind locates this class from
 * the activity's class name plus "_ViewBinding". unbind reverses every assignment and may run only
 * once.
 */
package br.com.brisaro.am.iot.cloud.mvp.editchilduser;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.com.brisaro.am.iot.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class EditAssociatedUserActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private EditAssociatedUserActivity target;

  /**
   * Kept only so unbind can remove the click listener it installed.
   */
  private View confirmButtonView;

  @UiThread
  public EditAssociatedUserActivity_ViewBinding(final EditAssociatedUserActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is missing or has another type, and the quoted text
    // names the field in that error.
    target.etAssociatedUserName = Utils.findRequiredViewAsType(source, R.id.et_am_edit_child_user_name, "field 'etAssociatedUserName'", TextView.class);
    target.etAssociatedUserPass = Utils.findRequiredViewAsType(source, R.id.et_am_edit_child_user_pass, "field 'etAssociatedUserPass'", EditText.class);
    target.tvAssociatedUserName = Utils.findRequiredViewAsType(source, R.id.tv_am_edit_child_user_name, "field 'tvAssociatedUserName'", TextView.class);
    target.tvAssociatedUserPass = Utils.findRequiredViewAsType(source, R.id.tv_am_edit_child_user_pass, "field 'tvAssociatedUserPass'", TextView.class);
    target.switchPermArm = Utils.findRequiredViewAsType(source, R.id.sw_am_edit_cloud_perm_arm, "field 'switchPermArm'", SwitchCompat.class);
    target.switchPermDisarm = Utils.findRequiredViewAsType(source, R.id.sw_am_edit_cloud_perm_desarm, "field 'switchPermDisarm'", SwitchCompat.class);
    target.switchPermInhibit = Utils.findRequiredViewAsType(source, R.id.sw_am_edit_cloud_perm_inhibit, "field 'switchPermInhibit'", SwitchCompat.class);
    target.switchPermNotify = Utils.findRequiredViewAsType(source, R.id.sw_am_edit_cloud_perm_notify, "field 'switchPermNotify'", SwitchCompat.class);
    target.switchPermPgmOn = Utils.findRequiredViewAsType(source, R.id.sw_am_edit_cloud_perm_pgm, "field 'switchPermPgmOn'", SwitchCompat.class);
    target.switchPermConnect = Utils.findRequiredViewAsType(source, R.id.sw_am_edit_cloud_perm_connect, "field 'switchPermConnect'", SwitchCompat.class);
    target.switchPermPgmOff = Utils.findRequiredViewAsType(source, R.id.sw_am_edit_cloud_perm_desl_pgm, "field 'switchPermPgmOff'", SwitchCompat.class);
    target.permissionLayout = Utils.findRequiredViewAsType(source, R.id.cl_am_permission_layout, "field 'permissionLayout'", ConstraintLayout.class);
    target.nameLayout = Utils.findRequiredViewAsType(source, R.id.cl_am_edit_child_user_name, "field 'nameLayout'", ConstraintLayout.class);
    // The button is looked up once, with a description naming both its field and its click method,
    // then cast for the field.
    view = Utils.findRequiredView(source, R.id.bt_am_edit_child_user_confirm, "field 'buttonConfirmChildEdit' and method 'submitEditUserCommand'");
    target.buttonConfirmChildEdit = Utils.castView(view, R.id.bt_am_edit_child_user_confirm, "field 'buttonConfirmChildEdit'", Button.class);
    confirmButtonView = view;
    // DebouncingOnClickListener filters rapid repeat clicks, so one tap sends at most one update
    // request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.submitEditUserCommand();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditAssociatedUserActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the activity drop its view references once it is unbound.
    target.etAssociatedUserName = null;
    target.etAssociatedUserPass = null;
    target.tvAssociatedUserName = null;
    target.tvAssociatedUserPass = null;
    target.switchPermArm = null;
    target.switchPermDisarm = null;
    target.switchPermInhibit = null;
    target.switchPermNotify = null;
    target.switchPermPgmOn = null;
    target.switchPermConnect = null;
    target.switchPermPgmOff = null;
    target.permissionLayout = null;
    target.nameLayout = null;
    target.buttonConfirmChildEdit = null;

    // Removes the click listener so the released button no longer calls into the activity.
    confirmButtonView.setOnClickListener(null);
    confirmButtonView = null;
  }
}
