/*
 * Completes the 401 path of an edit-cloud-alarm-station request. A successful token refresh
 * reissues the original request through doEditCloudAlarmStation.
 */
package br.com.brisaro.am.iot.cloud;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.cloud.model.api.TokenResponse;

class EditCloudAlarmStationTokenRetryListener implements CloudCallbacks.ModelCallback {
    final EditCloudAlarmStationErrorTask editCloudAlarmStationErrorTask;

    EditCloudAlarmStationTokenRetryListener(EditCloudAlarmStationErrorTask editCloudAlarmStationErrorTask) {
        this.editCloudAlarmStationErrorTask = editCloudAlarmStationErrorTask;
    }

    @Override
    public void onResult(TokenResponse response) {
        editCloudAlarmStationErrorTask.editCloudAlarmStationCallback.service.doEditCloudAlarmStation(editCloudAlarmStationErrorTask.editCloudAlarmStationCallback.request);
    }

    @Override
    public void onError(String error, int code) {
        // The refresh's own error message is replaced by the invalid_token string, but the
        // refresh's code is passed through unchanged.
        editCloudAlarmStationErrorTask.editCloudAlarmStationCallback.listener.onError(editCloudAlarmStationErrorTask.editCloudAlarmStationCallback.service.getString(R.string.invalid_token), code);
    }
}
