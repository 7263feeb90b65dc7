/*
 * Full-screen dialog that completes a password reset: the user enters a verification code and a
 * new password twice, and confirm enables only when all three checks pass. Confirm shows a waiting
 * dialog and calls presenter.confirmPasswordReset. The outcome returns through an Observer on the
 * presenter: an Exception means failure, and any other value means success. newInstance must set
 * the presenter before the fragment is added, because onCreate and onCreateView use it without a
 * null check. The instance is retained, so the observer follows each view's lifetime, and the
 * screen is held in portrait while resumed.
 */
package br.com.brisaro.am.iot.cloud.mvp.signin;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.cloud.CustomErrorDialog;
import br.com.brisaro.am.iot.cloud.WaitDialog;
import br.com.brisaro.am.iot.cloud.utils.CognitoErrorMessages;
import br.com.brisaro.am.iot.utils.InputFilters;
import br.com.brisaro.am.iot.utils.InputValidator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amazonaws.services.cognitoidentityprovider.model.LimitExceededException;

import java.util.Observable;
import java.util.Observer;

import org.apache.commons.lang3.StringUtils;

public class ForgotPasswordDialogFragment extends DialogFragment {

  @BindView(R.id.bt_confirm_change_password)
  Button btConfirm;
  @BindView(R.id.et_new_password)
  EditText etNewPassword;
  @BindView(R.id.et_new_password_confirmation)
  EditText etNewPasswordConfirmation;
  @BindView(R.id.et_verification_code)
  EditText etVerificationCode;
  @BindView(R.id.tv_forgot_pass_message)
  TextView forgotMessage;

  private String userEmail;
  /**
   * Each holds its field's latest text with spaces removed. They start empty so the equals
   * comparisons in the watchers never meet null.
   */
  private String verificationCode = "";
  private String newPassword = "";
  private String newPasswordConfirmation = "";

  /**
   * Set only by the text watchers, and all start false, so confirm stays disabled until every
   * field has been edited into a valid state.
   */
  private boolean newPasswordValid = false;
  private boolean passwordsMatch = false;
  private boolean codeValid = false;
  private WaitDialog waitingDialog;
  private ForgotPasswordPresenter presenter;

  private Observer observer;

  private boolean isFormValid() {
    return codeValid
        && passwordsMatch
        && newPasswordValid;
  }

  /**
   * Does nothing, not even the loading dialog, when presenter is null. The result is not returned
   * here; it arrives later through the observer.
   */
  protected void changePassword() {

    Log.wtf("PasswordDialog"," null check connectionDialogsPresenter !!!");
    if (presenter != null) {
      showLoading(getString(R.string.cognitoChangePassLoading));

      Log.wtf("PasswordDialog"," connectInAlarmStation !!!");
      String newPasswordString = etNewPassword.getText().toString();
      String verificationCodeString = etVerificationCode.getText().toString();
      Log.d("ForgotPasswordDialogFra", "changePassword() called");

      presenter.confirmPasswordReset(newPasswordString, verificationCodeString);
    }
  }

  /**
   * Success path from the observer: hides the waiting dialog, shows a toast, then closes this
   * dialog.
   */
  public void onPasswordChangeSuccess() {
    Log.d("ForgotPasswordDialogFra", "proccessSuccess() called");
    hideLoading();
    Toast.makeText(getActivity(), getString(R.string.cognitoPassSuccessfullyChanged),
        Toast.LENGTH_SHORT).show();
    dismiss();
  }

  @OnClick(R.id.bt_confirm_change_password)
  public void forgotPassword() {
    changePassword();
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    // Anything that is not an Exception, including null, is treated as success.
    observer = new Observer() {
      @Override
      public void update(Observable observable, Object o) {
        if (o instanceof Exception) {
          Exception exception = (Exception) o;
          Log.e("ForgotPasswordDialogFra", "update: ", exception);
          onPasswordChangeError(exception);
        } else {
          Log.d("ForgotPasswordDialogFra", "update: MigrationSuccess");
          onPasswordChangeSuccess();

        }
      }
    };
    // Throws NullPointerException unless newInstance has set presenter before the fragment is
    // created.
    presenter.addObserver(observer);

  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Back closes the dialog directly, so it still works after showDialog makes the fragment
    // non-cancelable.
    return new Dialog(getActivity(), getTheme()) {
      @Override
      public void onBackPressed() {
        dismiss();
      }
    };
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    View view = inflater.inflate(R.layout.fragment_dialog_fullscreen_forgot_user_password, container, false);
    getDialog().getWindow().setBackgroundDrawableResource(R.drawable.bg_main);

    ButterKnife.bind(this, view);
    // A retained instance gets a new view without a new onCreate, so delivery is registered again.
    presenter.removeObserver(observer);
    presenter.addObserver(observer);
    setupToolbar(view);
    forgotMessage.setText(getString(R.string.cognitoForgotPasswordTitle));

    addTextWatchers(view);

    // Only the two password fields get length limits; the verification code field has none.
    InputFilters.addLengthLimitedFilters(etNewPassword);
    InputFilters.addLengthLimitedFilters(etNewPasswordConfirmation);

    return view;
  }

  @Override
  public void onDestroyView() {
    // With the dismiss message cleared, a retained dialog does not dismiss itself when its view is
    // torn down during a configuration change.
    if (getDialog() != null && getRetainInstance()) {
      getDialog().setDismissMessage(null);
    }
    // Detached here so no result is delivered while the fragment has no bound views; onCreateView
    // attaches it again.
    presenter.removeObserver(observer);

    super.onDestroyView();
  }

  @Override
  public void onPause() {
    super.onPause();
    // Restores free rotation on pause; together with onResume, the portrait lock holds only while
    // this dialog is in front.
    getActivity().setRequestedOrientation(
        ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
  }

  @Override
  public void onResume() {
    super.onResume();
    getActivity().setRequestedOrientation(
        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
  }

  @Override
  public void onStart() {
    super.onStart();
    Dialog dialog = getDialog();
    if (dialog != null) {
      dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      dialog.getWindow().setSoftInputMode(
          WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

      Window window = getDialog().getWindow();

      WindowManager.LayoutParams params = window.getAttributes();
      // FLAG_DIM_BEHIND is set but with dim amount 0, so the content behind is not darkened.
      params.dimAmount = 0.0f;
      params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
      window.setAttributes(params);
    }

  }

  /**
   * Reuses a fragment registered under "ForgotPasswordDialogFra" if the manager has one. In both
   * cases email and presenter are overwritten. Retaining the instance keeps the presenter
   * reference across configuration changes.
   */
  public static ForgotPasswordDialogFragment newInstance(ForgotPasswordPresenter presenter, String email,
      FragmentManager manager) {

    // Check to see if the dialog has already been created
    ForgotPasswordDialogFragment fragment = (ForgotPasswordDialogFragment) manager.findFragmentByTag(
        "ForgotPasswordDialogFra");
    // A fragment found by tag keeps its existing state and watchers; only email and presenter are
    // replaced.
    if (fragment == null) {
      fragment = new ForgotPasswordDialogFragment();
    }
    fragment.userEmail = email;
    fragment.presenter = presenter;
    fragment.setRetainInstance(true);
    return fragment;
  }

  private void addTextWatchers(View view) {
    etVerificationCode.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        // Remova espacos em branco no texto
        String newText = editable.toString().replaceAll(" ", "");

        // se o texto foi mudado
        if (!editable.toString().equals(newText)) {
          // setText runs afterTextChanged again, but the text now has no spaces, so the second
          // pass leaves it unchanged and the recursion stops. The cursor moves to the end because
          // setText resets it; for example, "12 34" becomes "1234" with the cursor at 4.
          etVerificationCode.setText(newText);
          etVerificationCode.setSelection(newText.length());
        }

        verificationCode = newText;

        // Only spaces were stripped, so a code made of tabs or line breaks still counts as blank.
        if (StringUtils.isNotBlank(verificationCode)) {
          codeValid = true;
        } else {
          codeValid = false;
          etVerificationCode.setError(getString(R.string.cognitoVerificationCodeEmptyFieldError));
        }

        btConfirm.setEnabled(isFormValid());
      }
    });

    etNewPassword.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        // Remova espacos em branco no texto
        String newText = editable.toString().replaceAll(" ", "");

        // se o texto foi mudado
        if (!editable.toString().equals(newText)) {
          etNewPassword.setText(newText);
          etNewPassword.setSelection(newText.length());
        }

        newPassword = newText;
        String errorMessage = InputValidator.validatePassword(newPassword);

        // Rechecked here so that editing the password after the confirmation updates the pair. For
        // example, password "abc12" against confirmation "abc1" gives false.
        passwordsMatch = newPassword.equals(newPasswordConfirmation);

        // Blank is tested before the validator. validatePassword returning null means valid; a
        // non-null result is shown as the field error.
        if (StringUtils.isBlank(newPassword)) {
          newPasswordValid = false;
          etNewPassword.setError(
              getResources().getString(R.string.cognitoNewPassEmptyFieldError));
        } else if (errorMessage == null) {
          newPasswordValid = true;
          etNewPassword.setError(null);
        } else {
          newPasswordValid = false;
          etNewPassword.setError(errorMessage);
        }

        // The mismatch error appears only once a confirmation has been typed, so filling in the
        // password first does not flag the empty second field.
        if (!passwordsMatch && StringUtils.isNotBlank(newPasswordConfirmation)) {
          etNewPasswordConfirmation.setError(getResources().getString(R.string.validator_password_does_not_match));
        } else if (passwordsMatch) {
          etNewPasswordConfirmation.setError(null);
        }

        btConfirm.setEnabled(isFormValid());
      }
    });

    etNewPasswordConfirmation.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        // Remova espacos em branco no texto
        String newText = editable.toString().replaceAll(" ", "");

        // se o texto foi mudado
        if (!editable.toString().equals(newText)) {
          etNewPasswordConfirmation.setText(newText);
          etNewPasswordConfirmation.setSelection(newText.length());
        }

        newPasswordConfirmation = newText;

        // The mismatch error is set on every keystroke while the texts differ, so typing "ab"
        // toward "abc1" shows it right away.
        if (newPassword.equals(newPasswordConfirmation)) {
          passwordsMatch = newPasswordConfirmation.equals(newPassword);
        } else {
          passwordsMatch = false;
          etNewPasswordConfirmation.setError(getResources().getString(R.string.validator_password_does_not_match));
        }

        btConfirm.setEnabled(isFormValid());
      }
    });
  }

  /**
   * Hides loading, then shows a CustomErrorDialog whose text comes from CognitoErrorMessages,
   * falling back to the generic change-failure string. Failures while showing it are only logged.
   */
  public void onPasswordChangeError(Exception exception) {
    String msg;
    Log.d("ForgotPasswordDialogFra", "proccessException() called with: exception = [" + exception + "]");
    hideLoading();
    try {

      msg = CognitoErrorMessages.getErrorMessage(getContext(), exception, getString(R.string.cognitoFailedOnChangePassword));
      // On LimitExceededException, confirming the error also closes this dialog. Other errors give
      // a cancelable dialog and leave this one open for a retry.
      if (exception instanceof LimitExceededException) {
        CustomErrorDialog customErrorDialog = CustomErrorDialog.newInstance(getActivity().getSupportFragmentManager(), msg,
            new CustomErrorDialog.ErrorDialogListener() {
              @Override
              public void onConfirm() {
                dismiss();
              }
            });
        customErrorDialog.setStyle(STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);

        customErrorDialog.showDialog(getActivity().getSupportFragmentManager());
      } else {
        CustomErrorDialog customErrorDialog = CustomErrorDialog.newInstance(getActivity().getSupportFragmentManager(), msg);
        customErrorDialog.setCancelable(true);
        customErrorDialog.setStyle(STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
        customErrorDialog.showDialog(getActivity().getSupportFragmentManager());
      }
    } catch (Exception e) {
      Log.e("ForgotPasswordDialogFra", "onShowError: ", e);
    }
  }

  private void setupToolbar(View view) {
    Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
    toolbar.setTitleTextColor(Color.BLACK);
    toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_48dp);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dismiss();
      }
    });
    toolbar.setTitle(getString(R.string.forgotPasswordDialogToolbarTitle));
  }

  public void showLoading(String text) {
    try {
      // Kept in the field so hideLoading dismisses the same instance; if newInstance returns null,
      // nothing is shown.
      waitingDialog = WaitDialog.newInstance(text, getActivity().getSupportFragmentManager(), true);
      if (waitingDialog != null) {
        waitingDialog.setStyle(STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
        waitingDialog.showDialog(getActivity().getSupportFragmentManager());
        // Ten-second timeout that dismisses the waiting dialog even if no result ever arrives.
        dismissWaitingDialogAfter(10000, waitingDialog);
      } else {
        Log.d("ForgotPasswordDialogFra", "showLoading()  [waitingDialog == null]");
      }
    } catch (Exception e) {
      Log.e("ForgotPasswordDialogFra", "showLoading: ", e);
    }
  }

  public void dismissWaitingDialogAfter(long delay, final WaitDialog waitingDialog) {
    // A no-argument Handler posts to the calling thread's looper. dismissAllowingStateLoss lets it
    // run even after the activity has saved its state.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        waitingDialog.dismissAllowingStateLoss();
      }
    }, delay);
  }

  public void hideLoading() {
    try {
      // When the field is null, falls back to any fragment registered under "waiting_fragment" in
      // the activity's manager.
      if (waitingDialog == null) {
        waitingDialog = (WaitDialog) getActivity().getSupportFragmentManager()
            .findFragmentByTag("waiting_fragment");
      }

      if (waitingDialog != null) {
        waitingDialog.dismissAllowingStateLoss();
        Log.d("ForgotPasswordDialogFra", "hideLoading() called waitingDialog not added");
      }
    } catch (Exception e) {
      Log.e("ForgotPasswordDialogFra", "hideLoading: ", e);
    }
  }

  /**
   * Adds the fragment under the tag that newInstance looks up, so a later newInstance call reuses
   * it. An already added fragment is not added twice, and setCancelable(false) is applied in both
   * cases.
   */
  public void showDialog(FragmentManager fm) {
    if (!isAdded()) {
      Log.d("ForgotPasswordDialogFra", "show() called with: fm = [ !isAdded() ]");
      try {
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(this, "ForgotPasswordDialogFra");
        ft.commitAllowingStateLoss();
      } catch (Exception e) {
        Log.e("ForgotPasswordDialogFra", "show: ", e);
      }
    } else {
      Log.d("ForgotPasswordDialogFra", "show() called with: fm = [ isAdded() ]");
    }

    setCancelable(false);
  }
}
