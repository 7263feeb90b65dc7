/*
 * Decodes frames from an alarm station model with eighteen zones, two partitions, an electrifier
 * and PGMs. applyZoneStatusFrame rebuilds the intrusion list from three bytes, naming each
 * triggered zone and the electrifier. It then sets active and enabled state on five PGMs from
 * positions 4 and 21. applyDiagnosticFrame turns all eight bits of byte 17 into problems. Byte
 * positions come from clearProblems, loadPartitionFields and ensureElectrifierPartition, and
 * getPartitionMap pairs each source with a byte. The flag handlers A to G are empty.
 */
package br.com.brisaro.am.iot.communication;

import android.util.Log;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.domain.AlarmSource;
import br.com.brisaro.am.iot.domain.AlarmStation;
import br.com.brisaro.am.iot.domain.Pgm;
import br.com.brisaro.am.iot.domain.ProblemType;
import br.com.brisaro.am.iot.domain.Zone;
import br.com.brisaro.am.iot.utils.ByteUtils;
import br.com.brisaro.am.iot.utils.JCAMApplication;


import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ZonePgmFunctionality extends StationCommandCodec {
    final AlarmStation station;

    public ZonePgmFunctionality(AlarmStation station) {
        super(station);
        this.station = station;
    }

    @Override
    protected void applyZoneStatusFrame(byte[] response) throws SQLException {
        Log.d("Ecr18CloudFunctionality", "processExtraInformation() called with: response = [" + app.protocol.util.ByteUtils.toHex(response) + "]");
        // The bytes at positions 18, 19 and 20, taken from clearProblems, form the mask that
        // isZoneActive tests; clearProblems builds a new array on each of its three calls.
        byte[] intrusionFlags = {response[clearProblems()[0]], response[clearProblems()[1]], response[clearProblems()[2]]};
        // The list is cleared first, so it reflects only this frame.
        station.clearIntrusions();
        // Each zone of the station is tested by its code. A hit adds the zone_triggered text
        // formatted with the zone name in lower case, so each zone needs a name here.
        for (Zone zone : station.getZones()) {
            if (ByteUtils.isZoneActive(intrusionFlags, zone.getCode())) {
                station.addIntrusion(MessageFormat.format(JCAMApplication.getAppContext().getResources().getString(R.string.zone_triggered),
                        zone.getName().toLowerCase()));
            }
        }

        // The electrifier is tested against the same three bytes as the zones.
        if (ByteUtils.isZoneActive(intrusionFlags, AlarmSource.PARTITION_ELECTRIFIER)) {
            station.addIntrusion(JCAMApplication.getAppContext().getResources().getString(
                    R.string.energizer_triggered));
        }

        // Active flags come from position 4 and enabled flags from position 21. PGM 1 and PGM 1A
        // both use flag 0, and PGM 2 to 4 use flags 1 to 3, so both lists need at least four
        // entries.
        List<Boolean> pgmFlags = ByteUtils.selectBits(response, loadPartitionFields());
        List<Boolean> flags = ByteUtils.selectBits(response, ensureElectrifierPartition());
        // Each lookup's result is used directly, so the station must already hold PGM_1, PGM_1A
        // and PGM_2 to PGM_4.
        Pgm pgm1 = station.findPgmByCode(AlarmSource.PGM_1);
        pgm1.setActive(pgmFlags.get(0));
        pgm1.setEnabled(flags.get(0));
        Pgm pgm1a = station.findPgmByCode(AlarmSource.PGM_1A);
        pgm1a.setActive(pgmFlags.get(0));
        pgm1a.setEnabled(flags.get(0));
        Pgm pgm2 = station.findPgmByCode(AlarmSource.PGM_2);
        pgm2.setActive(pgmFlags.get(1));
        pgm2.setEnabled(flags.get(1));
        Pgm pgm3 = station.findPgmByCode(AlarmSource.PGM_3);
        pgm3.setActive(pgmFlags.get(2));
        pgm3.setEnabled(flags.get(2));
        Pgm pgm4 = station.findPgmByCode(AlarmSource.PGM_4);
        pgm4.setActive(pgmFlags.get(3));
        pgm4.setEnabled(flags.get(3));
    }

    @Override
    protected void applyDiagnosticFrame(byte[] response) throws SQLException {
        // All eight bits of byte 17 are problems, bits 0 to 7 in order: wireless sensor battery,
        // remote control battery, siren short circuit, AC, bus sensor, bus buzzer, tamper and bus
        // output short circuit. For example, bits 0 and 6 set add the wireless battery and tamper
        // problems.
        List<Boolean> status = ByteUtils.toBits(response[17]);
        Log.d("Ecr18CloudFunctionality", "processProblems() called with: response = [" + status + "]");
        if (status.get(0)) {
            addProblem(ProblemType.PROB_WIRELESS_SENSOR_LOW_BATTERY);
        }
        if (status.get(1)) {
            addProblem(ProblemType.PROB_REMOTE_CONTROL_LOW_BATTERY);
        }
        if (status.get(2)) {
            addProblem(ProblemType.PROB_SIREN_OUTPUT_SHORT_CIRCUIT);
        }
        if (status.get(3)) {
            addProblem(ProblemType.AC);
        }
        if (status.get(4)) {
            addProblem(ProblemType.BUS_SENSOR);
        }
        if (status.get(5)) {
            addProblem(ProblemType.BUZZER_BUS);
        }
        if (status.get(6)) {
            addProblem(ProblemType.TAMPER);
        }
        if (status.get(7)) {
            addProblem(ProblemType.PROB_BUS_OUTPUT_SHORT_CIRCUIT);
        }
    }

    /**
     * Two zones share each byte from 8 to 16: zone n maps to 8 + (n - 1) / 2 in integer division,
     * so zone 5 gives 8 + 2 = 10 and zone 18 gives 8 + 8 = 16. Partitions 1 and 2 and the
     * electrifier follow at 5, 6 and 7, and LinkedHashMap keeps this insertion order.
     */
    @Override
    protected Map<AlarmSource, Integer> getPartitionMap() {
        Map<AlarmSource, Integer> partitionMap = new LinkedHashMap<>();
        partitionMap.put(AlarmSource.ZONE_1, 8);
        partitionMap.put(AlarmSource.ZONE_2, 8);
        partitionMap.put(AlarmSource.ZONE_3, 9);
        partitionMap.put(AlarmSource.ZONE_4, 9);
        partitionMap.put(AlarmSource.ZONE_5, 10);
        partitionMap.put(AlarmSource.ZONE_6, 10);
        partitionMap.put(AlarmSource.ZONE_7, 11);
        partitionMap.put(AlarmSource.ZONE_8, 11);
        partitionMap.put(AlarmSource.ZONE_9, 12);
        partitionMap.put(AlarmSource.ZONE_10, 12);
        partitionMap.put(AlarmSource.ZONE_11, 13);
        partitionMap.put(AlarmSource.ZONE_12, 13);
        partitionMap.put(AlarmSource.ZONE_13, 14);
        partitionMap.put(AlarmSource.ZONE_14, 14);
        partitionMap.put(AlarmSource.ZONE_15, 15);
        partitionMap.put(AlarmSource.ZONE_16, 15);
        partitionMap.put(AlarmSource.ZONE_17, 16);
        partitionMap.put(AlarmSource.ZONE_18, 16);
        partitionMap.put(AlarmSource.PARTITION_1, 5);
        partitionMap.put(AlarmSource.PARTITION_2, 6);
        partitionMap.put(AlarmSource.PARTITION_ELECTRIFIER, 7);
        return partitionMap;
    }

    /**
     * Position of the PGM enabled flags read in applyZoneStatusFrame.
     */
    protected int[] ensureElectrifierPartition() {
        return new int[]{21};
    }

    /**
     * Position of the PGM active flags read in applyZoneStatusFrame.
     */
    protected int[] loadPartitionFields() {
        return new int[]{4};
    }

    /**
     * Positions of the three intrusion bytes; it only returns a new array and changes no state.
     */
    public int[] clearProblems() {
        return new int[]{18, 19, 20};
    }

    /**
     * Partition flags are at 3, zone flags at 2, PGM flags at 3 and status at 19. The remaining
     * getters return 0 (getZoneBitmaskIndices returns {0}), and every flag handler here is empty.
     */
    @Override
    protected int getPartitionFlagsIndex() {
        return 3;
    }

    @Override
    protected void applyPartitionFlagsA(List<Boolean> data) throws SQLException {

    }

    @Override
    protected byte getZoneFlagsIndex() {
        return 2;
    }

    @Override
    protected void applyZoneFlagsB(List<Boolean> data) throws SQLException {

    }

    @Override
    protected byte getPgmFlagsIndex() {
        return 3;
    }

    @Override
    protected void applyPgmFlagsC(List<Boolean> data) throws SQLException {

    }

    @Override
    protected int getStatusIndex() {
        return 19;
    }

    @Override
    protected void applyAlarmFlagsD(List<Boolean> data) throws SQLException {

    }

    @Override
    protected int getReadyIndex() {
        return 0;
    }

    @Override
    protected void applyReadyFlagsE(List<Boolean> data) throws SQLException {

    }

    @Override
    protected int getActiveIndex() {
        return 0;
    }

    @Override
    protected void applyActiveFlagsF(List<Boolean> data) throws SQLException {

    }

    @Override
    protected int getEntryIndex() {
        return 0;
    }

    @Override
    protected void applyEntryFlagsG(List<Boolean> data) {

    }

    @Override
    protected int getProfileIndex() {
        return 0;
    }

    @Override
    protected int getStatusByteIndex() {
        return 0;
    }

    @Override
    protected int getBitmaskIndex() {
        return 0;
    }

    @Override
    protected int getPartitionABIndex() {
        return 0;
    }

    @Override
    protected int[] getZoneBitmaskIndices() {
        return new int[]{0};
    }

    @Override
    protected int getZoneStartIndex() {
        return 0;
    }

    @Override
    protected int getPrefixIndex() {
        return 0;
    }

}
