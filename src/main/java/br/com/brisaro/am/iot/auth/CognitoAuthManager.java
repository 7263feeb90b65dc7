/*
 * Wraps the Amazon Cognito user pool and identity pool SDK clients behind a process-wide
 * singleton, offering sign-up, sign-in, password reset, attribute updates, sign-out and token
 * refresh through small callback interfaces. initialize must run before anything else: it builds
 * the static AWSConfiguration, CognitoUserPool and CognitoCachingCredentialsProvider, optionally
 * points them at a host named by system properties, and records the app client id and the identity
 * provider login key. Sign-in and token fetches hand the user pool ID token to the credentials
 * provider through cacheSession, so the identity id and the lazily built DynamoDBMapper act for
 * the signed-in user. Most operations run as SDK background calls whose handlers forward results
 * to the caller's callback. forgotPassword stores a continuation on the instance that
 * confirmForgotPassword later completes.
 */
package br.com.brisaro.am.iot.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import br.com.brisaro.am.iot.utils.JCAMApplication;
import br.com.brisaro.am.iot.utils.PreferencesManager;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserAttributes;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.DevicesHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.ForgotPasswordHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GetDetailsHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.SignUpHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.UpdateAttributesHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.VerificationHandler;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.services.cognitoidentity.AmazonCognitoIdentityClient;
import com.amazonaws.services.cognitoidentityprovider.AmazonCognitoIdentityProviderClient;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotFoundException;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Every field except forgotPasswordContinuation is static, so all instances share the pool,
 * provider, configuration and mapper; initialize creates the single instance that getInstance
 * hands out.
 */
public class CognitoAuthManager {

    private static final String TAG = "a";
    /**
     * Evaluates to "IOT_CognitoAuthManager", the tag used for the debug logs of the sign-out and
     * token paths.
     */
    private static final String logTag = "IOT_" + CognitoAuthManager.class.getSimpleName();

    /**
     * Singleton instance of the CognitoAuthManager.
     */
    private static CognitoAuthManager instance = null;

    /**
     * CognitoUserPool represents a userpool against which all the authentication operations
     * will be performed. This object is obtained by initializing the CognitoAuthManager.
     */
    private static CognitoUserPool userPool = null;

    /**
     * CognitoCachingCredentialsProvider provides AWS credentials using Amazon Cognito identity
     * pools. This object is obtained by initializing the CognitoAuthManager.
     */
    private static CognitoCachingCredentialsProvider credentialsProvider = null;

    /**
     * Alternative method to access CognitoCachingCredentialsProvider.
     */
    public static CognitoCachingCredentialsProvider getCredentialsProvider() {
        // Stays null until initialize has built the provider.
        return credentialsProvider;
    }

    //Cognito user pool config values
    private static String identityProviderKey = null;
    /**
     * Loaded once by initialize with the "releaseSigned" configuration selected, then reused by
     * getDynamoDBMapper when building the mapper.
     */
    private static AWSConfiguration awsConfiguration = null;
    /**
     * Read from the CognitoUserPool section during initialize; hasCachedSession needs it to
     * rebuild the SDK's SharedPreferences key names.
     */
    private static String appClientId = null;

    /**
     * Saves forgotPasswordContinuation object for the forgotpassword calls. This will be used later
     * when the verification code is received.
     */
    private ForgotPasswordContinuation forgotPasswordContinuation;

    /**
     * DynamoDBMapper instance to be used to access AWS DynamoDB resources
     */
    private static DynamoDBMapper dynamoDBMapper = null;

    /**
     * Callback interface for the forgot password calls.
     */
    public interface ForgotPasswordCallback {
        /**
         * The map holds exactly two keys, "destination" and "deliveryMed", filled from the
         * continuation's delivery parameters.
         */
        void onResetCodeSent(Map<String, String> parametersMap);

        /**
         * Fires after confirmForgotPassword continues the saved task and Cognito accepts the new
         * code and password.
         */
        void onSuccess();

        void onFailure(Exception e);
    }

    /**
     * Callback interface for the confirm forgot password calls.
     */
    public interface ConfirmResetCallback {
        /**
         * Only reports the case where no continuation is saved; the outcome of a continued reset
         * arrives through the ForgotPasswordCallback given to forgotPassword.
         */
        void onFailure(Exception e);
    }

    /**
     * Callback interface for the signup calls.
     */
    public interface SignUpCallback {
        /**
         * Chosen when the SDK reports the sign-up as already confirmed.
         */
        void onSignUpComplete(CognitoUserCodeDeliveryDetails parameters);

        /**
         * Chosen when the confirmation state is false, meaning a code was sent and the account
         * still needs confirming.
         */
        void onConfirmationRequired(CognitoUserCodeDeliveryDetails parameters);

        void onFailure(Exception e);
    }

    /**
     * Callback interface for the new password calls.
     */
    public interface PasswordChangeCallback {
        void onSuccess();

        void onFailure(Exception e);
    }

    /**
     * Callback interface for the update name calls.
     */
    public interface UpdateNameCallback {
        void onSuccess();

        void onFailure(Exception e);
    }

    public interface UserAccountCallback {
        void onSuccess();

        void onFailure(Exception e);
    }

    /**
     * Callback interface for the resend confirmation code calls.
     */
    public interface ResendCodeCallback {
        void onSuccess();

        void onFailure(Exception e);
    }

    /**
     * Callback interface for the sign in calls.
     */
    public interface SignInCallback {
        void onSuccess();

        /**
         * onChallengeRequired, onMfaRequired and onAuthenticationDetailsRequested only notify;
         * signIn continues the SDK task itself right after calling them.
         */
        void onChallengeRequired();

        void onMfaRequired();

        void onAuthenticationDetailsRequested();

        void onFailure(Exception e);
    }

    public interface UserDetailsCallback {
        void onDetailsLoaded(CognitoUserDetails userdetails);

        void onFailure(Exception e);
    }

    /**
     * Initializes the CognitoAuthManager.
     *
     * @param context
     */
    public static void initialize(Context context) {
        // Returns at once when all three shared objects exist; otherwise each object below is
        // null-checked on its own, so a repeat call builds only the pieces still missing.
        if (instance != null && userPool != null && credentialsProvider != null) {
            return;
        }

        if (instance == null) {
            instance = new CognitoAuthManager();
        }

        if (awsConfiguration == null) {
            awsConfiguration = new AWSConfiguration(context);
            // Selects the named configuration section so every later lookup in awsConfiguration
            // reads from it.
            awsConfiguration.setConfiguration("releaseSigned");
        }

        if (userPool == null) {
            // security.cognito.endpoint (e.g. http://127.0.0.1:PORT) names the Cognito host alone.
            String endpoint = System.getProperty("security.cognito.endpoint", awsEndpoint());
            if (endpoint == null) {
                userPool = new CognitoUserPool(context, awsConfiguration);
            } else {
                // The pool's own constructor always points its client at the region's AWS host.
                JSONObject pool = awsConfiguration.optJsonObject("CognitoUserPool");
                // The client is built by hand so its endpoint can be overridden; the pool then
                // takes PoolId, AppClientId and the optional AppClientSecret (null when absent)
                // from the CognitoUserPool section.
                AmazonCognitoIdentityProviderClient client = new AmazonCognitoIdentityProviderClient(new AnonymousAWSCredentials(), new ClientConfiguration());
                client.setEndpoint(endpoint);
                userPool = new CognitoUserPool(context, pool.optString("PoolId"), pool.optString("AppClientId"), pool.optString("AppClientSecret", null), client);
            }
        }

        if(credentialsProvider == null) {
            // Reselects the section so getConfiguration below names it when looking up the
            // identity pool entry.
            awsConfiguration.setConfiguration("releaseSigned");

            String endpoint = System.getProperty("security.cognito.endpoint", awsEndpoint());
            if (endpoint == null) {
                credentialsProvider = new CognitoCachingCredentialsProvider(
                        context, awsConfiguration);
            } else {
                // Walks CredentialsProvider, then CognitoIdentity, then the entry named by the
                // current configuration, and uses only its PoolId; the other constructor arguments
                // are passed as null.
                JSONObject identity = awsConfiguration.optJsonObject("CredentialsProvider").optJSONObject("CognitoIdentity").optJSONObject(awsConfiguration.getConfiguration());
                AmazonCognitoIdentityClient client = new AmazonCognitoIdentityClient(new AnonymousAWSCredentials(), new ClientConfiguration());
                client.setEndpoint(endpoint);
                credentialsProvider = new CognitoCachingCredentialsProvider(context, null, identity.optString("PoolId"), null, null, client, null);
            }

            try {
                final JSONObject jsonObject = awsConfiguration.optJsonObject("CognitoUserPool");
                // getString throws when Region, PoolId or AppClientId is missing, which the catch
                // rethrows as IllegalArgumentException.
                final String region = jsonObject.getString("Region");
                final String userPoolId = jsonObject.getString("PoolId");
                // With Region "us-east-1" and PoolId "us-east-1_X1" the key becomes
                // "cognito-idp.us-east-1.amazonaws.com/us-east-1_X1", the entry cacheSession
                // writes the ID token under.
                appClientId = jsonObject.getString("AppClientId");
                //Cache login key
                identityProviderKey = "cognito-idp." + region + ".amazonaws.com/" + userPoolId;
            } catch (Exception exception) {
                throw new IllegalArgumentException("Failed to read CognitoUserPool please check your setup or awsconfiguration.json file", exception);
            }
        }
    }

    /**
     * The Cognito and DynamoDB host named by the system property security.host (port aws.port), or
     * null for the region's AWS endpoints that the SDK derives from awsconfiguration.json.
     */
    private static String awsEndpoint() {
        String host = System.getProperty("security.host");
        return host == null ? null : "http://" + host + ":" + System.getProperty("aws.port", "9080");
    }

    /**
     * Retrieves singleton instance of the initialized CognitoAuthManager. This can be used
     * across the application context.
     *
     * @return CognitoAuthManager instance.
     */
    public static CognitoAuthManager getInstance() {
        // Returns null until initialize has run.
        return instance;
    }


    public String getUserId() {
        // Reads the id of the user the pool currently treats as signed in.
        return userPool.getCurrentUser().getUserId();
    }

    /**
     * Forgets every remembered device of the current user except this one, then signs out
     * globally and clears the cached credentials.
     */
    public void signOut() {

        // When the SDK holds no device for the current user, nothing is listed or forgotten and
        // sign-out goes straight to the global step.
        if (userPool.getCurrentUser().thisDevice() != null) {
            final String deviceKey = userPool.getCurrentUser().thisDevice().getDeviceKey();

            // Reads only the first page: at most 20 devices, with no pagination token. The listing
            // runs in the background, and the global sign-out starts once it and the forgets end.
            userPool.getCurrentUser().listDevicesInBackground(20, null, new DevicesHandler() {
                @Override
                public void onSuccess(final List<CognitoDevice> devices) {

                    Log.d(logTag, "signOut::onSuccess() called with: devices = [" + devices + "]");

                    // The counter starts at 1 as a hold owned by the loop, so forgets that finish
                    // while the loop is still running cannot reach zero early. With two other
                    // devices it goes 1, 2, 3, then each forget and the final decrement below take
                    // it down, and whichever decrement hits 0 calls globalSignOut once. With no
                    // other devices it goes from 1 straight to 0 below.
                    final AtomicInteger pending = new AtomicInteger(1);
                    for (final CognitoDevice cognitoDevice:devices){
                        // The current device is skipped so it stays remembered.
                        if (deviceKey.equals(cognitoDevice.getDeviceKey())) {
                            continue;
                        }

                        pending.incrementAndGet();
                        cognitoDevice.forgetDeviceInBackground(new GenericHandler() {
                            @Override
                            public void onSuccess() {
                                Log.d(logTag, "signOut::forgetDeviceInBackground::onSuccess() called");
                                if (pending.decrementAndGet() == 0) {
                                    globalSignOut();
                                }
                            }

                            @Override
                            public void onFailure(Exception e) {
                                Log.d(logTag, "signOut::forgetDeviceInBackground::onFailure() called with: exception = [" + e + "]");
                                if (pending.decrementAndGet() == 0) {
                                    globalSignOut();
                                }
                            }
                        });
                    }
                    // Releases the loop's own hold on the counter.
                    if (pending.decrementAndGet() == 0) {
                        globalSignOut();
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    Log.d(logTag, "forgetDeviceInBackground::onFailure() called with: exception = [" + e + "]");
                    globalSignOut();
                }
            });
        } else {
            globalSignOut();
        }
    }

    private void globalSignOut() {
        // Success and failure both end with the local signOut and clearing the cached credentials,
        // so local state is dropped even when the server call fails.
        userPool.getCurrentUser().globalSignOutInBackground(new GenericHandler() {
            @Override
            public void onSuccess() {
                Log.d(logTag, "globalSignOutInBackground::onSuccess() called");

                userPool.getCurrentUser().signOut();
                credentialsProvider.clear();

            }

            @Override
            public void onFailure(Exception e) {
                Log.e(TAG, "globalSignOutInBackgroundonFailure: ", e);
                userPool.getCurrentUser().signOut();
                credentialsProvider.clear();
                Log.d(logTag, "globalSignOutInBackground::onFailure() called");
            }
        });
    }

    /**
     * Callback interface for the Identity id fetch requests.
     */
    public interface IdentityIdCallback {
        void onSuccess(String identityId);

        void onFailure(Exception e);
    }

    /**
     * Fetches the Amazon Cognito identity id.
     *
     * @param callback
     */
    public void fetchIdentityId(final IdentityIdCallback callback) {
        try {
            // getIdentityId runs synchronously on the calling thread, and any exception it throws
            // goes to onFailure rather than out to the caller.
            callback.onSuccess(credentialsProvider.getIdentityId());
        } catch (final Exception ex) {
            callback.onFailure(ex);
        }
    }

    /**
     * Returns the Amazon Cognito identity id.
     */
    public String getOrCacheIdentityId() {

        // The identity id is cached in preferences per account email; a blank value (null or
        // empty) triggers a fetch from the provider, which is then stored under that same email.
        String identityId = PreferencesManager.getCognitoIdentityId(JCAMApplication.getAppContext(), PreferencesManager.getAccountEmail(JCAMApplication.getAppContext()));


        if (StringUtils.isBlank(identityId)) {
            identityId = credentialsProvider.getIdentityId();
            PreferencesManager.setCognitoIdentityId(JCAMApplication.getAppContext(), PreferencesManager.getAccountEmail(JCAMApplication.getAppContext()), identityId);
        }

        return identityId;
    }

    /**
     * Confirm forgot password flow. The user is passed in verification code via email or SMS and a new password.
     *
     * @param newPassword
     * @param verificationCode
     * @param callback
     */
    public void confirmForgotPassword(final String newPassword, final String verificationCode, final ConfirmResetCallback callback) {
        // A continuation exists only after forgotPassword's getResetCode has run; continuing it
        // sends the code and password, and the result arrives through that call's
        // ForgotPasswordCallback.
        if (forgotPasswordContinuation != null) {
            forgotPasswordContinuation.setPassword(newPassword);
            forgotPasswordContinuation.setVerificationCode(verificationCode);
            forgotPasswordContinuation.continueTask();
        } else {
            callback.onFailure(new Exception("Forgot password continuation is null."));
        }
    }

    /**
     * Initiates the forgot Password flow.
     *
     * @param username
     * @param callback
     */
    public void forgotPassword(final String username, final ForgotPasswordCallback callback) {
        final ForgotPasswordHandler handler = new ForgotPasswordHandler() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void getResetCode(final ForgotPasswordContinuation forgotPasswordContinuation) {
                // Save this continuation to be used later through the app for the
                // user to provide a verification code and new password.
                CognitoAuthManager.this.forgotPasswordContinuation = forgotPasswordContinuation;

                // TreeMap keeps the keys sorted, so callers see "deliveryMed" before
                // "destination".
                Map<String, String> parametersMap = new TreeMap<>();
                parametersMap.put("destination", forgotPasswordContinuation.getParameters().getDestination());
                parametersMap.put("deliveryMed", forgotPasswordContinuation.getParameters().getDeliveryMedium());

                if (callback != null) {
                    callback.onResetCodeSent(parametersMap);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        };

        userPool.getUser(username).forgotPasswordInBackground(handler);
    }

    /**
     * Initiates signup flow.
     *
     * @param name
     * @param email
     * @param password
     * @param callback
     */
    public void signUp(String name, String email, String password, final SignUpCallback callback) {
        // The email is stored both as an attribute and, in the sign-up call below, as the
        // username; validation data is passed as null.
        CognitoUserAttributes userAttributes = new CognitoUserAttributes();
        userAttributes.addAttribute("name", name);
        userAttributes.addAttribute("email", email);

        SignUpHandler handler = new SignUpHandler() {
            @Override
            public void onSuccess(CognitoUser user, boolean signUpConfirmationState, CognitoUserCodeDeliveryDetails cognitoUserCodeDeliveryDetails) {
                if (callback == null) {
                    return;
                }

                if (signUpConfirmationState) {
                    callback.onSignUpComplete(cognitoUserCodeDeliveryDetails);
                } else {
                    callback.onConfirmationRequired(cognitoUserCodeDeliveryDetails);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        };

        userPool.signUpInBackground(email, password, userAttributes, null, handler);
    }

    public DynamoDBMapper getDynamoDBMapper() {
        // Built once and then shared; the client signs its requests with credentials from the
        // shared identity pool provider.
        if (dynamoDBMapper == null) {
            AmazonDynamoDBClient client = new AmazonDynamoDBClient(credentialsProvider);
            dynamoDBMapper = DynamoDBMapper.builder()
                    .dynamoDBClient(client)
                    .awsConfiguration(awsConfiguration)
                    .build();
            // The builder sets the region, which overwrites any endpoint set before it.
            String endpoint = System.getProperty("security.dynamodb.endpoint", awsEndpoint());
            if (endpoint != null) {
                client.setEndpoint(endpoint);
            }
        }
        return dynamoDBMapper;
    }

    /**
     * Static, yet it relies on the userPool that initialize builds.
     */
    public static CognitoUser getCognitoUser(String username) {
        Log.d(TAG, "getCognitoUser() called with: username = [" + username + "]");
        return userPool.getUser(username);
    }

    /**
     * Resends confirmation code to the user.
     *
     * @param username
     * @param callback
     */
    public void resendConfirmationCode(String username, final ResendCodeCallback callback) {
        CognitoUser cognitoUser = getCognitoUser(username);

        // The delivery details of the resent code are dropped; callers only learn that sending
        // succeeded.
        cognitoUser.resendConfirmationCodeInBackground(new VerificationHandler() {
            @Override
            public void onSuccess(CognitoUserCodeDeliveryDetails verificationCodeDeliveryMedium) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(Exception exception) {
                if (callback != null) {
                    callback.onFailure(exception);
                }
            }
        });
    }

    /**
     * Updates user's name on the cloud.
     *
     * @param name
     * @param callback
     */
    public void updateName(String name, final UpdateNameCallback callback) {
        // Only the name attribute is sent, so other attributes are left as they are.
        CognitoUserAttributes userAttributes = new CognitoUserAttributes();
        userAttributes.addAttribute("name", name);

        UpdateAttributesHandler handler = new UpdateAttributesHandler() {
            @Override
            public void onSuccess(List<CognitoUserCodeDeliveryDetails> attributesVerificationList) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(Exception exception) {
                if (callback != null) {
                    callback.onFailure(exception);
                }
            }
        };

        // Applies to whichever user the pool currently treats as signed in.
        userPool.getCurrentUser().updateAttributesInBackground(userAttributes, handler);
    }

    /**
     * Updates user account id of the user on the cloud.
     *
     * @param userAccountId
     * @param callback
     */
    public void updateUserAccountId(String userAccountId, final UserAccountCallback callback) {
        CognitoUserAttributes userAttributes = new CognitoUserAttributes();
        // The "custom:" prefix addresses a custom attribute of the user pool rather than a
        // standard one.
        userAttributes.addAttribute("custom:userAccountId", userAccountId);

        UpdateAttributesHandler handler = new UpdateAttributesHandler() {
            @Override
            public void onSuccess(List<CognitoUserCodeDeliveryDetails> attributesVerificationList) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(Exception exception) {
                if (callback != null) {
                    callback.onFailure(exception);
                }
            }
        };

        userPool.getCurrentUser().updateAttributesInBackground(userAttributes, handler);
    }

    public void changePassword(String oldPassword, String newPassword, final PasswordChangeCallback callback) {
        GenericHandler handler = new GenericHandler() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(Exception exception) {
                if (callback != null) {
                    callback.onFailure(exception);
                }
            }
        };

        // Runs against the current user, so it relies on a session already obtained by signIn.
        userPool.getCurrentUser().changePasswordInBackground(oldPassword, newPassword, handler);
    }

    /**
     * Initiates sign in flow with username and password.
     *
     * @param username
     * @param password
     * @param callback
     */
    public void signIn(final String username, final String password, final SignInCallback callback) {
        AuthenticationHandler handler = new AuthenticationHandler() {
            @Override
            public void onSuccess(CognitoUserSession userSession, CognitoDevice newDevice) {
                // The session is cached before the caller is told, so identity pool calls made
                // from onSuccess already carry the login.
                cacheSession(userSession);
                if (callback != null) {
                    Log.d(TAG, "onSuccess: " + userSession);
                    callback.onSuccess();
                }
            }

            @Override
            public void getAuthenticationDetails(AuthenticationContinuation authenticationContinuation, String UserId) {
                if (callback != null) {
                    callback.onAuthenticationDetailsRequested();
                }

                // Supplies the username and password captured by signIn, with null validation
                // data, when the SDK asks for them.
                AuthenticationDetails authenticationDetails = new AuthenticationDetails(username, password, null);

                // Now allow the authentication
                authenticationContinuation.setAuthenticationDetails(authenticationDetails);

                // Allow the sign-in to complete
                authenticationContinuation.continueTask();
            }

            @Override
            public void getMFACode(MultiFactorAuthenticationContinuation multiFactorAuthenticationContinuation) {
                if (callback != null) {
                    callback.onMfaRequired();
                }

                // The task is continued without setting a code on the continuation.
                multiFactorAuthenticationContinuation.continueTask();
            }

            @Override
            public void authenticationChallenge(ChallengeContinuation continuation) {
                if (callback != null) {
                    callback.onChallengeRequired();
                }

                // The challenge is continued without setting any responses.
                continuation.continueTask();
            }

            @Override
            public void onFailure(Exception exception) {
                if (callback != null) {
                    callback.onFailure(exception);
                }
            }
        };

        userPool.getUser(username).getSessionInBackground(handler);
    }

    private void cacheSession(CognitoUserSession userSession) {
        // The ID token, not the access token, is what the identity pool receives.
        String cognitoToken = userSession.getIdToken().getJWTToken();

        //Cache credentials
        Map<String, String> logins = new HashMap();
        // A new one-entry map replaces the provider's logins, keyed by identityProviderKey.
        logins.put(identityProviderKey, cognitoToken);
        credentialsProvider.setLogins(logins);
    }

    public interface TokenCallback {
        void onSuccess(String token);

        void onFailure(Exception exception);
    }

    /**
     * Fetches fresh token for the current logged in user.
     *
     * @param callback
     */
    public void fetchAccessToken(final TokenCallback callback) {
        // With no current user the else branch reports a UserNotFoundException instead of calling
        // the SDK.
        CognitoUser cognitoUser = userPool.getCurrentUser();

        if (cognitoUser != null) {
            // getSessionInBackground yields the cached session when still valid or refreshes it,
            // and on success the ID token is recached before the access token goes back.
            cognitoUser.getSessionInBackground(new AuthenticationHandler() {
                @Override
                public void onSuccess(CognitoUserSession userSession, CognitoDevice newDevice) {
                    cacheSession(userSession);
                    // The caller receives the access token, while cacheSession above has passed
                    // the ID token to the identity pool.
                    callback.onSuccess(userSession.getAccessToken().getJWTToken());
                }

                @Override
                public void getAuthenticationDetails(AuthenticationContinuation authenticationContinuation, String UserId) {
                    // Continues without supplying any authentication details.
                    authenticationContinuation.continueTask();
                }

                @Override
                public void getMFACode(MultiFactorAuthenticationContinuation multiFactorAuthenticationContinuation) {
                    multiFactorAuthenticationContinuation.continueTask();
                }

                @Override
                public void authenticationChallenge(ChallengeContinuation continuation) {
                    continuation.continueTask();
                }

                @Override
                public void onFailure(Exception e) {
                    // Unlike the other methods, this one calls the callback without a null check,
                    // so a callback is required here.
                    callback.onFailure(e);
                }
            });
        } else {
            callback.onFailure(new UserNotFoundException("Current User Not Found"));
        }
    }

    /**
     * Checks if user session is cached.
     *
     * @param context
     * @return
     */
    public boolean hasCachedSession(Context context) {
        // Rebuilds the SDK cache key names from appClientId and the current user id: for app
        // client "abc" and user "u1" the plain key is "CognitoIdentityProvider.abc.u1.idToken",
        // plus three encrypted variants.
        CognitoUser cognitoUser = userPool.getCurrentUser();
        SharedPreferences preferences = context.getSharedPreferences("CognitoIdentityProviderCache", Context.MODE_PRIVATE);
        String idTokenString = "CognitoIdentityProvider." + appClientId + "." + cognitoUser.getUserId() + "." + "idToken";
        String idTokenIvString = idTokenString + ".encrypted.iv";
        String idTokenEncryptVersionString = idTokenString + ".encrypted.keyvaluestoreversion";
        String idTokenEncryptString = idTokenString + ".encrypted";
        // True if any form of the stored ID token is present; the token's expiry is not checked.
        return preferences.contains(idTokenString) || preferences.contains(idTokenIvString) ||
                preferences.contains(idTokenEncryptVersionString) || preferences.contains(idTokenEncryptString);
    }

    /**
     * Gets the current user's details and passes them to the caller.
     *
     * @param callback
     */
    public void getUserDetails(final UserDetailsCallback callback) {
        GetDetailsHandler detailsHandler = new GetDetailsHandler() {
            @Override
            public void onSuccess(CognitoUserDetails cognitoUserDetails) {
                if (callback != null) {
                    callback.onDetailsLoaded(cognitoUserDetails);
                }
            }

            @Override
            public void onFailure(Exception exception) {
                if (callback != null) {
                    callback.onFailure(exception);
                }
            }
        };

        // Loads the attributes of whichever user the pool currently treats as signed in.
        userPool.getCurrentUser().getDetailsInBackground(detailsHandler);
    }

    /**
     * Refreshes the current user's session, which also updates the identity pool logins.
     */
    public void refreshTokens(final ResultCallback callback) {
        CognitoAuthManager cognitoAuthManager = getInstance();
        // The refresh goes through fetchAccessToken so cacheSession updates the identity pool
        // logins; the returned access token is discarded and only success or onError, without the
        // exception, is passed on.
        cognitoAuthManager.fetchAccessToken(new TokenCallback() {
            @Override
            public void onSuccess(String accessToken) {
                Log.i("refreshTokenToId", "refreshTokenToIdentityPool onSuccess");
                callback.onSuccess();
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                callback.onError();
            }
        });
    }
}
