/*
 * Extends the ORMLite DAO for cloud problem rows with a single bulk delete of every problem tied
 * to one cloud id, run through the DAO held by the DatabaseHelper singleton.
 */
package br.com.brisaro.am.iot.dao;

import br.com.brisaro.am.iot.cloud.model.ActiveCloudProblem;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class ActiveCloudProblemDao extends BaseDaoImpl<ActiveCloudProblem, Integer> {
    public ActiveCloudProblemDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, ActiveCloudProblem.class);
    }

    public void deleteByActiveCloudId(int activeCloudId) throws SQLException {
        DatabaseHelper db = DatabaseHelper.getInstance();
        DeleteBuilder<ActiveCloudProblem, Integer> deleteBuilder =
                db.getActiveCloudProblemDao().deleteBuilder();
        // An in clause with a single value acts as equality on active_cloud_id, and SQLException
        // from the delete reaches the caller.
        Where<ActiveCloudProblem, Integer> where = deleteBuilder.where();

        where.in("active_cloud_id", activeCloudId);
        deleteBuilder.delete();
    }
}
