package br.com.brisaro.am.iot.cloud;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.cloud.model.api.TokenResponse;

/**
 * Used after a 401 on pull. Once the token is renewed, the pull request is sent again; a renewal
 * failure goes to the static pullCallback as an invalid token and marks pulling as not started.
 */
class PullTokenRetryListener implements CloudCallbacks.ModelCallback {

  final PullErrorResponseTask task;

  PullTokenRetryListener(PullErrorResponseTask task) {
    this.task = task;
  }

  @Override
  public void onResult(TokenResponse result) {
    task.callback.service.doApull(task.callback.request);
  }

  @Override
  public void onError(String error, int code) {
    CloudiaService.pullCallback.onError(task.callback.service.getString(R.string.invalid_token), code);
    CloudiaService.setPullingStarted(false);
  }
}
