package br.com.brisaro.am.iot.cloud;

import retrofit2.Response;

/**
 * Delivers a 2xx editUser response to the listener, casting the body to
 * CloudCallbacks.CloudCallback.
 */
class UpdateUserSuccessTask implements Runnable {
    final UpdateUserCallback fetchCallback;
    final Response response;

    UpdateUserSuccessTask(UpdateUserCallback fetchCallback, Response response) {
        this.fetchCallback = fetchCallback;
        this.response = response;
    }

    @Override
    public void run() {
        fetchCallback.listener.onResult((CloudCallbacks.CloudCallback) response.body());
    }
}
