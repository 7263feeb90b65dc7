/*
 * Gives the cloud-partition table two helpers keyed by the owning cloud id: a bulk delete of all
 * its partitions and a lookup of one partition by area code. Both go through the DAO held by the
 * DatabaseHelper singleton rather than this instance, and both let SQLException reach the caller.
 */
package br.com.brisaro.am.iot.dao;

import br.com.brisaro.am.iot.cloud.model.ActiveCloudPartition;
import br.com.brisaro.am.iot.cloud.model.AreaType;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActiveCloudPartitionDao extends BaseDaoImpl<ActiveCloudPartition, Integer> {
    public ActiveCloudPartitionDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, ActiveCloudPartition.class);
    }

    public void deleteByActiveCloudId(int activeCloudId) throws SQLException {
        DatabaseHelper db = DatabaseHelper.getInstance();
        DeleteBuilder<ActiveCloudPartition, Integer> deleteBuilder =
                db.getActiveCloudPartitionDao().deleteBuilder();
        // Removes every partition row whose active_cloud_id equals the given id; zero matching
        // rows deletes nothing and raises no error.
        Where<ActiveCloudPartition, Integer> where = deleteBuilder.where();

        where.in("active_cloud_id", activeCloudId);
        deleteBuilder.delete();
    }

    public ActiveCloudPartition getByActiveCloudIdAndCode(int activeCloudId, int code) throws SQLException {
        Map<String, Object> filterMapFields = new HashMap<>();
        filterMapFields.put("active_cloud_id", activeCloudId);
        // The code column holds an AreaType, so the raw int is turned into its enum before
        // matching; whatever fromCode returns for an unknown code is what gets compared.
        filterMapFields.put("code", AreaType.fromCode(code));
        List<ActiveCloudPartition> activeCloudPartitions = DatabaseHelper.getInstance()
                .getActiveCloudPartitionDao().queryForFieldValues(filterMapFields);
        // Returns the first matching partition, or null when the query finds nothing.
        if (activeCloudPartitions == null || activeCloudPartitions.isEmpty()) {
            return null;
        } else {
            return activeCloudPartitions.get(0);
        }
    }
}
