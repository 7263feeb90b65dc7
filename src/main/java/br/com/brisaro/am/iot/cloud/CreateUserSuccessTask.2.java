package br.com.brisaro.am.iot.cloud;

import retrofit2.Response;

/**
 * Hands the body to onResult as a CentralResponse; a null body arrives as null.
 */
class CreateUserSuccessTask implements Runnable {
    final CreateUserCallback2 outer;
    final Response response;

    CreateUserSuccessTask(CreateUserCallback2 outer, Response response) {
        this.outer = outer;
        this.response = response;
    }

    @Override
    public void run() {
        this.outer.callback.onResult((CloudCallbacks.CentralResponse) this.response.body());
    }
}
