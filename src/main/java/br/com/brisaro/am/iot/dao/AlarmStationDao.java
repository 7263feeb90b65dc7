/*
 * Manages stored alarm stations: lookups by host, name, serial numbers, UUID and account email, an
 * upsert keyed on the station UUID, and a cascading delete. delete first calls deleteStationData
 * to remove the station's partition zones, zones, partitions, PGMs and user profile through the
 * DAOs the DatabaseHelper singleton holds, then removes the station row. List lookups return empty
 * lists when nothing matches, and the UUID lookup returns null.
 */
package br.com.brisaro.am.iot.dao;

import android.util.Log;

import br.com.brisaro.am.iot.domain.AlarmStation;
import br.com.brisaro.am.iot.domain.Partition;
import br.com.brisaro.am.iot.domain.PartitionZone;
import br.com.brisaro.am.iot.domain.Pgm;
import br.com.brisaro.am.iot.domain.UserProfile;
import br.com.brisaro.am.iot.domain.Zone;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AlarmStationDao extends BaseDaoImpl<AlarmStation, Integer> {

    /**
     * Log tag used when getAllByEmail catches an SQL error.
     */
    private static final String logTag = AlarmStationDao.class.getCanonicalName();

    public AlarmStationDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, AlarmStation.class);
    }

    /**
     * All three columns must match. host and port must be non-null because isEmpty is called on
     * them, and if either is empty no query runs and an empty list comes back.
     */
    public List<AlarmStation> getByHostPortAndEmail(String host, String port, String email) throws SQLException {
        List<AlarmStation> alarmStations = new ArrayList<>();
        if (!host.isEmpty() && !port.isEmpty()) {
            QueryBuilder<AlarmStation, Integer> queryBuilder = queryBuilder();
            queryBuilder.where().eq("host", host).and().eq("port", port).and().eq("cloud_account_email", email);
            alarmStations = queryBuilder.query();
        }
        return alarmStations;
    }

    @Override
    public int delete(AlarmStation alarmStation) throws SQLException {
        // Child rows are deleted before the station row; if any child delete throws, the station
        // row stays in place.
        deleteStationData(alarmStation);
        return super.delete(alarmStation);
    }

    public List<AlarmStation> getByName(String name) throws SQLException {
        // The name is bound as a statement parameter through SelectArg, whereas getByNameAndEmail
        // passes its values straight to eq.
        SelectArg nameArg = new SelectArg(name);
        QueryBuilder<AlarmStation, Integer> queryBuilder = queryBuilder();
        queryBuilder.where().eq("name", nameArg);
        return queryBuilder.query();
    }

    public List<AlarmStation> getAllByEmail(String email) {
        List<AlarmStation> alarmStations = new ArrayList<>();
        // A null or empty email yields an empty list without running a query; an SQL error is
        // logged and also yields an empty list.
        if (email != null && !email.isEmpty()) {
            try {
                QueryBuilder<AlarmStation, Integer> queryBuilder = queryBuilder();
                queryBuilder.where().eq("cloud_account_email", email);
                alarmStations = queryBuilder.query();
            } catch (SQLException e) {
                Log.e(logTag, "getAllAlarmStationsByEmail: ", e);
            }
        }
        return alarmStations;
    }

    /**
     * Matches on the numero_de_serie column plus the account email; SQLException reaches the
     * caller.
     */
    public List<AlarmStation> getBySerialNumberAndEmail(String serialNumber, String email) throws SQLException {
        List<AlarmStation> alarmStations;
        QueryBuilder<AlarmStation, Integer> queryBuilder = queryBuilder();
        queryBuilder.where().eq("numero_de_serie", serialNumber).and().eq("cloud_account_email", email);
        alarmStations = queryBuilder.query();

        return alarmStations;
    }

    /**
     * Matches on the separate iot_serial_number column plus the account email; SQLException
     * reaches the caller.
     */
    public List<AlarmStation> getByIotSerialNumberAndEmail(String iotSerialNumber, String email) throws SQLException {
        List<AlarmStation> alarmStations;
        QueryBuilder<AlarmStation, Integer> queryBuilder = queryBuilder();
        queryBuilder.where().eq("iot_serial_number", iotSerialNumber).and().eq("cloud_account_email", email);
        alarmStations = queryBuilder.query();

        return alarmStations;
    }

    /**
     * Deletes every row that hangs off the station but not the station itself. Partition zones are
     * removed for each partition in the station's in-memory partition list, and a null list skips
     * that step. Zones, partitions and PGMs are then removed where alarm_station_id equals the
     * station code, and the user profile is removed by its code when one is set.
     */
    public void deleteStationData(AlarmStation alarmStation) throws SQLException {
        if (alarmStation.getPartitions() != null) {
            for (Partition partition : alarmStation.getPartitions()) {
                DeleteBuilder<PartitionZone, Integer> partitionZoneDeleteBuilder =
                        DatabaseHelper.getInstance().getPartitionZoneDao().deleteBuilder();
                Where<PartitionZone, Integer> where = partitionZoneDeleteBuilder.where();
                where.in("partition_id", partition);
                partitionZoneDeleteBuilder.delete();
            }
        }

        DeleteBuilder<Zone, Integer> zoneDeleteBuilder =
                DatabaseHelper.getInstance().getZoneDao().deleteBuilder();
        Where<Zone, Integer> whereZone = zoneDeleteBuilder.where();
        whereZone.in("alarm_station_id", alarmStation.getCode());
        zoneDeleteBuilder.delete();

        DeleteBuilder<Partition, Integer> partitionDeleteBuilder =
                DatabaseHelper.getInstance().getPartitionDao().deleteBuilder();
        Where<Partition, Integer> wherePartition = partitionDeleteBuilder.where();
        wherePartition.in("alarm_station_id", alarmStation.getCode());
        partitionDeleteBuilder.delete();

        DeleteBuilder<Pgm, Integer> pgmDeleteBuilder =
                DatabaseHelper.getInstance().getPgmDao().deleteBuilder();
        Where<Pgm, Integer> wherePgm = pgmDeleteBuilder.where();
        wherePgm.in("alarm_station_id", alarmStation.getCode());
        pgmDeleteBuilder.delete();

        if (alarmStation.getUserProfile() != null) {
            DeleteBuilder<UserProfile, Integer> userProfileDeleteBuilder =
                    DatabaseHelper.getInstance().getUserProfileDao().deleteBuilder();
            Where<UserProfile, Integer> whereUserProfile = userProfileDeleteBuilder.where();
            whereUserProfile.in("code", alarmStation.getUserProfile().getCode());
            userProfileDeleteBuilder.delete();
        }
    }

    /**
     * Both name and email must match, and the values are passed directly to eq.
     */
    public List<AlarmStation> getByNameAndEmail(String name, String email) throws SQLException {
        QueryBuilder<AlarmStation, Integer> queryBuilder = queryBuilder();
        queryBuilder.where().eq("name", name).and().eq("cloud_account_email", email);
        return queryBuilder.query();
    }

    /**
     * Looks for a stored row with the same alarm_station_uuid; when there is none, the given
     * object is inserted as is. Otherwise the first match receives ten fields from the given
     * object (UUID, place name, email, connection mode, model, password, serial number, port, host
     * and DVR info) and is updated, and its other stored fields keep their values. refresh then
     * reloads that stored copy, and on this path the caller's object is left unchanged.
     */
    public void saveOrUpdateByUuid(AlarmStation alarmStation) throws SQLException {
        List<AlarmStation> alarmStations = queryBuilder().where().eq("alarm_station_uuid",
                alarmStation.getAlarmUUID()).query();
        AlarmStation alarmStationPersisted;

        if (alarmStations.isEmpty()) {
            super.create(alarmStation);
        } else {
            alarmStationPersisted = alarmStations.get(0);
            alarmStationPersisted.setAlarmUUID(alarmStation.getAlarmUUID());
            alarmStationPersisted.setPlaceName(alarmStation.getPlaceName());
            alarmStationPersisted.setAccountEmail(alarmStation.getAccountEmail());
            alarmStationPersisted.setConnectionMode(alarmStation.getConnectionMode());
            alarmStationPersisted.setModel(alarmStation.getModel());
            alarmStationPersisted.setPassword(alarmStation.getPassword());
            alarmStationPersisted.setSerialNumber(alarmStation.getSerialNumber());
            alarmStationPersisted.setPort(alarmStation.getPort());
            alarmStationPersisted.setHost(alarmStation.getHost());
            alarmStationPersisted.setDVRInfo(alarmStation.getDVRInfo());

            super.update(alarmStationPersisted);
            super.refresh(alarmStationPersisted);
        }
    }

    /**
     * Returns the first station with that UUID, or null when none exists; SQLException reaches the
     * caller.
     */
    public AlarmStation getByAlarmUuid(String alarmUuid) throws SQLException {
        List<AlarmStation> alarmStations = queryBuilder().where().eq("alarm_station_uuid",
                alarmUuid).query();
        if (alarmStations.isEmpty()) {
            return null;
        }
        return alarmStations.get(0);
    }
}
