/*
 * Checks that the confirmation email repeats the email exactly on each key press or text change.
 * It records the result with setEmailMatch, then sets the submit button's enabled state from
 * isFormValid.
 */
package br.com.brisaro.am.iot.l;

import android.content.Context;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;

import br.com.brisaro.am.iot.R;

public class ConfirmEmailPresenter extends AccountFormPresenter {

    public ConfirmEmailPresenter(AccountFormView formView) {
        super(formView);
    }

    @Override
    public void afterTextChanged(Editable s) {
        validate();
    }

    @Override
    public void attachListeners() {
       getFormView().getConfirmEmailField().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                validate();
                return false;
            }
        });
    }

    public void validate() {
        if (getFormView().getEmailField().getText().toString().equals(getFormView().getConfirmEmailField().getText().toString())) {
            getFormView().getConfirmEmailField().setError(null);
            getFormView().setEmailMatch(true);
        } else {
            // The cast requires the view to be a Context; any other implementation fails here with
            // ClassCastException.
            getFormView().getConfirmEmailField().setError(((Context) getFormView()).getString(R.string.validator_email_does_not_match));
            getFormView().setEmailMatch(false);
        }
        getFormView().getSubmitButton().setEnabled(getFormView().isFormValid());
    }
}
