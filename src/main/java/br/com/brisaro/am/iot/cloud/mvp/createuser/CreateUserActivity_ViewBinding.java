/*
 * Binds the views of CreateUserActivity: it finds each required view by id, stores it in the
 * activity's fields and attaches debounced click listeners that call onCreateUserClicked,
 * showEraseEmailDialog and selectImageForUser. The clickable views are also kept here, so unbind
 * can detach their listeners and clear the activity's fields.
 */
package br.com.brisaro.am.iot.cloud.mvp.createuser;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import br.com.brisaro.am.iot.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;

public class CreateUserActivity_ViewBinding implements Unbinder {
  private CreateUserActivity target;

  private View confirmButtonView;
  private View eraseEmailView;
  private View selectImageView;

  @UiThread
  public CreateUserActivity_ViewBinding(final CreateUserActivity target, View source) {
    this.target = target;

    View view;
    target.etUserName = Utils.findRequiredViewAsType(source, R.id.et_user_name, "field 'etUserName'", EditText.class);
    target.etUserEmail = Utils.findRequiredViewAsType(source, R.id.et_user_email, "field 'etUserEmail'", EditText.class);
    target.etUserEmailConfirmation = Utils.findRequiredViewAsType(source, R.id.et_create_user_email_confirmation, "field 'etUserEmailConfirmation'", EditText.class);
    target.etUserPassword = Utils.findRequiredViewAsType(source, R.id.et_user_password, "field 'etUserPassword'", EditText.class);
    target.etUserPasswordConfirmation = Utils.findRequiredViewAsType(source, R.id.et_user_password_confirmation, "field 'etUserPasswordConfirmation'", EditText.class);
    // One lookup serves both the btConfirm field and its click handler; the erase-email view is
    // handled the same way.
    view = Utils.findRequiredView(source, R.id.bt_user_confirm, "field 'btConfirm' and method 'onCreateUserClicked'");
    target.btConfirm = Utils.castView(view, R.id.bt_user_confirm, "field 'btConfirm'", Button.class);
    confirmButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCreateUserClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_erase_email, "field 'ivEraseEmail' and method 'showEraseEmailDialog'");
    target.ivEraseEmail = Utils.castView(view, R.id.iv_erase_email, "field 'ivEraseEmail'", ImageView.class);
    eraseEmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showEraseEmailDialog();
      }
    });
    target.rivProfileImage = Utils.findRequiredViewAsType(source, R.id.riv_profile_image, "field 'rivProfileImage'", RoundedImageView.class);
    // Only a listener is attached here, since the activity has no field for this layout.
    view = Utils.findRequiredView(source, R.id.rl_new_edit_user_image, "method 'selectImageForUser'");
    selectImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectImageForUser();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateUserActivity target = this.target;
    // A second unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etUserName = null;
    target.etUserEmail = null;
    target.etUserEmailConfirmation = null;
    target.etUserPassword = null;
    target.etUserPasswordConfirmation = null;
    target.btConfirm = null;
    target.ivEraseEmail = null;
    target.rivProfileImage = null;

    // Listeners are removed so the views no longer hold references back to the activity.
    confirmButtonView.setOnClickListener(null);
    confirmButtonView = null;
    eraseEmailView.setOnClickListener(null);
    eraseEmailView = null;
    selectImageView.setOnClickListener(null);
    selectImageView = null;
  }
}
