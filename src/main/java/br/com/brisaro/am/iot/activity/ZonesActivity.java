/*
 * Shows the zones of one partition of the connected alarm station, and lets the user check zones
 * to arm and edit DVR channel associations. The partition id comes from the launching intent's
 * "PartitionID" extra. onStart and onUpdateUI reload the partition, check access and rebuild the
 * list through the ZoneListAdapter. Each selection change sends the checked zones to
 * CommunicationManager and marks a request pending until data next changes. Checked flags are
 * saved on pause and state save, and restored on resume. The ConnectionPresenter singleton gets
 * this screen as view and listener on resume and loses both on pause.
 */
package br.com.brisaro.am.iot.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.adapter.ZoneListAdapter;
import br.com.brisaro.am.iot.association.CameraAssociationSaver;
import br.com.brisaro.am.iot.association.ConnectionPresenter;
import br.com.brisaro.am.iot.association.StationDataSource;
import br.com.brisaro.am.iot.cloud.CustomErrorDialog;
import br.com.brisaro.am.iot.cloud.WaitDialog;
import br.com.brisaro.am.iot.communication.CommunicationManager;
import br.com.brisaro.am.iot.dialog.ConnectingDialog;
import br.com.brisaro.am.iot.dialog.ReconnectDialog;
import br.com.brisaro.am.iot.domain.AlarmStation;
import br.com.brisaro.am.iot.domain.DVRCameraAssociations;
import br.com.brisaro.am.iot.domain.DVRInfo;
import br.com.brisaro.am.iot.domain.DeviceModel;
import br.com.brisaro.am.iot.domain.Partition;
import br.com.brisaro.am.iot.domain.UserProfile;
import br.com.brisaro.am.iot.domain.Zone;
import br.com.brisaro.am.iot.domain.ZoneStatus;
import br.com.brisaro.am.iot.m.PresenterView;
import br.com.brisaro.am.iot.m.ViewHost;
import br.com.brisaro.am.iot.utils.ConnectionHelper;
import br.com.brisaro.am.iot.utils.InvalidTokenDialogHelper;
import br.com.brisaro.am.iot.utils.JCAMApplication;
import br.com.brisaro.am.iot.utils.PreferencesManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZonesActivity extends BaseActivity implements PresenterView, ConnectionPresenter.ReconnectListener, ViewHost, ZoneListAdapter.SelectionListener {

  protected WaitDialog waitingDialog;
  private boolean[] savedCheckedState;
  private Bundle savedState;
  private AlarmStation alarmStation;
  private ListView zoneList;
  private Toolbar toolbar;
  private DVRInfo dvrInfo;
  /**
   * Zone code to DVR channel map. It is restored from saved state in onCreate, replaced by the
   * adapter through onChannelsChanged, and handed to the station loader when edit mode is left.
   */
  Map<Integer, Integer> selectedChannels;
  private ZoneListAdapter zoneAdapter;
  private StationDataSource stationLoader;
  private ConnectionPresenter stationConnection;
  /**
   * Checked flags waiting to be reapplied to the adapter. They are used only when their count
   * equals the adapter's checked list size.
   */
  private ArrayList<Boolean> savedSelection;
  private Partition partition;
  /**
   * Set by sendZones and cleared by the next onDataChanged.
   */
  private boolean requestPending = false;
  private ConnectingDialog connectingDialog;

  /**
   * Drops authentication and starts MyPlacesActivity in a new task that clears this one, so back
   * cannot return here.
   */
  private void goToMyPlaces() {
    CommunicationManager.getInstance().setAuthenticated(false);
    Intent intent = new Intent(this, MyPlacesActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    startActivity(intent);
    finish();
  }

  /**
   * Leaves when the partition is missing, inactive or the user profile cannot access it. Any other
   * failure here is only logged.
   */
  private void checkPartitionAccess() {
    try {
      // Order matters: a null partition is caught before isActive and the profile lookup run.
      // onBackPressed itself already starts the tabs screen and finishes.
      if (partition == null || !partition.isActive() || !alarmStation.getUserProfile().isAccessiblePartition(partition)) {
        onBackPressed();
        finish();
      }
    } catch (Throwable e) {
      Log.e("GeneralError", e.getMessage(), e);
    }
  }

  private void restoreSelectedList() {
    try {
      // Reads the flags from the launching intent's extras. Missing extras throw and are only
      // logged. Whenever the array is present, savedSelection is replaced. It is filled only when
      // the array is non-empty and matches the adapter's size, so 5 saved flags for 4 listed zones
      // leave it empty.
      savedCheckedState = getIntent().getExtras().getBooleanArray("save_selected_active_check_boxes");
      if (savedCheckedState != null) {
        savedSelection = new ArrayList<>(savedCheckedState.length);
        if (savedCheckedState.length > 0 && savedCheckedState.length == zoneAdapter.getCheckedList().size()) {
          for (int index = 0; index < savedCheckedState.length; index++) {
            savedSelection.add(savedCheckedState[index]);
          }
          zoneAdapter.setCheckedList(savedSelection);
        }
      }
    } catch (Exception e) {
      Log.e("ZonesActivity", "restoreSelectedList: ", e);
    }
  }

  private void loadPartition() {
    // getInt yields 0 when the extra is absent. The id is also stored as the last active zone
    // screen before the partition is looked up.
    int partitionId = getIntent().getExtras().getInt("PartitionID");
    PreferencesManager.setLastZoneActive(this, partitionId);
    partition = alarmStation.findPartitionById(partitionId);
  }

  private void populateZones() {
    // Without a partition the adapter is left as it was.
    if (partition == null) {
      return;
    }
    UserProfile userProfile = alarmStation.getUserProfile();
    zoneAdapter.clearZones();
    zoneAdapter.setUserProfile(userProfile);
    zoneAdapter.setDvrInfo(dvrInfo);
    for (Zone zone : partition.getZones()) {
      // On ECR_18_CLOUD stations disabled zones are hidden; other models list every zone of the
      // partition.
      if (alarmStation.getModel() == DeviceModel.ECR_18_CLOUD && zone.getStatus() == ZoneStatus.DISABLED) {
        continue;
      }
      zoneAdapter.addZone(zone);
    }
    zoneAdapter.notifyDataSetChanged();
  }

  private void applySavedSelection() {
    if (savedSelection != null && savedSelection.size() == zoneAdapter.getCheckedList().size()) {
      zoneAdapter.setCheckedList(savedSelection);
    }
  }

  @Override
  public void showInvalidTokenDialog() {
    InvalidTokenDialogHelper.showInvalidTokenDialog(getSupportFragmentManager(), this);
  }

  @Override
  public void onSelectionChanged() {
    sendZones();
  }

  public void sendZones() {
    // The flag is raised before sending, and onDataChanged clears it. Only the zones checked at
    // this moment are sent with the partition.
    requestPending = true;
    List<Zone> zones = zoneAdapter.getCheckedZones();
    CommunicationManager.getInstance().armPartitionZones(partition, zones);
  }

  public void showErrorDialog(String message) {
    if (getFragmentManager() != null) {
      try {
        // Shows a non-cancelable, alert-styled error dialog unless the instance returned is
        // already added. Any failure is only logged.
        CustomErrorDialog errorDialog = CustomErrorDialog.newInstance(getSupportFragmentManager(), message);
        if (!errorDialog.isAdded()) {
          errorDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
          errorDialog.setCancelable(false);
          errorDialog.showDialog(getSupportFragmentManager());
        }
      } catch (Exception e) {
        Log.e("ZonesActivity", "onShowError: ", e);
      }
    }
  }

  @Override
  public void showInfo(final String message) {
    Log.d("ZonesActivity", "showConnectedToAlarmStation() called with: name = [" + message + "]");
    // The toast and the dismissal run through runOnUiThread, so they happen on the UI thread
    // whichever thread calls this. The connecting dialog is found by its "dialog_connecting" tag.
    runOnUiThread(
      () -> {
        Toast.makeText(this, getString(R.string.you_are_connected_to) + " " + message, Toast.LENGTH_LONG).show();
        try {
          DialogFragment connectingDialog = (ConnectingDialog) getSupportFragmentManager().findFragmentByTag("dialog_connecting");
          if (connectingDialog != null) {
            Log.wtf("Dialog", "connectingDialog != null ! ");
            connectingDialog.dismiss();
          } else {
            Log.wtf("Dialog", "removeConnectingDialog: ");
          }
        } catch (Exception e) {
          Log.e("ZonesActivity", "run: ", e);
        }

      });
    Log.d("Dialog", "showConnectedToAlarmStation() called with: name = [" + message + "]");
  }

  @Override
  public void showWarning(String message) {
    try {
      // Shows a connecting dialog with the message and keeps it in the field. Cancelling it closes
      // this screen.
      connectingDialog = ConnectingDialog.newInstance(message, getSupportFragmentManager());
      connectingDialog.setCancelListener(new ConnectingDialog.CancelListener() {
        @Override
        public void onCancel() {
          ZonesActivity.this.finish();
        }
      });

      FragmentManager fragmentManager = getSupportFragmentManager();
      connectingDialog.show(fragmentManager);
    } catch (Exception e) {
      Log.e("ZonesActivity", "showConnectingToAlarmStationDialog: ", e);
    }
  }

  @Override
  public void showError(String message) {
    //do nothing
  }

  @Override
  public void showMessage(String message) {
    try {
      // Any connecting dialog is dismissed and the field cleared before the reconnect prompt
      // appears, so the two never show together.
      ConnectingDialog connectingDialog = (ConnectingDialog) getSupportFragmentManager().findFragmentByTag("dialog_connecting");
      if (connectingDialog != null) {
        connectingDialog.dismiss();
        this.connectingDialog = null;
      }
    } catch (Exception e) {
      Log.e("ZonesActivity", "showTryConnectAgain: ", e);
    }
    // Reconnect retries through the presenter when the internet is up. Otherwise it drops
    // authentication, opens MyPlaces and then the system Wi-Fi picker, and finishes. Cancel goes
    // to MyPlaces.
    ReconnectDialog reconnectDialog = ReconnectDialog.newInstance(getSupportFragmentManager(), new ReconnectDialog.ReconnectListener() {
      @Override
      public void onReconnect() {
        if (ConnectionHelper.isInternetConnected()) {
          stationConnection.retryConnection();
        } else {
          CommunicationManager.getInstance().setAuthenticated(false);
          startActivity(new Intent(ZonesActivity.this, MyPlacesActivity.class));
          startActivity(new Intent("android.net.wifi.PICK_WIFI_NETWORK"));
          finish();
        }
      }

      @Override
      public void onCancel() {
        goToMyPlaces();
      }
    }, message);
    reconnectDialog.setCancelable(false);
    reconnectDialog.show(getSupportFragmentManager());

  }

  @Override
  public void showNotice(String message) {
    Log.d("Dialog", "showAlarmStationConnectError() called with: message = [" + message + "]");
    try {
      // Non-cancelable error dialog whose confirm button sends the user back to MyPlaces.
      CustomErrorDialog errorDialog = CustomErrorDialog.newInstance(
        getSupportFragmentManager(), message,
        new CustomErrorDialog.ErrorDialogListener() {
          @Override
          public void onConfirm() {
            goToMyPlaces();
          }
        }
      );
      errorDialog.setCancelable(false);
      errorDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
      errorDialog.showDialog(getSupportFragmentManager());
    } catch (Exception e) {
      Log.e("ZonesActivity", "showAlarmStationConnectError: ", e);
    }
  }

  @Override
  public void onDataChanged() {
    super.onDataChanged();
    if (requestPending) {
      requestPending = false;
    }
  }

  @Override
  protected void onUpdateUI() {
    // The partition is reloaded on every update. Title, access check and zone list are refreshed
    // only while connected, and the wait dialog is hidden either way.
    loadPartition();
    if (CommunicationManager.getInstance().isConnected()) {
      if (this.toolbar != null) {
        this.toolbar.setTitle(partition.getName());
      }
      checkPartitionAccess();
      populateZones();
    }
    hideWaitDialog();
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // -1 clears the remembered zone screen. The tabs screen then restarts in a new, cleared task.
    PreferencesManager.setLastZoneActive(JCAMApplication.getAppContext(), -1);
    Intent intent = new Intent(this, TabActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
    finish();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_zones);
    toolbar = findViewById(R.id.toolbar);
    if (toolbar != null) {
      toolbar.setTitle(R.string.title_activity_zones);
      setSupportActionBar(toolbar);
      if (getSupportActionBar() != null) {
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      }
    }
    stationLoader = new CameraAssociationSaver(this);
    // The station comes from the CameraAssociationSaver first and falls back to the saved bundle.
    alarmStation = stationLoader.getAlarmStation();

    boolean isEdit = false;
    if (savedInstanceState != null) {
      savedState = savedInstanceState;
      if (alarmStation == null) {
        alarmStation = (AlarmStation) savedInstanceState.get("ALARM_STATION");
      }
      selectedChannels = (HashMap) savedInstanceState.getSerializable("SELECTED_CHANNELS");
      // Without saved state, the adapter starts out of edit mode and builds its channels from DVR
      // info.
      isEdit = savedInstanceState.getBoolean("ADAPTER_IS_EDIT");
    }
    dvrInfo = alarmStation.getDVRInfo();
    setupAdapter(selectedChannels, isEdit);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // The edit item appears only when DVR device info exists. Its icon shows done in selection
    // mode and edit otherwise.
    if ((dvrInfo != null) && (dvrInfo.getDeviceInfo() != null)) {
      getMenuInflater().inflate(R.menu.menu_zones, menu);
      MenuItem editItem = menu.findItem(R.id.action_menu_overflow_zones);
      if (zoneAdapter.isSelectionMode()) {
        editItem.setIcon(R.drawable.ic_done_black_24dp);
      } else {
        editItem.setIcon(R.drawable.ic_edit_black_24dp);

      }
    }
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    switch (id) {
      case R.id.action_menu_overflow_zones:
        // Toggles selection mode. Leaving it hands the current channel map to the station loader.
        zoneAdapter.setSelectionMode(!zoneAdapter.isSelectionMode(), true);
        if (zoneAdapter.isSelectionMode()) {
          item.setIcon(R.drawable.ic_done_black_24dp);
        } else {
          item.setIcon(R.drawable.ic_edit_black_24dp);
          stationLoader.applySettings(selectedChannels, 8754888);
        }
        return super.onOptionsItemSelected(item);
      case android.R.id.home:
        onBackPressed();
        return super.onOptionsItemSelected(item);
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Persists the checked flags to preferences. The presenter's view and listener are detached so
    // it stops calling into a paused screen.
    List<Boolean> checked = zoneAdapter.getCheckedList();
    // The flags are copied into a primitive array because the preferences helper takes boolean[].
    boolean[] savedStates = new boolean[zoneAdapter.getCheckedList().size()];
    for (int idx = 0; idx < savedStates.length; idx++) {
      savedStates[idx] = checked.get(idx);
    }
    PreferencesManager.saveBooleanArray(savedStates, "save_selected_active_check_boxes", this);
    if (stationConnection != null) {
      stationConnection.setView(null);
      stationConnection.setListener(null);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Without a current station there is nothing to show, so the user returns to MyPlaces before
    // anything is restored.
    if (CommunicationManager.getInstance().getCurrentStation() == null) {
      goToMyPlaces();
      return;
    }
    // Restore order: bundle flags first, then intent-extra flags replace them when present, then
    // they are applied only if the sizes match.
    restoreList(savedState);
    restoreSelectedList();
    applySavedSelection();
    // The presenter is a singleton, so attaching here takes over its callbacks until the next
    // onPause.
    stationConnection = ConnectionPresenter.getInstance();
    stationConnection.setListener(this);
    // The listener and view are set again on every resume. onPause detaches both.
    stationConnection.setView(this);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Saves edit mode, checked flags, the adapter's channel map and the station under the keys
    // that onCreate and restoreList read back.
    List<Boolean> checked = zoneAdapter.getCheckedList();
    boolean[] savedStates = new boolean[zoneAdapter.getCheckedList().size()];
    for (int index = 0; index < savedStates.length; index++) {
      savedStates[index] = checked.get(index);
    }
    outState.putBoolean("ADAPTER_IS_EDIT", zoneAdapter.isSelectionMode());
    outState.putBooleanArray("save_selected_active_check_boxes", savedStates);
    outState.putSerializable("SELECTED_CHANNELS", (HashMap) zoneAdapter.getChannelMap());
    outState.putParcelable("ALARM_STATION", alarmStation);
  }

  @Override
  public void onStart() {
    super.onStart();
    // Checked flags are cleared before the list is repopulated. onResume, which runs after
    // onStart, restores them from saved data.
    loadPartition();
    checkPartitionAccess();
    zoneAdapter.clearChecked();
    populateZones();
    if (toolbar == null) {
      toolbar = findViewById(R.id.toolbar);
    }
    if (toolbar != null && partition != null) {
      toolbar.setTitle(partition.getName());
      toolbar.setNavigationIcon(R.drawable.ic_back_24dp);
    }
  }

  @Override
  public void hideWaitDialog() {
    try {
      // The dialog is found by its "waiting_fragment" tag. It is dismissed allowing state loss, so
      // this also works after state has been saved.
      waitingDialog = (WaitDialog) getSupportFragmentManager().findFragmentByTag("waiting_fragment");
      if (waitingDialog != null) {
        waitingDialog.dismissAllowingStateLoss();
      }
    } catch (Exception e) {
      Log.e("ZonesActivity", "hideWaitDialog: ", e);
    }
  }

  @Override
  public Context getAppContext() {
    return getApplicationContext();
  }

  @Override
  public void finishView() {
    // An invalid-token dialog is shown here instead of finishing directly.
    showInvalidTokenDialog();
  }

  private void restoreList(Bundle savedInstanceState) {
    if ((savedInstanceState != null)) {
      // The flags are copied only when non-empty and the same length as the adapter's checked
      // list. Otherwise savedSelection stays empty, and applySavedSelection skips it unless the
      // adapter is also empty.
      if (savedInstanceState.containsKey("save_selected_active_check_boxes")) {
        boolean[] savedCheckedState = savedInstanceState.getBooleanArray("save_selected_active_check_boxes");
        savedSelection = new ArrayList<>(savedCheckedState.length);
        if (savedCheckedState.length > 0 && savedCheckedState.length == zoneAdapter.getCheckedList().size()) {
          for (int index = 0; index < savedCheckedState.length; index++) {
            savedSelection.add(savedCheckedState[index]);
          }
        }
        Log.d("initList", "restoring from saved state");
      }
    }
  }

  // Maps each zone code to the DVR channel (1..16) associated with it.
  private Map<Integer, Integer> buildChannelMap(Map<Integer, Integer> selectedChannelsMap) {
    Map<Integer, Integer> mappedChannels = new HashMap<>();
    if (dvrInfo != null) {
      // Channels 1 to 16 are scanned, and a negative zone code is skipped. When two channels point
      // at one zone, the later channel wins, so channels 2 and 5 on zone 3 give {3=5}.
      for (int index = 1; index <= 16; index++) {
        DVRCameraAssociations association = dvrInfo.findByDvrChannel(index);
        if ((association != null) && (association.getZoneCode() >= 0)) {
          mappedChannels.put(association.getZoneCode(), new Integer(index));
        }
      }
    }
    return mappedChannels;
  }

  @Override
  public void showWaitMessageRes(int messageRes) {
    // The text is resolved from the application context's resources.
    showWaitMessage(getApplicationContext().getResources().getString(messageRes));
  }

  @Override
  public void showFailureMessage(int status) {
    // The status value is used as a string resource id.
    showErrorDialog(getResources().getString(status));
  }

  private void setupAdapter(Map<Integer, Integer> selectedChannels, boolean isEdit) {
    Map<Integer, Integer> mappedChannels;
    // A non-empty saved map is used as is; a null or empty one is rebuilt from DVR info.
    if ((selectedChannels != null) && (!selectedChannels.isEmpty())) {
      mappedChannels = selectedChannels;
    } else {
      mappedChannels = buildChannelMap(selectedChannels);
    }
    zoneAdapter = new ZoneListAdapter(this, mappedChannels, this);
    zoneAdapter.setSelectionMode(isEdit, false);
    zoneList = (ListView) findViewById(R.id.zone_list);
    // The list state is captured before and reapplied after setting the adapter, so the scroll
    // position survives.
    Parcelable listViewParcelable = zoneList.onSaveInstanceState();

    zoneList.setAdapter(zoneAdapter);
    zoneList.onRestoreInstanceState(listViewParcelable);

    zoneAdapter.notifyDataSetChanged();
  }

  @Override
  public void showStatus(String msg, long milsec) {
    Log.d("ZonesActivity", "showWaitingMessage() called with: message = [" + msg + "]");
    waitingDialog = WaitDialog.newInstance(msg, getSupportFragmentManager());
    // Nothing is shown when newInstance returns null.
    if (waitingDialog != null) {
      // do not dismiss waiting dialog when touch outside
      waitingDialog.setCancelable(false);
      waitingDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
      waitingDialog.showDialog(getSupportFragmentManager(), true, milsec);
    }
  }

  public void showWaitMessage(String msg) {
    if (msg != null) {
      // A null message falls back to the generic wait text. Both branches pass 30000 as the milsec
      // duration.
      showStatus(msg, 30000);
    } else {
      showStatus(getApplicationContext().getResources().getString(R.string.wait_message), 30000);
    }
  }

  @Override
  public void showProgress() {
    // Only hides the wait dialog; no progress indicator is shown.
    this.hideWaitDialog();
  }

  @Override
  public void onChannelsChanged(Map<Integer, Integer> selectedChannels) {
    // Keeps the adapter's latest map so that leaving edit mode, or saving state in onCreate's
    // path, uses it.
    this.selectedChannels = selectedChannels;
  }
}
