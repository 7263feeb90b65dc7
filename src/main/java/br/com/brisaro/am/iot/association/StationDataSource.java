/*
 * Contract for getting a station and reading or applying its integer-keyed settings map under an
 * action id.
 */
package br.com.brisaro.am.iot.association;

import br.com.brisaro.am.iot.domain.AlarmStation;

import java.util.Map;

public interface StationDataSource
{
    AlarmStation getAlarmStation();
    Map<Integer, Integer> getSettingsMap(AlarmStation station);
    void applySettings(Map<Integer, Integer> settingsMap, int actionId);
}
