/*
 * Continues a delete-legacy request that got a 401 after the token refresh finishes. On success it
 * reissues the request held by the error task's callback through doDeleteLegacy. On failure it
 * reports the invalid_token string together with the refresh's own error code.
 */
package br.com.brisaro.am.iot.cloud;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.cloud.model.api.TokenResponse;

class DeleteLegacyTokenRetryListener implements CloudCallbacks.ModelCallback {
    final DeleteLegacyErrorTask deleteLegacyErrorTask;

    DeleteLegacyTokenRetryListener(DeleteLegacyErrorTask deleteLegacyErrorTask) {
        this.deleteLegacyErrorTask = deleteLegacyErrorTask;
    }

    @Override
    public void onResult(TokenResponse response) {
        deleteLegacyErrorTask.deleteLegacyCallback.service.doDeleteLegacy(deleteLegacyErrorTask.deleteLegacyCallback.request);
    }

    @Override
    public void onError(String error, int code) {
        deleteLegacyErrorTask.deleteLegacyCallback.listener.onError(deleteLegacyErrorTask.deleteLegacyCallback.service.getString(R.string.invalid_token), code);
    }
}
