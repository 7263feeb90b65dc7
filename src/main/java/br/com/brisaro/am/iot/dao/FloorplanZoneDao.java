/*
 * Floor plan zone DAO with partition-scoped queries: one deletes and one lists the rows whose
 * partition_id matches a given partition.
 */
package br.com.brisaro.am.iot.dao;

import br.com.brisaro.am.iot.domain.FloorplanZone;
import br.com.brisaro.am.iot.domain.Partition;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FloorplanZoneDao extends BaseDaoImpl<FloorplanZone,Integer> {

	public FloorplanZoneDao(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, FloorplanZone.class);
	}

	/**
	 * Returns how many rows were removed, which is zero when the partition has none.
	 */
	public int deleteByPartition(Partition partition) throws SQLException {
		DeleteBuilder<FloorplanZone, Integer> deleteBuilder = deleteBuilder();
		deleteBuilder.where().eq("partition_id", partition);
		return deleteBuilder.delete();
	}

	/**
	 * queryForFieldValues ANDs the map's entries and returns an empty list when nothing matches.
	 */
	public List<FloorplanZone> queryByPartition(Partition partition) throws SQLException {
		Map<String, Object> map = new HashMap<>();
		map.put("partition_id", partition);
		return queryForFieldValues(map);
	}
}
