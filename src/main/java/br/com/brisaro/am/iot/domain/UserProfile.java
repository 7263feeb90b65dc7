/*
 * Holds a user's permissions on an alarm station: lists of partitions and programmable outputs the
 * user may access, arm, bypass or stay, plus flags that grant broad access. Only the code and crc
 * have ORMLite columns; the lists and flags live in memory. reset clears everything, grantAll sets
 * every flag, and copyFrom fills the flags from an AlarmStationUser. The is and has queries then
 * read those lists and flags.
 */
package br.com.brisaro.am.iot.domain;

import com.j256.ormlite.field.DatabaseField;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class UserProfile {

    /**
     * Generated id; equals and hashCode use only this value.
     */
    @DatabaseField(columnName = "code", generatedId = true)
    private int code;

    /**
     * Stored with the profile; no code here computes or checks it.
     */
    @DatabaseField(columnName = "crc")
    private int crc;

    private AlarmSource profileType;

    /**
     * The getters return these lists themselves, and there are no list setters, so callers add
     * entries through the returned collections.
     */
    private List<Partition> accessPartitions = new ArrayList<>();

    private List<Partition> armPartitions = new ArrayList<>();

    private List<Partition> bypassPartitions = new ArrayList<>();

    private List<Partition> stayPartitions = new ArrayList<>();

    private List<Pgm> pgms = new ArrayList<>();

    private List<Pgm> bypassPgms = new ArrayList<>();

    private List<Pgm> stayPgms = new ArrayList<>();

    /**
     * All flags start false, so a new profile grants nothing until grantAll, copyFrom or the
     * setters change them.
     */
    private boolean allAccess = false;

    private boolean armAccess = false;

    private boolean disarmAccess = false;

    private boolean allPartitions = false;

    private boolean allPgms = false;

    private boolean pgmAccess = false;

    public UserProfile() {

    }

    public void setProfileType(AlarmSource profileType) {
        this.profileType = profileType;
    }

    public Collection<Partition> getAccessPartitions() {
        return accessPartitions;
    }

    public Collection<Partition> getArmPartitions() {
        return armPartitions;
    }

    public void setDisarmAccess(boolean disarmAccess) {
        this.disarmAccess = disarmAccess;
    }

    public int getCode() {
        return code;
    }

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

        final UserProfile other = (UserProfile) obj;

        return code == other.code;

    }

    public int getCrc() {
        return crc;
    }

    public Collection<Partition> getStayPartitions() {
        return stayPartitions;
    }

    public Collection<Pgm> getPgms() {
        return pgms;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + code;
        return result;
    }

    public AlarmSource getProfileType() {
        return profileType;
    }

    public boolean isPgmAccess() {
        return pgmAccess;
    }

    public boolean isArmAccess() {
        return armAccess;
    }

    public boolean isAllPartitions() {
        return allPartitions;
    }

    public boolean isDisarmAccess() {
        return disarmAccess;
    }

    public boolean isAllPgms() {
        return allPgms;
    }

    public boolean hasArmOrDisarmAccess() {
        return armAccess || disarmAccess;
    }

    /**
     * Empties each list in place and sets every flag to false. Because the same list objects are
     * kept, collections already obtained from the getters see the change.
     */
    public void reset() {
        if (accessPartitions != null) {
            accessPartitions.clear();
        }
        if (stayPartitions != null) {
            stayPartitions.clear();
        }
        if (armPartitions != null) {
            armPartitions.clear();
        }
        if (bypassPartitions != null) {
            bypassPartitions.clear();
        }
        if (pgms != null) {
            pgms.clear();
        }
        if (bypassPgms != null) {
            bypassPgms.clear();
        }
        if (stayPgms != null) {
            stayPgms.clear();
        }
        allAccess = false;
        armAccess = false;
        disarmAccess = false;
        allPartitions = false;
        allPgms = false;
        pgmAccess = false;
    }

    /**
     * Sets all six flags to true but leaves the lists untouched, so list-only checks such as
     * isArmPartition and hasPgm still return false for entries not in them.
     */
    public void grantAll() {
        allPartitions = true;
        allPgms = true;
        allAccess = true;
        armAccess = true;
        disarmAccess = true;
        pgmAccess = true;
    }

    public void setArmAccess(boolean armAccess) {
        this.armAccess = armAccess;
    }

    /**
     * True when the partition is listed or allPartitions is set. List membership uses
     * Partition.equals, so it matches by id.
     */
    public boolean isAccessiblePartition(Partition p) {
        return accessPartitions.contains(p) || allPartitions;
    }

    /**
     * Checks only the list; no flag widens this test.
     */
    public boolean isArmPartition(Partition p) {
        return armPartitions.contains(p);
    }

    public boolean isAllAccess() {
        return allAccess;
    }

    public void setAllPgms(boolean allPgms) {
        this.allPgms = allPgms;
    }

    public void setAllAccess(boolean allAccess) {
        this.allAccess = allAccess;
    }

    public void setCrc(int crc) {
        this.crc = crc;
    }

    public void setAllPartitions(boolean allPartitions) {
        this.allPartitions = allPartitions;
    }

    public void setPgmAccess(boolean pgmAccess) {
        this.pgmAccess = pgmAccess;
    }

    // Does nothing; the flag is ignored.
    public void setStayFlag(boolean stayFlag) {
    }

    /**
     * True when the partition is in the stay list or the allPgms flag is set.
     */
    public boolean isStayPartition(Partition p) {
        return stayPartitions.contains(p) || allPgms;
    }

    public Collection<Partition> getBypassPartitions() {
        return bypassPartitions;
    }

    /**
     * Overwrites the six stored flags from the user's permission getters, pairing each setter with
     * the getter on its line. List contents are left as they are, so call reset first for a clean
     * profile.
     */
    public void copyFrom(AlarmStationUser user) {

        // setup our flags based on overall permissions

        this.setAllPartitions(user.getHasArmPermission());
        this.setAllPgms(user.getHasDisarmPermission());
        this.setAllAccess(user.getHasInhibitPermission());
        this.setStayFlag(user.getHasNotificationPermission());
        this.setArmAccess(user.getHasActivatePgmPermission());
        this.setDisarmAccess(user.getHasDeactivatePgmPermission());
        this.setPgmAccess(user.getHasConnectionPermission());
    }

    /**
     * Matches by Pgm id through Pgm.equals; the allPgms flag is not consulted.
     */
    public boolean hasPgm(Pgm pgm) {
        return pgms.contains(pgm);
    }

    /**
     * Checks only the bypass list, matching by partition id.
     */
    public boolean hasBypassPartition(Partition partition) {
        return bypassPartitions.contains(partition);
    }
}
