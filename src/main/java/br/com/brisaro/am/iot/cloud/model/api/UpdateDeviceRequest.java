package br.com.brisaro.am.iot.cloud.model.api;

import br.com.brisaro.am.iot.cloud.CloudCallbacks;

/**
 * Has no fields of its own; it serializes as an empty JSON object.
 */
public class UpdateDeviceRequest implements CloudCallbacks {


    public UpdateDeviceRequest(String deviceId, String userId, String email, String password, String deviceName, String accessPoint) {
    }
}
