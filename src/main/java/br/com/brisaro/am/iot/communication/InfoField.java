/*
 * Ten constants with no fields or methods, naming kinds of information field.
 */
package br.com.brisaro.am.iot.communication;

public enum InfoField {
    ZONE_NAME,
    PARTITION,
    CAN_INHIBIT,
    PGM_NAME,
    PARTITION_NAME,
    USER_NAME,
    ZONE_TYPE,
    PGM_MODULE,
    USER_PASSWORD,
    USER_PERMISSION;
}
