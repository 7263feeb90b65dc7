/*
 * Finishes the 401 path of a push. Once tokens are renewed, the stored push request is sent again
 * through doApush; if renewal fails, the push listener gets the invalid_token string with the
 * refresh error's code.
 */
package br.com.brisaro.am.iot.cloud;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.cloud.model.api.TokenResponse;

class PushTokenRetryListener implements CloudCallbacks.ModelCallback {

  final ApushUnauthorizedTask  task;

  PushTokenRetryListener(ApushUnauthorizedTask task) {
    this.task = task;
  }

  @Override
  public void onResult(TokenResponse result) {
    task.apushCallback.service.doApush(task.apushCallback.request);
  }

  @Override
  public void onError(String error, int code) {
    task.apushCallback.listener.onError(task.apushCallback.service.getString(R.string.invalid_token), code);
  }
}
