/*
 * Accepts a serial whose decimal value falls in either of two inclusive ranges, and rejects values
 * between the first range's end and the second's start. The first range begins right after
 * Active32DuoRangeValidator's range, and the second ends right before
 * Active100BusRangeValidator's.
 */
package br.com.brisaro.am.iot.k.b;

public class Active20UltraRangeValidator implements RangeValidator {

    private static final long ACTIVE20ULTRA_RANGE_1_START = 2701131776L;
    private static final long ACTIVE20ULTRA_RANGE_1_END = 2717908991L;

    private static final long ACTIVE20ULTRA_RANGE_2_START = 2734686208L;
    private static final long ACTIVE20ULTRA_RANGE_2_END = 2751463423L;

    @Override
    public boolean isValid(String serial) {
        // Because && binds tighter than ||, this reads as "in range 1 or in range 2"; for example
        // 2717908991 is accepted, while 2717908992 falls in the gap and is rejected.
        return Long.parseLong(serial) >= ACTIVE20ULTRA_RANGE_1_START && Long.parseLong(serial) <= ACTIVE20ULTRA_RANGE_1_END ||
                Long.parseLong(serial) >= ACTIVE20ULTRA_RANGE_2_START && Long.parseLong(serial) <= ACTIVE20ULTRA_RANGE_2_END;
    }
}
