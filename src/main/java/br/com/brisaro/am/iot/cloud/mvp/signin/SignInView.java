/*
 * Callbacks a presenter drives on the sign-in screen: the forgot-password dialog, toasts, the
 * confirmation dialog and account verification.
 */
package br.com.brisaro.am.iot.cloud.mvp.signin;

import br.com.brisaro.am.iot.cloud.mvp.base.CloudView;

public interface SignInView extends CloudView {
    void showForgotPasswordDialog(String message);
    void showToast(String s);
    void openConfirmationDialog();

    void onAccountVerified();
}
