/*
 * Fixed ids for the areas that readAreas builds: 1 inside, 2 outside, 99 electrifier.
 */
package app.alarm.zones.model;

import java.io.Serializable;

public enum AreaId implements Serializable {
    INSIDE_AREA(1),
    OUTSIDE_AREA(2),
    ELECTRIFIER_AREA(99);

    private int id;

    AreaId(int id) {
        this.id = id;
    }

    public int getId() {
        return this.id;
    }
}
