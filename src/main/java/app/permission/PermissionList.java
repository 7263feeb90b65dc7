/*
 * Wraps a list of Permission entries, serialized under the key permissions.
 */
package app.permission;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class PermissionList {

    @JsonProperty("permissions")
    private List<Permission> permissions;

    public PermissionList(String chave, List<Permission> values) {
        this.permissions = values;
    }
    /**
     * Returns a fresh shallow copy, so adding to or removing from it leaves the stored list
     * unchanged.
     */
    public List<Permission> getPermissions() {
        return new ArrayList<Permission>(permissions);
    }
}
