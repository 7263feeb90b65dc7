package br.com.brisaro.am.iot.communication;

import br.com.brisaro.am.iot.domain.AlarmStation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Programming read of the ACTIVE_20_ULTRA and ACTIVE_20_ETHERNET: the 24-byte lines that
 * ZoneConfigTable maps (partitions of zones 16-18 in 21-23, PGM and partition names 28-30, zone
 * settings 64-69, zone names 80-88). A reply carries a line and the next one, so the lines are
 * listed in consecutive pairs.
 */
public class Active20UltraProgrammingCommand extends BaseProgrammingCommand {

    public Active20UltraProgrammingCommand(AlarmStation station) {
        super(station);
    }

    @Override
    protected List<Integer> listLines(AlarmStation station) {
        List<Integer> lines = new ArrayList<>();
        addRange(lines, 20, 23);
        addRange(lines, 28, 31);
        addRange(lines, 64, 69);
        addRange(lines, 80, 89);
        return lines;
    }

    private static void addRange(List<Integer> lines, int first, int last) {
        for (int line = first; line <= last; line++) {
            lines.add(line);
        }
    }

    @Override
    protected Map<Integer, Integer> mapLineSizes(AlarmStation station) {
        // Model 1 lines are always 24 bytes; the sizes are read only for model 2.
        return new HashMap<>();
    }

    @Override
    protected AbstractStationProgrammer createDataStore(AlarmStation station) {
        return new ZoneConfigTable();
    }
}
