/*
 * Groups the callback contracts that cloud requests report through. Each nested interface extends
 * the empty CloudCallback marker, so any of them can be passed where a CloudCallback is accepted.
 * Most pair an onResult that takes one response model with an onError that takes a message and a
 * numeric code. ServerAddressCallback instead splits into valid and invalid address outcomes, and
 * DeviceCallback adds an onError overload that takes only a message.
 */
package br.com.brisaro.am.iot.cloud;

import br.com.brisaro.am.iot.cloud.model.api.ApplicationInfo;
import br.com.brisaro.am.iot.cloud.model.api.CloudResultCode;
import br.com.brisaro.am.iot.cloud.model.api.EmptyStatusResponse;
import br.com.brisaro.am.iot.cloud.model.api.GetUserResponse;
import br.com.brisaro.am.iot.cloud.model.api.RetrieveAlarmStationsResponse;
import br.com.brisaro.am.iot.cloud.model.api.TokenResponse;

public interface CloudCallbacks {

    /* CALLBACKS */
    interface CloudCallback {

    }

    interface UserCallback extends CloudCallback {
        void onResult(GetUserResponse response);

        void onError(String message, int code);
    }

    interface ModelCallback extends CloudCallback {
        void onResult(TokenResponse response);

        void onError(String message, int code);
    }

    interface DetailCallback extends CloudCallback {
        void onResult(ApplicationInfo response);

        void onError(String message, int code);
    }

    interface ListCallback extends CloudCallback {
        void onResult(RetrieveAlarmStationsResponse response);

        void onError(String message, int code);
    }

    interface ItemCallback extends CloudCallback {
        void onResult(EmptyStatusResponse response);

        void onError(String message, int code);
    }

    /**
     * CloudClient.checkServer reports through this: onValidAddress gets the response body's string
     * form, and onInvalidAddress gets a localized error string.
     */
    interface ServerAddressCallback extends CloudCallback {
        void onValidAddress(String message);

        void onInvalidAddress(String error);
    }

    interface ResultListener extends CloudCallback {
        void onResult(CloudCallback result);
        void onError(String errorMessage, int errorCode);
    }

    interface DeviceCallback extends CloudCallback {
        /**
         * The result code and message arrive together; errors come through one of the two
         * overloads below, with or without a code.
         */
        void onResult(CloudResultCode response, String message);

        void onError(String errorMessage);

        void onError(String errorMessage, int errorCode);
    }

}
