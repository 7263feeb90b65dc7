/*
 * Permission flags for the alarm station; each code except NONE is a distinct power of two, so
 * flags can be OR-ed into one role value, and all flags report the same station name.
 */
package app.permission;

public enum AlarmPermission implements PermissionSource {
    NONE(0),
    Admin(1),
    Arm(2),
    Disarm(4),
    Inhibit(8),
    ArmElectrifier(16),
    ActivatePGM(32),
    DeactivatePGM(64),
    Panic(128),
    ReceiveNotification(256),
    ReceiveProgramming(512),
    ReceiveSensorStatus(1024),
    ReceiveSirenStatus(2048),
    ClearRegistration(4096);

    private final int code;

    AlarmPermission(Integer code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getStationName() {
        return "CloudAlarmStation";
    }
}
