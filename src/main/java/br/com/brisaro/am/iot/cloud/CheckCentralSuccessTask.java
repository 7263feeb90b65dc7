package br.com.brisaro.am.iot.cloud;

import br.com.brisaro.am.iot.cloud.CloudCallbacks.CloudCallback;

import retrofit2.Response;

class CheckCentralSuccessTask implements Runnable {

    final CheckCentralCallback callback;
    final Response response;

    CheckCentralSuccessTask(final CheckCentralCallback callback, final Response response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        // The body must be a CloudCallback, or this cast throws ClassCastException when
        // mainHandler runs the task.
        callback.listener.onResult((CloudCallback) response.body());
    }
}
