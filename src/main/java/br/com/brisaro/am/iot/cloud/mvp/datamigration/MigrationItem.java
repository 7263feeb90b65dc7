/*
 * Wraps either one cloud or one alarm station as a selectable migration entry with a display name,
 * a type and a checked flag. Exactly one of cloud and station is set, and type tells which. No
 * equals or hashCode is defined, so lists and sets compare items by reference.
 */
package br.com.brisaro.am.iot.cloud.mvp.datamigration;

import br.com.brisaro.am.iot.cloud.model.ActiveCloud;
import br.com.brisaro.am.iot.domain.AlarmStation;

public class MigrationItem {

    private String name;
    private ItemType type;
    private boolean checked = false;
    AlarmStation station;
    ActiveCloud cloud;

    /**
     * Cloud entry: named after the cloud, typed CLOUD and unchecked. The cloud must be non-null.
     */
    public MigrationItem(ActiveCloud cloud)
    {
        this.cloud = cloud;
        this.name = cloud.getName();
        byte[] image = cloud.getCardImage();
        type = ItemType.CLOUD;
        checked = false;

    }

    public ActiveCloud getCloud() {
        return cloud;
    }

    public AlarmStation getStation() {
        return station;
    }

    /**
     * CLOUD marks a cloud entry and LEGACY a station entry.
     */
    public enum ItemType {
        LEGACY, CLOUD
    }


    public String getName() {

        return name;
    }

    public ItemType getType() {
        return type;
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public String toString() {
        return "AlarmStationItem{" +
                "alarmStationName='" + name + '\'' +
                ", alarmStationType=" + type +
                ", checked=" + checked +
                '}';
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Station entry: named after the station's place name, typed LEGACY and unchecked.
     */
    public MigrationItem(AlarmStation station) {
        this.name = station.getPlaceName();
        byte[] image = station.getProfileImage();

        this.station = station;
        type = ItemType.LEGACY;
        checked = false;
    }
}
