package br.com.brisaro.am.iot.cloud;

import br.com.brisaro.am.iot.cloud.CloudCallbacks.CloudCallback;

import retrofit2.Response;

class ProvisionSuccessTask implements Runnable {

    final ProvisionCallback callback;
    final Response response;

    ProvisionSuccessTask(final ProvisionCallback callback, final Response response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        // The BaseResponse body must also be a CloudCallback, or this cast throws
        // ClassCastException.
        callback.listener.onResult((CloudCallback) response.body());
    }
}
