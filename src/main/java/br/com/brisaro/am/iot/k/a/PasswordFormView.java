/*
 * Exposes the new, confirmation and current password inputs of a form. It also provides a Context
 * that PasswordFormPresenter uses to load its error strings.
 */
package br.com.brisaro.am.iot.k.a;

import android.content.Context;

import br.com.brisaro.am.iot.edittext.RealTimeInputValidatorEditText;

public interface PasswordFormView extends ValidationListener {

    RealTimeInputValidatorEditText getPasswordField();
    RealTimeInputValidatorEditText getConfirmPasswordField();
    RealTimeInputValidatorEditText getCurrentPasswordField();

    Context getActivity();
}
