/*
 * Plain OrmLite DAO for notifications keyed by Integer, adding nothing to BaseDaoImpl;
 * DatabaseHelper hands out its cached instance.
 */
package br.com.brisaro.am.iot.dao;

import br.com.brisaro.am.iot.domain.Notification;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class NotificationDao extends BaseDaoImpl<Notification, Integer> {

	public NotificationDao( ConnectionSource connectionSource ) throws SQLException {
		super(connectionSource, Notification.class);
	}
}
