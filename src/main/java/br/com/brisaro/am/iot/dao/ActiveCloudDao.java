/*
 * Reads locally stored cloud alarm records (ActiveCloud) by account email and serial number. The
 * email-only lookup and the single email-plus-serial lookup catch SQL errors, log them and fall
 * back to an empty list or null. The serial-and-email list query instead lets SQLException reach
 * the caller.
 */
package br.com.brisaro.am.iot.dao;

import android.util.Log;

import br.com.brisaro.am.iot.cloud.model.ActiveCloud;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActiveCloudDao extends BaseDaoImpl<ActiveCloud, Integer> {

    /**
     * Log tag built from the class's canonical name and shared by both methods that log errors.
     */
    private static final String logTag = ActiveCloudDao.class.getCanonicalName();

    public ActiveCloudDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, ActiveCloud.class);
    }

    /**
     * Returns the account's clouds newest connection first: orderBy with ascending set to false
     * sorts last_connection_date in descending order. A null or empty email skips the query and
     * yields an empty list, and an SQL error is logged and also yields an empty list.
     */
    public List<ActiveCloud> getActiveCloudsByEmail(String email) {
        List<ActiveCloud> activeClouds = new ArrayList<>();
        if ((email != null) && !email.isEmpty()) {
            try {
                String orderKey = "last_connection_date";
                QueryBuilder<ActiveCloud, Integer> queryBuilder = queryBuilder().orderBy(orderKey, false);

                queryBuilder.where().eq("cloud_account_email", email);

                activeClouds = queryBuilder.query();
            } catch (SQLException e) {
                Log.e(logTag, "getAllAcessusAlarmStationsByEmail: ", e);
            }
        }
        return activeClouds;
    }

    public List<ActiveCloud> getActiveCloudsBySerialAndEmail(String serial, String email) throws SQLException {
        // The serial is bound through a SelectArg so it goes in as a statement parameter, while
        // the email goes in as a plain eq value; a row must match both.
        SelectArg serialNumProtectedArg = new SelectArg(serial);

        QueryBuilder<ActiveCloud, Integer> queryBuilder = queryBuilder();

        queryBuilder.where().eq("numero_de_serie", serialNumProtectedArg).and().eq("cloud_account_email", email);

        return queryBuilder.query();
    }

    public ActiveCloud getActiveCloudByEmailAndSerialNumber(String email, String serial) {
        ActiveCloud activeCloudTmp = null;

        Map<String, Object> filterMapFields = new HashMap<>();
        try {
            filterMapFields.put("cloud_account_email", email);
            filterMapFields.put("numero_de_serie", serial);
            // Both fields must equal the given values. The first match is returned, or null when
            // nothing matches or the query fails (the failure is logged).
            List<ActiveCloud> activeClouds = queryForFieldValues(filterMapFields);
            if (!activeClouds.isEmpty()) {
                activeCloudTmp = activeClouds.get(0);
            }
        } catch (SQLException e) {
            Log.e(logTag, "getActiveCloudByEmailAndSerialNumber: ", e);
            return activeCloudTmp;
        }
        return activeCloudTmp;
    }
}
