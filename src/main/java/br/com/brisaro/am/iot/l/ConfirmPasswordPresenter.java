/*
 * Checks that the confirmation password repeats the password exactly on each key press or text
 * change. It stores the result with setPasswordMatch, shows or clears the mismatch error, and then
 * sets the submit button's enabled state from isFormValid.
 */
package br.com.brisaro.am.iot.l;

import android.content.Context;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;

import br.com.brisaro.am.iot.R;

public class ConfirmPasswordPresenter extends AccountFormPresenter {

    public ConfirmPasswordPresenter(AccountFormView formView) {
        super(formView);
    }

    @Override
    public void afterTextChanged(Editable s) {
        validate();
    }

    @Override
    public void attachListeners() {
        getFormView().getConfirmPasswordField().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                validate();
                return false;
            }
        });
    }

    public void validate() {
        // Exact comparison: "abc" and "abc " differ, and two empty fields count as a match.
        if (getFormView().getPasswordField().getText().toString().equals(getFormView().getConfirmPasswordField().getText().toString())) {
            getFormView().setPasswordMatch(true);
            getFormView().setPasswordMatch(getFormView().getPasswordField().getText().toString().equals(getFormView().getConfirmPasswordField().getText().toString()));
            getFormView().getConfirmPasswordField().setError(null);
        } else {
            getFormView().setPasswordMatch(false);
            // The cast requires the view to be a Context; any other implementation fails here with
            // ClassCastException.
            getFormView().getConfirmPasswordField().setError(((Context) getFormView()).getString(R.string.validator_password_does_not_match));
        }
        getFormView().getSubmitButton().setEnabled(getFormView().isFormValid());
    }
}
