/*
 * Partition DAO that fills each loaded partition's zone list through the partitionzone link table.
 * The zone lookup is one prepared query, built on first use and kept in a field. Each call rebinds
 * its single argument to the current partition and runs it on the ZoneDao taken from the shared
 * DatabaseHelper. queryForId, refresh and queryForAll load partitions as usual, then attach zones.
 */
package br.com.brisaro.am.iot.dao;

import br.com.brisaro.am.iot.domain.Partition;
import br.com.brisaro.am.iot.domain.PartitionZone;
import br.com.brisaro.am.iot.domain.Zone;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class PartitionDao extends BaseDaoImpl<Partition,Integer> {

    // cached query, prepared once and reused with a new partition argument
    private PreparedQuery<Zone> zonesQuery = null;

    public PartitionDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Partition.class);
    }

    /**
     * Binds argument 0, the SelectArg from buildZonesQuery, to the partition and runs the cached
     * query; the result is an empty list when the partition has no links.
     */
    private List<Zone> loadZones(Partition partition) throws SQLException {
        if (zonesQuery == null) {
            zonesQuery = buildZonesQuery();
        }
        zonesQuery.setArgumentHolderValue(0, partition);
        return DatabaseHelper.getInstance().getZoneDao().query(zonesQuery);
    }

    private void attachZones( Partition partition ) throws SQLException {
	    partition.setZones( loadZones( partition ) );
    }

    @Override
    public Partition queryForId(Integer id) throws SQLException {
        // super returns null when no row has this id, and no zone query runs in that case.
        Partition partition = super.queryForId(id);
        if (partition != null) {
            attachZones( partition );
        }
        return partition;
    }

	@Override
	public int refresh( Partition partition ) throws SQLException {
		// Reloads the partition's own columns first, then replaces its zone list; the row count
		// from super is passed through.
		final int val = super.refresh( partition );
		attachZones( partition );
		return val;
	}

	@Override
    public List<Partition> queryForAll() throws SQLException {
        List<Partition> partitions = super.queryForAll();
        for (Partition partition : partitions) {
            attachZones( partition );
        }
        return partitions;
    }

    // zones whose id appears in partitionzone rows for the given partition
    private PreparedQuery<Zone> buildZonesQuery() throws SQLException{
        // The inner query selects only zone_id from link rows; its partition_id placeholder is
        // filled later by loadZones.
        QueryBuilder<PartitionZone, Integer> qbPartitionZone = DatabaseHelper.getInstance().getPartitionZoneDao().queryBuilder();
        qbPartitionZone.selectColumns("zone_id");
        SelectArg partition = new SelectArg();
        qbPartitionZone.where().eq("partition_id", partition);

        QueryBuilder<Zone, Integer> qbZoneViaPartition = DatabaseHelper.getInstance().getZoneDao().queryBuilder();
        qbZoneViaPartition.where().in("id", qbPartitionZone);

        return qbZoneViaPartition.prepare();
    }

    public List<Zone> getZones(Partition partition) throws SQLException {
	    return loadZones( partition );
    }
}
