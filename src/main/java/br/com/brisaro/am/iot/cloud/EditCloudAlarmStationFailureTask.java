/*
 * Reports an edit-cloud-alarm-station transport failure to the listener on the main handler. It is
 * posted only after the callback has checked the listener and stopped retrying on
 * ProtocolException.
 */
package br.com.brisaro.am.iot.cloud;

import app.alarm.codes.ServiceResultCode;

import android.util.Log;

import br.com.brisaro.am.iot.utils.JCAMApplication;

import java.net.SocketTimeoutException;

class EditCloudAlarmStationFailureTask implements Runnable {
    final EditCloudAlarmStationCallback editCloudAlarmStationCallback;
    final Throwable throwable;

    EditCloudAlarmStationFailureTask(EditCloudAlarmStationCallback editCloudAlarmStationCallback, Throwable throwable) {
        this.editCloudAlarmStationCallback = editCloudAlarmStationCallback;
        this.throwable = throwable;
    }


    @Override
    public void run() {
        // Both branches send the listener SERVER_CONNECTION_ERROR with its message. Only the
        // non-timeout branch logs the exception's class name.
        if (throwable instanceof SocketTimeoutException) {
            editCloudAlarmStationCallback.listener.onError(JCAMApplication.getStringResourceFromApiResponseCode(ServiceResultCode.SERVER_CONNECTION_ERROR.getCode()), ServiceResultCode.SERVER_CONNECTION_ERROR.getCode());
        } else {
            Log.e(CloudiaService.tag, "(EditCloudAlarmStation) [CloudiaService] Not Expected Exception of " + throwable.getClass().getName());
            editCloudAlarmStationCallback.listener.onError(JCAMApplication.getStringResourceFromApiResponseCode(ServiceResultCode.SERVER_CONNECTION_ERROR.getCode()), ServiceResultCode.SERVER_CONNECTION_ERROR.getCode());
        }
    }
}
