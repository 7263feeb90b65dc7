package br.com.brisaro.am.iot.cloud;

import br.com.brisaro.am.iot.cloud.CloudCallbacks.CentralResponse;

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
        // The body must be a CentralResponse, or this cast throws ClassCastException.
        callback.listener.onResult((CentralResponse) response.body());
    }
}
