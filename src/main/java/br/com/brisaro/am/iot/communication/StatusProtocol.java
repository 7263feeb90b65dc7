package br.com.brisaro.am.iot.communication;

import br.com.brisaro.am.iot.domain.AlarmStation;

/**
 * Status frames of the ACTIVE_20_ULTRA and ACTIVE_20_ETHERNET: the same 57-byte model 1 layout
 * as the ACTIVE_32_DUO, with partitions A to D; zones past the panel's count stay unused.
 */
public class StatusProtocol extends PanelStatusDecoder {

    public StatusProtocol(AlarmStation station) {
        super(station);
    }
}
