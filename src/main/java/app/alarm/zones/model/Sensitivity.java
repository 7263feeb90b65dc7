/*
 * Sensitivity levels that ProgrammedZone maps from a record's sensitivity byte.
 */
package app.alarm.zones.model;

import java.io.Serializable;

public enum Sensitivity implements Serializable {
    DEFAULT_FF,
    DEFAULT_00,
    MINIMUM,
    MEDIUM,
    MAXIMUM
}
