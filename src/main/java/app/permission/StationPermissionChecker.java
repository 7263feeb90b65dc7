/*
 * Checks whether any permission in the list belongs to the flag's station and holds every bit of
 * the flag's code.
 */
package app.permission;

public class StationPermissionChecker {

    public static boolean hasPermission(PermissionList permissionList, PermissionSource flag){
        for(Permission p : permissionList.getPermissions()){
            boolean isAlarm = p.getGroup().equals(flag.getStationName());
            // Example: role 6 against Arm (2) gives 6 & 2 = 2, a match; against Inhibit (8) it
            // gives 0, no match.
            boolean hasPermission = (p.getRole() & flag.getCode()) == flag.getCode();

            if(isAlarm && hasPermission){
                return true;
            }
        }

        return false;
    }
}
