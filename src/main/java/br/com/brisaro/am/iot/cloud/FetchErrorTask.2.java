package br.com.brisaro.am.iot.cloud;

import app.alarm.codes.ApiV3ResultCode;

import br.com.brisaro.am.iot.utils.JCAMApplication;

import retrofit2.Response;

/**
 * Handles a non-2xx editUser response on the main handler. A 401 starts a token refresh and retry;
 * every other code reports ApiV3ResultCode.UNKNOWN.
 */
class FetchErrorTask implements Runnable {
    final FetchCallback2 fetchCallback;
    final Response response;

    FetchErrorTask(FetchCallback2 fetchCallback, Response response) {
        this.fetchCallback = fetchCallback;
        this.response = response;
    }

    @Override
    public void run() {
        if (response.code() == 401) {
            CloudiaService.refreshTokenAndRetry(fetchCallback.service, new FetchTokenRetryListener(this));
        } else {
            fetchCallback.listener.onError(JCAMApplication.getStringResourceFromApiV3ResponseCode(ApiV3ResultCode.UNKNOWN.getCode()), ApiV3ResultCode.UNKNOWN.getCode());
        }
    }
}
