/*
 * Declares no members beyond those inherited from ActiveCloudStatusView.
 */
package br.com.brisaro.am.iot.cloud.mvp.floorplan;

import br.com.brisaro.am.iot.cloud.mvp.base.ActiveCloudStatusView;

interface FloorPlanListener extends ActiveCloudStatusView {
}
