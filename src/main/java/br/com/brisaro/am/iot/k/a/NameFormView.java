/*
 * Exposes a form's name input together with the inherited valid and invalid callbacks.
 */
package br.com.brisaro.am.iot.k.a;

import br.com.brisaro.am.iot.edittext.RealTimeInputValidatorEditText;

public interface NameFormView extends ValidationListener {

    RealTimeInputValidatorEditText getNameField();
}
