package br.com.brisaro.am.iot.cloud.mvp.base;

import br.com.brisaro.am.iot.cloud.model.ActiveCloud;

/**
 * This interface describes a view that can show an active cloud.
 *
 */
public interface ActiveCloudStatusView extends CloudView {

	/**
	 * Called after every pull that reports changes, with the service's connected cloud.
	 */
	void showActiveCloud(ActiveCloud activeCloud);

}
