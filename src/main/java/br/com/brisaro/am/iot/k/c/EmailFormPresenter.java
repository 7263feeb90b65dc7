/*
 * Validates an email plus password form as the user presses keys or edits text, reporting the
 * outcome through the view's onValid or onInvalid. Both key listeners and afterTextChanged lead
 * into validate. validate checks the email format via InputValidator, requires a non-blank
 * password and refreshes each field's error text.
 */
package br.com.brisaro.am.iot.k.c;

import android.content.Context;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.k.a.EmailFormView;
import br.com.brisaro.am.iot.utils.InputValidator;

public class EmailFormPresenter extends FormPresenter {

    EmailFormView formView;

    /**
     * Listeners are attached during construction, so the view's fields must already exist when the
     * presenter is built.
     */
    public EmailFormPresenter(EmailFormView formView) {
        this.formView = formView;
        attachListeners();
    }

    /**
     * Writes the validator's message onto the email field on every pass; a null message clears any
     * shown error and counts as valid.
     */
    private boolean validateEmail() {
        String error = InputValidator.getEmailError(formView.getEmailField().getText().toString());
        formView.getEmailField().setError(error);
        if (error == null) return true;
        else return false;
    }

    /**
     * Trimming means a password made only of spaces counts as empty.
     */
    private boolean isPasswordFilled() {
        String pass = formView.getPasswordField().getText().toString().trim();
        return !pass.isEmpty();
    }

    public void attachListeners() {
        formView.getEmailField().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                validate();
                // Returning false leaves the key event unconsumed, so the field still handles the
                // key normally after validation runs.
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
    }

    @Override
    public void afterTextChanged(Editable s) {
        validate();
    }

    public void validate() {
        boolean isEmailValid = validateEmail();
        boolean isPasswordFilled = isPasswordFilled();

        if (isEmailValid && isPasswordFilled) formView.onValid();
        else formView.onInvalid();

        // The empty-password error appears only once the field reports typing, so an untouched
        // form shows no password error while still being reported invalid. The view must be a
        // Context for the cast below.
        if (!isPasswordFilled && formView.getPasswordField().isAnyCharTyped()) {
            formView.getPasswordField().setError(((Context) formView).getString(R.string.v3_empty_password_not_allowed));
        } else {
            formView.getPasswordField().setError(null);
        }
    }
}
