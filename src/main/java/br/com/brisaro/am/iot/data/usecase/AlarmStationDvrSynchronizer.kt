/*
 * Copies camera associations from a stored station onto the station held by CommunicationManager,
 * only when both share an alarm UUID and the in-memory station has a DVR.
 */
package br.com.brisaro.am.iot.data.usecase

import br.com.brisaro.am.iot.communication.CommunicationManager
import br.com.brisaro.am.iot.domain.AlarmStation

class AlarmStationDvrSynchronizer {

  fun applyDvrInfo(dbAlarmStation: AlarmStation) {
    val commandControl = CommunicationManager.getInstance()
    val memAlarmStation = commandControl.alarmStation
    if (memAlarmStation != null && memAlarmStation.alarmUUID == dbAlarmStation.alarmUUID) {
      val dvrInfo = memAlarmStation.dvrInfo
      if (dvrInfo != null) {
        dvrInfo.dvrCameraAssociations = dbAlarmStation.dvrInfo?.dvrCameraAssociations
        // Points each copied association back at the in-memory DVR.
        dvrInfo.dvrCameraAssociations?.forEach { it.dvrInfo = dvrInfo }
      }
    }
  }
}
