/*
 * Declares no members beyond those inherited from ActiveCloudPullPresenter.
 */
package br.com.brisaro.am.iot.cloud.mvp.floorplan;

import br.com.brisaro.am.iot.cloud.mvp.base.ActiveCloudPullPresenter;

interface FloorPlanView extends ActiveCloudPullPresenter {
}
