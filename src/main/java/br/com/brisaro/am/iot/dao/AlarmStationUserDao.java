/*
 * ORMLite DAO for AlarmStationUser rows keyed by Integer, with only the inherited operations and
 * no queries of its own.
 */
package br.com.brisaro.am.iot.dao;

import br.com.brisaro.am.iot.domain.AlarmStationUser;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class AlarmStationUserDao extends BaseDaoImpl<AlarmStationUser, Integer> {
    public AlarmStationUserDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, AlarmStationUser.class);
    }
}
