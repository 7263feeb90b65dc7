/*
 * Takes the result of the edit-cloud-alarm-station request. A ProtocolException causes a retry
 * through doEditCloudAlarmStation with the same request. Otherwise a success, error or failure
 * task is posted to mainHandler. The error task can start a token refresh whose listener reissues
 * the edit.
 */
package br.com.brisaro.am.iot.cloud;

import br.com.brisaro.am.iot.cloud.model.api.BaseResponse;

import java.net.ProtocolException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class EditCloudAlarmStationCallback implements Callback<BaseResponse> {
    final CloudiaService service;
    final CloudCallbacks.ResultListener listener;
    final CloudiaService.RequestCallbackPair request;

    EditCloudAlarmStationCallback(CloudiaService service,
                                  CloudCallbacks.ResultListener listener,
                                  CloudiaService.RequestCallbackPair request) {
        this.service = service;
        this.listener = listener;
        this.request = request;
    }

    @Override
    public void onFailure(Call<BaseResponse> call, Throwable t) {
        // This uses the service-wide failureRetryCount that the other callbacks also use. Counts 0
        // through 3 give at most four retries.
        if (t instanceof ProtocolException && service.failureRetryCount <= 3) {
            service.failureRetryCount++;
            service.doEditCloudAlarmStation(request);
        } else {
            if (listener != null) {
                service.mainHandler.post(new EditCloudAlarmStationFailureTask(this, t));
            }
        }
    }

    @Override
    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
        if (response.isSuccessful()) {
            // Only a 2xx response resets the shared counter. Nothing is posted when the listener
            // is null, so the outcome is dropped.
            service.failureRetryCount = 0;
            if (listener != null) {
                service.mainHandler.post(new EditCloudAlarmStationSuccessTask(this, response));
            }
        } else {
            if (listener != null) {
                service.mainHandler.post(new EditCloudAlarmStationErrorTask(this, response));
            }
        }
    }
}
