package br.com.brisaro.am.iot.cloud.model.api;

import br.com.brisaro.am.iot.cloud.CloudCallbacks;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Asks for the user's legacy and cloud alarm stations among the given serial numbers.
 */
public class RetrieveAlarmStationsRequest implements CloudCallbacks {
    @SerializedName("email")
    private String email;
    @SerializedName("legacy")
    private List<String> legacy;
    @SerializedName("cloud")
    private List<String> cloud;

    public RetrieveAlarmStationsRequest() {
    }

    public RetrieveAlarmStationsRequest(String email, List<String> legacy, List<String> cloud) {
        this.email = email;
        this.legacy = legacy;
        this.cloud = cloud;
    }
}
