/*
 * Provides the frame offsets and decoding hooks that StationCommandCodec uses for one panel
 * family, and decodes two frames itself. The status frame sets active and enabled for PGM_1 to
 * PGM_16 from two bit selections. The diagnostic frame turns bits of bytes 79 to 83 into station
 * problems through addProblem. The partition map gives each zone and partition a byte index,
 * several index getters return 0, and the seven flag hooks are left empty.
 */
package br.com.brisaro.am.iot.communication;

import br.com.brisaro.am.iot.domain.AlarmSource;
import br.com.brisaro.am.iot.domain.AlarmStation;
import br.com.brisaro.am.iot.domain.Pgm;
import br.com.brisaro.am.iot.domain.ProblemType;
import br.com.brisaro.am.iot.utils.ByteUtils;

import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StatusParser extends StationCommandCodec {

    public StatusParser(AlarmStation station) {
        super(station);
    }

    @Override
    protected void applyZoneStatusFrame(byte[] readMessage) throws SQLException {
        // Active states come from the index pair in ensureElectrifierPartition and enabled states
        // from getZoneBitmaskIndices. Each list needs at least 16 entries, and entry i goes to
        // PGM_(i+1).
        List<Boolean> pgmsOn = ByteUtils.selectBits(readMessage, ensureElectrifierPartition());
        List<Boolean> pgmsConfigured = ByteUtils.selectBits(readMessage, getZoneBitmaskIndices());

        // The result of each findPgmByCode is used at once, so the station must hold all sixteen
        // PGMs.
        Pgm pgm;

        pgm = station.findPgmByCode(AlarmSource.PGM_1);
        pgm.setActive(pgmsOn.get(0));
        pgm.setEnabled(pgmsConfigured.get(0));

        pgm = station.findPgmByCode(AlarmSource.PGM_2);
        pgm.setActive(pgmsOn.get(1));
        pgm.setEnabled(pgmsConfigured.get(1));

        pgm = station.findPgmByCode(AlarmSource.PGM_3);
        pgm.setActive(pgmsOn.get(2));
        pgm.setEnabled(pgmsConfigured.get(2));

        pgm = station.findPgmByCode(AlarmSource.PGM_4);
        pgm.setActive(pgmsOn.get(3));
        pgm.setEnabled(pgmsConfigured.get(3));

        pgm = station.findPgmByCode(AlarmSource.PGM_5);
        pgm.setActive(pgmsOn.get(4));
        pgm.setEnabled(pgmsConfigured.get(4));

        pgm = station.findPgmByCode(AlarmSource.PGM_6);
        pgm.setActive(pgmsOn.get(5));
        pgm.setEnabled(pgmsConfigured.get(5));

        pgm = station.findPgmByCode(AlarmSource.PGM_7);
        pgm.setActive(pgmsOn.get(6));
        pgm.setEnabled(pgmsConfigured.get(6));

        pgm = station.findPgmByCode(AlarmSource.PGM_8);
        pgm.setActive(pgmsOn.get(7));
        pgm.setEnabled(pgmsConfigured.get(7));

        pgm = station.findPgmByCode(AlarmSource.PGM_9);
        pgm.setActive(pgmsOn.get(8));
        pgm.setEnabled(pgmsConfigured.get(8));

        pgm = station.findPgmByCode(AlarmSource.PGM_10);
        pgm.setActive(pgmsOn.get(9));
        pgm.setEnabled(pgmsConfigured.get(9));

        pgm = station.findPgmByCode(AlarmSource.PGM_11);
        pgm.setActive(pgmsOn.get(10));
        pgm.setEnabled(pgmsConfigured.get(10));

        pgm = station.findPgmByCode(AlarmSource.PGM_12);
        pgm.setActive(pgmsOn.get(11));
        pgm.setEnabled(pgmsConfigured.get(11));

        pgm = station.findPgmByCode(AlarmSource.PGM_13);
        pgm.setActive(pgmsOn.get(12));
        pgm.setEnabled(pgmsConfigured.get(12));

        pgm = station.findPgmByCode(AlarmSource.PGM_14);
        pgm.setActive(pgmsOn.get(13));
        pgm.setEnabled(pgmsConfigured.get(13));

        pgm = station.findPgmByCode(AlarmSource.PGM_15);
        pgm.setActive(pgmsOn.get(14));
        pgm.setEnabled(pgmsConfigured.get(14));

        pgm = station.findPgmByCode(AlarmSource.PGM_16);
        pgm.setActive(pgmsOn.get(15));
        pgm.setEnabled(pgmsConfigured.get(15));
    }

    @Override
    protected void applyDiagnosticFrame(byte[] readMessage) throws SQLException {
        // readMessage must hold at least 84 bytes. The same bit position maps to a different
        // problem in each of the five bytes.
        List<Boolean> flagsA = ByteUtils.toBits(readMessage[79]);
        List<Boolean> flagsB = ByteUtils.toBits(readMessage[80]);
        List<Boolean> flagsC = ByteUtils.toBits(readMessage[81]);
        List<Boolean> flagsD = ByteUtils.toBits(readMessage[82]);
        List<Boolean> flagsE = ByteUtils.toBits(readMessage[83]);

        // This method only adds problems; a clear bit does not remove anything.
        if (flagsA.get(0)) {
            addProblem(ProblemType.BATTERY_REMOTE_CONTROL);
        }
        if (flagsA.get(1)) {
            addProblem(ProblemType.BUS_SENSOR);
        }
        if (flagsA.get(2)) {
            addProblem(ProblemType.AUXILIARY_OUTPUT);
        }
        if (flagsA.get(3)) {
            addProblem(ProblemType.TAMPER);
        }
        if (flagsA.get(4)) {
            addProblem(ProblemType.DHCP);
        }
        if (flagsA.get(5)) {
            addProblem(ProblemType.ETHERNET_CABLE);
        }
        if (flagsA.get(6)) {
            addProblem(ProblemType.CELLPHONE_MODULE);
        }
        if (flagsA.get(7)) {
            addProblem(ProblemType.SMS);
        }

        // Byte 80.
        if (flagsB.get(0)) {
            addProblem(ProblemType.ETHERNET);
        }
        if (flagsB.get(1)) {
            addProblem(ProblemType.GPRS);
        }
        if (flagsB.get(2)) {
            addProblem(ProblemType.TELEPHONE_LINE);
        }
        if (flagsB.get(3)) {
            addProblem(ProblemType.ZONE_SHORT_CIRCUIT);
        }
        if (flagsB.get(4)) {
            addProblem(ProblemType.KEYBOARD);
        }
        if (flagsB.get(5)) {
            addProblem(ProblemType.BUZZER);
        }
        if (flagsB.get(6)) {
            addProblem(ProblemType.BATTERY);
        }
        if (flagsB.get(7)) {
            addProblem(ProblemType.AC);
        }

        // Byte 81.
        if (flagsC.get(0)) {
            addProblem(ProblemType.BAT_SHORT_CIRCUIT__OR_REVERSED);
        }
        if (flagsC.get(1)) {
            addProblem(ProblemType.DESTINATION_IP_2);
        }
        if (flagsC.get(2)) {
            addProblem(ProblemType.DESTINATION_IP_1);
        }
        if (flagsC.get(3)) {
            addProblem(ProblemType.SERVER_DNS);
        }
        // Bit 4 is read but not mapped to a problem
        flagsC.get(4).booleanValue();
        if (flagsC.get(5)) {
            addProblem(ProblemType.BUZZER_BUS);
        }
        if (flagsC.get(6)) {
            addProblem(ProblemType.PASSWORD_INVALIDATES);
        }
        if (flagsC.get(7)) {
            addProblem(ProblemType.NOT_FOUND_AUTHENTICATION_WI_FI);
        }

        // Byte 82.
        if (flagsD.get(0)) {
            addProblem(ProblemType.SSID_NOT_FOUND);
        }
        if (flagsD.get(1)) {
            addProblem(ProblemType.IP_CONFLICT);
        }
        if (flagsD.get(2)) {
            addProblem(ProblemType.BUS);
        }
        if (flagsD.get(3)) {
            addProblem(ProblemType.DDNS);
        }
        if (flagsD.get(4)) {
            addProblem(ProblemType.NOTIFICATION);
        }
        if (flagsD.get(5)) {
            addProblem(ProblemType.ETHERNET_MODULE);
        }
        if (flagsD.get(6)) {
            addProblem(ProblemType.SIGNAL_LEVEL);
        }
        if (flagsD.get(7)) {
            addProblem(ProblemType.MOBILE_PHONE_CHIP);
        }

        // Of byte 83, only position 7 is used, and the other seven bits are ignored.
        if (flagsE.get(7)) {
            addProblem(ProblemType.SUPERVISION_PGM);
        }
    }

    @Override
    protected int getPartitionFlagsIndex() {
        // 84 comes right after the diagnostic bytes 79..83.
        return 84;
    }

    @Override
    protected byte getZoneFlagsIndex() {
        // Evaluates to 2 as a byte; 102 is also the value returned by getPrefixIndex.
        return 102 - 100;
    }

    @Override
    protected byte getPgmFlagsIndex() {
        // Evaluates to 3.
        return 103 - 100;
    }

    @Override
    protected int[] getZoneBitmaskIndices() {
        // The same pair is used for the PGM enabled bits in applyZoneStatusFrame; a new array is
        // returned on each call.
        return new int[]{85, 116};
    }

    @Override
    protected int getStatusIndex() {
        // The status, ready, active and entry indices all return 0.
        return 0;
    }

    @Override
    protected int getReadyIndex() {
        return 0;
    }

    @Override
    protected int getActiveIndex() {
        return 0;
    }

    @Override
    protected int getEntryIndex() {
        return 0;
    }

    @Override
    protected Map<AlarmSource, Integer> getPartitionMap() {
        // LinkedHashMap keeps insertion order, so iteration runs through zones 1..32 and then A, B
        // and the electrifier. Zones come in pairs: zones 2k-1 and 2k share byte 28+k, so ZONE_17
        // and ZONE_18 map to 37 and ZONE_31 and ZONE_32 map to 44.
        Map<AlarmSource, Integer> map = new LinkedHashMap<>();
        map.put(AlarmSource.ZONE_1, 29);
        map.put(AlarmSource.ZONE_2, 29);
        map.put(AlarmSource.ZONE_3, 30);
        map.put(AlarmSource.ZONE_4, 30);
        map.put(AlarmSource.ZONE_5, 31);
        map.put(AlarmSource.ZONE_6, 31);
        map.put(AlarmSource.ZONE_7, 32);
        map.put(AlarmSource.ZONE_8, 32);
        map.put(AlarmSource.ZONE_9, 33);
        map.put(AlarmSource.ZONE_10, 33);
        map.put(AlarmSource.ZONE_11, 34);
        map.put(AlarmSource.ZONE_12, 34);
        map.put(AlarmSource.ZONE_13, 35);
        map.put(AlarmSource.ZONE_14, 35);
        map.put(AlarmSource.ZONE_15, 36);
        map.put(AlarmSource.ZONE_16, 36);
        map.put(AlarmSource.ZONE_17, 37);
        map.put(AlarmSource.ZONE_18, 37);
        map.put(AlarmSource.ZONE_19, 38);
        map.put(AlarmSource.ZONE_20, 38);
        map.put(AlarmSource.ZONE_21, 39);
        map.put(AlarmSource.ZONE_22, 39);
        map.put(AlarmSource.ZONE_23, 40);
        map.put(AlarmSource.ZONE_24, 40);
        map.put(AlarmSource.ZONE_25, 41);
        map.put(AlarmSource.ZONE_26, 41);
        map.put(AlarmSource.ZONE_27, 42);
        map.put(AlarmSource.ZONE_28, 42);
        map.put(AlarmSource.ZONE_29, 43);
        map.put(AlarmSource.ZONE_30, 43);
        map.put(AlarmSource.ZONE_31, 44);
        map.put(AlarmSource.ZONE_32, 44);
        // The electrifier's 28 sits just below 29, the first zone byte.
        map.put(AlarmSource.PARTITION_A, 12);
        map.put(AlarmSource.PARTITION_B, 13);
        map.put(AlarmSource.PARTITION_ELECTRIFIER, 28);
        return map;
    }

    /**
     * The seven flag hooks that follow are empty, so whatever the base class passes to them leaves
     * the station unchanged.
     */
    @Override
    protected void applyPartitionFlagsA(List<Boolean> flagsA) throws SQLException {
        // Does nothing
    }

    @Override
    protected void applyZoneFlagsB(List<Boolean> flagsB) throws SQLException {
        // Does nothing
    }

    @Override
    protected void applyPgmFlagsC(List<Boolean> flagsC) throws SQLException {
        // Does nothing
    }

    @Override
    protected void applyAlarmFlagsD(List<Boolean> flagsD) throws SQLException {
        // Does nothing
    }

    @Override
    protected void applyReadyFlagsE(List<Boolean> flagsE) throws SQLException {
        // Does nothing
    }

    @Override
    protected void applyActiveFlagsF(List<Boolean> flagsF) throws SQLException {
        // Does nothing
    }

    @Override
    protected void applyEntryFlagsG(List<Boolean> flagsG) {
        // Does nothing
    }

    @Override
    protected int getStatusByteIndex() {
        // The status byte 52 sits two above the partition A/B byte 50.
        return 52;
    }

    @Override
    protected int getPartitionABIndex() {
        return 50;
    }

    @Override
    protected int getProfileIndex() {
        // The profile index is also 0.
        return 0;
    }

    @Override
    protected int getPrefixIndex() {
        return 102;
    }

    @Override
    protected int getBitmaskIndex() {
        // 34 is the bitmask index, separate from the pairs in getZoneBitmaskIndices.
        return 34;
    }

    /**
     * This is not an override; applyZoneStatusFrame reads the PGM active bits through this pair.
     */
    protected int[] ensureElectrifierPartition() {
        return new int[]{11, 115};
    }

    @Override
    protected int getZoneStartIndex() {
        // 86 is one past the 85 in getZoneBitmaskIndices.
        return 86;
    }
}
