package br.com.brisaro.am.iot.cloud.model.api;

import br.com.brisaro.am.iot.cloud.CloudCallbacks;

/**
 * Has no fields of its own; it serializes as an empty JSON object.
 */
public class EmptyMessageF implements CloudCallbacks
{

    public EmptyMessageF(String accessPoint, String email, byte[] payload    ) {
    }

}
