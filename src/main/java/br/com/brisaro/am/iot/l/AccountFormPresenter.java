package br.com.brisaro.am.iot.l;

import android.text.TextWatcher;

/**
 * Base of the account form presenters: keeps the form, attaches the field listeners when built
 * and validates after every change of the watched field.
 */
public abstract class AccountFormPresenter implements TextWatcher {

    private final AccountFormView formView;

    public AccountFormPresenter(AccountFormView formView) {
        this.formView = formView;
        attachListeners();
    }

    public AccountFormView getFormView() {
        return formView;
    }

    public abstract void attachListeners();

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
