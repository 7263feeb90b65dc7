/*
 * Lets the user choose an alarm station model and connection mode, type or scan a serial number,
 * or find stations on the local Wi-Fi, and then opens the next screen. The two spinners and the
 * serial field keep the shared fields model, connectionMode and serialNumber up to date.
 * validateSerialNumber checks those fields, and buildActiveLineIntent packs them into an intent
 * for ActiveLineActivity. A Wi-Fi search starts UDPService and gets semicolon-separated station
 * records back through onResult, which collects them for the search dialog. A station picked
 * there, or a scanned QR result, passes through handleSelectedStation. For SMART_CLOUD_18 the
 * presenter checks the station, and the view callbacks open a confirmation dialog or the
 * account-creation screen.
 */
package br.com.brisaro.am.iot.cloud.mvp.selectmodel;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.PermissionChecker;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.activity.ActiveLineActivity;
import br.com.brisaro.am.iot.activity.HomeFragment;
import br.com.brisaro.am.iot.activity.MyPlacesActivity;
import br.com.brisaro.am.iot.adapter.SearchResultAdapter;
import br.com.brisaro.am.iot.cloud.CustomErrorDialog;
import br.com.brisaro.am.iot.cloud.InvalidTokenDialog;
import br.com.brisaro.am.iot.cloud.SoftwareUpdateDialog;
import br.com.brisaro.am.iot.cloud.mvp.base.BaseCloudActivity;
import br.com.brisaro.am.iot.cloud.mvp.base.CloudView;
import br.com.brisaro.am.iot.cloud.mvp.createaccount.CreateAccountActivity;
import br.com.brisaro.am.iot.cloud.mvp.createcloudcard.CreateCloudCardConfirmationDialog;
import br.com.brisaro.am.iot.cloud.mvp.qrcode.CheckSerialActivity;
import br.com.brisaro.am.iot.communication.UDPResultReceiver;
import br.com.brisaro.am.iot.dialog.SearchDialog;
import br.com.brisaro.am.iot.domain.ConnectionType;
import br.com.brisaro.am.iot.domain.DeviceModel;
import br.com.brisaro.am.iot.service.UDPService;
import br.com.brisaro.am.iot.utils.ConnectionHelper;
import br.com.brisaro.am.iot.utils.InputFilters;
import br.com.brisaro.am.iot.utils.InputValidator;
import br.com.brisaro.am.iot.utils.JCAMApplication;
import br.com.brisaro.am.iot.utils.PreferencesManager;
import br.com.brisaro.am.iot.utils.SearchAlarmStationResult;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.activeandroid.Cache;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * SelectAlarmStationModelActivity
 * Screen that allows the user to search for alarm stations in a Wi-Fi network and select the model of it to the next screen.
 * {@link SelectAlarmStationModelView}
 */
public class SelectAlarmStationModelActivity extends BaseCloudActivity implements SelectAlarmStationModelView, UDPResultReceiver.ResultListener {

    /**
     * Index of the placeholder entry in the model array. Confirmation refuses to continue while
     * the chosen model equals that entry. Being static, it is shared by every instance.
     */
    private static int defaultModelIndex = 0;
    /**
     * True while the cloud confirmation dialog is showing. It is saved to the bundle, and if it is
     * set with a saved model, onCreate reruns the station check so the dialog comes back after
     * recreation. It is static, so onCreate resets it before reading the bundle.
     */
    private static boolean loginDialogOpen = false;
    /**
     * True when the callback's isMaster string equals "admin". It is saved and restored with the
     * instance state.
     */
    private static boolean isMasterLogin = false;
    private boolean isAuthorized = false;
    /**
     * Created by searchAlarmStations. onResult later fills it with results or a message, so a
     * search must start before any DialogDismiss result arrives.
     */
    private SearchDialog searchDialog;
    private Toolbar toolbar;
    private ArrayAdapter<CharSequence> modelAdapter;
    private ArrayAdapter<CharSequence> connectionModeAdapter;
    /**
     * Filled by buildActiveLineIntent from the current fields. The model spinner listener replaces
     * it with a bare intent, so it has to be rebuilt before openSelectedScreen starts it.
     */
    private Intent activeLineIntent;
    @BindView(R.id.bt_select_alarm_station_model_confirm) Button btnConfirm;
    @BindView(R.id.bt_select_alarm_station_search_alarm_stations)   Button btnSearchAlarmStations;
    @BindView(R.id.sp_select_alarm_station_model) Spinner spAlarmStationModel;
    @BindView(R.id.sp_select_alarm_station_connection_mode) Spinner spConnectionMode;
    @BindView(R.id.rl_qrcode_button) RelativeLayout rlQRCode;
    @BindView(R.id.et_serial_number) EditText etSerialNumber;
    /**
     * Passed to UDPService as the "receiverTag" extra; its listener is this activity, so search
     * replies land in onResult.
     */
    private UDPResultReceiver udpReceiver;
    private SearchResultReceiver searchResultReceiver;
    @BindView(R.id.ll_select_alarm_station_connection_mode) LinearLayout llConnectionMode;
    @BindView(R.id.ll_select_alarm_station_serial_number) LinearLayout llSerialNumber;
    /**
     * connectionType is taken from index 1 of InputValidator.validateAddress for the selected
     * station's address.
     */
    private String connectionType, userEmail;
    private String model, serialNumber, mac, address, port, connectionMode;
    /**
     * Log tag used only for the search-filter messages in matchesSelectedModel.
     */
    private String searchFiltersTag = "SEARCH_FILTERS";
    /**
     * Set true by handleSelectedStation when a station arrives with a non-empty address. It
     * enables the registration check in startIotModelScreen.
     */
    private boolean foundStationMode;
    /**
     * Spinner positions. On a fresh instance they are 0, so onCreate first selects the placeholder
     * model and the position-0 connection mode.
     */
    private int modelPosition, connectionModePosition;
    /**
     * Model label restored from the bundle key "key_model_value"; it is used only to rerun the
     * check when the login dialog was open.
     */
    private String savedModelValue;
    /**
     * Search results for the current search. They are cleared at the start of each search and
     * deduplicated with contains, which relies on SearchAlarmStationResult's equals.
     */
    private ArrayList<SearchAlarmStationResult> foundStations = new ArrayList<>();
    private SearchResultAdapter searchResultAdapter;
    /**
     * Last confirmation dialog shown. onSaveInstanceState saves its serial number and place name
     * when it exists.
     */
    private CreateCloudCardConfirmationDialog cloudCardDialog;
    private SoftwareUpdateDialog softwareUpdateDialog;

    /**
     * Revalidates on every edit, so the confirm button and the field's error always follow the
     * text. A valid entry also becomes serialNumber.
     */
    private void setupSerialNumberWatcher() {
        etSerialNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                validateSerialNumber(etSerialNumber.getText().toString());
            }
        });
    }


    /**
     * SMART_CLOUD_18 needs a valid serial; it then shows a waiting state and asks the presenter to
     * check the station for the account email and token. The listed IoT-capable models only
     * rebuild the intent through startIotModelScreen. Any other model is only logged.
     */
    private void startScreenForModel(DeviceModel resultModel) {
        Log.d(logTag, "startScreenAccordingToModel() called with: resultModel = [" + resultModel + "]");

        // Returns before any waiting state is shown when the serial is invalid;
        // validateSerialInput has already disabled confirm and marked the field.
        if (DeviceModel.SMART_CLOUD_18.equals(resultModel) && !validateSerialInput())
            return;

        switch (resultModel) {
            case SMART_CLOUD_18:
                userEmail = PreferencesManager.getAccountEmail(JCAMApplication.getAppContext());
                // If showWaiting throws, the confirm button is made clickable again so the user
                // can retry.
                try {

                    showWaiting();
                } catch (Exception ex) {
                    btnConfirm.setClickable(true);
                }
                // The cast holds because attachPresenter always creates a
                // SelectAlarmStationModelPresenterImpl. serialNumber here is the field text that
                // validateSerialInput just stored.
                SelectAlarmStationModelPresenterImpl presenter = (SelectAlarmStationModelPresenterImpl) this.presenter;
                presenter.checkAlarmStation(userEmail, JCAMApplication.getUserToken(), serialNumber, resultModel);
                break;
            case ECR_18_CLOUD:
            case ACTIVE_32_DUO:
            case ACTIVE_100_BUS:
            case ACTIVE_20_BUS:
            case IOT_SMART_CLOUD_18:
            case ACTIVE_20_ULTRA:
                startIotModelScreen(resultModel);
                break;
            default:
                Log.w(logTag, "(startScreenAccordingToModel): Model not found.");

                break;
        }
    }


    /**
     * Copies the current model, address, port, MAC, connection type, mode, serial and
     * found-station flag into extras. Call it only after those fields are final for this step,
     * because the values are taken at call time.
     */
    private void buildActiveLineIntent() {
        activeLineIntent = new Intent(getApplicationContext(), ActiveLineActivity.class);
        activeLineIntent.putExtra("FOUND_STATION_MODE", foundStationMode);
        activeLineIntent.putExtra("MODEL", model);
        activeLineIntent.putExtra("ADDRESS", address);
        activeLineIntent.putExtra("PORT", port);
        activeLineIntent.putExtra("MAC", mac);
        activeLineIntent.putExtra("CONNECTION_TYPE", connectionType);
        activeLineIntent.putExtra("CONNECTION_MODE", connectionMode);
        Log.d(logTag, "startScreenAccordingToModel() called with: connectionMode = [" + connectionMode + "]");
        activeLineIntent.putExtra("SERIAL_NUMBER", serialNumber);
        Log.d(logTag, "startScreenAccordingToModel() called with: serialNumber = [" + serialNumber + "]");
    }

    /**
     * Only a station found by search, in IoT mode and with a serial, gets the registration check.
     * A serial already registered for the account shows an error and clears the field. The intent
     * is built either way, but nothing is started here.
     */
    private void startIotModelScreen(DeviceModel resultModel) {
        if (foundStationMode && connectionMode.equals(ConnectionType.IOT.getKey()) && !serialNumber.isEmpty()) {
            Log.d(logTag, "startScreenAccordingToModel: IOT connection mode");
            if (InputValidator.isSerialNumberRegistered(serialNumber, userEmail)) {
                showMigrationError(getString(R.string.alarmStationAlreadyExists));
                etSerialNumber.setText("");
            }
        }

        buildActiveLineIntent();
    }


    /**
     * Clears earlier results. With Wi-Fi it starts UDPService with the receiver and shows the
     * search dialog, and replies then flow into onResult. Without Wi-Fi no service runs, so the
     * dialog shows a Wi-Fi message and the search button is enabled again at once instead of
     * waiting for DialogDismiss.
     */
    private void searchAlarmStations() {
        foundStations.clear();
        if (ConnectionHelper.isWifiConnected()) {
            Intent sendIntent = new Intent(this, UDPService.class);
            sendIntent.putExtra("nameTag", "UDPService");
            sendIntent.putExtra("receiverTag", udpReceiver);
            startService(sendIntent);
            // Showing a fragment dialog can throw, for example when the activity state is already
            // saved; the error is logged instead of crashing.
            try {
                searchDialog = SearchDialog.newInstance();
                searchDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
                searchDialog.show(getSupportFragmentManager(), "");
            } catch (Exception e) {
                Log.e(logTag, "searchAlarmStations: ", e);
            }
        } else {
            try {
                searchDialog = SearchDialog.newInstance();
                searchDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
                searchDialog.setMessage(getResources().getString(R.string.to_locate_plants_necessary_to_be_connect_to_wifi),
                        getResources().getString(R.string.wifi_disconnected));
                searchDialog.show(getSupportFragmentManager(), "");
                btnSearchAlarmStations.setEnabled(true);
            } catch (Exception e) {
                Log.e(logTag, "searchAlarmStations: ", e);
            }
        }
    }

    /**
     * In direct mode the prepared intent starts at once, with no serial check. In any other mode
     * the serial must validate, and the screen opens only when the serial is not registered for
     * the account. For example, an IoT mode with a valid but registered serial starts nothing.
     */
    private void openSelectedScreen() {
        // The registration lookup runs before the mode branch, even in direct mode, where its
        // result is not used.
        boolean serialNumberInDatabase = InputValidator.isSerialNumberRegistered(serialNumber, userEmail);

        if (connectionMode.equals(ConnectionType.DIRECT.getKey())) {
            startActivity(activeLineIntent);
            return;
        }


        if (!validateSerialNumber(serialNumber)) {
            return;
        }
        if (serialNumberInDatabase && connectionMode.equals(ConnectionType.DIRECT.getKey())) {
            startActivity(activeLineIntent);
        } else if (!serialNumberInDatabase) {
            startActivity(activeLineIntent);

        }
    }


    /**
     * A record is "model;serial;port;ip;mac" and must split into exactly 5 fields. Field 3 must
     * validate as an address ("valid" at index 0), and field 2 must be a port with no error.
     * Because the split keeps trailing empty fields, "a;b;c;d;" gives 5 fields with an empty MAC.
     */
    private boolean isValidResponse(String[] tokens) {
        Log.d(logTag, "Search Alarm Stations::onReceiveResult responseIsValid::length:" + tokens.length);
        if (tokens.length != 5) {
            return false;
        }
        String sip = tokens[3].trim();
        String sport = tokens[2].trim();
        if (!"valid".equals(InputValidator.validateAddress(sip)[0]))
            return false;
        String sportError = InputValidator.validatePort(sport);
        return sportError == null;
    }

    /**
     * Accepts every record while the placeholder at position 0 is selected or nothing is selected.
     * Otherwise the record's model must equal the spinner's label exactly, including case.
     */
    private boolean matchesSelectedModel(String resultModel) {
        if (spAlarmStationModel.getSelectedItemPosition() == 0 || spAlarmStationModel.getSelectedItem() == null) {
            Log.d(searchFiltersTag, "No alarm model was selected to search filtering.");
            return true;
        }
        return resultModel.equals(spAlarmStationModel.getSelectedItem().toString());
    }

    /**
     * Position 1 maps to the IoT key and every other position to the direct key; position 0 gives
     * DIRECT.
     */
    private String connectionModeFromPosition(int position) {
        switch (position) {
            case 1:
                return ConnectionType.IOT.getKey();
            default:
                return ConnectionType.DIRECT.getKey();
        }
    }

    /**
     * The validator checks the serial against the current model, and its message, or null, is
     * shown on the field. When valid, the text becomes serialNumber and confirm is enabled. When
     * invalid, confirm is disabled and serialNumber keeps its previous value. An empty field also
     * clears the error, so a blank field is not marked red even though confirm stays disabled.
     */
    private boolean validateSerialNumber(String sequence) {
        Log.d(logTag, "validateSerialNumber() called with: sequence = [" + sequence + "], model: " + model + " ");
        String error = InputValidator.validateSerialNumber(sequence, model);
        etSerialNumber.setError(error);
        if (error == null) {
            serialNumber = sequence;
            btnConfirm.setEnabled(true);
            Log.d(logTag, "validateSerialNumber() returned: true");
            return true;
        } else {
            btnConfirm.setEnabled(false);
            if (sequence.isEmpty()) {
                etSerialNumber.setError(null);
            }
            Log.d(logTag, "validateSerialNumber() returned: false");
            return false;
        }
    }

    /**
     * Used as the key under which attachPresenter stores the presenter in fragmentHelper.
     */
    @Override
    protected String getPresenterName() {
        return SelectAlarmStationModelPresenter.class.getCanonicalName();
    }


    public boolean validateSerialInput() {
        return validateSerialNumber(etSerialNumber.getText().toString());
    }

    /**
     * Refuses with a toast while the placeholder model is selected. In IoT mode with a non-empty
     * serial that is already registered, it shows an error, clears the field and stops. Otherwise
     * it rebuilds the intent and hands over to openSelectedScreen. This path does not call
     * startScreenForModel, so no presenter check is made here.
     */
    @OnClick(R.id.bt_select_alarm_station_model_confirm)
    public void confirmationButtonPressed(View view) {
        String[] AlarmModel = getResources().getStringArray(R.array.am_new_alarm_model_array);
        if (!model.equals(AlarmModel[defaultModelIndex])) {
            if (connectionMode.equals(ConnectionType.IOT.getKey())) {
                if (!serialNumber.isEmpty()) {
                    Log.d(logTag, "startScreenAccordingToModel: IOT connection mode");
                    if (InputValidator.isSerialNumberRegistered(serialNumber, userEmail)) {
                        showMigrationError(getString(R.string.alarmStationAlreadyExists));
                        // Reset serial input
                        etSerialNumber.setText("");
                        // setText("") fires the watcher, which disables confirm; the error is then
                        // cleared again so the empty field shows none.
                        etSerialNumber.setError(null);
                        return;
                    }
                }
            }
            buildActiveLineIntent();
            openSelectedScreen();
        } else {
            Toast.makeText(this, getResources().getString(R.string.select_alarm_station_model), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Request 101 is the QR scan started from the rlQRCode click listeners. A RESULT_OK with data
     * takes the same path as a station picked from the search dialog.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(logTag, "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        if (requestCode == 101 && resultCode == RESULT_OK) {
            if (data != null) {
                handleSelectedStation(data);
            }
        }
    }

    /**
     * After the default back handling, opens MyPlacesActivity as the root of a fresh task.
     * CLEAR_TASK with NEW_TASK removes the existing back stack.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, MyPlacesActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Runs when the activity is kept across a configuration change. The fields are read again from
     * the live widgets, and any failure is logged so the change still completes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(logTag, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        try {
            userEmail = PreferencesManager.getAccountEmail(JCAMApplication.getAppContext());
            serialNumber = etSerialNumber.getText().toString();
            modelPosition = spAlarmStationModel.getSelectedItemPosition();
            model = getResources().getStringArray(R.array.am_new_alarm_model_array)[modelPosition];
            connectionModePosition = spConnectionMode.getSelectedItemPosition();
            connectionMode = connectionModeFromPosition(connectionModePosition);
        } catch (Exception e) {
            Log.e(logTag, "onConfigurationChanged: ", e);
        }
    }

    /**
     * The order matters here. startMvpOps runs before any presenter use, and ButterKnife.bind runs
     * before the bound views are touched. The spinners are set before their listeners are
     * attached, and the watcher is added last so that restored text does not trigger validation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startMvpOps();
        setContentView(R.layout.activity_select_alarm_station_model);
        getWindow().setBackgroundDrawableResource(R.drawable.bg_main);

        ButterKnife.bind(this);
        // Static state may remain from an earlier instance; it is cleared here, and the bundle
        // below sets it again if it was saved.
        loginDialogOpen = false;
        // Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.tv_select_alarm_station_title);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Spinners
        this.connectionModeAdapter = ArrayAdapter.createFromResource(this, R.array.am_connection_mode_array,
                R.layout.spinner_item_top);
        this.connectionModeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spConnectionMode.setAdapter(connectionModeAdapter);
        spConnectionMode.setSelection(connectionModePosition);
        etSerialNumber.setText("");
        // The first filter clears the field's error as the user types, and the second caps the
        // serial at 10 characters.
        etSerialNumber.setFilters(new InputFilter[]{
                InputFilters.createErrorClearingFilter(etSerialNumber),
                new InputFilter.LengthFilter(10)
        });
        this.modelAdapter = ArrayAdapter.createFromResource(this, R.array.am_new_alarm_model_array,
                R.layout.spinner_item_top);
        this.modelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spAlarmStationModel.setAdapter(modelAdapter);
        spAlarmStationModel.setSelection(modelPosition);

        if (savedInstanceState != null) {
            // getInt returns 0 when the key is missing, so the placeholder model is selected.
            int selectedItemPosition = savedInstanceState.getInt("SPINNER_MODEL_VALUE");
            spAlarmStationModel.setSelection(selectedItemPosition);

            // The watcher is not attached yet, so restoring the text does not validate it or
            // change the confirm button.
            etSerialNumber.setText(savedInstanceState.getString("SERIAL_NUMBER_VALUE"));

            loginDialogOpen = savedInstanceState.getBoolean("LOGIN_DIALOG_OPEN");

            // This key holds the confirmation dialog's serial number, and only when a dialog
            // existed at save time; otherwise serialNumber becomes null.
            serialNumber = savedInstanceState.getString("LOGIN_DIALOG_PASSWORD_VALUE");

            savedInstanceState.getString("LOGIN_DIALOG_CHECKBOX_STATE");

            isMasterLogin = savedInstanceState.getBoolean("IS_MASTER_LOGIN");

            savedModelValue = savedInstanceState.getString("key_model_value");

            // Keeping the dialog open after the rotation.
            if (loginDialogOpen && savedModelValue != null) {
                model = savedModelValue;
                DeviceModel resultModel = ((SelectAlarmStationModelPresenterImpl) presenter).toAlarmStationModel(model);
                startScreenForModel(resultModel);
            }
        }
        // Event Listener
        btnSearchAlarmStations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled so that only one search runs at a time. It is enabled again on
                // DialogDismiss or right away when there is no Wi-Fi.
                btnSearchAlarmStations.setEnabled(false);
                searchAlarmStations();
            }
        });

        // Keeps model and modelPosition in step with the chosen label. Labels containing the two
        // named models switch to IoT mode, and the serial is revalidated against the new model.
        // Visibility then follows three cases: the placeholder hides all extra inputs; the two
        // cloud models hide the mode and show the serial and QR inputs; other models show the
        // mode, with the serial and QR inputs only in IoT mode.
        spAlarmStationModel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String modelLabel = adapterView.getItemAtPosition(i).toString();
                model = modelLabel;
                modelPosition = i;
                activeLineIntent = new Intent(getApplicationContext(), ActiveLineActivity.class);
                if ((modelLabel.contains("ECR 18 Plus")) || (modelLabel.contains("JFL SmartCloud 18"))) {
                    connectionMode = ConnectionType.IOT.getKey();
                    // IOT's id is used as a spinner position, so that id must match position 1,
                    // which connectionModeFromPosition maps to IoT.
                    spConnectionMode.setSelection(ConnectionType.IOT.getId());
                }
                String newText = etSerialNumber.getText().toString();
                validateSerialNumber(newText);
                // Index 0 is the placeholder label, the same entry defaultModelIndex refers to.
                if (model != null && model.equals(getResources().getStringArray(R.array.am_new_alarm_model_array)[0])) {
                    Log.d(logTag, "Model[0]:" + getResources().getStringArray(R.array.am_new_alarm_model_array)[0]);
                    llSerialNumber.setVisibility(View.GONE);
                    rlQRCode.setVisibility(View.GONE);
                    llSerialNumber.setVisibility(View.GONE);
                    llConnectionMode.setVisibility(View.GONE);
                    Log.d(logTag, "onItemSelected() called with: setEnable: " + false);
                } else if (model != null && (model.equals(DeviceModel.ECR_18_CLOUD.toString()) || model.equals(DeviceModel.IOT_SMART_CLOUD_18.toString()))) {
                    llConnectionMode.setVisibility(View.GONE);
                    llSerialNumber.setVisibility(View.VISIBLE);
                    rlQRCode.setVisibility(View.VISIBLE);
                    // Only checks the camera and storage permissions and does not request them. If
                    // either is missing, a failure toast is shown. If both are granted, the scan
                    // starts with request code 101 and comes back in onActivityResult.
                    rlQRCode.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final Intent qrCode = new Intent(getApplicationContext(), CheckSerialActivity.class);
                            qrCode.putExtra("SELECTED_ALARMSTATION_MODEL", model);
                            int permissionCheckCamera = PermissionChecker.checkSelfPermission(JCAMApplication.getAppContext(), Manifest.permission.CAMERA);
                            int permissionCheckStorage = PermissionChecker.checkSelfPermission(JCAMApplication.getAppContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            if ((permissionCheckCamera == PermissionChecker.PERMISSION_GRANTED) && (permissionCheckStorage == PermissionChecker.PERMISSION_GRANTED)) {
                                startActivityForResult(qrCode, 101);
                            } else {
                                Toast.makeText(JCAMApplication.getAppContext(), JCAMApplication.getAppContext().getString(R.string.failure), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    llConnectionMode.setVisibility(View.VISIBLE);
                    if (connectionMode != null && connectionMode.equals(ConnectionType.IOT.getKey())) {
                        llSerialNumber.setVisibility(View.VISIBLE);
                        rlQRCode.setVisibility(View.VISIBLE);
                        rlQRCode.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final Intent qrCode = new Intent(getApplicationContext(), CheckSerialActivity.class);
                                qrCode.putExtra("SELECTED_ALARMSTATION_MODEL", model);
                                int permissionCheckCamera = PermissionChecker.checkSelfPermission(JCAMApplication.getAppContext(), Manifest.permission.CAMERA);
                                int permissionCheckStorage = PermissionChecker.checkSelfPermission(JCAMApplication.getAppContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                if ((permissionCheckCamera == PermissionChecker.PERMISSION_GRANTED) && (permissionCheckStorage == PermissionChecker.PERMISSION_GRANTED)) {
                                    startActivityForResult(qrCode, 101);
                                } else {
                                    Toast.makeText(JCAMApplication.getAppContext(), JCAMApplication.getAppContext().getString(R.string.failure), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else {
                        llSerialNumber.setVisibility(View.GONE);
                        rlQRCode.setVisibility(View.GONE);
                        // Direct mode needs no serial, so confirm is enabled even if the serial
                        // check above disabled it.
                        btnConfirm.setEnabled(true);
                    }
                }
                Log.d(logTag, "onItemSelected: " + model);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Derives the mode from the position and revalidates the serial. Direct mode then enables
        // confirm again after the check and clears the address and port. IoT mode shows the serial
        // and QR inputs with the same permission-gated scan, and any other mode hides them.
        spConnectionMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                connectionMode = connectionModeFromPosition(i);
                connectionModePosition = i;
                String newText = etSerialNumber.getText().toString();
                validateSerialNumber(newText);
                if (connectionMode.equalsIgnoreCase(ConnectionType.DIRECT.getKey())) {
                    btnConfirm.setEnabled(true);
                    address = "";
                    port = "";
                }
                if (connectionMode != null && connectionMode.equals(ConnectionType.IOT.getKey())) {
                    llSerialNumber.setVisibility(View.VISIBLE);
                    rlQRCode.setVisibility(View.VISIBLE);
                    rlQRCode.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final Intent qrCode = new Intent(getApplicationContext(), CheckSerialActivity.class);
                            qrCode.putExtra("SELECTED_ALARMSTATION_MODEL", model);
                            int permissionCheckCamera = PermissionChecker.checkSelfPermission(JCAMApplication.getAppContext(), Manifest.permission.CAMERA);
                            int permissionCheckStorage = PermissionChecker.checkSelfPermission(JCAMApplication.getAppContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            if ((permissionCheckCamera == PermissionChecker.PERMISSION_GRANTED) && (permissionCheckStorage == PermissionChecker.PERMISSION_GRANTED)) {
                                startActivityForResult(qrCode, 101);
                            } else {
                                Toast.makeText(JCAMApplication.getAppContext(), JCAMApplication.getAppContext().getString(R.string.failure), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    llSerialNumber.setVisibility(View.GONE);
                    rlQRCode.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Registering UDP listener to handle search results
        udpReceiver = new UDPResultReceiver(new Handler());
        udpReceiver.setListener(this);

        // Alarm Station selection handler
        searchResultReceiver = new SearchResultReceiver();
        // The search dialog's selection arrives as this local broadcast; the receiver is removed
        // again in onDestroy.
        IntentFilter filter = new IntentFilter("br.com.brisaro.am.iot.SELECT_SEARCH_ALARM_STATION");
        LocalBroadcastManager.getInstance(this).registerReceiver(searchResultReceiver, filter);

        // Serial number validation handler
        setupSerialNumberWatcher();

        // Brings the fields in line with the widgets after any restore. Confirm starts enabled
        // whatever the serial state is.
        userEmail = PreferencesManager.getAccountEmail(JCAMApplication.getAppContext());
        serialNumber = etSerialNumber.getText().toString();
        modelPosition = spAlarmStationModel.getSelectedItemPosition();
        model = getResources().getStringArray(R.array.am_new_alarm_model_array)[modelPosition];
        btnConfirm.setEnabled(true);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(searchResultReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records this screen as the current activity in preferences. Confirm becomes clickable
        // again in case it was turned off before leaving.
        PreferencesManager.setCurrentActivity(JCAMApplication.getAppContext(), SelectAlarmStationModelActivity.class.getName());
        btnConfirm.setClickable(true);

    }

    /**
     * These keys are the ones onCreate reads back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("SPINNER_MODEL_VALUE", spAlarmStationModel.getSelectedItemPosition());
        outState.putString("SERIAL_NUMBER_VALUE", etSerialNumber.getText().toString());
        outState.putBoolean("LOGIN_DIALOG_OPEN", loginDialogOpen);

        outState.putBoolean("IS_MASTER_LOGIN", isMasterLogin);
        if (cloudCardDialog != null) {
            // The dialog's serial and place name are saved only while a confirmation dialog
            // exists.
            outState.putString("LOGIN_DIALOG_PASSWORD_VALUE", cloudCardDialog.getSerialNumber());
            outState.putString("LOGIN_DIALOG_CHECKBOX_STATE", cloudCardDialog.getPlaceName());

        }
        if (model != null)
            outState.putString("key_model_value", model);
    }

    /**
     * The token dialog cannot be cancelled, so the user must act on it. Errors from showing it are
     * logged.
     */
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

    /**
     * A result is one of two kinds. "DialogDismiss" ends the search: search is enabled again, and
     * the dialog lists foundStations or shows a not-found message. Any other tag is a station
     * record. For example, "M;S;P;I;C" with a valid address and port, and M matching the selected
     * model or any model under the placeholder, is added unless an equal result is already
     * present.
     */
    @Override
    public void onResult(int iResultCode, Bundle resultData) {
        Log.d("Search Alarm Stations", "onReceiveResult");
        String serviceTag = resultData.getString("ServiceTag");

        if ("DialogDismiss".equals(serviceTag)) {
            Log.d(logTag, "Search Alarm Stations::onReceiveResult DialogDismiss");
            btnSearchAlarmStations.setEnabled(true);
            if (!foundStations.isEmpty()) {
                Log.d(logTag, "Search Alarm Stations::onReceiveResult::DialogDismiss:not_empty");
                searchResultAdapter = new SearchResultAdapter(this, R.layout.item_search_result, foundStations);
                searchDialog.showResults(searchResultAdapter);
            } else {
                Log.d(logTag, "Search Alarm Stations::onReceiveResult::DialogDismiss:empty");
                try {
                    searchDialog.setMessage(getResources().getString(R.string.no_alarm_station_in_network),
                            getResources().getString(R.string.localization_fail));
                    searchDialog.showMessageState();
                } catch (Exception e) {
                    Log.e(logTag, "onReceiveResult: ", e);
                }

            }
        } else {
            Log.d(logTag, "Search Alarm Stations::onReceiveResult:" + serviceTag);
            // A limit of -1 keeps trailing empty fields, so a record missing its last value still
            // counts as 5 fields.
            String[] tokens = serviceTag.split(";", -1);
            if (isValidResponse(tokens)) {
                Log.d(logTag, "Search Alarm Stations::onReceiveResult:valid_response");

                Log.d("Search Alarm Stations", "MODEL:" + model);
                Log.d("Search Alarm Stations", "MODEL SELECTED:" + modelPosition);
                Log.d(logTag, Arrays.toString(tokens));

                String resultModel = tokens[0];
                String resultSerial = tokens[1];
                String resultPort = tokens[2];
                String resultIp = tokens[3];
                String resultMac = tokens[4];

                if (matchesSelectedModel(resultModel)) {
                    Log.d(logTag, "Search Alarm Stations::onReceiveResult:valid_response:adding_alarm_station");
                    SearchAlarmStationResult alarmStationResult = new SearchAlarmStationResult(resultModel, resultMac, resultPort, resultIp, resultSerial);
                    // The same station may reply more than once; contains keeps a single entry.
                    if (!foundStations.contains(alarmStationResult))
                        foundStations.add(alarmStationResult);
                } else {
                    Log.d(logTag, "Search Alarm Stations::onReceiveResult:valid_response:invalid_alarm_station");
                }
            } else {
                Log.d(logTag, "Search Alarm Stations::onReceiveResult:invalid_response");
            }
        }
    }

    /**
     * Signs the user out and drops the connected cloud before telling them the token is invalid.
     */
    @Override
    public void showLoginRequired() {
        JCAMApplication.clearUserDataAndSignOut();
        if (presenter.getCloudService().getConnectedActiveCloud() != null) {
            presenter.getCloudService().setConnectedActiveCloud(null);
        }
        showInvalidTokenDialog();
    }

    /**
     * Marks the user as authorized and sets loginDialogOpen so recreation reopens the flow. It
     * then shows the non-cancellable confirmation dialog with the station data. Its cancel
     * listener clears the flag and makes confirm clickable again.
     */
    @Override
    public void showRequestSent(String userEmail, String serial, String isMaster, String placeName, byte[] placeImage, DeviceModel deviceModel) {
        Log.d(logTag, "onAssociatingUser() called with: userEmail = [" + userEmail + "], serial = [" + serial + "], isMaster = [" + isMaster + "], placeName = [" + placeName + "]");
        Bundle bundle = new Bundle();
        isMasterLogin = isMaster.equals("admin") ? true : false;
        isAuthorized = true;
        loginDialogOpen = true;

        bundle.putBoolean("is_master", isMasterLogin);
        bundle.putBoolean("is_authorized", isAuthorized);
        bundle.putString("serial_number", serial);
        bundle.putString("cloud_model", deviceModel.getCode());
        bundle.putString("place_name", placeName);
        bundle.putByteArray("place_image", placeImage);

        try {
            cloudCardDialog = CreateCloudCardConfirmationDialog.newInstance(bundle);
            cloudCardDialog.setCancelListener(new CreateCloudCardConfirmationDialog.CancelListener() {
                @Override
                public void onCancel() {
                    loginDialogOpen = false;
                    btnConfirm.setClickable(true);
                }
            });
            cloudCardDialog.show(getSupportFragmentManager(), "dialog_login");
            cloudCardDialog.setCancelable(false);
        } catch (Exception e) {
            Log.e(logTag, "onUserAlreadyRegistered: ", e);
        }
    }

    /**
     * Same bundle as showRequestSent but with is_authorized false. For ECR_18_CLOUD an error is
     * shown instead of the dialog, and loginDialogOpen is still left true.
     */
    @Override
    public void showAssociatedSpotFree(String userEmail, String serial, String isMaster, String placeName, byte[] placeImage, DeviceModel deviceModel) {

        Log.d(logTag, "onAssociatingUser() called with: userEmail = [" + userEmail + "], serial = [" + serial + "], isMaster = [" + isMaster + "], placeName = [" + placeName + "]");
        Bundle bundle = new Bundle();
        isMasterLogin = isMaster.equals("admin") ? true : false;
        isAuthorized = false;
        loginDialogOpen = true;

        bundle.putBoolean("is_master", isMasterLogin);
        bundle.putBoolean("is_authorized", isAuthorized);
        bundle.putString("cloud_model", deviceModel.getCode());
        bundle.putString("serial_number", serial);
        bundle.putString("place_name", placeName);
        bundle.putByteArray("place_image", placeImage);

        if (deviceModel == DeviceModel.ECR_18_CLOUD) {
            showMigrationError(getString(R.string.alarm_station_have_user));
        } else try {
            cloudCardDialog = CreateCloudCardConfirmationDialog.newInstance(bundle);
            cloudCardDialog.setCancelListener(new CreateCloudCardConfirmationDialog.CancelListener() {
                @Override
                public void onCancel() {
                    loginDialogOpen = false;
                    btnConfirm.setClickable(true);
                }
            });
            cloudCardDialog.show(getSupportFragmentManager(), "dialog_login");
            cloudCardDialog.setCancelable(false);
        } catch (Exception e) {
            Log.e(logTag, "onAssociatingUser: ", e);
        }
    }


    /**
     * Shows a non-cancellable error dialog with the given message. Confirming it makes the confirm
     * button clickable again and tells the presenter to disable cloud mode. The dialog is shown
     * only when the dialog was created and getFragmentManager is non-null.
     */
    @Override
    public void showMigrationError(String message) {

        // MIGRATION ERROR
        Log.e("-JFL-", "[CreateAccountActivity] Show MigrationError");
        errorDialog = CustomErrorDialog.newInstance(getSupportFragmentManager(), message, new CustomErrorDialog.ErrorDialogListener() {
            @Override
            public void onConfirm() {
                btnConfirm.setClickable(true);
                SelectAlarmStationModelActivity.this.presenter.disableCloudMode();
                Log.i("-JFL-", "ON ERROR ZONES!");
            }
        });

        if (null != errorDialog) {
            errorDialog.setCancelable(false);
            errorDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
            if (getFragmentManager() != null) {
                try {
                    errorDialog.showDialog(getSupportFragmentManager());
                } catch (Exception e) {
                    Log.e("-JFL-", "[CreateAccountActivity] Show MigrationError Dialog MigrationError");
                    Log.e("-JFL-", e.getMessage());
                }
            }
        }
    }

    /* INNER CLASS(ES) */

    /**
     * Broadcast receiver when a station is selected in the "Search Alarm Stations" dialog.
     */
    private class SearchResultReceiver extends BroadcastReceiver {
        /**
         * Forwards the selected station's extras to handleSelectedStation.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            handleSelectedStation(intent);
        }
    }

    /**
     * Clears the field, then loads the station's address, port, MAC, serial, model and mode from
     * the extras. The spinners are set to the station's values. An IoT station with a serial
     * already registered shows an error and clears the field; otherwise startScreenForModel runs.
     * After that, any model other than SMART_CLOUD_18 goes through openSelectedScreen, while
     * SMART_CLOUD_18 waits for the presenter's check.
     */
    private void handleSelectedStation(Intent intent) {
        etSerialNumber.setText("");
        address = intent.getStringExtra("SELECTED_ALARMSTATION_IP_DDNS");
        port = intent.getStringExtra("SELECTED_ALARMSTATION_PORT");
        // Only a non-empty address switches on found-station mode; null or "" leaves the flag as
        // it was.
        if ((null != address) && (!address.equals(""))) {
            foundStationMode = true;
        }
        if (address != null) {
            connectionType = InputValidator.validateAddress(address)[1];
        }
        mac = intent.getStringExtra("SELECTED_ALARMSTATION_MAC");
        serialNumber = intent.getStringExtra("SELECTED_ALARMSTATION_SERIAL_NUMBER");
        model = intent.getStringExtra("SELECTED_ALARMSTATION_MODEL");
        connectionMode = intent.getStringExtra("SELECTED_ALARMSTATION_CONNECTION_MODE");
        Log.d(logTag, "onReceive: connectionMode" + connectionMode);

        DeviceModel selectedModel = ((SelectAlarmStationModelPresenterImpl) SelectAlarmStationModelActivity.this.presenter).toAlarmStationModel(model);
        // This setText fires the watcher, which validates the serial against the new model and
        // stores it when valid.
        etSerialNumber.setText(serialNumber);

        spAlarmStationModel.setSelection(modelAdapter.getPosition(model));
        if ((null != connectionMode) && (!connectionMode.trim().isEmpty())) {
            // The mode key in upper case must equal a ConnectionType constant name, or valueOf
            // throws.
            spConnectionMode.setSelection(ConnectionType.valueOf(connectionMode.toUpperCase()).getId());
        }

        if (connectionMode.equals(ConnectionType.IOT.getKey()) && !serialNumber.isEmpty()
                && InputValidator.isSerialNumberRegistered(serialNumber, userEmail)) {
            showMigrationError(getString(R.string.alarmStationAlreadyExists));
            // Reset serial input
            etSerialNumber.setText("");
        } else {
            startScreenForModel(selectedModel);
        }
        if (!DeviceModel.SMART_CLOUD_18.equals(selectedModel)) {
            openSelectedScreen();
        }
    }

    /**
     * Creates the concrete presenter and stores it under getPresenterName, which is why the casts
     * elsewhere hold.
     */
    @Override
    protected void attachPresenter(CloudView cloudView) {
        presenter = new SelectAlarmStationModelPresenterImpl((SelectAlarmStationModelView) cloudView);
        fragmentHelper.storePresenter(getPresenterName(), presenter);
    }

    @Override
    public void onServiceBound() {

    }
    /**
     * The "shown" preference flips on every call. When it is unset, the flag is set and the dialog
     * may show: version 1 always, versions 2 and 3 only when no earlier dismissal was recorded.
     * When it is set, the flag is cleared and nothing shows. So calls alternate: the first may
     * show, the second only resets, and the third may show again. Any other version shows nothing
     * but still sets the flag.
     */
    @Override
    public void showUpdateDialog(int version) {
        try {
            if (!PreferencesManager.isSoftwareUpdateMessageDialogShown(this)) {
                PreferencesManager.setSoftwareUpdateMessageDialogShown(this, true);
                Log.d(HomeFragment.class.getName(), "showSoftwareUpdateDialog::isShowing:true::ver:" + version);
                switch (version) {
                    case 1: // Requires upgrade
                        createAndShowSoftwareUpdateDialog(version);
                        break;
                    case 2: // Minor changes
                    case 3: // Improvements and resolved issues
                        if (!PreferencesManager.isSoftwareUpdateMessage(SelectAlarmStationModelActivity.this)) {
                            createAndShowSoftwareUpdateDialog(version);
                        }
                        break;
                }
            } else {
                Log.d(HomeFragment.class.getName(), "showSoftwareUpdateDialog::isShowing:false::ver:" + version);
                PreferencesManager.setSoftwareUpdateMessageDialogShown(JCAMApplication.getAppContext(), false);
            }
        } catch (Exception e) {
            Log.e(logTag, "showSoftwareUpdateDialog: ", e);
        }
    }

    /**
     * Picks the message for the version, with "" for unknown values, and hides the loading state.
     * Update opens the store listing and closes every activity in the task. Cancel closes them too
     * when the version is 1. For other versions, cancel records the dismissal so versions 2 and 3
     * are not offered again.
     */
    private void createAndShowSoftwareUpdateDialog(int version) {
        String message;
        switch (version) {
            case 0: // Up-to-date
                message = getString(R.string.app_version_uptodate);
                break;
            case 1: // Requires upgrade
                message = getString(R.string.app_version_major_changes);
                break;
            case 2: // Minor changes
                message = getString(R.string.app_version_minor_changes);
                break;
            case 3: // Improvements and resolved issues
                message = getString(R.string.app_version_patch_changes);
                break;
            default:
                message = "";
                break;
        }
        Log.e("-JFL-", "[HomeFragment] createAndShowSoftwareUpdateDialog - Show Software Update MigrationError");

        hideLoading();
        if (getFragmentManager() != null) {
            try {
                final SoftwareUpdateDialog.SoftwareUpdateListener listener = new SoftwareUpdateDialog.SoftwareUpdateListener() {
                    @Override
                    public void onUpdate() {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=br.com.brisaro.am.iot"));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                            startActivity(intent);
                            // finishAffinity is native from Jelly Bean; older devices use the
                            // ActivityCompat version.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                ActivityCompat.finishAffinity(SelectAlarmStationModelActivity.this);
                            } else {
                                finishAffinity();
                            }
                        } catch (Exception e) {
                            Log.e(logTag, "onOkClickListener: ", e);
                        }

                    }

                    @Override
                    public void onCancel() {
                        try {
                            if (version == 1) {
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                    ActivityCompat.finishAffinity(SelectAlarmStationModelActivity.this);
                                } else {
                                    finishAffinity();
                                }
                            } else {
                                PreferencesManager.setSoftwareUpdateMessage(Cache.getContext());

                            }
                        } catch (Exception e) {
                            Log.e(logTag, "onCancelListener: ", e);
                        }
                    }
                };
                softwareUpdateDialog = SoftwareUpdateDialog.getInstance(getSupportFragmentManager(), message, listener);
                // getInstance may return a dialog that is already attached; it is shown only when
                // not yet added.
                if (!softwareUpdateDialog.isAdded()) {
                    softwareUpdateDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
                    softwareUpdateDialog.setCancelable(false);
                    softwareUpdateDialog.show(getSupportFragmentManager());
                }
            } catch (Exception e) {
                Log.e("-JFL-", "[HomeFragment] Show Software Update Dialog");
                Log.e(logTag, "createAndShowSoftwareUpdateDialog: ", e);
            }
        }
        Log.d(HomeFragment.class.getName(), "createAndShowSoftwareUpdateDialog::isShowing:false::ver:" + version);
    }

    /**
     * Opens account creation for the station as its master user, passing the model code, email,
     * serial and place image. This activity stays on the back stack.
     */
    @Override
    public void showAdminSpotFree(String userEmail, String serial, String isMaster, String placeName, byte[] placeImage, DeviceModel deviceModel) {
        Log.d(logTag, "onCreateMaster() called with: userEmail = [" + userEmail + "], serial = [" + serial + "]");
        Intent intent = new Intent(this, CreateAccountActivity.class);
        intent.putExtra("cloud_model", deviceModel.getCode());
        intent.putExtra("userEmail", userEmail);
        intent.putExtra("serial_number", serial);
        intent.putExtra("is_master", true);
        intent.putExtra("place_image", placeImage);


        startActivity(intent);
    }
}
