/*
 * Checks sign-in on the real screen against the pool. A wrong password leaves its refusal text on
 * screen, and the right one finishes the screen and opens My Places with a HomeFragment. The
 * account's pool attributes are then stored in the preferences. A second AppStart.start shows that
 * the stored session skips sign-in.
 */
package br.com.brisaro.am.iot.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextKt;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.brisaro.am.iot.AppStart;
import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.Steps;
import br.com.brisaro.am.iot.activity.HomeFragment;
import br.com.brisaro.am.iot.activity.MyPlacesActivity;
import br.com.brisaro.am.iot.utils.PreferencesManager;
import stubs.cognito.CognitoServer;

/** Sign-in: a wrong password is refused with its message, the right one lands on My Places, and the next start goes there directly. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @After
    public void stop() {
        GlobalContextKt.stopKoin();
        Steps.stop();
    }

    @Test
    public void signsIn() throws Exception {
        Steps.servers();
        Steps.signUp("bia@exemplo.com", "segredo1");
        Activity signIn = AppStart.start();
        Steps.type(signIn, R.id.et_account_email, "bia@exemplo.com");
        Steps.type(signIn, R.id.et_account_password, "errada12");
        // The click does not idle the looper. Steps.until runs the looper while it polls the texts
        // of the activity and of any dialog shown over it.
        signIn.findViewById(R.id.bt_account_confirm).performClick();
        Steps.until(() -> Steps.shown(signIn).contains("E-mail ou senha incorretos"));

        Steps.type(signIn, R.id.et_account_password, "segredo1");
        signIn.findViewById(R.id.bt_account_confirm).performClick();
        Steps.until(signIn::isFinishing);
        Activity places = Steps.next(Activity.class);
        assertEquals(MyPlacesActivity.class, places.getClass());
        assertTrue(((FragmentActivity) places).getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof HomeFragment));
        // The last e-mail is in the preferences as soon as My Places exists, so it is asserted
        // without waiting.
        assertEquals("bia@exemplo.com", PreferencesManager.getLastUserEmail(places));
        // The account's details are loaded: its user name in the pool is stored and the device is registered with it.
        Steps.until(() -> CognitoServer.attribute("bia@exemplo.com", "sub").equals(PreferencesManager.getCognitoUserName(places, "bia@exemplo.com"))
                && PreferencesManager.getUserId(places).equals(CognitoServer.attribute("bia@exemplo.com", "custom:userAccountId")));

        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        // The loop above drains every intent started so far. The new start, with the session
        // cached, goes straight to My Places.
        assertEquals(MyPlacesActivity.class, AppStart.start().getClass());
    }
}
