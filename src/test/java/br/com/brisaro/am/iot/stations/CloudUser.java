package br.com.brisaro.am.iot.stations;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.amazonaws.services.cognitoidentityprovider.model.UsernameExistsException;

import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import br.com.brisaro.am.iot.activity.MyPlacesActivity;
import br.com.brisaro.am.iot.auth.CognitoAuthManager;
import br.com.brisaro.am.iot.cloud.CloudiaService;
import br.com.brisaro.am.iot.dao.DatabaseHelper;
import br.com.brisaro.am.iot.utils.JCAMApplication;
import br.com.brisaro.am.iot.utils.PreferencesManager;
import stubs.cloud.StandInCloud;
import stubs.cloud.StandInDynamoDb;
import stubs.cognito.CognitoServer;

/** The stand-ins up on this machine and a user signed in through CognitoAuthManager, as the sign-in screen leaves it. */
final class CloudUser {

    static void servers() throws Exception {
        // CognitoAuthManager's host: security.cognito.endpoint, else security.host:aws.port.
        String endpoint = System.getProperty("security.cognito.endpoint");
        CognitoServer.start(endpoint != null ? URI.create(endpoint).getPort() : Integer.getInteger("aws.port", 9080));
        System.setProperty("security.dynamodb.endpoint", "http://127.0.0.1:" + StandInDynamoDb.start(0));
        forgetMapper();
        StandInCloud.stop();
        StandInCloud.start();
        // The database outlives a test: each starts with no station stored.
        DatabaseHelper.getInstance().getActiveCloudDao().delete(DatabaseHelper.getInstance().getActiveCloudDao().queryForAll());
        DatabaseHelper.getInstance().getAlarmStationDao().delete(DatabaseHelper.getInstance().getAlarmStationDao().queryForAll());
    }

    /** CognitoAuthManager builds its DynamoDB mapper once per run, on the endpoint of that moment: it is built anew. */
    private static void forgetMapper() throws Exception {
        Field mapper = CognitoAuthManager.class.getDeclaredField("dynamoDBMapper");
        mapper.setAccessible(true);
        mapper.set(null, null);
    }

    static void stop() throws Exception {
        System.clearProperty("security.dynamodb.endpoint");
        forgetMapper();
        StandInCloud.stop();
        StandInDynamoDb.stop();
        CognitoServer.stop();
    }

    /** Signs up (once), confirms with the mailed code and signs in; the account and its access token go where the sign-in screen puts them. */
    static void signIn(String email, String password) throws Exception {
        CognitoAuthManager auth = CognitoAuthManager.getInstance();
        boolean[] done = new boolean[1];
        String[] token = new String[1];
        boolean[] exists = new boolean[1];
        auth.signUp("Ana", email, password, new CognitoAuthManager.SignUpCallback() {
            public void onSignUpComplete(CognitoUserCodeDeliveryDetails p) { done[0] = true; }
            public void onConfirmationRequired(CognitoUserCodeDeliveryDetails p) { done[0] = true; }
            public void onFailure(Exception e) {
                // The Cognito stand-in keeps its users for the whole run.
                if (!(e instanceof UsernameExistsException)) throw new AssertionError(e);
                done[0] = exists[0] = true;
            }
        });
        until(() -> done[0]);
        if (!exists[0]) {
            CognitoAuthManager.getCognitoUser(email).confirmSignUp(CognitoServer.code(email), false, new GenericHandler() {
                public void onSuccess() { }
                public void onFailure(Exception e) { throw new AssertionError(e); }
            });
        }
        // The SDK's user keeps its session in memory for the whole run: a test signs in afresh.
        CognitoAuthManager.getCognitoUser(email).signOut();
        // So does the identity pool's provider: another test's identity is no one's here.
        CognitoAuthManager.getCredentialsProvider().clear();
        auth.signIn(email, password, new CognitoAuthManager.SignInCallback() {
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
        until(() -> token[0] != null);
        PreferencesManager.setAccountEmail(JCAMApplication.getAppContext(), email);
        PreferencesManager.setUserIsLogin(JCAMApplication.getAppContext(), true);
        PreferencesManager.setLastUserEmail(JCAMApplication.getAppContext());
        PreferencesManager.setAccountToken(JCAMApplication.getAppContext(), token[0]);
    }

    /**
     * The home screen where the splash sends a signed-in user. The splash is skipped: the SDK's token cache outlives a
     * test in memory, so only the run's first test finds its session in the preferences the splash reads.
     */
    static Activity home() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CloudiaService.class),
                Robolectric.setupService(CloudiaService.class).onBind(new Intent(app, CloudiaService.class)));
        return Robolectric.buildActivity(MyPlacesActivity.class).setup().get();
    }

    /** Lets the main looper and the background threads run until the condition holds (at most 10 s). */
    static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
