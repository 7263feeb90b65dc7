/*
 * Marker interface: adds nothing to CloudPresenter.
 */
package br.com.brisaro.am.iot.cloud.mvp.createuser;

import br.com.brisaro.am.iot.cloud.mvp.base.CloudPresenter;

public interface CreateUserPresenterContract extends CloudPresenter
{
}
