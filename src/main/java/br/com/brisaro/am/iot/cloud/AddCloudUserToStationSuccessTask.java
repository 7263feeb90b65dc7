package br.com.brisaro.am.iot.cloud;

import retrofit2.Response;

/**
 * Hands the body to onResult as a CloudCallback; a null body arrives as null.
 */
class AddCloudUserToStationSuccessTask implements Runnable {
    final AddCloudUserToStationCallback outer;
    final Response response;

    AddCloudUserToStationSuccessTask(AddCloudUserToStationCallback outer, Response response) {
        this.outer = outer;
        this.response = response;
    }

    @Override
    public void run() {
        this.outer.callback.onResult((CloudCallbacks.CloudCallback) this.response.body());
    }
}
