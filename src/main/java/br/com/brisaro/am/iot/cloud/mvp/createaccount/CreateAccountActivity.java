/*
 * Screen for adding a new alarm station or editing an existing one, covering the name, serial,
 * profile image and optional DVR connection settings. onCreate picks the mode from the
 * "ActiveCloudID" extra, where a nonzero value means edit; it then either loads the stored station
 * or takes the serial from the intent. Text watchers and the advanced-settings toggle update
 * validity flags, and each change re-evaluates isFormValid to enable the confirm button. On
 * confirm, submitForm builds a DVRInfo from the open panel, or from the values loaded for editing,
 * and passes it with the image bytes to the presenter to create or edit the station.
 */
package br.com.brisaro.am.iot.cloud.mvp.createaccount;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.activity.MyPlacesActivity;
import br.com.brisaro.am.iot.cloud.CustomErrorDialog;
import br.com.brisaro.am.iot.cloud.InvalidTokenDialog;
import br.com.brisaro.am.iot.cloud.model.ActiveCloud;
import br.com.brisaro.am.iot.cloud.mvp.base.BaseCloudActivity;
import br.com.brisaro.am.iot.cloud.mvp.base.CloudView;
import br.com.brisaro.am.iot.cloud.mvp.selectmodel.SelectAlarmStationModelActivity;
import br.com.brisaro.am.iot.communication.CommunicationManager;
import br.com.brisaro.am.iot.dialog.ImagePickDialog;
import br.com.brisaro.am.iot.domain.DVRInfo;
import br.com.brisaro.am.iot.utils.ConnectionHelper;
import br.com.brisaro.am.iot.utils.InputFilters;
import br.com.brisaro.am.iot.utils.ImageHelper;
import br.com.brisaro.am.iot.utils.InputValidator;
import br.com.brisaro.am.iot.utils.JCAMApplication;
import br.com.brisaro.am.iot.utils.PreferencesManager;

import app.permission.AccountType;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

public class CreateAccountActivity extends BaseCloudActivity implements CreateAccountView {
    @BindView(R.id.et_new_alarm_station_name) EditText etLocalName;
    @BindView(R.id.et_new_alarm_station_serial) EditText etStationSerial;
    @BindView(R.id.bt_new_alarm_station_confirm) Button btConfirm;
    @BindView(R.id.riv_alarm_station_profile_image) RoundedImageView rivAlarmStationImage;
    //DVR Contextual Settings
    @BindView(R.id.et_am_dvr_addrs) EditText etDvrAddrs ;
    @BindView(R.id.et_am_dvr_port) EditText etDvrPort ;
    @BindView(R.id.et_am_dvr_user) EditText etDvrUser ;
    @BindView(R.id.et_am_dvr_password) EditText etDvrPassword ;
    @BindView(R.id.ll_am_dvr_settings) LinearLayout llDvrSettings ;
    @BindView(R.id.tv_am_dvr_settings) TextView dvrSettingsText ;

    private String userName;
    private String serialNumber;
    private String cloudModel;
    private Uri imageUri;
    /**
     * JPEG bytes of the chosen profile image. It stays null until an image is picked or loaded,
     * and submitForm replaces null with the default image.
     */
    private byte[] imageBytes;
    /**
     * Static, so every instance shares it. It is set when the camera is launched and cleared only
     * after an OK result in onActivityResult, so a cancelled capture leaves it true.
     */
    private static boolean pendingImageCapture;
    private String localName;
    /**
     * Name loaded in edit mode. A name equal to it is accepted even when the validator rejects it.
     */
    private String originalLocalName;
    private boolean editMode = false;
    private boolean isMaster;
    /**
     * Id from the "ActiveCloudID" extra. A nonzero value switches to edit mode and is passed to
     * the edit call.
     */
    private int activeCloudId;
    private boolean hasSerial = false;
    private boolean nameValid = false;
    /**
     * True while the DVR panel is open. Only then do the two DVR validity flags count in
     * isFormValid, and only then are typed DVR values submitted.
     */
    private boolean advancedSettingsEnabled = false ;
    /**
     * Starts true so a closed panel never blocks confirm, and closing the panel resets both flags
     * to true.
     */
    private boolean dvrAddrsValid = true ;
    private boolean dvrPortValid = true ;
    /**
     * Snapshot of the stored DVR settings, set by fillDvrFields in edit mode. submitForm uses
     * these values when the panel is closed, so saving without opening the panel keeps the stored
     * settings. For a new station they stay empty, giving DVRInfo("", 0, "", "").
     */
    private String  dvrAddrs = "" ;
    private String  dvrPortText = "" ;
    private String  dvrUser  = "";
    private String  dvrPassword  = "";

    /**
     * Hooks validation to the name, DVR address and port fields. It must run after
     * ButterKnife.bind because it uses the bound views.
     */
    private void setupListeners(){
        etLocalName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String name = etLocalName.getText().toString();
                // Setting the trimmed text fires this watcher again with the cleaned text; for
                // example, " Home" becomes "Home".
                if(name.startsWith(" ")){ etLocalName.setText(name.trim()); }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // validateLocalName returns null for a valid name and otherwise the error message
                // to show.
                String error = InputValidator.validateLocalName(s.toString());
                if(error == null){
                    localName = s.toString();
                    nameValid = true;
                }else{
                    nameValid = false;
                    etLocalName.setError(error);

                    // In edit mode an unchanged, non-blank name is accepted and its error cleared,
                    // so a station can be saved without renaming it.
                    if(editMode && !s.toString().trim().isEmpty() && s.toString().trim().equals(originalLocalName)){
                        nameValid = true;
                        etLocalName.setError(null);
                    }else{
                        nameValid = false;
                        etLocalName.setError(error);
                    }
                }
                btConfirm.setEnabled(isFormValid());
            }
        });

        //Contextual DVR Settings
        etDvrAddrs.setFilters(new InputFilter[] {
                InputFilters.createSafeCharsFilter(),
                createErrorFilter(etDvrAddrs),
                new InputFilter.LengthFilter(100) }
        );

        // The filters set above pass only characters accepted by the safe-chars filter and cap the
        // address at 100 characters. The error filter re-applies the field's current error on each
        // edit.
        etDvrAddrs.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The first element is either "valid" or an error message. A blank address is
                // treated as valid, which makes the field optional.
                String validations[] = InputValidator.validateDvrAddress(s.toString());
                String error =  validations[0] ;
                if(StringUtils.isBlank(s.toString()))
                    error = "valid" ;
                // The flag becomes true only while the panel is open. With the panel closed it is
                // set false, which isFormValid then ignores, and opening the panel recomputes it
                // in validateDvrFields.
                if(error.equals("valid")&&advancedSettingsEnabled){
                    dvrAddrsValid = true;
                }else{
                    etDvrAddrs.setError(error.equals("valid") ? null:error);
                    dvrAddrsValid = false;
                }
                btConfirm.setEnabled(isFormValid());
            }
        });
        etDvrPort.setInputType(InputType.TYPE_CLASS_NUMBER) ;
        etDvrPort.setFilters(InputFilters.createPatternFilters(etDvrPort,"1","9999",4));
        etDvrPort.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){}
            @Override
            public void afterTextChanged(Editable s) {
                validateDvrPort() ;
            }
        });
        // A key press on the address field re-checks the port too. Returning false lets the key
        // reach the field as usual.
        etDvrAddrs.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                validateDvrPort() ;
                return false;
            }
        });
    }


    /**
     * Submits only with an internet connection. Otherwise it shows a migration error with the
     * no-connection text and sends nothing.
     */
    @OnClick(R.id.bt_new_alarm_station_confirm)
    public void onCreateAccountClicked(){
        if(ConnectionHelper.isInternetConnected()){
            submitForm();
        }else{
            showMigrationError(getString(R.string.generic_not_internet_connection));
        }
    }

    /**
     * Collects the form values into one presenter call. In edit mode it edits the station by
     * activeCloudId; otherwise it associates the current user to the serial as an admin, using the
     * stored token and user name.
     */
    private void submitForm(){
        int port = 0 ;
        try{
            // An empty or non-numeric port throws and the exception is swallowed, leaving 0; for
            // example, "8000" gives 8000 and "" gives 0.
            port = Integer.parseInt(etDvrPort.getText().toString()) ;
        }catch (Exception ex){

        }

        // With the panel open, the typed values are used, all trimmed except the password.
        // Otherwise the snapshot from fillDvrFields is used, where a blank port text becomes 0.
        DVRInfo dvrInfo = advancedSettingsEnabled ? new DVRInfo(
                // Advanced
                etDvrAddrs.getText().toString().trim(),
                port,
                etDvrUser.getText().toString().trim(),
                etDvrPassword.getText().toString()
        ): new DVRInfo(
                // Default
                dvrAddrs,
                !StringUtils.isBlank(dvrPortText) ? Integer.parseInt(dvrPortText):0,
                dvrUser,
                dvrPassword
        );
        if (imageBytes == null) {
            imageBytes = ImageHelper.getDefaultImageBytes();
        }

        if(!editMode){
            String token = JCAMApplication.getUserToken();
            String name = JCAMApplication.getUserName();
            ((CreateAccountPresenter) presenter).associateUserToAlarmStation(userName,
                    serialNumber,
                    localName,
                    AccountType.ADMIN.getValue(),
                    token,
                    name,
                    imageBytes,
                    dvrInfo,
                    cloudModel);

        }else{
            ((CreateAccountPresenter) presenter).editCloudAlarmStation(
                    serialNumber,
                    localName,
                    imageBytes,
                    activeCloudId,
                    dvrInfo
            );
        }

    }

    /**
     * onBackPressed already starts the next screen and finishes this one. MyPlacesActivity is then
     * started from the application context, which needs FLAG_ACTIVITY_NEW_TASK because that
     * context is not an Activity.
     */
    @Override public void onSaveSucceeded(){
        onBackPressed();
        Intent intent = new Intent(this, MyPlacesActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        JCAMApplication.getAppContext().startActivity(intent);
    }

    /**
     * The same key that attachPresenter stores the presenter under.
     */
    @Override protected String getPresenterName(){
        return CreateAccountPresenterContract.class.getCanonicalName();
    }

    @OnClick(R.id.riv_alarm_station_profile_image)
    public void selectImageForMyPlace() {
        try {
            DialogFragment dialog = ImagePickDialog.newInstance("CreateAccountActivity");
            dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
            dialog.show(getFragmentManager(), "pickImage");
        } catch (Exception e) {
            Log.e(logTag, "selectImageForMyPlace: ", e);
        }
    }

    /**
     * Flips the panel state; updateDvrSettingsVisibility then validates or resets the DVR flags to
     * match.
     */
    @OnClick(R.id.tv_am_dvr_settings)
    public void toggleAdvancedSettings(){
        if(advancedSettingsEnabled)
            advancedSettingsEnabled = false ;
        else
            advancedSettingsEnabled = true ;
        updateDvrSettingsVisibility() ;
    }

    /**
     * Lets other code check whether a camera capture is outstanding. Because the flag is static,
     * no instance is needed.
     */
    public static boolean isPendingImageCapture() {
        return pendingImageCapture;
    }

    /**
     * Confirm needs a valid name and a serial, and the DVR flags matter only with the panel open.
     * For example, a closed panel with an invalid address typed is still valid, while an open
     * panel with dvrPortValid false is not.
     */
    public boolean isFormValid(){
        boolean confirm = true;
        if (advancedSettingsEnabled) {
            if (!dvrAddrsValid || !dvrPortValid) confirm = false;
        }
        if (nameValid && hasSerial && confirm)
            return true;
        else
            return false;
    }


    @Override
    public void showUpdateDialog(int notification) {
    }


    /**
     * Type 1 launches the camera with request code 1 and type 2 opens the gallery with request
     * code 2, matching the branches in onActivityResult. Any other type does nothing.
     */
    public void pickImage(int type) {
        if (type == 1) {
            pendingImageCapture = true;
            try {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // If no app can take the picture, nothing starts and pendingImageCapture stays
                // true.
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(takePictureIntent, 1);
                }

            } catch (Exception e) {
                Log.e(logTag, "pickImage: ", e);
            }
        } else if (type == 2) {
            Intent pickPhotoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pickPhotoIntent.setType("image/*");
            startActivityForResult(pickPhotoIntent, 2);
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // A cancelled or failed pick leaves the current image and pendingImageCapture unchanged.
        if(resultCode != RESULT_OK){
            return;
        }
        if(requestCode == 2){
            imageUri = data.getData();
            try {
                // Gallery images are decoded scaled and then re-encoded as JPEG. On IOException
                // the previous bytes are kept and still shown below.
                imageBytes = ImageHelper.toJpegBytes(ImageHelper.decodeScaledUri(imageUri, this));
            } catch (IOException e) {
                Log.e(logTag, "onActivityResult: ", e);
            }
        }else if(requestCode == 1){
            // The camera intent was started without an output URI, so the result is the small
            // bitmap in the "data" extra.
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            imageBytes = ImageHelper.toJpegBytes(bitmap);
        }

        // Displays whatever bytes are current, including unchanged ones after a failed decode.
        Glide.with(this).load(imageBytes).into(rivAlarmStationImage);
        pendingImageCapture = false;
    }

    /**
     * Always leaves this screen for a fresh task. Edit mode first clears the connected cloud and
     * returns to MyPlacesActivity, while new mode returns to model selection. CLEAR_TASK together
     * with NEW_TASK makes the target the only activity in its task.
     */
    @Override public void onBackPressed(){
        super.onBackPressed();
        Class classSearchTo;
        if(editMode){
            presenter.getCloudService().setConnectedActiveCloud(null);
            classSearchTo = MyPlacesActivity.class;
        }else{
            classSearchTo = SelectAlarmStationModelActivity.class;
        }
        Intent intent = new Intent(this, classSearchTo);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * The order of steps matters. Views are bound before setupListeners attaches its watchers, and
     * InputValidator is initialized before loadEditScreen, whose setText calls fire those watchers
     * and run the validator.
     */
    @Override protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        startMvpOps();
        setContentView(R.layout.activity_create_alarm_station);
        ButterKnife.bind(this);
        setupListeners();
        InputValidator.initialize() ;

        Intent intent = getIntent();
        userName = PreferencesManager.getAccountEmail(getApplicationContext());

        // Without extras neither branch runs, so hasSerial stays false and confirm can never be
        // enabled.
        if(intent.getExtras() != null){
            activeCloudId = intent.getIntExtra("ActiveCloudID", 0);
            // A missing or zero "ActiveCloudID" means a new station. Its serial, model and master
            // flag then come from the extras, and the serial field is locked.
            if(activeCloudId != 0){
                editMode = true;
                loadEditScreen(activeCloudId);
            }else{
                cloudModel = intent.getStringExtra("cloud_model");
                serialNumber = intent.getStringExtra("serial_number");
                isMaster = intent.getBooleanExtra("is_master",false);
                etStationSerial.setText(serialNumber);
                etStationSerial.setEnabled(false);
                hasSerial = true;
            }
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if(editMode) toolbar.setTitle(R.string.am_edit_alarm_title);
        else         toolbar.setTitle(R.string.am_new_admin_user);

        setSupportActionBar(toolbar);

        if(getSupportActionBar() != null){
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * The home button calls the base onBackPressed, so this class's override and its task-clearing
     * navigation are skipped.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item){
        switch(item.getItemId()){
            case android.R.id.home: super.onBackPressed();
            return super.onOptionsItemSelected(item);

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Reads the bytes saved under "CloudProfileImage". If none were saved, imageBytes becomes null
     * and submitForm falls back to the default image.
     */
    @Override public void onRestoreInstanceState(Bundle savedInstanceState){
        super.onRestoreInstanceState(savedInstanceState);
        imageBytes = savedInstanceState.getByteArray("CloudProfileImage");
        if(imageBytes != null){
            Glide.with(this).load(imageBytes).into(rivAlarmStationImage);
        }
    }

    /**
     * Only a new-station screen records itself, the user and the serial in preferences; edit mode
     * records nothing.
     */
    @Override public void onResume(){
        super.onResume();
        if(!editMode){
            PreferencesManager.setCurrentActivity(JCAMApplication.getAppContext(), CreateAccountActivity.class.getName());
            PreferencesManager.setCurrentUserEmail(JCAMApplication.getAppContext(), userName);
            PreferencesManager.setCurrentSmartSerial(JCAMApplication.getAppContext(), serialNumber);
        }
    }

    /**
     * Stores the image bytes, possibly null, under the key that onRestoreInstanceState reads.
     */
    @Override protected void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        outState.putByteArray("CloudProfileImage", imageBytes);
        if(imageBytes != null){
            Glide.with(this).load(imageBytes).into(rivAlarmStationImage);
        }
    }

    /**
     * Creates the presenter and registers it under getPresenterName so it can be looked up by that
     * key.
     */
    @Override protected void attachPresenter(CloudView cloudView){
        presenter = new CreateAccountPresenter((CreateAccountView)cloudView);
        fragmentHelper.storePresenter(getPresenterName(), presenter);
    }

    /**
     * Opening the panel re-validates the current DVR text, because the watchers never mark a field
     * valid while the panel is closed. Closing it resets both flags to true so hidden fields
     * cannot block confirm.
     */
    private void updateDvrSettingsVisibility(){
        if(advancedSettingsEnabled){
            validateDvrFields() ;
            // Draw with arrow-up
            dvrSettingsText.setCompoundDrawablesWithIntrinsicBounds(null,null,
                    ContextCompat.getDrawable(this,R.drawable.ic_arrow_top_red_24dp),null);
            llDvrSettings.setVisibility(View.VISIBLE);
        }else{
            dvrAddrsValid = true ;
            dvrPortValid = true ;
            btConfirm.setEnabled(isFormValid());
            dvrSettingsText.setCompoundDrawablesWithIntrinsicBounds(null,null,
                    ContextCompat.getDrawable(this,R.drawable.ic_arrow_bottom_red_24dp),null);
            llDvrSettings.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the watchers' rules without the panel check. A blank address or port counts as
     * valid; an address is valid when the first validation element is "valid", and a port when
     * validateDvrPortValue returns null.
     */
    private void validateDvrFields(){
        // Validate the fields for data-entry
        String dvrValidations[] = InputValidator.validateDvrAddress(etDvrAddrs.getText().toString());
        String dvrError =  dvrValidations[0] ;
        if(StringUtils.isBlank(etDvrAddrs.getText().toString()))
            dvrError = "valid" ;
        if(dvrError.equals("valid")){
            dvrAddrsValid = true ;
        }else{
            etDvrAddrs.setError(dvrError.equals("valid") ? null:dvrError);
            dvrAddrsValid = false ;
        }
        String portError = InputValidator.validateDvrPortValue(etDvrPort.getText().toString()) ;
        if(StringUtils.isBlank(etDvrPort.getText().toString()))
            portError = null ;
        if( portError == null){
            dvrPortValid = true ;
        }else{
            etDvrPort.setError(portError);
            dvrPortValid = false ;
        }
        btConfirm.setEnabled(isFormValid());
    }

    /**
     * Shared by the port watcher and the address key listener. As with the address, a valid port
     * sets the flag only while the panel is open.
     */
    private void validateDvrPort(){
        // Validate the fields for data-entry
        String portValue =  etDvrPort.getText().toString() ;
        String portError = InputValidator.validateDvrPortValue(portValue) ;
        if(StringUtils.isBlank(portValue))
            portError = null ;
        if( portError == null&&advancedSettingsEnabled){
            dvrPortValid = true ;
        }else{
            etDvrPort.setError(portError);
            dvrPortValid = false ;
        }
        btConfirm.setEnabled(isFormValid());
    }

    /**
     * Shows a non-cancelable error dialog whose confirm disables cloud mode and goes back to the
     * places list. Exceptions while building or showing the dialog are only logged.
     */
    @Override public void showErrorMessage(String message){
        if(getFragmentManager() != null){
            try{
                errorDialog.setMessage(message);
                errorDialog = CustomErrorDialog.newInstance(getSupportFragmentManager(), message,
                        new CustomErrorDialog.ErrorDialogListener() {
                            @Override public void onConfirm(){
                                presenter.disableCloudMode();
                                navigateBackToMyPlaces();
                            }
                        });
                errorDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                errorDialog.setCancelable(false);
                errorDialog.showDialog(getSupportFragmentManager());

            }catch(Exception e){
                Log.e("-JFL-",e.getMessage()) ;
            }
        }
    }

    /**
     * Non-cancelable, so the user has to act on the dialog to dismiss it.
     */
    public void showInvalidTokenDialog(){
        try{
            InvalidTokenDialog dialog = InvalidTokenDialog.newInstance(getSupportFragmentManager(), getString(R.string.dialog_invalid_token));
            dialog.setCancelable(false);
            dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
            dialog.showDialog(getSupportFragmentManager());
        }catch(Exception e){
            Log.e(logTag, "onShowError: ", e);
        }
    }

    /**
     * Clears the stored login state, password and token, and drops any live connection or
     * connected cloud. It then asks the user to log in again.
     */
    @Override public void showLoginRequired(){
        PreferencesManager.setUserIsLogin(JCAMApplication.getAppContext(), false);
        PreferencesManager.setLastUserEmail(JCAMApplication.getAppContext());
        PreferencesManager.clearAccount(JCAMApplication.getAppContext());
        PreferencesManager.clearUserPassword(JCAMApplication.getAppContext());
        PreferencesManager.clearAccountToken(JCAMApplication.getAppContext());

        if (CommunicationManager.getInstance().isConnected() || presenter.getCloudService().getConnectedActiveCloud() != null ) {
            CommunicationManager.getInstance().disconnect();
            presenter.getCloudService().setConnectedActiveCloud(null);
        }
        showInvalidTokenDialog();
    }

    /**
     * Passes each edit through unchanged while setting the field's current error again, so the
     * error marker refreshes on every edit.
     */
    private InputFilter createErrorFilter(final EditText editText) {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                editText.setError(editText.getError());
                return source ;
            }
        };
    }

    /**
     * Fills both the visible fields and the snapshot that submitForm uses when the panel is
     * closed. A stored port of 0 shows as empty; for example, 0 gives "" and 8000 gives "8000".
     */
    private void fillDvrFields(DVRInfo info){
        etDvrAddrs.setText(info.getDvrAddress());
        dvrAddrs =  info.getDvrAddress() ;
        etDvrPort.setText(info.getDvrPort() == 0 ? "" : Integer.toString(info.getDvrPort()));
        dvrPortText =  info.getDvrPort() == 0 ? "" : Integer.toString(info.getDvrPort()) ;
        etDvrUser.setText(info.getDvrUser());
        dvrUser =  info.getDvrUser() ;
        etDvrPassword.setText(info.getDvrPassword());
        dvrPassword =  info.getDvrPassword() ;
    }

    /**
     * Loads the stored station for editing. Non-master stations get the name, DVR address, port
     * and user fields locked, and the serial is always shown read-only.
     */
    private void loadEditScreen(int activeCloudCode){
        Log.d(logTag, "loadEditScreen() called with: " + "activeCloudCode = [" + activeCloudCode + "]");
        ActiveCloud activeCloud = ((CreateAccountPresenter) presenter).getActiveCloud(activeCloudCode);
        this.isMaster = activeCloud.isMaster() ;
        // Check if the cloud has been shared Read/Read-Write
        if(isMaster){
            etLocalName.setEnabled(true);
        }else{
            etLocalName.setEnabled(false);
            etDvrAddrs.setEnabled(false);
            etDvrPort.setEnabled(false);
            etDvrUser.setEnabled(false);
        }
        serialNumber = activeCloud.getSerialNumber();
        hasSerial = true;
        etStationSerial.setText(serialNumber);
        etStationSerial.setEnabled(false);
        // Set before setText, which fires the name watcher. That watcher then accepts the
        // unchanged name through the originalLocalName rule.
        nameValid = true;
        localName = activeCloud.getName();
        originalLocalName = localName;
        etLocalName.setText(localName);
        // A station without a card image gets the default bytes.
        imageBytes = activeCloud.getCardImage() == null ? ImageHelper.getDefaultImageBytes():activeCloud.getCardImage();
        if(imageBytes != null){
            Glide.with(this).load(imageBytes).into(rivAlarmStationImage);
        }
        // Evaluated before the DVR fields are filled. Filling them fires the watchers with the
        // panel still closed, and isFormValid ignores the resulting flags.
        btConfirm.setEnabled(isFormValid());
        if(activeCloud.getDVRInfo() != null){
            fillDvrFields(activeCloud.getDVRInfo());
        }else{
            Log.d(logTag,"loadEditScreen() called with: getDVRInfo = [ NULL ]");
        }

    }



}
