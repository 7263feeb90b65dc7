package br.com.brisaro.am.iot.cloud;

import app.alarm.codes.CloudResultCode;

import br.com.brisaro.am.iot.utils.JCAMApplication;

import retrofit2.Response;

/**
 * Handles a non-2xx editUser response on the main handler. A 401 starts a token refresh and retry;
 * every other code reports CloudResultCode.UNKNOWN.
 */
class UpdateUserErrorTask implements Runnable {
    final UpdateUserCallback updateUserCallback;
    final Response response;

    UpdateUserErrorTask(UpdateUserCallback updateUserCallback, Response response) {
        this.updateUserCallback = updateUserCallback;
        this.response = response;
    }

    @Override
    public void run() {
        if (response.code() == 401) {
            updateUserCallback.service.refreshTokens(new UpdateUserTokenRetryListener(this));
        } else {
            updateUserCallback.listener.onError(JCAMApplication.getStringResourceFromApiV3ResponseCode(CloudResultCode.UNKNOWN.getCode()), CloudResultCode.UNKNOWN.getCode());
        }
    }
}
