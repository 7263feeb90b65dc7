/*
 * Loads the active cloud by code from the database and shows its areas through
 * ActiveCloudPartitionAdapter, building a new adapter whenever showActiveCloud receives a cloud.
 * Floor plan and zone requests from the presenter build an Intent, call pushState and show the
 * loading message. The static pendingIntent holds that Intent until hideLoading starts it, and
 * showMigrationError drops it. showLoginRequired clears stored login data, disconnects an active
 * connection and shows a non-cancelable invalid-token dialog. refreshPresenter switches the
 * message shown when no areas are programmed.
 */
package br.com.brisaro.am.iot.cloud.mvp.partition;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.activity.HomeFragment;
import br.com.brisaro.am.iot.cloud.InvalidTokenDialog;
import br.com.brisaro.am.iot.cloud.model.ActiveCloud;
import br.com.brisaro.am.iot.cloud.model.ActiveCloudPartition;
import br.com.brisaro.am.iot.cloud.model.ActiveCloudZone;
import br.com.brisaro.am.iot.cloud.model.AreaType;
import br.com.brisaro.am.iot.cloud.mvp.base.ActiveCloudFragment;
import br.com.brisaro.am.iot.cloud.mvp.base.ActiveCloudStatusView;
import br.com.brisaro.am.iot.cloud.mvp.floorplan.ActiveCloudFloorPlan;
import br.com.brisaro.am.iot.cloud.mvp.zones.ActiveCloudZoneActivity;
import br.com.brisaro.am.iot.communication.CommunicationManager;
import br.com.brisaro.am.iot.dao.DatabaseHelper;
import br.com.brisaro.am.iot.utils.JCAMApplication;
import br.com.brisaro.am.iot.utils.PreferencesManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows one card per area of the active cloud read from the database. Navigation taps are queued
 * and started only when hideLoading runs.
 */
public class ActiveCloudPartitionFragment extends ActiveCloudFragment implements ActiveCloudPartitionView
{
    /**
     * Static, so the queued screen is shared by all instances and can be set from outside through
     * setPendingIntent.
     */
    private static Intent pendingIntent = null;
    
    private ActiveCloudPartitionAdapter adapter;
    private RecyclerView recyclerView;
    private TextView areasEmptyView;
    /**
     * Read from the arguments and passed on to the zone screen.
     */
    private boolean permInhibit;
    /**
     * Set in onCreateView and replaced on each showActiveCloud; onResume queries the database
     * again by its code.
     */
    private ActiveCloud activeCloud;
    
    // Shows the empty message when every area is disabled
    private void refreshPresenter()
    {
        // Areas with a null status count as enabled. For example, 3 areas with all 3 not
        // programmed show the message; an empty collection also shows it, since 0 equals 0.
        Collection<ActiveCloudPartition> activeCloudPartitions = activeCloud.getAreas();
        int disabledPartitionsCount = 0;
        for (ActiveCloudPartition partition : activeCloudPartitions)
        {
            if (partition.getAreaStatus() != null && partition.getAreaStatus().isNotProgrammed())
            {
                disabledPartitionsCount ++;
            }
        }
        if (disabledPartitionsCount == activeCloudPartitions.size())
        {
            areasEmptyView.setVisibility(View.VISIBLE);
        }
        else
        {
            areasEmptyView.setVisibility(View.GONE);
        }
        
    }
    
    private void createLoadingTimer()
    {
        // pushState comes before the loading message; the queued intent is started when
        // hideLoading is called.
        presenter.pushState();
        showLoading(getString(R.string.updating_status));
    }
    
    /**
     * One entry per area code, matching the adapter's lookup by code; if two areas share a code,
     * the later area's list replaces the earlier one.
     */
    private Map<AreaType, List<ActiveCloudZone>> buildZoneMap(List<ActiveCloudPartition> partitions)
    {
        Map<AreaType, List<ActiveCloudZone>> zonesByPartitions = new HashMap<>();
        for (ActiveCloudPartition partition : partitions)
        {
            zonesByPartitions.put(partition.getCode(), partition.getActiveCloud().getZonesByPartition(partition.getCode()));
        }
        return zonesByPartitions;
    }
    
    @Override
    protected String getPresenterKey()
    {
        return ActiveCloudPartitionPresenterContract.class.getCanonicalName();
    }
    
    @Override
    public void showMigrationError(String message)
    {
        // Dropped so that a screen queued before the error is not opened by a later hideLoading.
        ActiveCloudPartitionFragment.pendingIntent = null;
        super.showMigrationError(message);
    }
    
    @Override
    public void showLoginRequired()
    {
        // Login flags, account, password and token are cleared before any disconnect, so the
        // stored session is gone even if the dialog fails.
        PreferencesManager.setUserIsLogin(JCAMApplication.getAppContext(), false);
        PreferencesManager.setLastUserEmail(JCAMApplication.getAppContext());
        PreferencesManager.clearAccount(JCAMApplication.getAppContext());
        PreferencesManager.clearUserPassword(JCAMApplication.getAppContext());
        PreferencesManager.clearAccountToken(JCAMApplication.getAppContext());
        // Disconnects when either the local connection or the service's connected cloud is still
        // active, and clears the latter.
        if (CommunicationManager.getInstance().isConnected() || presenter.getCloudService().getConnectedActiveCloud() != null)
        {
            CommunicationManager.getInstance().disconnect();
            presenter.getCloudService().setConnectedActiveCloud(null);
        }
        showInvalidTokenDialog();
    }
    
    @Override
    public void onServiceBound()
    {
        super.onServiceBound();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_active_cloud_partition, container, false);
        // Runs before any view lookups or database reads in this method.
        initialize(savedInstanceState);
        areasEmptyView = (TextView) view.findViewById(R.id.tv_there_are_no_programmed_areas);
        try
        {
            activeCloud = DatabaseHelper.getInstance().getActiveCloudDao().queryForId(getArguments().getInt("active_cloud_code"));
        }
        catch (SQLException e)
        {
            Log.e(logTag, "onCreateView: ", e);
        }

        permInhibit = getArguments().getBoolean("perm_inhibit");

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_user_fragment_partition_cards);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        boolean permArm = getArguments().getBoolean("perm_arm", false);

        try
        {
            // The adapter and the zone map each get their own list built from the areas
            // collection.
            activeCloud = DatabaseHelper.getInstance().getActiveCloudDao().queryForId(getArguments().getInt("active_cloud_code"));
            refreshPresenter();
            adapter = new ActiveCloudPartitionAdapter(new ArrayList<>(activeCloud.getAreas()), presenter, getArguments(), buildZoneMap(new ArrayList<>(activeCloud.getAreas())));
            recyclerView.setAdapter(adapter);
        }
        catch (SQLException e)
        {
            Log.e(logTag, "onCreateView: ", e);
        }
        return view;
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        try
        {
            // Read again from the database so that returning to the screen shows the latest stored
            // area states.
            activeCloud = DatabaseHelper.getInstance().getActiveCloudDao().queryForId(activeCloud.getCode());
            showActiveCloud(activeCloud);
        }
        catch (SQLException e)
        {
            Log.e(logTag, "onResume: ", e);
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }
    
    @Override
    public void showInvalidTokenDialog()
    {
        try
        {
            // Not cancelable, so the user must act on the dialog; any exception while showing it
            // is only logged.
            InvalidTokenDialog invalidTokenDialog = InvalidTokenDialog.newInstance(this.getFragmentManager(), getString(R.string.dialog_invalid_token));
            invalidTokenDialog.setCancelable(false);
            invalidTokenDialog.setStyle(InvalidTokenDialog.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
            invalidTokenDialog.showDialog(getFragmentManager());
            
        }
        catch (Exception e)
        {
            Log.e(logTag, "onShowError: ", e);
        }
    }
    
    @Override
    public void openFloorPlan(int activeCloudCode, int partitionCode)
    {
        // The intent is not started here. It is stored and launched by hideLoading once the
        // status update finishes.
        createLoadingTimer();
        Intent intent = new Intent(getActivity(), ActiveCloudFloorPlan.class);
        intent.putExtra("active_cloud_code", activeCloudCode);
        intent.putExtra("active_cloud_partition_code", partitionCode);
        pendingIntent = intent;
    }
    
    @Override
    public void showActiveCloud(ActiveCloud activeCloud)
    {
        this.activeCloud = activeCloud;
        refreshPresenter();
        // The scroll state is saved before the adapter is replaced and restored after, so a
        // refresh keeps the list position.
        Parcelable state = recyclerView.getLayoutManager().onSaveInstanceState();
        adapter = new ActiveCloudPartitionAdapter(new ArrayList<>(activeCloud.getAreas()), presenter, getArguments(), buildZoneMap(new ArrayList<>(activeCloud.getAreas())));
        recyclerView.setAdapter(adapter);
        recyclerView.getLayoutManager().onRestoreInstanceState(state);
        adapter.notifyDataSetChanged();
        // The superclass runs only after the new cards are in place.
        super.showActiveCloud(activeCloud);
    }
    
    @Override
    protected void attachView(ActiveCloudStatusView view)
    {
        // The presenter is stored under getPresenterKey so the service manager can hand the same
        // instance back.
        presenter = new ActiveCloudPartitionPresenter(view);
        serviceManager.storePresenter(getPresenterKey(), presenter);
    }
    
    public static void setPendingIntent(Intent activity)
    {
        ActiveCloudPartitionFragment.pendingIntent = activity;
    }
    
    @Override
    public void openZoneScreen(int activeCloudCode, int partitionCode)
    {
        // The intent is queued, not started, as in openFloorPlan.
        createLoadingTimer();
        Intent intent = new Intent(getActivity(), ActiveCloudZoneActivity.class);
        // Passes on this fragment's remote-user flag, read as false when the key is absent.
        intent.putExtra(HomeFragment.REMOTE_USER.getKey(), getArguments().getBoolean(HomeFragment.REMOTE_USER.getKey()));
        intent.putExtra("active_cloud_code", activeCloudCode);
        intent.putExtra("active_cloud_partition_code", partitionCode);
        intent.putExtra("perm_inhibit", permInhibit);
        pendingIntent = intent;
    }

    // Starts the screen queued while the status was being updated
    @Override
    public void hideLoading()
    {
        super.hideLoading();
        if (pendingIntent != null)
        {
            appContext.startActivity(pendingIntent);
            // Cleared after launch so a later hideLoading does not open the same screen again.
            pendingIntent = null;
        }
    }
}
