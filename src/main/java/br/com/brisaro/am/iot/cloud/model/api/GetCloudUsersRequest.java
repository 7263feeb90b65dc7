package br.com.brisaro.am.iot.cloud.model.api;

import br.com.brisaro.am.iot.cloud.CloudCallbacks;

import com.google.gson.annotations.SerializedName;

/**
 * Asks for the users of a cloud alarm station.
 */
public class GetCloudUsersRequest implements CloudCallbacks
{
    @SerializedName("serial_number")
    private final String serialNumber;

    public GetCloudUsersRequest(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
