/*
 * Marker interface that adds nothing to ActiveCloudPullPresenter; ActiveCloudZonePresenter
 * implements it.
 */
package br.com.brisaro.am.iot.cloud.mvp.zones;

import br.com.brisaro.am.iot.cloud.mvp.base.ActiveCloudPullPresenter;

public interface ZoneActivityView extends ActiveCloudPullPresenter {
}
