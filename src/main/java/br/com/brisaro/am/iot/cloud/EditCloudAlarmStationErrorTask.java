package br.com.brisaro.am.iot.cloud;

import app.alarm.codes.CloudResultCode;

import br.com.brisaro.am.iot.utils.JCAMApplication;

import retrofit2.Response;

/**
 * Handles a non-2xx editCloudAlarmStation response on the main handler. A 401 starts a token
 * refresh that retries the edit; every other code reports CloudResultCode.UNKNOWN.
 */
class EditCloudAlarmStationErrorTask implements Runnable {
    final EditCloudAlarmStationCallback editCloudAlarmStationCallback;
    final Response response;

    EditCloudAlarmStationErrorTask(EditCloudAlarmStationCallback editCloudAlarmStationCallback, Response response) {
        this.editCloudAlarmStationCallback = editCloudAlarmStationCallback;
        this.response = response;
    }


    @Override
    public void run() {
        if (response.code() == 401) {
            editCloudAlarmStationCallback.service.refreshTokens(new EditCloudAlarmStationTokenRetryListener(this));
        } else {
            editCloudAlarmStationCallback.listener.onError(JCAMApplication.getStringResourceFromApiV3ResponseCode(CloudResultCode.UNKNOWN.getCode()), CloudResultCode.UNKNOWN.getCode());
        }
    }
}
