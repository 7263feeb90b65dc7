/*
 * Shows a full-screen dialog where the user types the current password, a new one and its
 * confirmation, then asks the shared EditUserPresenter to change the password. The three fields
 * get length filters and a PasswordFormPresenter text watcher, and the PasswordFormView callbacks
 * onValid and onInvalid enable or disable the confirm button. Pressing confirm shows a waiting
 * dialog, reads the current and new passwords, and passes them to the presenter with a callback.
 * That callback hides the waiting dialog, then either shows a success toast and dismisses, or maps
 * the Cognito exception to an error dialog. The presenter must be supplied through newInstance,
 * because the fragment is retained rather than rebuilt from arguments, and the views exist only
 * after onCreateView binds them.
 */
package br.com.brisaro.am.iot.cloud.mvp.edituser;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.cloud.CustomErrorDialog;
import br.com.brisaro.am.iot.cloud.WaitDialog;
import br.com.brisaro.am.iot.cloud.utils.CognitoErrorMessages;
import br.com.brisaro.am.iot.edittext.RealTimeInputValidatorEditText;
import br.com.brisaro.am.iot.k.a.PasswordFormView;
import br.com.brisaro.am.iot.k.c.PasswordFormPresenter;
import br.com.brisaro.am.iot.utils.InputFilters;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.amazonaws.services.cognitoidentityprovider.model.InvalidParameterException;
import com.amazonaws.services.cognitoidentityprovider.model.LimitExceededException;
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException;

public class EditPasswordDialogFragment extends DialogFragment implements PasswordFormView {

    @BindView(R.id.bt_confirm_change_password)
    Button btConfirm;

    @BindView(R.id.et_new_password)
    RealTimeInputValidatorEditText etNewPassword;

    @BindView(R.id.et_old_password)
    RealTimeInputValidatorEditText etOldPassword;

    @BindView(R.id.et_new_password_confirmation)
    RealTimeInputValidatorEditText etNewPasswordConfirmation;

    /**
     * Last waiting dialog created by showLoading; hideLoading falls back to a fragment-manager
     * lookup when this is null.
     */
    private WaitDialog waitingDialog;
    /**
     * Set only by newInstance; when it is null the confirm click returns at once, so an instance
     * created any other way cannot submit.
     */
    private EditUserPresenter presenter;

    /**
     * Only installs the length-limiting input filters on all three fields; it is called after
     * binding, so the fields are non-null.
     */
    private void resetInputStates() {
        InputFilters.addLengthLimitedFilters(etOldPassword);
        InputFilters.addLengthLimitedFilters(etNewPassword);
        InputFilters.addLengthLimitedFilters(etNewPasswordConfirmation);
    }

    /**
     * A single PasswordFormPresenter instance watches all three fields and is given this fragment
     * as its PasswordFormView, which exposes the fields through the get...Field methods and the
     * onValid and onInvalid callbacks.
     */
    private void addTextWatchers() {
        PasswordFormPresenter passwordFormPresenter = new PasswordFormPresenter(this);
        etOldPassword.addTextChangedListener(passwordFormPresenter);
        etNewPassword.addTextChangedListener(passwordFormPresenter);
        etNewPasswordConfirmation.addTextChangedListener(passwordFormPresenter);


    }

    /**
     * Reads only the current and new passwords; the confirmation field is not read here.
     */
    private void changePassword() {
        String currentPass = getCurrentPasswordField().getText().toString();
        String newPass = getPasswordField().getText().toString();
        EditUserCallback callback = new EditUserCallback() {
            @Override
            public void onFailure(Exception e) {
                Log.d(LOG_TAG, "onFailure() called with: exception = [" + e + "]");
                // The waiting dialog is hidden before any error dialog is shown, so the two never
                // stack.
                hideLoading();
                // Starts from the Cognito-specific message, with the generic change-password
                // failure string passed in as the default.
                String message = CognitoErrorMessages.getErrorMessage(getContext(), e, getString(R.string.cognitoFailedOnChangePassword));
                try {

                    // For LimitExceededException, confirming the error dialog also dismisses this
                    // password dialog, which ends the flow.
                    if (e instanceof LimitExceededException) {
                        CustomErrorDialog errorDialog = CustomErrorDialog.newInstance(getActivity().getSupportFragmentManager(), message, new CustomErrorDialog.ErrorDialogListener() {
                            @Override
                            public void onConfirm() {
                                dismiss();
                            }
                        });
                        errorDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
                        errorDialog.showDialog(getActivity().getSupportFragmentManager());
                    } else {
                        // Both NotAuthorizedException and InvalidParameterException replace the
                        // mapped message with the incorrect-password text; this dialog stays open
                        // so the user can retry.
                        if (e instanceof NotAuthorizedException || e instanceof InvalidParameterException) {
                            message = getString(R.string.cognitoIncorrectPasswordOnChangingPassword);
                        }
                        CustomErrorDialog errorDialog = CustomErrorDialog.newInstance(getActivity().getSupportFragmentManager(), message);
                        errorDialog.setCancelable(true);

                        errorDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
                        errorDialog.showDialog(getActivity().getSupportFragmentManager());

                    }


                } catch (Exception e2) {
                    // Showing the dialog can throw, for example when the fragment has detached and
                    // getActivity() returns null; the error is only logged.
                    Log.e(LOG_TAG, "onShowError: ", e2);
                }
            }

            @Override
            public void onSuccess() {
                Log.d(LOG_TAG, "onSuccess() called");
                hideLoading();
                Toast.makeText(getActivity(), getString(R.string.cognitoPassSuccessfullyChanged), Toast.LENGTH_SHORT).show();
                // Success closes the dialog after the short toast has been queued.
                dismiss();
            }
        };
        // The outcome is reported only through the callback above.
        presenter.changeUserPassword(currentPass, newPass, callback);
    }

    /**
     * Stores the presenter directly on the instance and retains the fragment across configuration
     * changes, so the reference survives rotation without being put in a Bundle.
     */
    public static EditPasswordDialogFragment newInstance(EditUserPresenter presenter) {
        EditPasswordDialogFragment fragment = new EditPasswordDialogFragment();
        fragment.presenter = presenter;
        fragment.setRetainInstance(true);
        return fragment;
    }

    /**
     * Click handler for the confirm button. It returns when no presenter was supplied; otherwise
     * it shows the waiting dialog before starting the change.
     */
    @OnClick(R.id.bt_confirm_change_password)
    public void forgotPassword() {
        if (presenter == null) {
            return;
        }
        showLoading(getString(R.string.cognitoChangePassLoading));
        changePassword();
    }

    @Override
    public void onValid() {
        btConfirm.setEnabled(true);
    }

    @Override
    public void onInvalid() {
        btConfirm.setEnabled(false);
    }

    @OnTextChanged(value = R.id.et_new_password, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onAfterNewPasswordChanged(CharSequence text) {
        // Flags that the user has typed in this field; the two handlers below do the same for
        // their own fields.
        etNewPassword.setAnyCharTyped(true);
    }

    @OnTextChanged(value = R.id.et_old_password, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onAfterOldPasswordChanged(CharSequence text) {
        etOldPassword.setAnyCharTyped(true);
    }

    @OnTextChanged(value = R.id.et_new_password_confirmation, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onAfterPasswordConfirmationChanged(CharSequence text) {
        etNewPasswordConfirmation.setAnyCharTyped(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate so it is already in place when onCreateDialog builds the
        // dialog with getTheme().
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back press dismisses directly, because show() makes the dialog non-cancelable and the
        // default back handling would then do nothing.
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                dismiss();
            }
        };
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // addTextWatchers and resetInputStates use the bound fields, so ButterKnife.bind must run
        // before them.
        View view = inflater.inflate(R.layout.fragment_dialog_fullscreen_change_user_password, container, false);
        ButterKnife.bind(this, view);
        setupToolbar(view);
        addTextWatchers();
        resetInputStates();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Keep a retained dialog from being dismissed when its view is destroyed
        if ((getDialog() != null) && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Restores sensor-driven rotation on pause; onResume locks the activity to portrait while
        // this dialog is in front.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    @Override
    public void onResume() {
        super.onResume();
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.bg_main);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Stretches the dialog window to the full screen and resizes it when the keyboard
            // opens, so the fields stay reachable.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // The dim flag stays set but with an amount of 0, so nothing behind the window is
            // darkened.
            lp.dimAmount = 0;
            lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(lp);
        }
    }

    @Override
    public RealTimeInputValidatorEditText getConfirmPasswordField() {
        return etNewPasswordConfirmation;
    }

    @Override
    public RealTimeInputValidatorEditText getPasswordField() {
        return etNewPassword;
    }

    @Override
    public RealTimeInputValidatorEditText getCurrentPasswordField() {
        return etOldPassword;
    }

    /**
     * The navigation arrow dismisses the dialog, the same as a back press.
     */
    private void setupToolbar(final View view) {

        Toolbar toolbar = view.findViewById(R.id.toolbar);

        toolbar.setTitleTextColor(Color.BLACK);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditPasswordDialogFragment.this.dismiss();
            }
        });
        toolbar.setTitle(getString(R.string.edit_password_title));
    }


    public void showLoading(String message) {
        // Show a waiting dialog that is dismissed automatically after a timeout
        try {

            waitingDialog = WaitDialog.newInstance(message, getActivity().getSupportFragmentManager(), true);
            if (waitingDialog != null) {
                waitingDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
                waitingDialog.showDialog(getActivity().getSupportFragmentManager());
                // Auto-dismisses after 10000 ms (10 seconds) even if no callback arrives; this
                // delayed dismiss is still posted when hideLoading has already closed the dialog.
                dismissDelayed(10000, waitingDialog);
            } else {
                Log.d(LOG_TAG, "showLoading()  [waitingDialog == null]");
            }
        } catch (Exception e) {

            Log.e(LOG_TAG, "showLoading: ", e);
        }
    }

    /**
     * Posts to a Handler bound to the calling thread's Looper, so it must be called from a thread
     * that has one, such as the main thread; dismissAllowingStateLoss lets it run after the
     * activity has saved its state.
     */
    public void dismissDelayed(long delay, final WaitDialog dialog) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                dialog.dismissAllowingStateLoss();

            }
        }, delay);
    }


    /**
     * Uses the stored dialog, or looks one up by the tag "waiting_fragment" when none is stored;
     * exceptions, for example from a detached fragment, are logged rather than thrown.
     */
    public void hideLoading() {

        try {
            if (waitingDialog == null) {
                waitingDialog = (WaitDialog) getActivity().getSupportFragmentManager().findFragmentByTag("waiting_fragment");
            }

            if (waitingDialog != null) {

                waitingDialog.dismissAllowingStateLoss();

                Log.d(LOG_TAG, "hideLoading() called waitingDialog not added");
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "hideLoading: ", e);
        }

    }

    /**
     * Adds the fragment under LOG_TAG with commitAllowingStateLoss, so showing it after state save
     * does not throw; an instance that is already added is left as it is. In both cases the dialog
     * is then made non-cancelable, so touching outside it does not close it.
     */
    public void show(FragmentManager fm) {


        if (!this.isAdded()) {

            Log.d(LOG_TAG, "show() called with: fm = [ !isAdded() ]");

            try {
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.add(this, LOG_TAG);
                fragmentTransaction.commitAllowingStateLoss();
            } catch (Exception e) {
                Log.e(LOG_TAG, "show: ", e);
            }
        } else {
            Log.d(LOG_TAG, "show() called with: fm = [ isAdded() ]");
        }
        this.setCancelable(false);
    }

    /**
     * Also used as the fragment tag in show().
     */
    private static final String LOG_TAG = "ForgotPasswordDialogFra";
}
