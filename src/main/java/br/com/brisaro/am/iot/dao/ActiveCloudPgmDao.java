/*
 * Extends the ORMLite DAO for cloud PGM rows with one bulk delete that removes every PGM belonging
 * to a given cloud id, built through the DAO the DatabaseHelper singleton holds.
 */
package br.com.brisaro.am.iot.dao;

import br.com.brisaro.am.iot.cloud.model.ActiveCloudPGM;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class ActiveCloudPgmDao extends BaseDaoImpl<ActiveCloudPGM, Integer> {
    public ActiveCloudPgmDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, ActiveCloudPGM.class);
    }

    public void deleteByActiveCloudId(int activeCloudId) throws SQLException {
        DatabaseHelper db = DatabaseHelper.getInstance();
        DeleteBuilder<ActiveCloudPGM, Integer> deleteBuilder =
                db.getActiveCloudPgmDao().deleteBuilder();
        // Matches rows whose active_cloud_id equals the id; when none match, nothing is deleted
        // and no error is raised.
        Where<ActiveCloudPGM, Integer> where = deleteBuilder.where();

        where.in("active_cloud_id", activeCloudId);
        deleteBuilder.delete();
    }
}
