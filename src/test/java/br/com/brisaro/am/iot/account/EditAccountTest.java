/*
 * Drives a signed-in user from My Places through the settings to the edit-user screen, changes the
 * password and then the name there, and checks both against the Cognito pool. Each callback below
 * writes into a one-element array that Steps.until polls while it runs the main looper.
 */
package br.com.brisaro.am.iot.account;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextKt;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserDetails;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.Steps;
import br.com.brisaro.am.iot.activity.PreferencesActivity;
import br.com.brisaro.am.iot.auth.CognitoAuthManager;
import br.com.brisaro.am.iot.cloud.mvp.edituser.EditUserActivity;

/** Edit account from the settings of the My Places drawer: the password and then the name change in the pool. */
@RunWith(RobolectricTestRunner.class)
public class EditAccountTest {

    @After
    public void stop() {
        // Koin's global context is stopped so that the next test's start can begin it again.
        // Steps.stop then shuts the servers and clears the DynamoDB endpoint property.
        GlobalContextKt.stopKoin();
        Steps.stop();
    }

    @Test
    public void changesNameAndPassword() throws Exception {
        Steps.servers();
        // Steps.signInOnScreen signs up, accepts the terms and signs in through the real screen.
        // It returns the My Places activity that the sign-in opens.
        Activity places = Steps.signInOnScreen("davi@exemplo.com", "segredo1");
        Steps.drawer(places, R.id.nav_configuration);
        // The drawer item only queues an intent; Steps.next picks it up and creates
        // PreferencesActivity from it.
        Activity settings = Steps.next(PreferencesActivity.class);
        // The settings sit in a framework PreferenceFragment in content_frame, so the framework
        // fragment manager finds them. The preference is clicked through its listener, with no
        // list row involved.
        Preference account = ((PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.content_frame)).findPreference("id_edit_account");
        account.getOnPreferenceClickListener().onPreferenceClick(account);
        // Activity.class accepts the first screen started, whatever its type, so the assertion
        // below checks which one it is.
        Activity edit = Steps.next(Activity.class);
        assertEquals(EditUserActivity.class, edit.getClass());

        Steps.click(edit, R.id.tv_edit_password);
        Steps.type(edit, R.id.et_old_password, "segredo1");
        Steps.type(edit, R.id.et_new_password, "trocada33");
        Steps.type(edit, R.id.et_new_password_confirmation, "trocada33");
        Steps.click(edit, R.id.bt_confirm_change_password);
        // The toast is the only sign that the change went through. Steps.until polls the latest
        // toast text for up to 40 s.
        Steps.until(() -> "Senha alterada com sucesso".equals(ShadowToast.getTextOfLatestToast()));

        Steps.type(edit, R.id.et_edit_user_name, "Davi Souza");
        Steps.click(edit, R.id.bt_user_confirm);
        Steps.until(edit::isFinishing);
        // A null entry means no answer yet. A failure stores its text, so the equality assertion
        // shows the error instead of timing out.
        String[] name = {null};
        CognitoAuthManager.getInstance().getUserDetails(new CognitoAuthManager.UserDetailsCallback() {
            @Override public void onDetailsLoaded(CognitoUserDetails details) { name[0] = details.getAttributes().getAttributes().get("name"); }
            @Override public void onFailure(Exception e) { name[0] = e.toString(); }
        });
        Steps.until(() -> name[0] != null);
        assertEquals("Davi Souza", name[0]);

        // The new password passes the pool's check once the cached tokens are dropped.
        CognitoAuthManager.getCognitoUser("davi@exemplo.com").signOut();
        String[] result = {null};
        // The sign-in with the new password records either ok or the error's text.
        CognitoAuthManager.getInstance().signIn("davi@exemplo.com", "trocada33", new CognitoAuthManager.SignInCallback() {
            @Override public void onSuccess() { result[0] = "ok"; }
            @Override public void onChallengeRequired() { }
            @Override public void onMfaRequired() { }
            @Override public void onAuthenticationDetailsRequested() { }
            @Override public void onFailure(Exception e) { result[0] = e.toString(); }
        });
        Steps.until(() -> result[0] != null);
        assertEquals("ok", result[0]);
    }
}
