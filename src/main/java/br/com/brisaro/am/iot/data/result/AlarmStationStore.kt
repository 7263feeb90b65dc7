/*
 * Thin layer over the DatabaseHelper DAOs for stations, their DVR info and DVR camera
 * associations. Station reads are limited to the account e-mail saved in preferences, and DAO
 * exceptions pass to the caller.
 */
package br.com.brisaro.am.iot.data.result

import br.com.brisaro.am.iot.dao.DatabaseHelper
import br.com.brisaro.am.iot.domain.AlarmStation
import br.com.brisaro.am.iot.domain.DVRCameraAssociations
import br.com.brisaro.am.iot.domain.DVRInfo
import br.com.brisaro.am.iot.utils.JCAMApplication
import br.com.brisaro.am.iot.utils.PreferencesManager

/**
 * The signed-in account's local (legacy) alarm stations and their DVR data, kept in the ORMLite
 * database.
 */
class AlarmStationStore {

    private val db: DatabaseHelper
        get() = DatabaseHelper.getInstance()

    /**
     * Only stations saved under the signed-in account's e-mail are returned.
     */
    fun getAlarmStations(): List<AlarmStation> =
        db.alarmStationDao.getAllByEmail(PreferencesManager.getAccountEmail(JCAMApplication.getAppContext()))

    fun getAlarmStationByUuid(uuid: String?): AlarmStation? = db.alarmStationDao.getByAlarmUuid(uuid)

    /**
     * A station without a uuid gets a new one; the row is updated either way.
     */
    fun assignUuid(alarmStation: AlarmStation) {
        if (alarmStation.alarmUUID.isNullOrEmpty()) {
            alarmStation.alarmUUID = alarmStation.generateUuid()
        }
        // Runs even when the uuid already existed, so other changed fields of the station are
        // written too.
        db.alarmStationDao.update(alarmStation)
    }

    fun updateAlarmStation(alarmStation: AlarmStation) {
        db.alarmStationDao.saveOrUpdateByUuid(alarmStation)
    }

    fun deleteAlarmStation(alarmStation: AlarmStation) {
        db.alarmStationDao.delete(alarmStation)
    }

    fun saveDvrInfo(dvrInfo: DVRInfo) {
        db.dvrInfoDao.createOrUpdate(dvrInfo)
    }

    fun deleteDvrInfo(dvrInfo: DVRInfo?) {
        // A null DVR does nothing, here and in deleteDvrCameraAssociations.
        if (dvrInfo != null) {
            db.dvrInfoDao.delete(dvrInfo)
        }
    }

    fun deleteDvrCameraAssociations(dvrInfo: DVRInfo?) {
        if (dvrInfo != null) {
            // Removes every association row whose dvr_info_id_column equals this DVR's id, in one
            // DELETE.
            val deleteBuilder = db.dvrCameraAssociationsDao.deleteBuilder()
            deleteBuilder.where().eq("dvr_info_id_column", dvrInfo.id)
            deleteBuilder.delete()
        }
    }

    fun saveCameraAssociations(associations: Collection<DVRCameraAssociations>?) {
        // A null collection writes nothing; each association is inserted or updated by its id.
        associations?.forEach { db.dvrCameraAssociationsDao.createOrUpdate(it) }
    }
}
