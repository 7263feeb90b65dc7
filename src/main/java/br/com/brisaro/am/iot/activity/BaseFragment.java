package br.com.brisaro.am.iot.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import br.com.brisaro.am.iot.communication.CommunicationManager;

/**
 * Base of the fragments that follow the connected station. While started it is registered with
 * CommunicationManager, and every station update redraws it through onUpdateUI on the main thread.
 * While the UI is locked (a popup menu is open) updates wait and run once it is unlocked.
 */
public abstract class BaseFragment extends Fragment implements ViewCallbacks {

    private boolean uiLocked = false;
    private boolean updatePending = false;

    /**
     * Redraws the fragment from the connected station. Always called on the main thread.
     */
    protected void onUpdateUI() {
    }

    public void openActivity(Intent intent) {
        startActivity(intent);
    }

    public void setUiLocked(boolean locked) {
        uiLocked = locked;
        if (!locked && updatePending) {
            requestUpdate();
        }
    }

    public boolean isUiLocked() {
        return uiLocked;
    }

    public void showMessage(final String message) {
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> Toast.makeText(activity, message, Toast.LENGTH_LONG).show());
        }
    }

    public void showError(String message) {
        showMessage(message);
    }

    private void requestUpdate() {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            if (uiLocked) {
                updatePending = true;
                return;
            }
            updatePending = false;
            if (isAdded()) {
                onUpdateUI();
            }
        });
    }

    @Override
    public void onViewsReady() {
    }

    @Override
    public void onDataChanged() {
        requestUpdate();
    }

    @Override
    public void onAlarmStationConnected() {
        requestUpdate();
    }

    @Override
    public void onClear() {
    }

    @Override
    public void onStart() {
        super.onStart();
        CommunicationManager.getInstance().registerListener(this);
    }

    @Override
    public void onStop() {
        CommunicationManager.getInstance().unregisterListener(this);
        super.onStop();
    }
}
