/*
 * Marker contract for the create-account presenter; it adds nothing to CloudPresenter.
 */
package br.com.brisaro.am.iot.cloud.mvp.createaccount;

import br.com.brisaro.am.iot.cloud.mvp.base.CloudPresenter;

public interface CreateAccountPresenterContract extends CloudPresenter {
}
