/*
 * Validates a change-password form with current, new and confirmation fields, rerunning every
 * check on each key press or text change. validate evaluates all three checks before combining
 * them, so every field's error text is refreshed on each pass. It calls onValid only when all
 * three pass. Error strings come from the view's getActivity().
 */
package br.com.brisaro.am.iot.k.c;

import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.k.a.PasswordFormView;
import br.com.brisaro.am.iot.utils.InputValidator;

public class PasswordFormPresenter extends FormPresenter {

    private PasswordFormView formView;

    public PasswordFormPresenter(PasswordFormView formView) {
        this.formView = formView;

        attachListeners();
    }

    /**
     * A rule violation always counts as invalid, but its message is shown only once the
     * new-password field reports typing.
     */
    private boolean validateNewPassword() {
        String error = InputValidator.getPasswordError(formView.getPasswordField().getText().toString());

        if (error == null) {
            formView.getPasswordField().setError(null);
            return true;
        } else {
            if (formView.getPasswordField().isAnyCharTyped()) formView.getPasswordField().setError(error);
            return false;
        }
    }

    /**
     * Compares the raw texts exactly, so trailing spaces count and two empty fields match; a
     * mismatch shows its error even before anything is typed.
     */
    private boolean validatePasswordMatch() {
        if (formView.getPasswordField().getText().toString().equals(formView.getConfirmPasswordField().getText().toString())) {
            formView.getConfirmPasswordField().setError(null);
            return true;
        } else {
            formView.getConfirmPasswordField().setError(formView.getActivity().getString(R.string.validator_password_does_not_match));
            return false;
        }
    }

    private boolean validateCurrentPassword() {
        String currentPass = formView.getCurrentPasswordField().getText().toString();
        boolean isFilled = !currentPass.isEmpty();

        // An untouched current-password field fails without showing an error, which keeps the form
        // invalid.
        if (!formView.getCurrentPasswordField().isAnyCharTyped()) return false;

        // No trimming is done, so spaces alone count as filled; only an empty value after typing
        // gets the empty-field error.
        if (!isFilled) {
            formView.getCurrentPasswordField().setError(formView.getActivity().getString(R.string.cognitoCurrentPassEmptyFieldError));
            return false;
        }
        formView.getCurrentPasswordField().setError(null);
        return true;
    }

    public void attachListeners() {
        formView.getCurrentPasswordField().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                validate();
                return false;
            }
        });
        formView.getPasswordField().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                validate();
                return false;
            }
        });
        formView.getConfirmPasswordField().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                validate();
                return false;
            }
        });
    }

    @Override
    public void afterTextChanged(Editable s) {
        validate();
    }

    public void validate() {
        // The results are stored before they are combined, so a failing check does not skip the
        // later ones, as a chained && would.
        boolean isCurrentValid = validateCurrentPassword();
        boolean isNewValid = validateNewPassword();
        boolean doPasswordMatch = validatePasswordMatch();

        if (isCurrentValid && isNewValid && doPasswordMatch) {
            formView.onValid();
        } else {
            formView.onInvalid();
        }
    }
}
