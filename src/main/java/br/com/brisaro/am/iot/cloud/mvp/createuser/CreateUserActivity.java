/*
 * Screen for creating a cloud user account: it collects name, email, password and their
 * confirmations plus an optional profile photo, and when the device is online hands them to
 * CreateUserPresenter.createUser. Each text field gets a watcher object built with this activity
 * as its AccountFormView, and isFormValid combines five validity flags set through the setters.
 * The profile image reaches profileImage as JPEG bytes from the camera, the gallery, the stored
 * partner image or saved state, and Glide displays it. A fresh start shows the license dialog
 * until it is accepted. Success and back navigation both restart SignInActivity in a new task.
 */
package br.com.brisaro.am.iot.cloud.mvp.createuser;

import android.Manifest;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.cloud.CustomErrorDialog;
import br.com.brisaro.am.iot.cloud.InvalidTokenDialog;
import br.com.brisaro.am.iot.cloud.mvp.base.BaseCloudActivity;
import br.com.brisaro.am.iot.cloud.mvp.base.CloudView;
import br.com.brisaro.am.iot.cloud.mvp.signin.SignInActivity;
import br.com.brisaro.am.iot.communication.CommunicationManager;
import br.com.brisaro.am.iot.dialog.DefaultDialog;
import br.com.brisaro.am.iot.dialog.ImagePickDialog;
import br.com.brisaro.am.iot.dialog.SoftwareLicenseAgreementDialog;
import br.com.brisaro.am.iot.l.AccountFormView;
import br.com.brisaro.am.iot.l.ConfirmEmailPresenter;
import br.com.brisaro.am.iot.l.ConfirmPasswordPresenter;
import br.com.brisaro.am.iot.l.EmailPresenter;
import br.com.brisaro.am.iot.l.NamePresenter;
import br.com.brisaro.am.iot.l.PasswordPresenter;
import br.com.brisaro.am.iot.utils.ConnectionHelper;
import br.com.brisaro.am.iot.utils.ImageHelper;
import br.com.brisaro.am.iot.utils.InputFilters;
import br.com.brisaro.am.iot.utils.InputValidator;
import br.com.brisaro.am.iot.utils.JCAMApplication;
import br.com.brisaro.am.iot.utils.PermissionUtils;
import br.com.brisaro.am.iot.utils.PreferencesManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

public class CreateUserActivity extends BaseCloudActivity implements CreateUserView, AccountFormView {

    /**
     * Storage and camera permissions, requested together in onCreate with request code 1 when
     * hasAllPermissions reports they are not all granted.
     */
    private final String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    /**
     * onCreate looks this up again by the default_dialog tag; the onCancel of the erase-email
     * dialog dismisses whatever this field holds at that moment.
     */
    protected DefaultDialog defaultDialog;
    @BindView(R.id.iv_erase_email)
    ImageView ivEraseEmail;
    @BindView(R.id.bt_user_confirm)
    Button btConfirm;
    @BindView(R.id.et_create_user_email_confirmation)
    EditText etUserEmailConfirmation;
    @BindView(R.id.et_user_email)
    EditText etUserEmail;
    @BindView(R.id.et_user_password)
    EditText etUserPassword;
    @BindView(R.id.et_user_password_confirmation)
    EditText etUserPasswordConfirmation;
    @BindView(R.id.et_user_name)
    EditText etUserName;
    @BindView(R.id.riv_profile_image)
    RoundedImageView rivProfileImage;
    //Flags for user data validation
    private boolean emailConfirmationValid = false;
    /**
     * Each flag starts false, so isFormValid stays false until every flag has been set true
     * through the setters.
     */
    private boolean nameValid = false;
    private boolean emailValid = false;
    private boolean passwordValid = false;
    private boolean passwordConfirmationValid = false;
    /**
     * Only profileImage is written in onSaveInstanceState, so this URI is not kept across
     * recreation.
     */
    private Uri imageUri;
    /**
     * Null until a picture is picked, restored from saved state or loaded from the stored partner
     * image.
     */
    private byte[] profileImage;
    /**
     * Must run after ButterKnife.bind, since the fields are null before it; email fields get text
     * filters and password fields length-limited filters before their watchers are attached.
     */
    private void setupTextWatchers() {
        etUserName.addTextChangedListener(new NamePresenter(this));
        InputFilters.addTextFilters(etUserEmail);
        etUserEmail.addTextChangedListener(new EmailPresenter(this));
        InputFilters.addTextFilters(etUserEmailConfirmation);
        etUserEmailConfirmation.addTextChangedListener(new ConfirmEmailPresenter(this));
        InputFilters.addLengthLimitedFilters(etUserPassword);
        etUserPassword.addTextChangedListener(new PasswordPresenter(this));
        InputFilters.addLengthLimitedFilters(etUserPasswordConfirmation);
        etUserPasswordConfirmation.addTextChangedListener(new ConfirmPasswordPresenter(this));
    }

    /**
     * Shows the dialog only when the shown flag is false and the agreement has not been accepted;
     * onCreate clears the shown flag on a fresh start.
     */
    private void showLicenseAgreement() {
        boolean showAgreementDialog = !PreferencesManager.isSoftwareLicenseAgreementDialogShown(JCAMApplication.getAppContext());

        if (showAgreementDialog) {
            // Set before the dialog appears, so when the activity is recreated with saved state
            // the flag is still true and no second dialog is added.
            PreferencesManager.setSoftwareLicenseAgreementDialogShown(JCAMApplication.getAppContext(), true);

            boolean isAgreement = PreferencesManager.isSoftwareLicenseAgreement(JCAMApplication.getAppContext());

            if (!isAgreement) {

                SoftwareLicenseAgreementDialog dialog = SoftwareLicenseAgreementDialog.newInstance();
                dialog.setListener(new SoftwareLicenseAgreementDialog.LicenseAgreementListener() {
                    @Override
                    public void onAccept() {
                        PreferencesManager.setSoftwareLicenseAgreement(JCAMApplication.getAppContext());
                    }

                    @Override
                    public void onDecline() {
                        // Resets the flag so the next fresh start asks again, then closes this
                        // screen.
                        PreferencesManager.setSoftwareLicenseAgreementDialogShown(JCAMApplication.getAppContext(), false);
                        CreateUserActivity.this.finish();
                    }
                });
                dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
                dialog.show(getSupportFragmentManager(), "SOFTWARE_LICENSE_AGREEMENT_DIALOG");
            }
        }
    }

    @Override
    public void onUserCreated() {
        // The success text is filled with the email currently in the email field.
        String successMessage = String.format(
                getString(R.string.create_user_success),
                getEmailField().getText().toString());
        final CustomErrorDialog errorDialog = CustomErrorDialog.newInstance(
                getSupportFragmentManager(),
                successMessage,
                new CustomErrorDialog.ErrorDialogListener() {
                    @Override
                    public void onConfirm() {
                        CreateUserActivity.this.onBackPressed();
                    }
                });
        if (errorDialog != null) {
            errorDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
            // Not cancelable, so the user has to press confirm, and that calls onBackPressed and
            // goes to sign-in.
            errorDialog.setCancelable(false);
            if (getFragmentManager() != null) {
                try {
                    errorDialog.showDialog(getSupportFragmentManager());
                } catch (Exception e) {
                    Log.e(logTag, "showCreateUserSuccess: ", e);
                }
            }
        }
    }

    @Override
    public EditText getConfirmEmailField() {
        return etUserEmailConfirmation;
    }

    @Override
    public Button getSubmitButton() {
        return btConfirm;
    }

    @Override
    public boolean isSecondaryValid() {
        return passwordValid;
    }

    @Override
    public boolean isPrimaryValid() {
        return passwordConfirmationValid;
    }

    @Override
    public EditText getPasswordField() {
        return etUserPassword;
    }

    @Override
    public EditText getConfirmPasswordField() {
        return etUserPasswordConfirmation;
    }

    @Override
    public EditText getEmailField() {
        return etUserEmail;
    }

    @Override
    protected String getPresenterName() {
        // Key used to store the presenter in attachPresenter.
        return CreateUserPresenterContract.class.getCanonicalName();
    }

    @Override
    protected void attachPresenter(CloudView view) {
        // The created presenter is kept in the presenter field and in fragmentHelper under the key
        // from getPresenterName.
        presenter = new CreateUserPresenter((CreateUserView) view);
        fragmentHelper.storePresenter(getPresenterName(), presenter);
    }

    @Override
    public void showMigrationError(String msg) {
        try {
            CustomErrorDialog diag = CustomErrorDialog.newInstance(getSupportFragmentManager(), msg);
            diag.setCancelable(true);
            diag.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
            diag.showDialog(getSupportFragmentManager());
            // After clearing the remembered account, the email field is unlocked so another
            // address can be typed.
            PreferencesManager.clearAccount(getApplicationContext());
            etUserEmail.setEnabled(true);
        } catch (Exception e) {
            Log.e(logTag, "onShowError: ", e);
        }
    }

    @Override
    public void showUpdateDialog(int status) {
    }

    @Override
    public void showLoginRequired() {
        // Logs the user out locally by clearing the login flag, the account, the password and the
        // token, after saving the last user email.
        PreferencesManager.setUserIsLogin(JCAMApplication.getAppContext(), false);
        PreferencesManager.setLastUserEmail(JCAMApplication.getAppContext());
        PreferencesManager.clearAccount(JCAMApplication.getAppContext());
        PreferencesManager.clearUserPassword(JCAMApplication.getAppContext());
        PreferencesManager.clearAccountToken(JCAMApplication.getAppContext());
        // Tears down the link only when CommunicationManager is connected or the cloud service
        // still holds a connected ActiveCloud; then it clears that ActiveCloud.
        if (CommunicationManager.getInstance().isConnected() || presenter.getCloudService().getConnectedActiveCloud() != null) {
            CommunicationManager.getInstance().disconnect();
            presenter.getCloudService().setConnectedActiveCloud(null);
        }
        showInvalidTokenDialog();
    }

    public void pickImage(int source) {
        // Source 1 opens the camera and source 2 the gallery; the same numbers are the request
        // codes that onActivityResult checks, and any other source does nothing.
        if (source == 1) {
            try {
                Intent camera_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // When no app can handle the capture intent, nothing is started.
                if (camera_intent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(camera_intent, 1);
                }
            } catch (Exception e) {
                Log.e(logTag, "pickImage: ", e);
            }
        } else if (source == 2) {
            Intent gallery_intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            gallery_intent.setType("image/*");
            startActivityForResult(gallery_intent, 2);
        }
    }

    @Override
    public void setEmailValid(boolean isEmailValid) {
        this.nameValid = isEmailValid;

    }

    @Override
    public boolean isFormValid() {
        // True only when all five flags are true; for example, a valid password with an unmatched
        // confirmation leaves passwordConfirmationValid false and the form invalid.
        return nameValid && emailValid && emailConfirmationValid && passwordValid && passwordConfirmationValid;
    }

    @Override
    public EditText getNameField() {
        return etUserName;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick returns early and keeps the previous image.
        if (resultCode != RESULT_OK) return;
        if (requestCode == 2) {
            // Gallery result: the URI is decoded scaled down and re-encoded as JPEG; on
            // IOException profileImage keeps its previous value.
            imageUri = data.getData();
            try {
                profileImage = ImageHelper.toJpegBytes(ImageHelper.decodeScaledUri(imageUri, CreateUserActivity.this));
            } catch (IOException e) {
                Log.e(logTag, "onActivityResult: ", e);
            }
        } else if (requestCode == 1) {
            // Camera result: with no output URI given, the capture intent returns a small Bitmap
            // in the data extra, which is JPEG-encoded.
            Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
            profileImage = ImageHelper.toJpegBytes(thumbnail);
        }
        // Reached for both sources, so the image view is shown and reloaded even if decoding
        // failed.
        rivProfileImage.setVisibility(View.VISIBLE);
        Glide.with(this)
                .load(profileImage)
                .into(rivProfileImage);
    }

    @Override
    public void onBackPressed() {
        // CLEAR_TASK with NEW_TASK removes the current task's activities so SignInActivity becomes
        // its root, and finish ends this screen as well.
        Intent signInIntent = new Intent(this, SignInActivity.class);
        signInIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        signInIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(signInIntent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startMvpOps();
        // The layout is set before ButterKnife.bind and setupTextWatchers, which both need its
        // views.
        setContentView(R.layout.activity_create_user);
        getWindow().setBackgroundDrawableResource(R.drawable.bg_main);
        Log.d("CreateUserActivity", "onCreate: ");
        ButterKnife.bind(this);
        setupTextWatchers();
        InputValidator.validate();
        Log.d(logTag, "onCreate: GET ATTRIBUTE_EMAIL: " + PreferencesManager.getAccountEmail(getApplicationContext()));
        // When an account email is remembered, the field is prefilled and locked, the erase icon
        // lets the user unlock it, and the stored partner image becomes the default picture.
        if (StringUtils.isNotBlank(PreferencesManager.getAccountEmail(getApplicationContext()))) {
            etUserEmail.setText(PreferencesManager.getAccountEmail(getApplicationContext()));
            etUserEmail.setEnabled(false);
            ivEraseEmail.setVisibility(View.VISIBLE);
            profileImage = PreferencesManager.getPartnerImage(this);
        }
        @SuppressWarnings("ConstantConditions") Toolbar toolbar = findViewById(R.id.toolbar);
        if (!PermissionUtils.hasAllPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, 1);
        }
        toolbar.setTitle(R.string.am_new_user);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_48dp);
        // Only a fresh start clears the shown flag; after recreation it stays as
        // showLicenseAgreement left it.
        if (savedInstanceState == null) {
            PreferencesManager.setSoftwareLicenseAgreementDialogShown(getApplicationContext(), false);
        }
        if (profileImage != null) {
            rivProfileImage.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(profileImage)
                    .into(rivProfileImage);
        }
        FragmentManager fm = getSupportFragmentManager();
        // Picks up dialogs that survived recreation, so these fields point at the restored
        // instances instead of staying null.
        errorDialog = (CustomErrorDialog) fm.findFragmentByTag("login_error");
        defaultDialog = (DefaultDialog) fm.findFragmentByTag("default_dialog");
        // Skipped entirely once the agreement has been accepted.
        boolean showAgreement = !PreferencesManager.isSoftwareLicenseAgreement(JCAMApplication.getAppContext());
        if (showAgreement) {
            showLicenseAgreement();
        }
    }

    @OnClick(R.id.bt_user_confirm)
    public void onCreateUserClicked() {
        // With no chosen image the default image bytes are sent, so createUser always gets a
        // non-null image.
        if (profileImage == null) {
            profileImage = ImageHelper.getDefaultImageBytes();
        }
        // Without a connection no request is made and the no-internet message is shown instead.
        if (ConnectionHelper.isInternetConnected())
            ((CreateUserPresenter) presenter).createUser(
                    etUserName.getText().toString().trim(),
                    etUserEmail.getText().toString(),
                    etUserPassword.getText().toString(),
                    profileImage);
        else
            showMigrationError(getString(R.string.generic_not_internet_connection));
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // onRestoreInstanceState runs after onCreate, so the saved image replaces any partner
        // image loaded there; if none was saved, profileImage becomes null.
        profileImage = savedInstanceState.getByteArray("profile_image");
        if (profileImage != null) {
            rivProfileImage.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(profileImage)
                    .into(rivProfileImage);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the chosen picture across recreation under the profile_image key.
        outState.putByteArray("profile_image", profileImage);
    }

    @OnClick(R.id.rl_new_edit_user_image)
    public void selectImageForUser() {
        try {
            // Failures while creating or showing the picker dialog are logged and nothing is
            // shown.
            DialogFragment newFragment = ImagePickDialog.newInstance("CreateUserActivity");
            newFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
            newFragment.show(getFragmentManager(), "pickImage");
        } catch (Exception e) {
            Log.e(logTag, "selectImageForUser: ", e);
        }
    }

    @OnClick(R.id.iv_erase_email)
    public void showEraseEmailDialog() {
        Log.d(logTag, "showEraseEmailDialog() called");
        defaultDialog = DefaultDialog.newInstance(getSupportFragmentManager(), getString(R.string.erase_email_dialog_message), new DefaultDialog.DefaultDialogListener() {
            @Override
            public void onOk() {
                etUserEmail.setEnabled(true);
                etUserEmail.getText().clear();
                PreferencesManager.clearAccount(getApplicationContext());
                ivEraseEmail.setVisibility(View.GONE);
            }

            @Override
            public void onCancel() {
                defaultDialog.dismiss();
            }
        });
        if (defaultDialog != null) {
            defaultDialog.setCancelable(true);
            defaultDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
            if (getFragmentManager() != null) {
                try {
                    defaultDialog.show(getSupportFragmentManager());
                } catch (Exception e) {
                    Log.e("-APP-", "[CreateAccountActivity] Show defaultDialog error");
                    Log.e("-APP-", e.getMessage());
                }
            }
        }
    }

    public void showInvalidTokenDialog() {
        try {
            InvalidTokenDialog diag = InvalidTokenDialog.newInstance(getSupportFragmentManager(), getString(R.string.dialog_invalid_token));
            // Not cancelable, so the user cannot dismiss it without acting on it.
            diag.setCancelable(false);
            diag.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
            diag.showDialog(getSupportFragmentManager());
        } catch (Exception e) {
            Log.e(logTag, "onShowError: ", e);
        }
    }


    @Override
    public void setPasswordValid(boolean flag) {
        passwordValid = flag;
    }

    @Override
    public void setEmailMatch(boolean flag) {
        emailValid = flag;
    }

    @Override
    public void setNameValid(boolean flag) {
        emailConfirmationValid = flag;
    }

    @Override
    public void setPasswordMatch(boolean flag) {
        passwordConfirmationValid = flag;
    }
}
