/*
 * Checks that permission grants parsed from JSON give some alarm permissions and withhold others.
 */
package app.permission;

import static org.junit.Assert.*;

import com.google.gson.Gson;
import org.junit.Test;

public class StationPermissionCheckerTest {

    @Test
    public void roleBitsGrantAlarmPermissions() {
        // Role 6 is binary 110 in the alarm-station group; the Dvr entry carries role 128.
        PermissionList list = new Gson().fromJson("{\"permissions\":[{\"role\":6,\"group\":\"CloudAlarmStation\"},"
                + "{\"role\":128,\"group\":\"Dvr\"}]}", PermissionList.class);

        assertTrue(StationPermissionChecker.hasPermission(list, AlarmPermission.Arm));
        assertTrue(StationPermissionChecker.hasPermission(list, AlarmPermission.Disarm));
        // Panic stays refused with these roles.
        assertFalse(StationPermissionChecker.hasPermission(list, AlarmPermission.Panic));
    }
}
