/*
 * Walks the create-user form opened from sign-in. Bad fields show their errors and keep confirm
 * disabled, and valid fields create the account. Signing in before confirmation then offers to
 * resend the code. The sign-in activity stays alive under the form, so the last steps type into it
 * directly.
 */
package br.com.brisaro.am.iot.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextKt;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import br.com.brisaro.am.iot.AppStart;
import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.Steps;
import br.com.brisaro.am.iot.cloud.mvp.createuser.CreateUserActivity;

/** Sign-up from the sign-in screen: the form refuses bad fields with its messages, then creates the account in the pool,
 * unconfirmed until the link that the mail carries is followed. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    @After
    public void stop() {
        GlobalContextKt.stopKoin();
        Steps.stop();
    }

    @Test
    public void createsAccount() throws Exception {
        Steps.servers();
        Activity signIn = AppStart.start();
        signIn.findViewById(R.id.tv_create_user).performClick();
        Activity form = Steps.next(CreateUserActivity.class);
        // With every field empty, the confirm button starts disabled.
        assertFalse(form.findViewById(R.id.bt_user_confirm).isEnabled());

        Steps.type(form, R.id.et_user_name, "Ana");
        // The error assertions below run without idling the looper, so the form must set each
        // error as the text is set. Here ana@exemplo is refused as an e-mail, 123 is three
        // characters against the six required, and 1234 differs from 123.
        Steps.type(form, R.id.et_user_email, "ana@exemplo");
        Steps.type(form, R.id.et_create_user_email_confirmation, "ana@exemplo.com");
        Steps.type(form, R.id.et_user_password, "123");
        Steps.type(form, R.id.et_user_password_confirmation, "1234");
        assertEquals("E-mail inválido", String.valueOf(((EditText) form.findViewById(R.id.et_user_email)).getError()));
        assertEquals("A senha deve ter ao menos 6 caracteres", String.valueOf(((EditText) form.findViewById(R.id.et_user_password)).getError()));
        assertEquals("As senhas não conferem", String.valueOf(((EditText) form.findViewById(R.id.et_user_password_confirmation)).getError()));
        // While any field is in error, confirm stays disabled.
        assertFalse(form.findViewById(R.id.bt_user_confirm).isEnabled());

        // The three fields are fixed, and the e-mail now matches its confirmation.
        Steps.type(form, R.id.et_user_email, "ana@exemplo.com");
        Steps.type(form, R.id.et_user_password, "qz7k2m");
        Steps.type(form, R.id.et_user_password_confirmation, "qz7k2m");
        form.findViewById(R.id.bt_user_confirm).performClick();
        // The pool answers off the test's thread, so the message is polled in the form and in any
        // dialog over it.
        Steps.until(() -> Steps.shown(form).contains("Usuário criado. Confirme o cadastro no e-mail ana@exemplo.com"));

        // Until the mailed link confirms it, signing in offers to send the code again.
        Steps.type(signIn, R.id.et_account_email, "ana@exemplo.com");
        Steps.type(signIn, R.id.et_account_password, "qz7k2m");
        Steps.click(signIn, R.id.bt_account_confirm);
        // bt_resend appears for the unconfirmed account, either on the sign-in screen or on a
        // dialog over it.
        Steps.until(() -> Steps.view(signIn, R.id.bt_resend) != null);
        Steps.click(signIn, R.id.bt_resend);
        // The toast confirms that the pool accepted the resend.
        Steps.until(() -> "Código reenviado".equals(ShadowToast.getTextOfLatestToast()));
    }
}
