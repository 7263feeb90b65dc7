/*
 * Registers an account through the cloud service and, when the service asks for confirmation,
 * stores the user in the local database. createUser shows the waiting indicator and passes a
 * callback to signUp. onConfirmationRequired calls saveUserLocally, then reports onUserCreated or
 * one of two error messages. onFailure turns the exception into a message through
 * CognitoErrorMessages. The localSaveError field is set by saveUserLocally and read right after it
 * by the callback, so the two must run in that order.
 */
package br.com.brisaro.am.iot.cloud.mvp.createuser;

import android.util.Log;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.auth.CognitoAuthManager;
import br.com.brisaro.am.iot.cloud.model.User;
import br.com.brisaro.am.iot.cloud.mvp.base.CloudServicePresenter;
import br.com.brisaro.am.iot.cloud.mvp.base.CloudView;
import br.com.brisaro.am.iot.cloud.utils.CognitoErrorMessages;
import br.com.brisaro.am.iot.dao.DatabaseHelper;
import br.com.brisaro.am.iot.utils.JCAMApplication;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails;

import java.sql.SQLException;

class CreateUserPresenter extends CloudServicePresenter implements CreateUserPresenterContract
{
    /**
     * Tag for the createUser debug line; the signUp callbacks log under LOG_TAG instead.
     */
    private final static String TAG = "br.com.brisaro.am.iot.cloud.mvp.createuser.a";
    /**
     * Prefixes the canonical class name with "IOT_".
     */
    private final static String LOG_TAG = "IOT_" + CreateUserPresenter.class.getCanonicalName();
    
    CreateUserPresenter(CreateUserView view)
    {
        super(view);
    }
    
    @Override
    protected String getCloudTag()
    {
        return "create_user_activity";
    }
    
    /**
     * Reset and filled by saveUserLocally, then read immediately by onConfirmationRequired to tell
     * a database failure from a duplicate email.
     */
    private SQLException localSaveError;
    
    /**
     * Returns true only when no local user has this email and a new row was created. An existing
     * email and a SQLException both return false; a SQLException is also kept in localSaveError.
     */
    private boolean saveUserLocally(String fullName, String email, byte[] profileImage)
    {
        // Cleared on every call so that an error from an earlier attempt does not turn a later
        // duplicate-email result into a generic error.
        localSaveError = null;
        try
        {
            // Email is the duplicate key: a row found here means nothing is written.
            User localUser = DatabaseHelper.getInstance().getUserDao().findByEmail(email);
            if (localUser == null)
            {
                localUser = new User();
                localUser.setUserEmail(email);
                localUser.setUserName(fullName);
                localUser.setUserImage(profileImage);
                DatabaseHelper.getInstance().getUserDao().create(localUser);
                return true;
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            localSaveError = e;
            return false;
        }
        // Reached only when findByEmail returned an existing user.
        return false;
    }
    
    public void createUser(final String fullName, final String email, String password, final byte[] profileImage)
    {
        // The password is masked in the log; the other arguments are printed as given.
        Log.d(TAG, "createUser() called with: " + "username = [" + fullName + "], email = [" + email + "], password = [***], profileImage = [" + profileImage + "]");
        
        // Every callback below calls hideLoading, so the waiting indicator is cleared on each
        // outcome.
        view.get().showWaiting();
        // The callback runs after signUp answers, so fullName, email and profileImage are final
        // and are captured for the later local save.
        cloudService.signUp(fullName, email, password, new CognitoAuthManager.SignUpCallback()
        {
            
            @Override
            public void onSignUpComplete(CognitoUserCodeDeliveryDetails cognitoUserCodeDeliveryDetails)
            {
                view.get().hideLoading();
                // On this path the indicator is cleared and a line is logged, with no local save
                // and no onUserCreated call.
                Log.d(LOG_TAG, "onUserAlreadyConfirmed");
            }
            
            @Override
            public void onConfirmationRequired(CognitoUserCodeDeliveryDetails cognitoUserCodeDeliveryDetails)
            {
                view.get().hideLoading();
                Log.d(LOG_TAG, "onUserNotConfirmed");
                // A false result is shown as the generic error after a database error, otherwise as
                // the username-exists message.
                if (saveUserLocally(fullName, email, profileImage))
                    ((CreateUserView) view.get()).onUserCreated();
                else if (localSaveError != null)
                    view.get().showMigrationError(JCAMApplication.getAppContext().getString(R.string.cognitoGenericError));
                else
                    view.get().showMigrationError(JCAMApplication.getAppContext().getString(R.string.cognitoUsernameExistsException));
            }
            
            @Override
            public void onFailure(Exception exception)
            {
                Log.d(LOG_TAG, "onFailure");
                view.get().hideLoading();
                // Takes the view once and uses it for the error message.
                CloudView activity = view.get();
                // The exception is mapped to a user-facing string using the application context.
                activity.showMigrationError(CognitoErrorMessages.getErrorMessage(JCAMApplication.getAppContext(), exception));
                exception.printStackTrace();
            }
        });
    }
}
