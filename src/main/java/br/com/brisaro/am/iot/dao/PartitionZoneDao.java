/*
 * Link-table DAO relating partitions to zones, with one lookup for the row that joins a given
 * partition and zone.
 */
package br.com.brisaro.am.iot.dao;

import br.com.brisaro.am.iot.domain.Partition;
import br.com.brisaro.am.iot.domain.PartitionZone;
import br.com.brisaro.am.iot.domain.Zone;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PartitionZoneDao extends BaseDaoImpl<PartitionZone,Integer> {
	public PartitionZoneDao(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, PartitionZone.class);
	}

	/**
	 * Both columns must match; if several rows do, the first one returned wins, and null means the
	 * pair is not linked.
	 */
	public PartitionZone findByPartitionAndZone(Partition partition, Zone zone) throws SQLException {
		Map<String, Object> map = new HashMap<>();
		map.put("partition_id", partition);
		map.put("zone_id", zone);
		List<PartitionZone> partitionZones = queryForFieldValues(map);
		return partitionZones.isEmpty() ? null : partitionZones.get(0);
	}
}
