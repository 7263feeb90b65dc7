/*
 * Marker contract for the problems view; it adds nothing to ActiveCloudStatusView.
 */
package br.com.brisaro.am.iot.cloud.mvp.activeproblems;

import br.com.brisaro.am.iot.cloud.mvp.base.ActiveCloudStatusView;

public interface ActiveProblemsViewContract extends ActiveCloudStatusView {

}
