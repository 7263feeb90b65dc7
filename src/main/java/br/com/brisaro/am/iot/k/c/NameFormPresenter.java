/*
 * Validates a single name field on each key press and text change. A non-blank trimmed name clears
 * the field's error and calls onValid. Anything else calls onInvalid and shows an error, which is
 * loaded through a Context cast of the view.
 */
package br.com.brisaro.am.iot.k.c;

import android.content.Context;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.k.a.NameFormView;

public class NameFormPresenter extends FormPresenter {

    private NameFormView formView;

    public NameFormPresenter(NameFormView formView) {
        this.formView = formView;

        attachListeners();
    }


    public void attachListeners() {
        formView.getNameField().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                validate();
                return false;
            }
        });
    }

    @Override
    public void afterTextChanged(Editable s) {
        validate();
    }

    public void validate() {
        // Trimming makes a name such as "   " count as empty.
        String name = formView.getNameField().getText().toString().trim();

        if (!name.isEmpty()) {
            formView.onValid();
            formView.getNameField().setError(null);
        } else {
            formView.onInvalid();
            formView.getNameField().setError(((Context) formView).getString(R.string.cognitoNameEmptyFieldError));
        }
    }
}
