/*
 * Maps one user of an alarm station to a database row through ORMLite: a generated id, a reference
 * to the station, a code, a password, a name and seven permission flags. Equality and hashing
 * depend only on the generated id. Two users that have not been stored yet both have id 0, so they
 * compare equal. copyUser fills a target user with every field except the id. This lets an edited
 * copy keep the identity of the row it will update.
 */
package br.com.brisaro.am.iot.domain;

import br.com.brisaro.am.iot.dao.AlarmStationUserDao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite takes the DAO type for this table from daoClass, so lookups and writes for this entity
 * go through AlarmStationUserDao.
 */
@DatabaseTable(daoClass = AlarmStationUserDao.class)
public class AlarmStationUser {

    /**
     * The database assigns this value when the row is created. Until then it stays 0, and equals
     * and hashCode read it.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;
    /**
     * As a foreign field, only the station's id is written to alarm_station_id. Because
     * foreignAutoRefresh is not set, a station read back with this user has only its id filled in.
     */
    @DatabaseField(columnName = "alarm_station_id", foreign = true)
    private AlarmStation alarmStation;
    @DatabaseField(columnName = "code")
    private AlarmSource code;
    @DatabaseField(columnName = "password")
    private String pass;
    @DatabaseField(columnName = "name")
    private String name;
    /**
     * Every permission flag starts false, so a new user holds no permissions until the individual
     * setters or setAllPermissions grant them.
     */
    @DatabaseField(columnName = "perm_arm_partition")
    private boolean hasArmPermission = false;
    @DatabaseField(columnName = "perm_disarm_partition")
    private boolean hasDisarmPermission = false;
    @DatabaseField(columnName = "perm_inhibit")
    private boolean hasInhibitPermission = false;
    @DatabaseField(columnName = "perm_notify")
    private boolean hasNotificationPermission = false;
    @DatabaseField(columnName = "perm_activate_pgm")
    private boolean hasActivatePgmPermission = false;
    @DatabaseField(columnName = "perm_deactivate_pgm")
    private boolean hasDeactivatePgmPermission = false;
    @DatabaseField(columnName = "perm_connect")
    private boolean hasConnectionPermission = false;

    public boolean getHasActivatePgmPermission() {
        return hasActivatePgmPermission;
    }

    public boolean getHasArmPermission() {
        return hasArmPermission;
    }

    public boolean getHasConnectionPermission() {
        return hasConnectionPermission;
    }

    public boolean getHasDeactivatePgmPermission() {
        return hasDeactivatePgmPermission;
    }

    public boolean getHasDisarmPermission() {
        return hasDisarmPermission;
    }

    /**
     * Only the id is compared, and the classes must match exactly, so a subclass instance is never
     * equal. Two users with id 7 are equal even if their names or permissions differ.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null) {
            return false;
        }
        if (AlarmStationUser.class != object.getClass()) {
            return false;
        }
        AlarmStationUser other = (AlarmStationUser) object;
        return this.id == other.id;
    }

    public boolean getHasInhibitPermission() {
        return hasInhibitPermission;
    }

    public boolean getHasNotificationPermission() {
        return hasNotificationPermission;
    }

    public AlarmStation getAlarmStation() {
        return alarmStation;
    }

    public AlarmSource getCode() {
        return code;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPass() {
        return pass;
    }

    /**
     * The hash comes from the id alone, which keeps it consistent with equals. For example, id 5
     * gives 31 * 1 + 5 = 36.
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

    /**
     * Sets all seven flags at once, either granting everything or revoking everything. A new flag
     * has to be added here, in copyUser and in toString to stay covered.
     */
    public void setAllPermissions(boolean hasPermissions) {
        hasArmPermission = hasPermissions;
        hasDisarmPermission = hasPermissions;
        hasInhibitPermission = hasPermissions;
        hasNotificationPermission = hasPermissions;
        hasActivatePgmPermission = hasPermissions;
        hasDeactivatePgmPermission = hasPermissions;
        hasConnectionPermission = hasPermissions;
    }

    public void setCode(AlarmSource code) {
        this.code = code;
    }

    public void setHasActivatePgmPermission(boolean hasActivatePgmPermission) {
        this.hasActivatePgmPermission = hasActivatePgmPermission;
    }

    public void setHasArmPermission(boolean hasArmPermission) {
        this.hasArmPermission = hasArmPermission;
    }

    public void setHasConnectionPermission(boolean hasConnectionPermission) {
        this.hasConnectionPermission = hasConnectionPermission;
    }

    public void setHasDeactivatePgmPermission(boolean hasDeactivatePgmPermission) {
        this.hasDeactivatePgmPermission = hasDeactivatePgmPermission;
    }

    public void setHasDisarmPermission(boolean hasDisarmPermission) {
        this.hasDisarmPermission = hasDisarmPermission;
    }

    public void setHasInhibitPermission(boolean hasInhibitPermission) {
        this.hasInhibitPermission = hasInhibitPermission;
    }

    public void setHasNotificationPermission(boolean hasNotificationPermission) {
        this.hasNotificationPermission = hasNotificationPermission;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    /**
     * The id, password and station are left out. Only the code, the name and the seven flags
     * appear.
     */
    @Override
    public String toString() {
        return "AlarmStationUser{" +
                "code=" + code +
                ", name='" + name + '\'' +
                ", hasArmPermission=" + hasArmPermission +
                ", hasDisarmPermission=" + hasDisarmPermission +
                ", hasInhibitPermission=" + hasInhibitPermission +
                ", hasNotificationPermission=" + hasNotificationPermission +
                ", hasActivatePgmPermission=" + hasActivatePgmPermission +
                ", hasDeactivatePgmPermission=" + hasDeactivatePgmPermission +
                ", hasConnectionPermission=" + hasConnectionPermission +
                '}';
    }

    /**
     * A null source returns null and leaves the target untouched. A null target gets a new user
     * with id 0. Otherwise the target is overwritten in place and returned. The id is never
     * copied, so the target keeps its own row identity. The station object is shared with the
     * source, not duplicated.
     */
    public static AlarmStationUser copyUser(AlarmStationUser from, AlarmStationUser to) {
        if (from != null) {
            AlarmStationUser newUser;

            if (to == null) {
                newUser = new AlarmStationUser();
            } else {
                newUser = to;
            }

            newUser.setCode(from.getCode());
            newUser.setName(from.getName());
            newUser.setPass(from.getPass());
            newUser.setAlarmStation(from.getAlarmStation());
            newUser.setHasConnectionPermission(from.hasConnectionPermission);
            newUser.setHasArmPermission(from.hasArmPermission);
            newUser.setHasDisarmPermission(from.hasDisarmPermission);
            newUser.setHasActivatePgmPermission(from.hasActivatePgmPermission);
            newUser.setHasDeactivatePgmPermission(from.hasDeactivatePgmPermission);
            newUser.setHasInhibitPermission(from.hasInhibitPermission);
            newUser.setHasNotificationPermission(from.hasNotificationPermission);

            return newUser;
        }
        return null;
    }
}
