/*
 * Describes one programmable output of an alarm station. Code, name and station are ORMLite
 * columns, while the active and enabled flags are runtime state that start false and are not
 * stored. Equality and hash depend only on the generated id, so list lookups such as
 * UserProfile.hasPgm match by id.
 */
package br.com.brisaro.am.iot.domain;

import br.com.brisaro.am.iot.dao.PgmDao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(daoClass = PgmDao.class)
public class Pgm {

    @DatabaseField(columnName = "code")
    private AlarmSource code;

    @DatabaseField(columnName = "id", generatedId = true)
    private int id;

    @DatabaseField(columnName = "name")
    private String name;

    @DatabaseField(columnName = "alarm_station_id", foreign = true)
    private AlarmStation alarmStation;

    /**
     * Neither flag is persisted: both read false after loading until their setters are called.
     */
    private boolean active = false;

    private boolean enabled = false;

    public Pgm() {

    }

    public boolean isActive() {
        return active;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Requires the same class and the same id. Unsaved outputs all have id 0, so they compare
     * equal.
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

        final Pgm other = (Pgm) obj;

        return id == other.id;
    }

    public AlarmStation getAlarmStation() {
        return alarmStation;
    }

    public AlarmSource getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * Hash from the id alone, consistent with equals. For example, id 3 gives 31 + 3 = 34.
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

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Prints the whole station through its own toString, or "null" when no station is set.
     */
    @Override
    public String toString() {
        return "Pgm{" +
                "id=" + id +
                ", code=" + code +
                ", name='" + name + '\'' +
                ", alarmStation=" + alarmStation +
                ", active=" + active +
                ", enabled=" + enabled +
                '}';
    }
}
