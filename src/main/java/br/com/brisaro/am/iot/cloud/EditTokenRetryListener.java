/*
 * Completes the 401 path that an ErrorResponseRunnable starts. A successful token refresh reissues
 * the ResponseCallback's request through doUpdateLegacyAlarmStation.
 */
package br.com.brisaro.am.iot.cloud;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.cloud.model.api.TokenResponse;

class EditTokenRetryListener implements CloudCallbacks.ModelCallback {
    final ErrorResponseRunnable errorRunnable;

    EditTokenRetryListener(ErrorResponseRunnable errorRunnable) {
        this.errorRunnable = errorRunnable;
    }

    @Override
    public void onResult(TokenResponse response) {
        errorRunnable.responseCallback.service.doUpdateLegacyAlarmStation(errorRunnable.responseCallback.request);
    }

    @Override
    public void onError(String error, int code) {
        // A failed refresh reports the invalid_token string with the refresh's error code.
        errorRunnable.responseCallback.resultListener.onError(errorRunnable.responseCallback.service.getString(R.string.invalid_token), code);
    }
}
