package br.com.brisaro.am.iot.utils;

import android.util.Patterns;

import br.com.brisaro.am.iot.R;

/**
 * Checks of typed text. Each check returns the message to show, or null when the text is valid.
 */
public class StringValidator {

    private StringValidator() {
    }

    public static String validateEmail(String email) {
        if (email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()) {
            return null;
        }
        return JCAMApplication.getAppContext().getString(R.string.validator_invalid_email);
    }
}
