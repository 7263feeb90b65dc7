/*
 * Sends the outcome of an Apush request back to an optional listener and retries the request when
 * the outcome allows it. A transport ProtocolException retries through service.doApush, counted by
 * the service's shared failureRetryCount. Other transport failures go to ApushFailureTask on
 * mainHandler. A 2xx body is decoded as a SmartCloud frame and read as a ZoneQuery, and its result
 * code selects a reply, a retry counted by service.apushCount, or deletion of the active cloud. A
 * non-2xx response goes to ApushUnauthorizedTask, which can refresh tokens.
 */
package br.com.brisaro.am.iot.cloud;

import app.alarm.codes.ServiceResultCode;
import app.alarm.zones.ZoneCommands;
import app.alarm.zones.query.ZoneQuery;
import app.protocol.exception.ParseException;
import app.protocol.smartcloud.AlarmMessage;
import app.protocol.smartcloud.SmartCloudCodec;
import app.protocol.smartcloud.SmartCloudFrame;

import android.util.Log;

import br.com.brisaro.am.iot.cloud.model.api.CloudResultCode;
import br.com.brisaro.am.iot.cloud.model.api.GeneralCloudiaResponse;
import br.com.brisaro.am.iot.utils.JCAMApplication;

import java.net.ProtocolException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ApushCallback implements Callback<GeneralCloudiaResponse> {
    final CloudiaService service;
    /**
     * May be null; every reporting path checks it, or is posted only after checking it.
     */
    final CloudCallbacks.DeviceCallback listener;
    /**
     * Passed back unchanged to doApush on every retry, so each retry resends the same request.
     */
    final CloudiaService.RequestCallbackPair request;

    ApushCallback(CloudiaService service, CloudCallbacks.DeviceCallback listener, CloudiaService.RequestCallbackPair request) {
        this.service = service;
        this.listener = listener;
        this.request = request;
    }

    @Override
    public void onFailure(Call<GeneralCloudiaResponse> call, Throwable t) {
        Log.e(CloudiaService.tag, "(Apush) [CloudiaService] Request FAIL");
        // failureRetryCount belongs to the service and is shared with the other callbacks that
        // retry on ProtocolException. Counts 0 through 3 pass, so a single request gets at most
        // four retries: at count 3 it retries and the count becomes 4, and the next failure
        // reaches the else branch. If the count was already raised by another request, fewer
        // retries are left.
        if (t instanceof ProtocolException && service.failureRetryCount <= 3) {
            Log.e(CloudiaService.tag, "(Apush) [CloudiaService] Expected ProtocolException, for the: " + service.failureRetryCount + " time");
            service.failureRetryCount++;
            service.doApush(request);
        } else {
            if (listener != null) {
                // ApushFailureTask calls the listener without a null check, so it is posted only
                // when a listener exists.
                service.mainHandler.post(new ApushFailureTask(this, t));
            }
        }
    }

    @Override
    public void onResponse(Call<GeneralCloudiaResponse> call, Response<GeneralCloudiaResponse> response) {
        // Retrofit's isSuccessful means an HTTP status from 200 to 299; every other status goes to
        // the else branch at the end.
        if (response.isSuccessful()) {
            Log.i(CloudiaService.tag, "(Apush) [CloudiaService] Response Arrived Successfully");
            Log.i(CloudiaService.tag, "(Apush) Status Request MigrationError Count: " + service.apushCount);
            // Any 2xx response resets the shared transport retry budget, whatever result code the
            // body holds.
            service.failureRetryCount = 0;
            SmartCloudFrame remoteCloudFrame = null;
            SmartCloudCodec smartcloudCodec = new SmartCloudCodec();
            try {
                // A ParseException is only logged and leaves the frame null.
                remoteCloudFrame = (SmartCloudFrame) smartcloudCodec.decode(response.body().getMsg());
            } catch (ParseException e) {
                Log.e(CloudiaService.tag, "onResponse: ", e);
            }

            ZoneQuery message;
            try {
                // If the frame is null, null is passed to zoneQuery. Anything thrown from here to
                // the end of the switch is caught by the Throwable handler below.
                message = ZoneCommands.zoneQuery(remoteCloudFrame != null ? new AlarmMessage((byte) 103, remoteCloudFrame.getPayload()) : null);
                // 1 = OK, 2 = ERROR, 3 = PERMISSION_DENIED, 4 = DISCONNECTED_CENTRAL, 5 = UNKNOWN_USER
                switch (message.getResult()) {
                    case 1:
                        // apushCount is reset only here, so results 2, 3 and unexpected values all
                        // draw on one budget until a result of 1 arrives.
                        service.apushCount = 0;
                        Log.i(CloudiaService.tag, "(Apush) [CloudiaService] Response type: GENERIC OK");
                        Log.i(CloudiaService.tag, "(Apush) [CloudiaService] Status Request Renewed");
                        // In the switch the listener is called directly rather than posted to
                        // mainHandler, as the failure paths do.
                        if (listener != null) listener.onResult(CloudResultCode.GENERIC_OK, null);
                        return;
                    case 2:
                        Log.i(CloudiaService.tag, "(Apush) [CloudiaService] Response type: GENERIC ERROR");
                        Log.i(CloudiaService.tag, "(Apush) [CloudiaService] Status Request MigrationError Count: " + service.apushCount);
                        // Counts 0 through 4 pass, so up to five more Apush requests are sent. At
                        // count 4 a retry runs and the count becomes 5, and the next error reports
                        // ALARM_STATION_CONNECTION_ERROR.
                        if (service.apushCount <= 4) {
                            service.apushCount++;
                            Log.i(CloudiaService.tag, "(Apush) [CloudiaService] Doing another Apush");
                            service.doApush(request);
                        } else {
                            Log.e(CloudiaService.tag, "(Apush) [CloudiaService] Status Request MigrationError Count: TOO MANY ERRORS");
                            if (listener != null) listener.onError(JCAMApplication.getStringResourceFromApiResponseCode(ServiceResultCode.ALARM_STATION_CONNECTION_ERROR.getCode()), ServiceResultCode.ALARM_STATION_CONNECTION_ERROR.getCode());
                        }
                        return;
                    case 3:
                        Log.i(CloudiaService.tag, "(Apush) [CloudiaService] Response type: GENERIC PERMISSION_DENIED");
                        Log.i(CloudiaService.tag, "(Apush) [CloudiaService] Status Request MigrationError Count: " + service.apushCount);
                        // Uses the same five-retry budget and counter as result 2, but when the
                        // budget runs out it reports PERMISSION_DENIED_ERROR.
                        if (service.apushCount <= 4) {
                            service.apushCount++;
                            Log.i(CloudiaService.tag, "(Apush) [CloudiaService] Doing another Apush");
                            service.doApush(request);
                        } else {
                            Log.e(CloudiaService.tag, "(Apush) [CloudiaService] Status Request MigrationError Count: TOO MANY ERRORS");
                            if (listener != null) listener.onError(JCAMApplication.getStringResourceFromApiResponseCode(ServiceResultCode.PERMISSION_DENIED_ERROR.getCode()), ServiceResultCode.PERMISSION_DENIED_ERROR.getCode());
                        }
                        return;
                    case 4:
                        Log.i(CloudiaService.tag, "(Apush) [CloudiaService] Response type: GENERIC DISCONNECTED_CENTRAL");
                        // This result is not retried; it is reported once and the counter is left
                        // unchanged.
                        if (listener != null) listener.onError(JCAMApplication.getStringResourceFromApiResponseCode(ServiceResultCode.DISCONNECTED_ALARM_STATION_ERROR.getCode()), ServiceResultCode.DISCONNECTED_ALARM_STATION_ERROR.getCode());
                        return;
                    case 5:
                        Log.i(CloudiaService.tag, "(Apush) [CloudiaService] Response type: GENERIC UNKNOWN_USER");
                        if (listener != null) listener.onError(JCAMApplication.getStringResourceFromApiResponseCode(ServiceResultCode.UNKNOWN_USER.getCode()), ServiceResultCode.UNKNOWN_USER.getCode());
                        // The listener hears the error first, and then the cloud held in the
                        // static CloudiaService.connectedActiveCloud is deleted through the
                        // service.
                        service.deleteCurrentActiveCloud(CloudiaService.connectedActiveCloud);
                        return;
                    default:
                        Log.i(CloudiaService.tag, "(Apush) [CloudiaService] Response type: NOT EXPECTED");
                        Log.i(CloudiaService.tag, "(Apush) [CloudiaService] Status Request MigrationError Count: " + service.apushCount);
                        // Any result outside 1 to 5 is retried like result 2 and ends with the
                        // same ALARM_STATION_CONNECTION_ERROR.
                        if (service.apushCount <= 4) {
                            service.apushCount++;
                            Log.i(CloudiaService.tag, "(Apush) [CloudiaService] Doing another Apush");
                            service.doApush(request);
                        } else {
                            Log.e(CloudiaService.tag, "(Apush) [CloudiaService] Status Request MigrationError Count: TOO MANY ERRORS");
                            if (listener != null) listener.onError(JCAMApplication.getStringResourceFromApiResponseCode(ServiceResultCode.ALARM_STATION_CONNECTION_ERROR.getCode()), ServiceResultCode.ALARM_STATION_CONNECTION_ERROR.getCode());
                        }
                        return;
                }
            } catch (Throwable t) {
                Log.e(CloudiaService.tag, "(Apush) [CloudiaService] IPacket Command MigrationError");
                // This path reports through onResult with GENERIC_ERROR and a message. The switch
                // paths report through onError with a numeric code.
                if (listener != null) listener.onResult(CloudResultCode.GENERIC_ERROR, JCAMApplication.getStringResourceFromApiResponseCode(ServiceResultCode.ALARM_STATION_CONNECTION_ERROR.getCode()));
            }
        } else {
            Log.e(CloudiaService.tag, "(Apush) [CloudiaService] Response Arrived with error");
            Log.e(CloudiaService.tag, "(Apush) [CloudiaService] MigrationError Body: " + response.errorBody().toString());
            if (listener != null) {
                // ApushUnauthorizedTask calls the listener without checking it, so it is posted
                // only when a listener exists.
                service.mainHandler.post(new ApushUnauthorizedTask(this, response));
            }
        }
    }
}
