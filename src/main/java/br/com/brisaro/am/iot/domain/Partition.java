/*
 * Represents one partition of an alarm station. Its code, name, station and floor plan are ORMLite
 * columns, while the status, the zones and the active, ready and electrifier flags are runtime
 * state set by callers. Zones are not loaded with the row: loadZones fetches them through the
 * partition DAO and replaces the list. Equality and hash use only the generated id.
 */
package br.com.brisaro.am.iot.domain;

import br.com.brisaro.am.iot.dao.DatabaseHelper;
import br.com.brisaro.am.iot.dao.PartitionDao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(daoClass = PartitionDao.class)
public class Partition {

    @DatabaseField(columnName = "code")
    private AlarmSource code;

    @DatabaseField(columnName = "id", generatedId = true)
    private int id;

    @DatabaseField(columnName = "name")
    private String name;

    @DatabaseField(columnName = "alarm_station_id", foreign = true)
    private AlarmStation alarmStation;

    @DatabaseField(columnName = "floorplan")
    private String floorplan;


    /**
     * Not persisted: a new or loaded partition starts as DISARMED_BUZZER_STOPPED until setStatus
     * is called.
     */
    private PartitionStatus status = PartitionStatus.DISARMED_BUZZER_STOPPED;

    /**
     * Empty until loadZones or setZones fills it. getZoneById searches only this list.
     */
    private List<Zone> zones = new ArrayList<>();

    private boolean active = false;

    private boolean ready = false;

    private boolean functionArmDisarmElectrifierEnable = false;

    public Partition() {

    }

    public boolean isActive() {
        return active;
    }
    public boolean isFunctionArmDisarmElectrifierEnable() {
        return functionArmDisarmElectrifierEnable;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Replaces the list with the DAO's result, using the shared DatabaseHelper instance. If the
     * query throws SQLException, the previous list stays in place.
     */
    public void loadZones() throws SQLException {
        zones = DatabaseHelper.getInstance().getPartitionDao().getZones(this);
    }

    /**
     * Two partitions are equal when they have the same class and id. Unsaved partitions all have
     * id 0, so they compare equal to each other.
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

        final Partition other = (Partition) obj;

        return id == other.id;
    }

    public AlarmStation getAlarmStation() {
        return alarmStation;
    }

    public AlarmSource getCode() {
        return code;
    }

    public String getFloorplan() {
        return floorplan;
    }

    public int getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public PartitionStatus getStatus() {
        return status;
    }

    public List<Zone> getZones() {
        return zones;
    }

    /**
     * Uses only the id, to stay consistent with equals. For example, id 5 gives 31 * 1 + 5 = 36.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + id;
        return result;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setAlarmStation(AlarmStation alarmStation) {
        this.alarmStation = alarmStation;
    }

    public void setCode(AlarmSource code) {
        this.code = code;
    }

    public void setFloorplan(String floorplan) {
        this.floorplan = floorplan;
    }

    public void setFunctionArmDisarmElectrifierEnable(boolean functionArmDisarmElectrifierEnable) {
        this.functionArmDisarmElectrifierEnable = functionArmDisarmElectrifierEnable;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setStatus(PartitionStatus status) {
        this.status = status;
    }

    public void setZones(List<Zone> zones) {
        this.zones = zones;
    }

    /**
     * Reads the place name from the alarm station, so alarmStation must be set before this is
     * called.
     */
    @Override
    public String toString() {
        return "Partition{" +
                "id=" + id +
                ", code=" + code +
                ", name='" + name + '\'' +
                ", alarmStation=" + alarmStation.getPlaceName() +
                ", status=" + status +
                ", zones=" + zones +
                ", active=" + active +
                ", ready=" + ready +
                ", functionArmDisarmElectrifierEnable=" + functionArmDisarmElectrifierEnable +
                '}';
    }

    /**
     * Searches the loaded zones by id in order and returns null when none matches, including
     * before loadZones has run.
     */
    public Zone getZoneById(int zoneId) {
        for (Zone zone : zones){
            if (zone.getID() == zoneId){
                return zone;
            }
        }
        return null;
    }

}
