/*
 * Binds SignInActivity to its layout. The constructor finds each required view by id, puts the
 * email field, password field and confirm button into the activity's fields, adds
 * after-text-changed watchers to both text fields, and adds click listeners to the confirm,
 * create-user and forgot-password views. Each view and watcher is kept here so unbind can detach
 * exactly those objects and clear the activity's fields. unbind may run only once, and a missing
 * or wrongly typed view makes the lookup throw.
 */
package br.com.brisaro.am.iot.cloud.mvp.signin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.edittext.RealTimeInputValidatorEditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SignInActivity_ViewBinding implements Unbinder {
    private SignInActivity target;

    /**
     * The views and watchers are kept because removeTextChangedListener needs the same watcher
     * instance that was added.
     */
    private View emailView;
    private TextWatcher emailTextWatcher;
    private View passwordView;
    private TextWatcher passwordTextWatcher;
    private View confirmView;
    private View createUserView;
    private View forgotPasswordView;

    @UiThread
    public SignInActivity_ViewBinding(final SignInActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.et_account_email, "field 'etLoginEmail' and method 'onAfterEmailChanged'");
        target.etLoginEmail = Utils.castView(view, R.id.et_account_email, "field 'etLoginEmail'", RealTimeInputValidatorEditText.class);
        emailView = view;
        // Only afterTextChanged forwards anything; Utils.castParam passes the Editable on as the
        // CharSequence that onAfterEmailChanged declares.
        emailTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable p0) {
                target.onAfterEmailChanged(Utils.castParam(p0, "afterTextChanged", 0, "onAfterEmailChanged", 0, CharSequence.class));
            }
        };
        ((TextView) view).addTextChangedListener(emailTextWatcher);
        view = Utils.findRequiredView(source, R.id.et_account_password, "field 'etLoginPassword' and method 'onAfterPasswordChanged'");
        target.etLoginPassword = Utils.castView(view, R.id.et_account_password, "field 'etLoginPassword'", RealTimeInputValidatorEditText.class);
        passwordView = view;
        // Same pattern as the email watcher, forwarding to onAfterPasswordChanged.
        passwordTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable p0) {
                target.onAfterPasswordChanged(Utils.castParam(p0, "afterTextChanged", 0, "onAfterPasswordChanged", 0, CharSequence.class));
            }
        };
        ((TextView) view).addTextChangedListener(passwordTextWatcher);
        view = Utils.findRequiredView(source, R.id.bt_account_confirm, "field 'btConfirm' and method 'login'");
        target.btConfirm = Utils.castView(view, R.id.bt_account_confirm, "field 'btConfirm'", Button.class);
        confirmView = view;
        // The debouncing listener drops a tap that arrives before the previous one has been
        // handled, so a double tap sends one login.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.login();
            }
        });
        // The create-user and forgot-password views only carry listeners; no activity field
        // receives them.
        view = Utils.findRequiredView(source, R.id.tv_create_user, "method 'createUser'");
        createUserView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.createUser();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_forgot_password, "method 'openForgotPasswordDialog'");
        forgotPasswordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openForgotPasswordDialog();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SignInActivity target = this.target;
        // target is nulled below, so a second call throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The activity's fields are cleared first, then each watcher and click listener is
        // detached from the view it was added to.
        target.etLoginEmail = null;
        target.etLoginPassword = null;
        target.btConfirm = null;

        ((TextView) emailView).removeTextChangedListener(emailTextWatcher);
        emailTextWatcher = null;
        emailView = null;
        ((TextView) passwordView).removeTextChangedListener(passwordTextWatcher);
        passwordTextWatcher = null;
        passwordView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
        createUserView.setOnClickListener(null);
        createUserView = null;
        forgotPasswordView.setOnClickListener(null);
        forgotPasswordView = null;
    }
}
