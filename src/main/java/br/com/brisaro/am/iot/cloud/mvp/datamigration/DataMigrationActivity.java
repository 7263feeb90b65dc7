/*
 * Shows the signed-in account's local alarm stations and active clouds as checkable cards, then
 * sends the checked ones to the cloud through the presenter on a background thread. The presenter
 * reports each item back through onItemMigrated or onItemMigrationFailed. Both lead into
 * onItemProcessed, which advances a progress dialog and, after the expected number of reports,
 * shows success or reloads the remaining items. migratedItems is the shared set of items still
 * awaiting confirmation. It is saved as JSON in preferences when a failure forces a new login, and
 * it is read back on the next launch. Finishing with nothing checked, or confirming success,
 * clears the stored list and opens MyPlacesActivity.
 */
package br.com.brisaro.am.iot.cloud.mvp.datamigration;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.activity.MyPlacesActivity;
import br.com.brisaro.am.iot.cloud.mvp.base.BaseCloudActivity;
import br.com.brisaro.am.iot.cloud.mvp.base.CloudView;
import br.com.brisaro.am.iot.cloud.model.ActiveCloud;
import br.com.brisaro.am.iot.cloud.mvp.signin.SignInActivity;
import br.com.brisaro.am.iot.dao.DatabaseHelper;
import br.com.brisaro.am.iot.dialog.DefaultDialog;
import br.com.brisaro.am.iot.domain.AlarmStation;
import br.com.brisaro.am.iot.utils.ConnectionHelper;
import br.com.brisaro.am.iot.utils.JCAMApplication;
import br.com.brisaro.am.iot.utils.PreferencesManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Lets the user choose the local alarm stations and clouds to migrate and
 * hands the chosen items to the Data Migration presenter, which sends them
 * to the cloud
 */
public class DataMigrationActivity extends BaseCloudActivity implements MigrationView {

    private RecyclerView cardList;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private String userKey;
    /**
     * Items shown as cards. onItemProcessed replaces this list with the unconfirmed items, and
     * startRecyclerView must then hand the new list to a fresh adapter.
     */
    ArrayList<MigrationItem> items = new ArrayList<>();
    ArrayList<MigrationItem> failedItems = new ArrayList<>();
    private DefaultDialog dialog;
    private br.com.brisaro.am.iot.cloud.DefaultDialog successDialog;
    private ProgressDialog progressDialog;
    /**
     * totalCount is the number of onItemProcessed calls that ends a batch, which click sets to the
     * checked count plus one. completedCount counts the calls made since click reset it.
     */
    private int totalCount, completedCount;
    /**
     * Checked items not yet confirmed. Each success removes its item, so an empty set at the end
     * of a batch means every item went through. It is null until click or loadMigrationList
     * assigns it.
     */
    Set<MigrationItem> migratedItems;
    /**
     * Current selection, kept in step with the cards by the adapter listener and by checkAll and
     * uncheckAll. MigrationItem defines no equals, so contains and remove match by reference.
     */
    private ArrayList<MigrationItem> checkedItems = new ArrayList<>();
    /**
     * Percentage added to the progress dialog for each processed item, computed in click.
     */
    private int progressStep = 0;
    /**
     * Set by showLoginRequired so the logout and the token dialog happen once per batch, and
     * cleared when the batch completes.
     */
    private boolean disconnecting = false;
    /**
     * Starts false, and onBackPressed ignores the back button while it stays false.
     */
    private boolean exitAllowed = false;


    @Override
    protected String getPresenterName() {
        // Key under which attachPresenter registers the presenter with fragmentHelper.
        return MigrationPresenter.class.getCanonicalName();
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startMvpOps();
        setContentView(R.layout.activity_data_migration);
        cardList = (RecyclerView) findViewById(R.id.rv_my_data_migration_cards);
        // Binding wires the finish button to click.
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);

        toolbar.setTitle("Backup Screen");

        cardList.setHasFixedSize(true);

        setSupportActionBar(toolbar);


        layoutManager = new LinearLayoutManager(this);
        cardList.setLayoutManager(layoutManager);

        //Define LayoutManager

        LinearLayoutManager llm = new LinearLayoutManager(this);


        cardList.setLayoutManager(llm);

        // The flag is set to true just before the test below, so the branch depends only on
        // whether a non-blank pending list is stored.
        PreferencesManager.setPendingMigrationListNotEmpty(JCAMApplication.getAppContext(),true);
        userKey = PreferencesManager.getAccountEmail(getApplicationContext());

        // A list left by an interrupted migration takes the place of the database query.
        if (PreferencesManager.isPendingMigrationListNotEmpty(JCAMApplication.getAppContext()) && (StringUtils.isNotBlank(PreferencesManager.getPendingMigrationList(JCAMApplication.getAppContext())))) {
            restoreMigrationList();
        } else {

            List<AlarmStation> allAlarmStations = null;
            List<ActiveCloud> activeClouds = null;

            // On a database error the lists stay null and the add methods skip them, which leaves
            // an empty card list.
            try {
                allAlarmStations = DatabaseHelper.getInstance().getAlarmStationDao().getAllByEmail(PreferencesManager.getAccountEmail(getApplicationContext()));
                activeClouds = DatabaseHelper.getInstance().getActiveCloudDao().getActiveCloudsByEmail(PreferencesManager.getAccountEmail(getApplicationContext()));
            } catch (SQLException e) {
                Log.e(logTag, "openHelp: ", e);
            }

            // Clouds are listed before stations.
            addCloudItems(activeClouds);
            addStationItems(allAlarmStations);

            startRecyclerView();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.menu_data_migration, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_check_all) {
            checkAll();
        } else if (id == R.id.menu_uncheck_all) {
            uncheckAll();
        }

        // The menu items only change the selection, and the event still goes to the superclass.
        return super.onOptionsItemSelected(item);


    }
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onServiceBound() {
        super.onServiceBound();
    }

    private void addCloudItems(List<ActiveCloud> clouds) {
        // A null list adds nothing.
        if (clouds != null) {
            for (ActiveCloud cloud : clouds) {
                items.add(new MigrationItem(cloud));
            }
        }
    }

    private void addStationItems(List<AlarmStation> allAlarmStations) {
        if (allAlarmStations != null) {
            for (AlarmStation station : allAlarmStations) {
                items.add(new MigrationItem(station));
            }
        }
    }


    @Override
    public void showUpdateDialog(int code) {
    }


    @Override
    protected void attachPresenter(CloudView cloudView) {
        // The presenter is created here and stored under getPresenterName, and click later casts
        // it to DataMigrationPresenter.
        presenter = new DataMigrationPresenter((MigrationView) cloudView);
        fragmentHelper.storePresenter(getPresenterName(), presenter);
    }



    /**
     * Checks all card items in select list
     */
    private void checkAll() {
        // The contains check keeps checkedItems free of duplicates. notifyDataSetChanged rebinds
        // every card so each checkbox shows its new state. This needs the adapter that
        // startRecyclerView sets, which onCreate calls on both branches.
        for (MigrationItem item : items) {
            if (!checkedItems.contains(item)) {
                checkedItems.add(item);
            }
            item.setChecked(true);
        }
        cardList.getAdapter().notifyDataSetChanged();
    }

    /**
     * unchecks all card items in select list
     */
    private void uncheckAll() {
        // Mirror of checkAll: clears the selection and every checked flag, then rebinds.
        for (MigrationItem item : items) {
            if (checkedItems.contains(item)) {
                checkedItems.remove(item);
            }
            item.setChecked(false);
        }
        cardList.getAdapter().notifyDataSetChanged();
    }

    /**
     * When migration fails it stores list in shared preferences
     */
    private void saveListToPreferences() {
        Log.d(logTag, "sendListToSharedPreference() called");

        // Nothing is written when every checked item was confirmed, so any list already stored
        // stays as it is.
        if (!migratedItems.isEmpty()) {
            PreferencesManager.setPendingMigrationListNotEmpty(JCAMApplication.getAppContext(), true);
            // The account email is stored alongside the list.
            PreferencesManager.setPendingMigrationEmail(JCAMApplication.getAppContext(), userKey);
            Set<MigrationItem> items = new HashSet<>(migratedItems);
            Gson gson = new Gson();
            // Gson writes every non-transient field of each item, including its station or cloud.
            String json = gson.toJson(items);

            Log.d(logTag, "sendListToSharedPreference: json size" + items.size());

            PreferencesManager.setPendingMigrationList(JCAMApplication.getAppContext(), json);
        }
    }

    @Override
    public void onItemMigrationFailed(MigrationItem migrationItem, boolean override) {

        Log.d(logTag, "onMigrationFailure() called with: item = [" + migrationItem + "]");

        // Each failed item is recorded once.
        if (!failedItems.contains(migrationItem)) {
            failedItems.add(migrationItem);
        }

        // The failure is counted before any logout, so the batch can still reach totalCount.
        onItemProcessed();

        // When override is true, showLoginRequired logs the user out and saves the unconfirmed
        // items.
        if (override) {

            showLoginRequired();
        }
    }

    /**
     * when migration is successful removes item from list
     *
     * @param migrationItem - object that have been successfully migrated
     */
    @Override
    public void onItemMigrated(MigrationItem migrationItem) {

        Log.d(logTag, "onMigrationSuccess() called with: item = [" + migrationItem + "]");

        // A null item still counts as processed.
        if (migrationItem != null) {
            // Removal matches by reference, so only the instance that was sent leaves the set.
            if (migratedItems.contains(migrationItem)) {
                migratedItems.remove(migrationItem);
            }
        }
        onItemProcessed();

    }

    /**
     * counts a processed item and, once all items are processed, shows the
     * success dialog or reloads the items that were not migrated and shows
     * the failure dialog
     */
    public void onItemProcessed() {
        Log.d(logTag, "incrementAlarmStationCounter() called");
        // This method is reached from the presenter's callbacks, which can run on the thread
        // started in click, so the dialog is updated on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.incrementProgressBy(progressStep);
                }
            }
        });

        // The counter is updated on the calling thread.
        completedCount++;

        // Example: with 3 checked items totalCount is 4, so the batch ends on the fourth call.
        if (totalCount == completedCount) {

            disconnecting = false;

            // The outcome dialogs appear only when a progress dialog exists, and click creates one
            // before sending.
            if (progressDialog != null) {
                progressDialog.dismiss();

                if (migratedItems.isEmpty()) {
                    showSuccessDialog();
                } else {


                    // Fresh lists rebuild the cards from the unconfirmed items alone, all
                    // unchecked, so the user can check them and press finish again.
                    items = new ArrayList<>();
                    checkedItems = new ArrayList<>();

                    items.addAll(migratedItems);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            uncheckAll();
                            startRecyclerView();
                        }
                    });
                    showFailureDialog();

                }
            }
        }
    }


    /**
     * when clicks finish button checks if internet is connected and
     * send item data to presenter to send to cloud
     */
    @OnClick(R.id.btn_finish_migration)
    void click() {
        // Nothing is sent without a connection; a dialog explains instead.
        if (ConnectionHelper.isInternetConnected()) {

            // Example: 3 checked items give a totalCount of 4, and 0 checked items give 1.
            totalCount = checkedItems.size() + 1;
            completedCount = 0;

            Log.d(logTag, "click: " + totalCount);
            // With nothing checked, the stored pending list is cleared and the user goes straight
            // to My Places.
            if (checkedItems.size() == 0) {
                PreferencesManager.setPendingMigrationList(JCAMApplication.getAppContext(), "");

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                openMyPlaces();
            } else {

                // Every checked item starts as unconfirmed.
                migratedItems = new HashSet<>(checkedItems);
                // Example: a totalCount of 4 gives ceil(100/4) = 25, and a totalCount of 7 gives
                // ceil(14.29) = 15.
                progressStep = (int) Math.ceil(100f / ((float) totalCount));
                showProgressBar();
                // A copy is taken so that selection changes on the UI thread do not alter the list
                // being sent.
                final ArrayList<MigrationItem> itemsToSend = new ArrayList<>(checkedItems);
                // The upload runs off the UI thread, and its results come back through the
                // MigrationView callbacks.
                Thread t = new Thread() {
                    @Override
                    public void run() {
                        ((DataMigrationPresenter) presenter).sendActiveToCloud(itemsToSend, userKey);
                    }
                };

                t.start();
            }
        } else {
            showNoInternetDialog();
        }
    }

    /**
     * Overrides back button
     */
    @Override
    public void onBackPressed() {

        // The back button does nothing unless exitAllowed is true.
        if (exitAllowed) {
            super.onBackPressed();
        }
    }

    /**
     * disconnects user when failures occur
     */
    @Override
    public void showLoginRequired() {
        Log.d(logTag, "disconnectUser() called");
        // Several failures with override in one batch cause only one logout.
        if (!disconnecting) {

            disconnecting = true;
            // Clears the login flag, account, password and token, so the user must sign in again.
            PreferencesManager.setUserIsLogin(JCAMApplication.getAppContext(), false);
            PreferencesManager.setLastUserEmail(JCAMApplication.getAppContext());
            PreferencesManager.clearAccount(JCAMApplication.getAppContext());
            PreferencesManager.clearUserPassword(JCAMApplication.getAppContext());
            PreferencesManager.clearAccountToken(JCAMApplication.getAppContext());

            // The unconfirmed items are saved before the dialog, so loadMigrationList can restore
            // them on the next launch.
            saveListToPreferences();
            showInvalidTokenDialog();
        }
    }

    /**
     * recovers list from SharedPreferences
     */
    private void loadMigrationList() {
        Log.d(logTag, "getMigrationList() called");

        Gson gson = new Gson();
        String json = PreferencesManager.getPendingMigrationList(JCAMApplication.getAppContext());
        // TypeToken supplies the generic HashSet<MigrationItem> type that Gson needs to rebuild
        // the set.
        Type tokenType = new TypeToken<HashSet<MigrationItem>>() {
        }.getType();

        migratedItems = new HashSet<>();
        migratedItems = gson.fromJson(json, tokenType);
        Log.d(logTag, "getMigrationList: size" + migratedItems.size());


        // Restored items are new objects, not those from the database, and are appended to any
        // items already listed.
        items.addAll(migratedItems);
        // Every restored card starts unchecked.
        for (MigrationItem item : items) {
            if (checkedItems.contains(item)) {
                checkedItems.remove(item);
            }
            item.setChecked(false);
        }

        startRecyclerView();

    }

    /**
     * opens my places
     */
    private void openMyPlaces() {

        // Clearing the flag and the list makes the next launch query the database instead of
        // restoring.
        PreferencesManager.setPendingMigrationListNotEmpty(JCAMApplication.getAppContext(),false);
        PreferencesManager.setPendingMigrationList(JCAMApplication.getAppContext(), "");
        Log.d(logTag, "openMyPlaceActivity() called");
        Intent i = new Intent(this, MyPlacesActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing My Places screen and removes the activities
        // above it, and finish closes this screen.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.putExtra("ON_LOGIN", true);
        startActivity(i);
        finish();
    }


    private void restoreMigrationList() {
        Log.d(logTag, "restoreMigrationList() called");
        loadMigrationList();
    }

    private void showFailureDialog() {
        Log.d(logTag, "showFailureDialog() called");

        // Pressing OK only dismisses the dialog, which leaves the reloaded cards for another
        // attempt.
        dialog = DefaultDialog.newInstance(getSupportFragmentManager(), getString(R.string.data_migration_error_dialog_message), getString(R.string.try_again), false,
                new DefaultDialog.DefaultDialogListener() {
                    @Override
                    public void onOk() {

                        dialog.dismiss();

                    }

                    @Override
                    public void onCancel() {

                    }
                });

        if (dialog != null) {
            // The dialog is not cancelable and is shown only when a fragment manager exists.
            // Errors from show are logged, not rethrown.
            dialog.setCancelable(false);
            dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
            if (getFragmentManager() != null) {
                try {
                    dialog.show(getSupportFragmentManager());
                } catch (Exception e) {
                    Log.e("-CORE-", "[CreateAccountActivity] Show defaultDialog error");
                    Log.e("-CORE-", e.getMessage());
                }
            }
        }
    }

    public void showInvalidTokenDialog() {
        Log.d(logTag, "showInvalidTokenDialog() called");

        // This can be reached in the middle of a batch, so the progress dialog is closed first.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        dialog = DefaultDialog.newInstance(getSupportFragmentManager(), getString(R.string.dialog_invalid_token),
                getString(R.string.data_migration_token_dialog_message), getString(R.string.login_again), false, new DefaultDialog.DefaultDialogListener() {

                    @Override
                    public void onOk() {

                        // OK opens SignInActivity, and this activity is not finished here.
                        Intent i = new Intent(JCAMApplication.getAppContext(), SignInActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(i);
                    }

                    @Override
                    public void onCancel() {

                    }
                });

        if (dialog != null) {
            dialog.setCancelable(false);
            dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
            if (getFragmentManager() != null) {
                try {
                    dialog.show(getSupportFragmentManager());
                } catch (Exception e) {
                    Log.e("-CORE-", "[CreateAccountActivity] Show defaultDialog error");
                    Log.e("-CORE-", e.getMessage());
                }
            }
        }
    }

    private void showSuccessDialog() {
        Log.d(logTag, "showSuccess() called");

        // The list is cleared and the migration marked successful before the dialog, so that state
        // holds even if OK is never pressed.
        PreferencesManager.setPendingMigrationList(JCAMApplication.getAppContext(), "");

        PreferencesManager.markPendingMigrationSuccessful(JCAMApplication.getAppContext());

        successDialog = br.com.brisaro.am.iot.cloud.DefaultDialog.getInstance(getSupportFragmentManager(), getString(R.string.data_migration_success_dialog_message),
                new br.com.brisaro.am.iot.cloud.DefaultDialog.DefaultDialogListener() {
                    @Override
                    public void onOk() {

                        // OK clears the pending flags and moves on to My Places.
                        openMyPlaces();

                    }
                });

        if (successDialog != null) {
            successDialog.setCancelable(false);
            successDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
            if (getFragmentManager() != null) {
                try {
                    successDialog.show(getSupportFragmentManager());
                } catch (Exception e) {
                    Log.e("-CORE-", "[CreateAccountActivity] Show defaultDialog error");
                    Log.e("-CORE-", e.getMessage());
                }
            }
        }
    }

    private void showNoInternetDialog() {
        Log.d(logTag, "showFailureDialog() called");

        // Shown when click finds no connection, and OK only dismisses it.
        dialog = DefaultDialog.newInstance(getSupportFragmentManager(), getString(R.string.generic_not_internet_connection), getString(R.string.dialog_ok), false, new DefaultDialog.DefaultDialogListener() {
            @Override
            public void onOk() {

                dialog.dismiss();

            }

            @Override
            public void onCancel() {

            }
        });

        if (dialog != null) {
            dialog.setCancelable(false);
            dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
            if (getFragmentManager() != null) {
                try {
                    dialog.show(getSupportFragmentManager());
                } catch (Exception e) {
                    Log.e("-CORE-", "[CreateAccountActivity] Show defaultDialog error");
                    Log.e("-CORE-", e.getMessage());
                }
            }
        }

    }

    private void startRecyclerView() {
        Log.d(logTag, "startRecycleView() called");


        // Each call builds a new adapter over the current items list. The listener adds or removes
        // a selection only once per item.
        adapter = new MigrationAdapter(items, new MigrationAdapter.SelectionListener() {

            @Override
            public void onItemSelected(MigrationItem item) {
                if (!checkedItems.contains(item)) {
                    checkedItems.add(item);
                }
            }

            @Override
            public void onItemDeselected(MigrationItem item) {
                if (checkedItems.contains(item)) {
                    checkedItems.remove(item);
                }
            }
        });
        cardList.setAdapter(adapter);
    }

    public void showProgressBar() {
        Log.d(logTag, "showProgressBar() called");


        // The progress dialog runs from 0 to 100, and each processed item adds progressStep.
        progressDialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);

        progressDialog.setCancelable(true);

        progressDialog.setMessage("Loading...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgress(0);
        progressDialog.setMax(100);

        progressDialog.setIcon(R.drawable.ic_data_migration);
        // Back can cancel the dialog, but touches outside it cannot.
        progressDialog.setCancelable(true);

        progressDialog.setCanceledOnTouchOutside(false);


        progressDialog.show();


    }
}
