/*
 * Replaces the stored camera associations of a station's DVR with those of an incoming station,
 * keyed by alarm UUID, choosing the path by whether the station and its DVR are already stored.
 */
package br.com.brisaro.am.iot.data.usecase

import br.com.brisaro.am.iot.data.result.AlarmStationStore
import br.com.brisaro.am.iot.domain.AlarmStation
import org.koin.java.KoinJavaComponent

class AlarmStationDvrUpdater {
  private val localStore: Lazy<AlarmStationStore> = KoinJavaComponent.inject(AlarmStationStore::class.java)

  fun updateDvrAssociations(alarmStation: AlarmStation) {
    val alarmUUID = alarmStation.alarmUUID
    val oldAlarmStation = localStore.value.getAlarmStationByUuid(alarmUUID)

    if (oldAlarmStation != null) {
      val dvrInfo = oldAlarmStation.dvrInfo
      if (dvrInfo != null) {
        // Old associations go first; if the incoming station has no DVR, none are saved back, so
        // the stored DVR ends with no associations.
        localStore.value.deleteDvrCameraAssociations(dvrInfo)
        val savedDvrInfo = alarmStation.dvrInfo

        if (savedDvrInfo != null) {
          // The new associations are re-pointed at the stored DVR, not the incoming one, before
          // saving.
          savedDvrInfo.dvrCameraAssociations.forEach { it.dvrInfo = dvrInfo }

          localStore.value.saveCameraAssociations(savedDvrInfo.dvrCameraAssociations)
        }
      }
      // The stored station has no DVR, so new associations are saved as they come, without
      // re-pointing.
      if (oldAlarmStation.dvrInfo == null) {
        val savedDVRInfo = alarmStation.dvrInfo
        if (savedDVRInfo != null) {
          localStore.value.saveCameraAssociations(savedDVRInfo.dvrCameraAssociations)
        }
      }
    }
    // The station is not stored yet; its associations are saved unchanged.
    if (oldAlarmStation == null && alarmStation.dvrInfo != null) {
      val savedDVRInfo = alarmStation.dvrInfo
      if (savedDVRInfo != null) {
        localStore.value.saveCameraAssociations(savedDVRInfo.dvrCameraAssociations)
      }
    }
  }
}
