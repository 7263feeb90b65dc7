package br.com.brisaro.am.iot.communication;

import br.com.brisaro.am.iot.domain.AlarmStation;

/**
 * Programming read of the ACTIVE_20_BUS: the lines of the ACTIVE_100_BUS memory map, which hold
 * every block that PartitionPgmZoneSettings reads.
 */
public class StationProtocolV2 extends PanelAddressMap {

    public StationProtocolV2(AlarmStation station) {
        super(station);
    }

    @Override
    protected AbstractStationProgrammer createDataStore(AlarmStation station) {
        return new PartitionPgmZoneSettings(station);
    }
}
