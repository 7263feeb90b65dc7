/*
 * Exposes the email and password inputs of a form, together with the valid and invalid callbacks
 * it inherits.
 */
package br.com.brisaro.am.iot.k.a;

import br.com.brisaro.am.iot.edittext.RealTimeInputValidatorEditText;

public interface EmailFormView extends ValidationListener {

    RealTimeInputValidatorEditText getPasswordField();
    RealTimeInputValidatorEditText getEmailField();
}
