/*
 * Holds one permission entry, an integer role used as a bit set and a group name, mapped to the
 * JSON keys role and group for both Jackson and Gson.
 */
package app.permission;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.ComparisonChain;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class Permission implements Comparable<Permission> {

    @JsonProperty("role")
    @SerializedName("role")
    private int role;

    @JsonProperty("group")
    @SerializedName("group")
    private String group;

    public String getGroup() {
        return group;
    }
    public int getRole() {
        return role;
    }

    /**
     * Equality, hashing and ordering all use group alone, so entries that differ only in role are
     * equal and collapse to one in a set.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || Permission.class != o.getClass()) return false;
        Permission that = (Permission) o;
        return Objects.equals(this.group, that.group);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.group);
    }

    @Override
    public String toString() {
        return "Permission{" +
                "role=" + role +
                ", group='" + group + '\'' +
                '}';
    }

    @Override
    public int compareTo(Permission o) {
        return ComparisonChain.start()
                .compare(this.getGroup(),o.getGroup())
                .result();
    }
}
