/*
 * Decodes a zone status byte from the panel into one of nine zone states, choosing a table by
 * protocol number. Protocol 1 maps codes 0 to 8 to DISABLED, INHIBITED, IN_SHOOTING,
 * IN_SHORT_CIRCUIT, OPENED_TAMPER, LOW_BATTERY, NO_SIGNAL, OPENED and CLOSED in that order.
 * Protocols 2 and 3 share a different table in which NO_SIGNAL moves to code 3. Unknown codes
 * throw InvalidParameterException and unknown protocol numbers give null.
 */
package br.com.brisaro.am.iot.domain;

import android.util.Log;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.utils.JCAMApplication;

import java.security.InvalidParameterException;

/**
 * Each constant calls JCAMApplication.getAppContext().getString during class initialization. That lookup must
 * succeed before the first use of ZoneStatus, even when the caller only needs fromByte.
 */
public enum  ZoneStatus {
    /**
     * The nine lookups all run together, once, the first time any part of ZoneStatus is touched.
     */
    DISABLED(JCAMApplication.getAppContext().getString(R.string.zone_status_desabilitada)),
    INHIBITED(JCAMApplication.getAppContext().getString(R.string.zone_status_inibida)),
    IN_SHOOTING(JCAMApplication.getAppContext().getString(R.string.zone_status_disparada)),
    IN_SHORT_CIRCUIT(JCAMApplication.getAppContext().getString(R.string.zone_status_in_short)),
    OPENED_TAMPER(JCAMApplication.getAppContext().getString(R.string.zone_status_tamper)),
    LOW_BATTERY(JCAMApplication.getAppContext().getString(R.string.zone_status_low_battery)),
    NO_SIGNAL(JCAMApplication.getAppContext().getString(R.string.zone_status_no_sensor)),
    OPENED(JCAMApplication.getAppContext().getString(R.string.zone_status_aberta)),
    CLOSED(JCAMApplication.getAppContext().getString(R.string.zone_status_fechada));
    ZoneStatus(String desabilitada) {
    }

    /**
     * The result depends only on the two arguments. The same byte can decode differently per
     * protocol: 0x03 gives IN_SHORT_CIRCUIT under protocol 1 but NO_SIGNAL under protocols 2 and
     * 3.
     */
    public static ZoneStatus fromByte(byte code, int numberProtocol) {
        // Logs the code as a signed decimal, so 0x87 appears as -121.
        Log.d("ZoneStatus", "fromByte() called with: code = [" + code + "], numberProtocol = [" + numberProtocol + "]");
        switch (numberProtocol) {
            case 1:
                // Protocol 1 accepts codes both with and without the 0x80 flag
                switch (code) {
                    // Bytes at 0x80 and above are negative in Java, so these labels need the
                    // (byte) cast. A received 0x87 is -121 and matches the (byte) 0x87 label,
                    // giving OPENED, the same result as 0x07.
                    case (byte) 0x80:
                        return DISABLED;
                    case (byte) 0x81:
                        return INHIBITED;
                    case (byte) 0x82:
                        return IN_SHOOTING;
                    case (byte) 0x83:
                        return IN_SHORT_CIRCUIT;
                    case (byte) 0x84:
                        return OPENED_TAMPER;
                    case (byte) 0x85:
                        return LOW_BATTERY;
                    case (byte) 0x86:
                        return NO_SIGNAL;
                    case (byte) 0x87:
                        return OPENED;
                    case (byte) 0x88:
                        return CLOSED;
                    case 0x00:
                        return DISABLED;
                    case 0x01:
                        return INHIBITED;
                    case 0x02:
                        return IN_SHOOTING;
                    case 0x03:
                        return IN_SHORT_CIRCUIT;
                    case 0x04:
                        return OPENED_TAMPER;
                    case 0x05:
                        return LOW_BATTERY;
                    case 0x06:
                        return NO_SIGNAL;
                    case 0x07:
                        return OPENED;
                    case 0x08:
                        return CLOSED;
                    default:
                        // The byte is sign-extended before formatting, so an invalid 0x90 is
                        // reported as ffffff90 and 0x09 as 9.
                        throw new InvalidParameterException("The value " + Integer.toHexString(code) + " is a invalid value to a zone status");
                }
            // Protocol 2 accepts only 0x00 to 0x08, so a flagged code such as 0x87, which protocol
            // 1 would take, falls to the default and throws.
            case 2:
                switch (code) {
                    case 0x00:
                        return DISABLED;
                    case 0x01:
                        return INHIBITED;
                    case 0x02:
                        return IN_SHOOTING;
                    case 0x03:
                        return NO_SIGNAL;
                    case 0x04:
                        // From here the table is shifted one step relative to protocol 1: 0x04 is
                        // IN_SHORT_CIRCUIT, 0x05 OPENED_TAMPER and 0x06 LOW_BATTERY.
                        return IN_SHORT_CIRCUIT;
                    case 0x05:
                        return OPENED_TAMPER;
                    case 0x06:
                        return LOW_BATTERY;
                    case 0x07:
                        return OPENED;
                    case 0x08:
                        return CLOSED;

                    default:
                        throw new InvalidParameterException("The value " + Integer.toHexString(code) + " is a invalid value to a zone status");
                }
            // Protocol 3 repeats protocol 2's table code for code, and a change to one table is
            // not picked up by the other.
            case 3:
                switch (code) {
                    case 0x00:
                        return DISABLED;
                    case 0x01:
                        return INHIBITED;
                    case 0x02:
                        return IN_SHOOTING;
                    case 0x03:
                        return NO_SIGNAL;
                    case 0x04:
                        return IN_SHORT_CIRCUIT;
                    case 0x05:
                        return OPENED_TAMPER;
                    case 0x06:
                        return LOW_BATTERY;
                    case 0x07:
                        return OPENED;
                    case 0x08:
                        return CLOSED;

                    default:
                        throw new InvalidParameterException("The value " + Integer.toHexString(code) + " is a invalid value to a zone status");
                }
        }

        // Reached only when numberProtocol is not 1, 2 or 3, since each case above returns or
        // throws; protocol 0, for example, yields null.
        return null;
    }
}
