package br.com.brisaro.am.iot.cloud;

import retrofit2.Response;

/**
 * Hands the body to onResult as a CloudCallback; a null body arrives as null.
 */
class CreateUserSuccessTask2 implements Runnable {
    final AddCloudUserToStationCallback outer;
    final Response response;

    CreateUserSuccessTask2(AddCloudUserToStationCallback outer, Response response) {
        this.outer = outer;
        this.response = response;
    }

    @Override
    public void run() {
        this.outer.callback.onResult((CloudCallbacks.CloudCallback) this.response.body());
    }
}
