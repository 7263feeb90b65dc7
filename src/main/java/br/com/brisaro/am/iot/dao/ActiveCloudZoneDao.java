/*
 * Reads and clears the zone rows of one cloud alarm record. getFiredZoneNames joins the zone rows
 * with the parent ActiveCloud's triggered-zone flags to list the names of fired zones, and adds
 * the electrifier label when the last flag is set. getInhibitStates reports which zones are
 * inhibited, and deleteByActiveCloudId removes every zone of the cloud.
 */
package br.com.brisaro.am.iot.dao;

import android.util.Log;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.cloud.model.ActiveCloud;
import br.com.brisaro.am.iot.cloud.model.ActiveCloudZone;
import br.com.brisaro.am.iot.cloud.model.ZoneStatus;
import br.com.brisaro.am.iot.utils.JCAMApplication;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActiveCloudZoneDao extends BaseDaoImpl<ActiveCloudZone, Integer> {
    public ActiveCloudZoneDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, ActiveCloudZone.class);
    }

    /**
     * Builds the list of names of fired zones for one cloud id.
     */
    public ArrayList<String> getFiredZoneNames(int activeCloudId) throws SQLException {
        ArrayList<String> zoneNameList = new ArrayList<>();

        // Any exception inside this block, including a missing cloud row, is printed, and the
        // names gathered so far are returned instead of an error.
        try {
            QueryBuilder<ActiveCloudZone, Integer> zones = queryBuilder();
            zones.where().eq("active_cloud_id", activeCloudId);

            ArrayList<ActiveCloudZone> zonesList = new ArrayList<>(zones.query());

            DatabaseHelper db = DatabaseHelper.getInstance();
            ActiveCloudDao activeCloudDao = db.getActiveCloudDao();

            // The flags come from the parent cloud row, loaded by the same id through the
            // singleton's ActiveCloud DAO.
            ActiveCloud activeCloud = activeCloudDao.queryForId(activeCloudId);
            List<Boolean> triggeredZones = activeCloud.getTriggeredZones();

            if (triggeredZones != null) {
                for (ActiveCloudZone zone : zonesList) {
                    // Zone codes start at 1 while the flag list starts at 0, so zone code 3 reads
                    // flag index 2.
                    if (triggeredZones.get(zone.getCode().getCode() - 1)) {
                        zoneNameList.add(zone.getName());
                    }
                }

                // The last entry flags the electrifier
                int zoneListSize = triggeredZones.size();
                // With nine flags, index 8 is the electrifier flag, and its label, read from the
                // app's string resources, is added after the zone names.
                int electrifierCode = zoneListSize - 1;
                if (triggeredZones.get(electrifierCode)) {
                    zoneNameList.add(JCAMApplication.getAppContext().getString(R.string.electrifier));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("ActiveCloudZoneDAO", "getFiredZoneNames:: getTriggeredZones: " + Arrays.toString(
                zoneNameList.toArray()));

        return zoneNameList;
    }

    public boolean[] getInhibitStates(int activeCloudId) throws SQLException {
        QueryBuilder<ActiveCloudZone, Integer> zones = queryBuilder();
        zones.where().eq("active_cloud_id", activeCloudId);

        ArrayList<ActiveCloudZone> zonesList = new ArrayList<>(zones.query());

        // Position i follows the order in which the query returned the zones, not the zone code;
        // it is true only for ZONE_INHIBIT status. A cloud with no zones gives an empty array.
        boolean[] zoneInhibitStates = new boolean[zonesList.size()];
        for (int i = 0; i < zonesList.size(); i++) {
            if (zonesList.get(i).getStatus() == ZoneStatus.ZONE_INHIBIT) {
                zoneInhibitStates[i] = true;
            } else {
                zoneInhibitStates[i] = false;
            }
        }

        return zoneInhibitStates;
    }

    public void deleteByActiveCloudId(int activeCloudId) throws SQLException {
        DatabaseHelper db = DatabaseHelper.getInstance();
        DeleteBuilder<ActiveCloudZone, Integer> deleteBuilder =
                db.getActiveCloudZoneDao().deleteBuilder();
        Where<ActiveCloudZone, Integer> where = deleteBuilder.where();

        where.in("active_cloud_id", activeCloudId);
        deleteBuilder.delete();
    }
}
