/*
 * Runs the shared lifecycle for screens that poll a cloud service: binding to the service, driving
 * a polling presenter, and showing wait, error, invalid-token and software-update dialogs.
 * initialize builds a CloudiaServiceManager keyed by getPresenterKey, obtains or attaches a
 * presenter, then asks it to bind, which calls back into bindCloudService; onServiceBound starts
 * polling and the version check. onPause stops polling and unbinds, and onResume either binds
 * again or resumes polling directly. The polling flag, waitingDialog, lastError and loadingTimer
 * are shared between the callbacks, the timer and the dialogs. initialize must run after the
 * fragment is attached and before onResume, since both use the activity and the presenter without
 * null checks.
 */
package br.com.brisaro.am.iot.cloud.mvp.base;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import app.alarm.codes.ServiceResultCode;
import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.activity.MyPlacesActivity;
import br.com.brisaro.am.iot.cloud.CloudiaService;
import br.com.brisaro.am.iot.cloud.CustomErrorDialog;
import br.com.brisaro.am.iot.cloud.InvalidTokenDialog;
import br.com.brisaro.am.iot.cloud.SoftwareUpdateDialog;
import br.com.brisaro.am.iot.cloud.WaitDialog;
import br.com.brisaro.am.iot.cloud.model.ActiveCloud;
import br.com.brisaro.am.iot.cloud.mvp.ActiveCloudActivity;
import br.com.brisaro.am.iot.cloud.mvp.ActiveCloudView;
import br.com.brisaro.am.iot.cloud.utils.CloudiaServiceManager;
import br.com.brisaro.am.iot.communication.CommunicationManager;
import br.com.brisaro.am.iot.utils.JCAMApplication;
import br.com.brisaro.am.iot.utils.PreferencesManager;

public abstract class ActiveCloudFragment extends Fragment implements ActiveCloudStatusView, ActiveCloudView, CloudPollingView {

    /**
     * Set true in both branches of onServiceBound and false in unbindCloudService and
     * onServiceUnbound; onPause unbinds only while it is true.
     */
    protected boolean polling;

    /**
     * Set by bindPresenter from the service manager; when none is stored, the subclass's
     * attachView is left to provide it.
     */
    protected ActiveCloudPollingPresenter presenter;
    /**
     * The context passed to onAttach; hideLoading casts it to AppCompatActivity, and the
     * navigation methods start activities from it.
     */
    protected Context appContext;
    /**
     * The most recent wait dialog; showLoading and onNewProgramming replace it, while hideLoading
     * and the timer's onFinish dismiss it and set it to null.
     */
    protected WaitDialog waitingDialog;

    protected final String logTag = getClass().getCanonicalName();
    protected CloudiaServiceManager serviceManager = null;
    protected CustomErrorDialog errorDialog;
    /**
     * Message shown when the loading timer expires. showLoading sets it to the generic error.
     */
    protected String lastError = "";
    /**
     * Created once in onStart, started by showLoading and cancelled by hideLoading.
     */
    private CountDownTimer loadingTimer;
    /**
     * onServiceBound checks whether this dialog is added before navigating away.
     */
    private InvalidTokenDialog invalidTokenDialog;
    private SoftwareUpdateDialog softwareUpdateDialog;

    /**
     * The two flags clear the current task, so MyPlacesActivity becomes the only activity in it.
     */
    public void backToMyPlaces() {
        Log.d(logTag, "backToMyPlacesActivity() called");

        Intent i = new Intent(this.appContext, MyPlacesActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        this.appContext.startActivity(i);
    }

    /**
     * The same key both creates the service manager and looks up a stored presenter.
     */
    protected abstract String getPresenterKey();
    protected abstract void attachView(ActiveCloudStatusView view);


    /**
     * While the manager is still initializing, lookup is skipped and the subclass attaches its own
     * presenter. The checked lookup exceptions from bindPresenter are rethrown unchecked.
     */
    protected void initPresenter() {
        try {
            if (this.serviceManager.isInitializing()) {
                this.attachView(this);
            } else {
                this.bindPresenter(this);
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    private void refreshPresenter() {
        this.presenter.checkVersion();
    }

    /**
     * A non-null savedInstanceState means the fragment was recreated, so the presenter is told to
     * bind on connect before binding starts.
     */
    public void initialize(Bundle savedInstanceState) {
        this.serviceManager = new CloudiaServiceManager(this.getActivity().getSupportFragmentManager(), this.getPresenterKey());

        this.initPresenter();
        if (savedInstanceState != null) {
            Log.i("-APP-*", "Orientation Changed!");
            this.presenter.setBindOnConnect(true);
        }

        this.presenter.bindCloudService();
    }

    /**
     * onFinish only runs after 15 s without a cancel, and it then closes the wait dialog and shows
     * lastError.
     */
    private void createLoadingTimer() {

        // Runs 15 s with a tick every 1 s. onFinish runs only if hideLoading has not cancelled
        // the timer first.
        this.loadingTimer = new CountDownTimer(15000, 1000) {

            public void onTick(long millisUntilFinished) {
                Log.d(logTag, "seconds remaining: " + millisUntilFinished / 1000);
            }

            public void onFinish() {

                try {
                    // When the field was already cleared, the dialog is looked up by its tag
                    // instead.
                    if(waitingDialog == null) {
                        waitingDialog = (WaitDialog) getFragmentManager().findFragmentByTag(
                                "partition_fragment_waiting");
                    }
                    if(waitingDialog != null) {
                        waitingDialog.dismiss();
                        waitingDialog = null;
                    }
                }catch (Exception ex){
                    Log.e(logTag, "onFinish: ",ex );
                    waitingDialog = null;
                }

                // Kept in its own try so a failed dismiss still lets the error dialog appear.
                try{
                    ActiveCloudFragment.this.showMigrationError(lastError);
                }catch (Exception ex){
                    Log.e("-APP-", "[HomeFragment] Show MigrationError Dialog MigrationError");
                    Log.e("-APP-", "[HomeFragment] " + ex.getMessage());
                }
            }
        };

    }

    @Override
    public void bindCloudService(ServiceConnection connection) {
        // Binding goes through the application context rather than the activity; BIND_AUTO_CREATE
        // starts the service if it is not running.
        Intent svc = new Intent(getActivity().getApplicationContext(), CloudiaService.class);
        getActivity().getApplicationContext().bindService(svc, connection, Context.BIND_AUTO_CREATE);
        Log.i("-APP-", "(CloudiaService) [ActiveCloudFragment] Do Bind To Cloudia Service");
    }

    /**
     * Stored login state is cleared first. The link is then dropped when either the communication
     * manager or the service still reports a connection, and the invalid-token dialog is shown
     * last.
     */
    @Override
    public void showLoginRequired() {
        PreferencesManager.setUserIsLogin(JCAMApplication.getAppContext(), false);
        PreferencesManager.setLastUserEmail(JCAMApplication.getAppContext());
        PreferencesManager.clearAccount(JCAMApplication.getAppContext());
        PreferencesManager.clearUserPassword(JCAMApplication.getAppContext());
        PreferencesManager.clearAccountToken(JCAMApplication.getAppContext());

        if(CommunicationManager.getInstance().isConnected() || this.presenter.getCloudService().getConnectedActiveCloud() != null){
            CommunicationManager.getInstance().disconnect();
            this.presenter.getCloudService().setConnectedActiveCloud((ActiveCloud)null);
        }

        this.showInvalidTokenDialog();
    }

    @Override
    public void onServiceBound() {
        Log.i("-APP-", "(currentFragment) mPresenter.getCloudiaService() != null");
        // With a connected cloud, the bind is saved under the presenter's cloud tag, this fragment
        // is registered for programming changes, and polling starts with an empty first argument
        // before the version check runs.
        if (this.presenter != null && this.presenter.getCloudService() != null && this.presenter.getCloudService().hasConnectedActiveCloud()) {

            this.presenter.getCloudService().saveCurrentBind(this.presenter.getCloudTag());

            this.presenter.getCloudService().setProgrammingChangeListener(this);
            polling = true;

            Log.i("-APP-", "(CloudiaService) [ActiveCloudFragment] (setIsPooling) Cloudia Service Connected: " + this.presenter.getCloudTag());

            this.presenter.setPollingEnabled(true);
            this.presenter.pollActiveCloud("", null);

            this.refreshPresenter();
        } else {
            // Set even here so that onPause still unbinds. Navigation back happens only when an
            // invalid-token dialog exists but is not added; with no such dialog, the screen stays.
            polling = true;
            Fragment dialog = this.invalidTokenDialog;
            if(dialog != null) {
                if (! dialog.isAdded()) {
                    this.backToMyPlaces();
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        // Stored before super so that it is ready for any code that runs during attachment.
        this.appContext = context;
        super.onAttach(context);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Reports every item as consumed without acting on it.
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Checks the orientation of the screen
        Log.d("ActiveCloudFragment", "config changed");
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.d("-APP-*", "Landscape");
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            Log.d("ActiveCloudFragment", "Portrait");
        } else {
            Log.w("ActiveCloudFragment", "other: " + newConfig.orientation);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The instance survives configuration changes, so the presenter, service manager and timer
        // fields persist across rotation.
        setRetainInstance(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDetach() {
        Log.w(this.logTag, "onDetach: Pooling ");
        Log.i("-APP-", "[ActiveCloudFragment] onDetach Called");

        // Polling stops when detaching even if onPause was skipped.
        if (this.presenter != null) this.presenter.stopPolling();

        super.onDetach();
    }

    @Override
    public void onPause() {
        Log.w(this.logTag, "onPause: Pooling ");
        Log.i("-APP-*", "[ActiveCloudFragment] onPause Called");

        // Polling stops first; the unbind happens only while a bind is active, as tracked by
        // polling.
        if (this.presenter != null) this.presenter.stopPolling();

        if (polling) {
            if(this.presenter != null) this.presenter.unbindCloudService();
        }

        super.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();
        // Dereferences the presenter without a check, so initialize must already have set it. An
        // unbound service is bound again, and polling then restarts in onServiceBound; a bound one
        // resumes polling here and re-registers this fragment as the listener.
        Log.w(this.logTag, "onResume: pooling >" + this.presenter.isServiceUnbound());

        if (this.presenter.isServiceUnbound()) {
            Log.i("-APP-", "[ActiveCloudPartitionFragment] Service null try new bind");

            this.presenter.bindCloudService();
        } else {
            Log.i("-APP-", "[ActiveCloudPartitionFragment] Service not null just pulling");

            this.presenter.setStationName(this.presenter.getCloudTag());
            this.presenter.setPollingEnabled(true);
            this.presenter.pollActiveCloud("", null);
            this.presenter.getCloudService().setProgrammingChangeListener(this);
        }
    }

    @Override
    public void onStart() {
        Log.i("-APP-", "[ActiveCloudFragment] onStart() called");

        super.onStart();
        // The timer is built on the first start and kept afterwards. Calling showLoading before
        // the first onStart finds no timer, and the exception sends it to its error path.
        if (this.loadingTimer == null) this.createLoadingTimer();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The dialog is looked up by the tag "waiting_fragment" in the activity's manager, which
     * overwrites the field. Cancelling the timer first keeps onFinish from showing an error later,
     * and dismissAllowingStateLoss also works after the state is saved. The outer try catches a
     * cast failure when appContext is not an AppCompatActivity.
     */
    @Override
    public void hideLoading() {
        Log.i("-APP-", "[ActiveCloudFragment] Hide Loading");

        try {
            this.waitingDialog = (WaitDialog)
                    ((AppCompatActivity) appContext).getSupportFragmentManager()
                            .findFragmentByTag("waiting_fragment");

            if (this.loadingTimer != null) this.loadingTimer.cancel();
            if (this.waitingDialog != null) {
                try {
                    this.waitingDialog.dismissAllowingStateLoss();
                    this.waitingDialog = null;
                }catch (Exception ex){
                    Log.e(logTag, "hideLoading: ",ex );
                }
            } else {
                Log.i("-APP-", "[ActiveCloudFragment] Hide Loading is null");
            }
        }catch (Exception ex){
            Log.e(logTag, "hideLoading: ",ex );
        }
    }

    /**
     * Shows a wait dialog without starting the loading timer, so only hideLoading closes this one.
     */
    @Override
    public void onNewProgramming() {
        Log.d(logTag, "onNewProgramming() called");

        this.waitingDialog = WaitDialog.newInstance(getString(R.string.getting_alarm_station_programming), getActivity().getSupportFragmentManager());

        if (this.waitingDialog != null) {
            try {
                this.waitingDialog.showDialog(getActivity().getSupportFragmentManager());
                this.waitingDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
            }catch (Exception ex){
                Log.e(logTag, "onNewProgramming: ",ex );
            }
        }
    }

    /**
     * The dialog cannot be cancelled and is kept in invalidTokenDialog, which onServiceBound
     * checks; any failure is only logged.
     */
    public void showInvalidTokenDialog() {
        try {

            this.invalidTokenDialog = InvalidTokenDialog.newInstance(this.getFragmentManager(), getString(R.string.dialog_invalid_token));
            this.invalidTokenDialog.setCancelable(false);
            this.invalidTokenDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
            this.invalidTokenDialog.showDialog(this.getFragmentManager());
        } catch ( Exception ex ) {
            Log.e(logTag, "onShowError: ",ex );
        }
    }

    @Override
    public void onActiveCloudUpdate() {
    }

    @Override
    public void showWaiting() {
        this.showLoading(getString(R.string.active_cloud_users_fragment_wait));
    }

    /**
     * The message becomes lastError. A message that matches the unknown-user or
     * unknown-alarm-station text disconnects and restarts MyPlacesActivity with the
     * "user_was_deleted" extra; the toast always shows the unknown-user text. Any other message,
     * null included, gets a non-cancelable dialog whose confirm disconnects and goes back.
     */
    @Override
    public void showMigrationError(String errorMessage) {
        Log.i("-APP-", "[ActiveCloudFragment] Show MigrationError");
        if (errorMessage != null) {
            Log.d(this.logTag, "onShowError() called with: errorMessage = [" + errorMessage + "]");
        }

        this.lastError = errorMessage;

        if(errorMessage != null && (errorMessage.equals(JCAMApplication.getStringResourceFromApiResponseCode(ServiceResultCode.UNKNOWN_USER.getCode())) || errorMessage.equals(JCAMApplication.getStringResourceFromApiResponseCode(ServiceResultCode.UNKNOWN_ALARM_STATION.getCode())))) {
            this.presenter.disconnectActiveCloud();
            Intent intent = new Intent(this.appContext, MyPlacesActivity.class);
            intent.putExtra("user_was_deleted", true);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            this.appContext.startActivity(intent);
            Toast.makeText(this.appContext, JCAMApplication.getStringResourceFromApiResponseCode(ServiceResultCode.UNKNOWN_USER.getCode()), Toast.LENGTH_SHORT).show();
        } else {

            this.errorDialog = CustomErrorDialog.newInstance(getFragmentManager(), lastError, new CustomErrorDialog.ErrorDialogListener() {

                @Override
                public void onConfirm() {
                    ActiveCloudFragment.this.presenter.disconnectActiveCloud();
                    ActiveCloudFragment.this.backToMyPlaces();
                }
            });

            if(this.errorDialog != null) {
                this.errorDialog.setCancelable(false);
                this.errorDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
                // With no fragment manager, the fragment is detached, so the dialog is built but
                // not shown.
                if (getFragmentManager() != null) {
                    try {
                        this.errorDialog.showDialog(getFragmentManager());
                    }catch (Exception ex){
                        Log.e("-APP-", "[CreateAccountActivity] Show CPF Confirmation MigrationError");
                        Log.e("-APP-", ex.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Example: called at t=0 with no hideLoading, the timer fires at 15 s, dismisses the dialog
     * and shows the generic error set in lastError. Before the first onStart, loadingTimer is
     * null; the exception then skips the lastError assignment and shows the generic error at once.
     */
    @Override
    public void showLoading(String msg) {
        Log.d(this.logTag, "showLoading() called with: msg = [" + msg + "]");

        try {
            this.waitingDialog = WaitDialog.newInstance(msg, this.getFragmentManager());

            if (this.waitingDialog != null) {
                this.waitingDialog.setCancelable(false);
                this.waitingDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
                Log.d(this.logTag, "showLoading()  [show()]");

                this.waitingDialog.showDialog(this.getFragmentManager());
            } else {
                Log.d(this.logTag, "showLoading()  [waitingDialog == null]");
            }

            this.loadingTimer.start();
            this.lastError = getString(R.string.notify_generic_error);
        } catch (Exception ex) {
            Log.d(this.logTag, "showLoading()  [" + ex.getMessage() + "]");

            Log.e("-APP-", "[ActiveCloudFragment] Show Loading MigrationError");
            try{
                this.showMigrationError(getString(R.string.notify_generic_error));
                Log.e(this.logTag, "showLoading: ",ex );
            }catch (Exception ec){
                Log.e(this.logTag, "showLoading: ",ec );
            }
        }
    }

    /**
     * The preference flag alternates between calls. The first call sets it and may show a dialog,
     * the second only clears it, and the third shows again. Level 1 always shows; levels 2 and 3
     * show only until a cancel has recorded the update message; level 0 and other values show
     * nothing.
     */
    @Override
    public void showUpdateDialog(final int ver) {
        try {

            if(!PreferencesManager.isSoftwareUpdateMessageDialogShown(getActivity())) {
                PreferencesManager.setSoftwareUpdateMessageDialogShown(getActivity(), true);
                Log.d(ActiveCloudFragment.class.getName(),"showSoftwareUpdateDialog::isShowing:true::ver:"+ver);

                switch (ver) {
                    case 0:
                        //Não faz nada
                        break;
                    case 1:
                        createAndShowSoftwareUpdateDialog(ver);
                        break;
                    case 2:
                        if(!PreferencesManager.isSoftwareUpdateMessage(getActivity())) {
                            createAndShowSoftwareUpdateDialog(ver);
                        }
                        break;
                    case 3:
                        if(!PreferencesManager.isSoftwareUpdateMessage(getActivity())) {
                            createAndShowSoftwareUpdateDialog(ver);
                        }
                        break;
                }
            } else {
                Log.d(ActiveCloudFragment.class.getName(),"showSoftwareUpdateDialog::isShowing:false::ver:"+ver);
                PreferencesManager.setSoftwareUpdateMessageDialogShown(JCAMApplication.getAppContext(), false);
            }

        }catch (Exception ex){
            Log.e(logTag, "showSoftwareUpdateDialog: ",ex );
        }
    }

    @Override
    public void unbindCloudService(ServiceConnection connection) {
        getActivity().getApplicationContext().unbindService(connection);
        polling = false;

        Log.i("-APP-", "(CloudiaService) [ActiveCloudFragment] Do Unbind To Cloudia Service");
    }

    @Override
    public void onServiceUnbound() {
        polling = false;
        Log.i("-APP-", "(CloudiaService) [ActiveCloudFragment] Cloudia Service Disconnected");
    }

    private void bindPresenter(ActiveCloudStatusView view) throws InstantiationException, IllegalAccessException {
        this.presenter = (ActiveCloudPollingPresenter) this.serviceManager.getPresenter(this.getPresenterKey());
        if (this.presenter == null) {
            this.attachView(view);
        } else {
            this.presenter.setView(view);
        }
    }

    // Shows the store update dialog with the message for the given version level
    private void createAndShowSoftwareUpdateDialog(final int ver) {
        // Stays empty for levels outside 0 to 3.
        String msg = "";
        switch (ver) {
            case 0:
                msg = getString(R.string.app_version_uptodate);
                break;
            case 1:
                msg = getString(R.string.app_version_major_changes);
                break;
            case 2:
                msg = getString(R.string.app_version_minor_changes);
                break;
            case 3:
                msg = getString(R.string.app_version_patch_changes);
                break;
        }
        Log.e("-APP-", "[HomeFragment] createAndShowSoftwareUpdateDialog - Show Software Update MigrationError");

        // Closes any wait dialog so that it does not cover the update dialog.
        this.hideLoading();
        try{
            if(null != getFragmentManager()){
                try{
                    // Update opens the store listing and finishes every activity with this
                    // affinity. Cancel on level 1 closes the app the same way; on other levels it
                    // records the message so that showUpdateDialog skips levels 2 and 3
                    // afterwards.
                    SoftwareUpdateDialog.SoftwareUpdateListener softwareUpdateListener = new SoftwareUpdateDialog.SoftwareUpdateListener() {
                        @Override
                        public void onUpdate() {
                            try {

                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.alarm"));
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

                                ActiveCloudFragment.this.startActivity(i);

                                // Activity.finishAffinity exists from Jelly Bean; older systems go
                                // through ActivityCompat.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                    ActivityCompat.finishAffinity(getActivity());
                                } else {
                                    getActivity().finishAffinity();
                                }
                            }catch (Exception ex){
                                Log.e(logTag, "onOkClickListener: ",ex );
                            }

                        }

                        @Override
                        public void onCancel() {
                            try {
                                if(ver == 1) {
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                        ActivityCompat.finishAffinity(getActivity());
                                    } else {
                                        getActivity().finishAffinity();
                                    }
                                } else {
                                    PreferencesManager.setSoftwareUpdateMessage(getContext());
                                }
                            }catch (Exception ex){
                                Log.e(logTag, "onCancelListener: ",ex );
                            }
                        }
                    };

                    this.softwareUpdateDialog = SoftwareUpdateDialog.getInstance(getFragmentManager(),
                            msg, softwareUpdateListener);
                    this.softwareUpdateDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
                    this.softwareUpdateDialog.setCancelable(false);
                    this.softwareUpdateDialog.show(getFragmentManager());
                }catch (Exception ex){
                    Log.e(logTag, "createAndShowSoftwareUpdateDialog: ",ex );
                }
            }
        }catch (Exception ex){
            Log.e(logTag, "createAndShowSoftwareUpdateDialog: ",ex );
        }
        Log.d(ActiveCloudFragment.class.getName(),"createAndShowSoftwareUpdateDialog::isShowing:false::ver:"+ver);
    }

    /**
     * Tab 1 follows whether the PMG list is non-empty, tab 2 whether there are problems, and tab 3
     * whether any triggered-zone flag is true. A host that is not an ActiveCloudActivity fails the
     * cast, and the error is logged.
     */
    @Override
    public void showActiveCloud(ActiveCloud activeCloud) {
        boolean hasPanel =  activeCloud.getPMGs().isEmpty() ? false : true;

        try {
            if (hasPanel) {
                ((ActiveCloudActivity)ActiveCloudFragment.this.getActivity()).showTab(1);
            } else {
                ((ActiveCloudActivity)ActiveCloudFragment.this.getActivity()).hideTab(1);
            }

            if(!activeCloud.getProblems().isEmpty()) {
                ((ActiveCloudActivity)ActiveCloudFragment.this.getActivity()).showTab(2);
            } else {
                ((ActiveCloudActivity)ActiveCloudFragment.this.getActivity()).hideTab(2);
            }

            if(activeCloud.getTriggeredZones().contains(true)) {
                ((ActiveCloudActivity) ActiveCloudFragment.this.getActivity()).showTab(3);
            } else {
                ((ActiveCloudActivity) ActiveCloudFragment.this.getActivity()).hideTab(3);
            }

            ((ActiveCloudActivity)this.getActivity()).setProblemsNumber(activeCloud);
        }catch (Exception ex) {
            Log.e(logTag, "onUpdateUI: ",ex );
        }
    }
}
