/*
 * Adds a bulk delete of floor-plan zone rows by partition id to the stock ORMLite DAO. The delete
 * is built through the DAO held by the DatabaseHelper singleton, so that helper must be set up
 * before this is called.
 */
package br.com.brisaro.am.iot.dao;

import br.com.brisaro.am.iot.cloud.model.ActiveCloudFloorPlanZone;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class ActiveCloudFloorPlanZoneDao extends BaseDaoImpl<ActiveCloudFloorPlanZone, Integer> {
    public ActiveCloudFloorPlanZoneDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, ActiveCloudFloorPlanZone.class);
    }

    public void deleteByPartitionId(int partitionId) throws SQLException {
        DatabaseHelper db = DatabaseHelper.getInstance();
        DeleteBuilder<ActiveCloudFloorPlanZone, Integer> deleteBuilder =
                db.getActiveCloudFloorPlanZoneDao().deleteBuilder();
        // An in clause with one value matches rows whose partition_id equals it; delete then
        // removes every such row, and no match is not an error.
        Where<ActiveCloudFloorPlanZone, Integer> where = deleteBuilder.where();

        where.in("partition_id", partitionId);
        deleteBuilder.delete();
    }
}
