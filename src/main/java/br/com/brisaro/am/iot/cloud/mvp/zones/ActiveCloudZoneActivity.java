/*
 * Shows the zones of one partition of an active cloud as a checkable list, lets the user apply
 * inhibit changes, and in DVR mode offers an edit mode for tying camera channels to zones.
 * onCreate reads the cloud and partition codes from the intent extras, loads both records from the
 * database and builds an ActiveCloudZoneAdapter over the partition's zones. onStart binds the
 * cloud service. onServiceBound then starts polling, and fresh cloud data arrives in
 * showActiveCloud, which swaps the adapter's zones while keeping checkbox selection and scroll
 * position. Selection is carried across recreation as a boolean array with one flag per zone
 * position, through the saved bundle, the intent extras and preferences; polling stops in onStop.
 */
package br.com.brisaro.am.iot.cloud.mvp.zones;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.activity.HomeFragment;
import br.com.brisaro.am.iot.cloud.InvalidTokenDialog;
import br.com.brisaro.am.iot.cloud.model.ActiveCloud;
import br.com.brisaro.am.iot.cloud.model.ActiveCloudPartition;
import br.com.brisaro.am.iot.cloud.model.ActiveCloudZone;
import br.com.brisaro.am.iot.cloud.model.ZoneStatus;
import br.com.brisaro.am.iot.cloud.mvp.ActiveCloudActivity;
import br.com.brisaro.am.iot.cloud.mvp.base.ActiveCloudPollingPresenter;
import br.com.brisaro.am.iot.cloud.mvp.base.ActiveCloudPullPresenter;
import br.com.brisaro.am.iot.cloud.mvp.base.ActiveCloudStatusView;
import br.com.brisaro.am.iot.cloud.mvp.base.BaseCloudActivity;
import br.com.brisaro.am.iot.cloud.mvp.base.CloudView;
import br.com.brisaro.am.iot.communication.CommunicationManager;
import br.com.brisaro.am.iot.dao.DatabaseHelper;
import br.com.brisaro.am.iot.domain.DVRInfo;
import br.com.brisaro.am.iot.utils.JCAMApplication;
import br.com.brisaro.am.iot.utils.PreferencesManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActiveCloudZoneActivity extends BaseCloudActivity implements ZoneView{
    private static final String TAG = ActiveCloudZoneActivity.class.getCanonicalName();
    private ListView zoneList;
    private ArrayList<Boolean> selectedList;
    private ActiveCloudZoneAdapter zoneAdapter;
    private ActiveCloudPartition partition;
    private ActiveCloud activeCloud;
    private LinearLayout buttonLayout;
    private int partitionCode;
    private int activeCloudCode;
    /**
     * Static, so a DVR flag read from one launch's extras stays the default for later instances
     * whose extras lack the DVR key, because onCreate passes the current value as the fallback.
     */
    private static boolean dvrEnabled = false;
    private Bundle intentExtras;
    /**
     * Selection array taken from the intent extras by restoreSelectedList; one flag per zone
     * position.
     */
    private boolean [] selectedCheckBoxes;
    /**
     * Read from the "perm_inhibit" extra; enables the apply button and is handed to the adapter,
     * which uses it to enable checkboxes and row clicks.
     */
    private boolean permInhibit = false;
    @Override
    protected String getPresenterName() {
        // Key under which attachPresenter stores the presenter in fragmentHelper.
        return ZoneActivityView.class.getCanonicalName();
    }

    @SuppressWarnings("unchecked")

    @Override
    protected void attachPresenter(CloudView view) {
        // The view must be an ActiveCloudStatusView or the cast throws; the presenter is stored
        // under getPresenterName so it can be found by that key.
        presenter = new ActiveCloudZonePresenter((ActiveCloudStatusView) view);
        fragmentHelper.storePresenter(getPresenterName(), presenter);
    }

    /**
     * Called when the cloud service is bound.
     */
    @Override
    public void onServiceBound() {

        // Without a connected active cloud there is nothing to show, so the user is sent back and
        // none of the bind steps below run.
        if (!presenter.getCloudService().hasConnectedActiveCloud()){
            navigateBackToMyPlaces();
        } else {
            super.onServiceBound();
            serviceBound = true;
            supportInvalidateOptionsMenu();
            Log.i(TAG, "(CloudiaService) [ActiveCloudFragment] Cloudia Service Connected");
            ((ActiveCloudPullPresenter) presenter).pollActiveCloud("", null);
            if(presenter.getCloudService() != null){
                // Records which screen holds the bind and which partition it shows, using the
                // partition code read in onCreate.
                presenter.getCloudService().saveCurrentBind("zone_activity");
                presenter.getCloudService().savePartitionCode(partitionCode);
            }
        }
    }

    /**
     * Perform end of receiving Active Cloud Info
     *
     * @param activeCloud received activeCloud
     */
    @Override
    public void showActiveCloud(ActiveCloud activeCloud) {

        Log.d(TAG, "ActiveCloudZoneActivity onUpdateUI() called with: activeCloud = [" + activeCloud + "]");

        Log.i(TAG, "(onUpdateUI) [ActiveCloudZonesActivity]) Show new zones!");
        try {
            // A null argument keeps the previously loaded cloud, so the partition lookup below
            // still has a cloud code.
            if(activeCloud != null){
                this.activeCloud = activeCloud;
            }
            // The partition is reloaded on every update, so a partition that has disappeared from
            // the database closes the screen.
            partition = DatabaseHelper.getInstance().getActiveCloudPartitionDao().getByActiveCloudIdAndCode(this.activeCloud.getCode(), partition.getCode().getDescription());
            if (partition == null) {
                finish();
                return;
            }
            // Selection is captured before the zones are swapped and re-applied by position, so a
            // checked row stays checked while the count and order of zones are unchanged; if the
            // count differs, restoreSelection leaves every zone unchecked.
            List<Boolean> selectionState = zoneAdapter.getSelectionState();
            List<ActiveCloudZone> zones = new ArrayList<>(this.activeCloud.getZonesByPartition(partition.getCode()));
            zoneAdapter.setZones(zones);
            zoneAdapter.restoreSelection(selectionState);
            // Saving and restoring the ListView state around setAdapter keeps the scroll position,
            // which setting an adapter would otherwise reset.
            Parcelable listState = zoneList.onSaveInstanceState();
            zoneList.setAdapter(zoneAdapter);
            zoneList.onRestoreInstanceState(listState);
            zoneAdapter.notifyDataSetChanged();
        } catch (SQLException e) {
            Log.e(TAG, "onUpdateUI: ", e);
        }
        // Reached on success and after a database error, but not when the partition is gone and
        // the method returned early.
        hideLoading();
    }

    @Override
    public void showUpdateDialog(int version) {

    }

    @Override
    public void showLoginRequired() {
        // Clears the stored login flag, account, password and token first, then tears down any
        // live connection, then shows a non-cancelable dialog.
        PreferencesManager.setUserIsLogin(JCAMApplication.getAppContext(), false);
        PreferencesManager.setLastUserEmail(JCAMApplication.getAppContext());
        PreferencesManager.clearAccount(JCAMApplication.getAppContext());
        PreferencesManager.clearUserPassword(JCAMApplication.getAppContext());
        PreferencesManager.clearAccountToken(JCAMApplication.getAppContext());
        // Disconnects when either the communication link is up or the service still holds a cloud,
        // and clears that cloud reference.
        if (CommunicationManager.getInstance().isConnected() || presenter.getCloudService().getConnectedActiveCloud() != null) {
            CommunicationManager.getInstance().disconnect();
            presenter.getCloudService().setConnectedActiveCloud((ActiveCloud)null);
        }
        showInvalidTokenDialog();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The zones menu is inflated only in DVR mode; otherwise onPrepareOptionsMenu finds no
        // item and the button layout keeps the visibility given by the layout file.
        if (dvrEnabled) {
            getMenuInflater().inflate(R.menu.menu_zones, menu);
            if (zoneAdapter.isEditMode()) {
                buttonLayout.setVisibility(View.GONE);
            } else {
                buttonLayout.setVisibility(View.VISIBLE);
            }
        }
        return true;

    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The icon mirrors edit mode: a done mark while editing, an edit mark otherwise; the item
        // is absent when the menu was not inflated.
        MenuItem zoneLogo = menu.findItem(R.id.action_menu_overflow_zones);
        if (zoneLogo != null) {
            if (zoneAdapter.isEditMode()) {
                zoneLogo.setIcon(R.drawable.ic_done_black_24dp);
            } else {
                zoneLogo.setIcon(R.drawable.ic_edit_camera);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_menu_overflow_zones:{
                // Toggling needs DVR information on the cloud; without it the tap only logs and
                // falls through to the default handling.
                if (activeCloud.getDVRInfo() != null) {
                    zoneAdapter.setEditMode(!zoneAdapter.isEditMode());

                    if (zoneAdapter.isEditMode()) {
                        // Entering edit mode hides the apply button; leaving it shows the button
                        // again and persists the channel choices made through the row popups.
                        buttonLayout.setVisibility(View.GONE);
                        item.setIcon(R.drawable.ic_done_black_24dp);
                    } else {
                        buttonLayout.setVisibility(View.VISIBLE);
                        item.setIcon(R.drawable.ic_edit_camera);
                        zoneAdapter.saveChannelAssociations();
                    }


                }
                Log.d(TAG, "onOptionsItemSelected() called with: item = [ action_menu_overflow_zones ]");
              return super.onOptionsItemSelected(item);
            }
            
            case android.R.id.home: {
                onBackPressed();
                return super.onOptionsItemSelected(item);
            }

            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Starts ActiveCloudActivity explicitly, passing the cloud's master flag and every extra
        // this screen was started with, then lets the default handling finish this screen. Needs
        // activeCloud to be loaded; onCreate also calls this when the partition is missing.
        Intent i = new Intent(this, ActiveCloudActivity.class);
        i.putExtra("active_cloud_is_master", activeCloud.isMaster());
        i.putExtras(intentExtras);
        startActivity(i);
        super.onBackPressed();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate() called with: savedInstanceState = [" + savedInstanceState + "]");

        super.onCreate(savedInstanceState);
        startMvpOps();
        setContentView(R.layout.activity_active_cloud_zones);
        zoneList = (ListView) findViewById(R.id.zone_list);
        Button inhibitZonesBtn = (Button) findViewById(R.id.inhibit_zones_apply_button);
        inhibitZonesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyZoneChanges();
            }
        });
        Log.v(TAG, "Init partitionActivity");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        buttonLayout = (LinearLayout)findViewById(R.id.layout_button);
        intentExtras = getIntent().getExtras();
        selectedList = new ArrayList<>();

        if (intentExtras != null) {
            // Missing extras give code 0 for both the partition and the cloud, keep the previous
            // static DVR flag and deny inhibit permission.
            partitionCode = intentExtras.getInt("active_cloud_partition_code", 0);
            activeCloudCode = intentExtras.getInt("active_cloud_code", 0);
            dvrEnabled = intentExtras.getBoolean(HomeFragment.DVR_MODE.getKey(), dvrEnabled);
            permInhibit = intentExtras.getBoolean("perm_inhibit", false);

            Log.v(TAG, "ActiveCloudID: " + activeCloudCode + "\nPartition: " + partitionCode);
        }
        inhibitZonesBtn.setEnabled(permInhibit);
        // A saved state means the activity is being recreated; the presenter is then told to bind
        // on connect.
        if (savedInstanceState != null) {
            Log.i("-ACME-*", "Orientation Changed!");
            presenter.setBindOnConnect(true);

        }

        try {
            Log.v(TAG, "Loading partition: " + partitionCode);
            activeCloud = DatabaseHelper.getInstance().getActiveCloudDao().queryForId(activeCloudCode);
            partition = DatabaseHelper.getInstance().getActiveCloudPartitionDao().getByActiveCloudIdAndCode(activeCloudCode, partitionCode);
            // Without the partition the screen navigates back and closes, returning before the
            // adapter, selection and toolbar are set up.
            if (partition == null) {
                onBackPressed();
                finish();
                return;
            }

            Log.v(TAG, "partition activeCloud code: " + partition.getActiveCloud().getCode());

            List<ActiveCloudZone> zones = new ArrayList<>(activeCloud.getZonesByPartition(partition.getCode()));
            // Channel data reaches the adapter only in DVR mode; with null the adapter hides
            // camera icons and skips restoring associations.
            DVRInfo dvrInfo = dvrEnabled ? activeCloud.getDVRInfo() : null;
            HashMap selectedChannels = null;
            boolean editMode = false;
            // Channel choices and edit mode come back through the bundle keys written in
            // onSaveInstanceState.
            if (savedInstanceState != null) {
                selectedChannels = (HashMap) savedInstanceState.getSerializable("SELECTED_CHANNELS");
                editMode = savedInstanceState.getBoolean("ADAPTER_IS_EDIT");
            }
            zoneAdapter = new ActiveCloudZoneAdapter(zones, this, (ActiveCloudZonePresenter)presenter, dvrInfo, selectedChannels, permInhibit);
            zoneAdapter.setEditMode(editMode);
            // The bundle selection is applied first, and restoreSelectedList uses intent data only
            // while selectedList is still empty, so a saved state takes precedence.
            restoreSelectedState(savedInstanceState);
            zoneList.setAdapter(zoneAdapter);
        } catch (SQLException e) {
            Log.e(TAG, "MigrationError loading partition: " + e.getMessage());
            Log.e(TAG, "onCreate: ", e);
        }



        // Runs outside the try, so it also runs after a database error; its own catch absorbs a
        // missing adapter in that case.
        restoreSelectedList();
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


        if (partition != null) {
            getSupportActionBar().setTitle(partition.getName());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Binding here pairs with stopPolling in onStop, so the polling started by onServiceBound
        // follows the screen's visible lifetime.
        presenter.bindCloudService();
    }

    @Override
    protected void onStop() {
        if (presenter != null) {
            ((ActiveCloudPollingPresenter) presenter).stopPolling();
        }
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Copies the adapter's per-position selection into preferences under the same key the
        // bundle uses.
        List<Boolean> selectionStateList = zoneAdapter.getSelectionState();
        boolean[] selectionStateList_array = new boolean[zoneAdapter.getSelectionState().size()];
        for (int i = 0; i < selectionStateList_array.length; i++) {
            selectionStateList_array[i] = selectionStateList.get(i);
        }

        PreferencesManager.saveBooleanArray(selectionStateList_array, "save_selected_check_boxes", this);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.i(TAG, "Instance_saved");
        super.onSaveInstanceState(outState);
        List<Boolean> selectionStateList = zoneAdapter.getSelectionState();
        boolean[] selectionStateList_array = new boolean[zoneAdapter.getSelectionState().size()];
        for (int i = 0; i < selectionStateList_array.length; i++) {
            selectionStateList_array[i] = selectionStateList.get(i);
        }
        // Stores edit mode, the channel map (zone code to channel, -1 for none) and the
        // per-position selection, all read back in onCreate.
        outState.putBoolean("ADAPTER_IS_EDIT", zoneAdapter.isEditMode());
        outState.putSerializable("SELECTED_CHANNELS",zoneAdapter.getChannelSelections());
        outState.putBooleanArray("save_selected_check_boxes", selectionStateList_array);

    }
    public void showInvalidTokenDialog() {
        try {
            // The dialog cannot be dismissed by back or outside taps; any failure to create or
            // show it is only logged.
            InvalidTokenDialog d = InvalidTokenDialog.newInstance(getSupportFragmentManager(), getString(R.string.dialog_invalid_token));
            d.setCancelable(false);
            d.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
            d.showDialog(getSupportFragmentManager());
        } catch (Exception e) {
            Log.e(TAG, "onShowError: ", e);
        }
    }
    /**
     * Uses the intent array only when it is non-empty, has one entry per zone and no saved
     * selection was restored. Any exception, such as missing extras or adapter, is logged and
     * ignored.
     */
    private void restoreSelectedList() {
        try {
            selectedCheckBoxes = intentExtras.getBooleanArray("save_selected_check_boxes");
            Log.d("PREFS_TRY", "CloudActivity.initSelectedIdList");
            if (selectedList.isEmpty() && selectedCheckBoxes != null && selectedCheckBoxes.length > 0 && selectedCheckBoxes.length == zoneAdapter.getSelectionState().size()) {
                Log.d("PREFS_TRY_LENGTh", "CloudActivity.initSelectedIdList");

                for (boolean b : selectedCheckBoxes) {
                    Log.d("PREFS_TRY_for", " " + b);
                    selectedList.add(b);
                }
                zoneAdapter.restoreSelection(selectedList);
            }
        } catch (Exception e) {
            Log.e(TAG, "restoreSelectedList: ", e);
        }

    }
    private void restoreSelectedState(Bundle savedInstanceState) {
        Log.d("PREFS_Restoring_bundle", "CloudActivity.initSelectedIdList");
        // Copies the bundle array into selectedList and applies it only when its length matches
        // the adapter's zone count; otherwise every zone stays unchecked as the adapter built it.
        if (savedInstanceState != null && savedInstanceState.containsKey("save_selected_check_boxes")) {
            Log.d("PREFS_Restoring_bundle", "savedInstanceState not null");
            final boolean[] selectedCheckBoxes = savedInstanceState.getBooleanArray("save_selected_check_boxes");
            if (selectedCheckBoxes.length > 0 && selectedCheckBoxes.length == zoneAdapter.getSelectionState().size()) {
                for (boolean b : selectedCheckBoxes) {
                    selectedList.add(b);
                }
                zoneAdapter.restoreSelection(selectedList);
            }
        }
    }
    private void applyZoneChanges() {
        // Every checked zone is set to inhibited and every unchecked zone, whatever its previous
        // status, to opened, each written and re-read from the database. An error on one zone is
        // logged and the loop goes on. The presenter request comes after all local updates, using
        // the partition's cloud code.
        List<ActiveCloudZone> selected = zoneAdapter.getSelectedZones();
        ActiveCloudZone z;
        for (ActiveCloudZone a : selected) {
            z = a;
            Log.i(TAG, "Aplicar: " + z.getName() + " Marcada");
            z.setStatus(ZoneStatus.ZONE_INHIBIT);
            try {
                DatabaseHelper.getInstance().getActiveCloudZoneDao().update(z);
                DatabaseHelper.getInstance().getActiveCloudZoneDao().refresh(z);
            } catch (SQLException e) {
                Log.e(TAG, "inhibitZones: ", e);
            }
        }
        List<ActiveCloudZone> unselected = zoneAdapter.getUnselectedZones();
        for (ActiveCloudZone a : unselected) {
            z = a;
            Log.i(TAG, "Aplicar: " + z.getName() + " Marcada");
            z.setStatus(ZoneStatus.ZONE_OPENED_ZONE);
            try {
                DatabaseHelper.getInstance().getActiveCloudZoneDao().update(z);
                DatabaseHelper.getInstance().getActiveCloudZoneDao().refresh(z);
            } catch (SQLException e) {
                Log.e(TAG, "inhibitZones: ", e);
            }
        }
        ((ActiveCloudZonePresenter)presenter).inhibitZones(partition.getActiveCloud().getCode());
    }

}
