/*
 * Programming command for an alarm station that lists no lines, returns null in place of a
 * line-size map, and builds a new ZoneConfigFunctionality as its data store on each
 * createDataStore call; the station itself goes to the base class.
 */
package br.com.brisaro.am.iot.communication;

import android.annotation.SuppressLint;

import br.com.brisaro.am.iot.domain.AlarmStation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class ConfigFunctionalityFactory extends BaseProgrammingCommand {


    public ConfigFunctionalityFactory(AlarmStation station) {
        super(station);
    }

    @Override
    protected List<Integer> listLines(AlarmStation alarmStation) {
        return new ArrayList<>();
    }

    @Override
    protected Map<Integer, Integer> mapLineSizes(AlarmStation station) {
        return null;
    }

    @Override
    protected AbstractStationProgrammer createDataStore(AlarmStation station) {
        return new ZoneConfigFunctionality();
    }
}
