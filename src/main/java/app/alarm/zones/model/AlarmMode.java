/*
 * Alarm modes that ProgrammedZone derives from a type byte. UNABLE is its default.
 */
package app.alarm.zones.model;

import java.io.Serializable;

public enum AlarmMode implements Serializable {
    UNABLE,
    IMMEDIATE,
    SMART,
    TIMED,
    TIMED_SMART,
    SILENT_IMMEDIATE,
    SILENT_SMART,
    SILENT_TIMED,
    SILENT_SMART_TIMED,
    ARM_DISARM_ELECTRIFIER_MONITORING,
    FIRE_ELECTRIFIER_MONITORING,
}
