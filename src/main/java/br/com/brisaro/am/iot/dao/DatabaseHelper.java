/*
 * Owns the app's single SQLite database through OrmLite: it creates the tables on first install,
 * migrates older schemas step by step when the version rises, and hands out DAOs for the entities.
 * Other code reaches it through the static getInstance. Each DAO getter builds its DAO on the
 * first call and caches it in a field until close clears them. Several DAOs in this package call
 * getInstance themselves to reach sibling DAOs, so they share this one helper and its cached
 * objects.
 */
package br.com.brisaro.am.iot.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.cloud.model.ActiveCloud;
import br.com.brisaro.am.iot.cloud.model.ActiveCloudFloorPlanZone;
import br.com.brisaro.am.iot.cloud.model.ActiveCloudPGM;
import br.com.brisaro.am.iot.cloud.model.ActiveCloudPartition;
import br.com.brisaro.am.iot.cloud.model.ActiveCloudProblem;
import br.com.brisaro.am.iot.cloud.model.ActiveCloudZone;
import br.com.brisaro.am.iot.cloud.model.User;
import br.com.brisaro.am.iot.domain.AlarmStation;
import br.com.brisaro.am.iot.domain.AlarmStationUser;
import br.com.brisaro.am.iot.domain.Configuration;
import br.com.brisaro.am.iot.domain.DVRCameraAssociations;
import br.com.brisaro.am.iot.domain.DVRInfo;
import br.com.brisaro.am.iot.domain.FloorplanZone;
import br.com.brisaro.am.iot.domain.Notification;
import br.com.brisaro.am.iot.domain.NotificationEvent;
import br.com.brisaro.am.iot.domain.Partition;
import br.com.brisaro.am.iot.domain.PartitionZone;
import br.com.brisaro.am.iot.domain.Pgm;
import br.com.brisaro.am.iot.domain.PushNotificationSubscription;
import br.com.brisaro.am.iot.domain.UserProfile;
import br.com.brisaro.am.iot.domain.Zone;
import br.com.brisaro.am.iot.utils.JCAMApplication;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	// name of the database file
	private static final String DATABASE_NAME = "JCAM.db";

	// any time you make changes to your database objects, you may have to increase the database version
	private static final int DATABASE_VERSION = 104;

	// DAOs, created on first use and cached
	private AlarmStationDao alarmStationDao = null;
	private PartitionDao partitionDao = null;
	private ZoneDao zoneDao = null;
	private PgmDao pgmDao = null;
	private Dao<DVRInfo, Integer> dvrInfoDao = null;
	private DVRCameraAssociationsDao dvrCameraAssociationsDao = null;
	private PartitionZoneDao partitionZoneDao = null;
	private FloorplanZoneDao floorplanZoneDao = null;
	private Dao<UserProfile, Integer> userProfileDao = null;
	private NotificationEventDao notificationEventDao = null;
	private NotificationDao notificationDao = null;
	private ActiveCloudDao activeCloudDao = null;
	private ActiveCloudPartitionDao activeCloudPartitionDao = null;
	private ActiveCloudZoneDao activeCloudZoneDao = null;
	private ActiveCloudProblemDao  activeCloudProblemDao = null;
	private ActiveCloudPgmDao  activeCloudPgmDao = null;
	private ActiveCloudFloorPlanZoneDao activeCloudFloorPlanZoneDao = null;
	private UserDao userDao = null;
	private PushNotificationSubscriptionDao pushNotificationSubscriptionDao = null;
	private AlarmStationUserDao alarmStationUserDao = null;

	/**
	 * Process-wide shared helper, set on the first getInstance call and never reset by close, so
	 * after close the same object is reused and its DAOs are rebuilt on demand.
	 */
	private static DatabaseHelper instance;

	/**
	 * Builds the helper from the application context on the first call, so it holds no activity
	 * context; every later call returns that same object.
	 */
	public static DatabaseHelper getInstance(){
		if( instance == null ) {
			instance = new DatabaseHelper(JCAMApplication.getAppContext());
		}
		return instance;
	}

	/**
	 * Opens the database file named above at the current version; the raw ormlite_config resource
	 * id lets OrmLite read table configuration from that file instead of scanning entity
	 * annotations at runtime.
	 */
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);
	}

	/**
	 * Returns the cached DAO, asking OrmLite's getDao only while the field is null; every getter
	 * in this class follows this pattern. If getDao throws, the field stays null and the next call
	 * tries again.
	 */
	public ActiveCloudDao getActiveCloudDao() throws SQLException {
		if( activeCloudDao == null ){
			activeCloudDao = getDao( ActiveCloud.class );
		}
		return activeCloudDao;
	}

	public ActiveCloudFloorPlanZoneDao getActiveCloudFloorPlanZoneDao() throws SQLException{
		if( activeCloudFloorPlanZoneDao == null ){
			activeCloudFloorPlanZoneDao = getDao( ActiveCloudFloorPlanZone.class );
		}
		return activeCloudFloorPlanZoneDao;
	}

	public ActiveCloudPgmDao getActiveCloudPgmDao() throws SQLException {
		if( activeCloudPgmDao == null ){
			activeCloudPgmDao = getDao( ActiveCloudPGM.class );
		}
		return activeCloudPgmDao;
	}

	/**
	 * Closes the underlying connection first, then drops every cached DAO so the next getter call
	 * asks getDao again instead of returning a DAO cached before the close.
	 */
	@Override
	public void close() {
		super.close();
		alarmStationDao = null;
		partitionDao = null;
		zoneDao = null;
		pgmDao = null;
		dvrInfoDao = null;
		partitionZoneDao = null;
		floorplanZoneDao = null;
		userProfileDao = null;
		notificationEventDao = null;
		notificationDao = null;
		activeCloudDao = null;
		activeCloudPartitionDao = null;
		activeCloudProblemDao = null;
		activeCloudZoneDao = null;
		dvrCameraAssociationsDao = null;
		activeCloudPgmDao = null;
		activeCloudFloorPlanZoneDao = null;
		userDao = null;
		pushNotificationSubscriptionDao = null;
		alarmStationUserDao = null;
	}

	public ActiveCloudPartitionDao getActiveCloudPartitionDao() throws SQLException {
		if( activeCloudPartitionDao == null ){
			activeCloudPartitionDao = getDao( ActiveCloudPartition.class );
		}
		return activeCloudPartitionDao;
	}

	public ActiveCloudProblemDao getActiveCloudProblemDao() throws SQLException {
		if( activeCloudProblemDao == null ){
			activeCloudProblemDao = getDao( ActiveCloudProblem.class );
		}
		return activeCloudProblemDao;
	}

	public ActiveCloudZoneDao getActiveCloudZoneDao() throws SQLException {
		if( activeCloudZoneDao == null ){
			activeCloudZoneDao = getDao(ActiveCloudZone.class);
		}
		return activeCloudZoneDao;
	}

	public AlarmStationDao getAlarmStationDao() throws SQLException {
		if( alarmStationDao == null ){
			alarmStationDao = getDao( AlarmStation.class );
		}
		return alarmStationDao;
	}

	public AlarmStationUserDao getAlarmStationUserDao() throws SQLException{
		if( alarmStationUserDao == null ){
			alarmStationUserDao = getDao( AlarmStationUser.class );
		}
		return alarmStationUserDao;
	}

	public DVRCameraAssociationsDao getDvrCameraAssociationsDao() throws SQLException {
		if( dvrCameraAssociationsDao == null ){
			dvrCameraAssociationsDao = getDao( DVRCameraAssociations.class );
		}
		return dvrCameraAssociationsDao;
	}

	public Dao<DVRInfo,Integer> getDvrInfoDao() throws SQLException {
		if( dvrInfoDao == null ){
			dvrInfoDao = getDao(DVRInfo.class);
		}
		return dvrInfoDao;
	}

	public FloorplanZoneDao getFloorplanZoneDao() throws SQLException {
		if( floorplanZoneDao == null ){
			floorplanZoneDao = getDao( FloorplanZone.class );
		}
		return floorplanZoneDao;
	}

	public NotificationDao getNotificationDao() throws SQLException{
		if( notificationDao == null ){
			notificationDao = getDao( Notification.class );
		}
		return notificationDao;
	}

	public NotificationEventDao getNotificationEventDao() throws SQLException {
		if( notificationEventDao == null ){
			notificationEventDao = getDao( NotificationEvent.class );
		}
		return notificationEventDao;
	}

	public PartitionDao getPartitionDao() throws SQLException {
		if( partitionDao == null ){
			partitionDao = getDao( Partition.class );
		}
		return partitionDao;
	}

	public PartitionZoneDao getPartitionZoneDao() throws SQLException{
		if( partitionZoneDao == null ){
			partitionZoneDao = getDao( PartitionZone.class );
		}
		return partitionZoneDao;
	}

	/**
	 * Runs when the database file is first created, making one table per entity class in the order
	 * listed. Any SQLException is logged and rethrown unchecked, so opening fails rather than
	 * continuing with a partial schema.
	 */
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try{
			Log.i(DatabaseHelper.class.getName(), "onCreate");

			TableUtils.createTable(connectionSource, AlarmStation.class);
			TableUtils.createTable(connectionSource, Partition.class);
			TableUtils.createTable(connectionSource, Pgm.class);
			TableUtils.createTable(connectionSource, UserProfile.class);
			TableUtils.createTable(connectionSource, Zone.class);
			TableUtils.createTable(connectionSource, PartitionZone.class);
			TableUtils.createTable(connectionSource, FloorplanZone.class);
			TableUtils.createTable(connectionSource, NotificationEvent.class);
			TableUtils.createTable(connectionSource, Configuration.class);

			TableUtils.createTable(connectionSource, ActiveCloudPartition.class);
			TableUtils.createTable(connectionSource, ActiveCloudZone.class );
			TableUtils.createTable(connectionSource, ActiveCloudProblem.class );
			TableUtils.createTable(connectionSource, ActiveCloudPGM.class );
			TableUtils.createTable(connectionSource, ActiveCloud.class );
			TableUtils.createTable(connectionSource, ActiveCloudFloorPlanZone.class );

			TableUtils.createTable(connectionSource, DVRInfo.class);
			TableUtils.createTable(connectionSource, DVRCameraAssociations.class);
			TableUtils.createTable(connectionSource, User.class );
			TableUtils.createTable(connectionSource, PushNotificationSubscription.class );
			TableUtils.createTable(connectionSource, AlarmStationUser.class );
			TableUtils.createTable(connectionSource, Notification.class );
		}catch( SQLException ex ){
			Log.e("GeneralError", ex.getMessage(), ex);
			Log.e(DatabaseHelper.class.getName(), "Can't create database", ex);
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Migrations are cumulative: each block runs when oldVersion is at or below its threshold, so
	 * an install at version 101 gets the 101, 102 and 103 steps while one at 103 gets only the
	 * last. SQL strings are queued and executed together after all blocks have been checked, but
	 * the createTable calls inside the blocks run at once, so for a jump from 102 the
	 * AlarmStationUser and Notification tables exist before any ALTER TABLE statement runs.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			// Statements are queued in block order, so the alarmStation updates always precede the
			// later column additions.
			List<String> sql = new LinkedList<>();

			// Lowercases stored cloud account emails and turns SSL off for every existing alarm
			// station row.
			if( oldVersion <= 100 ){
				sql.add( "UPDATE 'alarmStation' SET 'cloud_account_email' = LOWER(cloud_account_email)" );
				sql.add( "UPDATE 'alarmStation' SET ssl_enabled = 0" );
			}

			// Adds the serial, type and read columns to notification events; the defaults give
			// existing rows type 0 and read 1.
			if( oldVersion <= 101 ){
				sql.add( "ALTER TABLE 'notificationevent' ADD COLUMN notification_serial VARCHAR;" );
				sql.add( "ALTER TABLE 'notificationevent' ADD COLUMN notification_type INTEGER DEFAULT 0;" );
				sql.add( "ALTER TABLE 'notificationevent' ADD COLUMN notification_read INTEGER DEFAULT 1;" );
			}

			// Adds the PGM module flag, defaulting existing stations to 0, and creates the alarm
			// station user table.
			if( oldVersion <= 102 ){
				sql.add( "ALTER TABLE 'alarmStation' ADD COLUMN has_pgm_module INTEGER DEFAULT 0;" );
				TableUtils.createTable( connectionSource, AlarmStationUser.class );
			}

			// Adds the station UUID column, which is NULL for existing rows since no default is
			// given, and creates the notification table.
			if( oldVersion <= 103 ){
				sql.add( "ALTER TABLE 'alarmStation' ADD COLUMN alarm_station_uuid VARCHAR;" );
				TableUtils.createTable( connectionSource, Notification.class );
			}

			// Executes the queued statements in order; a failure on one leaves the rest unrun and
			// surfaces through the first catch below.
			for( String s : sql ){
				database.execSQL( s );
			}
		} catch (android.database.SQLException e) {
			Log.e("DatabaseHelper", "onUpgrade: ", e);
			throw new RuntimeException( e );
		} catch (SQLException e) {
			Log.e("DatabaseHelper", "onUpgrade: ", e);
			throw new RuntimeException( e );
		}

		// This step sits outside the try above and runs once that block has completed.
		if( oldVersion <= 101 ){
			try{
				TableUtils.createTable( connectionSource, PushNotificationSubscription.class );
			}catch( Exception e ) {
				Log.e("GeneralError", e.getMessage(), e);
				Log.e(DatabaseHelper.class.getName(), "Can't drop databases", e);
				throw new RuntimeException(e);
			}
		}
	}

	public PgmDao getPgmDao() throws SQLException {
		if( pgmDao == null ){
			pgmDao = getDao( Pgm.class );
		}
		return pgmDao;
	}

	public PushNotificationSubscriptionDao getPushNotificationSubscriptionDao() throws SQLException {
		if( pushNotificationSubscriptionDao == null ){
			pushNotificationSubscriptionDao = getDao( PushNotificationSubscription.class );
		}
		return pushNotificationSubscriptionDao;
	}

	public UserDao getUserDao() throws SQLException {
		if( userDao == null ){
			userDao = getDao( User.class );
		}
		return userDao;
	}

	public Dao<UserProfile,Integer> getUserProfileDao() throws SQLException {
		if( userProfileDao == null ){
			userProfileDao = getDao(UserProfile.class);
		}
		return userProfileDao;
	}

	public ZoneDao getZoneDao() throws SQLException{
		if( zoneDao == null ){
			zoneDao = getDao( Zone.class );
		}
		return zoneDao;
	}
}
