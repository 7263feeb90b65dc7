package br.com.brisaro.am.iot.cloud.model.api;

import br.com.brisaro.am.iot.cloud.CloudCallbacks;

import com.google.gson.annotations.SerializedName;

/**
 * Names the user to unlink from a cloud alarm station (the serial number goes in the path).
 */
public class RemoveCloudUserRequest implements CloudCallbacks
{
    @SerializedName("email")
    private final String email;

    public RemoveCloudUserRequest(String email) {
        this.email = email;
    }
}
