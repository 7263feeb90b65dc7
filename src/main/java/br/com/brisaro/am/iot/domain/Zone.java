/*
 * Describes one alarm zone of a station. Code, name, station and the inhibit permission are
 * ORMLite columns, while the status is runtime state that starts DISABLED. Equality and hash use
 * only the generated id, so zone lists such as Partition's can be searched with contains.
 */
package br.com.brisaro.am.iot.domain;

import br.com.brisaro.am.iot.dao.ZoneDao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(daoClass = ZoneDao.class)
public class Zone {

    @DatabaseField(columnName = "code")
    private AlarmSource code;

    @DatabaseField(columnName = "id", generatedId = true)
    private int id;

    @DatabaseField(columnName = "name")
    private String name;

    @DatabaseField(columnName = "alarm_station_id", foreign = true)
    private AlarmStation alarmStation;

    @DatabaseField(columnName = "allow_inhibit")
    private boolean allowInhibit;

    /**
     * Not persisted: zones loaded from the database start DISABLED until setStatus updates them.
     */
    private ZoneStatus status = ZoneStatus.DISABLED;

    public Zone() {

    }

    /**
     * Requires the same class and id. Unsaved zones all have id 0, so they compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }

        if (getClass() != obj.getClass()) {
            return false;
        }

        final Zone other = (Zone) obj;

        return id == other.id;
    }

    public AlarmStation getAlarmStation() {
        return alarmStation;
    }

    public boolean getAllowInhibit() {
        return allowInhibit;
    }

    public AlarmSource getCode() {
        return code;
    }

    public int getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ZoneStatus getStatus() {
        return status;
    }

    /**
     * Hash from the id alone, consistent with equals. For example, id 7 gives 31 + 7 = 38.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + id;
        return result;
    }

    public void setAlarmStation(AlarmStation alarmStation) {
        this.alarmStation = alarmStation;
    }

    public void setAllowInhibit(boolean allowInhibit) {
        this.allowInhibit = allowInhibit;
    }

    public void setCode(AlarmSource code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(ZoneStatus status) {
        this.status = status;
    }

    /**
     * Includes the station's full toString and the current runtime status, which is not stored.
     */
    @Override
    public String toString() {
        return "Zone{" +
                "id=" + id +
                ", code=" + code +
                ", name='" + name + '\'' +
                ", allowInhibit=" + allowInhibit +
                ", alarmStation=" + alarmStation +
                ", status=" + status +
                '}';
    }
}
