/*
 * Processes the reply to the login (Aconn) request. A 2xx body carries an encoded frame whose
 * payload is read as a zone query, and its result byte decides what the listener hears.
 * ProtocolExceptions are retried through doAconn, other failures go to LoginFailureTask, and
 * non-2xx replies go to LoginErrorResponseTask, both posted on service.mainHandler. The email and
 * serial are kept only for the result-5 lookup, and request is kept so both retry paths can resend
 * the same call.
 */
package br.com.brisaro.am.iot.cloud;

import android.util.Log;

import app.protocol.exception.ParseException;
import app.protocol.smartcloud.AlarmMessage;
import app.protocol.smartcloud.SmartCloudCodec;
import app.protocol.smartcloud.SmartCloudFrame;
import app.alarm.zones.ZoneCommands;
import app.alarm.codes.CloudResultCode;
import app.alarm.codes.ServiceResultCode;

import br.com.brisaro.am.iot.dao.DatabaseHelper;
import br.com.brisaro.am.iot.cloud.model.ActiveCloud;
import br.com.brisaro.am.iot.cloud.model.api.GeneralCloudiaResponse;
import br.com.brisaro.am.iot.utils.JCAMApplication;

import java.net.ProtocolException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class LoginCallback implements Callback<GeneralCloudiaResponse> {
  final        CloudiaService                  service;
  final        CloudCallbacks.DeviceCallback listener;
  final        String                          email;
  final        String                          serial;
  final CloudiaService.RequestCallbackPair             request;

  LoginCallback(CloudiaService service, CloudCallbacks.DeviceCallback listener, String email, String serial, CloudiaService.RequestCallbackPair request) {
    this.service  = service;
    this.listener = listener;
    this.email    = email;
    this.serial   = serial;
    this.request  = request;
  }

  @Override
  public void onFailure(Call<GeneralCloudiaResponse> call, Throwable e1) {
    Log.e(CloudiaService.tag, "(Aconn) [CloudiaService] Request FAIL");
    if (e1 instanceof ProtocolException) {
      // This is the same counter the other callbacks use. Values 0 to 3 pass, so there are at most
      // four resends after a reset to 0.
      if (service.failureRetryCount <= 3) {
        Log.e(CloudiaService.tag, "(Aconn) [CloudiaService] Expected ProtocolException, for the: " + service.failureRetryCount + " time");
        service.failureRetryCount++;
        service.doAconn(request);
        return;
      }
    }
    if (listener != null) {
      service.mainHandler.post(new LoginFailureTask(this, e1));
    }
  }

  @Override
  public void onResponse(Call<GeneralCloudiaResponse> call, Response<GeneralCloudiaResponse> response) {
    if (response.isSuccessful()) {
      Log.i(CloudiaService.tag, "(Aconn) [CloudiaService] Response Arrived Successfully");
      // The counter is reset on any 2xx reply, before the body is even decoded.
      service.failureRetryCount = 0;
      if (listener != null) {
        // Unlike the failure and error paths, results here reach the listener directly on the
        // thread running onResponse, not through mainHandler.
        SmartCloudCodec codec = new SmartCloudCodec();
        SmartCloudFrame parsedMessage;
        try {
          parsedMessage = (SmartCloudFrame) codec.decode(response.body().getMsg());
          try {
            // 103 is the same byte as 'g', the zone-query command that PullCallback also reads
            // this way.
            AlarmMessage    i18Response     = new AlarmMessage((byte) 103, parsedMessage.getPayload());
            byte            zoneQueryResult = ZoneCommands.zoneQuery(i18Response).getResult();
            switch (zoneQueryResult) {
              case 1:
                // The connected cloud's code is first set up for programming. The cloud is then
                // reloaded from storage and replaces the connected one, so the partition code
                // saved next comes from the reloaded object.
                service.setUpProgramming(service.getConnectedActiveCloud().getCode());
                service.setConnectedActiveCloud(service.loadActiveCloud(service.getConnectedActiveCloud().getCode()));
                service.savePartitionCode(service.getConnectedActiveCloud().getCode());
                // The fully qualified name is needed because the imported CloudResultCode is a
                // different type from the model.api one used for results.
                listener.onResult(br.com.brisaro.am.iot.cloud.model.api.CloudResultCode.GENERIC_OK, null);
                break;

              case 3:
                listener.onResult(br.com.brisaro.am.iot.cloud.model.api.CloudResultCode.GENERIC_ERROR, JCAMApplication.getStringResourceFromApiResponseCode(ServiceResultCode.DISABLED_USER.getCode()));
                break;

              // Result 5 looks up the stored active cloud for this email and serial and deletes it
              // before USER_NOT_FOUND is reported.
              case 5:
                ActiveCloud activeCloud;
                activeCloud = DatabaseHelper.getInstance().getActiveCloudDao().getActiveCloudByEmailAndSerialNumber(email, serial);
                service.deleteCurrentActiveCloud(activeCloud);
                listener.onResult(br.com.brisaro.am.iot.cloud.model.api.CloudResultCode.GENERIC_ERROR, CloudResultCode.USER_NOT_FOUND.getMessage());
                break;

              // Result 2 and any result not listed (0, 4, 6 and up) give the same station
              // connection error.
              case 2:
                listener.onResult(br.com.brisaro.am.iot.cloud.model.api.CloudResultCode.GENERIC_ERROR, JCAMApplication.getStringResourceFromApiResponseCode(ServiceResultCode.ALARM_STATION_CONNECTION_ERROR.getCode()));
                break;
              default:
                listener.onResult(br.com.brisaro.am.iot.cloud.model.api.CloudResultCode.GENERIC_ERROR, JCAMApplication.getStringResourceFromApiResponseCode(ServiceResultCode.ALARM_STATION_CONNECTION_ERROR.getCode()));
            }

          } catch (ParseException e) {
            // A ParseException while building the message or running the zone query is reported as
            // a station connection error, without logging.
            listener.onResult(br.com.brisaro.am.iot.cloud.model.api.CloudResultCode.GENERIC_ERROR, JCAMApplication.getStringResourceFromApiResponseCode(ServiceResultCode.ALARM_STATION_CONNECTION_ERROR.getCode()));

          }
        } catch (ParseException e) {
          // If the frame itself fails to decode, it is logged and reported as a station
          // connection error.
          Log.e(CloudiaService.tag, "onResponse: ", e);
          listener.onResult(br.com.brisaro.am.iot.cloud.model.api.CloudResultCode.GENERIC_ERROR, JCAMApplication.getStringResourceFromApiResponseCode(ServiceResultCode.ALARM_STATION_CONNECTION_ERROR.getCode()));

        } catch (Exception e1) {
          // Any other exception in the block, such as one thrown from the result-1 or result-5
          // steps, ends in the same station connection error, so the listener still gets an
          // answer.
          listener.onResult(br.com.brisaro.am.iot.cloud.model.api.CloudResultCode.GENERIC_ERROR, JCAMApplication.getStringResourceFromApiResponseCode(ServiceResultCode.ALARM_STATION_CONNECTION_ERROR.getCode()));

        }
      }
    } else {
      Log.e(CloudiaService.tag, "(Aconn) [CloudiaService] Response Arrived with error");
      Log.e(CloudiaService.tag, "(Aconn) [CloudiaService] MigrationError Body: " + response.errorBody().toString());
      if (listener != null) {
        // Only non-2xx replies reach this task; a 401 among them leads to a token refresh and a
        // retry.
        service.mainHandler.post(new LoginErrorResponseTask(this, response));
      }
    }
  }
}
