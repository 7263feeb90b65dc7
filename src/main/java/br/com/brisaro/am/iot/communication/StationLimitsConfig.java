/*
 * Describes a station limits programming command for BaseProgrammingCommand: eight fixed lines,
 * the size of each, and a new StationConfigWriter to handle the data.
 */
package br.com.brisaro.am.iot.communication;

import android.annotation.SuppressLint;

import br.com.brisaro.am.iot.domain.AlarmStation;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Silences Android lint's advice to use SparseArray for the Integer-keyed HashMap below.
 */
@SuppressLint("UseSparseArrays")
public class StationLimitsConfig extends BaseProgrammingCommand {
    public StationLimitsConfig(AlarmStation station) {
        super(station);
    }

    @Override
    protected List<Integer> listLines(AlarmStation station) {
        // Order matters: mapLineSizes pairs sizes with these lines by index.
        return Arrays.asList(386, 400, 512, 576, 128, 192, 256, 320);
    }

    @Override
    protected Map<Integer, Integer> mapLineSizes(AlarmStation station) {
        Map<Integer, Integer> mapLineSizes = new HashMap<Integer, Integer>();
        // So 386 maps to 14, 400 to 48 and the other six lines to 64; each listLines call builds
        // the list again.
        mapLineSizes.put(listLines(station).get(0), 14);
        mapLineSizes.put(listLines(station).get(1), 48);
        mapLineSizes.put(listLines(station).get(2), 64);
        mapLineSizes.put(listLines(station).get(3), 64);
        mapLineSizes.put(listLines(station).get(4), 64);
        mapLineSizes.put(listLines(station).get(5), 64);
        mapLineSizes.put(listLines(station).get(6), 64);
        mapLineSizes.put(listLines(station).get(7), 64);
        return mapLineSizes;
    }

    @Override
    protected AbstractStationProgrammer createDataStore(AlarmStation station) {
        // Returns a new writer on each call.
        return new StationConfigWriter();
    }
}
