package br.com.brisaro.am.iot.cloud;

import common.result.codes.ApiResultCode;

import br.com.brisaro.am.iot.utils.JCAMApplication;

class FetchFailureTask implements Runnable {

    final FetchCallback callback;

    FetchFailureTask(final FetchCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // No throwable is kept, so every transport failure maps to SERVER_CONNECTION_ERROR.
        callback.listener.onError(JCAMApplication.getStringResourceFromApiResponseCode(ApiResultCode.SERVER_CONNECTION_ERROR.getCode()),
                ApiResultCode.SERVER_CONNECTION_ERROR.getCode());
    }
}
