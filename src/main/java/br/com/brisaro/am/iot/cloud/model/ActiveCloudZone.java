/*
 * Stores one zone of an ActiveCloud station with its ZoneId code, name, ZoneStatus, an AlarmAction
 * that places it in areas, and an allowInhibit flag. ActiveCloud.getZonesByPartition filters on
 * that AlarmAction, and getZoneByCode matches on the ZoneId's numeric code. Equality and hashing
 * use only the generated id.
 */
package br.com.brisaro.am.iot.cloud.model;

import br.com.brisaro.am.iot.dao.ActiveCloudZoneDao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;

@DatabaseTable(daoClass = ActiveCloudZoneDao.class)
public class ActiveCloudZone {

    @DatabaseField(columnName = "id", generatedId = true)
    private int id;

    @DatabaseField(columnName = "active_cloud_id", foreign = true, foreignAutoRefresh = true)
    private ActiveCloud activeCloud;

    /**
     * ActiveCloud.getZoneByCode compares the int from this ZoneId's getCode() with the number it
     * is asked for.
     */
    @DatabaseField(columnName = "code")
    private ZoneId code;

    @DatabaseField(columnName = "name")
    private String name;

    @DatabaseField(columnName = "active_cloud_zone_status")
    private ZoneStatus status;

    /**
     * Decides which lists ActiveCloud.getZonesByPartition puts this zone into, such as inside,
     * outside, both, 24-hour or electrifier.
     */
    @DatabaseField(columnName = "active_cloud_zone_type")
    private AlarmAction area;

    @DatabaseField(columnName = "allow_inhibit")
    private boolean allowInhibit;

    @ForeignCollectionField(eager = true)
    private Collection<ActiveCloudFloorPlanZone> floorPlanZones;

    /**
     * Uses instanceof, so an instance of a subclass with the same id also counts as equal; only
     * the id is compared.
     */
    @Override
    public boolean equals(Object obj) {

        if (this == obj) {

            return true;
        }
        if (!(obj instanceof ActiveCloudZone)) {

            return false;
        }
        ActiveCloudZone other = (ActiveCloudZone) obj;
        if (getId() != other.getId()) {

            return false;
        }
        return true;
    }

    public ActiveCloud getActiveCloud() {
        return activeCloud;
    }

    public AlarmAction getArea() {
        return area;
    }

    public ZoneId getCode() {
        return code;
    }

    public Collection<ActiveCloudFloorPlanZone> getFloorPlanZones() {
        return floorPlanZones;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ZoneStatus getStatus() {
        return status;
    }

    /**
     * Returns the id so that it agrees with equals.
     */
    @Override
    public int hashCode() {
        return getId();
    }

    public void setActiveCloud(ActiveCloud activeCloud) {
        this.activeCloud = activeCloud;
    }

    public void setAllowInhibit(boolean allowInhibit) {
        this.allowInhibit = allowInhibit;
    }

    public void setArea(AlarmAction zoneType) {
        this.area = zoneType;
    }

    public void setCode(ZoneId code) {
        this.code = code;
    }

    public void setFloorPlanZones(Collection<ActiveCloudFloorPlanZone> floorPlanZones) {
        this.floorPlanZones = floorPlanZones;
    }

    /**
     * Changing the id of a zone already held in a hash-based collection leaves it under its old
     * hash, so lookups for it would then fail.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(ZoneStatus state) {
        this.status = state;
    }

}
