/*
 * Reports a delete-legacy transport failure to the listener on the main handler. It is posted only
 * after DeleteLegacyCallback has checked the listener and stopped retrying.
 */
package br.com.brisaro.am.iot.cloud;

import app.alarm.codes.ServiceResultCode;

import android.util.Log;

import br.com.brisaro.am.iot.utils.JCAMApplication;

import java.net.SocketTimeoutException;

class DeleteLegacyFailureTask implements Runnable {
    final DeleteLegacyCallback deleteLegacyCallback;
    final Throwable throwable;

    DeleteLegacyFailureTask(DeleteLegacyCallback deleteLegacyCallback, Throwable throwable) {
        this.deleteLegacyCallback = deleteLegacyCallback;
        this.throwable = throwable;
    }

    @Override
    public void run() {
        // A timeout and any other throwable both report SERVER_CONNECTION_ERROR. The branches
        // differ only in that the other case writes the exception's class name to the log.
        if (throwable instanceof SocketTimeoutException) {
            deleteLegacyCallback.listener.onError(JCAMApplication.getStringResourceFromApiResponseCode(ServiceResultCode.SERVER_CONNECTION_ERROR.getCode()), ServiceResultCode.SERVER_CONNECTION_ERROR.getCode());
        } else {
            Log.e(CloudiaService.tag, "(DeleteLegacyAlarmStation) [CloudiaService] Not Expected Exception of " + throwable.getClass().getName());
            deleteLegacyCallback.listener.onError(JCAMApplication.getStringResourceFromApiResponseCode(ServiceResultCode.SERVER_CONNECTION_ERROR.getCode()), ServiceResultCode.SERVER_CONNECTION_ERROR.getCode());
        }
    }
}
