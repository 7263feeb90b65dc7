/*
 * Handles DVR camera association rows, each tied to one DVRInfo and holding a PGM link, a zone
 * link and a channel, where -1 marks a link as unset. The two delete methods clear one link and
 * drop the row once neither link remains. Lookups and deletes catch SQLException, print it and
 * report false or null instead of throwing.
 */
package br.com.brisaro.am.iot.dao;

import android.util.Log;

import br.com.brisaro.am.iot.domain.DVRCameraAssociations;
import br.com.brisaro.am.iot.domain.DVRInfo;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class DVRCameraAssociationsDao extends BaseDaoImpl<DVRCameraAssociations, Integer> {
    public DVRCameraAssociationsDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, DVRCameraAssociations.class);
    }

    //region Public Methods
    public boolean deletePgmAssociation(DVRInfo dvrInfo, int pgmId) {
        // Finds the first row for this DVR whose dvr_pgm_name equals pgmId. If that row still has
        // a zone link (code 0 or more), only the PGM link is cleared to -1; otherwise the whole
        // row is deleted. Example: a row with zone 3 and PGM 2 is kept with PGM -1 when PGM 2 is
        // deleted, and a later deleteZoneAssociation for zone 3 then removes it. Returns true when
        // a row was found.
        Log.d("DVRCameraAssociations", "deletePGMAssociation() called with: dvrInfoId = ["
                + dvrInfo + "], pgmId = [" + pgmId + "]");
        try {
            // Buscar
            List<DVRCameraAssociations> dvrCameras = queryBuilder().where().in("dvr_info_id_column", dvrInfo).and().eq("dvr_pgm_name", pgmId).query();
            if (dvrCameras != null && !dvrCameras.isEmpty()) {
                DVRCameraAssociations dvr = dvrCameras.get(0);
                Log.d("DVRCameraAssociations", "deletePGMAssociation() called with: pgmId = [" + dvr.getPgmId() + "]");
                if (dvr.getZoneCode() >= 0) {
                    dvr.setPgmId(-1);
                    update(dvr);
                } else {
                    delete(dvr);
                }
                return true;
            }
            return false;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Mirrors deletePgmAssociation: it matches dvr_zone_name against zoneCode, clears the zone
     * link to -1 while a PGM link (id 0 or more) remains, and deletes the row otherwise.
     */
    public boolean deleteZoneAssociation(DVRInfo dvrInfo, int zoneCode) {
        try {
            // Buscar
            List<DVRCameraAssociations> dvrCameras = queryBuilder().where().in("dvr_info_id_column", dvrInfo).and().eq("dvr_zone_name", zoneCode).query();
            if (dvrCameras != null && !dvrCameras.isEmpty()) {
                DVRCameraAssociations dvr = dvrCameras.get(0);
                if (dvr.getPgmId() >= 0) {
                    dvr.setZoneCode(-1);
                    update(dvr);
                } else {
                    delete(dvr);
                }
                return true;
            }
            return false;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the first association for this DVR on the given channel, or null when there is none
     * or the query fails.
     */
    public DVRCameraAssociations getAssociationByChannel(DVRInfo dvrInfo, int channel) {
        try {
            List<DVRCameraAssociations> association = queryBuilder().where().in("dvr_info_id_column", dvrInfo).and().eq("dvr_channel", channel).query();
            if (association != null && !association.isEmpty()) {
                return association.get(0);
            }
            return null;
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }
    //endregion
}
