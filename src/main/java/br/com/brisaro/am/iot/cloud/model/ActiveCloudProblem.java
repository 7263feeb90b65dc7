/*
 * Stores one problem reported for an ActiveCloud station as a child row that holds a ProblemType
 * and a foreign key back to its station. The station loads these eagerly into its problems
 * collection.
 */
package br.com.brisaro.am.iot.cloud.model;

import br.com.brisaro.am.iot.dao.ActiveCloudProblemDao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(daoClass = ActiveCloudProblemDao.class)
public class ActiveCloudProblem {

    @DatabaseField(columnName = "id", generatedId = true)
    private int id;

    @DatabaseField(columnName = "active_cloud_id", foreign = true, foreignAutoRefresh = true)
    private ActiveCloud activeCloud;

    /**
     * Holds a ProblemType value, although the column name says description.
     */
    @DatabaseField(columnName = "problem_description")
    private ProblemType mProblem;

    public ActiveCloud getActiveCloud() {
        return activeCloud;
    }

    public int getId() {
        return id;
    }

    public ProblemType getProblem() {
        return mProblem;
    }

    public void setActiveCloud(ActiveCloud activeCloud) {
        this.activeCloud = activeCloud;
    }

    public void setProblem(ProblemType problem) {
        this.mProblem = problem;
    }
}
