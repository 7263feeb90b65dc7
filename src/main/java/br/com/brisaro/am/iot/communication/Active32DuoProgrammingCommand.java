package br.com.brisaro.am.iot.communication;

import br.com.brisaro.am.iot.domain.AlarmStation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Programming read of the ACTIVE_32_DUO: the 24-byte lines that ParameterTable maps (PGM and
 * partition names 28-31, zone settings 0x40-0x47, zone names 0x50-0x5B). A reply carries a line
 * and the next one, so the lines are listed in consecutive pairs.
 */
public class Active32DuoProgrammingCommand extends BaseProgrammingCommand {

    public Active32DuoProgrammingCommand(AlarmStation station) {
        super(station);
    }

    @Override
    protected List<Integer> listLines(AlarmStation station) {
        List<Integer> lines = new ArrayList<>(Arrays.asList(28, 29, 30, 31));
        for (int line = 0x40; line <= 0x47; line++) {
            lines.add(line);
        }
        for (int line = 0x50; line <= 0x5B; line++) {
            lines.add(line);
        }
        return lines;
    }

    @Override
    protected Map<Integer, Integer> mapLineSizes(AlarmStation station) {
        // Model 1 lines are always 24 bytes; the sizes are read only for model 2.
        return new HashMap<>();
    }

    @Override
    protected AbstractStationProgrammer createDataStore(AlarmStation station) {
        return new ParameterTable();
    }
}
