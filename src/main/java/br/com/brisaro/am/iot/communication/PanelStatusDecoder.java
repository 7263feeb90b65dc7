/*
 * Decodes status frames for one kind of alarm panel by filling in the hooks of
 * StationCommandCodec: frame byte offsets, a map from alarm sources to offsets, and methods that
 * turn flag lists into updates on the AlarmStation given to the constructor. The apply methods
 * look up partitions and PGMs through the station and change them in place, or record problems and
 * profile memberships through inherited helpers. All of them share that one station. Each bit is
 * read from the List<Boolean> that ByteUtils.toBits returns for one byte, indexed 0 to 7.
 */
package br.com.brisaro.am.iot.communication;

import br.com.brisaro.am.iot.domain.AlarmSource;
import br.com.brisaro.am.iot.domain.AlarmStation;
import br.com.brisaro.am.iot.domain.Partition;
import br.com.brisaro.am.iot.domain.Pgm;
import br.com.brisaro.am.iot.domain.ProblemType;
import br.com.brisaro.am.iot.utils.ByteUtils;

import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PanelStatusDecoder extends StationCommandCodec {

	public PanelStatusDecoder(AlarmStation station) {
		super(station);

	}

	@Override
	protected void applyZoneFlagsB(List<Boolean> zoneFlagsB) throws SQLException {
		// The electrifier partition takes both its ready and its active state from the same flag,
		// index 0.
		Partition electrificador = station.findPartitionByCode(AlarmSource.PARTITION_ELECTRIFIER);
		electrificador.setReady(zoneFlagsB.get(0));
		electrificador.setActive(zoneFlagsB.get(0));
	}

	@Override
	protected void applyZoneStatusFrame(byte[] zoneStatusFrame) throws SQLException {
		// This reads byte 39, so the frame must be at least 40 bytes long. Flags 0-3 give the
		// active state of PGM 1-4, and flags 4-7 give their enabled state. For example, PGM_3
		// reads flags 2 and 6.
		List<Boolean> flags = ByteUtils.toBits(zoneStatusFrame[39]);
		Pgm pgm = station.findPgmByCode(AlarmSource.PGM_1);
		pgm.setActive(flags.get(0));
		pgm.setEnabled(flags.get(4));
		pgm = station.findPgmByCode(AlarmSource.PGM_2);
		pgm.setActive(flags.get(1));
		pgm.setEnabled(flags.get(5));
		pgm = station.findPgmByCode(AlarmSource.PGM_3);
		pgm.setActive(flags.get(2));
		pgm.setEnabled(flags.get(6));
		pgm = station.findPgmByCode(AlarmSource.PGM_4);
		pgm.setActive(flags.get(3));
		pgm.setEnabled(flags.get(7));
	}
	
	@Override
	protected void applyDiagnosticFrame(byte[] diagnosticFrame) throws SQLException {

		// Bytes 40-43 carry 32 problem bits, so the frame must be at least 44 bytes long. Each set
		// bit adds one ProblemType. They are added in byte order and then in bit order from 0 to
		// 7, and a cleared bit adds nothing.
		List<Boolean> flags1 = ByteUtils.toBits(diagnosticFrame[40]);
		List<Boolean> flags2 = ByteUtils.toBits(diagnosticFrame[41]);
		List<Boolean> flags3 = ByteUtils.toBits(diagnosticFrame[42]);
		List<Boolean> flags4 = ByteUtils.toBits(diagnosticFrame[43]);

		if (flags1.get(0)) {
			addProblem(ProblemType.BATTERY_REMOTE_CONTROL);
		}
		if (flags1.get(1)) {
			addProblem(ProblemType.BUS_SENSOR);
		}
		if (flags1.get(2)) {
			addProblem(ProblemType.AUXILIARY_OUTPUT);
		}
		if (flags1.get(3)) {
			addProblem(ProblemType.TAMPER);
		}
		if (flags1.get(4)) {
			addProblem(ProblemType.DHCP);
		}
		if (flags1.get(5)) {
			addProblem(ProblemType.ETHERNET_CABLE);
		}
		if (flags1.get(6)) {
			addProblem(ProblemType.CELLPHONE_MODULE);
		}
		if (flags1.get(7)) {
			addProblem(ProblemType.SMS);
		}

		if (flags2.get(0)) {
			addProblem(ProblemType.ETHERNET);
		}
		if (flags2.get(1)) {
			addProblem(ProblemType.GPRS);
		}
		if (flags2.get(2)) {
			addProblem(ProblemType.TELEPHONE_LINE);
		}
		if (flags2.get(3)) {
			addProblem(ProblemType.ZONE_SHORT_CIRCUIT);
		}
		if (flags2.get(4)) {
			addProblem(ProblemType.KEYBOARD);
		}
		if (flags2.get(5)) {
			addProblem(ProblemType.BUZZER);
		}
		if (flags2.get(6)) {
			addProblem(ProblemType.BATTERY);
		}
		if (flags2.get(7)) {
			addProblem(ProblemType.AC);
		}

		if (flags3.get(0)) {
			addProblem(ProblemType.BAT_SHORT_CIRCUIT__OR_REVERSED);
		}
		if (flags3.get(1)) {
			addProblem(ProblemType.DESTINATION_IP_2);
		}
		if (flags3.get(2)) {
			addProblem(ProblemType.DESTINATION_IP_1);
		}
		if (flags3.get(3)) {
			addProblem(ProblemType.SERVER_DNS);
		}
		if (flags3.get(4)) {
			addProblem(ProblemType.AC_TEC);
		}
		if (flags3.get(5)) {
			addProblem(ProblemType.BUZZER_BUS);
		}
		if (flags3.get(6)) {
			addProblem(ProblemType.PASSWORD_INVALIDATES);
		}
		if (flags3.get(7)) {
			addProblem(ProblemType.NOT_FOUND_AUTHENTICATION_WI_FI);
		}

		if (flags4.get(0)) {
			addProblem(ProblemType.SSID_NOT_FOUND);
		}
		if (flags4.get(1)) {
			addProblem(ProblemType.IP_CONFLICT);
		}
		if (flags4.get(2)) {
			addProblem(ProblemType.BUS);
		}
		if (flags4.get(3)) {
			addProblem(ProblemType.DDNS);
		}
		if (flags4.get(4)) {
			addProblem(ProblemType.NOTIFICATION);
		}
		if (flags4.get(5)) {
			addProblem(ProblemType.ETHERNET_MODULE);
		}
		if (flags4.get(6)) {
			addProblem(ProblemType.SIGNAL_LEVEL);
		}
		if (flags4.get(7)) {
			addProblem(ProblemType.MOBILE_PHONE_CHIP);
		}
	}

	@Override
	protected void applyReadyFlagsE(List<Boolean> flagsE) throws SQLException {
		// Only partitions C and D are handled here, through flags 2 and 3. The lookup runs even
		// when the flag is false, and membership is only added, never removed.
		Partition partitionC = station.findPartitionByCode(AlarmSource.PARTITION_C);
		if (flagsE.get(2)) {
			addPartitionToUserProfile(partitionC);
		}

		Partition partitionD = station.findPartitionByCode(AlarmSource.PARTITION_D);
		if (flagsE.get(3)) {
			addPartitionToUserProfile(partitionD);
		}
	}

	@Override
	protected void applyActiveFlagsF(List<Boolean> flagsF) throws SQLException {
		// The active state is overwritten from the flag in both directions, unlike the add-only
		// profile methods.
		Partition partitionC = station.findPartitionByCode(AlarmSource.PARTITION_C);
		partitionC.setActive(flagsF.get(2));

		Partition partitionD = station.findPartitionByCode(AlarmSource.PARTITION_D);
		partitionD.setActive(flagsF.get(3));
	}

	@Override
	protected void applyEntryFlagsG(List<Boolean> flagsG) {
		// Ready for C and D comes from the entry flags G, not from the ready flags E.
		Partition partitionC = station.findPartitionByCode(AlarmSource.PARTITION_C);
		partitionC.setReady(flagsG.get(2));

		Partition partitionD = station.findPartitionByCode(AlarmSource.PARTITION_D);
		partitionD.setReady(flagsG.get(3));
	}

	@Override
	protected Map<AlarmSource, Integer> getPartitionMap() {

		// A new LinkedHashMap is built on each call, so callers get insertion order: zones first,
		// then partitions. Zone n maps to offset n + 1 (ZONE_10 gives 11), so the zones cover
		// offsets 2-33. Offset 34 is skipped; it is the value getBitmaskIndex returns. Partitions
		// A-D take 35-38 and the electrifier takes 53.
		Map<AlarmSource, Integer> map = new LinkedHashMap<>();

		map.put(AlarmSource.ZONE_1, 2);
		map.put(AlarmSource.ZONE_2, 3);
		map.put(AlarmSource.ZONE_3, 4);
		map.put(AlarmSource.ZONE_4, 5);
		map.put(AlarmSource.ZONE_5, 6);
		map.put(AlarmSource.ZONE_6, 7);
		map.put(AlarmSource.ZONE_7, 8);
		map.put(AlarmSource.ZONE_8, 9);
		map.put(AlarmSource.ZONE_9, 10);
		map.put(AlarmSource.ZONE_10, 11);
		map.put(AlarmSource.ZONE_11, 12);
		map.put(AlarmSource.ZONE_12, 13);
		map.put(AlarmSource.ZONE_13, 14);
		map.put(AlarmSource.ZONE_14, 15);
		map.put(AlarmSource.ZONE_15, 16);
		map.put(AlarmSource.ZONE_16, 17);
		map.put(AlarmSource.ZONE_17, 18);
		map.put(AlarmSource.ZONE_18, 19);
		map.put(AlarmSource.ZONE_19, 20);
		map.put(AlarmSource.ZONE_20, 21);
		map.put(AlarmSource.ZONE_21, 22);
		map.put(AlarmSource.ZONE_22, 23);
		map.put(AlarmSource.ZONE_23, 24);
		map.put(AlarmSource.ZONE_24, 25);
		map.put(AlarmSource.ZONE_25, 26);
		map.put(AlarmSource.ZONE_26, 27);
		map.put(AlarmSource.ZONE_27, 28);
		map.put(AlarmSource.ZONE_28, 29);
		map.put(AlarmSource.ZONE_29, 30);
		map.put(AlarmSource.ZONE_30, 31);
		map.put(AlarmSource.ZONE_31, 32);
		map.put(AlarmSource.ZONE_32, 33);
		map.put(AlarmSource.PARTITION_A, 35);
		map.put(AlarmSource.PARTITION_B, 36);
		map.put(AlarmSource.PARTITION_C, 37);
		map.put(AlarmSource.PARTITION_D, 38);
		map.put(AlarmSource.PARTITION_ELECTRIFIER, 53);

		return map;
	}

	@Override
	protected void applyPartitionFlagsA(List<Boolean> partitionFlagsA) throws SQLException {
		// Flags 6 and 7 of the partition flags A add partitions C and D to profile C. The
		// partition flags use bits 6-7, while the other profile and state hooks use bits 2-3.
		Partition partitionC = station.findPartitionByCode(AlarmSource.PARTITION_C);
		if (partitionFlagsA.get(6)) {
			addPartitionToProfileC(partitionC);
		}

		Partition partitionD = station.findPartitionByCode(AlarmSource.PARTITION_D);
		if (partitionFlagsA.get(7)) {
			addPartitionToProfileC(partitionD);
		}
	}

	@Override
	protected void applyPgmFlagsC(List<Boolean> pgmFlagsC) throws SQLException {
		// Flags 6 and 7 of the PGM flags C add partitions C and D to profile A.
		Partition partitionC = station.findPartitionByCode(AlarmSource.PARTITION_C);
		if (pgmFlagsC.get(6)) {
			addPartitionToProfileA(partitionC);
		}

		Partition partitionD = station.findPartitionByCode(AlarmSource.PARTITION_D);
		if (pgmFlagsC.get(7)) {
			addPartitionToProfileA(partitionD);
		}
	}

	@Override
	protected void applyAlarmFlagsD(List<Boolean> alarmFlagsD) throws SQLException {
		// Flags 2 and 3 of the alarm flags D add partitions C and D to profile B.
		Partition partitionC = station.findPartitionByCode(AlarmSource.PARTITION_C);
		if (alarmFlagsD.get(2)) {
			addPartitionToProfileB(partitionC);
		}

		Partition partitionD = station.findPartitionByCode(AlarmSource.PARTITION_D);
		if (alarmFlagsD.get(3)) {
			addPartitionToProfileB(partitionD);
		}
	}

	@Override
	protected int getPartitionFlagsIndex() {
		// The offsets below are this panel's fixed byte positions in the frame. They cannot
		// overlap the diagnostic bytes 40-43 or byte 39, which the apply methods read directly.
		return 55;
	}

	@Override
	protected byte getZoneFlagsIndex() {
		// This returns a byte rather than an int, which works because offsets 44 and 45 fit in a
		// signed byte.
		return 44;
	}

	@Override
	protected byte getPgmFlagsIndex() {
		return 45;
	}

	@Override
	protected int getStatusIndex() {
		return 46;
	}

	@Override
	protected int getReadyIndex() {
		return 47;
	}

	@Override
	protected int getActiveIndex() {
		return 48;
	}

	@Override
	protected int getEntryIndex() {
		return 49;
	}

	@Override
	protected int getProfileIndex() {
		return 54;
	}

	@Override
	protected int getStatusByteIndex() {
		return 52;
	}

	@Override
	protected int getBitmaskIndex() {
		return 34;
	}

	@Override
	protected int getPartitionABIndex() {
		return 50;
	}

	@Override
	protected int[] getZoneBitmaskIndices() {
		// A single bitmask offset, 85, is returned in a new array on each call. The frame
		// therefore has to reach at least 86 bytes for it to be read.
		return new int[]{85};
	}

	@Override
	protected int getZoneStartIndex() {
		// The zone start index and the prefix index are both 0.
		return 0;
	}

	@Override
	protected int getPrefixIndex() {
		return 0;
	}
}
