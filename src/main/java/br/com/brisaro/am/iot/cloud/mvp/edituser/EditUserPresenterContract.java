/*
 * Marker contract for the edit-user presenter; it adds nothing to CloudPresenter.
 */
package br.com.brisaro.am.iot.cloud.mvp.edituser;

import br.com.brisaro.am.iot.cloud.mvp.base.CloudPresenter;

public interface EditUserPresenterContract extends CloudPresenter {
}
