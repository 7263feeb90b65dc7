/*
 * Runs on the main handler for a non-2xx Apush response and either refreshes the tokens or reports
 * a generic error.
 */
package br.com.brisaro.am.iot.cloud;

import app.alarm.codes.ServiceResultCode;

import br.com.brisaro.am.iot.cloud.model.api.CloudResultCode;
import br.com.brisaro.am.iot.utils.JCAMApplication;

import retrofit2.Response;

class ApushUnauthorizedTask implements Runnable {
    final ApushCallback apushCallback;
    final Response response;

    ApushUnauthorizedTask(ApushCallback apushCallback, Response response) {
        this.apushCallback = apushCallback;
        this.response = response;
    }

    @Override
    public void run() {
        // On 401, control passes to refreshTokens with a PushTokenRetryListener built around this
        // task. Any other status reports GENERIC_ERROR with the ALARM_STATION_CONNECTION_ERROR
        // message through onResult.
        if (response.code() == 401) {
            apushCallback.service.refreshTokens(new PushTokenRetryListener(this));
        } else {
            apushCallback.listener.onResult(CloudResultCode.GENERIC_ERROR,
                    JCAMApplication.getStringResourceFromApiResponseCode(ServiceResultCode.ALARM_STATION_CONNECTION_ERROR.getCode()));
        }
    }
}
