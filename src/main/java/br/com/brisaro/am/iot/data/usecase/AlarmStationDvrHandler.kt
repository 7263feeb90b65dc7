/*
 * Reconciles the DVR record stored for a station with a new value: it reads the station saved
 * under the uuid, then saves, deletes or re-saves its DVR record in the local store.
 */
package br.com.brisaro.am.iot.data.usecase

import br.com.brisaro.am.iot.data.result.AlarmStationStore
import br.com.brisaro.am.iot.domain.DVRInfo
import org.koin.java.KoinJavaComponent

class AlarmStationDvrHandler {
  private val localStore: Lazy<AlarmStationStore> = KoinJavaComponent.inject(AlarmStationStore::class.java)

  fun updateDvrInfo(uuid: String, dvrInfo: DVRInfo?) {
    val oldAlarmStation = localStore.value.getAlarmStationByUuid(uuid)
    if (oldAlarmStation == null && dvrInfo != null) {
      localStore.value.saveDvrInfo(dvrInfo)
    } else if (dvrInfo == null && oldAlarmStation?.dvrInfo != null) {
      // Camera associations are deleted before the DVR record they belong to.
      localStore.value.deleteDvrCameraAssociations(oldAlarmStation.dvrInfo)
      localStore.value.deleteDvrInfo(oldAlarmStation.dvrInfo)
    } else if (dvrInfo != null) {
      if (oldAlarmStation != null) {
        if (oldAlarmStation.dvrInfo != null) {
          // The incoming DVRInfo takes the stored record's id before saving; if there is no stored
          // DVR, its own id stays.
          dvrInfo.id = oldAlarmStation.dvrInfo!!.id
        }
      }
      localStore.value.saveDvrInfo(dvrInfo)
    }
  }
}
