package br.com.brisaro.am.iot.cameras;

import android.app.Application;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;

import org.robolectric.RuntimeEnvironment;

import br.com.brisaro.am.iot.auth.CognitoAuthManager;
import br.com.brisaro.am.iot.utils.PreferencesManager;
import stubs.cloud.StandInDynamoDb;
import stubs.cognito.CognitoServer;

/** Shared by this area's tests: a user signed up, confirmed and signed in at the stand-ins, as the sign-in screen leaves it. */
final class Accounts {
    static final String EMAIL = "ana@example.com";

    private Accounts() {
    }

    static void signedIn(String email) throws Exception {
        for (int i = 0; ; i++) { // the app's default Cognito port; another test may still hold it for a while
            try {
                CognitoServer.start(9080);
                break;
            } catch (java.net.BindException e) {
                if (i == 300) throw e;
                Thread.sleep(200);
            }
        }
        br.com.brisaro.am.iot.AppStart.newProcess(); // a fresh install: no identity cached by an earlier test
        System.setProperty("security.dynamodb.endpoint", "http://127.0.0.1:" + StandInDynamoDb.start(0));
        CognitoAuthManager auth = CognitoAuthManager.getInstance();
        String[] token = new String[1];
        boolean[] exists = new boolean[1];
        auth.signUp("Ana", email, "Senha123!", new CognitoAuthManager.SignUpCallback() {
            public void onSignUpComplete(CognitoUserCodeDeliveryDetails d) { token[0] = ""; }
            public void onConfirmationRequired(CognitoUserCodeDeliveryDetails d) { token[0] = ""; }
            public void onFailure(Exception e) { exists[0] = e instanceof com.amazonaws.services.cognitoidentityprovider.model.UsernameExistsException; token[0] = ""; }
        });
        LiveViewTest.until(() -> token[0] != null, 10000);
        if (!exists[0]) {
            CognitoAuthManager.getCognitoUser(email).confirmSignUp(CognitoServer.code(email), false, new GenericHandler() {
                public void onSuccess() { }
                public void onFailure(Exception e) { throw new AssertionError(e); }
            });
        }
        token[0] = null;
        auth.signIn(email, "Senha123!", new CognitoAuthManager.SignInCallback() {
            public void onSuccess() {
                auth.fetchAccessToken(new CognitoAuthManager.TokenCallback() {
                    public void onSuccess(String t) { token[0] = t; }
                    public void onFailure(Exception e) { throw new AssertionError(e); }
                });
            }
            public void onChallengeRequired() { }
            public void onMfaRequired() { }
            public void onAuthenticationDetailsRequested() { }
            public void onFailure(Exception e) { throw new AssertionError(e); }
        });
        LiveViewTest.until(() -> token[0] != null, 10000);
        Application app = RuntimeEnvironment.getApplication();
        PreferencesManager.setAccountEmail(app, email);
        PreferencesManager.setUserIsLogin(app, true);
        PreferencesManager.setLastUserEmail(app);
        PreferencesManager.setAccountToken(app, token[0]);
    }

    static void stop() {
        StandInDynamoDb.stop();
        CognitoServer.stop();
    }
}
