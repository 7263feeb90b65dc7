/*
 * Accepts a serial only when its decimal value lies in one inclusive range, which ends one below
 * the first range of Active20UltraRangeValidator.
 */
package br.com.brisaro.am.iot.k.b;

public class Active32DuoRangeValidator implements RangeValidator {

    private static final long ACTIVE32DUO_RANGE_START = 2684354560L;
    private static final long ACTIVE32DUO_RANGE_END = 2701131775L;

    @Override
    public boolean isValid(String serial) {
        // For example 2684354560 returns true and 2684354559 returns false; non-numeric text
        // throws NumberFormatException.
        return Long.parseLong(serial) >= ACTIVE32DUO_RANGE_START && Long.parseLong(serial) <= ACTIVE32DUO_RANGE_END;
    }
}
