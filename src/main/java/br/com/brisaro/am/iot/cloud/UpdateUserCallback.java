/*
 * Takes the result of the update-user request. A ProtocolException causes a retry through
 * doUpdateUser with the same request. Otherwise a success, error or failure task is posted to the
 * service's mainHandler for the listener.
 */
package br.com.brisaro.am.iot.cloud;

import br.com.brisaro.am.iot.cloud.model.api.BaseResponse;

import java.net.ProtocolException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class UpdateUserCallback implements Callback<BaseResponse> {
    final CloudiaService service;
    final CloudCallbacks.ResultListener listener;
    final CloudiaService.RequestCallbackPair request;

    UpdateUserCallback(CloudiaService service, CloudCallbacks.ResultListener listener, CloudiaService.RequestCallbackPair request) {
        this.service = service;
        this.listener = listener;
        this.request = request;
    }

    @Override
    public void onFailure(Call<BaseResponse> call, Throwable t) {
        // The retry counter belongs to the service and is shared with the other callbacks. Counts
        // 0 through 3 pass, giving at most four retries before UpdateUserFailureTask is posted.
        if (t instanceof ProtocolException && service.failureRetryCount <= 3) {
            service.failureRetryCount++;
            service.doUpdateUser(request);
        } else {
            if (listener != null) {
                service.mainHandler.post(new UpdateUserFailureTask(this, t));
            }
        }
    }

    @Override
    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
        if (response.isSuccessful()) {
            // A 2xx response resets the shared counter for later requests of any kind; a non-2xx
            // response leaves it unchanged.
            service.failureRetryCount = 0;
            if (listener != null) {
                service.mainHandler.post(new UpdateUserSuccessTask(this, response));
            }
        } else {
            if (listener != null) {
                service.mainHandler.post(new UpdateUserErrorTask(this, response));
            }
        }
    }
}
