/*
 * Validates the email field on each key press or text change and keeps the confirmation field in
 * step with it. validate stores the format result from InputValidator and whether both emails are
 * identical. It then updates the errors on both fields and sets the submit button from
 * isFormValid.
 */
package br.com.brisaro.am.iot.l;

import android.content.Context;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.utils.InputValidator;

import org.apache.commons.lang3.StringUtils;

public class EmailPresenter extends AccountFormPresenter {

    public EmailPresenter(AccountFormView formView) {
        super(formView);
    }

    @Override
    public void afterTextChanged(Editable s) {
        validate();
    }

    @Override
    public void attachListeners() {
        getFormView().getEmailField().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                validate();
                return false;
            }
        });
    }

    public void validate() {
        String error = InputValidator.getEmailError(getFormView().getEmailField().getText().toString());
        String emailStr = getFormView().getEmailField().getText().toString();
        String confEmailStr = getFormView().getConfirmEmailField().getText().toString();

        boolean doEmailMatch = emailStr.equals(confEmailStr);

        if (error == null) {
            getFormView().setEmailValid(true);
            getFormView().getEmailField().setError(null);
        } else {
            getFormView().setEmailValid(false);
            getFormView().getEmailField().setError(error);
        }
        if (!doEmailMatch && StringUtils.isNotBlank(confEmailStr)) getFormView().getConfirmEmailField().setError(((Context)getFormView()).getString(R.string.validator_email_does_not_match));
        else if (doEmailMatch) getFormView().getConfirmEmailField().setError(null);

        // The match flag is written on every pass, so editing the email alone can turn it from
        // true to false.
        getFormView().setEmailMatch(doEmailMatch);
        getFormView().getSubmitButton().setEnabled(getFormView().isFormValid());
    }
}
