/*
 * Stores one area of an ActiveCloud station with its AreaType code, a floor plan string, a
 * serialized ElectrifierState status and an eagerly loaded collection of floor plan zones.
 * Equality and hashing depend only on the generated id. ActiveCloud.updateAreaStatus changes the
 * status and writes this row back through the partition DAO.
 */
package br.com.brisaro.am.iot.cloud.model;

import br.com.brisaro.am.iot.dao.ActiveCloudPartitionDao;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;

@DatabaseTable(daoClass = ActiveCloudPartitionDao.class)
public class ActiveCloudPartition {

    @DatabaseField(columnName = "id", generatedId = true)
    private int id;

    @DatabaseField(columnName = "name")
    private String name;

    @DatabaseField(columnName = "active_cloud_id", foreign = true, foreignAutoRefresh = true)
    private ActiveCloud activeCloud;

    @DatabaseField(columnName = "code")
    private AreaType code;

    @DatabaseField(columnName = "floorplan")
    private String floorplan;

    /**
     * Written as a serialized object under a column whose name says zone status, although it holds
     * this area's ElectrifierState.
     */
    @DatabaseField(columnName = "active_cloud_zone_status", dataType = DataType.SERIALIZABLE)
    private ElectrifierState status;

    @ForeignCollectionField(eager = true)
    private Collection<ActiveCloudFloorPlanZone> floorPlanZones;

    /**
     * Two partitions are equal only when both have exactly this class and the same generated id,
     * so two unsaved partitions, each with id 0, compare equal.
     */
    @Override
    public boolean equals(Object obj) {

        if (this == obj) {

            return true;
        }
        if (obj == null) {

            return false;
        }
        if (ActiveCloudPartition.class != obj.getClass()) {

            return false;
        }
        ActiveCloudPartition other = (ActiveCloudPartition) obj;
        if (id != other.id) {

            return false;
        }
        return true;
    }

    public ActiveCloud getActiveCloud() {
        return activeCloud;
    }

    public ElectrifierState getAreaStatus() {
        return status;
    }

    public AreaType getCode() {
        return code;
    }

    public Collection<ActiveCloudFloorPlanZone> getFloorPlanZones() {
        return floorPlanZones;
    }

    public String getFloorplan() {
        return floorplan;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Depends on id alone so it agrees with equals; for example, id 5 gives 31 * 1 + 5 = 36.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + id;
        return result;
    }

    public void setActiveCloud(ActiveCloud activeCloud) {
        this.activeCloud = activeCloud;
    }

    public void setActive(boolean active) {

    }

    public void setAreaStatus(ElectrifierState areaStatus) {
        status = areaStatus;
    }

    public void setCode(AreaType code) {
        this.code = code;
    }

    public void setFloorPlanZones(Collection<ActiveCloudFloorPlanZone> floorPlanZones) {
        this.floorPlanZones = floorPlanZones;
    }

    public void setFloorplan(String floorplan) {
        this.floorplan = floorplan;
    }

    public void setName(String name) {
        this.name = name;
    }

}
