/*
 * Decodes frames from one alarm station model into the station inherited from the base class.
 * applyZoneStatusFrame rebuilds the station's intrusion list from six flags. applyDiagnosticFrame
 * adds up to four problems from one byte through addProblem. getPartitionMap pairs the partition,
 * the electrifier and four zones with byte positions 2 to 7, and getPartitionFlagsIndex gives 3.
 * Every other index getter gives 0 (getZoneBitmaskIndices gives {0}) and each flag handler A to G
 * is empty, so all decoding in this class happens in the two frame methods.
 */
package br.com.brisaro.am.iot.communication;

import android.util.Log;

import br.com.brisaro.am.iot.domain.AlarmSource;
import br.com.brisaro.am.iot.domain.AlarmStation;
import br.com.brisaro.am.iot.domain.ProblemType;
import br.com.brisaro.am.iot.domain.ZoneEvent;
import br.com.brisaro.am.iot.utils.ByteUtils;


import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Ecr18CloudFunctionality extends StationCommandCodec {

    public Ecr18CloudFunctionality(AlarmStation station) {
        super(station);
    }

    @Override
    protected void applyZoneStatusFrame(byte[] response) throws SQLException {
        Log.d("Ecr18CloudFunctionality", "processExtraInformation() called with: response = [" + app.protocol.util.ByteUtils.toHex(response) + "]");
        // selectBits reads the flags at the positions ensureElectrifierPartition returns, here
        // only 9; the checks below need at least six flags in the list.
        List<Boolean> intrusionFlags = ByteUtils.selectBits(response, ensureElectrifierPartition());
        // Clearing first means the list holds only what this frame reports, not intrusions left
        // from earlier frames.
        station.clearIntrusions();
        // Flag order is 0 broken fence, 1 fence OK, and 2 to 5 for zones 1 to 4; for example,
        // flags 0 and 4 set yield the broken-fence and zone 3 descriptions.
        if (intrusionFlags.get(0)) {
            station.addIntrusion(ZoneEvent.ECR_SHOCK_INTRUSION_BROKEN_FENCE.getDescription());
        }
        if (intrusionFlags.get(1)) {
            station.addIntrusion(ZoneEvent.ECR_SHOCK_INTRUSION_FENCE_OK.getDescription());
        }
        if (intrusionFlags.get(2)) {
            station.addIntrusion(ZoneEvent.ZONE_1_FIRED.getDescription());
        }
        if (intrusionFlags.get(3)) {
            station.addIntrusion(ZoneEvent.ZONE_2_FIRED.getDescription());
        }
        if (intrusionFlags.get(4)) {
            station.addIntrusion(ZoneEvent.ZONE_3_FIRED.getDescription());
        }
        if (intrusionFlags.get(5)) {
            station.addIntrusion(ZoneEvent.ZONE_4_FIRED.getDescription());
        }
    }

    @Override
    protected void applyDiagnosticFrame(byte[] response) throws SQLException {
        // Only byte 8 carries problems: bits 0 to 3 map to wireless sensor battery, remote control
        // battery, siren short circuit and AC, and higher bits are ignored. This method only adds
        // problems and never removes them.
        List<Boolean> status = ByteUtils.toBits(response[8]);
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
    }

    /**
     * LinkedHashMap keeps insertion order: partition 1 at position 2, electrifier at 3, and zones
     * 1 to 4 at 4 to 7, one source per position.
     */
    @Override
    protected Map<AlarmSource, Integer> getPartitionMap() {
        Map<AlarmSource, Integer> partitionMap = new LinkedHashMap<>();
        partitionMap.put(AlarmSource.PARTITION_1, 2);
        partitionMap.put(AlarmSource.PARTITION_ELECTRIFIER, 3);
        partitionMap.put(AlarmSource.ZONE_1, 4);
        partitionMap.put(AlarmSource.ZONE_2, 5);
        partitionMap.put(AlarmSource.ZONE_3, 6);
        partitionMap.put(AlarmSource.ZONE_4, 7);
        return partitionMap;
    }

    @Override
    protected int getPartitionFlagsIndex() {
        return 3;
    }

    @Override
    protected void applyPartitionFlagsA(List<Boolean> data) throws SQLException {

    }

    @Override
    protected byte getZoneFlagsIndex() {
        return 0;
    }

    @Override
    protected void applyZoneFlagsB(List<Boolean> data) throws SQLException {

    }

    @Override
    protected byte getPgmFlagsIndex() {
        return 0;
    }

    @Override
    protected void applyPgmFlagsC(List<Boolean> data) throws SQLException {

    }

    @Override
    protected int getStatusIndex() {
        return 0;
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

    /**
     * Positions handed to selectBits in applyZoneStatusFrame; a subclass may return others.
     */
    protected int[] ensureElectrifierPartition() {
        return new int[]{9};
    }
}
