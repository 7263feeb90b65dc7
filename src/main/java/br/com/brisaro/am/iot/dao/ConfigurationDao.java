/*
 * Plain ORMLite DAO for Configuration rows keyed by Integer. Its refresh and queryForAll overrides
 * only hand the call to the base class, so they behave exactly as the inherited methods.
 */
package br.com.brisaro.am.iot.dao;

import br.com.brisaro.am.iot.domain.Configuration;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class ConfigurationDao extends BaseDaoImpl<Configuration, Integer> {
    public ConfigurationDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Configuration.class);
    }

    @Override
    public int refresh(Configuration data) throws SQLException {
        return super.refresh(data);
    }

    @Override
    public List<Configuration> queryForAll() throws SQLException {
        return super.queryForAll();
    }
}
