/*
 * Marker contract for the problems presenter; it adds nothing to ActiveCloudPullPresenter.
 */
package br.com.brisaro.am.iot.cloud.mvp.activeproblems;

import br.com.brisaro.am.iot.cloud.mvp.base.ActiveCloudPullPresenter;

public interface ActiveProblemsPresenterContract extends ActiveCloudPullPresenter {

}
