package br.com.brisaro.am.iot.cloud;

import retrofit2.Response;

/**
 * Delivers a 2xx editUser response to the listener, casting the body to
 * CloudCallbacks.CloudCallback.
 */
class FetchSuccessTask2 implements Runnable {
    final UpdateUserCallback fetchCallback;
    final Response response;

    FetchSuccessTask2(UpdateUserCallback fetchCallback, Response response) {
        this.fetchCallback = fetchCallback;
        this.response = response;
    }

    @Override
    public void run() {
        fetchCallback.listener.onResult((CloudCallbacks.CloudCallback) response.body());
    }
}
