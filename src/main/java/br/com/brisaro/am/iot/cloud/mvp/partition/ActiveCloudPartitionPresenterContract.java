/*
 * Marker interface: the partition presenter contract adds nothing to ActiveCloudPullPresenter.
 */
package br.com.brisaro.am.iot.cloud.mvp.partition;

import br.com.brisaro.am.iot.cloud.mvp.base.ActiveCloudPullPresenter;

public interface ActiveCloudPartitionPresenterContract extends ActiveCloudPullPresenter
{
}
