/*
 * Outcome of a user edit: onSuccess when it completes, or onFailure with the cause.
 */
package br.com.brisaro.am.iot.cloud.mvp.edituser;

public interface EditUserCallback {
  void onSuccess();

  void onFailure(Exception exception);
}
