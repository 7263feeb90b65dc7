/*
 * Builds the home list of station cards from two sources: the view model's local stations and the
 * stored cloud stations of the signed-in email. It keeps that list in step with the view model's
 * state LiveData, the pull to refresh and the search filter. It is the view of two presenters: the
 * shared ConnectionPresenter singleton is attached in onResume and detached in onPause, while
 * HomeFragmentPresenter is created in onCreate and its connection listener is registered and
 * unregistered in the same resume/pause pair. Progress is one WaitDialog tracked in loadingDialog,
 * and most callbacks close it with hideLoading before showing a toast, an error dialog, a password
 * dialog or another activity. Most dialog and toast work is posted to the main thread through the
 * activity and skipped when no activity is attached.
 */
package br.com.brisaro.am.iot.activity;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.association.ConnectionPresenter;
import br.com.brisaro.am.iot.cloud.CloudiaService;
import br.com.brisaro.am.iot.cloud.CustomErrorDialog;
import br.com.brisaro.am.iot.cloud.WaitDialog;
import br.com.brisaro.am.iot.cloud.model.ActiveCloud;
import br.com.brisaro.am.iot.cloud.mvp.ActiveCloudActivity;
import br.com.brisaro.am.iot.cloud.mvp.activecloud.ActiveCloudCommands;
import br.com.brisaro.am.iot.cloud.mvp.activecloud.HomeFragmentPresenter;
import br.com.brisaro.am.iot.cloud.mvp.removecard.DeleteCardDialog;
import br.com.brisaro.am.iot.cloud.mvp.signin.SignInActivity;
import br.com.brisaro.am.iot.communication.CommunicationManager;
import br.com.brisaro.am.iot.dao.DatabaseHelper;
import br.com.brisaro.am.iot.dialog.ConnectingDialog;
import br.com.brisaro.am.iot.dialogs.passworddialog.PasswordDialogFragment;
import br.com.brisaro.am.iot.domain.DVRInfo;
import org.apache.commons.lang3.StringUtils;
import br.com.brisaro.am.iot.cloud.mvp.cameras.LiveViewPresenter;
import br.com.brisaro.am.iot.cloud.mvp.cameras.LiveViewView;
import br.com.brisaro.am.iot.m.PresenterView;
import br.com.brisaro.am.iot.m.ViewHost;
import br.com.brisaro.am.iot.renderer.AlarmStationCollection;
import br.com.brisaro.am.iot.renderer.AlarmStationContent;
import br.com.brisaro.am.iot.renderer.AlarmStationRendererAdapter;
import br.com.brisaro.am.iot.renderer.AlarmStationRendererBuilder;
import br.com.brisaro.am.iot.src.data.model.homefragment.Closed;
import br.com.brisaro.am.iot.src.data.model.homefragment.Done;
import br.com.brisaro.am.iot.src.data.model.homefragment.HomeFragmentState;
import br.com.brisaro.am.iot.src.data.model.homefragment.HomeFragmentViewModel;
import br.com.brisaro.am.iot.src.data.model.homefragment.Idle;
import br.com.brisaro.am.iot.src.data.model.homefragment.Loading;
import br.com.brisaro.am.iot.src.data.model.homefragment.MigrationError;
import br.com.brisaro.am.iot.src.data.model.homefragment.Offline;
import br.com.brisaro.am.iot.src.data.model.homefragment.Ready;
import br.com.brisaro.am.iot.src.data.model.homefragment.RefreshError;
import br.com.brisaro.am.iot.src.data.model.homefragment.Success;
import br.com.brisaro.am.iot.utils.ConnectionHelper;
import br.com.brisaro.am.iot.utils.InvalidTokenDialogHelper;
import br.com.brisaro.am.iot.utils.JCAMApplication;
import br.com.brisaro.am.iot.utils.PreferencesManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Home screen of My Places: one card per local station and per cloud station, pull to refresh
 * (synchronises the account's stations), a search filter on the names and the add button. It is
 * the view of the local connection (ConnectionPresenter) and of the cloud connection
 * (HomeFragmentPresenter).
 */
public class HomeFragment extends BaseFragment implements ActiveCloudCommands,
        DeleteCardDialog.DeleteCallback, PresenterView, ViewHost, ConnectionPresenter.ReconnectListener {

    private static final String TAG = "HomeFragment";

    /**
     * Key of a boolean extra or argument.
     */
    public static final class ExtraKey {
        private final String key;

        /**
         * Package-private, so only code in this package can create keys; the public instances are
         * declared below.
         */
        ExtraKey(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    /**
     * Whether the search view of the toolbar is open; saved by MyPlacesActivity under its key.
     */
    public static final class SearchViewState {
        private boolean opened;

        /**
         * The key is a constant, so every instance saves and reads its state under the same name.
         */
        public String getKey() {
            return "search_view_opened";
        }

        public boolean isOpened() {
            return opened;
        }

        public void setOpened(Boolean opened) {
            // A null value counts as closed, so setOpened(null) leaves isOpened false.
            this.opened = opened != null && opened;
        }
    }

    public static final class Keys {
        /**
         * Name of the boolean extra through which setActiveCloud tells ActiveCloudActivity whether
         * the station's DVR is logged in.
         */
        public String getLoggedInDvrKey() {
            return "is_logged_in_dvr";
        }
    }

    /**
     * Progress texts shown while connecting to a cloud station.
     */
    public static final class Messages {
        private Messages() {
        }

        /**
         * Reads from the application context, so the texts are available while no fragment is
         * attached.
         */
        public static String connectingMessage() {
            return JCAMApplication.getAppContext().getString(R.string.connecting);
        }

        public static String connectedMessage() {
            return JCAMApplication.getAppContext().getString(R.string.login_sucess);
        }
    }

    public static final ExtraKey CAMERA_ENABLED = new ExtraKey("camera_enabled");
    public static final ExtraKey REMOTE_USER = new ExtraKey("remote_user");
    public static final ExtraKey DVR_MODE = new ExtraKey("dvr_mode");
    public static final Keys keys = new Keys();
    /**
     * Static, so the open state outlives a recreated fragment and onCreateOptionsMenu can reopen
     * the search view from it.
     */
    public static final SearchViewState searchViewState = new SearchViewState();
    /**
     * Most places (local and cloud stations together) an account can hold.
     */
    public static int maxRegistrations = 20;
    /**
     * Static flag set and cleared by the search item's expand and collapse listeners, alongside
     * searchViewState.
     */
    public static boolean openedSearch = false;

    /**
     * Created in onCreate, so methods that reach it, such as updateSubscriptions, must run after
     * that.
     */
    private HomeFragmentPresenter presenter;
    private HomeFragmentViewModel viewModel;
    /**
     * A singleton shared with other screens, which is why onPause clears the view and listener
     * that onResume sets.
     */
    private ConnectionPresenter connectionPresenter;
    /**
     * Stays null until onCreateView, which is why loadStations, onUpdateUI and the other redraws
     * check it first.
     */
    private AlarmStationRendererAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View noStationsView;
    private MenuItem searchMenuItem;
    /**
     * The wait dialog last shown by showLoading or showStatus; hideLoading dismisses it and sets
     * it back to null.
     */
    private WaitDialog loadingDialog;
    /**
     * A sync request kept until onViewCreated when it arrives before the view model exists.
     */
    private boolean shouldSync = false;

    public HomeFragmentPresenter getPresenter() {
        return presenter;
    }

    public MenuItem getSearchMenuItem() {
        return searchMenuItem;
    }

    /**
     * When true (the screen opened right after sign-in) the local stations are checked against the
     * account once the view exists.
     */
    public void setShouldSync(boolean shouldSync) {
        this.shouldSync = shouldSync;
        // When the view model already exists, the check runs now and the flag is cleared, so
        // onViewCreated does not run it a second time. Example: setShouldSync(true) before
        // onCreate keeps the flag, and onViewCreated then runs checkRemotely once.
        if (shouldSync && viewModel != null) {
            this.shouldSync = false;
            viewModel.checkRemotely();
        }
    }

    /**
     * Syncs the push topics of each account email.
     */
    public void updateSubscriptions(List<String> subscriptions) {
        // One presenter call per entry; an empty list subscribes to nothing.
        for (String email : subscriptions) {
            presenter.subscribeToTopic(email);
        }
    }

    private FragmentManager fragments() {
        // Returns null while the fragment is not attached to an activity, which is why callers
        // check it before showing dialogs.
        return getFragmentManager();
    }

    /**
     * Reloads the cards from the local stations and the cloud stations.
     */
    private void loadStations() {
        // Before onCreateView there is no adapter, and after detaching there is no activity for
        // the preferences below.
        if (adapter == null || getActivity() == null) {
            return;
        }
        List<AlarmStationContent> items = new ArrayList<>();
        // Local stations come first and cloud stations follow. If the second call throws, the
        // cards keep what was already added: with three local stations and a failing cloud query,
        // three cards are shown.
        try {
            items.addAll(viewModel.getAlarmStations());
            items.addAll(DatabaseHelper.getInstance().getActiveCloudDao().getActiveCloudsByEmail(PreferencesManager.getAccountEmail(JCAMApplication.getAppContext())));
        } catch (Exception e) {
            Log.e(TAG, "loadStations: ", e);
        }
        // The card count is written on every reload, zero included.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                .putInt("alarmStationsCreated", items.size()).apply();
        adapter.updateAllAlarmStations(new AlarmStationCollection(items), items);
        // The placeholder text shows only when both sources gave no station.
        noStationsView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void onStateChanged(HomeFragmentState state) {
        Log.d(TAG, "onStateChanged: " + state);
        // A null state or a detached fragment is ignored; states that match no branch below are
        // only logged.
        if (state == null || getActivity() == null) {
            return;
        }
        // These states keep the refresh spinner running; the states in the next branch stop it and
        // reload the cards.
        if (state instanceof Loading || state instanceof Offline || state instanceof Success) {
            swipeRefreshLayout.setRefreshing(true);
        } else if (state instanceof Ready || state instanceof Idle || state instanceof Done) {
            swipeRefreshLayout.setRefreshing(false);
            loadStations();
        } else if (state instanceof MigrationError) {
            swipeRefreshLayout.setRefreshing(false);
            // The error code is used as the name of a string resource, and the resolved text is
            // shown as a toast.
            showMessage(JCAMApplication.getStringResourceByName(((MigrationError) state).getCode()));
        } else if (state instanceof RefreshError) {
            swipeRefreshLayout.setRefreshing(false);
            showMessage(JCAMApplication.getStringResourceByName(((RefreshError) state).getCode()));
        } else if (state instanceof Closed) {
            swipeRefreshLayout.setRefreshing(false);
            // A Closed state stops the spinner and hands the sign-out to the presenter.
            presenter.signOut();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        presenter = new HomeFragmentPresenter(this, null);
        connectionPresenter = ConnectionPresenter.getInstance();
        // Scoped to this fragment, so the same view model and its state survive a configuration
        // change.
        viewModel = ViewModelProviders.of(this).get(HomeFragmentViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        swipeRefreshLayout = root.findViewById(R.id.swipeHomeFragment);
        noStationsView = root.findViewById(R.id.no_alarm_station_text_view);

        RecyclerView recyclerView = root.findViewById(R.id.rv_my_places_cards);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The card builder gets both presenters, so each card can act on the local connection or
        // the cloud connection.
        adapter = new AlarmStationRendererAdapter(
                new AlarmStationRendererBuilder(getActivity(), this, connectionPresenter, presenter),
                new AlarmStationCollection(new ArrayList<AlarmStationContent>()));
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(() -> {
            // Without internet no state change arrives to stop the spinner, so it is stopped here.
            // The swipe refreshes with false, while the post-sign-out refresh in onViewCreated
            // passes true.
            if (ConnectionHelper.isInternetConnected()) {
                viewModel.refreshData(false);
            } else {
                swipeRefreshLayout.setRefreshing(false);
                showMessage(getString(R.string.check_your_internet_connection));
            }
        });
        root.findViewById(R.id.btnFloatingActionAddPlace).setOnClickListener(new DisconnectButtonListener(this));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment, not its view, owns the observer, so one added for an earlier view would
        // still be live. Removing the observers first leaves exactly one.
        viewModel.getState().removeObservers(this);
        viewModel.getState().observe(this, this::onStateChanged);
        // Stored cards show at once, before any refresh ends.
        loadStations();
        // Set by the sign-out of MyPlacesActivity: the first view after it syncs with the account.
        if (PreferencesManager.isRefreshingOnHomeFragmentViewCreatedEnabled(JCAMApplication.getAppContext())) {
            // The flag is cleared before refreshing, so only the first view created after it was
            // set triggers the refresh.
            PreferencesManager.disableRefreshingOnHomeFragmentViewCreated(JCAMApplication.getAppContext());
            viewModel.refreshData(true);
        }
        // Runs a sync that setShouldSync deferred because the view model did not exist yet.
        if (shouldSync) {
            shouldSync = false;
            viewModel.checkRemotely();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_home, menu);
        searchMenuItem = menu.findItem(R.id.menu_search);
        // The cast requires the menu item's action view to be the support SearchView.
        SearchView searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Both submit and every text change filter the cards by the query text.
                adapter.createFilter().filter(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                adapter.createFilter().filter(newText);
                return true;
            }
        });
        searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                openedSearch = true;
                searchViewState.setOpened(true);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                openedSearch = false;
                searchViewState.setOpened(false);
                // Collapsing filters with an empty query, so every card shows again.
                adapter.createFilter().filter("");
                return true;
            }
        });
        if (searchViewState.isOpened()) {
            // Expanding runs the expand listener above, which sets both open flags to true again.
            searchMenuItem.expandActionView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both presenters get this fragment as their view on every resume; onPause undoes each
        // registration except attachView.
        connectionPresenter.setView(this);
        connectionPresenter.setListener(this);
        presenter.attachView(this);
        presenter.registerConnectionListener();
        // Cards are reloaded on each resume so changes made while the fragment was paused show up.
        loadStations();
    }

    @Override
    public void onPause() {
        // Clearing the shared presenter's view and listener stops it from calling back into a
        // paused fragment.
        connectionPresenter.setView(null);
        connectionPresenter.setListener(null);
        presenter.unregisterConnectionListener();
        super.onPause();
    }

    @Override
    protected void onUpdateUI() {
        // Only redraws the cards from the adapter's current data; loadStations is what rebuilds
        // the list.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    // ---- ActiveCloudCommands / CloudView ----

    @Override
    public void onServiceBound() {
        Log.d(TAG, "onServiceBound");
        // These calls run once the cloud service is bound, then the cards are redrawn.
        presenter.checkPushIntegrity();
        presenter.tryToSubscribe();
        presenter.loadUserInfo();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onServiceUnbound() {
        Log.d(TAG, "onServiceUnbound");
    }

    /**
     * Also used by the presenter for its progress texts.
     */
    @Override
    public void showMigrationError(String error) {
        if (error != null) {
            showMessage(error);
        }
    }

    @Override
    public void showUpdateDialog(int type) {
        hideLoading();
        // Type 0 only closes the progress; any other value also shows the reconnect error.
        if (type != 0) {
            showError(getString(R.string.not_process_or_connection_lost_reconnect));
        }
    }

    @Override
    public void showWaiting() {
        showLoading(getString(R.string.wait_message));
    }

    @Override
    public void hideLoading() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            try {
                // If the reference was lost, for example after the fragment was recreated, the
                // dialog is looked up by its tag.
                if (loadingDialog == null && fragments() != null) {
                    loadingDialog = (WaitDialog) fragments().findFragmentByTag("waiting_fragment");
                }
                if (loadingDialog != null) {
                    // Dismissing while allowing state loss avoids a failure after the activity
                    // saved its state; clearing the field lets the next call search by tag again.
                    loadingDialog.dismissAllowingStateLoss();
                    loadingDialog = null;
                }
            } catch (Exception e) {
                Log.e(TAG, "hideLoading: ", e);
            }
        });
    }

    @Override
    public void showLoading(String message) {
        FragmentActivity activity = getActivity();
        if (activity == null || fragments() == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            try {
                // Each call builds a new dialog and replaces loadingDialog, the one hideLoading
                // later dismisses.
                loadingDialog = WaitDialog.newInstance(message, fragments());
                loadingDialog.setCancelable(false);
                loadingDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
                loadingDialog.showDialog(fragments());
            } catch (Exception e) {
                Log.e(TAG, "showLoading: ", e);
            }
        });
    }

    /**
     * The session is no longer valid: account data is cleared, any connection dropped and the
     * invalid-token dialog leads to the sign-in screen.
     */
    @Override
    public void showLoginRequired() {
        hideLoading();
        PreferencesManager.setUserIsLogin(JCAMApplication.getAppContext(), false);
        // The last user email is recorded before the account, password and token are cleared.
        PreferencesManager.setLastUserEmail(JCAMApplication.getAppContext());
        PreferencesManager.clearAccount(JCAMApplication.getAppContext());
        PreferencesManager.clearUserPassword(JCAMApplication.getAppContext());
        PreferencesManager.clearAccountToken(JCAMApplication.getAppContext());
        // An open local connection is closed as well.
        if (CommunicationManager.getInstance().isConnected()) {
            CommunicationManager.getInstance().disconnect();
        }
        // The cloud service reference can be null while it is not bound, so it is checked first.
        if (presenter.getCloudiaService() != null) {
            presenter.getCloudiaService().setConnectedActiveCloud(null);
        }
        showInvalidTokenDialog();
    }

    @Override
    public void bindCloudService(ServiceConnection serviceConnection) {
        Context context = JCAMApplication.getAppContext();
        // BIND_AUTO_CREATE starts the service if needed; using the application context ties the
        // binding to the app rather than to this activity.
        context.bindService(new Intent(context, CloudiaService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void unbindCloudService(ServiceConnection serviceConnection) {
        try {
            // Unbinding a connection that is not bound throws IllegalArgumentException; it is
            // caught and logged, so a repeated unbind does nothing more.
            JCAMApplication.getAppContext().unbindService(serviceConnection);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "unbindCloudService: ", e);
        }
    }

    /**
     * Redraws the cards from the stored stations.
     */
    @Override
    public void disconnect() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Callers may be on another thread, so the reload is posted to the main thread.
            activity.runOnUiThread(this::loadStations);
        }
    }

    /**
     * After sign-out the sign-in screen replaces this one.
     */
    @Override
    public void reconnect() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, SignInActivity.class);
        // CLEAR_TASK together with NEW_TASK empties the task and makes the sign-in screen its
        // root; finish also ends the current activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        activity.finish();
    }

    /** The cloud station's DVR whose login was last tried. */
    private DVRInfo triedDvr;

    /**
     * The cloud station is connected: its screen opens.
     */
    @Override
    public void setActiveCloud(ActiveCloud cloud) {
        hideLoading();
        FragmentActivity activity = getActivity();
        if (activity == null || cloud == null) {
            return;
        }
        DVRInfo dvrInfo = cloud.getDVRInfo();
        // triedDvr is compared by identity, so each DVRInfo object gets at most one login try.
        // Example: index -1 with an address starts the login and stores the object; the login
        // callback calls setActiveCloud again with the same object, the check fails and the
        // station screen opens.
        if (dvrInfo != null && dvrInfo != triedDvr && dvrInfo.getDvrIndex() < 0 && !StringUtils.isBlank(dvrInfo.getDvrAddress())) {
            // The station's DVR is logged in first, so its screen offers the cameras tab; a failed login opens it without.
            triedDvr = dvrInfo;
            // Success and failure both return to setActiveCloud on the main thread; a failure
            // first shows the error as a toast.
            new LiveViewPresenter(new LiveViewView() {
                public Context getContext() { return activity.getApplicationContext(); }
                public void showError(String error) { activity.runOnUiThread(() -> { Toast.makeText(activity, error, Toast.LENGTH_LONG).show(); setActiveCloud(cloud); }); }
                public void showLoginSuccess() { activity.runOnUiThread(() -> setActiveCloud(cloud)); }
            }).login(dvrInfo);
            return;
        }
        Intent intent = new Intent(activity, ActiveCloudActivity.class);
        intent.putExtra("active_cloud_code", cloud.getCode());
        intent.putExtra("active_cloud_is_master", cloud.isMaster());
        // True only when the DVR's index is zero or more; without DVR info it is false.
        intent.putExtra(keys.getLoggedInDvrKey(), dvrInfo != null && dvrInfo.getDvrIndex() >= 0);
        startActivity(intent);
    }

    /**
     * Told which request the presenter is running: a panic being sent shows the wait dialog, a
     * station being programmed cannot be used now.
     */
    @Override
    public void deactivatePgm(int messageType) {
        // Type 2 shows the wait dialog, type 1 closes it and shows the error, and any other value
        // does nothing.
        if (messageType == 2) {
            showWaiting();
        } else if (messageType == 1) {
            hideLoading();
            showError(getString(R.string.alarm_station_communication_not_possible_no_program));
        }
    }

    // ---- DeleteCardDialog.DeleteCallback ----

    @Override
    public void onError(String message) {
        hideLoading();
        showMessage(message);
    }

    @Override
    public void onSuccess() {
        hideLoading();
        // A successful delete reloads the cards through disconnect.
        disconnect();
    }

    // ---- PresenterView (local connection) ----

    @Override
    public void showStatus(String message, long delayed) {
        // Unlike showLoading, this shows the dialog on the calling thread and passes the delay on
        // to showDialog.
        if (fragments() == null) {
            return;
        }
        try {
            loadingDialog = WaitDialog.newInstance(message, fragments());
            loadingDialog.setCancelable(false);
            loadingDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
            loadingDialog.showDialog(fragments(), true, delayed);
        } catch (Exception e) {
            Log.e(TAG, "showStatus: ", e);
        }
    }

    /**
     * The credentials were checked and the station has no stored password: it is asked for.
     */
    @Override
    public void hideProgress() {
        hideLoading();
        if (fragments() == null) {
            return;
        }
        try {
            // The password dialog is created with the shared ConnectionPresenter and cannot be
            // cancelled.
            PasswordDialogFragment dialog = PasswordDialogFragment.Companion.create(connectionPresenter);
            dialog.setCancelable(false);
            if (!dialog.isVisible()) {
                dialog.showDialog(fragments());
            }
        } catch (Exception e) {
            Log.e(TAG, "hideProgress: ", e);
        }
    }

    @Override
    public void showError(String message) {
        FragmentActivity activity = getActivity();
        if (activity == null || fragments() == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            try {
                CustomErrorDialog dialog = CustomErrorDialog.newInstance(fragments(), message);
                dialog.setCancelable(false);
                dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
                dialog.showDialog(fragments());
            } catch (Exception e) {
                Log.e(TAG, "showError: ", e);
            }
        });
    }

    private void dismissConnectingDialog() {
        try {
            // Found by the tag "dialog_connecting" rather than kept in a field; any exception is
            // only logged.
            ConnectingDialog connectingDialog = (ConnectingDialog) fragments().findFragmentByTag("dialog_connecting");
            if (connectingDialog != null) {
                connectingDialog.dismiss();
            }
        } catch (Exception e) {
            Log.e(TAG, "dismissConnectingDialog: ", e);
        }
    }

    /**
     * The local station is connected.
     */
    @Override
    public void showInfo(String message) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            // The message is appended after a space to the connected prefix, then the progress and
            // connecting dialogs close and the cards redraw.
            Toast.makeText(activity, getString(R.string.you_are_connected_to) + " " + message, Toast.LENGTH_LONG).show();
            hideLoading();
            dismissConnectingDialog();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Connecting to the named station; cancelling drops the attempt.
     */
    @Override
    public void showWarning(String message) {
        if (fragments() == null) {
            return;
        }
        try {
            hideLoading();
            ConnectingDialog connectingDialog = ConnectingDialog.newInstance(message, fragments());
            // Cancelling closes the local connection first, then reloads the cards through
            // disconnect.
            connectingDialog.setCancelListener(() -> {
                CommunicationManager.getInstance().disconnect();
                disconnect();
            });
            connectingDialog.show(fragments());
        } catch (Exception e) {
            Log.e(TAG, "showWarning: ", e);
        }
    }

    /**
     * A message for the user (a failed connection tells to connect again); any progress dialog
     * is closed first.
     */
    @Override
    public void showMessage(String message) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            // Unlike BaseFragment's version, this also closes the progress and connecting dialogs
            // before the toast.
            hideLoading();
            if (fragments() != null) {
                dismissConnectingDialog();
            }
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        });
    }

    @Override
    public void showNotice(String message) {
        hideLoading();
        // Both dialogs are closed on the calling thread before the error dialog is posted.
        dismissConnectingDialog();
        showError(message);
    }

    /**
     * The session is no longer valid.
     */
    @Override
    public void showInvalidTokenDialog() {
        if (fragments() != null && getActivity() != null) {
            // The helper needs both the fragment manager and the activity, so nothing is shown
            // while detached.
            InvalidTokenDialogHelper.showInvalidTokenDialog(fragments(), getActivity());
        }
    }

    // ---- ViewHost ----

    @Override
    public Context getAppContext() {
        return JCAMApplication.getAppContext();
    }

    @Override
    public void showProgress() {
        showWaiting();
    }

    @Override
    public void setTitle(int stringId) {
        if (getActivity() != null) {
            getActivity().setTitle(stringId);
        }
    }

    @Override
    public void showFailureMessage(int messageId) {
    }

    @Override
    public void finishView() {
        // Finishing the view only closes the progress dialog; the fragment stays open.
        hideLoading();
    }

    // ---- ConnectionPresenter.ReconnectListener ----

    /**
     * A command to the station was answered: the cards show the new state.
     */
    @Override
    public void onReconnect() {
        hideLoading();
        // Redraws the cards from the adapter's current data without reloading the stations.
        onUpdateUI();
    }
}
