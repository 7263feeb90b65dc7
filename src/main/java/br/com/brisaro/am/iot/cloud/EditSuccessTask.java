package br.com.brisaro.am.iot.cloud;

import retrofit2.Response;

/**
 * Delivers a 2xx edit response to the listener, casting the body to
 * CloudCallbacks.CloudCallback.
 */
class EditSuccessTask implements Runnable {
    final ResponseCallback responseCallback;
    final Response response;

    EditSuccessTask(ResponseCallback responseCallback, Response response) {
        this.responseCallback = responseCallback;
        this.response = response;
    }

    @Override
    public void run() {
        responseCallback.resultListener.onResult((CloudCallbacks.CloudCallback) response.body());
    }
}
