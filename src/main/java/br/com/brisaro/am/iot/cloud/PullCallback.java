/*
 * Drives one round of the periodic pull loop: it reads the reply to an apull request, updates
 * shared static state on CloudiaService and schedules the next round. A 2xx reply is checked for a
 * server version header, and its frame is decoded and dispatched by command byte. Status frames
 * replace actualSmartCloud18Status and trigger processPullStatus. The receipt fields are then
 * copied onto the static pullRequest before pullRunnable is posted again on pullHandler. Errors go
 * to the static pullCallback, not to a listener held here. The loop continues only while
 * isPooling() holds and the throttle grants a slot.
 */
package br.com.brisaro.am.iot.cloud;

import android.util.Log;

import app.alarm.codes.ServiceResultCode;
import app.alarm.zones.ZoneCommands;
import app.alarm.zones.query.area.AreaQuery;
import app.alarm.protocol.zones.status.packet.StatusPacketHolder;
import app.protocol.exception.ParseException;
import app.protocol.smartcloud.AlarmMessage;
import app.protocol.smartcloud.SmartCloudCodec;
import app.protocol.smartcloud.SmartCloudFrame;
import app.protocol.util.ByteUtils;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.cloud.model.api.ApullRequest;
import br.com.brisaro.am.iot.cloud.model.api.GeneralCloudiaResponse;
import br.com.brisaro.am.iot.utils.JCAMApplication;

import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class PullCallback implements Callback<GeneralCloudiaResponse> {

  final CloudiaService                    service;
  /**
   * The ProtocolException retry does not use this field; it resends CloudiaService.pullRequest
   * instead. The 401 token retry path is the one that resends this request.
   */
  final CloudiaService.RequestCallbackPair       request;

  PullCallback(CloudiaService service, CloudiaService.RequestCallbackPair request) {
    this.service  = service;
    this.request  = request;
  }

  @Override
  public void onFailure(Call<GeneralCloudiaResponse> call, Throwable throwable) {
    Log.e(CloudiaService.tag, "(Apull) [CloudiaService] Request FAIL");
      if (throwable instanceof ProtocolException) {
          // The counter is shared with the other callbacks and tested before incrementing, so
          // values 0 to 3 each give one more attempt.
          if (service.failureRetryCount <= 3) {
              Log.e(CloudiaService.tag,
                      "(Apull) [CloudiaService] Expected ProtocolException, for the: " + service.failureRetryCount + " time");
              service.failureRetryCount++;
              // The retry sends the static pull request, which already carries the receipts copied
              // from the last successful reply.
              service.apull(CloudiaService.pullRequest, CloudiaService.pullCallback);
              return;
          }
      }
      if (CloudiaService.pullCallback != null) {
          service.mainHandler.post(new Runnable() {
              @Override
              public void run() {
                  // An unknown host is reported the same way as a timeout, as a server connection
                  // error.
                  if (throwable instanceof SocketTimeoutException || throwable instanceof UnknownHostException) {
                      Log.e(CloudiaService.tag, "(Apull) [CloudiaService] Expected SocketTimeoutException");
                      CloudiaService.pullCallback.onError(JCAMApplication
                              .getStringResourceFromApiResponseCode(ServiceResultCode.SERVER_CONNECTION_ERROR.getCode()), ServiceResultCode.SERVER_CONNECTION_ERROR.getCode());
                  } else {
                      Log.e(CloudiaService.tag, "(Apull) [CloudiaService] Not Expected Exception of " + throwable.getClass().getName());
                      // Other failures stay silent while actualBind is "user_fragment"; otherwise
                      // they also report a server connection error.
                      if (!CloudiaService.actualBind.equals("user_fragment")) {
                          CloudiaService.pullCallback.onError(JCAMApplication
                                  .getStringResourceFromApiResponseCode(ServiceResultCode.SERVER_CONNECTION_ERROR.getCode()), ServiceResultCode.SERVER_CONNECTION_ERROR.getCode());
                      }
                  }
              }
          });
      }
  }

  @Override
  public void onResponse(Call<GeneralCloudiaResponse> call, Response<GeneralCloudiaResponse> response) {
      if (response != null) {
          // The version header is read before the status code is checked, so even an error reply
          // can raise a version notice.
          String stringResponse = response.headers().get("ActiveWS-Version");
          if (stringResponse != null) {
              int fieldChange = CloudiaService.compareVersions(stringResponse, service.getString(R.string.appversion));
              Log.d(CloudiaService.tag, "doApull:::checkApplicationVersionChanges:" + fieldChange);
              // Only a compareVersions result of 1 is acted on. pullCallback then gets the header
              // value itself through the one-argument onError, and processing of the reply carries
              // on afterwards.
              if (fieldChange == 1)
                  if (CloudiaService.pullCallback != null) {
                      Log.d(CloudiaService.tag, "doApull:::MAJORCHANGES:"
                              + stringResponse + " code:"
                              + fieldChange);
                      CloudiaService.pullCallback.onError(stringResponse);
                  }
          } else
              Log.d(CloudiaService.tag, "Missing Header:::ActiveWS-Version");
      } else {
          // A null response reports a server connection error straight to pullCallback, without
          // going through mainHandler.
          CloudiaService.pullCallback.onError(JCAMApplication
                  .getStringResourceFromApiResponseCode(ServiceResultCode.SERVER_CONNECTION_ERROR.getCode()), ServiceResultCode.SERVER_CONNECTION_ERROR.getCode());
      }
      if (response.isSuccessful()) {
          Log.i(CloudiaService.tag, "(Apull) [CloudiaService] Response Arrived Successfully, pooling: " + CloudiaService.isPooling() + " " + CloudiaService.actualBind);
          // A 2xx reply resets the shared counter, restoring the full retry budget for every
          // request type.
          service.failureRetryCount = 0;
          // An empty msg, or polling having stopped, skips decoding. The receipt copy and
          // rescheduling below do not depend on this check.
          if (!"".equals(response.body().getMsg()) && CloudiaService.isPooling()) {
              SmartCloudFrame parsedMessage = null;
              SmartCloudCodec codec = new SmartCloudCodec();
              try {
                  // A decode failure is only logged. parsedMessage stays null, nothing is
                  // dispatched, and the loop still reschedules below.
                  parsedMessage = (SmartCloudFrame) codec.decode(response.body().getMsg());
              } catch (ParseException e) {
                  Log.e(CloudiaService.tag, "onResponse: ", e);
              }
              if (parsedMessage != null) {
              Log.e(CloudiaService.tag, "(Apull) [CloudiaService] Response UTILS: "
                      + ByteUtils.bytesToHex(parsedMessage.toHexString().getBytes()));
              try {
                  // The status commands M, h, N, O, P, Q, R, e and X follow one pattern. Each
                  // wraps the payload in an AlarmMessage, replaces the static
                  // actualSmartCloud18Status with a new StatusPacketHolder, and then calls
                  // processPullStatus.
                  switch (parsedMessage.getCommand()) {
                      case ((byte) 'M'):
                          // Only 'M' uses the two-argument AlarmMessage constructor; the other
                          // status commands pass false and true as extra arguments.
                          AlarmMessage i18Response2 = new AlarmMessage((byte) 'M', parsedMessage.getPayload());
                          Log.i(CloudiaService.tag, "(Apull) [CloudiaService] Response type: STATUS");
                          CloudiaService.actualSmartCloud18Status = new StatusPacketHolder(i18Response2);
                          service.processPullStatus();
                          break;
                      case ((byte) 'h'):
                          // (byte) 104 is the same value as the 'h' case label.
                          AlarmMessage i18Response = new AlarmMessage((byte) 104, parsedMessage.getPayload(), false, true);
                          Log.i(CloudiaService.tag, "(Apull) [CloudiaService] Response type: STATUS");
                          CloudiaService.actualSmartCloud18Status = new StatusPacketHolder(i18Response);
                          service.processPullStatus();
                          break;
                      case ((byte) 'N'):
                          AlarmMessage i18Response3 = new AlarmMessage((byte) 'N', parsedMessage.getPayload(), false, true);
                          Log.i(CloudiaService.tag, "(Apull) [CloudiaService] Response type: ARM STATUS");
                          CloudiaService.actualSmartCloud18Status = new StatusPacketHolder(i18Response3);
                          service.processPullStatus();
                          break;
                      case ((byte) 'O'):
                          AlarmMessage i18Response4 = new AlarmMessage((byte) 'O', parsedMessage.getPayload(), false, true);
                          Log.i(CloudiaService.tag, "(Apull) [CloudiaService] Response type: DISARM STATUS");
                          CloudiaService.actualSmartCloud18Status = new StatusPacketHolder(i18Response4);
                          service.processPullStatus();
                          break;
                      case ((byte) 'P'):
                          AlarmMessage i18Response5 = new AlarmMessage((byte) 'P', parsedMessage.getPayload(), false, true);
                          Log.i(CloudiaService.tag, "(Apull) [CloudiaService] Response type: ACTIVATE_PGM STATUS");
                          CloudiaService.actualSmartCloud18Status = new StatusPacketHolder(i18Response5);
                          service.processPullStatus();
                          break;
                      case ((byte) 'Q'):
                          AlarmMessage i18Response6 = new AlarmMessage((byte) 'Q', parsedMessage.getPayload(), false, true);
                          Log.i(CloudiaService.tag, "(Apull) [CloudiaService] Response type: DEACTIVATE_PGM STATUS");
                          CloudiaService.actualSmartCloud18Status = new StatusPacketHolder(i18Response6);
                          service.processPullStatus();
                          break;
                      case ((byte) 'R'):
                          AlarmMessage i18Response7 = new AlarmMessage((byte) 'R', parsedMessage.getPayload(), false, true);
                          Log.i(CloudiaService.tag, "(Apull) [CloudiaService] Response type: INHIBIT_ZONE STATUS");
                          CloudiaService.actualSmartCloud18Status = new StatusPacketHolder(i18Response7);
                          service.processPullStatus();
                          break;
                      case ((byte) 'e'):
                          AlarmMessage i18Response8 = new AlarmMessage((byte) 'e', parsedMessage.getPayload(), false, true);
                          Log.i(CloudiaService.tag, "(Apull) [CloudiaService] Response type: PANIC STATUS");
                          CloudiaService.actualSmartCloud18Status = new StatusPacketHolder(i18Response8);
                          service.processPullStatus();
                          break;
                      case ((byte) 'X'):
                          AlarmMessage i18Response81 = new AlarmMessage((byte) 'X', parsedMessage.getPayload(), false, true);
                          Log.i(CloudiaService.tag, "(Apull) [CloudiaService] Response type: PANIC STATUS");
                          CloudiaService.actualSmartCloud18Status = new StatusPacketHolder(i18Response81);
                          service.processPullStatus();
                          break;
                      case ((byte) 'g'):
                          // 103 equals 'g'. The payload is read as a zone query whose result byte
                          // selects the error reported, the same reading LoginCallback uses for
                          // its login reply.
                          AlarmMessage i18Response9 = new AlarmMessage((byte) 103, parsedMessage.getPayload(), false);
                          byte zoneQueryResult = ZoneCommands.zoneQuery(i18Response9).getResult();
                          // Results 2 to 5 each report an error; 0, 1 and any other value fall
                          // through with nothing reported. These calls run directly rather than
                          // through mainHandler, and only case 5 checks pullCallback for null
                          // first.
                          switch (zoneQueryResult) {
                              case 2:
                                  Log.e(CloudiaService.tag, "(Apull) [CloudiaService] Response type: GENERIC ERROR");
                                  CloudiaService.pullCallback.onError(JCAMApplication
                                          .getStringResourceFromApiResponseCode(ServiceResultCode.FAILURE.getCode()), ServiceResultCode.FAILURE.getCode());
                                  break;
                              case 3:
                                  Log.e(CloudiaService.tag, "(Apull) [CloudiaService] Response type: GENERIC PERMISSION_DENIED_ERROR");
                                  CloudiaService.pullCallback.onError(JCAMApplication
                                          .getStringResourceFromApiResponseCode(ServiceResultCode.PERMISSION_DENIED_ERROR.getCode()), ServiceResultCode.PERMISSION_DENIED_ERROR.getCode());
                                  break;
                              case 4:
                                  Log.i(CloudiaService.tag, "(Apull) [CloudiaService] Response type: GENERIC DISCONNECTED_ALARM_STATION_ERROR");
                                  CloudiaService.pullCallback.onError(JCAMApplication
                                          .getStringResourceFromApiResponseCode(ServiceResultCode.DISCONNECTED_ALARM_STATION_ERROR.getCode()), ServiceResultCode.DISCONNECTED_ALARM_STATION_ERROR.getCode());
                                  break;
                              case 5:
                                  Log.i(CloudiaService.tag, "(Apull) [CloudiaService] Response type: GENERIC UNKNOWN_USER");
                                  if (CloudiaService.pullCallback != null)
                                  CloudiaService.pullCallback.onError(JCAMApplication
                                          .getStringResourceFromApiResponseCode(ServiceResultCode.UNKNOWN_USER.getCode()), ServiceResultCode.UNKNOWN_USER.getCode());
                                  // For an unknown user, the current connectedActiveCloud is deleted
                                  // after the listener has been told.
                                  service.deleteCurrentActiveCloud(CloudiaService.connectedActiveCloud);
                                  break;
                          }
                          break;
                      // 68 and 0x44 are both 'D'. The area query is passed to the programming
                      // controller when one is set, and dropped otherwise.
                      case ((byte) 68):
                          AlarmMessage areaMessage = new AlarmMessage((byte) 0x44, parsedMessage.getPayload(), false);
                          AreaQuery areaQuery = ZoneCommands.areaQuery(areaMessage);
                          if (CloudiaService.programmingInterfaceController != null)
                              CloudiaService.programmingInterfaceController.handleMessage(areaQuery);
                          break;
                      default:
                          // Unknown commands are only logged, and polling continues.
                          Log.w(CloudiaService.tag, "(Apull) [CloudiaService] COMMAND + [" + parsedMessage.getCommand() + "] NOT FOUND.");
                          break;
                  }
              } catch (ParseException e) {
                  // A ParseException while reading the payload is reported as a station connection
                  // error on the main thread; any other exception below is only logged. In both
                  // cases the reply's receipts are still copied and the next pull is scheduled.
                  Log.e(CloudiaService.tag, "(Apull) [CloudiaService] IPacket Command MigrationError");
                  if (CloudiaService.pullCallback != null) {
                      service.mainHandler.post(new Runnable() {
                          @Override
                          public void run() {
                              CloudiaService.pullCallback.onError(JCAMApplication
                                      .getStringResourceFromApiResponseCode(ServiceResultCode.ALARM_STATION_CONNECTION_ERROR.getCode()), ServiceResultCode.ALARM_STATION_CONNECTION_ERROR.getCode());
                          }
                      });
                  }
              } catch (Exception e) {
                  Log.e(CloudiaService.tag, "(Apull) [CloudiaService] IPacket Command MigrationError");
                  Log.e(CloudiaService.tag, "(Apull) [CloudiaService] Alarm Station sent invalid data");
              }
              }
          }
          if (CloudiaService.isPooling()) {
              Log.i(CloudiaService.tag, "(Apull) [CloudiaService] Actual Apull Request RCPT: " + response.body().getRcpt());
              // When the throttle refuses, the error is posted and the method returns before
              // pullRunnable is posted again. The loop stops here without clearing the
              // pulling-started flag.
              if (!service.tryAcquireThrottle()) {
                  Log.d(CloudiaService.tag, "!checksIfApullIsValid, actualBind: " + CloudiaService.actualBind);
                  service.mainHandler.post(new Runnable() {
                      @Override
                      public void run() {
                          if (CloudiaService.pullCallback != null)
                          CloudiaService.pullCallback.onError(JCAMApplication
                                  .getStringResourceFromApiResponseCode(ServiceResultCode.APULL_INVALID_ERROR.getCode()), ServiceResultCode.APULL_INVALID_ERROR.getCode());
                      }
                  });
                  return;
              }
              // The cast throws if the static pullRequest is not an ApullRequest. A null rcpt is
              // stored as "", so the next request always has a value.
              if (response.body().getRcpt() != null) {
                  ((ApullRequest) CloudiaService.pullRequest).setRcpt(response.body().getRcpt());
              } else
                  ((ApullRequest) CloudiaService.pullRequest).setRcpt("");
              Log.i(CloudiaService.tag, "(Apull) [CloudiaService] ---New Apull Request RCPT: " + response.body().getRcpt());
              Log.i(CloudiaService.tag, "(Apull) [CloudiaService] Actual Apull Request RCPTS: " + response.body().getRcpts());
              // A null rcpts becomes a new empty list, so the next pull always sends a non-null
              // list.
              if (response.body().getRcpts() != null) {
                  ((ApullRequest) CloudiaService.pullRequest).setRcpts(response.body().getRcpts());
              } else {
                  ((ApullRequest) CloudiaService.pullRequest).setRcpts(new ArrayList<>());
              }
              Log.i(CloudiaService.tag, "(Apull) [CloudiaService] ---New Apull Request RCPTS: " + response.body().getRcpts());
              // Any pending pullRunnable is removed first, so this path leaves exactly one queued
              // round even if an earlier one was already scheduled.
              service.pullHandler.removeCallbacks(service.pullRunnable);
              // The delay is in milliseconds, and the 1000L makes the product a long. With
              // pullIntervalSeconds = 5, the next round runs 5000 ms later.
              service.pullHandler.postDelayed(service.pullRunnable, CloudiaService.pullIntervalSeconds * 1000L);
          } else {
              Log.i(CloudiaService.tag, "(Apull) [CloudiaService] (CONNECT) !isPulling isPullingStarted false");
              // Once polling has stopped, the started flag is cleared and no further round is
              // posted.
              CloudiaService.setPullingStarted(false);
          }
      } else {
          Log.e(CloudiaService.tag, "(Apull) [CloudiaService] Response Arrived with error");
          Log.e(CloudiaService.tag, "(Apull) [CloudiaService] MigrationError Body: " + response.errorBody().toString());
          if (CloudiaService.pullCallback != null) {
              // Non-2xx replies are handled on the main thread by PullErrorResponseTask; without a
              // pullCallback they are only logged.
              service.mainHandler.post(new PullErrorResponseTask(this, response));
          }
      }
  }
}
