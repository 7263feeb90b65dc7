/*
 * Asks the cloud service whether an alarm station serial number has room for the user, and routes
 * the reply to the screen. checkAlarmStation builds a request and hands it to the inherited
 * cloudService. In the callback it picks one view method per status, tagging the outcome with the
 * role "admin" or "associated". The host passed to the constructor is reached through view.get()
 * and cast to SelectAlarmStationModelView for the screen-specific calls. toAlarmStationModel
 * separately maps a model label from the screen to a DeviceModel.
 */
package br.com.brisaro.am.iot.cloud.mvp.selectmodel;

import android.util.Log;

import br.com.brisaro.am.iot.cloud.CloudCallbacks;
import br.com.brisaro.am.iot.cloud.model.api.CheckAlarmStationRequest;
import br.com.brisaro.am.iot.cloud.model.api.GetImageResponse;
import br.com.brisaro.am.iot.cloud.mvp.base.CloudServicePresenter;
import br.com.brisaro.am.iot.domain.DeviceModel;
import br.com.brisaro.am.iot.utils.JCAMApplication;

public class SelectAlarmStationModelPresenterImpl extends CloudServicePresenter
    implements SelectAlarmStationModelPresenter {

  private static final String TAG = "a";

  public SelectAlarmStationModelPresenterImpl(SelectAlarmStationModelView host) {
    super(host);
  }

  /**
   * model is not sent in the request; it is only handed back to the view with the result. user
   * goes into the request but not into the log.
   */
  public void checkAlarmStation(String email, String user, String serialNumber, DeviceModel model) {
    Log.d(TAG, "checkAlarmStation() called with: email = [" + email + "], serialNumber = [" + serialNumber + "]");

    CheckAlarmStationRequest checkAlarmStationRequest = new CheckAlarmStationRequest(email, user, serialNumber);
    cloudService.checkCentral(checkAlarmStationRequest, new CloudCallbacks.ResultListener() {
      @Override
      public void onResult(CloudCallbacks.CloudCallback response) {
        // Assumes checkCentral always reports through a GetImageResponse; any other callback type
        // would throw ClassCastException here.
        GetImageResponse getImageResponse = (GetImageResponse) response;
        switch (getImageResponse.getStatus()) {

          // Success statuses pass email, serial number, role, the station name and image bytes
          // positionally. Admin statuses use "admin" and associated ones use "associated".
          case CLOUD_ALARM_STATION_CHECK_ADMIN_USER_SPOT_FREE:
            Log.v("-JFL-", getImageResponse.getStatus().getMessage());
            ((SelectAlarmStationModelView) view.get()).showAdminSpotFree(email, serialNumber, "admin",
                getImageResponse.getName(), getImageResponse.getImageBytes(),  model);
            view.get().hideLoading();
            break;

          case CLOUD_ALARM_STATION_CHECK_ADMIN_USER_SENT_REQUEST:
            Log.v("-JFL-", getImageResponse.getStatus().getMessage());
            view.get().hideLoading();
            ((SelectAlarmStationModelView) view.get()).showRequestSent(email, serialNumber, "admin",
                getImageResponse.getName(), getImageResponse.getImageBytes(), model);
            break;

          case CLOUD_ALARM_STATION_CHECK_ASSOCIATED_USER_SENT_RESQUEST:
            Log.v("-JFL-", getImageResponse.getStatus().getMessage());
            view.get().hideLoading();
            ((SelectAlarmStationModelView) view.get()).showRequestSent(email, serialNumber, "associated",
                getImageResponse.getName(), getImageResponse.getImageBytes(), model);
            break;

          case CLOUD_ALARM_STATION_CHECK_ASSOCIATED_USER_SPOT_FREE:
            Log.v("-JFL-", getImageResponse.getStatus().getMessage());
            view.get().hideLoading();
            ((SelectAlarmStationModelView) view.get()).showAssociatedSpotFree(email, serialNumber, "associated",
                getImageResponse.getName(), getImageResponse.getImageBytes(), model);
            break;

          // Every other status ends up here, with a message looked up from the numeric status code
          // rather than the status text.
          default:
            Log.e("-JFL-", getImageResponse.getStatus().getMessage());
            view.get().hideLoading();
            view.get().showMigrationError(JCAMApplication.getStringResourceFromApiV3ResponseCode(getImageResponse.getStatusCode()));
            break;
        }
      }

      @Override
      public void onError(String message, int code) {
        Log.e("-JFL-", "onFailurePresenter " + message + " code: " + code);
        view.get().hideLoading();

        // Code 401 (HTTP Unauthorized) sends the user to login; any other failure shows the raw
        // message.
        if (code == 401) {
          view.get().showLoginRequired();
        } else {
          view.get().showMigrationError(message);
        }
      }
    });
  }

  /**
   * Labels must match exactly and case-sensitively. Unknown labels keep the ACTIVE_20_ULTRA
   * default, so "Active 64" yields the same model as "Active 20". Two labels map to
   * SMART_CLOUD_18, and a null label throws NullPointerException at the switch.
   */
  public DeviceModel toAlarmStationModel(String alarmStationModel) {
    DeviceModel deviceModel = DeviceModel.ACTIVE_20_ULTRA;
    switch (alarmStationModel) {
      case "JFL SmartCloud 18 OLD":
      case "Acessus": {
        deviceModel = DeviceModel.SMART_CLOUD_18;
        break;
      }
      case "ECR 18 Plus":
        deviceModel = DeviceModel.ECR_18_CLOUD;
        break;
      case "Active 20":
        deviceModel = DeviceModel.ACTIVE_20_ULTRA;
        break;
      case "Active 32 Duo":
        deviceModel = DeviceModel.ACTIVE_32_DUO;
        break;
      case "Active 100 Bus":
        deviceModel = DeviceModel.ACTIVE_100_BUS;
        break;
      case "Active SIP":
        deviceModel = DeviceModel.ACTIVE_SIP;
        break;
    }
    return deviceModel;
  }

  @Override
  protected String getCloudTag() {
    return "select_alarm_station_model_activity";
  }

}
