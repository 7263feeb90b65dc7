/*
 * Persists one cloud-connected alarm station through ORMLite, with its connection and account
 * fields, eight permission flags, and eagerly loaded child rows for partitions, problems, PGMs and
 * zones, plus a linked DVR row. The permission flags are written three ways: setisAdminUser sets
 * all eight to the admin value, setPermissions clears them and recomputes each from a permission
 * list, and the single setters change one at a time. getPermissionsRole folds the flags into one
 * integer. The lookup helpers scan the loaded child collections in memory. updateAreaStatus
 * changes one partition in memory and then writes that row through the partition DAO.
 */
package br.com.brisaro.am.iot.cloud.model;

import android.util.Log;

import br.com.brisaro.am.iot.dao.ActiveCloudDao;
import br.com.brisaro.am.iot.dao.DatabaseHelper;
import br.com.brisaro.am.iot.domain.DVRInfo;
import br.com.brisaro.am.iot.renderer.AlarmStationContent;

import app.permission.AlarmPermission;
import app.permission.Permission;
import app.permission.StationPermissionChecker;
import app.permission.PermissionList;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * ORMLite builds the DAO for this table from ActiveCloudDao, and the class also serves as an
 * AlarmStationContent whose station type is the constant "ActiveCloud".
 */
@DatabaseTable(daoClass = ActiveCloudDao.class)
public class ActiveCloud implements AlarmStationContent {

    /**
     * The database assigns this key on insert, so an object that was never saved still holds the
     * int default 0.
     */
    @DatabaseField(columnName = "code", generatedId = true)
    private int code;

    @DatabaseField(columnName = "name")
    private String name;

    @DatabaseField(columnName = "host")
    private String host;

    @DatabaseField(columnName = "port")
    private int port;

    @DatabaseField(columnName = "numero_de_serie")
    private String serialNumber;

    @DatabaseField(columnName = "last_connection_date")
    private Date lastConnectionDate;

    @DatabaseField(columnName = "cloud_account_nome")
    private String accountName;

    @DatabaseField(columnName = "cloud_account_email")
    private String accountEmail;

    @DatabaseField(columnName = "cloud_account_cpf")
    private String accountCPF;

    /**
     * Kept as a raw byte blob; the class only stores and returns it and never parses it.
     */
    @DatabaseField(columnName = "programming_data", dataType = DataType.BYTE_ARRAY)
    private byte[] programmingData;

    @DatabaseField(columnName = "perm_pgm_on")
    private boolean permPgmOn;

    @DatabaseField(columnName = "perm_pgm_off")
    private boolean permPgmOff;

    @DatabaseField(columnName = "perm_arm")
    private boolean permArm;

    @DatabaseField(columnName = "perm_disarm")
    private boolean permDisarm;

    @DatabaseField(columnName = "perm_inhibit")
    private boolean permInhibit;

    @DatabaseField(columnName = "perm_notify")
    private boolean permNotify;

    @DatabaseField(columnName = "perm_program")
    private boolean permProgram;

    @DatabaseField(columnName = "perm_panic")
    private boolean permPanic;

    @DatabaseField(columnName = "cloud_account_token")
    private String accountToken;

    /**
     * Written only through setisAdminUser, which also sets every permission flag to the same
     * value.
     */
    @DatabaseField(columnName = "cloud_account_is_father")
    private boolean isMaster;

    @DatabaseField(columnName = "subscribed")
    private boolean subscribed;

    @DatabaseField(columnName = "active_cloud_association_counter")
    private int associationCounter;

    @DatabaseField(columnName = "cloud_splitted_mode")
    private boolean isSplitModeEnable;

    @DatabaseField(columnName = "active_cloud_kp", dataType = DataType.BYTE_ARRAY)
    private byte[] kp;

    @DatabaseField(columnName = "card_image", dataType = DataType.BYTE_ARRAY)
    private byte[] imageBytes;

    /**
     * Stored as a serialized object, so the field is typed as the concrete ArrayList, which is
     * Serializable; setTriggeredZones copies input into a new ArrayList to keep that true.
     */
    @DatabaseField(columnName = "active_cloud_triggered_zones", dataType = DataType.SERIALIZABLE)
    private ArrayList<Boolean> triggeredZones;

    /**
     * With maxEagerLevel 2, ORMLite can also fill each partition's own eager floor plan zone
     * collection when a station is read, instead of stopping at the first level.
     */
    @ForeignCollectionField(eager = true, maxEagerLevel = 2)
    private Collection<ActiveCloudPartition> areas;

    @ForeignCollectionField(eager = true)
    private Collection<ActiveCloudProblem> problems;

    @ForeignCollectionField(eager = true)
    private Collection<ActiveCloudPGM> pgms;

    @ForeignCollectionField(eager = true)
    private Collection<ActiveCloudZone> zones;

    /**
     * The field has the same name as its type, and foreignAutoRefresh makes ORMLite load the
     * linked DVR row whenever this station is read.
     */
    @DatabaseField(columnName = "linked_dvr_id", foreign = true, foreignAutoRefresh = true)
    private DVRInfo DVRInfo;

    /**
     * Shared by clearPermissions (false) and setisAdminUser (the admin value); it changes only the
     * eight flags and leaves isMaster untouched.
     */
    private void setAllPermissions(boolean permission) {
        setPermPgmOn(permission);
        setPermNotify(permission);
        setPermProgram(permission);
        setPermArm(permission);
        setPermInhibit(permission);
        setPermPgmOff(permission);
        setPermDisarm(permission);
        setPermPanic(permission);
    }

    public boolean isMaster() {
        return isMaster;
    }

    public boolean isPermArm() {
        return permArm;
    }

    public boolean isPermDisarm() {
        return permDisarm;
    }

    public boolean isPermInhibit() {
        return permInhibit;
    }

    public boolean isPermNotify() {
        return permNotify;
    }

    public boolean isPermPanic() {
        return permPanic;
    }

    public boolean isPermPgmOff() {
        return permPgmOff;
    }

    public String getAccountCPF() {
        return accountCPF;
    }

    public String getAccountEmail() {
        return accountEmail;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccountToken() {
        return accountToken;
    }

    @Override
    public String getAlarmStationType() {
        // A fixed tag that identifies this AlarmStationContent implementation, independent of any
        // stored field.
        return "ActiveCloud";
    }

    @Override
    public String getAlarmStationName() {
        return name;
    }

    public Collection<ActiveCloudPartition> getAreas() {
        return areas;
    }

    public int getAssociationCounter() {
        return associationCounter;
    }

    public byte[] getCardImage() {
        return imageBytes;
    }

    public int getCode() {
        return code;
    }

    public DVRInfo getDVRInfo() {
        return DVRInfo;
    }

    public String getHost() {
        return host;
    }

    public byte[] getKp() {
        return kp;
    }

    public Date getLastConnectionDate() {
        return lastConnectionDate;
    }

    public String getName() {
        return name;
    }

    public Collection<ActiveCloudPGM> getPMGs() {
        return pgms;
    }

    /**
     * Produces the fixed value 4094 when all eight flags are set, and otherwise adds up the
     * AlarmPermission codes of the flags that are set, so no flags gives 0. For example, with only
     * arm and disarm granted the result is Arm.getCode() + Disarm.getCode(); granting all eight
     * never reaches the sum.
     */
    public int getPermissionsRole() {

        int role = 0;

        // Role de administrador
        if (isPermPgmOn() && isPermPgmOff() && isPermPanic() && isPermNotify() && isPermProgram() && isPermInhibit() && isPermDisarm() && isPermArm()) {

            // When every permission is granted, this constant replaces the sum, so the result does
            // not depend on the individual codes.
            role = 4094;
        }
        else {

            // Each ternary adds one permission's code only when its flag is set, and otherwise
            // keeps the running total.
            role = isPermArm() ? role + AlarmPermission.Arm.getCode() : role;
            role = isPermDisarm() ? role + AlarmPermission.Disarm.getCode() : role;
            role = isPermInhibit() ? role + AlarmPermission.Inhibit.getCode() : role;
            role = isPermPgmOn() ? role + AlarmPermission.ActivatePGM.getCode() : role;
            role = isPermPgmOff() ? role + AlarmPermission.DeactivatePGM.getCode() : role;
            role = isPermPanic() ? role + AlarmPermission.Panic.getCode() : role;
            role = isPermNotify() ? role + AlarmPermission.ReceiveNotification.getCode() : role;
            role = isPermProgram() ? role + AlarmPermission.ReceiveProgramming.getCode() : role;
        }

        return role;
    }

    public int getPort() {
        return port;
    }

    public Collection<ActiveCloudProblem> getProblems() {
        return problems;
    }

    public byte[] getProgrammingData() {
        return programmingData;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that changes it changes this
     * object's state; it is null until set or loaded.
     */
    public List<Boolean> getTriggeredZones() {
        return triggeredZones;
    }

    public Collection<ActiveCloudZone> getZones() {
        return zones;
    }

    public boolean isPermPgmOn() {
        return permPgmOn;
    }

    public boolean isPermProgram() {
        return permProgram;
    }

    public boolean isSplitModeEnable() {
        return isSplitModeEnable;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    /**
     * Resets the eight flags only; isMaster keeps its value.
     */
    public void clearPermissions() {
        setAllPermissions(false);
    }

    public void setAccountCPF(String accountCPF) {
        this.accountCPF = accountCPF;
    }

    public void setAccountEmail(String accountEmail) {
        this.accountEmail = accountEmail;
    }

    public void setAccountToken(String accountToken) {
        this.accountToken = accountToken;
    }

    public void setAreas(Collection<ActiveCloudPartition> areas) {
        this.areas = areas;
    }

    public void setAssociationCounter(int associationCounter) {
        this.associationCounter = associationCounter;
    }

    public void setCardImage(byte[] imageBytes) {
        this.imageBytes = imageBytes;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDVRInfo(DVRInfo DVRInfo) {
        this.DVRInfo = DVRInfo;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setKp(byte[] kp) {
        this.kp = kp;
    }

    public void setLastConnectionDate(Date lastConnectionDate) {
        this.lastConnectionDate = lastConnectionDate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPMGs(Collection<ActiveCloudPGM> pgms) {
        this.pgms = pgms;
    }

    public void setPermArm(boolean permArm) {
        this.permArm = permArm;
    }

    public void setPermDisarm(boolean permDisarm) {
        this.permDisarm = permDisarm;
    }

    public void setPermInhibit(boolean permInhibit) {
        this.permInhibit = permInhibit;
    }

    public void setPermNotify(boolean permNotify) {
        this.permNotify = permNotify;
    }

    public void setPermPanic(boolean permPanic) {
        this.permPanic = permPanic;
    }

    public void setPermPgmOff(boolean permPgmOff) {
        this.permPgmOff = permPgmOff;
    }

    public void setPermPgmOn(boolean permPgmOn) {
        this.permPgmOn = permPgmOn;
    }

    public void setPermProgram(boolean permProgram) {
        this.permProgram = permProgram;
    }

    /**
     * All eight flags are first cleared and then each is set from
     * StationPermissionChecker.hasPermission, so a permission missing from the list ends as false.
     * The wrapper list is built with the serialNumber held at call time, and isMaster is not
     * changed here.
     */
    public void setPermissions(List<Permission> permissions) {

        clearPermissions();
        // Converte List<Permission> para PermissionList
        PermissionList permissionList = new PermissionList(serialNumber, permissions);

        setPermPgmOn(StationPermissionChecker.hasPermission(permissionList, AlarmPermission.ActivatePGM));
        setPermPgmOff(StationPermissionChecker.hasPermission(permissionList, AlarmPermission.DeactivatePGM));
        setPermDisarm(StationPermissionChecker.hasPermission(permissionList, AlarmPermission.Disarm));
        setPermArm(StationPermissionChecker.hasPermission(permissionList, AlarmPermission.Arm));
        setPermInhibit(StationPermissionChecker.hasPermission(permissionList, AlarmPermission.Inhibit));
        setPermNotify(StationPermissionChecker.hasPermission(permissionList, AlarmPermission.ReceiveNotification));
        setPermProgram(StationPermissionChecker.hasPermission(permissionList, AlarmPermission.ReceiveProgramming));
        setPermPanic(StationPermissionChecker.hasPermission(permissionList, AlarmPermission.Panic));
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setProblems(Collection<ActiveCloudProblem> problems) {
        this.problems = problems;
    }

    public void setProgrammingData(byte[] programmingData) {
        this.programmingData = programmingData;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setSplitModeEnable(boolean splitModeEnable) {
        isSplitModeEnable = splitModeEnable;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public void setTriggeredZones(List<Boolean> triggeredZones) {
        // The copy keeps later changes to the caller's list out of this object and satisfies the
        // ArrayList type that serialized storage needs; a null argument throws
        // NullPointerException from the ArrayList constructor.
        this.triggeredZones = new ArrayList<>(triggeredZones);
    }

    /**
     * Writes the account name column; the method name differs from the field it sets.
     */
    public void setUsername(String userName) {
        this.accountName = userName;
    }

    public void setZones(Collection<ActiveCloudZone> zones) {
        this.zones = zones;
    }

    /**
     * Sets isMaster and every permission flag to the same value, so passing false also removes all
     * permissions.
     */
    public void setisAdminUser(boolean isAdminUser) {
        isMaster = isAdminUser;
        setAllPermissions(isMaster);
    }

    @Override
    public String toString() {
        // Renders every column and child collection, with byte arrays spelled out element by
        // element through Arrays.toString.
        return "ActiveCloud{" +
                "code=" + code +
                ", name='" + name + '\'' +
                ", host='" + host + '\'' +
                ", port=" + port +
                ", serialNumber='" + serialNumber + '\'' +
                ", lastConnectionDate=" + lastConnectionDate +
                ", accountName='" + accountName + '\'' +
                ", accountEmail='" + accountEmail + '\'' +
                ", accountCPF='" + accountCPF + '\'' +
                ", programmingData=" + Arrays.toString(programmingData) +
                ", permPgmOn=" + permPgmOn +
                ", permPgmOff=" + permPgmOff +
                ", permArm=" + permArm +
                ", permDisarm=" + permDisarm +
                ", permInhibit=" + permInhibit +
                ", permNotify=" + permNotify +
                ", permProgram=" + permProgram +
                ", permPanic=" + permPanic +
                ", accountToken='" + accountToken + '\'' +
                ", isMaster=" + isMaster +
                ", subscribed=" + subscribed +
                ", isSplitModeEnable=" + isSplitModeEnable +
                ", kp=" + Arrays.toString(kp) +
                ", imageBytes=" + Arrays.toString(imageBytes) +
                ", triggeredZones=" + triggeredZones +
                ", areas=" + areas +
                ", problems=" + problems +
                ", pgms=" + pgms +
                ", zones=" + zones +
                ", DVRInfo=" + DVRInfo +
                '}';
    }

    /**
     * areaPosition indexes the partitions in the collection's iteration order, and each toArray
     * call takes a fresh snapshot of that order. Any exception, such as a null collection, an
     * index out of range or a failed DAO update, is logged and swallowed, so the in-memory status
     * may already have changed even when the row was not written.
     */
    public void updateAreaStatus(int areaPosition, ElectrifierState status) {

        try {

            Log.e("-JFL-", "Mudando o " + ((ActiveCloudPartition) areas.toArray()[areaPosition]).getName());
            Log.e("-JFL-", "FloorPlan: " + ((ActiveCloudPartition) areas.toArray()[areaPosition]).getFloorplan());
            ((ActiveCloudPartition) areas.toArray()[areaPosition]).setAreaStatus(status);
            Log.e("-JFL-", "Mudado para " + ((ActiveCloudPartition) areas.toArray()[areaPosition]).getAreaStatus().getDescription());

            // The same element is read back after the change so that the partition DAO writes the
            // row holding the new status.
            ActiveCloudPartition updatedArea = (ActiveCloudPartition) areas.toArray()[areaPosition];

            DatabaseHelper.getInstance().getActiveCloudPartitionDao().update(updatedArea);
        }
        catch (Exception ex) {

            Log.e("ActiveCloud", "setAreaStatus: ", ex);
        }
    }

    /**
     * Compares the int argument with each zone's ZoneId code in iteration order and returns the
     * first match, or null when none matches; a null zones collection throws before any
     * comparison.
     */
    public ActiveCloudZone getZoneByCode(int zone) {
        Log.d("ActiveCloud", "getZoneByCode() called with: code = [" + zone + "]");

        for (ActiveCloudZone activeCloudZone : zones) {
            Log.w("ActiveCloud", "getZoneByCode() called with: code = [" + activeCloudZone.getCode().getCode() + "]");

            if (zone == activeCloudZone.getCode().getCode()) {

                return activeCloudZone;
            }
        }

        return null;
    }

    /**
     * Matches on the device PGM number held in pgmId, not on the generated row id, and returns
     * null when no PGM matches.
     */
    public ActiveCloudPGM getPgmById(int id) {

        for (ActiveCloudPGM pgmAux : pgms) {
            if (id == pgmAux.getPgmId()) {
                return pgmAux;
            }
        }

        return null;
    }

    /**
     * Picks zones by their AlarmAction according to split mode and the requested partition, then
     * appends the electrifier zones for any partition other than ELECTRIFIER_AREA. For example, in
     * split mode with zones whose actions are INSIDE_AREA, OUTSIDE_AREA and FIRE_ELECTRIFIER,
     * asking for OUTSIDE_AREA gives the OUTSIDE_AREA zone followed by the FIRE_ELECTRIFIER zone.
     */
    public List<ActiveCloudZone> getZonesByPartition(AreaType partition) {

        // This local list hides the zones field, so the loops read the stored zones through
        // getZones().
        List<ActiveCloudZone> zones = new ArrayList<>();

        // In split mode the inside and outside partitions each get their own action plus the
        // shared 24-hour, both-area and UNABLE zones.
        if (isSplitModeEnable()) {

            if (partition == AreaType.INSIDE_AREA) {

                for (ActiveCloudZone activeCloudZone : getZones()) {

                    if (activeCloudZone.getArea() == AlarmAction.INSIDE_AREA
                            || activeCloudZone.getArea() == AlarmAction._24_HOURS
                            || activeCloudZone.getArea() == AlarmAction.BOTH_AREA
                            || activeCloudZone.getArea() == AlarmAction.UNABLE) {

                        zones.add(activeCloudZone);
                    }
                }
            }
            else if (partition == AreaType.OUTSIDE_AREA) {

                for (ActiveCloudZone activeCloudZone : getZones()) {

                    if (activeCloudZone.getArea() == AlarmAction.OUTSIDE_AREA
                            || activeCloudZone.getArea() == AlarmAction._24_HOURS
                            || activeCloudZone.getArea() == AlarmAction.BOTH_AREA
                            || activeCloudZone.getArea() == AlarmAction.UNABLE) {

                        zones.add(activeCloudZone);
                    }
                }
            }
            else if (partition == AreaType.ELECTRIFIER_AREA) {

                for (ActiveCloudZone activeCloudZone : getZones()) {

                    if (activeCloudZone.getArea() == AlarmAction.FIRE_ELECTRIFIER
                            || activeCloudZone.getArea() == AlarmAction.ARM_DISARM_ELECTRIFIER) {

                        zones.add(activeCloudZone);
                    }
                }
            }
        }
        else {

            // Without split mode, asking for inside or outside gives the same list, which holds
            // zones of both areas and the shared actions.
            if (partition == AreaType.INSIDE_AREA ||
                    partition == AreaType.OUTSIDE_AREA) {

                for (ActiveCloudZone activeCloudZone : getZones()) {

                    if (activeCloudZone.getArea() == AlarmAction.INSIDE_AREA
                            || activeCloudZone.getArea() == AlarmAction.OUTSIDE_AREA
                            || activeCloudZone.getArea() == AlarmAction._24_HOURS
                            || activeCloudZone.getArea() == AlarmAction.BOTH_AREA
                            || activeCloudZone.getArea() == AlarmAction.UNABLE) {

                        zones.add(activeCloudZone);
                    }
                }
            }
            else if (partition == AreaType.ELECTRIFIER_AREA) {

                for (ActiveCloudZone activeCloudZone : getZones()) {

                    if (activeCloudZone.getArea() == AlarmAction.FIRE_ELECTRIFIER
                            || activeCloudZone.getArea() == AlarmAction.ARM_DISARM_ELECTRIFIER) {

                        zones.add(activeCloudZone);
                    }
                }
            }
        }

        // Ele pode verificar as 2, mesmo que esteja com a área dividida.
        for (ActiveCloudZone activeCloudZone : getZones()) {

            // This runs for every partition value except ELECTRIFIER_AREA, whose branch above
            // already adds these zones. The inside and outside lists therefore also end
            // with the electrifier zones, and a partition matched by no branch above gets only
            // these.
            if (partition != AreaType.ELECTRIFIER_AREA
                    && (activeCloudZone.getArea() == AlarmAction.FIRE_ELECTRIFIER
                    || activeCloudZone.getArea() == AlarmAction.ARM_DISARM_ELECTRIFIER)) {

                zones.add(activeCloudZone);
            }
        }

        return zones;
    }
}
