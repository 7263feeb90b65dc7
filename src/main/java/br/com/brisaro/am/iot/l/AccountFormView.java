/*
 * View side of an account form. Presenters read its name, email, password and confirmation fields,
 * store per-field results through the setters, and set the submit button's enabled state from
 * isFormValid.
 */
package br.com.brisaro.am.iot.l;

import android.widget.Button;
import android.widget.EditText;

public interface AccountFormView {

    void setEmailMatch(boolean value);

    void setPasswordMatch(boolean value);

    void setNameValid(boolean value);

    void setEmailValid(boolean value);

    void setPasswordValid(boolean value);

    EditText getNameField();

    EditText getEmailField();

    EditText getConfirmEmailField();

    Button getSubmitButton();

    boolean isFormValid();

    boolean isSecondaryValid();

    EditText getConfirmPasswordField();

    EditText getPasswordField();

    boolean isPrimaryValid();
}
