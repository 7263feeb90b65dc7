/*
 * Signs in through the screen, then signs out from the drawer. Checks that the sign-in screen is
 * started and that the cached session is dropped. A new AppStart.start then opens sign-in with the
 * last e-mail already in its field.
 */
package br.com.brisaro.am.iot.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextKt;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.brisaro.am.iot.AppStart;
import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.Steps;
import br.com.brisaro.am.iot.auth.CognitoAuthManager;
import br.com.brisaro.am.iot.cloud.mvp.signin.SignInActivity;

/** Sign out from the My Places drawer returns to sign-in, and the next start stays there with the e-mail filled in. */
@RunWith(RobolectricTestRunner.class)
public class SignOutTest {

    @After
    public void stop() {
        GlobalContextKt.stopKoin();
        Steps.stop();
    }

    @Test
    public void signsOut() throws Exception {
        Steps.servers();
        Activity places = Steps.signInOnScreen("eva@exemplo.com", "segredo1");
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        // The intents left by the sign-in were drained just above, so the next intent read from
        // places is the one the sign-out starts.
        Steps.drawer(places, R.id.nav_disconnect);
        Steps.until(places::isFinishing);
        Intent next = shadowOf(places).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        // The cached session can outlive the finishing screen, so this polls until
        // hasCachedSession is false before the new start.
        Steps.until(() -> !CognitoAuthManager.getInstance().hasCachedSession(RuntimeEnvironment.getApplication()));
        Activity signIn = AppStart.start();
        assertEquals(SignInActivity.class, signIn.getClass());
        // The e-mail field is filled from what the earlier sign-in stored, even after signing out.
        assertEquals("eva@exemplo.com", ((TextView) signIn.findViewById(R.id.et_account_email)).getText().toString());
    }
}
