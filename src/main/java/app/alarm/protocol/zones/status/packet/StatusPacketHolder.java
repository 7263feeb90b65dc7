package app.alarm.protocol.zones.status.packet;

import app.protocol.api.FieldLookup;
import app.protocol.exception.ParseException;

/**
 * Reads a status reply (command 'M'): panel checksum, area states, problems, PGMs and zones.
 */
public class StatusPacketHolder {

    /** One flag per PGM name of the programming (four names at 0088_32). */
    private static final int PGM_COUNT = 4;

    private final FieldLookup message;

    public StatusPacketHolder(FieldLookup message) {
        this.message = message;
    }

    public byte[] getKp() throws ParseException {
        return (byte[]) message.getField("KP");
    }

    public byte getInsideAreaStatus() throws ParseException {
        return ((byte[]) message.getField("PART"))[0];
    }

    public byte getOutsideAreaStatus() throws ParseException {
        return ((byte[]) message.getField("PART"))[1];
    }

    public byte getElectrifierAreaStatus() throws ParseException {
        return (Byte) message.getField("ELET");
    }

    public boolean hasProblem(byte mask) throws ParseException {
        return ((Byte) message.getField("PROB") & mask) != 0;
    }

    public boolean isPgmEnabled(int index) throws ParseException {
        return ((Byte) message.getField("PGM") >> index & 1) == 1;
    }

    public boolean[] getProgrammedPgms() throws ParseException {
        byte bits = (Byte) message.getField("PGM_PROGRAMADA");
        boolean[] programmed = new boolean[PGM_COUNT];
        for (int i = 0; i < PGM_COUNT; i++) {
            programmed[i] = (bits >> i & 1) == 1;
        }
        return programmed;
    }

    /**
     * A value 0 to 8 per zone, two zones a byte: zone 2k in the low nibble of byte k, zone 2k+1 in
     * the high one.
     */
    public int getZoneStatus(int index) throws ParseException {
        byte b = ((byte[]) message.getField("ZONA"))[index / 2];
        return (index % 2 == 0 ? b : b >> 4) & 0x0F;
    }

    /**
     * Bit index (least significant first) of the three trigger bytes; 18 is the electrifier.
     */
    public boolean isZoneTriggered(int index) throws ParseException {
        byte b = ((byte[]) message.getField("REGISTRO_DE_DISPARO"))[index / 8];
        return (b >> (index % 8) & 1) == 1;
    }
}
