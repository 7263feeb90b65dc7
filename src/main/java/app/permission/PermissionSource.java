/*
 * Supplies a station name and a bit code for permission checks.
 */
package app.permission;

public interface PermissionSource {
    String getStationName();
    int getCode();
}
