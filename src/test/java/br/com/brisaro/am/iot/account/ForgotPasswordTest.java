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
import br.com.brisaro.am.iot.activity.MyPlacesActivity;
import stubs.cognito.CognitoServer;

/** Forgot password from the sign-in screen: the code is mailed, the new password is set with it, and signs in. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    @After
    public void stop() {
        GlobalContextKt.stopKoin();
    }

    @Test
    public void resetsPassword() throws Exception {
        Screens.cognito();
        Screens.account("Caio", "caio@exemplo.com", "segredo1");
        Activity signIn = AppStart.start();
        Screens.type(signIn, R.id.et_account_email, "caio@exemplo.com");
        Screens.click(signIn, R.id.tv_forgot_password);
        Screens.click(signIn, R.id.bt_confirm_email_confirmation);
        Screens.until(() -> Screens.view(signIn, R.id.et_verification_code) != null);

        Screens.type(signIn, R.id.et_verification_code, CognitoServer.code("caio@exemplo.com"));
        Screens.type(signIn, R.id.et_new_password, "novasenha2");
        Screens.type(signIn, R.id.et_new_password_confirmation, "novasenha2");
        Screens.click(signIn, R.id.bt_confirm_change_password);
        Screens.until(() -> "Senha alterada com sucesso".equals(ShadowToast.getTextOfLatestToast()));

        Screens.type(signIn, R.id.et_account_password, "novasenha2");
        Screens.click(signIn, R.id.bt_account_confirm);
        Screens.until(signIn::isFinishing);
        assertEquals(MyPlacesActivity.class, Screens.next(signIn).getClass());
    }
}
