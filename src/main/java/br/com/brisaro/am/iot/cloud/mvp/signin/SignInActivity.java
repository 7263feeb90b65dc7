/*
 * Sign-in screen: it collects an email and password and sends sign-in, password-reset and
 * resend-code requests to the ForgotPasswordPresenter built in attachPresenter, which answers
 * through the SignInView callbacks. onCreate binds the views, may jump to notifications, prefills
 * the last email, shows the license agreement, marks the user logged out, and installs the field
 * filters and an EmailFormPresenter that watches both fields. onValid and onInvalid toggle the
 * confirm button. onStart asks for storage and camera permissions or, when all are held before
 * Android 10, refreshes tones and migrates channels, and onRequestPermissionsResult continues
 * after the prompt. onAccountVerified opens My Places and closes this screen.
 */
package br.com.brisaro.am.iot.cloud.mvp.signin;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.activity.HelpActivity;
import br.com.brisaro.am.iot.activity.MyPlacesActivity;
import br.com.brisaro.am.iot.activity.NotificationActivity;
import br.com.brisaro.am.iot.cloud.CustomErrorDialog;
import br.com.brisaro.am.iot.cloud.WaitDialog;
import br.com.brisaro.am.iot.cloud.mvp.base.BaseCloudActivity;
import br.com.brisaro.am.iot.cloud.mvp.base.CloudView;
import br.com.brisaro.am.iot.cloud.mvp.createuser.CreateUserActivity;
import br.com.brisaro.am.iot.dialog.ResendCodeDialog;
import br.com.brisaro.am.iot.dialog.ResetPasswordDialog;
import br.com.brisaro.am.iot.dialog.SoftwareLicenseAgreementDialog;
import br.com.brisaro.am.iot.edittext.RealTimeInputValidatorEditText;
import br.com.brisaro.am.iot.firebase.messaging.channel.NotificationChannelManager;
import br.com.brisaro.am.iot.firebase.messaging.channel.LegacyNotificationChannelManager;
import br.com.brisaro.am.iot.k.a.EmailFormView;
import br.com.brisaro.am.iot.k.c.EmailFormPresenter;
import br.com.brisaro.am.iot.utils.InputFilters;
import br.com.brisaro.am.iot.utils.JCAMApplication;
import br.com.brisaro.am.iot.utils.NotificationToneHelper;
import br.com.brisaro.am.iot.utils.NotificationToneHelper2;
import br.com.brisaro.am.iot.utils.PermissionUtils;
import br.com.brisaro.am.iot.utils.PreferencesManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import org.apache.commons.lang3.StringUtils;

public class SignInActivity extends BaseCloudActivity implements SignInView, EmailFormView {

    @BindView(R.id.et_account_email)
    RealTimeInputValidatorEditText etLoginEmail;
    @BindView(R.id.et_account_password)
    RealTimeInputValidatorEditText etLoginPassword;
    @BindView(R.id.bt_account_confirm)
    Button btConfirm;

    ForgotPasswordDialogFragment forgotPasswordDialog;
    /**
     * Requested together with request code 1 in onStart; onRequestPermissionsResult reads
     * grantResults[1], which by this order is the WRITE_EXTERNAL_STORAGE result.
     */
    private final String[] requiredPermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    /**
     * Returning source keeps the typed text unchanged. The filter's only effect is to set the
     * email field's current error again on every edit, before the later filters in the chain run.
     */
    private InputFilter buildEmailInputFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                etLoginEmail.setError(etLoginEmail.getError());
                return source;
            }
        };
    }

    /**
     * Called at the end of every onStart; a device id is generated and saved only while the saved
     * id is empty, so later starts keep the first one.
     */
    private void initAppIfNeeded(){
        if(JCAMApplication.getSavedDeviceId().equals("")){
            JCAMApplication.generateAndSaveDeviceId();
        }
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses a MyPlacesActivity already in the task and removes the
     * activities above it, instead of stacking a new one. ON_LOGIN is set to true, and only
     * onAccountVerified calls this.
     */
    private void openMyPlaces(){
        Intent intent = new Intent(SignInActivity.this, MyPlacesActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("ON_LOGIN", true);
        startActivity(intent);
    }

    /**
     * The flag is stored before the help screen starts, so the screen appears at most once while
     * the stored flag persists.
     */
    private void showHelpIfFirstRun() {
        if (!PreferencesManager.isHelpScreenDisplayed(JCAMApplication.getAppContext())) {
            PreferencesManager.setHelpScreenDisplayed(JCAMApplication.getAppContext());
            Intent intent = new Intent(SignInActivity.this, HelpActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Two flags are used: "dialog shown" stops the dialog from being shown twice and is reset to
     * false by onCreate on each fresh creation, while "agreement" records the user's acceptance.
     * Accepting stores the acceptance and may show help. Declining clears "dialog shown" and
     * finishes the activity, so the next creation asks again. Example: on first launch shown=false
     * and agreement=false, so shown becomes true and the dialog appears; after a rotation shown is
     * still true, so this returns at once.
     */
    private void showLicenseAgreement(){
        // Cláusula de proteção para deixar mostrar o dialog de acordo de licensa somente uma vez.
        if(!PreferencesManager.isSoftwareLicenseAgreementDialogShown(JCAMApplication.getAppContext())){
            PreferencesManager.setSoftwareLicenseAgreementDialogShown(JCAMApplication.getAppContext(), true);
        } else {
            return;
        }
        if(!PreferencesManager.isSoftwareLicenseAgreement(JCAMApplication.getAppContext())) {
            SoftwareLicenseAgreementDialog softwareLicenseAgreementDialog = SoftwareLicenseAgreementDialog.newInstance();
            softwareLicenseAgreementDialog.setListener(new SoftwareLicenseAgreementDialog.LicenseAgreementListener() {
                @Override
                public void onAccept() {
                    PreferencesManager.setSoftwareLicenseAgreement(JCAMApplication.getAppContext());
                    showHelpIfFirstRun();
                }

                @Override
                public void onDecline() {
                    PreferencesManager.setSoftwareLicenseAgreementDialogShown(JCAMApplication.getAppContext(), false);
                    SignInActivity.this.finish();
                }
            });

            softwareLicenseAgreementDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
            softwareLicenseAgreementDialog.show(getSupportFragmentManager(), "SOFTWARE_LICENSE_AGREEMENT_DIALOG");
        }
    }

    /**
     * Fills the email, moves focus to the password field and asks for the soft keyboard 1000 ms
     * later through a runnable posted on that field. onCreate calls this whenever a last email is
     * stored, and onStart calls it again on Android 10 and later, so on those versions the text is
     * set twice on a first start.
     */
    private void prefillEmail(String lastUsedEmail) {
        etLoginEmail.setText(lastUsedEmail);
        etLoginPassword.requestFocus();
        etLoginPassword.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etLoginPassword, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 1000);
    }

    @Override
    public RealTimeInputValidatorEditText getPasswordField() {
        return etLoginPassword;
    }

    @Override
    public RealTimeInputValidatorEditText getEmailField() {
        return etLoginEmail;
    }

    @Override
    protected String getPresenterName() {
        // Key under which attachPresenter stores the presenter in fragmentHelper.
        return SignInPresenter.class.getCanonicalName();
    }

    @OnClick(R.id.tv_create_user)
    public void createUser() {
        Intent intent = new Intent(SignInActivity.this, CreateUserActivity.class);
        startActivity(intent);
    }

    @Override
    public void onServiceBound() {
        super.onServiceBound();
    }

    @Override
    public void showForgotPasswordDialog(String errorMessage) {
        Log.d("BaseActivity", "showConnectPasswordDialog() called");

        try {
            // A fragment already added is reused, otherwise a new one is built. The presenter cast
            // holds because attachPresenter always creates a ForgotPasswordPresenter. Failures are
            // only logged.
            forgotPasswordDialog = ForgotPasswordDialogFragment.newInstance((ForgotPasswordPresenter) presenter, errorMessage, getSupportFragmentManager());

            // A fragment that is already visible is left as it is, so repeated calls do not show
            // it twice.
            if(!forgotPasswordDialog.isVisible()){
                FragmentManager fragmentManager = getSupportFragmentManager();
                forgotPasswordDialog.showDialog(fragmentManager);
            }
        } catch (Exception ex){
            Log.e(logTag, "showConnectPasswordDialog: ", ex);
        }
    }

    @Override
    public void onValid() {
        btConfirm.setEnabled(true);
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(SignInActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends the raw field text to the presenter without trimming or checks; the cast relies on
     * attachPresenter.
     */
    @OnClick(R.id.bt_account_confirm)
    public void login() {
        String firstLoginEmail = etLoginEmail.getText().toString();
        String firstLoginPassword = etLoginPassword.getText().toString();
        ((ForgotPasswordPresenter)presenter).signIn(firstLoginEmail, firstLoginPassword);
    }

    /**
     * Marks the field as typed after any change. This also fires for the setText in prefillEmail,
     * because ButterKnife.bind attached the watcher earlier in onCreate.
     */
    @OnTextChanged(value = R.id.et_account_email, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onAfterEmailChanged(CharSequence text){
        etLoginEmail.setAnyCharTyped(true);
    }

    @OnTextChanged(value = R.id.et_account_password, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onAfterPasswordChanged(CharSequence text){
        etLoginPassword.setAnyCharTyped(true);
    }

    /**
     * super is not called, so Back neither finishes this activity nor returns to a previous
     * screen; the home screen comes to the front and the task stays in the background.
     */
    @Override
    public void onBackPressed() {
        //Prevent leaving the app via the back button
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startMvpOps();

        setContentView(R.layout.activity_sign_in);
        getWindow().setBackgroundDrawableResource(R.drawable.bg_sign_in);
        // Every use of the bound fields, starting with prefillEmail below, must come after this
        // bind.
        ButterKnife.bind(this);

        // Opened from a status bar notification with a stored account token: go straight to the notifications.
        if(getIntent() != null &&
                getIntent().getBooleanExtra("on_click_in_notification_status_bar",false) &&
                !PreferencesManager.getAccountToken(JCAMApplication.getAppContext()).isEmpty()
        ){
            // finish() does not leave onCreate, so the setup below still runs before the activity
            // closes; only the logout below is skipped.
            startActivity(new Intent(this, NotificationActivity.class));
            finish();
        }

        if(StringUtils.isNotBlank(PreferencesManager.getLastUserEmail(this.getApplicationContext()))){
            String firstEmail = PreferencesManager.getLastUserEmail(this.getApplicationContext());
            prefillEmail(firstEmail);
        }

        // Only a fresh creation clears the "dialog shown" flag. On recreation after a
        // configuration change the flag keeps its value, so showLicenseAgreement returns early
        // instead of adding a second dialog.
        if(savedInstanceState==null){
            PreferencesManager.setSoftwareLicenseAgreementDialogShown(this.getApplicationContext(), false);
        }
        if(!PreferencesManager.isSoftwareLicenseAgreement(JCAMApplication.getAppContext())){
            showLicenseAgreement();
        }

        // Every creation of this screen, except the notification shortcut above, marks the user
        // as logged out and drops the stored password.
        if (!isFinishing()) {
            PreferencesManager.setUserIsLogin(this.getApplicationContext(), false);
            PreferencesManager.clearUserPassword(this.getApplicationContext());
        }

        // Picks up an error dialog left by an earlier instance under the tag login_error; the
        // field is null when none is attached.
        errorDialog = (CustomErrorDialog) getSupportFragmentManager().findFragmentByTag("login_error");
        
        // The password loses whitespace through InputFilters. The email then gets a filter chain
        // applied in array order, each filter receiving the previous one's output, with a cap of
        // 128 characters.
        InputFilters.stripWhitespace(etLoginPassword);

        // Criação dos filtros para validação interna do campo de email
        etLoginEmail.setFilters(new InputFilter[]{
                buildEmailInputFilter(),
                InputFilters.createValidatorFilter(),
                new InputFilter.LengthFilter(128),
                InputFilters.createNoWhitespaceFilter()
        });

        // One EmailFormPresenter watches both fields, so edits to either reach the same instance.
        EmailFormPresenter emailFormPresenter = new EmailFormPresenter(this);
        etLoginEmail.addTextChangedListener(emailFormPresenter);
        etLoginPassword.addTextChangedListener(emailFormPresenter);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 1 is the one onStart uses for requiredPermissions.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // With write storage granted, tones are rebuilt: NotificationToneHelper on
                    // Android 10 and later, NotificationToneHelper2 before that. A false result
                    // shows the storage-full error dialog.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if (!NotificationToneHelper.applyDefaultTones(this)) {
                            showMigrationError(getString(R.string.custom_ringtones_not_created_storage_full));
                        }
                    } else {
                        if (!NotificationToneHelper2.refreshNotificationTones(this))
                            showMigrationError(getString(R.string.custom_ringtones_not_created_storage_full));
                    }
                }

                // Runs whatever the user chose: on Android 8 and later the legacy channels are
                // created and the flag is recorded.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    LegacyNotificationChannelManager.createChannels(JCAMApplication.getAppContext());
                    PreferencesManager.setFcmChannelCreated(JCAMApplication.getAppContext());
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // When any permission is missing, only the prompt is shown here. The pre-Android-10 tone
        // refresh and channel migrations run on a later start once all permissions are held, and
        // each migration runs only while its flag is unset.
        if (!PermissionUtils.hasAllPermissions(JCAMApplication.getAppContext(), requiredPermissions)) {
            ActivityCompat.requestPermissions(this, requiredPermissions, 1);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (!NotificationToneHelper2.refreshNotificationTones(this))
                showMigrationError(getString(R.string.custom_ringtones_not_created_storage_full));

            if (!PreferencesManager.isFcmChannelRecreated(this))
                LegacyNotificationChannelManager.migrateChannelsToV1(this);

            if (!PreferencesManager.isFcmChannelRecreatedV2(JCAMApplication.getAppContext()))
                LegacyNotificationChannelManager.migrateChannelsToV2(JCAMApplication.getAppContext());
        }

        // On Android 10 and later this runs on every start regardless of permissions: the last
        // email is filled again and the default tones are applied, with the result ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (StringUtils.isNotBlank(PreferencesManager.getLastUserEmail(this))) {
                String firstEmail = PreferencesManager.getLastUserEmail(this);
                prefillEmail(firstEmail);
            }

            NotificationToneHelper.applyDefaultTones(this);
        }

        initAppIfNeeded();
    }

    /**
     * Opens the reset dialog with whatever email is typed now. The email the dialog confirms, not
     * the field's, is what goes to requestPasswordReset. Exceptions are only logged.
     */
    @OnClick(R.id.tv_forgot_password)
    public void openForgotPasswordDialog() {
        try {
            String email = etLoginEmail.getText().toString();
            Log.d(logTag, "openForgotPasswordDialog() called");
            DialogFragment emailConfirmationDialog = ResetPasswordDialog.newInstance((ForgotPasswordPresenter) presenter, email, new ResetPasswordDialog.EmailConfirmListener() {
                @Override
                public void onEmailConfirmed(String email) {
                    ((ForgotPasswordPresenter) presenter).requestPasswordReset(email);
                }
            });
            emailConfirmationDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
            emailConfirmationDialog.show(getSupportFragmentManager(), "emailConfirmation");
        } catch (Exception ex){
            Log.e(logTag, "showForgetPasswordDialog: ", ex);
        }
    }

    @Override
    public void openConfirmationDialog() {

        try {
            // getOrCreate receives the fragment manager, and the dialog cannot be dismissed by
            // Back or an outside tap. onResend reads the email field at tap time, so edits made
            // after opening are used; onOk does nothing.
            ResendCodeDialog resendDialog = ResendCodeDialog.getOrCreate(getSupportFragmentManager(), new ResendCodeDialog.ResendCodeListener() {
                @Override
                public void onResend() {
                    String email = etLoginEmail.getText().toString();
                    ((ForgotPasswordPresenter) presenter).resendConfirmationCode(email);
                }

                @Override
                public void onOk() {

                }
            });

            resendDialog.setCancelable(false);
            resendDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
            resendDialog.show(getSupportFragmentManager());
        } catch (Exception ex){
            Log.e(logTag, "openConfirmationDialogue: ", ex);
        }
    }

    @Override
    public void onAccountVerified() {
        // On Android 10 and later, channels are created the first time, or subscription channels
        // are rebuilt when the topic flag is set. Then My Places opens and finish removes sign-in
        // from the back stack.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!PreferencesManager.isNotificationTopicCreated(JCAMApplication.getAppContext())) {
                Log.e(logTag, "Running on 10 or 11");
                NotificationChannelManager.createChannels(JCAMApplication.getAppContext());
            } else {
                NotificationChannelManager.recreateSubscriptionChannels(false);
            }
        }
        openMyPlaces();
        finish();
    }

    @Override
    public void showLoading(String message) {
        // The dialog goes into the inherited waitingDialog field and is shown only when it is not
        // null and the activity is not finishing; failures are logged.
        try {
            waitingDialog = WaitDialog.newInstance(message, getSupportFragmentManager());
            if (waitingDialog != null && !isFinishing()) {
                waitingDialog.showDialog(getSupportFragmentManager(), false);
                waitingDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
            }
        } catch (Exception ex){
            Log.e(logTag, "showLoading: ", ex);
        }
    }

    @Override
    public void showLoginRequired() {

    }

    @Override
    public void showUpdateDialog(int upgradeAction) {

    }

    @Override
    public void showMigrationError(String message) {
        showErrorDialog(message, getSupportFragmentManager());
    }

    @Override
    public void onInvalid() {
        btConfirm.setEnabled(false);
    }

    @Override
    protected void attachPresenter(CloudView view) {
        // The view is cast to SignInView, and the presenter is saved in fragmentHelper under
        // getPresenterName.
        presenter = new ForgotPasswordPresenter((SignInView) view);
        fragmentHelper.storePresenter(getPresenterName(), presenter);
    }

    private void showErrorDialog(String dialogMessage, FragmentManager supportFragmentManager) {
        try {
            // This local shadows the inherited errorDialog field, so the field picked up in
            // onCreate is not changed here; failures are logged.
            CustomErrorDialog errorDialog = CustomErrorDialog.newInstance(supportFragmentManager, dialogMessage);
            errorDialog.setCancelable(true);
            errorDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
            errorDialog.showDialog(supportFragmentManager);
        } catch (Exception ex){
            Log.e(logTag, "onShowError: ", ex);
        }
    }

}
