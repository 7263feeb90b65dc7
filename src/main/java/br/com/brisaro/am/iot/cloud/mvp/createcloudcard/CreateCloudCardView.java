/*
 * Callbacks the create-card presenter uses for service binding, progress display, success, errors
 * and service connection state.
 */
package br.com.brisaro.am.iot.cloud.mvp.createcloudcard;

import android.content.ServiceConnection;

public interface CreateCloudCardView {

    void unbindService(ServiceConnection serviceConnection);

    void bindService(ServiceConnection conn);

    void showProgress();

    void hideProgress();

    void showCreateUserSuccess();

    void showError(String msg);

    void onCloudiaServiceConnected();

    void onCloudiaServiceDisconnected();
}
