/*
 * Connects EditPasswordDialogFragment to its inflated layout. The constructor finds each required
 * view, casts it into the fragment's bound field, and attaches listeners that forward events to
 * the fragment's handlers. Each password field gets a TextWatcher whose afterTextChanged calls the
 * matching onAfter...Changed method, and the confirm button gets a click listener that calls
 * forgotPassword. The views and watchers are kept in fields so unbind can remove exactly the
 * listeners it added and clear the fragment's references; unbind may run once per binding.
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

public class EditPasswordDialogFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null target means the bindings were already released.
   */
  private EditPasswordDialogFragment target;

  /**
   * Each view is kept together with its watcher so unbind can detach that same watcher instance.
   */
  private View oldPasswordView;
  private TextWatcher oldPasswordTextWatcher;

  private View newPasswordView;
  private TextWatcher newPasswordTextWatcher;

  private View confirmationView;
  private TextWatcher confirmationTextWatcher;

  private View confirmButtonView;

  @UiThread
  public EditPasswordDialogFragment_ViewBinding(final EditPasswordDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an error naming the field and method when the layout lacks this
    // id; castView fails the same way if the view is not a RealTimeInputValidatorEditText.
    view = Utils.findRequiredView(source, R.id.et_old_password, "field 'etOldPassword' and method 'onAfterOldPasswordChanged'");
    target.etOldPassword = Utils.castView(view, R.id.et_old_password, "field 'etOldPassword'", RealTimeInputValidatorEditText.class);
    oldPasswordView = view;
    // Only afterTextChanged forwards to the fragment, matching the AFTER_TEXT_CHANGED callback
    // declared there; the other two methods do nothing.
    oldPasswordTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }
      @Override
      public void afterTextChanged(Editable s) {
        // The Editable is passed through castParam as the CharSequence the handler declares.
        target.onAfterOldPasswordChanged(Utils.castParam(s, "afterTextChanged", 0, "onAfterOldPasswordChanged", 0, CharSequence.class));
      }
    };
    ((TextView) view).addTextChangedListener(oldPasswordTextWatcher);
    view = Utils.findRequiredView(source, R.id.et_new_password, "field 'etNewPassword' and method 'onAfterNewPasswordChanged'");
    target.etNewPassword = Utils.castView(view, R.id.et_new_password, "field 'etNewPassword'", RealTimeInputValidatorEditText.class);
    newPasswordView = view;
    newPasswordTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }
      @Override
      public void afterTextChanged(Editable s) {
        target.onAfterNewPasswordChanged(Utils.castParam(s, "afterTextChanged", 0, "onAfterNewPasswordChanged", 0, CharSequence.class));
      }
    };
    ((TextView) view).addTextChangedListener(newPasswordTextWatcher);
    view = Utils.findRequiredView(source, R.id.et_new_password_confirmation, "field 'etNewPasswordConfirmation' and method 'onAfterPasswordConfirmationChanged'");
    target.etNewPasswordConfirmation = Utils.castView(view, R.id.et_new_password_confirmation, "field 'etNewPasswordConfirmation'", RealTimeInputValidatorEditText.class);
    confirmationView = view;
    confirmationTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }
      @Override
      public void afterTextChanged(Editable s) {
        target.onAfterPasswordConfirmationChanged(Utils.castParam(s, "afterTextChanged", 0, "onAfterPasswordConfirmationChanged", 0, CharSequence.class));
      }
    };
    ((TextView) view).addTextChangedListener(confirmationTextWatcher);
    view = Utils.findRequiredView(source, R.id.bt_confirm_change_password, "field 'btConfirm' and method 'forgotPassword'");
    target.btConfirm = Utils.castView(view, R.id.bt_confirm_change_password, "field 'btConfirm'", Button.class);
    confirmButtonView = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // handled, which helps keep a double tap from starting two password changes.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.forgotPassword();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditPasswordDialogFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields releases the views; the fragment must not use them after
    // unbind.
    target.etOldPassword = null;
    target.etNewPassword = null;
    target.etNewPasswordConfirmation = null;
    target.btConfirm = null;

    ((TextView) oldPasswordView).removeTextChangedListener(oldPasswordTextWatcher);
    oldPasswordTextWatcher = null;
    oldPasswordView = null;
    ((TextView) newPasswordView).removeTextChangedListener(newPasswordTextWatcher);
    newPasswordTextWatcher = null;
    newPasswordView = null;
    ((TextView) confirmationView).removeTextChangedListener(confirmationTextWatcher);
    confirmationTextWatcher = null;
    confirmationView = null;

    // Removing the click listener drops the anonymous listener's reference to the fragment.
    confirmButtonView.setOnClickListener(null);
    confirmButtonView = null;
  }
}
