/*
 * Stores one programmable output of an ActiveCloud station as a child row that links back to its
 * station. pgmId holds the device's output number, separate from the generated row id, and
 * ActiveCloud.getPgmById searches on that number.
 */
package br.com.brisaro.am.iot.cloud.model;

import br.com.brisaro.am.iot.dao.ActiveCloudPgmDao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(daoClass = ActiveCloudPgmDao.class)
public class ActiveCloudPGM {

    @DatabaseField(columnName = "id", generatedId = true)
    private int id;

    @DatabaseField(columnName = "active_cloud_pgm_id")
    private int pgmId;

    @DatabaseField(columnName = "active_cloud_id", foreign = true, foreignAutoRefresh = true)
    private ActiveCloud activeCloud;

    @DatabaseField(columnName = "active_cloud_pgm_name")
    private String name;

    /**
     * A boxed Boolean, so it can be null when unset, and a caller that unboxes it to boolean would
     * then throw NullPointerException.
     */
    @DatabaseField(columnName = "active_cloud_pgm_active")
    private Boolean isEnabled;

    public Boolean isEnabled() {
        return isEnabled;
    }

    public ActiveCloud getActiveCloud() {
        return activeCloud;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPgmId() {
        return pgmId;
    }

    public void setActiveCloud(ActiveCloud activeCloud) {
        this.activeCloud = activeCloud;
    }

    public void setEnabled(Boolean enabled) {
        isEnabled = enabled;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPgmId(int pgmId) {
        this.pgmId = pgmId;
    }

}
