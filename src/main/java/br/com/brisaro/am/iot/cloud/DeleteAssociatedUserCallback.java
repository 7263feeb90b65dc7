/*
 * Handles the reply to a request that removes an associated cloud user. Protocol errors are
 * retried, and every other outcome is handed to a task posted on service.mainHandler. Retries and
 * successes use the counter service.failureRetryCount, which the service's other callbacks also
 * read and reset.
 */
package br.com.brisaro.am.iot.cloud;

import android.util.Log;

import br.com.brisaro.am.iot.cloud.model.api.BaseResponse;

import java.net.ProtocolException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DeleteAssociatedUserCallback implements Callback<BaseResponse> {

    final CloudiaService                        service;
    final CloudCallbacks.ResultListener         listener;
    final CloudiaService.CodeCallbackRequest     request;

    DeleteAssociatedUserCallback(CloudiaService service, CloudCallbacks.ResultListener listener, CloudiaService.CodeCallbackRequest request) {
        this.service  = service;
        this.listener = listener;
        this.request  = request;
    }

    @Override
    public void onFailure(Call<BaseResponse> call, Throwable e) {
        Log.e(CloudiaService.tag, "(DeleteAssociatedUser) [CloudiaService] Request FAIL");
        if (e instanceof ProtocolException) {
            // The counter is tested before it is incremented, so starting from 0 the values 0 to 3
            // each allow a retry. That gives up to four resends through doRemoveCloudUser with the
            // same request before the failure is reported.
            if(service.failureRetryCount <= 3) {
                Log.e(CloudiaService.tag, "(DeleteAssociatedUser) [CloudiaService] Expected ProtocolException, for the: " + service.failureRetryCount + " time");
                service.failureRetryCount++;
                service.doRemoveCloudUser(request);
                return;
            }
        }
        // Without a listener, failures and error replies are only logged.
        if (listener != null) {
            service.mainHandler.post(new DeleteAssociatedUserFailureTask(this, e));
        }
    }

    @Override
    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
        if (response.isSuccessful()) {
            // A successful reply resets the shared retry counter, so the next ProtocolException on
            // any request type gets a fresh set of retries.
            service.failureRetryCount = 0;
            if (listener != null) {
                service.mainHandler.post(new DeleteAssociatedUserSuccessTask(this, response));
            }
        } else {
            Log.e(CloudiaService.tag, "(DeleteAssociatedUser) [CloudiaService] Response Arrived with error");
            // The error body is logged for diagnosis only; the posted task receives the whole
            // response.
            Log.e(CloudiaService.tag, "(DeleteAssociatedUser) [CloudiaService] MigrationError Body: " + response.errorBody().toString());
            if (listener != null) {
                service.mainHandler.post(new DeleteAssociatedUserErrorTask(this, response));
            }
        }
    }
}
