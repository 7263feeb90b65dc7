/*
 * Associates one DVR camera channel with a DVR record, a pgm id and a zone code, stored through
 * ORMLite. The three integer fields start at -1 until they are set. Equality and hashing use only
 * the channel number.
 */
package br.com.brisaro.am.iot.domain;

import android.util.Log;

import br.com.brisaro.am.iot.dao.DVRCameraAssociationsDao;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(daoClass = DVRCameraAssociationsDao.class)
public class DVRCameraAssociations {
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;

    /**
     * Only the DVRInfo id is stored in dvr_info_id_column.
     */
    @DatabaseField(columnName = "dvr_info_id_column", foreign = true)
    private DVRInfo dvrInfo;

    @DatabaseField(columnName = "dvr_channel", dataType = DataType.INTEGER)
    private int dvrChannel = -1;

    /**
     * Despite its column name, this column holds an integer id, not text.
     */
    @DatabaseField(columnName = "dvr_pgm_name", dataType = DataType.INTEGER)
    private int pgmId = -1;

    @DatabaseField(columnName = "dvr_zone_name", dataType = DataType.INTEGER)
    private int zoneCode = -1;

    /**
     * Only dvrChannel is compared. Channel 2 on one DVR equals channel 2 on another, so a HashSet
     * keeps just one of them.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null) {
            return false;
        }
        if (DVRCameraAssociations.class != object.getClass()) {
            return false;
        }
        DVRCameraAssociations other = (DVRCameraAssociations) object;
        return this.dvrChannel == other.dvrChannel;
    }

    public int getDVRChannel() {
        return dvrChannel;
    }

    public DVRInfo getDvrInfo() {
        return dvrInfo;
    }

    public int getPgmId() {
        return pgmId;
    }

    public int getZoneCode() {
        return zoneCode;
    }

    /**
     * The result starts at 0, so the hash equals the channel itself. Channel 3 gives 3, and the
     * unset default gives -1.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 0;
        result = prime * result + dvrChannel;
        return result;
    }

    public void setDVRChannel(int dvrChannel) {
        this.dvrChannel = dvrChannel;
    }

    public void setDvrInfo(DVRInfo dvrInfo) {
        this.dvrInfo = dvrInfo;
    }

    public void setPgmId(int pgmId) {
        this.pgmId = pgmId;
    }

    public void setZoneCode(int zoneCode) {
        // Each call writes a debug log line with the new zone code.
        Log.d("DVRCameraAssociations", "setZoneCode() called with: zoneCode = [" + zoneCode + "]");
        this.zoneCode = zoneCode;
    }
}
