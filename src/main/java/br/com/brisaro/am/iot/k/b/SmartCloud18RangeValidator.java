/*
 * Accepts a serial only when its decimal value lies in one inclusive range, and logs each result
 * at debug level; CentralValidatorFactory returns it for two model names.
 */
package br.com.brisaro.am.iot.k.b;

import android.util.Log;

class SmartCloud18RangeValidator implements RangeValidator {

    private static final long CENTRAL_RANGE_START = 989855744L;
    private static final long CENTRAL_RANGE_END = 1006632959L;

    @Override
    public boolean isValid(String serial) {
        // Parsing throws NumberFormatException on null, empty or non-numeric text, so nothing is
        // logged for such input; 1006632959 gives true and 1006632960 gives false.
        boolean isCentralRangeValid = Long.parseLong(serial) >= CENTRAL_RANGE_START && Long.parseLong(serial) <= CENTRAL_RANGE_END;
        Log.d("18RangeValidator", "isCentralRangeValid() returned: " + isCentralRangeValid);
        return isCentralRangeValid;
    }
}
