/*
 * Accepts a serial only when its decimal value falls inside one inclusive range, which ends one
 * below the start of Active20BusRangeValidator's range.
 */
package br.com.brisaro.am.iot.k.b;

class Active100BusRangeValidator implements RangeValidator {

    private final long ACTIVE100BUS_RANGE_START = 2751463424L;
    private final long ACTIVE100BUS_RANGE_END = 2768240639L;

    @Override
    public boolean isValid(String serial) {
        // Long.parseLong throws NumberFormatException for null, empty or non-numeric text; for
        // example 2768240639 returns true and 2768240640 returns false.
        return Long.parseLong(serial) >= ACTIVE100BUS_RANGE_START && Long.parseLong(serial) <= ACTIVE100BUS_RANGE_END;
    }
}
