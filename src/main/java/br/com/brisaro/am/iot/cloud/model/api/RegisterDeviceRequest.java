package br.com.brisaro.am.iot.cloud.model.api;

import br.com.brisaro.am.iot.cloud.CloudCallbacks;

/**
 * Has no fields of its own; it serializes as an empty JSON object.
 */
public class RegisterDeviceRequest implements CloudCallbacks {


    public RegisterDeviceRequest(String email, String password, String ap, byte[] stationImage, String pm, String version, String operational) {
    }
}
