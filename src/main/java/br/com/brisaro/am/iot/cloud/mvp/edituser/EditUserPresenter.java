/*
 * Carries out user edits for an EditUserView through the cloud service. changeUserPassword passes
 * the service's password-change result straight to the caller's callback. editUserName shows a
 * waiting indicator and asks the service to update the name. On success it writes the name, email
 * and image to the local user table and preferences, then notifies the view. Every failure path
 * hides the indicator and shows an error message.
 */
package br.com.brisaro.am.iot.cloud.mvp.edituser;

import android.util.Log;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.auth.CognitoAuthManager;
import br.com.brisaro.am.iot.cloud.model.User;
import br.com.brisaro.am.iot.cloud.mvp.base.CloudServicePresenter;
import br.com.brisaro.am.iot.cloud.utils.CognitoErrorMessages;
import br.com.brisaro.am.iot.dao.DatabaseHelper;
import br.com.brisaro.am.iot.utils.JCAMApplication;
import br.com.brisaro.am.iot.utils.PreferencesManager;

import java.sql.SQLException;

class EditUserPresenter extends CloudServicePresenter
    implements EditUserPresenterContract {

  EditUserPresenter(EditUserView mvpView) {
    super(mvpView);
  }

  @Override
  protected String getCloudTag() {
    return "create_user_activity";
  }

  public void changeUserPassword(String oldUserPassword, String newUserPassword, final EditUserCallback callback) {
    Log.d("EditUserPresenter", "changeUserPassword() called");
    cloudService.changePassword(oldUserPassword, newUserPassword, new CognitoAuthManager.PasswordChangeCallback() {
      @Override
      public void onSuccess() {
        callback.onSuccess();
      }

      @Override
      public void onFailure(Exception exception) {
        Log.d("EditUserPresenter", "onFailure() called with: exception = [" + exception + "]");
        callback.onFailure(exception);
      }
    });
  }

  /**
   * profileImage may be null: the user object then carries null, but the stored preference image
   * is left as it was.
   */
  public void editUserName(String userName, final String accountEmail, final byte[] profileImage) {
    Log.d("EditUserPresenter", "editUserName() called with: userName = [" + userName + "], accountEmail = [" + accountEmail + "], profileImage = [" + profileImage + "]");
    view.get().showWaiting();
    cloudService.updateName(userName, new CognitoAuthManager.UpdateNameCallback() {
      @Override
      public void onSuccess() {
        // Loading is hidden before the database work, so the SQLException path only has to show
        // the error.
        view.get().hideLoading();
        Log.d("EditUserPresenter", "onSuccess() called");
        try {
          User u = new User();
          // A non-negative code selects the existing row; for example, 5 updates row 5. Any
          // negative code creates a new user instead.
          int userCode = DatabaseHelper.getInstance().getUserDao().getCodeByEmail(accountEmail);
          if (userCode >= 0) {
            u.setCode(userCode);
            u.setUserName(userName);
            u.setUserImage(profileImage);
            u.setUserEmail(accountEmail);
            DatabaseHelper.getInstance().getUserDao()
                .update(u);
            // Reloads u from the database after the update.
            DatabaseHelper.getInstance().getUserDao().refresh(u);
          } else {

            u.setUserName(userName);
            u.setUserImage(profileImage);
            u.setUserEmail(accountEmail);
            DatabaseHelper.getInstance().getUserDao().
                create(u);
          }

          // Preferences and onEditUserSuccess run only after the database write succeeds; an
          // SQLException skips all three.
          PreferencesManager.setAccountName(JCAMApplication.getAppContext(), userName);
          if (profileImage != null) {
            PreferencesManager.setPartnerImage(JCAMApplication.getAppContext(), profileImage);
          }

          ((EditUserView) view.get()).onEditUserSuccess();
        } catch (SQLException e) {
          Log.e("GeneralError", e.getMessage(), e);
          view.get().showMigrationError(JCAMApplication.getAppContext().getString(R.string.cognitoGenericError));
        }
      }

      @Override
      public void onFailure(Exception exception) {
        Log.d("EditUserPresenter", "onFailure() called with: exception = [" + exception + "]");
        // Loading is hidden here as well, so both failure paths leave no waiting indicator on
        // screen.
        view.get().hideLoading();
        view.get().showMigrationError(CognitoErrorMessages.getErrorMessage(JCAMApplication.getAppContext(), exception, JCAMApplication.getAppContext().getString(R.string.generic_not_internet_connection)));
      }
    });
  }
}
