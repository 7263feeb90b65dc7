/*
 * Binds the edit-user screen's views to fields of an EditUserActivity and routes their events to
 * its methods. The constructor looks up each required view in the source, casts it to the field's
 * type, and wires listeners. The name field gets a text watcher. The confirm button, the
 * edit-password text and the image area get debounced click listeners. unbind reverses all of this
 * and may run only once.
 */
package br.com.brisaro.am.iot.cloud.mvp.edituser;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.edittext.RealTimeInputValidatorEditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;

public class EditUserActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the binding as already cleared.
   */
  private EditUserActivity target;

  /**
   * These views are kept only so unbind can detach the listeners that were added to them.
   */
  private View viewUserName;

  private TextWatcher userNameTextWatcher;

  private View viewConfirm;

  private View viewEditPassword;

  private View viewUserImage;

  @UiThread
  public EditUserActivity_ViewBinding(final EditUserActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.et_edit_user_name, "field 'etUserName' and method 'onUserNameChanged'");
    target.etUserName = Utils.castView(view, R.id.et_edit_user_name, "field 'etUserName'", RealTimeInputValidatorEditText.class);
    viewUserName = view;
    // Only afterTextChanged forwards to the activity, handing it the field's full text after each
    // edit.
    userNameTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.onUserNameChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(userNameTextWatcher);
    target.etUserEmail = Utils.findRequiredViewAsType(source, R.id.et_edit_user_email, "field 'etUserEmail'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_user_confirm, "field 'btConfirm' and method 'onEditUserClicked'");
    target.btConfirm = Utils.castView(view, R.id.bt_user_confirm, "field 'btConfirm'", Button.class);
    viewConfirm = view;
    // The debouncing listener drops rapid repeat taps, so onEditUserClicked is not run twice for a
    // double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditUserClicked();
      }
    });
    target.rivProfileImage = Utils.findRequiredViewAsType(source, R.id.riv_profile_image, "field 'rivProfileImage'", RoundedImageView.class);
    // This view is not stored on the activity; only its click handler is bound.
    view = Utils.findRequiredView(source, R.id.tv_edit_password, "method 'openEditPassDialogScreeen'");
    viewEditPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openEditPassDialogScreeen();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_new_edit_user_image, "method 'selectImageForUser'");
    viewUserImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectImageForUser();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditUserActivity target = this.target;
    // A second unbind call throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared first. Then each listener is removed from its stored view and the
    // reference dropped. The listeners capture the activity, so this leaves the views no path back
    // to it.
    target.etUserName = null;
    target.etUserEmail = null;
    target.btConfirm = null;
    target.rivProfileImage = null;

    ((TextView) viewUserName).removeTextChangedListener(userNameTextWatcher);
    userNameTextWatcher = null;
    viewUserName = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewEditPassword.setOnClickListener(null);
    viewEditPassword = null;
    viewUserImage.setOnClickListener(null);
    viewUserImage = null;
  }
}
