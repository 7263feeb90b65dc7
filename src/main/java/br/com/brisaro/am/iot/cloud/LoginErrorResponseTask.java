/*
 * Runs on the main handler for a non-2xx login reply. A 401 renews tokens and resends the login
 * through LoginTokenRetryListener; any other status reports UNKNOWN to the listener.
 */
package br.com.brisaro.am.iot.cloud;

import app.alarm.codes.CloudResultCode;

import br.com.brisaro.am.iot.utils.JCAMApplication;

import retrofit2.Response;

class LoginErrorResponseTask implements Runnable {
  final LoginCallback loginCallback;
  final Response      response;

  LoginErrorResponseTask(LoginCallback loginCallback, Response response) {
    this.loginCallback = loginCallback;
    this.response      = response;
  }

  @Override
  public void run() {
      // This retry leaves failureRetryCount untouched, so the ProtocolException retry limit does
      // not apply to it.
      if (response.code() == 401) {
        //Renew token and retry the request
          loginCallback.service.refreshTokens(new LoginTokenRetryListener(this));
      } else
          loginCallback.listener.onError(JCAMApplication
                  .getStringResourceFromApiV3ResponseCode(CloudResultCode.UNKNOWN.getCode()), CloudResultCode.UNKNOWN.getCode());

  }
}
