/*
 * View contract for the edit-user screen. onEditUserSuccess is called once the new name has been
 * saved locally.
 */
package br.com.brisaro.am.iot.cloud.mvp.edituser;

import br.com.brisaro.am.iot.cloud.mvp.base.CloudView;

public interface EditUserView extends CloudView {
  void onEditUserSuccess();
}
