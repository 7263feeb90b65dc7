/*
 * Accepts a serial only when its decimal value falls inside one inclusive range, starting one
 * above the end of Active100BusRangeValidator's range.
 */
package br.com.brisaro.am.iot.k.b;

class Active20BusRangeValidator implements RangeValidator {

    private final long ACTIVE20BUS_RANGE_START = 2768240640L;
    private final long ACTIVE20BUS_RANGE_END = 2785017855L;

    @Override
    public boolean isValid(String serial) {
        // Both bounds are inclusive, so 2768240640 is accepted and 2768240639 is rejected; text
        // that is not a number throws NumberFormatException.
        return Long.parseLong(serial) >= ACTIVE20BUS_RANGE_START && Long.parseLong(serial) <= ACTIVE20BUS_RANGE_END;
    }
}
