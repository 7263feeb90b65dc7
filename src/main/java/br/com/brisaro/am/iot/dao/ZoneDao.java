/*
 * Plain OrmLite DAO for zones keyed by Integer; PartitionDao queries through it to load each
 * partition's zones.
 */
package br.com.brisaro.am.iot.dao;

import br.com.brisaro.am.iot.domain.Zone;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class ZoneDao extends BaseDaoImpl<Zone,Integer> {
	public ZoneDao(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, Zone.class);
	}
}
