/*
 * Resets a forgotten password from the sign-in screen, using the code the Cognito server issued,
 * then signs in with the new password and expects My Places. Steps.signUp runs first, so the pool
 * knows the e-mail before the reset asks for a code.
 */
package br.com.brisaro.am.iot.account;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextKt;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import br.com.brisaro.am.iot.AppStart;
import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.Steps;
import br.com.brisaro.am.iot.activity.MyPlacesActivity;
import stubs.cognito.CognitoServer;

/** Forgot password from the sign-in screen: the code is mailed, the new password is set with it, and signs in. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    @After
    public void stop() {
        GlobalContextKt.stopKoin();
        Steps.stop();
    }

    @Test
    public void resetsPassword() throws Exception {
        Steps.servers();
        Steps.signUp("caio@exemplo.com", "segredo1");
        Activity signIn = AppStart.start();
        Steps.type(signIn, R.id.et_account_email, "caio@exemplo.com");
        Steps.click(signIn, R.id.tv_forgot_password);
        Steps.click(signIn, R.id.bt_confirm_email_confirmation);
        // The code field appears only after the pool answers. Steps.view looks for it both on the
        // activity and on any dialog shown over it.
        Steps.until(() -> Steps.view(signIn, R.id.et_verification_code) != null);

        // CognitoServer.code returns the code issued for this address, in place of reading the
        // mail.
        Steps.type(signIn, R.id.et_verification_code, CognitoServer.code("caio@exemplo.com"));
        Steps.type(signIn, R.id.et_new_password, "novasenha2");
        Steps.type(signIn, R.id.et_new_password_confirmation, "novasenha2");
        Steps.click(signIn, R.id.bt_confirm_change_password);
        Steps.until(() -> "Senha alterada com sucesso".equals(ShadowToast.getTextOfLatestToast()));

        Steps.type(signIn, R.id.et_account_password, "novasenha2");
        Steps.click(signIn, R.id.bt_account_confirm);
        Steps.until(signIn::isFinishing);
        // Activity.class accepts whatever screen the sign-in starts, so the assertion names the
        // expected one.
        assertEquals(MyPlacesActivity.class, Steps.next(Activity.class).getClass());
    }
}
