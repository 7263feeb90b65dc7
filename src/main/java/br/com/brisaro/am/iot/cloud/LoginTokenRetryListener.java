/*
 * Finishes the 401 path of a login. Once tokens are renewed, the original Aconn request is sent
 * again; if renewal fails, the login listener gets the invalid_token string with the refresh
 * error's code.
 */
package br.com.brisaro.am.iot.cloud;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.cloud.model.api.TokenResponse;

class LoginTokenRetryListener implements CloudCallbacks.ModelCallback {

  final LoginErrorResponseTask task;

  LoginTokenRetryListener(LoginErrorResponseTask task) {
    this.task = task;
  }

  @Override
  public void onResult(TokenResponse result) {
    task.loginCallback.service.doAconn(task.loginCallback.request);
  }

  @Override
  public void onError(String error, int code) {
    task.loginCallback.listener.onError(task.loginCallback.service.getString(R.string.invalid_token), code);
  }
}
