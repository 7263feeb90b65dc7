package app.alarm.zones.model;

import java.io.Serializable;

/**
 * Set by ProgrammedZone from the type byte. UNABLE is the default, and readAreas places it in no area.
 */
public enum ZoneCategory implements Serializable {
    UNABLE,
    ARM_DISARM_ELECTRIFIER,
    FIRE_ELECTRIFIER,
    INSIDE_AREA,
    OUTSIDE_AREA,
    BOTH_AREA,
    _24_HOURS
}
