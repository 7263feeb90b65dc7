package br.com.brisaro.am.iot.cloud.model;

/**
 * Ações possíveis que o usuário pode tomar.
 */
public enum AlarmAction {

    /**
     * These constants carry no code of their own; only name and ordinal identify them.
     */
    UNABLE,
    ARM_DISARM_ELECTRIFIER,
    FIRE_ELECTRIFIER,
    INSIDE_AREA,
    OUTSIDE_AREA,
    BOTH_AREA,
    _24_HOURS

}
