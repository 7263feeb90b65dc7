package br.com.brisaro.am.iot.cloud.model;

import br.com.brisaro.am.iot.utils.JCAMApplication;

/**
 * Enumeracao dos possiveis status da Central de Eletrificador
 */
public enum ElectrifierStatus implements ElectrifierState {

    /**
     * Codes with the high bit set (0x81, 0x82) are the triggered states; their low bits match the
     * untriggered code of the same arm state.
     */
    ELECTRIFIER_NOT_PROGRAMMED(		(byte)0x00),
    ELECTRIFIER_DISARMED_NOT_TRIGGERED(	(byte)0x01),
    ELECTRIFIER_ARMED_NOT_TRIGGERED(	(byte)0x02),
    ELECTRIFIER_NOT_MONITORED_NOT_TRIGGERED( (byte)0x04),
    ELECTRIFIER_DISARMED_TRIGGERED(		(byte)0x81),
    ELECTRIFIER_ARMED_TRIGGERED(		(byte)0x82)
    ;

    private byte code;

    ElectrifierStatus(byte code)
    {
        this.code = code;
    }

    @Override
    public boolean isArmed()
    {
        return (this.equals(ELECTRIFIER_ARMED_NOT_TRIGGERED) || this.equals(ELECTRIFIER_ARMED_TRIGGERED));
    }

    @Override
    public boolean isTriggered()
    {
        return (this.equals(ELECTRIFIER_ARMED_TRIGGERED) || this.equals(ELECTRIFIER_DISARMED_TRIGGERED));
    }

    @Override
    public boolean isDisarmed()
    {
        return (this.equals(ELECTRIFIER_DISARMED_NOT_TRIGGERED) || this.equals(ELECTRIFIER_DISARMED_TRIGGERED));
    }

    @Override
    public boolean isNotProgrammed() {
        return this.equals(ELECTRIFIER_NOT_PROGRAMMED);
    }

    @Override
    public byte getCode() {
        return this.code;
    }

    @Override
    public String getDescription() {
        // The resource name is the constant name in lower case, e.g. electrifier_armed_triggered.
        return JCAMApplication.getStringResourceByName(name().toLowerCase());
    }

    /**
     * Converte uma representação em byte da Central para o enum correspondente.
     * @param code o byte que representa o status da Central
     * @return o enum correspondente da Central
     */
    public static ElectrifierState fromCode(byte code) {
        // Any byte not listed, such as 0x03, falls back to ELECTRIFIER_NOT_PROGRAMMED, so this
        // never returns null.
        for (ElectrifierState value : values()) {
            if (value.getCode() == code) {
                return value;
            }
        }
        return ELECTRIFIER_NOT_PROGRAMMED;
    }

}
