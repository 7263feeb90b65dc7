/*
 * Binds a ForgotPasswordDialogFragment to its inflated view. The constructor looks up each
 * required view by id, casts it, stores it in the fragment's fields and wires the confirm button
 * to forgotPassword. A missing or wrongly typed view makes Butter Knife's lookup throw, naming the
 * field in the message. unbind reverses the constructor by clearing the fragment's fields and the
 * click listener, and it may run only once per binding.
 */
package br.com.brisaro.am.iot.cloud.mvp.signin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.com.brisaro.am.iot.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ForgotPasswordDialogFragment_ViewBinding implements Unbinder {
    private ForgotPasswordDialogFragment target;

    /**
     * Kept only so unbind can detach the click listener set in the constructor.
     */
    private View btConfirmView;

    @UiThread
    public ForgotPasswordDialogFragment_ViewBinding(final ForgotPasswordDialogFragment target, View source) {
        this.target = target;

        View view;
        target.etVerificationCode = Utils.findRequiredViewAsType(source, R.id.et_verification_code, "field 'etVerificationCode'", EditText.class);
        target.etNewPassword = Utils.findRequiredViewAsType(source, R.id.et_new_password, "field 'etNewPassword'", EditText.class);
        target.etNewPasswordConfirmation = Utils.findRequiredViewAsType(source, R.id.et_new_password_confirmation, "field 'etNewPasswordConfirmation'", EditText.class);
        view = Utils.findRequiredView(source, R.id.bt_confirm_change_password, "field 'btConfirm' and method 'forgotPassword'");
        target.btConfirm = Utils.castView(view, R.id.bt_confirm_change_password, "field 'btConfirm'", Button.class);
        btConfirmView = view;
        // Butter Knife's debouncing listener drops clicks that arrive before the previous one has
        // been handled, so a quick double tap calls forgotPassword once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.forgotPassword();
            }
        });
        target.forgotMessage = Utils.findRequiredViewAsType(source, R.id.tv_forgot_pass_message, "field 'forgotMessage'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ForgotPasswordDialogFragment target = this.target;
        // A second unbind throws, because target is nulled on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etVerificationCode = null;
        target.etNewPassword = null;
        target.etNewPasswordConfirmation = null;
        target.btConfirm = null;
        target.forgotMessage = null;

        btConfirmView.setOnClickListener(null);
        btConfirmView = null;
    }
}
