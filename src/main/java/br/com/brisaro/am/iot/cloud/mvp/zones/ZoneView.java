/*
 * Marker view type that adds no methods to ActiveCloudStatusView.
 */
package br.com.brisaro.am.iot.cloud.mvp.zones;

import br.com.brisaro.am.iot.cloud.mvp.base.ActiveCloudStatusView;

public interface ZoneView extends ActiveCloudStatusView {

}
