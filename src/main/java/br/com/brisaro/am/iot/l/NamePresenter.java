/*
 * Validates the name field on each key press or text change. It stores the result with
 * setNameValid, shows or clears InputValidator's name error, and then sets the submit button from
 * isFormValid.
 */
package br.com.brisaro.am.iot.l;

import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;

import br.com.brisaro.am.iot.utils.InputValidator;

public class NamePresenter extends AccountFormPresenter {

    public NamePresenter(AccountFormView formView) {
        super(formView);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Input made only of whitespace, such as "   ", is erased before validation, so the field
        // is left empty instead of holding just spaces.
        if (s.toString().trim().isEmpty()) s.clear();
        validate();
    }

    @Override
    public void attachListeners() {
        getFormView().getNameField().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                validate();
                return false;
            }
        });
    }

    public void validate() {
        String error = InputValidator.getNameError(getFormView().getNameField().getText().toString());

        if (error == null) {
            getFormView().setNameValid(true);
            getFormView().getNameField().setError(null);
        } else {
            getFormView().setNameValid(false);
            getFormView().getNameField().setError(error);
        }
        getFormView().getSubmitButton().setEnabled(getFormView().isFormValid());
    }
}
