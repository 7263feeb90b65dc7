/*
 * Form screen for adding or editing an alarm station that is reached either through a direct
 * address and port or through an IoT serial number, with an optional DVR section and a profile
 * image. onCreate reads the intent extras, and setupUi fills the form in one of three modes:
 * editing a stored station, a found station, or a new one. Listeners are attached afterwards, and
 * each runs a validate method that sets boolean flags and field errors and then recomputes
 * isFormValid to enable the confirm button. The flags and fields are shared, so validating the
 * address can change the port's flags and errors, and the reverse. confirm passes the collected
 * values to NewStationPresenter, which reports back through the ServiceCallbacks methods here such
 * as showWaitMessage, hideLoading and navigateToMyPlaces.
 */
package br.com.brisaro.am.iot.activity;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.association.NewStationPresenter;
import br.com.brisaro.am.iot.cloud.CloudiaService;
import br.com.brisaro.am.iot.cloud.CustomErrorDialog;
import br.com.brisaro.am.iot.cloud.InvalidTokenDialog;
import br.com.brisaro.am.iot.cloud.WaitDialog;
import br.com.brisaro.am.iot.cloud.mvp.selectmodel.SelectAlarmStationModelActivity;
import br.com.brisaro.am.iot.communication.CommunicationManager;
import br.com.brisaro.am.iot.dialog.ImagePickDialog;
import br.com.brisaro.am.iot.domain.AddressType;
import br.com.brisaro.am.iot.domain.AlarmStation;
import br.com.brisaro.am.iot.domain.ConnectionType;
import br.com.brisaro.am.iot.domain.DVRInfo;
import br.com.brisaro.am.iot.utils.ConnectionHelper;
import br.com.brisaro.am.iot.utils.ImageHelper;
import br.com.brisaro.am.iot.utils.InputFilters;
import br.com.brisaro.am.iot.utils.InputValidator;
import br.com.brisaro.am.iot.utils.JCAMApplication;
import br.com.brisaro.am.iot.utils.PreferencesManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

/**
 * The overridden methods that are not Activity lifecycle methods (bindCloudService,
 * showWaitMessage, hideLoading, navigateToMyPlaces, logOutCloud and the rest) are the
 * ServiceCallbacks hooks. navigateToMyPlaces and hideLoading post their work with runOnUiThread,
 * so they can be called from a non-UI thread.
 */
public class ActiveLineActivity extends AppCompatActivity implements ServiceCallbacks {

  private final String logTag = ActiveLineActivity.class.getCanonicalName();
  /**
   * Set by showLoading and dismissed by hideLoading; if it is still null when hiding, hideLoading
   * looks the dialog up by fragment tag instead.
   */
  protected WaitDialog loadingDialog;

  @BindView(R.id.ll_direct_address)
  LinearLayout llAddress;

  @BindView(R.id.ll_iot_serial_number)
  LinearLayout llSerialIot;

  @BindView(R.id.et_new_alarm_station_name)
  EditText etAlarmStationName;

  @BindView(R.id.et_new_alarm_station_model)
  EditText etAlarmStationModel;

  @BindView(R.id.et_new_alarm_station_address)
  EditText etAlarmStationAddress;

  @BindView(R.id.et_new_alarm_station_port)
  EditText etAlarmStationPort;

  @BindView(R.id.view_password_divider)
  View viewPassDivider;

  @BindView(R.id.et_am_new_alarm_station_password)
  EditText etPassword;

  @BindView(R.id.tv_am_new_alarm_station_password)
  TextView tvPassword;

  @BindView(R.id.cb_create_active_accont_request_password)
  CheckBox cbSavePassword;

  @BindView(R.id.rl_am_active_save_password_field)
  RelativeLayout rlSavePassword;

  @BindView(R.id.et_am_new_alarm_station_connection_mode)
  EditText etConnectionMode;

  @BindView(R.id.et_am_new_alarm_station_serial)
  EditText etSerialIot;

  @BindView(R.id.tv_new_alarm_station_model)
  TextView tvAlarmStationModel;

  @BindView(R.id.tv_new_alarm_station_address)
  TextView tvAlarmStationAddress;

  @BindView(R.id.tv_new_alarm_station_port)
  TextView tvAlarmStationPort;

  @BindView(R.id.tv_am_dvr_settings)
  TextView dvrSettingsText;

  @BindView(R.id.et_am_dvr_addrs)
  EditText etDvrAddrs;

  @BindView(R.id.et_am_dvr_port)
  EditText etDvrPort;

  @BindView(R.id.et_am_dvr_user)
  EditText etDvrUser;

  @BindView(R.id.et_am_dvr_password)
  EditText etDvrPassword;

  @BindView(R.id.ll_am_dvr_settings)
  LinearLayout llDvrSettings;

  @BindView(R.id.riv_new_my_place_image)
  RoundedImageView rivAlarmStationImage;

  @BindView(R.id.bt_new_alarm_station_confirm)
  Button btnConfirm;

  private Toolbar toolbar;

  /**
   * Created in onCreate before setupUi, because setupUi loads the stored station through it in
   * editing mode; it also starts and stops the service binding in onStart and onStop.
   */
  private NewStationPresenter stationManager;

  /**
   * Read only in editing mode; -1 means the extra was missing, and the form is then left unfilled
   * apart from a log line.
   */
  private int alarmStationId;
  private String model;
  private String placeName;
  private String address;
  /**
   * Host and port exactly as stored when editing, or null otherwise. While both fields still match
   * these values, validateAddress and validateStationPort skip the combined address-and-port
   * check.
   */
  private String savedAddress;
  private String port;
  private String savedPort;
  /**
   * IP or DNS, taken from the address validator or an intent extra; null when the type string is
   * neither of those.
   */
  private AddressType connectionType;
  /**
   * DIRECT or IOT. isFormValid counts the address and port flags only for DIRECT.
   */
  private ConnectionType connectionMode;
  /**
   * Name loaded for an edited station; validateStationName accepts it even when the validator
   * returns an error for it.
   */
  private String originalPlaceName;

  private Uri imageUri;
  private String serialNumber;
  /**
   * JPEG bytes from the camera, the gallery, or the stored station. confirm swaps in the default
   * image bytes if this is still null.
   */
  private byte[] profileImage;

  private CustomErrorDialog waitingDialog;
  private boolean connected = false;
  /**
   * Set by bindCloudService and cleared by unbindCloudService, so onStop unbinds only after a bind
   * request.
   */
  private boolean bound = false;

  /**
   * Per-field validity written by the validate methods and combined in isFormValid. They start
   * false, which keeps confirm disabled until a field has been checked or setupUi marks it valid.
   */
  private boolean nameValid = false;
  private boolean addressValid = false;
  private boolean portValid = false;

  private boolean passwordValid = false;
  /**
   * Saved and restored with the instance state; isFormValid does not read them.
   */
  private boolean addressHasError = false;
  private boolean portHasError = false;
  /**
   * Only saved and restored; nothing else here reads or changes it.
   */
  private boolean alarmSettings = false;

  /**
   * Flipped by toggleDVRSettings. While it is false, validateDvrAddress and validateDvrPort mark
   * their fields invalid even when the text is well formed.
   */
  private boolean dvrSettingsVisible = false;
  private boolean dvrAddressValid = false;
  private boolean dvrPortValid = false;
  private boolean dvrUserValid = false;
  private boolean dvrPasswordValid = false;

  private boolean editing;
  private boolean foundStationMode;
  /**
   * DVR part of the form's validity, recomputed on every isFormValid call.
   */
  private boolean allValid;



  /**
   * Each field gets both a key listener and a text watcher that call the same validator, so
   * hardware-key input and any text change are both covered. Each DVR listener also calls
   * validateDvrFields, which recomputes all four DVR flags together.
   */
  private void setupListeners() {
    etAlarmStationName.setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        validateStationName();
        // Returning false leaves the key event unconsumed, so the EditText still applies the key.
        return false;
      }
    });

    etAlarmStationAddress.setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        validateAddress();
        return false;
      }
    });

    etAlarmStationPort.setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        validateStationPort();
        return false;
      }
    });


    etPassword.setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        validatePassword();
        return false;
      }
    });


    etDvrAddrs.setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        validateDvrAddress();
        validateDvrFields();
        return false;
      }
    });

    etDvrPort.setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        validateDvrPort();
        validateDvrFields();
        return false;
      }
    });

    etDvrUser.setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        validateDvrUser();
        validateDvrFields();
        return false;
      }
    });

    etDvrPassword.setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        validateDvrPassword();
        validateDvrFields();
        return false;
      }
    });

    // Runs after every password change, typed or set in code; a change of the save checkbox is
    // handled separately below.
    etPassword.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int start, int count, int
              after) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable editable) {
        validatePassword();
      }
    });

    cbSavePassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Ticking the box re-checks the password. Unticking makes a password optional, so an error
        // on a blank field is removed and confirm is recomputed; isFormValid then ignores
        // passwordValid.
        if (isChecked) validatePassword();
        else {
          if (StringUtils.isBlank(etPassword.getText().toString())) {
            etPassword.setError(null);
          }
          btnConfirm.setEnabled(isFormValid());
        }
      }
    });

    etAlarmStationName.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // A name made only of whitespace is wiped, so for example "   " becomes an empty field and
        // the name cannot start with spaces alone.
        if (s.toString().trim().isEmpty()) {
          s.clear();
        }
        validateStationName();
      }
    });

    // Validates again whenever focus enters or leaves the name field.
    etAlarmStationName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      public void onFocusChange(View v, boolean hasFocus) {
        validateStationName();
      }
    });


    // Android applies these filters in array order, each one seeing the previous filter's output;
    // the last filter caps the address at 150 characters.
    etAlarmStationAddress.setFilters(new InputFilter [] {
      InputFilters.createStripWhitespaceErrorFilter(etAlarmStationAddress),
      InputFilters.createSafeCharsFilter(),
      createErrorFilter(etAlarmStationAddress),
      new InputFilter.LengthFilter(150)
    });

    etAlarmStationAddress.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        validateAddress();

      }
    });



    // Numeric keyboard for the station port; it replaces any input type set in the layout.
    etAlarmStationPort.setInputType(InputType.TYPE_CLASS_NUMBER);
    etAlarmStationPort.setFilters(InputFilters.createPatternFiltersNoError("1",
            "9999", 4));

    etAlarmStationPort.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        validateStationPort();
      }
    });


    // Turns off keyboard suggestions and uses the visible-password variation, so host names are
    // not auto-corrected.
    etDvrAddrs.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
            | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
    etDvrAddrs.setFilters(new InputFilter[]{
      InputFilters.createStripWhitespaceErrorFilter(etDvrAddrs),
      InputFilters.createSafeCharsFilter(),
      createErrorFilter(etDvrAddrs),
      new InputFilter.LengthFilter(100)
    });

    etDvrAddrs.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        validateDvrAddress();
        validateDvrFields();
      }
    });


    // Unlike the station port filters, these filters are given the field itself.
    etDvrPort.setFilters(InputFilters.createPatternFilters(etDvrPort,"1",
            "99999", 5));
    etDvrPort.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        validateDvrPort();
        validateDvrFields();
      }
    });

    etDvrUser.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        validateDvrUser();
        validateDvrFields();
      }
    });

    // The DVR password gets only the whitespace filter, with no character set or length cap.
    etDvrPassword.setFilters(new InputFilter[]{
      InputFilters.createStripWhitespaceErrorFilter(etDvrPassword)
    });

    etDvrPassword.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        validateDvrPassword();
        validateDvrFields();
      }
    });
  }

  /**
   * Checks run in order: a code accepted by ConnectionHelper for this model; an empty field while
   * saving is off; a blank field; anything else. For example, with the box ticked and an empty
   * field that isValidCode rejects, the third branch sets the empty-password error.
   */
  private void validatePassword() {
    if (ConnectionHelper.isValidCode(etPassword.getText().toString(), model)) {
      etPassword.setError(null);
      passwordValid = true;
    } else if (etPassword.getText().toString().isEmpty()
            && !cbSavePassword.isChecked()) {
      etPassword.setError(null);
      passwordValid = true;
    } else if (etPassword.getText().toString().trim().isEmpty()) {
      etPassword.setError(getResources().getString(R.string.createActiveEmptyPassword));
      passwordValid = false;
    } else {
      etPassword.setError(getResources().getString(R.string.wrong_password));
      passwordValid = false;
    }
    btnConfirm.setEnabled(isFormValid());
  }

  /**
   * The first two entries of am_connection_mode_array are the labels for direct and IoT mode.
   * Listeners are not attached yet, so the setText calls here do not trigger validation.
   */
  private void setupUi() {
    String connModeDirect = getResources().getStringArray(R.array.am_connection_mode_array)[0];
    String connModeIot = getResources().getStringArray(R.array.am_connection_mode_array)[1];

    if (editing) {
      Log.d(logTag, "onCreate: isEditing");
      // Default -1 when the extra is absent; that case only logs below.
      alarmStationId = getIntent().getIntExtra("ALARM_STATION_ID", -1);
      if (alarmStationId != -1) {
        Log.d(logTag, "onCreate: isEditing: " + alarmStationId);
        AlarmStation alarmStation = stationManager.loadAlarmStation(alarmStationId, getApplicationContext());
        Log.d(logTag, "setupUi() called" + alarmStation.toString());
        originalPlaceName = placeName = alarmStation.getPlaceName();
        model = alarmStation.getModel().toString();
        address = alarmStation.getHost();
        port = String.valueOf(alarmStation.getPort());
        savedAddress = alarmStation.getHost();
        savedPort = String.valueOf(alarmStation.getPort());
        profileImage = alarmStation.getProfileImage();
        connectionMode = alarmStation.getConnectionMode();
        // In editing mode, the stored connection mode replaces the one parsed from the intent in
        // onCreate.
        if (connectionMode == ConnectionType.DIRECT) {
          connectionType = alarmStation.getConnectionType();
          llSerialIot.setVisibility(View.GONE);
          llAddress.setVisibility(View.VISIBLE);

          etAlarmStationAddress.setText(address);
          etAlarmStationPort.setText(port);
        } else {
          llSerialIot.setVisibility(View.VISIBLE);
          llAddress.setVisibility(View.GONE);
        }

        etConnectionMode.setText(connectionMode == ConnectionType.DIRECT ? connModeDirect :
                connModeIot);
        // A missing serial becomes "", so the field and a later confirm get an empty string
        // instead of null.
        serialNumber = alarmStation.getSerialNumber() == null ? "" : alarmStation.getSerialNumber();
        etSerialIot.setText(serialNumber);
        // Stored values are treated as valid without running the validators, so the button can be
        // enabled at once.
        portValid = true;
        addressValid = true;
        nameValid = true;
        passwordValid = true;
        // The save box is ticked only for a non-empty stored password, which is then put in the
        // field.
        if( alarmStation.getPassword() != null && !alarmStation.getPassword().isEmpty()) {
          cbSavePassword.setChecked(true);
          etPassword.setText(alarmStation.getPassword());
        } else {
          cbSavePassword.setChecked(false);
        }
        etAlarmStationName.setText(placeName);
        etAlarmStationModel.setText(model);
        toolbar.setTitle(model);

        if(profileImage != null) {
          Glide.with(this).load(profileImage).into(rivAlarmStationImage);
        }

        tvAlarmStationModel.setTextColor(Color.GRAY);
        etAlarmStationModel.setEnabled(false);

        btnConfirm.setText(getString(R.string.label_new_alarm_station_update_button));
        // If no DVR data is filled yet, isFormValid finds all four DVR fields blank and sets the
        // DVR flags true. For example, a stored station with a name and no DVR info gets an
        // enabled Update button.
        btnConfirm.setEnabled(isFormValid());

        // Runs after the button state above, and the DVR flags set true there stay true until a
        // DVR field is validated again.
        if (alarmStation.getDVRInfo() != null) {
          fillDvrFields(alarmStation.getDVRInfo());
        }
      } else {
        Log.d(logTag, "(onCreate) (isEditing): " + alarmStationId);
      }
    } else if (foundStationMode) {
      Log.d(logTag, "onCreate() called with: savedInstanceState = [Found Mode]");
      // The intent gives "IP" or "DNS"; any other value leaves connectionType null.
      connectionType = parseConnectionType(getIntent().getStringExtra("CONNECTION_TYPE"));

      // The address and port start valid and are cleared only by the combined check below.
      // nameValid is not set, so the name must be validated before confirm is enabled.
      portValid = true;
      addressValid = true;


      etAlarmStationModel.setText(model);

      if (connectionMode == ConnectionType.DIRECT) {
        address = getIntent().getStringExtra("ADDRESS");
        port = getIntent().getStringExtra("PORT");
        etConnectionMode.setText(connModeDirect);
        llAddress.setVisibility(View.VISIBLE);
        llSerialIot.setVisibility(View.GONE);

        etAlarmStationPort.setText(port);
        etAlarmStationAddress.setText(address);

        // Returns null when the pair is accepted; otherwise the message is shown on the port
        // field.
        String validationError = InputValidator.validateAddressAndPort(address, port);
        if(validationError != null) {
          portValid = false;
          portHasError = true;
          etAlarmStationPort.setError(validationError);
        }
      } else {
        etConnectionMode.setText(connModeIot);
        llAddress.setVisibility(View.GONE);
        llSerialIot.setVisibility(View.VISIBLE);
        etSerialIot.setText(serialNumber);
      }

      etAlarmStationModel.setEnabled(false);

      tvAlarmStationModel.setTextColor(Color.GRAY);
      tvAlarmStationAddress.setTextColor(Color.GRAY);
      tvAlarmStationPort.setTextColor(Color.GRAY);
      btnConfirm.setEnabled(isFormValid());
    } else {
      // New-station mode: on a fresh create, address and port are still null here, so the direct
      // fields start empty.
      etAlarmStationModel.setText(model);
      etAlarmStationModel.setEnabled(false);
      tvAlarmStationModel.setTextColor(Color.GRAY);
      if (connectionMode == ConnectionType.DIRECT) {
        etConnectionMode.setText(connModeDirect);
        llAddress.setVisibility(View.VISIBLE);
        llSerialIot.setVisibility(View.GONE);
        etAlarmStationPort.setText(port);
        etAlarmStationAddress.setText(address);

      } else {
        etConnectionMode.setText(connModeIot);
        llAddress.setVisibility(View.GONE);
        llSerialIot.setVisibility(View.VISIBLE);
        etSerialIot.setText(serialNumber);
        // For IoT, the address and port flags are set true, although isFormValid skips them in
        // this mode.
        portValid = true;
        addressValid = true;
      }
    }
  }

  /**
   * One-button notice whose OK only dismisses it; updateDvrSettingsView shows it each time the DVR
   * section is opened.
   */
  private void showBetaAlert() {
    AlertDialog.Builder builder =
            new AlertDialog.Builder(this);
    builder.setMessage(getResources().
            getString(R.string.text_beta_alert));
    builder.setPositiveButton
            (getResources().
                    getString(R.string.dialog_ok), new
                    DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog,
                                          int which) {
                        dialog.dismiss();
                      }
                    });
    builder.create();
    builder.show();
  }

  /**
   * Shows or hides the DVR section and swaps the drawable at the end of its label. It then
   * re-validates all DVR fields, because the visibility changes how the DVR address and port are
   * judged.
   */
  private void updateDvrSettingsView() {
    if (dvrSettingsVisible) {
      showBetaAlert();
      dvrSettingsText.setCompoundDrawablesWithIntrinsicBounds(null, null,
              ContextCompat.getDrawable(this, 2131230956), null);
      llDvrSettings.setVisibility(View.VISIBLE);
    } else {
      dvrSettingsText.setCompoundDrawablesWithIntrinsicBounds(null, null,
              ContextCompat.getDrawable(this, 2131230957), null);
      llDvrSettings.setVisibility(View.GONE);
    }

    validateDvrFields();
    btnConfirm.setEnabled(isFormValid());
  }

  private void validateAddress() {
    String currentText = etAlarmStationAddress.getText().toString();
    String error = InputValidator.validateAddressFormat(currentText)[0];
    String addressType = InputValidator.validateAddressFormat(currentText)[1];
    address = currentText;
    if ("valid".equals(error)) {
      connectionType = parseConnectionType(addressType);
      addressValid = true;
      addressHasError = false;

      if (!editing || !address.equals(savedAddress) || !port.equals(savedPort)) {
        String validationError = InputValidator.validateAddressAndPort(currentText.toString(), etAlarmStationPort.getText().toString());
        String portError = InputValidator.validatePortNumber(port);
        if (validationError != null) {
          Log.d(logTag, "afterTextChanged() called with: s = [" + currentText + "]");
          addressValid = false;
          addressHasError = true;
          etAlarmStationAddress.setError(validationError);
        } else {
          portHasError = false;
          addressValid = true;
          addressHasError = false;
          etAlarmStationAddress.setError(null);
          if(portError == null) {
            portValid = true;
            portHasError = false;
            etAlarmStationPort.setError(null);
          } else {
            // A blank port keeps whatever error it already has, instead of getting the port
            // validator's message.
            if(StringUtils.isBlank(etAlarmStationPort.getText().toString())) {
              etAlarmStationPort.setError(etAlarmStationPort.getError());
            } else {
              portValid = false;
              portHasError = true;
              etAlarmStationPort.setError(portError);
            }
          }
        }
      }
    } else {
      addressValid = false;
      addressHasError = true;
      etAlarmStationAddress.setError(error);
    }

    btnConfirm.setEnabled(isFormValid());
  }

  /**
   * The address counts as valid only if it is well formed and the section is visible. When the
   * section is hidden, a well-formed address loses its error but stays invalid. The listeners call
   * validateDvrFields right after this, which resets dvrAddressValid from the format alone.
   */
  private void validateDvrAddress() {
    String currentText = etDvrAddrs.getText().toString();
    String error = InputValidator.validateAddressFormat(currentText)[0];

    if (error.equals("valid") && dvrSettingsVisible) {
      etDvrAddrs.setError(null);
      dvrAddressValid = true;
    } else {
      etDvrAddrs.setError(error.equals("valid") ? null : error);
      dvrAddressValid = false;
    }

    btnConfirm.setEnabled(isFormValid());
  }
  /**
   * Recomputes all four DVR flags. The DVR address and port are judged here without regard to
   * visibility, and a fully blank DVR section counts as valid because the section is optional. For
   * example, if only the user field is filled, the blank password makes dvrPasswordValid false and
   * the all-blank rule does not apply, so confirm stays disabled.
   */
  private void validateDvrFields() {
    // DVR Address
    String error = InputValidator.validateAddressFormat
            (etDvrAddrs.getText().toString())[0];

    if (error.equals("valid")) {
      dvrAddressValid = true;
    } else {
      etDvrAddrs.setError(error.equals("valid") ? null : error);
      dvrAddressValid = false;
    }

    // DVR Port
    String portError = InputValidator.validatePortValue(etDvrPort.getText().toString());
    if (portError == null) {
      dvrPortValid = true;
      etDvrPort.setError(null);
    } else {
      etDvrPort.setError(portError);
      dvrPortValid = false;
    }

    // DVR User
    validateDvrUser();

    // DVR Password
    validateDvrPassword();

    // Check if all fields are empty (valid if all empty)
    if (StringUtils.isBlank(etDvrAddrs.getText().toString()) &&
            StringUtils.isBlank(etDvrPort.getText().toString()) &&
            StringUtils.isBlank(etDvrUser.getText().toString()) &&
            StringUtils.isBlank(etDvrPassword.getText().toString())) {

      // Clears the errors that the user and password checks above set on blank fields.
      etDvrAddrs.setError(null);
      etDvrPort.setError(null);
      etDvrUser.setError(null);
      etDvrPassword.setError(null);

      dvrAddressValid = true;
      dvrPortValid = true;
      dvrUserValid = true;
      dvrPasswordValid = true;
    }

    btnConfirm.setEnabled(isFormValid());
  }

  /**
   * Any text other than whitespace is accepted as the DVR password.
   */
  private void validateDvrPassword() {
    if (etDvrPassword.getText().toString().trim().isEmpty()) {
      etDvrPassword.setError(getString(R.string.createActiveEmptyPassword));
      dvrPasswordValid = false;
    } else {
      etDvrPassword.setError(null);
      dvrPasswordValid = true;
    }

    btnConfirm.setEnabled(isFormValid());
  }

  /**
   * Same visibility rule as validateDvrAddress; validateDvrFields, called next by the listeners,
   * resets dvrPortValid without it.
   */
  private void validateDvrPort() {
    String portError = InputValidator.validatePortValue(etDvrPort.getText().toString());
    if (portError == null && dvrSettingsVisible) {
      dvrPortValid = true;
      etDvrPort.setError(null);
    } else {
      etDvrPort.setError(portError);
      dvrPortValid = false;
    }
    btnConfirm.setEnabled(isFormValid());
  }

  /**
   * A leading space wipes the whole field, but the check below still uses the text read before the
   * wipe.
   */
  private void validateDvrUser() {
    String dvrUser = etDvrUser.getText().toString();
    if (dvrUser.startsWith(" "))
      etDvrUser.setText("");


    if (dvrUser.trim().isEmpty()) {
      etDvrUser.setError(getString(R.string.createActiveEmptyDvrUser));
      dvrUserValid = false;
    } else {
      dvrUserValid = true;
      etDvrUser.setError(null);
    }
    btnConfirm.setEnabled(isFormValid());
  }

  /**
   * In editing mode, a name the validator rejects is still accepted when its trimmed text equals
   * the loaded name. For example, with originalPlaceName "Home", typing "Home " passes. A blank
   * name is rejected in every mode.
   */
  private void validateStationName() {
    String currentText = etAlarmStationName.getText().toString();
    String error = InputValidator.validateStationName(currentText);
    placeName = currentText;
    if (error == null) {
      nameValid = true;
      etAlarmStationName.setError(null);
    } else if (editing) {
      if(!currentText.toString().trim().isEmpty()) {
        if(currentText.toString().trim().equals(originalPlaceName)) {
          nameValid = true;
          etAlarmStationName.setError(null);
        } else {
          nameValid = false;
          etAlarmStationName.setError(error);
        }
      } else {
        nameValid = false;
        etAlarmStationName.setError(error);
      }
    } else {
      nameValid = false;
      etAlarmStationName.setError(error);
    }

    btnConfirm.setEnabled(isFormValid());
  }

  /**
   * Mirror of validateAddress from the port's side. When the port itself is well formed, the
   * combined check runs unless this is an edit with both fields unchanged, and its error goes on
   * the port field. In every branch that reaches the address, the address is re-checked by format
   * alone; a blank address keeps its current error.
   */
  private void validateStationPort() {
    String portCurrentText = etAlarmStationPort.getText().toString();
    String addressCurrentText = etAlarmStationAddress.getText().toString();
    port = portCurrentText;
    String error = InputValidator.validatePortNumber(portCurrentText);
    String addressError =  InputValidator.validateAddressFormat(addressCurrentText)[0];

    if (error == null) {
      portValid = true;
      portHasError = false;

      if (!editing || !addressCurrentText.equals(savedAddress) || !portCurrentText.equals(savedPort)) {
        String validationError =
                InputValidator.validateAddressAndPort(addressCurrentText, portCurrentText);
        if (validationError != null) {
          portValid = false;
          portHasError = true;
          etAlarmStationPort.setError(validationError);
        } else {
          addressHasError = false;
          portValid = true;
          portHasError = false;
          etAlarmStationPort.setError(null);
          if("valid".equals(addressError)) {
            addressValid = true;
            addressHasError = false;
            etAlarmStationAddress.setError(null);
          } else {
            if(StringUtils.isBlank(etAlarmStationAddress.getText().toString())) {
              etAlarmStationAddress.setError(etAlarmStationAddress.getError());
            } else {
              addressValid = false;
              addressHasError = true;
              etAlarmStationAddress.setError(addressError);
            }
          }
        }
      }
    } else {
      portValid = false;
      portHasError = true;
      etAlarmStationPort.setError(error);
      if("valid".equals(addressError)) {
        addressValid = true;
        addressHasError = false;
        etAlarmStationAddress.setError(null);
      } else {
        if(StringUtils.isBlank(etAlarmStationAddress.getText().toString())) {
          etAlarmStationAddress.setError(etAlarmStationAddress.getError());
        } else {
          addressValid = false;
          addressHasError = true;
          etAlarmStationAddress.setError(addressError);
        }
      }
    }

    btnConfirm.setEnabled(isFormValid());
  }

  /**
   * The match ignores case, so "IoT" and "IOT" both give IOT.
   */
  private ConnectionType parseConnectionMode(String connectionMode) {
    if ("iot".equalsIgnoreCase(connectionMode)) {
      return ConnectionType.IOT;
    } else {
      return ConnectionType.DIRECT;
    }
  }

  /**
   * The match is exact and case-sensitive. onSaveInstanceState stores AddressType.name(), so the
   * value round-trips through here.
   */
  private AddressType parseConnectionType(String connectionType) {
    if ("IP".equals(connectionType)) {
      return AddressType.IP;
    } else if ("DNS".equals(connectionType)) {
      return AddressType.DNS;
    } else {
      return null;
    }
  }

  /**
   * Returns null when the save box is unticked, so a typed password is not passed to the
   * presenter.
   */
  public String getPasswordToSave() {
    String password = etPassword.getText().toString();
    if (cbSavePassword.isChecked())
      return password;
    else
      return null;
  }

  /**
   * Called through ServiceCallbacks and posted to the UI thread. The new task flags start
   * MyPlacesActivity on a cleared back stack.
   */
  @Override
  public void navigateToMyPlaces() {
    runOnUiThread(() -> {
      // This is AppCompatActivity's back handling, not the override below, which would start a
      // different screen.
      super.onBackPressed();
      Intent intent = new Intent(this, MyPlacesActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(intent);
    });
  }

  /**
   * A blank or non-numeric DVR port becomes 0, which fillDvrFields shows as an empty field. A
   * DVRInfo is built even when the DVR section is unused.
   */
  @OnClick(R.id.bt_new_alarm_station_confirm)
  public void confirm() {
    int dvrPort;
    try {
      dvrPort = Integer.parseInt(etDvrPort.getText().toString());
    } catch (Exception e) {
      Log.d(logTag, "confirm: ", e);
      dvrPort = 0;
    }
    DVRInfo dvrInfo = new DVRInfo(etDvrAddrs.getText().toString().trim(), dvrPort,
            etDvrUser.getText().toString().trim(), etDvrPassword.getText().toString());

    if (profileImage == null) {
      profileImage = ImageHelper.getDefaultImageBytes();
    }
    if (editing) {
      Log.d(logTag, "confirm() is editing");
      //Save new changes
      btnConfirm.setClickable(false);
      stationManager.updateLegacyAlarmStation(placeName, serialNumber, address, port, profileImage, model, connectionType, connectionMode, alarmStationId, getPasswordToSave(), dvrInfo);
    } else {
      //Add Station
      btnConfirm.setClickable(false);
      stationManager.addIpAlarmStation(placeName, serialNumber, model, connectionType, connectionMode, address, port, profileImage, getPasswordToSave(), dvrInfo);
    }
  }

  /**
   * Request code 1 is the camera, which returns a thumbnail Bitmap under the "data" extra; code 2
   * is the gallery, whose URI is decoded at a reduced scale. A cancelled result returns early. A
   * failed decode leaves profileImage as it was, and the image view is then reloaded with that
   * value.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
    Log.v("-ACME-", "onActiveResult");
    Bitmap imageBitmap;
    Log.v("-ACME-", "onActiveResult request code: " + requestCode);
    Log.v("-ACME-", "onActiveResult result code: " + resultCode);

    if (resultCode != RESULT_OK) return;
    switch (requestCode) {
      case 2:
        imageUri = returnedIntent.getData();
        try {
          imageBitmap = ImageHelper.decodeScaledUri(imageUri, this);
          profileImage = ImageHelper.toJpegBytes(imageBitmap);
        } catch (IOException e) {
          Log.e(logTag, "onActivityResult: " + e.getMessage());
        }
        break;
      case 1:
        imageBitmap = (Bitmap) returnedIntent.getExtras().get("data");
        profileImage = ImageHelper.toJpegBytes(imageBitmap);
        break;
    }
    Glide.with(this).load(profileImage).into(rivAlarmStationImage);
  }

  /**
   * Editing returns to the place list; adding returns to model selection. In both cases the back
   * stack is cleared.
   */
  @Override
  public void onBackPressed() {
    Class toActivity = editing ? MyPlacesActivity.class : SelectAlarmStationModelActivity.class;
    super.onBackPressed();
    Intent intent = new Intent(this, toActivity);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_active_line);

    getWindow().setBackgroundDrawableResource(R.drawable.bg_main);
    ButterKnife.bind(this);
    stationManager = new NewStationPresenter(this);
    // When the presenter reports a refresh, the soft keyboard is hidden before the activity
    // finishes.
    stationManager.setStationListener(new Refreshable() {
      @Override
      public void refresh() {
        final InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        finish();
      }
    });

    toolbar = (Toolbar) findViewById(R.id.toolbar);

    // model, serialNumber and connectionMode must be read before setupUi, which uses them. A
    // missing or unknown mode string becomes DIRECT.
    model = getIntent().getStringExtra("MODEL");
    serialNumber = getIntent().getStringExtra("SERIAL_NUMBER");
    connectionMode = parseConnectionMode(getIntent().getStringExtra("CONNECTION_MODE"));
    editing = getIntent().getBooleanExtra("EDITING_MODE", false);
    // Must run before setupUi; found mode calls InputValidator there.
    InputValidator.initialize();

    foundStationMode = getIntent().getBooleanExtra("FOUND_STATION_MODE", false);

    // The password filter is installed before setupUi fills the field, so the stored password
    // passes through it too.
    etPassword.setFilters(InputFilters.createPatternFiltersNoError("0", "999999", 6));
    setupUi();

    // Set after setupUi, so in editing mode this uses the model loaded from the stored station.
    toolbar.setTitle(model);
    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setHomeButtonEnabled(true);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    // Attached last so the values filled in by setupUi do not trigger validation.
    setupListeners();
  }

  /**
   * The toolbar's home arrow goes through onBackPressed, so it leads to the same destination as
   * the back key.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    if (id == android.R.id.home) {
      onBackPressed();
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Runs after onCreate and onStart, so it replaces the values setupUi set. The EditTexts restore
   * their own text, and this brings back the fields and flags behind them. A missing port becomes
   * "0", and a missing flag keeps its current value.
   */
  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    Log.d(logTag, "onRestoreInstanceState:");
    placeName = savedInstanceState.getString("AlarmStationName");
    model = savedInstanceState.getString("AlarmStationModel");
    connectionMode = parseConnectionMode(savedInstanceState.getString("AlarmStationConnectionMode"));
    if (connectionMode == ConnectionType.DIRECT) {
      connectionType = parseConnectionType(savedInstanceState.getString("AlarmStationConnectionType"));
    }
    port = savedInstanceState.getString("AlarmStationPort", "0");
    alarmSettings = savedInstanceState.getBoolean("AlarmStationSettings");
    profileImage = savedInstanceState.getByteArray("AlarmStationProfileImage");
    nameValid = savedInstanceState.getBoolean("AlarmStationIsNameValid", nameValid);
    editing = savedInstanceState.getBoolean("AlarmStationIsEditing", editing);
    portValid = savedInstanceState.getBoolean("AlarmStationIsPortValid", portValid);
    address = savedInstanceState.getString("AlarmStationAddress");
    addressValid = savedInstanceState.getBoolean("AlarmStationIsAddressValid", addressValid);
    addressHasError = savedInstanceState.getBoolean("AddressHasError");
    portHasError = savedInstanceState.getBoolean("PortHasError");

    if (profileImage != null) {
      Glide.with(this).load(profileImage).into(rivAlarmStationImage);
    }

    btnConfirm.setEnabled(isFormValid());
  }

  /**
   * Re-enables the confirm tap that confirm blocked. Only in the add flow is this screen and its
   * model recorded in preferences.
   */
  @Override
  public void onResume() {
    super.onResume();
    btnConfirm.setClickable(true);
    btnConfirm.setEnabled(isFormValid());
    if(!editing) {
      PreferencesManager.setCurrentActivity(JCAMApplication.getAppContext(), ActiveLineActivity.class.getName());
      PreferencesManager.setCurrentModel(JCAMApplication.getAppContext(), model);
    }
  }

  /**
   * Keys match onRestoreInstanceState. The address type is written only for DIRECT mode when it is
   * known.
   */
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString("AlarmStationName", placeName);
    outState.putString("AlarmStationModel", model);
    outState.putString("AlarmStationConnectionMode", connectionMode.getKey());
    if (connectionMode == ConnectionType.DIRECT) {
      if (connectionType != null) {
        outState.putString("AlarmStationConnectionType", connectionType.name());
      }
    }
    outState.putString("AlarmStationAddress", address);
    outState.putString("AlarmStationPort", port);
    outState.putBoolean("AlarmStationSettings", alarmSettings);
    outState.putBoolean("AlarmStationIsNameValid", nameValid);
    outState.putBoolean("AlarmStationIsEditing", editing);
    outState.putBoolean("AlarmStationIsPortValid", portValid);
    outState.putBoolean("AlarmStationIsAddressValid", addressValid);
    outState.putBoolean("AddressHasError", addressHasError);
    outState.putBoolean("PortHasError", portHasError);
    outState.putByteArray("AlarmStationProfileImage", profileImage);
    if (profileImage != null) {
      Glide.with(this).load(profileImage).into(rivAlarmStationImage);
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Binding is requested on every start. onStop unbinds whenever a binding is still held.
    if (stationManager !=null)
      stationManager.bindService();
  }

  /**
   * Unbinds before the superclass stops, and only if a bind was requested.
   */
  @Override
  protected void onStop() {
    if (bound) {
      stationManager.unbindService();
    }
    super.onStop();

  }

  //Image Selection
  @OnClick(R.id.riv_new_my_place_image)
  public void selectImageForMyPlace() {
    try {
      DialogFragment newFragment = ImagePickDialog
              .newInstance("ActiveLineActivity");
      newFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
      newFragment.show(getFragmentManager(), "pickImage");
    } catch (Exception e) {
      Log.e(logTag, "selectImageForMyPlace: " + e.getMessage());
    }
  }

  @OnClick(R.id.tv_am_dvr_settings)
  public void toggleDVRSettings() {
    // Each tap flips the section and re-validates it.
    dvrSettingsVisible = !dvrSettingsVisible;
    updateDvrSettingsView();
  }

  /**
   * Only written here and cleared on unbind; nothing in this class reads it.
   */
  @Override
  public void onConnected() {
    connected = true;
  }

  @Override
  public void onDisconnected() {
    connected = false;
  }

  /**
   * Clears every stored login item. It disconnects if either the communication link or the active
   * cloud is still set, and then tells the user the token is invalid.
   */
  @Override
  public void logOutCloud() {
    PreferencesManager.setUserIsLogin(JCAMApplication.getAppContext(), false);
    PreferencesManager.clearAccount(JCAMApplication.getAppContext());
    PreferencesManager.clearAccountToken(JCAMApplication.getAppContext());
    PreferencesManager.clearUserPassword(JCAMApplication.getAppContext());
    PreferencesManager.clearSessionData(JCAMApplication.getAppContext());

    if(CommunicationManager.getInstance().isConnected() || stationManager.getCloudService().getConnectedActiveCloud() != null) {
      CommunicationManager.getInstance().disconnect();
      stationManager.getCloudService().setConnectedActiveCloud(null);
    }
    showInvalidTokenDialog();
  }
  /**
   * Non-cancelable, so the user must act on the dialog; any failure to show it is logged.
   */
  public void showInvalidTokenDialog(){
    try {
      InvalidTokenDialog dialog = InvalidTokenDialog.newInstance(getSupportFragmentManager(), getString(R.string.dialog_invalid_token));
      dialog.setCancelable(false);
      dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
      dialog.showDialog(getSupportFragmentManager());

    } catch (Exception e) {
      Log.e(logTag, "onShowError: ", e);
    }
  }

  /**
   * A port of 0 is shown as an empty field, matching how confirm turns a blank port into 0.
   */
  private void fillDvrFields(DVRInfo dvrInfo) {
    etDvrAddrs.setText(dvrInfo.getDvrAddress());
    dvrInfo.getDvrAddress();
    String dvrPortLabel = dvrInfo.getDvrPort() == 0 ? "" : Integer.toString(dvrInfo.getDvrPort());
    etDvrPort.setText(dvrPortLabel);
    if (dvrInfo.getDvrPort() != 0) {
      Integer.toString(dvrInfo.getDvrPort());
    }
    etDvrUser.setText(dvrInfo.getDvrUser());
    dvrInfo.getDvrUser();
    etDvrPassword.setText(dvrInfo.getDvrPassword());
    dvrInfo.getDvrPassword();
  }

  @Override
  public void showWaitMessage() {
    String waitMessage = getString(R.string.active_cloud_users_fragment_wait);
    showLoading(waitMessage);
  }

  /**
   * Each call creates a new cancelable dialog. It is not shown while the activity is finishing.
   */
  @Override
  public void showMessageDialog(String message) {
    waitingDialog = CustomErrorDialog
            .newInstance(getSupportFragmentManager(), message);
    waitingDialog.setCancelable(true);
    if(waitingDialog != null && !isFinishing()) {
      try {
        waitingDialog.showDialog(getSupportFragmentManager());
        waitingDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
      } catch (Exception e) {
        Log.e(logTag, "onShowError: " + e.getMessage());
      }
    }
  }


  /**
   * The ids match the request codes handled in onActivityResult: 1 is the camera, 2 is the
   * gallery. The camera intent starts only when some app can handle it.
   */
  public void pickImageSource(int id) {
    if (id == 1) {
      try {
        Intent takePictureIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
          startActivityForResult(takePictureIntent, 1);
        }
      } catch (Exception e) {
        Log.e(logTag, "pickImage: " + e.getMessage());
      }
    } else if (id == 2) {
      Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
              MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
      photoPickerIntent.setType("image/*");
      startActivityForResult(photoPickerIntent, 2);
    }
  }

  /**
   * Combines the flags without running any validator. A local passwordValid shadows the field, and
   * the field's value counts only when the save box is ticked. If everything else is valid but the
   * DVR flags fail while all four DVR fields are blank, this method clears their errors and sets
   * the DVR flags true. For example, a valid name, a DIRECT address and port, the box unticked and
   * an empty DVR section give true.
   */
  public boolean isFormValid() {
    allValid = dvrAddressValid && dvrPortValid && dvrPasswordValid
            && dvrUserValid;
    boolean connectionValid = false;
    boolean passwordValid = false;

    if(connectionMode == ConnectionType.DIRECT) {
      connectionValid = this.addressValid && this.portValid;
    } else {
      connectionValid = true;
    }

    if(cbSavePassword.isChecked()) {
      passwordValid = this.passwordValid;
    } else {
      passwordValid = true;
    }

    if(!allValid && nameValid && connectionValid && passwordValid) {
      if(StringUtils.isBlank(etDvrAddrs.getText().toString()) &&
              StringUtils.isBlank(etDvrPort.getText().toString()) &&
              StringUtils.isBlank(etDvrUser.getText().toString()) &&
              StringUtils.isBlank(etDvrPassword.getText().toString())) {
        etDvrAddrs.setError(null);
        etDvrPort.setError(null);
        etDvrUser.setError(null);
        etDvrPassword.setError(null);
        dvrAddressValid = true;
        dvrPortValid = true;
        dvrUserValid = true;
        dvrPasswordValid = true;
        allValid = true;
      }
    }

    return nameValid &&
            connectionValid &&
            passwordValid && allValid;
  }

  /**
   * Binds through the application context with BIND_AUTO_CREATE, which starts the service if
   * needed. bound is set as soon as the request is made; connected changes only in onConnected.
   */
  @Override
  public void bindCloudService(ServiceConnection sc) {
    Intent intent = new Intent(getApplicationContext(), CloudiaService.class);
    getApplicationContext().bindService(intent, sc, Context.BIND_AUTO_CREATE);
    bound = true;
  }

  /**
   * Clears both bound and connected, so a later onStop does not unbind a second time.
   */
  @Override
  public void unbindCloudService(ServiceConnection sc) {
    getApplicationContext().unbindService(sc);
    bound = false;
    connected = false;
  }

  /**
   * Returns the typed text unchanged and re-applies the field's current error on each edit, so an
   * existing error is set again while the user types.
   */
  private InputFilter createErrorFilter(final EditText editText) {
    return new InputFilter() {
      @Override
      public CharSequence filter(CharSequence source, int start, int end,
                                 Spanned dest, int dstart, int dend) {
        editText.setError(editText.getError());
        return source;
      }
    };
  }

  /**
   * Each call creates a new WaitDialog and replaces the reference, so hideLoading dismisses only
   * the most recent one. Failures to create or show it are logged.
   */
  public void showLoading(String message) {
    try {
      loadingDialog = WaitDialog.newInstance(message, getSupportFragmentManager());
    if(loadingDialog != null && !isFinishing()) {
      try {
        loadingDialog.showDialog(getSupportFragmentManager());
        loadingDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
      } catch (Exception e) {
        Log.e(logTag, "showLoading: " + e.getMessage());
      }
    }
    } catch (Exception e) {
      Log.e(logTag, "showLoading: " + e.getMessage());
    }
  }

  /**
   * Runs on the UI thread. dismissAllowingStateLoss lets the dialog close even after the activity
   * state has been saved.
   */
  @Override
  public void hideLoading() {
    runOnUiThread(() -> {
      try {
        if (loadingDialog == null) {
          loadingDialog = (WaitDialog) getSupportFragmentManager()
                  .findFragmentByTag("waiting_fragment");
        }

        if (loadingDialog != null) {
          loadingDialog.dismissAllowingStateLoss();
          Log.d(logTag, "hideLoading() called waitingDialog not added");
        }
      } catch (Exception e) {
        Log.e(logTag, "hideLoading: " + e.getMessage());
      }
    });
  }
}
