package br.com.brisaro.am.iot.cloud.model.api;

import br.com.brisaro.am.iot.cloud.CloudCallbacks;

import java.util.List;

/**
 * Has no fields; it serializes as an empty JSON object.
 */
public class EmptyMessageK implements CloudCallbacks {

    public EmptyMessageK() {
    }

    public EmptyMessageK(String key, List<String> values, List<String> otherValues) {
    }

}
