/*
 * Hosts one HomeFragment inside a navigation drawer and sends drawer menu choices to other
 * screens. onCreate builds the toolbar and drawer. On a fresh start it adds the fragment; after
 * recreation it restores the search-view flag from the saved bundle. When the launch intent
 * carries extras, it hands the fragment the stored subscription list for the current account
 * email. onStart refills the drawer header from preferences, and onResume records this activity as
 * current and colors the toolbar by HomeFragment.searchViewState, which onSaveInstanceState saves.
 * homeFragment and currentFragment are the shared state, filled either by replaceFragment or by a
 * lookup by tag.
 */
package br.com.brisaro.am.iot.activity;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.auth.CognitoAuthManager;
import br.com.brisaro.am.iot.utils.ImageHelper;
import br.com.brisaro.am.iot.utils.JCAMApplication;
import br.com.brisaro.am.iot.utils.NotificationHelper;
import br.com.brisaro.am.iot.utils.PreferencesManager;
import br.com.brisaro.am.iot.utils.StatusBarHelper;
import br.com.brisaro.am.iot.utils.SubscriptionState;

import com.google.gson.Gson;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MyPlacesActivity extends BaseActivity
    implements NavigationView.OnNavigationItemSelectedListener {

    private final String[] permissions ={
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA};

    /**
     * Set together with homeFragment in replaceFragment; callers pass currentFragment == null as
     * the mode, which replaceFragment only logs.
     */
    private Fragment currentFragment;
    /**
     * Either created in replaceFragment or found in the fragment manager under its canonical class
     * name; disconnect and the extras handling in onCreate call methods on it, so it has to be set
     * before they run.
     */
    private HomeFragment homeFragment;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private Toolbar toolbar;

    /**
     * Signs out through the home fragment's presenter, then sets a preference flag so the home
     * fragment refreshes the next time its view is created.
     */
    private void disconnect() {
        homeFragment.getPresenter().signOut();
        Log.d("callDisconnect", "callDisconnect");

        PreferencesManager.enableRefreshingOnHomeFragmentViewCreated(JCAMApplication.getAppContext());
    }

    /**
     * Each open* helper starts one screen through an explicit class intent with
     * FLAG_ACTIVITY_CLEAR_TASK; none of them calls finish here.
     */
    private void openAbout() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClass(this, AboutActivity.class);
        startActivity(intent);
    }

    private void openPreferences() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClass(this, PreferencesActivity.class);
        startActivity(intent);
    }

    /**
     * Called from onCreate when preferences report a non-empty pending migration list.
     */
    private void openDataMigration() {
        Log.d("MyPlacesActivity", "openDataMigration: ");
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClass(this, MigrationWelcomeActivity.class);
        startActivity(intent);
    }

    private void openHelp() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClass(this, HelpActivity.class);
        startActivity(intent);
    }

    /**
     * Passes on_click_in_notification_status_bar as false, so NotificationActivity does not reset
     * the unread counter, and clears the current Cognito user's notifications before the screen
     * opens.
     */
    private void openNotifications() {
        Intent intent = new Intent();
        intent.putExtra("on_click_in_notification_status_bar", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClass(this, NotificationActivity.class);
        NotificationHelper.clearNotifications(CognitoAuthManager.getInstance().getUserId());
        startActivity(intent);
    }

    /**
     * Creates the HomeFragment and puts it into the frame container if it has not been created yet.
     *
     * @param mode value that is only logged
     */
    private void replaceFragment(boolean mode) {
        Log.wtf("HomeFragment", "replaceFragment !!" + mode);
        // Only the first call does any work; once homeFragment is set, later calls, such as the
        // nav_home menu item, just log.
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
            currentFragment = homeFragment;
            // The tag is HomeFragment's canonical name, the same key onCreate and onStart use with
            // findFragmentByTag to recover the fragment.
            String backStateName = currentFragment.getClass().getCanonicalName();
            HomeFragment fragment = (HomeFragment) getSupportFragmentManager()
                .findFragmentByTag(backStateName);
            // If a fragment already sits under that tag, the new instance is kept in the fields
            // but not added to the container.
            if (fragment == null) {
                // A commit after the state has been saved throws; the exception is logged and the
                // fragment is not shown.
                try {
                    getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.frame_container, currentFragment, backStateName)
                        .commit();
                } catch (Exception e) {
                    Log.e("MyPlacesActivity", "replaceFragment: ", e);
                }
            }
        } else {
            Log.d("MainActivity",
                "Fragment is null because Configuration item is not a fragment..");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("HomeFragmentPresenter", "onActivityResult() called with: "
            + "requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = ["
            + data + "]");
    }

    /**
     * Restores the default action_bar and status_bar colors, which onResume may have swapped for
     * the search-view colors, before the activity finishes.
     */
    @Override
    public void onBackPressed() {
        Log.wtf("HomeFragment", "onBackPressed: toolbar is null:" + (toolbar == null));
        if (toolbar != null) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.action_bar));
            StatusBarHelper.setStatusBarColor(this, R.color.status_bar);
        }
        finish();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_places);

        // Stores this activity as the context that later JCAMApplication.getAppContext() calls
        // return, for example in disconnect, onResume and the subscription branch below.
        JCAMApplication.setAppContext(this);

        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            String tmp = "";

            // Every extra is joined as "key: value" pairs only for the debug log.
            for (String key : extra.keySet()) {
                tmp = tmp + key + ": " + extra.get(key) + "\n\n";
            }
            Log.d("MyPlacesActivity", "onCreate() called with: "
                                      + "savedInstanceState = ["
                                      + savedInstanceState
                                      + "]:tmp:"
                                      + tmp);
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (toolbar != null) {
            toolbar.setTitle(R.string.title_my_places);
            toolbar.setNavigationIcon(R.drawable.ic_action_menu);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }

        if (toolbar == null) {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
        }
        // The migration screen is started on top when migrations are pending; the rest of the
        // setup runs either way.
        if (PreferencesManager.isPendingMigrationListNotEmpty(getApplicationContext())) {
            openDataMigration();
        }

        if (toolbar != null) {
            toolbar.setTitle(R.string.title_my_places);
            toolbar.setNavigationIcon(R.drawable.ic_action_menu);
            toolbar.setNavigationIcon(
                        ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_action_menu));
        }

        // Permits every operation, including disk and network access, on this thread from here on.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll()
                .build();
            StrictMode.setThreadPolicy(policy);
        }

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // The toggle makes the toolbar's navigation button open and close the drawer; syncState
        // matches its icon to the drawer's current state.
        ActionBarDrawerToggle actionToggle =
            new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open,
                R.string.drawer_close);

        drawerLayout.setDrawerListener(actionToggle);
        actionToggle.syncState();

        drawerLayout.setDrawingCacheEnabled(false);
        drawerLayout.setAnimationCacheEnabled(false);

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(MyPlacesActivity.this);

        // On recreation the fragment manager brings the fragment back by itself, so only the
        // search-view flag is restored; a fresh start adds the fragment.
        if (savedInstanceState != null) {
            Boolean savedIsSearchViewOpened =
                savedInstanceState.getBoolean(HomeFragment.searchViewState.getKey());

            Log.wtf("HomeFragment", "savedIsSearchViewOpened:" + savedIsSearchViewOpened);
            HomeFragment.searchViewState.setOpened(savedIsSearchViewOpened);
        } else {
            replaceFragment(currentFragment == null);
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (homeFragment == null) {
                // After a recreation the field is null, so the fragment is found under the tag
                // that replaceFragment used.
                homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getCanonicalName());
            }
            // ON_LOGIN defaults to false, so a launch with extras but without that key takes the
            // failure-cleanup branch.
            boolean isOnLogin = extras.getBoolean("ON_LOGIN", false);
            homeFragment.setShouldSync(isOnLogin);

            String email = PreferencesManager.getAccountEmail(getApplicationContext());
            if (isOnLogin) {
                // Each entry is a SubscriptionState JSON string. The first entry whose email
                // equals the account email supplies the list, and an empty list is passed when
                // none matches. For example, with entries for accounts A and B and B signed in,
                // only B's subscriptions reach the fragment.
                Set<String> subscriptionState = PreferencesManager.getSubscriptionsState(getApplicationContext());
                Gson gson = new Gson();
                List<String> subscriptions = new ArrayList<>();
                for (String s : subscriptionState) {
                    SubscriptionState state = gson.fromJson(s, SubscriptionState.class);
                    Log.d("MyPlacesActivity", "subscription state: " + subscriptionState);
                    if (state.getEmail().equals(email)) {
                        subscriptions.addAll(state.getSubscriptions());
                        break;
                    }
                }

                homeFragment.updateSubscriptions(subscriptions);
            } else {
                // Without a login, unsubscribe failures for this email are cleared. Subscribe
                // failures are read first and then cleared for every account, and the current
                // account's failed subscriptions are handed to the fragment.
                PreferencesManager.clearUnsubscribeFailuresByEmail(JCAMApplication.getAppContext(), email);
                Set<String> subscriptionState = PreferencesManager.getSubscribeFailureState(JCAMApplication.getAppContext());
                PreferencesManager.clearSubscribeFailures(JCAMApplication.getAppContext());
                Gson gson = new Gson();
                List<String> subscriptions = new ArrayList<>();
                for (String s : subscriptionState) {
                    SubscriptionState state = gson.fromJson(s, SubscriptionState.class);
                    Log.d("MyPlacesActivity", "subscription state: " + subscriptionState);
                    if (state.getEmail().equals(email)) {
                        subscriptions.addAll(state.getSubscriptions());
                        break;
                    }
                }
                homeFragment.updateSubscriptions(subscriptions);
            }
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    /**
     * Does nothing for this screen.
     */
    @Override
    protected void releaseDatabase() throws SQLException {

    }

    /**
     * Maps each drawer item to its action, closes the drawer for every item, and returns true so
     * the item is shown as selected.
     */
    @Override
    public boolean onNavigationItemSelected(final MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_home) {
            // Only adds the HomeFragment if it was never created; otherwise nothing changes.
            replaceFragment(currentFragment == null);
        } else if (id == R.id.nav_notification) {
            openNotifications();
        } else if (id == R.id.nav_about) {
            openAbout();
        } else if (id == R.id.nav_configuration) {
            openPreferences();
        } else if (id == R.id.nav_help) {
            openHelp();
        } else if (id == R.id.nav_disconnect) {
            disconnect();
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onResume() {

        super.onResume();

        // Records this class name as the current activity, which NotificationActivity reads to
        // choose where back leads. It also clears the navigate-from-notification flag that
        // NotificationActivity sets in its onCreate.
        PreferencesManager.setCurrentActivity(JCAMApplication.getAppContext(), MyPlacesActivity.class.getName());
        PreferencesManager.setNavigateFromNotificationActivity(this, false);
        Log.d("MyPlacesActivity", "onResume:");
        Log.d("HomeFragment", "onResume:" + HomeFragment.searchViewState.isOpened());
        // An open search view gets a white toolbar and gray status bar; otherwise the default
        // colors apply.
        if (HomeFragment.searchViewState.isOpened()) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.white));
            StatusBarHelper.setStatusBarColor(this, R.color.gray_button);
        } else {
            toolbar.setBackgroundColor(getResources().getColor(R.color.action_bar));
            StatusBarHelper.setStatusBarColor(this, R.color.status_bar);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the state's own key, so onCreate can read it back from the restored bundle.
        outState.putBoolean(HomeFragment.searchViewState.getKey(), HomeFragment.searchViewState.isOpened());
    }

    /**
     * Refreshes the drawer header each time the activity becomes visible, so the account name,
     * email and partner image follow the current preferences.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (toolbar == null) {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
        }
        if (toolbar != null) {
            toolbar.setTitle(R.string.title_my_places);
            toolbar.setNavigationIcon(R.drawable.ic_action_menu);
        }

        ImageView profileImageView =
            (ImageView) navigationView.getHeaderView(0).findViewById(R.id.circleImageViewCustom);
        ImageHelper.loadImageInto(this,
            PreferencesManager.getPartnerImage(this), profileImageView, true);

        TextView userNameTextView = (TextView) navigationView.getHeaderView(0).findViewById(R.id.tv_user_name);
        userNameTextView.setText(PreferencesManager.getAccountName(getApplicationContext()));

        TextView userEmailTextView = (TextView) navigationView.getHeaderView(0).findViewById(R.id.tv_user_email);
        userEmailTextView.setText(PreferencesManager.getAccountEmail(getApplicationContext()));

        drawerLayout.closeDrawer(Gravity.LEFT);

        // Recovers the fragment after recreation, using the same tag as replaceFragment.
        if (homeFragment == null) {
            homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getCanonicalName());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Each time the window regains focus, such as on return from a started screen, the drawer
        // is closed.
        if (hasFocus) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }
}
