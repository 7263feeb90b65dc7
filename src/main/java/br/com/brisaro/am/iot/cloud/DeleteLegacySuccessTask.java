package br.com.brisaro.am.iot.cloud;

import retrofit2.Response;

/**
 * Delivers a 2xx deleteLegacyAlarmStation response to the listener, casting the body to
 * CloudCallbacks.CloudCallback.
 */
class DeleteLegacySuccessTask implements Runnable {
    final DeleteLegacyCallback deleteLegacyCallback;
    final Response response;

    DeleteLegacySuccessTask(DeleteLegacyCallback deleteLegacyCallback, Response response) {
        this.deleteLegacyCallback = deleteLegacyCallback;
        this.response = response;
    }

    @Override
    public void run() {
        deleteLegacyCallback.listener.onResult((CloudCallbacks.CloudCallback) response.body());
    }
}
