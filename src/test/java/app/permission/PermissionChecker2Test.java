package app.permission;

import static org.junit.Assert.*;

import com.google.gson.Gson;
import org.junit.Test;

public class PermissionChecker2Test {

    @Test
    public void roleBitsGrantAlarmPermissions() {
        PermissionList list = new Gson().fromJson("{\"permissions\":[{\"role\":6,\"group\":\"CloudAlarmStation\"},"
                + "{\"role\":128,\"group\":\"Dvr\"}]}", PermissionList.class);

        assertTrue(PermissionChecker2.hasPermission(list, AlarmPermission.Arm));
        assertTrue(PermissionChecker2.hasPermission(list, AlarmPermission.Disarm));
        assertFalse(PermissionChecker2.hasPermission(list, AlarmPermission.Panic));
    }
}
