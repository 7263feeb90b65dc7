package br.com.brisaro.am.iot.cloud;

import retrofit2.Response;

class DeleteAssociatedUserSuccessTask implements Runnable {
    final DeleteAssociatedUserCallback outer;
    final Response response;

    DeleteAssociatedUserSuccessTask(DeleteAssociatedUserCallback outer, Response response) {
        this.outer = outer;
        this.response = response;
    }

    @Override
    public void run() {
        // Hands the body to onResult as a CloudCallback; a null body arrives as null.
        this.outer.listener.onResult((CloudCallbacks.CloudCallback) this.response.body());
    }
}
