/*
 * Reports an Apush transport failure to the listener on the main handler once ApushCallback stops
 * retrying. It relies on ApushCallback posting it only when the listener is non-null.
 */
package br.com.brisaro.am.iot.cloud;

import app.alarm.codes.ServiceResultCode;

import android.util.Log;

import br.com.brisaro.am.iot.utils.JCAMApplication;

import java.net.SocketTimeoutException;

class ApushFailureTask implements Runnable {
    final ApushCallback apushCallback;
    final Throwable throwable;

    ApushFailureTask(ApushCallback apushCallback, Throwable throwable) {
        this.apushCallback = apushCallback;
        this.throwable = throwable;
    }

    @Override
    public void run() {
        // Both branches report the same SERVER_CONNECTION_ERROR code and message. The timeout
        // check changes only the log line, so the listener cannot tell a timeout from other
        // failures.
        if (throwable instanceof SocketTimeoutException) {
            Log.e(CloudiaService.tag, "(Apush) [CloudiaService] Expected SocketTimeoutException");
            apushCallback.listener.onError(JCAMApplication.getStringResourceFromApiResponseCode(ServiceResultCode.SERVER_CONNECTION_ERROR.getCode()), ServiceResultCode.SERVER_CONNECTION_ERROR.getCode());
        } else {
            Log.e(CloudiaService.tag, "(Apush) [CloudiaService] Not Expected Exception of " + throwable.getClass().getName());
            apushCallback.listener.onError(JCAMApplication.getStringResourceFromApiResponseCode(ServiceResultCode.SERVER_CONNECTION_ERROR.getCode()), ServiceResultCode.SERVER_CONNECTION_ERROR.getCode());
        }
    }
}
