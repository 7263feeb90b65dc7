package br.com.brisaro.am.iot.cloud;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.cloud.model.api.TokenResponse;

/**
 * Outcome of the token refresh after a 401. Success reruns editUser with the original request.
 * Failure reports invalid_token along with the refresh error code.
 */
class UpdateUserTokenRetryListener implements CloudCallbacks.ModelCallback {
    final UpdateUserErrorTask fetchErrorTask;

    UpdateUserTokenRetryListener(UpdateUserErrorTask fetchErrorTask) {
        this.fetchErrorTask = fetchErrorTask;
    }

    @Override
    public void onResult(TokenResponse response) {
        fetchErrorTask.fetchCallback.service.doUpdateUser(fetchErrorTask.fetchCallback.request);
    }

    @Override
    public void onError(String error, int code) {
        fetchErrorTask.fetchCallback.listener.onError(fetchErrorTask.fetchCallback.service.getString(R.string.invalid_token), code);
    }
}
