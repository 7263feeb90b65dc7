package br.com.brisaro.am.iot.cloud;

import app.alarm.codes.CloudResultCode;

import br.com.brisaro.am.iot.utils.JCAMApplication;

import retrofit2.Response;

/**
 * Runs on the main handler for a non-2xx pull response. A 401 refreshes the token and retries
 * without touching the pulling flag (a failed refresh marks pulling as not started); any other
 * status reports UNKNOWN and marks pulling as not started.
 */
class PullErrorResponseTask implements Runnable {
  final PullCallback    callback;
  final Response        response;

  PullErrorResponseTask(PullCallback callback, Response response) {
    this.callback = callback;
    this.response = response;
  }

  @Override
  public void run() {
    if (response.code() == 401) {
      //Renew token and retry the request
      callback.service.refreshTokens(new PullTokenRetryListener(this));
    } else {
      CloudiaService.pullCallback.onError(JCAMApplication
              .getStringResourceFromApiV3ResponseCode(CloudResultCode.UNKNOWN.getCode()), CloudResultCode.UNKNOWN.getCode());
      CloudiaService.setPullingStarted(false);
    }
  }
}
