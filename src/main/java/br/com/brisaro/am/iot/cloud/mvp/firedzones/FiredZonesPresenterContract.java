/*
 * Empty contract extending ActiveCloudPullPresenter; its class name keys FiredZonesFragment's
 * presenter.
 */
package br.com.brisaro.am.iot.cloud.mvp.firedzones;

import br.com.brisaro.am.iot.cloud.mvp.base.ActiveCloudPullPresenter;

public interface FiredZonesPresenterContract extends ActiveCloudPullPresenter {
}
