/*
 * User DAO with lookups by the user_email column.
 */
package br.com.brisaro.am.iot.dao;

import br.com.brisaro.am.iot.cloud.model.User;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class UserDao extends BaseDaoImpl<User,Integer> {

	public UserDao( ConnectionSource connectionSource ) throws SQLException {
		super( connectionSource, User.class );
	}

	/**
	 * The email is bound through a SelectArg as a statement parameter instead of being placed in
	 * the SQL text; the first match is returned, or null.
	 */
	public User findByEmail( String email ) throws SQLException {
		SelectArg prepared = new SelectArg( email );
		List<User> list = queryBuilder().where().eq( "user_email", prepared ).query();
		return !list.isEmpty() ? list.get(0) : null;
	}

	public int getCodeByEmail( String email ) throws SQLException {
		SelectArg prepared = new SelectArg( email );
		List<User> list = queryBuilder().where().eq( "user_email", prepared ).query();
		// -1 marks that no user has this email.
		return !list.isEmpty() ? list.get(0).getCode() : -1;
	}
}
