/*
 * Shows the PGM list of the active cloud device whose code is in the "active_cloud_code" argument.
 * It builds ActiveCloudPgmAdapter from that device's stored PGMs and DVR info. The adapter's edit
 * flag and pending channel map are kept across recreation through the saved state bundle, and
 * across refreshes by rebuilding the adapter with them in showActiveCloud. An options item toggles
 * edit mode, and leaving edit mode saves the associations. A login-required signal clears the
 * stored account data, disconnects and shows the invalid-token dialog.
 */
package br.com.brisaro.am.iot.cloud.mvp.pgm;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.activity.HomeFragment;
import br.com.brisaro.am.iot.cloud.InvalidTokenDialog;
import br.com.brisaro.am.iot.cloud.model.ActiveCloud;
import br.com.brisaro.am.iot.cloud.mvp.base.ActiveCloudFragment;
import br.com.brisaro.am.iot.cloud.mvp.base.ActiveCloudStatusView;
import br.com.brisaro.am.iot.communication.CommunicationManager;
import br.com.brisaro.am.iot.dao.DatabaseHelper;
import br.com.brisaro.am.iot.utils.JCAMApplication;
import br.com.brisaro.am.iot.utils.PreferencesManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public class ActiveCloudPgmFragment extends ActiveCloudFragment implements PgmView {
    private ActiveCloudPgmAdapter pgmAdapter = null;
    private ListView pgmListView = null;

    @Override
    protected String getPresenterKey() {
        // The same key is used to store the presenter in attachView.
        return PgmPresenter.class.getCanonicalName();
    }

    @Override
    protected void attachView(ActiveCloudStatusView view) {
        // A fresh presenter is made for the given view and registered with serviceManager under
        // the presenter key.
        presenter = new ActiveCloudPgmPresenter(view);
        serviceManager.storePresenter(getPresenterKey(), presenter);
    }

    /**
     * Clear the stored session, disconnect and ask the user to log in again.
     */
    @Override
    public void showLoginRequired() {
        PreferencesManager.setUserIsLogin(JCAMApplication.getAppContext(), false);
        PreferencesManager.clearAccountToken(JCAMApplication.getAppContext());
        PreferencesManager.clearAccountName(JCAMApplication.getAppContext());
        PreferencesManager.clearAccountEmail(JCAMApplication.getAppContext());
        PreferencesManager.clearPartnerImage(JCAMApplication.getAppContext());
        // Disconnection happens when either the local connection is up or the service still holds
        // a connected device. Both are then reset together.
        if (CommunicationManager.getInstance().isConnected() || presenter.getCloudService().getConnectedActiveCloud() != null) {
            CommunicationManager.getInstance().disconnect();
            presenter.getCloudService().setConnectedActiveCloud(null);
        }
        showInvalidTokenDialog();
    }

    @Override
    public void onServiceBound() {
        super.onServiceBound();
        Log.d(logTag, "onCloudiaServiceConnected() called");
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.initialize(savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_active_cloud_pgm, container, false);
        pgmListView = (ListView) rootView.findViewById(R.id.lv_pgm_fragment_pgm);
        boolean isEdit = false;

        try {
            HashMap<Integer, Integer> channels = null;
            if (savedInstanceState != null) {
                // These keys must match the ones written in onSaveInstanceState.
                channels = (HashMap<Integer, Integer>) savedInstanceState.getSerializable("SELECTED_CHANNELS");
                isEdit = savedInstanceState.getBoolean("PGM_ADAPTER_IS_EDIT");
            }

            ActiveCloud ac = DatabaseHelper.getInstance().getActiveCloudDao().queryForId(getArguments().getInt("active_cloud_code"));
            // The adapter gets a new list holding the device's PGMs. If the database query fails,
            // no adapter is created and the failure is only logged.
            pgmAdapter = new ActiveCloudPgmAdapter(JCAMApplication.getAppContext(), new ArrayList<>(ac.getPMGs()), ac.getDVRInfo(), (ActiveCloudPgmPresenter) presenter, channels, getArguments());
            // Restoring edit mode with no saved map makes the adapter create an empty one.
            pgmAdapter.setEditing(isEdit);
            pgmListView.setAdapter(pgmAdapter);

        } catch (SQLException ex) {
            Log.e(logTag, "onCreateView: ", ex);
        }

        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d(logTag, "onOptionsItemSelected() called with: item = [" + item + "]");

        if (item.getItemId() == R.id.action_edit_pgm_associations) {
            // Entering edit mode switches the icon to done. Leaving it first persists the pending
            // channel choices, then restores the edit icon.
            pgmAdapter.setEditing(!pgmAdapter.isEditing());
            if (pgmAdapter.isEditing()) {
                item.setIcon(R.drawable.ic_done_black_24dp);
            } else {
                pgmAdapter.saveAssociations();
                item.setIcon(R.drawable.ic_mode_edit_black_24dp);
            }
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The menu is inflated only if the item is missing, so repeated prepare calls do not add
        // duplicates.
        if (menu.findItem(R.id.action_edit_pgm_associations) == null) {
            getActivity().getMenuInflater().inflate(R.menu.menu_edit_pgm_associations, menu);
        }
        MenuItem menuItem = menu.findItem(R.id.action_edit_pgm_associations);
        // The edit item is visible only when the camera flag is set, and its icon mirrors the
        // adapter's edit state.
        final boolean allowCamera = getArguments().getBoolean(HomeFragment.CAMERA_ENABLED.getKey(), false);

        if (menuItem != null) {
            if (allowCamera) {
                menuItem.setVisible(true);
                if (pgmAdapter.isEditing()) {
                    menuItem.setIcon(R.drawable.ic_done_black_24dp);
                } else {
                    menuItem.setIcon(R.drawable.ic_mode_edit_black_24dp);
                }
            } else {
                menuItem.setVisible(false);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(logTag, "onSaveInstanceState() called");
        // onCreateView reads these keys back to rebuild the adapter in the same state.
        outState.putBoolean("PGM_ADAPTER_IS_EDIT", pgmAdapter.isEditing());
        outState.putSerializable("SELECTED_CHANNELS", pgmAdapter.getSelectedChannels());
    }


    /**
     * Show an error dialog
     */
    @Override
    public void showInvalidTokenDialog() {
        try {
            // The dialog cannot be cancelled. Any exception while showing it is only logged.
            InvalidTokenDialog dialog = InvalidTokenDialog.newInstance(getFragmentManager(), getString(R.string.dialog_invalid_token));
            dialog.setCancelable(false);
            dialog.setStyle(android.support.v4.app.DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);

            dialog.showDialog(getFragmentManager());
        } catch (Exception ex) {
            Log.e(logTag, "onShowError: ", ex);
        }
    }

    @Override
    public void showActiveCloud(ActiveCloud ac) {
        try {
            // The device is reloaded by its code. The new adapter receives the old adapter's map
            // and edit flag, so its constructor reapplies pending choices to the fresh DVR info.
            // Edit mode is restored after the adapter is set on the list.
            ActiveCloud refreshed = DatabaseHelper.getInstance().getActiveCloudDao().queryForId(ac.getCode());

            HashMap<Integer, Integer> selectedChannels = pgmAdapter.getSelectedChannels();
            boolean isEdit = pgmAdapter.isEditing();

            pgmAdapter = new ActiveCloudPgmAdapter(JCAMApplication.getAppContext(), new ArrayList<>(refreshed.getPMGs()), refreshed.getDVRInfo(), (ActiveCloudPgmPresenter) presenter, selectedChannels, getArguments());
            pgmListView.setAdapter(pgmAdapter);

            pgmAdapter.setEditing(isEdit);
        } catch (SQLException ex) {
            Log.e(logTag, "onCreateView: ", ex);
        }
        super.showActiveCloud(ac);
    }

}
