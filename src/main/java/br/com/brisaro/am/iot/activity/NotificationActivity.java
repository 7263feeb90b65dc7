/*
 * Lists the stored notifications newest first and decides where the back action leads.
 * showNotifications loads every Notification row into the adapter and toggles the empty-state
 * view. It runs on onStart, on onResume when the receiver was unregistered, and on each local
 * broadcast of a message or FCM action. onResume also runs checkAlarmStationStatus, which loads
 * the last recorded activity class, the current model, the connected active cloud and its last
 * bound screen. onBackPressed uses these to rebuild a route back to that screen, or falls back to
 * MyPlacesActivity. Without a cached session, it sends a sign-in intent through
 * openFloorPlanOrZone instead. Receivers are registered in onCreate, onStart and onResume and
 * unregistered in onPause.
 */
package br.com.brisaro.am.iot.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.adapter.NotificationAdapter;
import br.com.brisaro.am.iot.auth.CognitoAuthManager;
import br.com.brisaro.am.iot.cloud.CloudiaService;
import br.com.brisaro.am.iot.cloud.model.ActiveCloud;
import br.com.brisaro.am.iot.cloud.model.AssociatedUser;
import br.com.brisaro.am.iot.cloud.mvp.ActiveCloudActivity;
import br.com.brisaro.am.iot.cloud.mvp.createaccount.CreateAccountActivity;
import br.com.brisaro.am.iot.cloud.mvp.editchilduser.EditAssociatedUserActivity;
import br.com.brisaro.am.iot.cloud.mvp.floorplan.ActiveCloudFloorPlan;
import br.com.brisaro.am.iot.cloud.mvp.selectmodel.SelectAlarmStationModelActivity;
import br.com.brisaro.am.iot.cloud.mvp.signin.SignInActivity;
import br.com.brisaro.am.iot.cloud.mvp.users.AlarmStationUsersActivity;
import br.com.brisaro.am.iot.cloud.mvp.zones.ActiveCloudZoneActivity;
import br.com.brisaro.am.iot.communication.CommunicationManager;
import br.com.brisaro.am.iot.dao.DatabaseHelper;
import br.com.brisaro.am.iot.domain.Notification;
import br.com.brisaro.am.iot.layout.RecyclerDividerDecoration;
import br.com.brisaro.am.iot.utils.JCAMApplication;
import br.com.brisaro.am.iot.utils.NotificationHelper;
import br.com.brisaro.am.iot.utils.PreferencesManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import java.util.List;

public class NotificationActivity extends AppCompatActivity {

    /**
     * Bound by ButterKnife in onCreate, right after setContentView.
     */
    @BindView(R.id.notification_list_view)
    RecyclerView mNotificationList;

    @BindView(R.id.no_notification_text_view)
    LinearLayout mNoNotificationView;

    /**
     * Set only in onStart; onCreate uses a local toolbar of the same name.
     */
    private Toolbar toolbar;

    private CloudiaService cloudiaService;
    private BroadcastReceiver notificationReceiver;
    private BroadcastReceiver tokenReceiver;
    /**
     * True after each registration and false after onPause. After a pause and resume without a
     * stop, onStart does not run, so onResume refreshes the list and registers the receiver; after
     * a full stop, onStart has already set this flag and onResume skips both.
     */
    private boolean receiverRegistered;
    private NotificationAdapter adapter;

    /**
     * Flags read by openActiveCloud. checkAlarmStationStatus recomputes zoneActivityPending and
     * floorPlanPending; being static, all four keep their values across instances.
     */
    private static boolean zoneActivityPending = false;
    private static boolean associatedUserPending = false;
    private static boolean usersActivityPending = false;
    private static boolean floorPlanPending = false;

    private AssociatedUser associatedUser;
    /**
     * Static, so values from an earlier resume stay when a later lookup throws before assigning
     * them.
     */
    private static ActiveCloud activeCloud;
    private static Class lastActivityClass;

    /**
     * -1 when the active cloud's preferences hold no partition code.
     */
    private int partitionCode;
    private String modelName;
    private String associatedUserJson;

    /**
     * Used only in the receiver's log line.
     */
    private int receivedCount = 0;

    /**
     * Feeds the routing in onBackPressed and openActiveCloud; onResume calls it each time, so both
     * routes follow the latest preferences.
     */
    private void checkAlarmStationStatus() {
        String activityName = PreferencesManager.getCurrentActivity(JCAMApplication.getAppContext());
        modelName = PreferencesManager.getCurrentModel(JCAMApplication.getAppContext());

        try {
            // The name is whatever a screen last stored with setCurrentActivity, as
            // MyPlacesActivity does in onResume; a name that cannot be loaded leaves the previous
            // lastActivityClass.
            lastActivityClass = Class.forName(activityName);
        } catch (ClassNotFoundException e) {
            Log.e("Notification last class", "checkAlarmStationStatus: ", e);
        }

        try {
            cloudiaService = new CloudiaService();
            activeCloud = cloudiaService.loadConnectedActiveCloud();
            Log.d("Notification last class", "checkAlarmStationStatus() called [mActiveCloud]" + activeCloud);
            if (activeCloud != null) {
                // Bind state lives in a per-cloud preferences file named "active_cloud" plus the
                // cloud code, for example active_cloud12 for code 12.
                SharedPreferences activePrefs = getSharedPreferences("active_cloud" + activeCloud.getCode(), Context.MODE_PRIVATE);
                String currentBind = activePrefs.getString("current_bind", "");

                // A missing current_bind defaults to an empty string, which clears both flags.
                zoneActivityPending = currentBind.equals("zone_activity");
                floorPlanPending = currentBind.equals("floor_plan_activity");
                partitionCode = activePrefs.getInt("active_cloud_partition_code", -1);
                Log.d("ACTIVE_NOTIFICATION ", activeCloud.getSerialNumber());
            }
        } catch (Exception exc) {
            Log.e("Notification last class", "checkAlarmStationStatus: ", exc);
        }
    }

    /**
     * Every broadcast of a registered action, including the FCM token actions, reloads the whole
     * list.
     */
    private void createNotificationReceiver() {
        notificationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                showNotifications();
                Log.i("Notification last class", "onReceive: " + receivedCount++);
            }
        };
    }

    /**
     * Non-empty JSON is parsed into an AssociatedUser and sent with the cloud code to the edit
     * screen; an empty string falls back to the users list.
     */
    private void openEditAssociatedUser() {
        if (!associatedUserJson.equals("")) {
            associatedUser = new Gson().fromJson(associatedUserJson, AssociatedUser.class);

            Intent associatedUsersIntent = new Intent(NotificationActivity.this, EditAssociatedUserActivity.class);
            associatedUsersIntent.putExtra("active_cloud_code", activeCloud.getCode());
            associatedUsersIntent.putExtra("associated_user", associatedUser);
            startActivity(associatedUsersIntent);
        } else {
            openAlarmStationUsers();
        }
    }

    private void openAlarmStationUsers() {
        Intent associatedUserIntent = new Intent(NotificationActivity.this, AlarmStationUsersActivity.class);

        // NEW_TASK together with CLEAR_TASK makes the users screen the root of a fresh task,
        // removing this activity and the screens beneath it.
        associatedUserIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        associatedUserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        associatedUserIntent.putExtra("active_cloud_code", activeCloud.getCode());
        startActivity(associatedUserIntent);
    }

    private void openZoneActivity() {
        boolean[] checked = PreferencesManager.loadBooleanArray("save_selected_check_boxes", this);

        Intent zoneIntent = new Intent(NotificationActivity.this, ActiveCloudZoneActivity.class);
        zoneIntent.putExtra("active_cloud_code", activeCloud.getCode());
        zoneIntent.putExtra("active_cloud_partition_code", partitionCode);
        zoneIntent.putExtra("perm_inhibit", activeCloud.isPermInhibit());
        // The saved selection is forwarded only when non-empty, so an empty array sends no extra.
        if (checked.length > 0) {
            Log.d("PREFS_Sending_bundle", "Notification.openZoneCloudActivity size: " + checked.length);
            zoneIntent.putExtra("save_selected_check_boxes", checked);
        }
        startActivity(zoneIntent);
    }

    /**
     * All four actions lead to the same list refresh in notificationReceiver.
     */
    private void registerNotificationReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("MESSAGE_RECEIVED_ACTION");
        intentFilter.addAction("FCM_TOKEN_RECEIVED_ACTION");
        intentFilter.addAction("FCM_REGISTERED_ACTION");
        intentFilter.addAction("FCM_UNREGISTERED_ACTION");

        LocalBroadcastManager.getInstance(this).registerReceiver(
            notificationReceiver,
            intentFilter);

        receiverRegistered = true;
    }

    /**
     * Queries every Notification row ordered by id descending, so the highest id comes first. The
     * empty-state view is shown only when the query returns nothing. Any exception is logged and
     * leaves the previous list and visibility in place.
     */
    private void showNotifications() {
        Log.d("Notification last class", "showNotifications() called");
        PreferencesManager.getAccountEmail(getApplicationContext());
        try {
            List<Notification> result = DatabaseHelper.getInstance().getNotificationDao().queryBuilder().orderBy("id", false).query();
            adapter.setNotifications(result);
            if (result.isEmpty()) {
                mNoNotificationView.setVisibility(View.VISIBLE);
            } else {
                mNoNotificationView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.e("GeneralError", e.getMessage(), e);
        }
    }

    /**
     * Checks run in a fixed order: zone, users, associated user, then floor plan, and otherwise
     * the cloud's main screen. The floor-plan branch also needs a positive partition code; for
     * example, bind floor_plan_activity with partitionCode -1 opens ActiveCloudActivity.
     */
    private void openActiveCloud() {
        Log.d("Partition_id_cloud", "Zone: " +partitionCode);
        if (zoneActivityPending) {
            openZoneActivity();
        } else if (usersActivityPending){
            openAlarmStationUsers();
        } else if (associatedUserPending) {
            openEditAssociatedUser();
        } else if (floorPlanPending && partitionCode > 0) {
            // Resets the saved floor plan to -1, so a later openFloorPlanOrZone does not open it
            // again.
            PreferencesManager.setLastFloorPlan(JCAMApplication.getAppContext(), -1);
            Intent floorPlanIntent = new Intent(this, ActiveCloudFloorPlan.class);
            floorPlanIntent.putExtra("active_cloud_code", activeCloud.getCode());
            floorPlanIntent.putExtra("active_cloud_partition_code", partitionCode);
            startActivity(floorPlanIntent);
        } else {

            Intent activeCloudActivity = new Intent(NotificationActivity.this, ActiveCloudActivity.class);
            activeCloudActivity.putExtra("active_cloud_code", activeCloud.getCode());
            activeCloudActivity.putExtra("active_cloud_is_master", activeCloud.isMaster());
            startActivity(activeCloudActivity);
        }
    }

    /**
     * Starts My Places as the root of a fresh task, clears the user's notifications and finishes
     * this screen.
     */
    private void openMyPlaces() {
        Intent alarmStationIntent = new Intent(NotificationActivity.this, MyPlacesActivity.class);
        alarmStationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        alarmStationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(alarmStationIntent);
        NotificationHelper.clearNotifications(CognitoAuthManager.getInstance().getUserId());

        finish();
    }

    private void unregisterNotificationReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);
    }

    /**
     * Never calls super, so back always takes one of the routes below instead of just closing the
     * screen.
     */
    @Override
    public void onBackPressed() {

        if (CognitoAuthManager.getInstance().hasCachedSession(this)) {
            if (lastActivityClass != null){
                // Targets the last recorded screen in a fresh task; several branches below use it
                // as their fallback.
                Intent myPlacesIntent = new Intent(this, lastActivityClass);
                myPlacesIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                myPlacesIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Returning to ActiveCloudActivity needs a loaded cloud; without one, My Places
                // opens.
                if (lastActivityClass.equals(ActiveCloudActivity.class)) {
                    if (activeCloud != null) {
                        openActiveCloud();
                    } else {
                        openMyPlaces();
                    }
                } else if (lastActivityClass.equals(TabActivity.class) && CommunicationManager.getInstance().getAlarmStation() != null) {
                    openFloorPlanOrZone(myPlacesIntent);
                } else if (lastActivityClass.equals(EditAssociatedUserActivity.class) && CommunicationManager.getInstance().getAlarmStation() != null) {
                    openAssociatedUser(myPlacesIntent);
                } else if (lastActivityClass.equals(AlarmStationUsersActivity.class) && CommunicationManager.getInstance().getAlarmStation() != null) {
                    startActivity(myPlacesIntent);
                } else if (lastActivityClass.equals(PreferencesActivity.class) || lastActivityClass.equals(AboutActivity.class) || lastActivityClass.equals(SelectAlarmStationModelActivity.class)) {
                    startActivity(myPlacesIntent);
                } else if (lastActivityClass.equals(CreateAccountActivity.class)) {
                    // Rebuilds the create-account extras from the stored email, serial and smart
                    // name, and marks the user as master.
                    String smartName = PreferencesManager.getCurrentSmartName(JCAMApplication.getAppContext());
                    String serial = PreferencesManager.getCurrentSmartSerial(JCAMApplication.getAppContext());
                    myPlacesIntent.putExtra("email", PreferencesManager.getCurrentUserEmail(JCAMApplication.getAppContext()));
                    myPlacesIntent.putExtra("serial", serial);
                    myPlacesIntent.putExtra("local_name", smartName);

                    if (lastActivityClass.equals(CreateAccountActivity.class)) {
                        myPlacesIntent.putExtra("is_master", true);
                    }
                    openFloorPlanOrZone(myPlacesIntent);
                } else if (lastActivityClass.equals(ActiveLineActivity.class) && !modelName.equals("")) {
                    myPlacesIntent.putExtra("MODEL", modelName);
                    openFloorPlanOrZone(myPlacesIntent);
                } else {
                    openMyPlaces();
                }

                // Runs after every branch under a recorded class, then closes this screen.
                NotificationHelper.clearNotifications(CognitoAuthManager.getInstance().getUserId());
                finish();
            } else {
                openMyPlaces();
            }
        } else {
            // Without a cached session, a pending zone or floor plan still opens first; sign-in is
            // only the fallback, and this screen is not finished here.
            Intent signInIntent = new Intent(NotificationActivity.this, SignInActivity.class);
            openFloorPlanOrZone(signInIntent);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        // Resets the action bar title from resources whenever a configuration change is delivered
        // to the activity.
        super.onConfigurationChanged(config);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(this.getResources().getString(R.string.title_notification));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        ButterKnife.bind(this);

        // Only a launch from a status-bar notification resets the unread counter; MyPlacesActivity
        // sends false.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getBoolean("on_click_in_notification_status_bar", false)) {
            NotificationHelper.resetUnreadCounter(CognitoAuthManager.getInstance().getUserId());
        }

        mNotificationList.setLayoutManager(new LinearLayoutManager(this));
        mNotificationList.addItemDecoration(new RecyclerDividerDecoration(this, true));

        createNotificationReceiver();
        adapter = new NotificationAdapter();

        mNotificationList.setAdapter(adapter);
        // Set here and cleared again by MyPlacesActivity.onResume.
        PreferencesManager.setNavigateFromNotificationActivity(this, true);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(R.string.title_notification);
            setSupportActionBar(toolbar);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                // The toolbar's navigation button runs the same routing as back.
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
            }
        }

        tokenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                SharedPreferences sharedPreferences =
                    PreferenceManager.getDefaultSharedPreferences(context);
                boolean sentToken = sharedPreferences.getBoolean("sentTokenToServer", false);
                if (sentToken) {
                    Log.wtf("Main", "sent token");
                } else {
                    Log.wtf("Main", "token_error_message");
                }
            }
        };

        registerNotificationReceiver();
    }

    @Override
    public void onPause() {
        // Both receivers are unregistered and the flag is cleared, so the next onResume reloads
        // the list and registers again.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tokenReceiver);
        unregisterNotificationReceiver();
        receiverRegistered = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(this.getResources().getString(R.string.title_notification));
        }
        checkAlarmStationStatus();
        if (!receiverRegistered) {
            showNotifications();
            registerNotificationReceiver();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (toolbar == null) {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
        }
        if (toolbar != null) {
            // Replaces the navigation icon with a back arrow each time the screen becomes visible,
            // then reloads the list and listens for new messages.
            toolbar.setNavigationIcon(R.drawable.ic_back);
        }
        showNotifications();
        registerNotificationReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Order: a saved zone partition wins over a saved floor plan, and the given intent with
     * navigateToLastTab is the fallback. Each saved id is reset to -1 before use, so it opens
     * once. For example, zone 0 and floor 3 open FloorPlanActivity with PartitionID 3; the floor
     * is then set to -1, and the next call uses the fallback.
     */
    private void openFloorPlanOrZone(Intent myPlacesIntent) {
        int zoneId = PreferencesManager.getLastZoneActive(JCAMApplication.getAppContext());
        int floorId = PreferencesManager.getLastFloorPlan(JCAMApplication.getAppContext());

        Log.d("Partition_id_active", "floor: " + floorId + " zone: " + zoneId);

        if (zoneId > 0) {
            PreferencesManager.setLastZoneActive(JCAMApplication.getAppContext(), -1);
            // The saved check-box selection is forwarded only when non-empty.
            boolean[] selectCheckBox = PreferencesManager.loadBooleanArray("save_selected_active_check_boxes", this);
            Intent zoneIntent = new Intent(NotificationActivity.this, ZonesActivity.class);
            zoneIntent.putExtra("PartitionID", zoneId);
            Log.d("PREFS_Sending_bundle", "Notification. size : " + selectCheckBox.length);
            if (selectCheckBox.length  > 0) {
                zoneIntent.putExtra("save_selected_active_check_boxes", selectCheckBox);
            }

           startActivity(zoneIntent);
       } else if (floorId > 0) {
            PreferencesManager.setLastFloorPlan(JCAMApplication.getAppContext(), -1);
            Intent floorPlan = new Intent(NotificationActivity.this, FloorPlanActivity.class);
            floorPlan.putExtra("PartitionID", floorId);
            startActivity(floorPlan);
        } else {
            myPlacesIntent.putExtra("navigateToLastTab", true);
            startActivity(myPlacesIntent);
        }
    }

    /**
     * A positive saved user id is reset to -1 and sent on the given intent as associated_user.
     * Otherwise the users list opens with navigateToLastTab, without the task flags that the given
     * intent carries.
     */
    private void openAssociatedUser(Intent myPlacesIntent) {
        int lastUser = PreferencesManager.getLastUser(JCAMApplication.getAppContext());
        if (lastUser > 0) {
            PreferencesManager.setLastUser(JCAMApplication.getAppContext(), -1);
            myPlacesIntent.putExtra("associated_user", lastUser);
            startActivity(myPlacesIntent);
        } else {
            Intent alarmStation = new Intent(NotificationActivity.this, AlarmStationUsersActivity.class);
            alarmStation.putExtra("navigateToLastTab", true);
            startActivity(alarmStation);
        }
    }
}
