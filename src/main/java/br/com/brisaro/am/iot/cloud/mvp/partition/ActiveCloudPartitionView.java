/*
 * Partition view: opens the floor plan or zone screen for a cloud code and a partition code.
 */
package br.com.brisaro.am.iot.cloud.mvp.partition;

import br.com.brisaro.am.iot.cloud.mvp.base.ActiveCloudStatusView;

public interface ActiveCloudPartitionView extends ActiveCloudStatusView
{
    void openFloorPlan(int activeCloudCode, int partitionCode);
    void openZoneScreen(int activeCloudCode, int partitionCode);
}
