package br.com.brisaro.am.iot.activity;

import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import br.com.brisaro.am.iot.association.ConnectionPresenter;
import br.com.brisaro.am.iot.communication.CommunicationManager;
import br.com.brisaro.am.iot.dialogs.passworddialog.PasswordDialogFragment;

import java.sql.SQLException;

/**
 * Base of the screens that follow the connected station. While resumed it is registered with
 * CommunicationManager, and every station update redraws the screen through onUpdateUI on the main
 * thread.
 */
public abstract class BaseActivity extends AppCompatActivity implements ViewCallbacks {

    private static final String TAG = "BaseActivity";

    /**
     * Redraws the screen from the connected station. Always called on the main thread.
     */
    protected void onUpdateUI() throws SQLException {
    }

    /**
     * Releases what the screen holds from the database when it is destroyed.
     */
    protected void releaseDatabase() throws SQLException {
    }

    public void hideWaitDialog() {
    }

    public void showWaitMessageRes(int messageRes) {
    }

    /**
     * The station to connect to has no stored password: it is asked for. Cancelling closes the
     * screen.
     */
    public void hideProgress() {
        try {
            PasswordDialogFragment dialog = PasswordDialogFragment.Companion.create(ConnectionPresenter.getInstance());
            dialog.setCancelable(false);
            dialog.setCancelListener(this::finish);
            if (!dialog.isVisible()) {
                dialog.showDialog(getSupportFragmentManager());
            }
        } catch (Exception e) {
            Log.e(TAG, "hideProgress: ", e);
        }
    }

    /**
     * Called when a command sent to the station has been answered.
     */
    public void onReconnect() {
        runOnUiThread(this::hideWaitDialog);
    }

    private void updateOnUiThread() {
        runOnUiThread(() -> {
            if (isFinishing()) {
                return;
            }
            try {
                onUpdateUI();
            } catch (SQLException e) {
                Log.e(TAG, "onUpdateUI: ", e);
            }
        });
    }

    @Override
    public void onViewsReady() {
    }

    @Override
    public void onDataChanged() {
        updateOnUiThread();
    }

    @Override
    public void onAlarmStationConnected() {
        updateOnUiThread();
    }

    @Override
    public void onClear() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        CommunicationManager.getInstance().registerListener(this);
    }

    @Override
    protected void onPause() {
        CommunicationManager.getInstance().unregisterListener(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        try {
            releaseDatabase();
        } catch (SQLException e) {
            Log.e(TAG, "releaseDatabase: ", e);
        }
        super.onDestroy();
    }
}
