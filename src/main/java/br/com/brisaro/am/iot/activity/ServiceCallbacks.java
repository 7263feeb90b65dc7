package br.com.brisaro.am.iot.activity;

import android.content.ServiceConnection;

/**
 * The view of a screen that saves a station through the cloud service. The presenter binds the
 * service through it and reports progress and results.
 */
public interface ServiceCallbacks {
    void onConnected();

    void onDisconnected();

    void bindCloudService(ServiceConnection serviceConnection);

    void unbindCloudService(ServiceConnection serviceConnection);

    void showWaitMessage();

    void hideLoading();

    void navigateToMyPlaces();

    void logOutCloud();

    void showMessageDialog(String message);
}
