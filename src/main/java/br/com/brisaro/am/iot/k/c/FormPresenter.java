package br.com.brisaro.am.iot.k.c;

import android.text.TextWatcher;

/**
 * Base of the form presenters: each watches its fields and validates after every change.
 */
public abstract class FormPresenter implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
