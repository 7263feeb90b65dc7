package br.com.brisaro.am.iot.cloud;

import br.com.brisaro.am.iot.cloud.CloudCallbacks.CloudCallback;

import retrofit2.Response;

class LoadSuccessTask implements Runnable {

    final EditAccountCallback callback;
    final Response response;

    LoadSuccessTask(final EditAccountCallback callback, final Response response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        // The body must be a CloudCallback, or this cast throws ClassCastException.
        callback.callback.onResult((CloudCallback) response.body());
    }
}
