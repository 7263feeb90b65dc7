/*
 * Asks for an email address, validates it as it is typed, and on confirm hands the last valid
 * value to a callback, but only while there is an internet connection. The callback, the email
 * field and the pending email are static, so every instance shares them; newInstance seeds the
 * pending email and the callback before the view exists. updateEmail is the single place that
 * moves a valid address into pendingEmail and enables the confirm button. It is called from the
 * text watcher, the key listener and the prefill step.
 */
package br.com.brisaro.am.iot.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.cloud.mvp.signin.SignInPresenter;
import br.com.brisaro.am.iot.utils.ConnectionHelper;
import br.com.brisaro.am.iot.utils.InputFilters;
import br.com.brisaro.am.iot.utils.StringValidator;

import org.apache.commons.lang3.StringUtils;

public class ResetPasswordDialog extends DialogFragment {

    private final static String TAG = ResetPasswordDialog.class.getCanonicalName();
    private static EmailConfirmListener emailListener;
    private static EditText emailInput;
    private static String pendingEmail = "";
    Button confirmButton;
    private SignInPresenter signInPresenter;

    /**
     * The condition compares a class literal with null, which is always true, so the returned
     * filter is always the anonymous one. It passes input through unchanged and re-applies the
     * field's current error.
     */
    private InputFilter createEmailFilter() {
        return (Spanned.class != null) ? new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                ResetPasswordDialog.emailInput.setError(ResetPasswordDialog.emailInput.getError());
                return source;
            }
        } : null;
    }

    private void updateEmail(String email) {
        // StringValidator returns null for an acceptable address and an error message otherwise.
        // An invalid edit disables confirm but leaves pendingEmail at the last valid value rather
        // than clearing it.
        String msg = StringValidator.validateEmail(email);
        if (msg == null) {
            pendingEmail = email;
            confirmButton.setEnabled(true);
            emailInput.setError(null);
        } else {
            confirmButton.setEnabled(false);
            emailInput.setError(msg);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.reset_user_password, container, false);

        confirmButton = v.findViewById(R.id.bt_confirm_email_confirmation);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, confirm just dismisses. When offline, a message is shown and the
                // dialog still closes.
                if (emailListener != null) {
                    if (ConnectionHelper.isInternetConnected()) {
                        emailListener.onEmailConfirmed(pendingEmail);
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.generic_not_internet_connection), Toast.LENGTH_LONG).show();
                    }
                }
                try {
                    dismiss();
                } catch (Exception e) {
                    Log.e(TAG, "onClick: ", e);
                }
            }
        });
        // Starts disabled; the prefill below or the first valid edit enables it, so confirm is
        // only reachable after an address has passed validation.
        confirmButton.setEnabled(false);

        v.findViewById(R.id.bt_cancel_email_confirmation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dismiss();
                } catch (Exception e) {
                    Log.e(TAG, "onClick: ", e);
                }
            }
        });

        emailInput = v.findViewById(R.id.et_user_email_confirmation);

        emailInput.requestFocus();
        // Asks the window to show the soft keyboard along with the focused field.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // A blank pending email skips the prefill. Otherwise the field is filled and the cursor
        // placed at the end. updateEmail is then called directly, because the text watcher is
        // attached only afterwards and does not see this setText.
        if (StringUtils.isNotBlank(pendingEmail)) {
            emailInput.setText(pendingEmail);
            emailInput.setSelection(emailInput.getText().length());
            updateEmail(pendingEmail);
        }
        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String email = s.toString();
                updateEmail(email);
            }
        });
        // Android applies these filters in array order on each edit, and the length filter caps
        // the field at 128 characters.
        emailInput.setFilters(new InputFilter[]{createEmailFilter(), InputFilters.createValidatorFilter(), new InputFilter.LengthFilter(128), InputFilters.createNoWhitespaceFilter()});
        emailInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Revalidates on every key event; returning false leaves the event to normal
                // handling, so the key still edits the text.
                updateEmail(emailInput.getText().toString());
                return false;
            }
        });

        return v;
    }

    @Override
    public void onDestroyView() {
        if ((getDialog() != null) && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        // The static field is cleared only when it points at this view's field, so destroying an
        // older view does not null a field held by a newer instance.
        if (getView() != null && emailInput == getView().findViewById(R.id.et_user_email_confirmation)) {
            emailInput = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Dropping the static callback here means a later instance must receive its own through
        // newInstance.
        ResetPasswordDialog.emailListener = null;
        super.onDestroy();
    }

    public static ResetPasswordDialog newInstance(SignInPresenter signInPresenter, String email, EmailConfirmListener emailListener) {
        Log.d(TAG, "newInstance() called with: email = [" + email + "]");
        // Null, empty or whitespace-only input becomes an empty pending email, so onCreateView
        // does no prefill.
        if (StringUtils.isNotBlank(email)) {
            pendingEmail = email;
        } else {
            pendingEmail = "";
        }
        ResetPasswordDialog resetPasswordDialog = new ResetPasswordDialog();
        resetPasswordDialog.signInPresenter = signInPresenter;
        ResetPasswordDialog.emailListener = emailListener;
        resetPasswordDialog.setRetainInstance(true);
        return resetPasswordDialog;
    }

    public interface EmailConfirmListener {

        void onEmailConfirmed(String email);
    }
}
