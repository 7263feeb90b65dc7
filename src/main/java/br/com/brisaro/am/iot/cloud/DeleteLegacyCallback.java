/*
 * Takes the result of the delete-legacy request. A ProtocolException causes a retry through
 * doDeleteLegacy with the same RequestCallbackPair. Otherwise a success, error or failure task is
 * posted to mainHandler for the listener. The retry counter belongs to the service and is shared
 * with the other retrying callbacks.
 */
package br.com.brisaro.am.iot.cloud;

import br.com.brisaro.am.iot.cloud.model.api.BaseResponse;

import java.net.ProtocolException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DeleteLegacyCallback implements Callback<BaseResponse> {
    final CloudiaService service;
    final CloudCallbacks.ResultListener listener;
    final CloudiaService.RequestCallbackPair request;

    DeleteLegacyCallback(CloudiaService service, CloudCallbacks.ResultListener listener, CloudiaService.RequestCallbackPair request) {
        this.service = service;
        this.listener = listener;
        this.request = request;
    }

    @Override
    public void onFailure(Call<BaseResponse> call, Throwable t) {
        // Counts 0 through 3 pass, so at most four retries run before DeleteLegacyFailureTask
        // reports the failure. No task is posted when there is no listener.
        if (t instanceof ProtocolException && service.failureRetryCount <= 3) {
            service.failureRetryCount++;
            service.doDeleteLegacy(request);
        } else {
            if (listener != null) {
                service.mainHandler.post(new DeleteLegacyFailureTask(this, t));
            }
        }
    }

    @Override
    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
        if (response.isSuccessful()) {
            // Only a 2xx response resets the shared retry budget; a non-2xx one leaves the counter
            // as it is.
            service.failureRetryCount = 0;
            if (listener != null) {
                service.mainHandler.post(new DeleteLegacySuccessTask(this, response));
            }
        } else {
            if (listener != null) {
                service.mainHandler.post(new DeleteLegacyErrorTask(this, response));
            }
        }
    }
}
