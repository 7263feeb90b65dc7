/*
 * Shows one alarm station in a tab host whose tabs, in fixed order, are areas (0), PGMs (1),
 * problems (2), fired zones (3) and, only when logged into the DVR, cameras (4). onCreate reads
 * the station code, master flag, DVR login and DVR channel from the intent, loads the station from
 * the database, picks the starting tab, then builds the tabs once in setupUI. Tabs with no content
 * are hidden, and hiding the current tab falls back to tab 0. A DVR channel, from the intent or
 * from an EventBus IntHolder event, selects the cameras tab and starts live view on it once. The
 * tab title colors track the selected tab through the shared tabIndex field.
 */
package br.com.brisaro.am.iot.cloud.mvp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.activity.HomeFragment;
import br.com.brisaro.am.iot.activity.MyPlacesActivity;
import br.com.brisaro.am.iot.cloud.model.ActiveCloud;
import br.com.brisaro.am.iot.cloud.mvp.activeproblems.ActiveProblemsFragment;
import br.com.brisaro.am.iot.cloud.mvp.cameras.CamerasFragment;
import br.com.brisaro.am.iot.cloud.mvp.partition.ActiveCloudPartitionFragment;
import br.com.brisaro.am.iot.cloud.mvp.firedzones.FiredZonesFragment;
import br.com.brisaro.am.iot.cloud.mvp.pgm.ActiveCloudPgmFragment;
import br.com.brisaro.am.iot.cloud.mvp.users.AlarmStationUsersActivity;
import br.com.brisaro.am.iot.dao.DatabaseHelper;
import br.com.brisaro.am.iot.domain.IntHolder;
import br.com.brisaro.am.iot.utils.JCAMApplication;
import br.com.brisaro.am.iot.utils.PreferencesManager;

import butterknife.ButterKnife;

import java.sql.SQLException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActiveCloudActivity extends AppCompatActivity {

    private static final String TAG = ActiveCloudActivity.class.getCanonicalName();
    /** 确定当前用户是否是主用户 */
    private static boolean isMaster = false;
    /** 当前用户是否登录DVR */
    private static boolean isLoggedInDVR = false;
    /**
     * Scratch views reused by the color code and the tab change listener; their values only matter
     * inside each call.
     */
    private ViewGroup tabView;
    private TextView tabTitle;
    /**
     * Index of the tab whose title is drawn in the selected color; the change listener compares it
     * with the current tab to recolor both.
     */
    private int tabIndex;
    private ActiveCloud activeCloud;
    private int activeCloudCode;
    private FragmentTabHost tabHost = null;
    /**
     * Tab to open after setup; stays 0 unless restoreLastTab remaps it.
     */
    private Integer lastTab = 0;
    /**
     * DVR channel to open in the cameras tab; -1 means none is pending.
     */
    private int dvrChannel = -1;

    /**
     * Chooses the starting tab from the "current_bind" value saved in a preferences file named per
     * station, e.g. code 7 reads "active_cloud7". It acts only when navigation came from a
     * notification, and the flag is cleared first so it applies to this start only.
     */
    private void restoreLastTab() {
        Log.wtf("currentFragment", "ActiveCloudActivity: " + activeCloudCode);
        SharedPreferences mPrefs = getApplication().getSharedPreferences("active_cloud" + activeCloudCode, Context.MODE_PRIVATE);
        String selectedTab = mPrefs.getString("current_bind", "");
        Log.wtf("currentFragment", "ActiveCloud: " + selectedTab);
        boolean fromNotification = PreferencesManager.isNavigateFromNotificationActivity(this);
        PreferencesManager.setNavigateFromNotificationActivity(this, false);
        if (fromNotification) {
            int i = -1;
            // A name is mapped only when both its hash and the equals test match; anything else,
            // including the empty default, leaves i at -1.
            int hashCode = selectedTab.hashCode();
            if (hashCode != -1806511120) {
                if (hashCode != -334920935) {
                    if (hashCode == (-243247752) && selectedTab.equals("fired_zones_activity")) {
                        i = 0;
                    }
                } else if (selectedTab.equals("pgm_fragment")) {
                    i = 2;
                }
            } else if (selectedTab.equals("problem_fragment")) {
                i = 1;
            }
            // Maps each saved screen to its tab: fired zones to 3, problems to 2, PGMs to 1, and
            // any other value to 0.
            switch (i) {
                case 0:
                    lastTab = 3;
                    break;
                case 1:
                    lastTab = 2;
                    break;
                case 2:
                    lastTab = 1;
                    break;
                default:
                    lastTab = 0;
                    break;
            }
        }
    }

    /**
     * Shows the problem count in the tab label, e.g. size 3 gives the label followed by " [3]". A
     * count of zero or less hides the tab instead.
     */
    private void updateProblemsTab(final int size) {
        // update Tab
        View tabProblems = tabHost.getTabWidget().getChildAt(2);
        TextView text = tabProblems.findViewById(android.R.id.title);

        if (size > 0) {
            tabProblems.setVisibility(View.VISIBLE);
            text.setText(getString(R.string.tab_problems) + " [" + size + "]");
            text.setMaxLines(1);
        } else {
            text.setText(getString(R.string.tab_problems));
            tabProblems.setVisibility(View.GONE);

            // the problems tab is selected but now hidden, fall back to the first tab
            if (tabHost.getCurrentTab() == 2) {
                tabHost.setCurrentTab(0);
            }
        }
    }

    /**
     * Colors every tab title unselected except one. Any index of 0 or more highlights the cameras
     * tab, and a negative index highlights tab 0. Because the loop only reaches i == 4 when five
     * tabs exist, no tab is highlighted, and tabIndex is unchanged, when index is 0 or more but
     * there is no cameras tab.
     */
    private void updateTabColors(final int index) {
        // update colors tabs
        for (int i = 0; i < tabHost.getTabWidget().getTabCount(); i++) {
            tabView = (ViewGroup) tabHost.getTabWidget().getChildAt(i);
            if ((index >= 0) && (i == 4)) {
                tabView = (ViewGroup) tabHost.getTabWidget().getChildAt(4);
                tabTitle = (TextView) tabView.getChildAt(1);
                tabTitle.setTextColor(getResources().getColor(R.color.text_tab_selected));
                tabIndex = 4;
            } else if ((index < 0) && (i == 0)) {
                // Child 1 of each indicator is taken to be its title TextView.
                tabTitle = (TextView) tabView.getChildAt(1);
                tabTitle.setTextColor(getResources().getColor(R.color.text_tab_selected));
                tabIndex = 0;
            } else {
                tabTitle = (TextView) tabView.getChildAt(1);
                tabTitle.setTextColor(getResources().getColor(R.color.text_tab_unselected));
            }

            try {
                enableMarquee(tabTitle);
            } catch (Exception e) {
                Log.e("add automatic scroll", "could not add automatic scroll to tabs title", e);
            }
            tabTitle.setAllCaps(true);
        }
    }

    /**
     * Only tabs 0 to 3 are touched; the cameras tab keeps its state.
     */
    public void disableTabs() {
        View viewAreas = tabHost.getTabWidget().getChildAt(0);
        View viewPGMs = tabHost.getTabWidget().getChildAt(1);
        View viewProblems = tabHost.getTabWidget().getChildAt(2);
        View viewFiredZones = tabHost.getTabWidget().getChildAt(3);

        viewAreas.setEnabled(false);
        viewPGMs.setEnabled(false);
        viewProblems.setEnabled(false);
        viewFiredZones.setEnabled(false);
    }

    public void enableTabs() {
        View viewAreas = tabHost.getTabWidget().getChildAt(0);
        View viewPGMs = tabHost.getTabWidget().getChildAt(1);
        View viewFiredZones = tabHost.getTabWidget().getChildAt(3);
        View viewProblems = tabHost.getTabWidget().getChildAt(2);

        viewAreas.setEnabled(true);
        viewPGMs.setEnabled(true);
        viewFiredZones.setEnabled(true);
        viewProblems.setEnabled(true);
    }

    public void showTab(int tabIndex) {
        View viewCameras = tabHost.getTabWidget().getChildAt(tabIndex);
        viewCameras.setVisibility(View.VISIBLE);
    }

    /**
     * tabIndex is set before switching so the change listener sees no difference and skips its own
     * recoloring. dvrChannel is set first so the delayed cameras task in that listener can read
     * it.
     */
    public void selectCamerasTab(int channel) {
        tabIndex = 4;
        dvrChannel = channel;
        tabHost.setCurrentTab(tabIndex);
        updateTabColors(channel);
    }

    @Override
    public void onBackPressed() {
        // Clearing the task means back always lands on a fresh places list, never on an earlier
        // screen.
        Intent intent = new Intent(this, MyPlacesActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        Log.d(TAG, "onCreate() called with: savedInstanceState = [" + savedInstanceState + "]");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_cloud);

        ButterKnife.bind(this);

        Intent intent = getIntent();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.showOverflowMenu();

        // Without extras none of these fields are set, and activeCloud stays null.
        if (intent.getExtras() != null) {
            // 检查是否为主用户
            isMaster = intent.getBooleanExtra(
                    "active_cloud_is_master", isMaster);

            dvrChannel = getIntent().getIntExtra("dvr_channel", -1);

            // 获取当前云的ID
            activeCloudCode = intent.getIntExtra("active_cloud_code", -1);

            Log.d(TAG, "onCreate() dvrChannel = [" + dvrChannel + "]");

            isLoggedInDVR = intent.getBooleanExtra(HomeFragment.keys.getLoggedInDvrKey(), isLoggedInDVR);
            Log.d(TAG, "onCreate() called with: getExtras, isLoggedInDVR = [" + isLoggedInDVR + "]");

            // If the query fails, activeCloud keeps its previous value.
            try {
                activeCloud = DatabaseHelper.getInstance().getActiveCloudDao().queryForId(activeCloudCode);
            } catch (SQLException e) {
                Log.e(TAG, "onCreate: ", e);
            }

            toolbar.setTitle(activeCloud.getName());
        }
        // Must run after activeCloudCode is read, because the preferences file name includes the
        // code.
        restoreLastTab();

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } else {
            Log.d(TAG, "onCreate() called with:[ getSupportActionBar() == null ]");
        }

        // Builds the tabs with the values just read from the intent.
        setupUI(activeCloud, isLoggedInDVR);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_overflow, menu);
        MenuItem menuItem = menu.findItem(R.id.action_menu_overflow_active_cloud);

        // Only the master user sees the users menu entry.
        if (!isMaster) {
            menuItem.setVisible(false);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.d(TAG, "onDestroy() called");
    }

    /**
     * Delivered on the main thread, and only between onStart and onStop, when this activity is
     * registered; the event value is the DVR channel to show.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IntHolder event) {
        selectCamerasTab(event.getValue());
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // Opens the station users screen with this station's code and DVR login, in a new
            // cleared task. The intent is also stored on ActiveCloudPartitionFragment, and
            // onResume clears it again.
            case R.id.action_menu_overflow_active_cloud:
                Intent mIntent = new Intent();
                mIntent.putExtra("active_cloud_code", activeCloudCode);
                mIntent.putExtra(HomeFragment.keys.getLoggedInDvrKey(), isLoggedInDVR);
                mIntent.setClass(getApplicationContext(), AlarmStationUsersActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActiveCloudPartitionFragment.setPendingIntent(mIntent);
                startActivity(mIntent);
                return super.onOptionsItemSelected(item);
            case android.R.id.home:
                onBackPressed();
                return super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActiveCloudPartitionFragment.setPendingIntent((Intent) null);
        PreferencesManager.setCurrentActivity(JCAMApplication.getAppContext(), ActiveCloudActivity.class.getName());
    }

    /**
     * Re-enables the tabs disabled in onStop and refreshes the problems tab from the station held
     * in memory, not from the database. A pending DVR channel reopens the cameras tab; it stays
     * pending until the cameras task resets it to -1.
     */
    @Override
    protected void onStart() {
        Log.d(TAG, "onStart() called");
        super.onStart();
        EventBus.getDefault().register(this);

        enableTabs();

        setProblemsNumber(activeCloud);

        if (dvrChannel >= 0) {
            selectCamerasTab(dvrChannel);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);

        disableTabs();
    }

    /**
     * The count comes from the station object passed in, so it reflects that object's state when
     * this is called.
     */
    public void setProblemsNumber(final ActiveCloud activeCloud) {
        int size = activeCloud.getProblems().size();
        Log.d("ActiveCloudActivity", "setProblemsNumber() called: " + size);
        updateProblemsTab(size);
    }

    public void setTabWidgetVisibility(int visibility) {
        tabHost.getTabWidget().setVisibility(visibility);
    }

    /**
     * Hides the tab header. If the hidden tab is the one shown, the view moves to tab 0 so a
     * hidden tab is never left selected.
     */
    public void hideTab(final int index) {
        View viewCameras = tabHost.getTabWidget().getChildAt(index);
        viewCameras.setVisibility(View.GONE);
        if (index == tabHost.getCurrentTab()) {
            tabHost.setCurrentTab(0);
        }
    }

    private void enableMarquee(TextView textView) {
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setHorizontallyScrolling(true);
        textView.canScrollHorizontally(1);
        textView.setScrollbarFadingEnabled(true);
    }

    /**
     * The tabHost null check means the tabs are built and hidden only on the first call for this
     * instance. Every fragment gets the same args bundle, holding the station's permission flags,
     * its code and the DVR login.
     */
    private void setupUI(ActiveCloud activeCloud, boolean isLoggedInDVR) {
        Log.d(TAG, "setupUI() called with: activeCloud = [" + activeCloud + "], isLoggedInDVR = [" + isLoggedInDVR + "]");

        if (tabHost == null) {
            tabHost = (FragmentTabHost) findViewById(R.id.tab_host);
            tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);

            Bundle args = new Bundle();
            args.putBoolean("perm_arm", activeCloud.isPermArm());
            args.putBoolean("perm_inhibit", activeCloud.isPermInhibit());
            args.putBoolean("perm_pgm_on", activeCloud.isPermPgmOn());
            args.putBoolean("perm_program", activeCloud.isPermProgram());
            args.putBoolean("perm_notify", activeCloud.isPermNotify());
            args.putBoolean("perm_disarm", activeCloud.isPermDisarm());
            Log.wtf("PERM", "CLOUD_PERM_PGM_ON" + activeCloud.isPermPgmOn());
            args.putBoolean("perm_pgm_off", activeCloud.isPermPgmOff());
            args.putInt("active_cloud_code", activeCloudCode);
            args.putBoolean(HomeFragment.keys.getLoggedInDvrKey(), isLoggedInDVR);

            // The order of these calls fixes the tab indices used everywhere else, since addTab
            // reads the new header at the given position.
            addTab(tabHost, 0, ActiveCloudPartitionFragment.class, "Alarms", R.string.tab_areas, args);
            addTab(tabHost, 1, ActiveCloudPgmFragment.class, "Pgms", R.string.tab_pgm, args);
            addTab(tabHost, 2, ActiveProblemsFragment.class, "Problems", R.string.tab_problems, args);
            addTab(tabHost, 3, FiredZonesFragment.class, "Intrusao", R.string.tab_fired_zones, args);
            if (isLoggedInDVR) {
                addTab(tabHost, 4, CamerasFragment.class, "Cameras", R.string.tab_cameras, args);
            }

            // Tabs whose lists are empty in the database are hidden. A failed query leaves them
            // visible.
            try {
                if (DatabaseHelper.getInstance()
                        .getActiveCloudZoneDao()
                        .getFiredZoneNames(activeCloudCode).size() == 0) {
                    hideTab(3);
                }

                if (DatabaseHelper.getInstance()
                        .getActiveCloudDao()
                        .queryForId(activeCloudCode)
                        .getPMGs()
                        .size() == 0) {
                    hideTab(1);
                }

                if (DatabaseHelper.getInstance()
                        .getActiveCloudDao()
                        .queryForId(activeCloudCode)
                        .getProblems()
                        .size() == 0) {
                    hideTab(2);
                }

            } catch (SQLException e) {
                Log.e(TAG, "onCreate: ", e);
            }
        }

        if (tabHost != null) {

            // Colors the cameras tab as selected when a DVR channel is pending, and tab 0
            // otherwise.
            updateTabColors(dvrChannel);

            // FragmentTabHost tab change listener
            tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

                @Override
                public void onTabChanged(final String tabId) {
                    Log.d(TAG, "onTabChanged() called with: tabId = [" + tabId + "]");
                    // Moves the selected color from the previously highlighted tab to the current
                    // one and keeps tabIndex in step. When selectCamerasTab has already set
                    // tabIndex, this is skipped.
                    int currentTab = tabHost.getCurrentTab();
                    if (tabIndex != currentTab) {
                        tabView = (ViewGroup) tabHost.getTabWidget().getChildAt(tabIndex);
                        tabTitle = (TextView) tabView.getChildAt(1);
                        tabTitle.setTextColor(getResources().getColor(R.color.text_tab_unselected));
                        tabIndex = currentTab;
                        tabView = (ViewGroup) tabHost.getTabWidget().getChildAt(currentTab);
                        tabTitle = (TextView) tabView.getChildAt(1);
                        tabTitle.setTextColor(getResources().getColor(R.color.text_tab_selected));
                    }

                    // Live view starts 50 ms later, since the fragment added by the tab change may
                    // not be attached yet. If it still cannot be found by its "Cameras" tag,
                    // nothing happens and the channel stays pending.
                    if (tabId.equals("Cameras")) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                CamerasFragment cameras = (CamerasFragment) getSupportFragmentManager().findFragmentByTag("Cameras");
                                if (cameras != null) {
                                    if (dvrChannel >= 0) {
                                        Log.d(TAG, "onTabChanged() called: " + dvrChannel);
                                        cameras.startLiveView(dvrChannel);
                                        // Clearing both the field and the intent extra consumes
                                        // the channel, so a later onStart or a recreate from the
                                        // same intent does not restart live view.
                                        dvrChannel = -1;
                                        getIntent().putExtra("dvr_channel", -1);
                                    }
                                }
                            }
                        }, 50);
                    }
                }
            });

            Log.wtf("currentFragment", ": lastTab" + lastTab);
            // Opens the tab chosen by restoreLastTab; this switch fires the listener above.
            if (lastTab != null) {
                tabHost.setCurrentTab(lastTab);
            } else {
                tabHost.setCurrentTab(tabIndex);
            }

        }

        enableTabs();

        // May hide the problems tab again and move to tab 0 if it was showing.
        setProblemsNumber(activeCloud);

        Log.d(TAG, "setupUI() called with: dvrChannel = [" + dvrChannel + "]");

        if (dvrChannel >= 0) {
            selectCamerasTab(dvrChannel);
        }
    }

    /**
     * Tabs are appended, so position must equal the number of tabs already added or the wrong
     * header gets styled. viewUniqueId becomes the tab id passed to the change listener and the
     * tag used to look up the fragment.
     */
    private void addTab(FragmentTabHost tabHost, int position, Class<?> classFragment, String viewUniqueId, int ressourceLabel, Bundle args) {
        tabHost.addTab(tabHost.newTabSpec(viewUniqueId).setIndicator(getString(ressourceLabel), null), classFragment, args);
        View tabView = tabHost.getTabWidget().getChildAt(position);
        tabView.setBackgroundResource(R.drawable.tab_bg_selector);
        tabView.setPadding(0, 0, 0, 0);
    }
}
