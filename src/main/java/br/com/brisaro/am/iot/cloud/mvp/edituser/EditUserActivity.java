/*
 * Lets the user change the account display name and profile picture, and opens the password-change
 * dialog. onCreate fills the disabled email field and the name field from PreferencesManager,
 * shows the stored partner image, and attaches a NameFormPresenter watcher; the NameFormView
 * callbacks onValid and onInvalid toggle the confirm button. A photo taken with the camera or
 * picked from the gallery is turned into JPEG bytes in onActivityResult, shown with Glide, and
 * kept across recreation through the saved state. When a connection is available, confirming sends
 * the trimmed name, the email and the current image bytes to EditUserPresenter; the same presenter
 * object is handed to EditPasswordDialogFragment.
 */
package br.com.brisaro.am.iot.cloud.mvp.edituser;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.cloud.InvalidTokenDialog;
import br.com.brisaro.am.iot.cloud.CustomErrorDialog;
import br.com.brisaro.am.iot.cloud.mvp.base.BaseCloudActivity;
import br.com.brisaro.am.iot.cloud.mvp.base.CloudView;
import br.com.brisaro.am.iot.communication.CommunicationManager;
import br.com.brisaro.am.iot.dialog.ImagePickDialog;
import br.com.brisaro.am.iot.edittext.RealTimeInputValidatorEditText;
import br.com.brisaro.am.iot.k.c.NameFormPresenter;
import br.com.brisaro.am.iot.k.a.NameFormView;
import br.com.brisaro.am.iot.utils.ConnectionHelper;
import br.com.brisaro.am.iot.utils.ImageHelper;
import br.com.brisaro.am.iot.utils.InputValidator;
import br.com.brisaro.am.iot.utils.JCAMApplication;
import br.com.brisaro.am.iot.utils.PreferencesManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.IOException;

public class EditUserActivity extends BaseCloudActivity
    implements EditUserView, NameFormView {

  @BindView(R.id.et_edit_user_email)
  TextView etUserEmail;

  @BindView(R.id.et_edit_user_name)
  RealTimeInputValidatorEditText etUserName;

  @BindView(R.id.bt_user_confirm)
  Button btConfirm;

  /**
   * The contract's canonical name is the key under which attachPresenter stores the presenter in
   * fragmentHelper.
   */
  @Override
  protected String getPresenterName() {
    return EditUserPresenterContract.class.getCanonicalName();
  }

  @Override
  protected void attachPresenter(CloudView view) {
    presenter = new EditUserPresenter((EditUserView) view);
    fragmentHelper.storePresenter(getPresenterName(), presenter);
  }

  @Override
  public void showMigrationError(String message) {
    try {
      CustomErrorDialog errorDialog = CustomErrorDialog.newInstance(getSupportFragmentManager(), message);
      errorDialog.setCancelable(true);
      errorDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
      errorDialog.showDialog(getSupportFragmentManager());
    } catch (Exception e) {
      Log.e(logTag, "onShowError: ", e);
    }
  }

  @Override
  public void showLoginRequired() {
    // Clears the saved login flag, account, password and token before showing the non-cancelable
    // invalid-token dialog; setLastUserEmail is called before the account is cleared.
    PreferencesManager.setUserIsLogin(JCAMApplication.getAppContext(), false);

    PreferencesManager.setLastUserEmail(JCAMApplication.getAppContext());
    PreferencesManager.clearAccount(JCAMApplication.getAppContext());
    PreferencesManager.clearUserPassword(JCAMApplication.getAppContext());
    PreferencesManager.clearAccountToken(JCAMApplication.getAppContext());
    // Disconnects only when there is something to tear down: either CommunicationManager reports a
    // connection or the cloud service still holds an active cloud. In both cases the active cloud
    // is then reset to null.
    if (CommunicationManager.getInstance().isConnected() || presenter.getCloudService().getConnectedActiveCloud() != null) {

      CommunicationManager.getInstance().disconnect();
      presenter.getCloudService().setConnectedActiveCloud(null);
    }

    showInvalidTokenDialog();
  }

  public void launchImagePicker(int dialogId) {
    // Request code 1 is the camera and 2 the gallery, matching the branches in onActivityResult;
    // any other id does nothing. The camera intent is started only if some app can handle it.
    if (dialogId == 1) {
      try {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
          startActivityForResult(intent, 1);
        }
      } catch (Exception e) {
        Log.e(logTag, "onShowError: ", e);
      }
    } else if (dialogId == 2) {
      Intent pickPhoto = new Intent(Intent.ACTION_PICK,
          android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
      pickPhoto.setType("image/*");
      startActivityForResult(pickPhoto, 2);
    }
  }

  @Override
  public void onValid() {
    btConfirm.setEnabled(true);
  }

  @Override
  public void onInvalid() {
    btConfirm.setEnabled(false);
  }

  @Override
  public RealTimeInputValidatorEditText getNameField() {
    return etUserName;
  }

  private void updateProfileImage() {
    Log.d(logTag, "updateImage: ");
    // Starts from the image stored in preferences; a picked image or restored state later replaces
    // imageBytes.
    imageBytes = PreferencesManager.getPartnerImage(getApplicationContext());
    rivProfileImage.setVisibility(View.VISIBLE);
    Glide.with(this).load(imageBytes).into(rivProfileImage);
  }

  /**
   * Last gallery URI, used only to decode the picked image.
   */
  private Uri imageUri;

  private byte[] imageBytes;
  /**
   * Holds the last name sent by onEditUserClicked.
   */
  private String trimmedName = "";

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // A cancelled or failed pick leaves the current image untouched.
    if (resultCode == Activity.RESULT_OK) {
      Bitmap bitmap = null;
      if (requestCode == 2) {
        imageUri = data.getData();
        try {
          // Gallery images are decoded at a reduced size from the URI and re-encoded as JPEG; on
          // IOException imageBytes keeps its previous value, so the old image is shown again.
          bitmap = ImageHelper.decodeScaledUri(imageUri, this);
          imageBytes = ImageHelper.toJpegBytes(bitmap);
        } catch (IOException e) {
          Log.e(logTag, "onActivityResult: ", e);
        }
      } else if (requestCode == 1) {
        // No output URI is given to the camera intent, so the camera returns only a small bitmap
        // in the "data" extra, and that is what gets encoded.
        bitmap = (Bitmap) data.getExtras().get("data");
        imageBytes = ImageHelper.toJpegBytes(bitmap);
      }

      rivProfileImage.setVisibility(View.VISIBLE);
      Glide.with(this).load(imageBytes).into(rivProfileImage);
      // A new image counts as an edit on its own, so confirm is enabled whenever the name is
      // non-empty, even if the name itself is unchanged.
      if (!etUserName.getText().toString().isEmpty())
        onValid();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    startMvpOps();
    setContentView(R.layout.activity_edit_user);
    getWindow().setBackgroundDrawableResource(R.drawable.bg_main);
    ButterKnife.bind(this);
    ButterKnife.setDebug(true);
    InputValidator.init();
    String email = PreferencesManager.getAccountEmail(getApplicationContext());
    etUserEmail.setText(email);
    // The email is shown but not editable; onEditUserClicked reads it back from this field.
    etUserEmail.setEnabled(false);

    String name = PreferencesManager.getAccountName(getApplicationContext());

    // This setText already triggers onUserNameChanged, which was bound above, but not the
    // NameFormPresenter watcher, which is attached afterwards.
    etUserName.setText(name);
    Toolbar toolbar = findViewById(R.id.toolbar);
    toolbar.setTitle(R.string.edit_account);
    setSupportActionBar(toolbar);


    if (getSupportActionBar() != null) {
      getSupportActionBar().setHomeButtonEnabled(true);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    updateProfileImage();
    NameFormPresenter formPresenter = new NameFormPresenter(this);
    etUserName.addTextChangedListener(formPresenter);
  }

  @OnClick(R.id.bt_user_confirm)
  public void onEditUserClicked() {
    Log.d(logTag, "onEditUserClicked() called");
    if (ConnectionHelper.isInternetConnected()) {
      // Leading and trailing spaces are removed, for example "  a b " is sent as "a b"; imageBytes
      // may still be the preference image if nothing new was picked.
      trimmedName = etUserName.getText().toString().trim();
      String email = etUserEmail.getText().toString();
      ((EditUserPresenter) presenter).editUserName(trimmedName, email, imageBytes);

    } else {
      // An offline attempt only shows the no-connection error dialog.
      showMigrationError(getString(R.string.generic_not_internet_connection));
    }
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    // Runs after onCreate, so a saved image replaces the preference image loaded there; a null
    // entry keeps the preference image.
    this.imageBytes = savedInstanceState.getByteArray("profile_image");
    if (this.imageBytes != null) {
      rivProfileImage.setVisibility(View.VISIBLE);
      Glide.with(this).load(imageBytes).into(rivProfileImage);
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Saves whatever imageBytes holds, whether picked or from preferences; putByteArray also
    // accepts null.
    outState.putByteArray("profile_image", this.imageBytes);
  }

  @OnTextChanged(value = R.id.et_edit_user_name, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
  public void onUserNameChanged(Editable editable) {
    // A name made only of spaces is emptied, for example "   " becomes "", so the form watcher
    // sees an empty field rather than blank text.
    if (editable.toString().trim().isEmpty()) {
      editable.clear();
    }
    etUserName.setAnyCharTyped(true);
  }

  @OnClick(R.id.tv_edit_password)
  public void openEditPassDialogScreeen() {
    Log.d(logTag, "openEditPassDialogScreeen() called");
    try {

      // A new fragment is built on every click and receives the activity's presenter directly.
      EditPasswordDialogFragment editPasswordDialogFragment = EditPasswordDialogFragment.newInstance((EditUserPresenter) presenter);
      if (!editPasswordDialogFragment.isVisible()) {
        editPasswordDialogFragment.show(getSupportFragmentManager());
      }
    } catch (Exception e) {
      Log.e(logTag, "showConnectPasswordDialog: ", e);
    }
  }

  @OnClick(R.id.rl_new_edit_user_image)
  public void selectImageForUser() {
    Log.d(logTag, "selectImageForUser() called");
    try {

      // Uses the platform DialogFragment and getFragmentManager rather than the support manager
      // used by the other dialogs, and passes the activity's name as a string.
      DialogFragment imagePickDialog = ImagePickDialog.newInstance("EditUserActivity");
      imagePickDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
      imagePickDialog.show(getFragmentManager(), "pickImage");
    } catch (Exception e) {
      Log.e(logTag, "onShowError: ", e);
    }
  }

  @BindView(R.id.riv_profile_image)
  RoundedImageView rivProfileImage;

  @Override
  public void onEditUserSuccess() {
    // Success closes the screen after the long toast has been queued.
    Toast.makeText(this, R.string.edit_associated_user_sucess, Toast.LENGTH_LONG).show();
    finish();
  }

  public void showInvalidTokenDialog() {
    try {
      InvalidTokenDialog invalidTokenDialog = InvalidTokenDialog.newInstance(getSupportFragmentManager(), getString(R.string.dialog_invalid_token));
      invalidTokenDialog.setCancelable(false);
      invalidTokenDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
      invalidTokenDialog.showDialog(getSupportFragmentManager());
    } catch (Exception e) {
      Log.e(logTag, "onShowError: ", e);
    }
  }

  @Override
  public void showUpdateDialog(int alertType) {

  }
}
