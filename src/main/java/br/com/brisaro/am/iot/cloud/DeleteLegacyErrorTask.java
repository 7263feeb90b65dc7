package br.com.brisaro.am.iot.cloud;

import app.alarm.codes.CloudResultCode;

import br.com.brisaro.am.iot.utils.JCAMApplication;

import retrofit2.Response;

/**
 * Handles a non-2xx deleteLegacyAlarmStation response on the main handler. A 401 triggers a token
 * refresh and retry; any other code reports CloudResultCode.UNKNOWN.
 */
class DeleteLegacyErrorTask implements Runnable {
    final DeleteLegacyCallback deleteLegacyCallback;
    final Response response;

    DeleteLegacyErrorTask(DeleteLegacyCallback deleteLegacyCallback, Response response) {
        this.deleteLegacyCallback = deleteLegacyCallback;
        this.response = response;
    }

    @Override
    public void run() {
        if (response.code() == 401) {
            deleteLegacyCallback.service.refreshTokens(new DeleteLegacyTokenRetryListener(this));
        } else {
            deleteLegacyCallback.listener.onError(JCAMApplication.getStringResourceFromApiV3ResponseCode(CloudResultCode.UNKNOWN.getCode()), CloudResultCode.UNKNOWN.getCode());
        }
    }
}
