/*
 * Lays out the panel memory blocks used for programming: listLines gives each block's start
 * address and mapLineSizes gives its length in bytes. When VersionHelper.isVersionAtLeastFiveFour
 * accepts the station version, a tenth block starting at 7424 with 192 bytes is added. A null
 * station gets the nine-block layout.
 */
package br.com.brisaro.am.iot.communication;

import android.annotation.SuppressLint;

import br.com.brisaro.am.iot.domain.AlarmStation;
import br.com.brisaro.am.iot.utils.VersionHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class PanelAddressMap extends BaseProgrammingCommand {

    public PanelAddressMap(AlarmStation station) {
        super(station);
    }

    @Override
    protected List<Integer> listLines(AlarmStation station) {
        if (station == null || !VersionHelper.isVersionAtLeastFiveFour(station.getVersion())) {
            return Arrays.asList(96, 448,
                    4096, 4336,
                    4576, 4816,
                    5056, 5296,
                    5536);
        } else {
            return Arrays.asList(96, 448,
                    4096, 4336,
                    4576, 4816,
                    5056, 5296,
                    5536, 7424);
        }
    }

    /**
     * Sizes are keyed by position in listLines, so both methods must apply the same version test;
     * asking for index 9 from a nine-entry list would throw. Example: 4096 + 240 = 4336, so the
     * six 240-byte blocks run back to back up to 5536.
     */
    @Override
    protected Map<Integer, Integer> mapLineSizes(AlarmStation station) {
        Map<Integer, Integer> map = new HashMap<>();
        map.put(listLines(station).get(0), 160);
        map.put(listLines(station).get(1), 64);
        map.put(listLines(station).get(2), 240);
        map.put(listLines(station).get(3), 240);
        map.put(listLines(station).get(4), 240);
        map.put(listLines(station).get(5), 240);
        map.put(listLines(station).get(6), 240);
        map.put(listLines(station).get(7), 240);
        map.put(listLines(station).get(8), 144);
        if (station != null && VersionHelper.isVersionAtLeastFiveFour(station.getVersion())) {
            map.put(listLines(station).get(9), 192);
        }
        return map;
    }

    @Override
    protected AbstractStationProgrammer createDataStore(AlarmStation station) {
        return new StationEntryLoader(station);
    }
}
