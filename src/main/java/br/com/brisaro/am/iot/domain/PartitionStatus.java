/*
 * Decodes a partition status byte from an alarm panel into one of these constants, using a
 * separate table for each protocol number 1, 2 or 3. Each constant carries a fixed Portuguese
 * label that getDescription returns. Outside the ECR group, the two constants that differ only by
 * BUZZER_STOPPED versus BUZZER_PLAYING share one label. An unknown code under a known protocol
 * throws InvalidParameterException, while an unknown protocol number returns null.
 */
package br.com.brisaro.am.iot.domain;

import android.util.Log;

import java.security.InvalidParameterException;

public enum PartitionStatus {
    /**
     * Labels are plain literals rather than resource lookups, so this enum loads without needing
     * an application context.
     */
    DISARMED_BUZZER_STOPPED("Part. Desarmada"),
    DISARMED_BUZZER_PLAYING("Part. Desarmada"),
    ARMED_BUZZER_STOPPED("Part. Armada"),
    ARMED_BUZZER_PLAYING("Part. Armada"),
    ARMED_STAY_BUZZER_STOPPED("Part. Armada stay"),
    ARMED_STAY_BUZZER_PLAYING("Part. Armada stay"),
    ARM_NOT_MONIT_BUZZER_PLAYING("Arme nao monitorado"),
    ARM_NOT_MONIT_BUZZER_STOPPED("Arme nao monitorado"),
    DISABLED("Desabilitado"),

    ECR_DISARMED_BUZZER_STOPPED("Part. Desarmada sem disparo"),
    ECR_ARMED_BUZZER_STOPPED("Part. Armada sem disparo"),
    ECR_ARMED_BUZZER_PLAYING("Part. Armada em disparo"),
    ECR_ARMED_BUZZER_PLAYING_ELETRIC_FENCE_BROKE("Part. Armada em disparo com cerca violada"),
    ECR_ARMED_BUZZER_PLAYING_ELETRIC_FENCE_OK("Part. Armada em disparo com cerca aterrada"),

    ;

    private String description;

    PartitionStatus(String description) {
        this.description = description;
    }

    /**
     * Java bytes are signed, so codes 0x80 and above arrive negative; the (byte) casts on those
     * case labels let them match. For example, 0x82 is -126 both as the received byte and as the
     * label. Each inner switch either returns or throws, so no protocol case falls through into
     * the next one.
     */
    public static PartitionStatus fromByte(byte code, int numberProtocol) {
        // The code is logged as a signed decimal, so 0x81 shows up as -127.
        Log.d("PartitionStatus", "fromByte() called with: code = [" + code + "], numberProtocol = [" + numberProtocol + "]");
        switch (numberProtocol) {
            case 1:
                switch (code) {
                    case 0x01:
                        return DISARMED_BUZZER_STOPPED;
                    case 0x02:
                        return ARMED_BUZZER_STOPPED;
                    case 0x03:
                        return ARMED_STAY_BUZZER_STOPPED;
                    case 0x04:
                        return ARM_NOT_MONIT_BUZZER_STOPPED;
                    // In protocols 1 and 2, a code with 0x80 set gives the _PLAYING twin of the
                    // state named by its low bits, e.g. 0x82 gives ARMED_BUZZER_PLAYING while 0x02
                    // gives ARMED_BUZZER_STOPPED.
                    case (byte) 0x81:
                        return DISARMED_BUZZER_PLAYING;
                    case (byte) 0x82:
                        return ARMED_BUZZER_PLAYING;
                    case (byte) 0x83:
                        return ARMED_STAY_BUZZER_PLAYING;
                    case (byte) 0x84:
                        return ARM_NOT_MONIT_BUZZER_PLAYING;
                    default:
                        // toHexString widens the byte with sign extension, so a rejected 0x90 is
                        // reported as ffffff90 while 0x10 is reported as 10.
                        throw new InvalidParameterException("The value " + Integer.toHexString(code) + " is a invalid value to a partition status");
                }
            case 2:
                switch (code) {
                    case 0x00:
                        return DISABLED;
                    case 0x01:
                        return DISARMED_BUZZER_STOPPED;
                    case 0x02:
                        return ARMED_BUZZER_STOPPED;
                    case 0x03:
                        return ARMED_STAY_BUZZER_STOPPED;
                    case 0x04:
                        // Protocol 2 decodes both 0x01 and 0x04 as disarmed, and moves
                        // arm-not-monitored to 0x05.
                        return DISARMED_BUZZER_STOPPED;
                    case 0x05:
                        return ARM_NOT_MONIT_BUZZER_STOPPED;
                    case (byte) 0x81:
                        return DISARMED_BUZZER_PLAYING;
                    case (byte) 0x82:
                        return ARMED_BUZZER_PLAYING;
                    case (byte) 0x83:
                        return ARMED_STAY_BUZZER_PLAYING;
                    case (byte) 0x84:
                        return DISARMED_BUZZER_PLAYING;
                    case (byte) 0x85:
                        return ARM_NOT_MONIT_BUZZER_PLAYING;
                    default:
                        throw new InvalidParameterException("The value " + Integer.toHexString(code) + " is a invalid value to a partition status");
                }
            case 3:
                switch (code) {
                    case 0x00:
                        return DISABLED;
                    case 0x01:
                        return ECR_DISARMED_BUZZER_STOPPED;
                    case 0x02:
                        return ECR_ARMED_BUZZER_STOPPED;

                    // There is no disarmed-with-buzzer ECR constant, so 0x81 decodes to the same
                    // value as 0x01.
                    case (byte) 0x81:
                        return ECR_DISARMED_BUZZER_STOPPED;
                    case (byte) 0x82:
                        return ECR_ARMED_BUZZER_PLAYING;
                    case (byte) 0x83:
                        return ECR_ARMED_BUZZER_PLAYING_ELETRIC_FENCE_BROKE;
                    case (byte) 0x84:
                        return ECR_ARMED_BUZZER_PLAYING_ELETRIC_FENCE_OK;
                    default:
                        throw new InvalidParameterException("The value " + Integer.toHexString(code) + " is a invalid value to a partition status");
                }
        }
        // Reached only for a protocol number other than 1, 2 or 3, and callers get null rather
        // than an exception.
        return null;
    }

    public String getDescription() {
        return description;
    }
}
