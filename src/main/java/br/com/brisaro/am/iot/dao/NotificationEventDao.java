/*
 * Plain OrmLite DAO for notification events keyed by Integer; it only passes the entity class to
 * BaseDaoImpl and adds no queries.
 */
package br.com.brisaro.am.iot.dao;

import br.com.brisaro.am.iot.domain.NotificationEvent;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class NotificationEventDao extends BaseDaoImpl<NotificationEvent,Integer> {
	public NotificationEventDao(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, NotificationEvent.class);
	}
}
