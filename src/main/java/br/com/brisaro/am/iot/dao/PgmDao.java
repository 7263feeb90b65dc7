/*
 * Plain OrmLite DAO for PGM rows keyed by Integer, with no queries beyond those BaseDaoImpl
 * provides.
 */
package br.com.brisaro.am.iot.dao;

import br.com.brisaro.am.iot.domain.Pgm;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class PgmDao extends BaseDaoImpl<Pgm,Integer> {
	public PgmDao(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, Pgm.class);
	}
}
