/*
 * Validates the password field on each key press or text change and keeps the confirmation field's
 * error and the match flag in step. validate stores the password rule result and sets the
 * confirmation error from isPrimaryValid. It marks a mismatch when isSecondaryValid holds, and
 * records a match only when the password passes and both texts agree. Finally it sets the submit
 * button from isFormValid.
 */
package br.com.brisaro.am.iot.l;

import android.content.Context;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.utils.InputValidator;

import org.apache.commons.lang3.StringUtils;

public class PasswordPresenter extends AccountFormPresenter {

    public PasswordPresenter(AccountFormView formView) {
        super(formView);
    }

    @Override
    public void afterTextChanged(Editable s) {
        validate();
    }

    @Override
    public void attachListeners() {
        getFormView().getPasswordField().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                validate();
                return false;
            }
        });
    }

    public void validate() {
        String error = InputValidator.getPasswordError(getFormView().getPasswordField().getText().toString());
        boolean doPasswordMatch = getFormView().getPasswordField().getText().toString()
                .equals(getFormView().getConfirmPasswordField().getText().toString());

        getFormView().setPasswordValid(doPasswordMatch);

        // The password-valid flag ends up holding whether getPasswordError returned null, because
        // both branches here write it after the earlier assignment.
        if (error == null) {
            getFormView().setPasswordValid(true);
            getFormView().getPasswordField().setError(null);
        } else {
            getFormView().setPasswordValid(false);
            getFormView().getPasswordField().setError(error);
        }
        boolean isPassValid = getFormView().isPrimaryValid();

        // When isPrimaryValid is false and the confirmation is blank, that field keeps whatever
        // error it already had.
        if (!isPassValid && StringUtils.isNotBlank(getFormView().getConfirmPasswordField().getText().toString()))
            getFormView().getConfirmPasswordField().setError(((Context)getFormView()).getString(R.string.validator_password_does_not_match));
        else if (isPassValid) getFormView().getConfirmPasswordField().setError(null);

        if (getFormView().isSecondaryValid() && !doPasswordMatch) {
            getFormView().setPasswordMatch(false);
            getFormView().getConfirmPasswordField().setError(((Context)getFormView()).getString(R.string.validator_password_does_not_match));
        }
        // setPasswordMatch(true) is written only here, so when both texts agree but the password
        // breaks a rule, the match flag keeps its previous value. If getPasswordError returns null
        // and both fields hold "x", this block sets both flags true and clears the confirmation
        // error.
        if (error == null && doPasswordMatch) {
            getFormView().setPasswordMatch(true);
            getFormView().setPasswordValid(true);
            getFormView().getConfirmPasswordField().setError(null);
        }
        getFormView().getSubmitButton().setEnabled(getFormView().isFormValid());
    }
}
