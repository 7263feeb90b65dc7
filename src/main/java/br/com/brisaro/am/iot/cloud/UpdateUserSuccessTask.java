package br.com.brisaro.am.iot.cloud;

import retrofit2.Response;

/**
 * Delivers a 2xx editUser response to the listener, casting the body to
 * CloudCallbacks.CloudCallback.
 */
class UpdateUserSuccessTask implements Runnable {
    final UpdateUserCallback updateUserCallback;
    final Response response;

    UpdateUserSuccessTask(UpdateUserCallback updateUserCallback, Response response) {
        this.updateUserCallback = updateUserCallback;
        this.response = response;
    }

    @Override
    public void run() {
        updateUserCallback.listener.onResult((CloudCallbacks.CloudCallback) response.body());
    }
}
