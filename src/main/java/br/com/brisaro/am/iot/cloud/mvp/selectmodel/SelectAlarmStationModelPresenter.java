/*
 * Presenter contract for the model selection screen; it adds nothing to CloudPresenter.
 */
package br.com.brisaro.am.iot.cloud.mvp.selectmodel;

import br.com.brisaro.am.iot.cloud.mvp.base.CloudPresenter;

public interface SelectAlarmStationModelPresenter extends CloudPresenter {
}
