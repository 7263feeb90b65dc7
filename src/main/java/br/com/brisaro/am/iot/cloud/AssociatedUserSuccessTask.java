package br.com.brisaro.am.iot.cloud;

import retrofit2.Response;

/**
 * The body is typed CreateActiveAlarmStationResponse but is delivered as CloudCallback. The cast
 * throws ClassCastException if the object is not one.
 */
class AssociatedUserSuccessTask implements Runnable {
    final AssociatedUserCallback outer;
    final Response response;

    AssociatedUserSuccessTask(AssociatedUserCallback outer, Response response) {
        this.outer = outer;
        this.response = response;
    }

    @Override
    public void run() {
        this.outer.callback.onResult((CloudCallbacks.CloudCallback) this.response.body());
    }
}
