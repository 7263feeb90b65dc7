package br.com.brisaro.am.iot.cloud;

import retrofit2.Response;

/**
 * Delivers a 2xx editCloudAlarmStation response to the listener on the main handler, casting the
 * body to CloudCallbacks.CloudCallback.
 */
class EditCloudAlarmStationSuccessTask implements Runnable {
    final EditCloudAlarmStationCallback editCloudAlarmStationCallback;
    final Response response;

    EditCloudAlarmStationSuccessTask(EditCloudAlarmStationCallback editCloudAlarmStationCallback, Response response) {
        this.editCloudAlarmStationCallback = editCloudAlarmStationCallback;
        this.response = response;
    }

    @Override
    public void run() {
        editCloudAlarmStationCallback.listener.onResult((CloudCallbacks.CloudCallback) response.body());
    }
}
