package br.com.brisaro.am.iot.cloud;

import app.alarm.codes.CloudResultCode;

import br.com.brisaro.am.iot.utils.JCAMApplication;

import retrofit2.Response;

/**
 * Handles a non-2xx editUser response on the main handler. A 401 starts a token refresh and retry;
 * every other code reports CloudResultCode.UNKNOWN.
 */
class UpdateUserErrorTask implements Runnable {
    final UpdateUserCallback fetchCallback;
    final Response response;

    UpdateUserErrorTask(UpdateUserCallback fetchCallback, Response response) {
        this.fetchCallback = fetchCallback;
        this.response = response;
    }

    @Override
    public void run() {
        if (response.code() == 401) {
            fetchCallback.service.refreshTokens(new UpdateUserTokenRetryListener(this));
        } else {
            fetchCallback.listener.onError(JCAMApplication.getStringResourceFromApiV3ResponseCode(CloudResultCode.UNKNOWN.getCode()), CloudResultCode.UNKNOWN.getCode());
        }
    }
}
