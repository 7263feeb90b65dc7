/*
 * Turns a login network failure into a listener error on the main handler. A
 * SocketTimeoutException gives the server connection message and code. Any other throwable gives
 * the alarm station connection message paired with the server connection code.
 */
package br.com.brisaro.am.iot.cloud;

import android.util.Log;

import app.alarm.codes.ServiceResultCode;

import br.com.brisaro.am.iot.utils.JCAMApplication;

import java.net.SocketTimeoutException;

class LoginFailureTask implements Runnable {

    final LoginCallback     loginCallback;
    final Throwable         throwable;

    LoginFailureTask(LoginCallback loginCallback, Throwable throwable) {
        this.loginCallback = loginCallback;
        this.throwable     = throwable;
    }

    @Override
    public void run() {
        if (throwable instanceof SocketTimeoutException) {
            Log.e(CloudiaService.tag, "(Aconn) [CloudiaService] Expected SocketTimeoutException");
            loginCallback.listener.onError(JCAMApplication.getStringResourceFromApiResponseCode(ServiceResultCode.SERVER_CONNECTION_ERROR.getCode()), ServiceResultCode.SERVER_CONNECTION_ERROR.getCode());

        } else {
            // ProtocolExceptions also end up here once LoginCallback has used up its four retries.
            Log.e(CloudiaService.tag, "(Aconn) [CloudiaService] Not Expected Exception of " + throwable.getClass().getName());
            loginCallback.listener.onError(JCAMApplication.getStringResourceFromApiResponseCode(ServiceResultCode.ALARM_STATION_CONNECTION_ERROR.getCode()), ServiceResultCode.SERVER_CONNECTION_ERROR.getCode());
        }
    }
}
