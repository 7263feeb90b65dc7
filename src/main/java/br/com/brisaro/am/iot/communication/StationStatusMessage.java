/*
 * Decodes a station status frame into the AlarmStation passed in. applyZoneStatusFrame sets the
 * active and enabled flags of PGMs 1 to 4, or of PGMs 1 to 16 when the station's version passes
 * VersionHelper.isVersionAtLeastFiveFour. applyDiagnosticFrame turns set bits in bytes 79 to 83
 * into problems through addProblem. The remaining overrides either give StationCommandCodec fixed
 * byte offsets and a source-to-offset map, or are left empty. One version check drives three
 * places (ensureElectrifierPartition, getZoneBitmaskIndices and the PGM block), so they must
 * change together to keep list sizes and reads in step.
 */
package br.com.brisaro.am.iot.communication;

import br.com.brisaro.am.iot.domain.AlarmStation;
import br.com.brisaro.am.iot.domain.AlarmSource;
import br.com.brisaro.am.iot.domain.Pgm;
import br.com.brisaro.am.iot.domain.ProblemType;
import br.com.brisaro.am.iot.utils.ByteUtils;
import br.com.brisaro.am.iot.utils.VersionHelper;

import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StationStatusMessage extends StationCommandCodec {
	
	/**
	 * Kept here as well as passed to the super constructor, because this class reads the version
	 * and looks up PGMs directly; it is final and set once in the constructor.
	 */
	final AlarmStation station;
	
	public StationStatusMessage(AlarmStation station) {
		super(station);
		this.station = station;
	}
	
	@Override
	protected void applyZoneStatusFrame(byte[] data) throws SQLException {
		// Both lists are read by position below. They need at least four entries on any version
		// and at least sixteen when the version check passes, or get throws
		// IndexOutOfBoundsException. The status list comes from ensureElectrifierPartition's
		// offsets and the enabled list from getZoneBitmaskIndices, and each gains a second offset
		// under the same version check.
		List<Boolean> pgmsStatus = ByteUtils.selectBits(data, ensureElectrifierPartition());
		List<Boolean> pgmsEnabled = ByteUtils.selectBits(data, getZoneBitmaskIndices());
		
		// Each lookup result is used at once without a check, so the station must hold a Pgm for
		// every code read here or this throws NullPointerException. Entry i of each list goes to
		// PGM_(i+1).
		Pgm pgm = this.station.findPgmByCode(AlarmSource.PGM_1);
		pgm.setActive(pgmsStatus.get(0));
		pgm.setEnabled(pgmsEnabled.get(0));
		
		pgm = this.station.findPgmByCode(AlarmSource.PGM_2);
		pgm.setActive(pgmsStatus.get(1));
		pgm.setEnabled(pgmsEnabled.get(1));
		
		pgm = this.station.findPgmByCode(AlarmSource.PGM_3);
		pgm.setActive(pgmsStatus.get(2));
		pgm.setEnabled(pgmsEnabled.get(2));
		
		pgm = this.station.findPgmByCode(AlarmSource.PGM_4);
		pgm.setActive(pgmsStatus.get(3));
		pgm.setEnabled(pgmsEnabled.get(3));
		
		// PGM_5 to PGM_16 are updated only on stations that pass the version check; on older ones
		// they keep whatever state they already had.
		if(this.station != null && VersionHelper.isVersionAtLeastFiveFour(this.station.getVersion())) {
			pgm = this.station.findPgmByCode(AlarmSource.PGM_5);
			pgm.setActive(pgmsStatus.get(4));
			pgm.setEnabled(pgmsEnabled.get(4));
			
			pgm = this.station.findPgmByCode(AlarmSource.PGM_6);
			pgm.setActive(pgmsStatus.get(5));
			pgm.setEnabled(pgmsEnabled.get(5));
			
			pgm = this.station.findPgmByCode(AlarmSource.PGM_7);
			pgm.setActive(pgmsStatus.get(6));
			pgm.setEnabled(pgmsEnabled.get(6));
			
			pgm = this.station.findPgmByCode(AlarmSource.PGM_8);
			pgm.setActive(pgmsStatus.get(7));
			pgm.setEnabled(pgmsEnabled.get(7));
			
			pgm = this.station.findPgmByCode(AlarmSource.PGM_9);
			pgm.setActive(pgmsStatus.get(8));
			pgm.setEnabled(pgmsEnabled.get(8));
			
			pgm = this.station.findPgmByCode(AlarmSource.PGM_10);
			pgm.setActive(pgmsStatus.get(9));
			pgm.setEnabled(pgmsEnabled.get(9));
			
			pgm = this.station.findPgmByCode(AlarmSource.PGM_11);
			pgm.setActive(pgmsStatus.get(10));
			pgm.setEnabled(pgmsEnabled.get(10));
			
			pgm = this.station.findPgmByCode(AlarmSource.PGM_12);
			pgm.setActive(pgmsStatus.get(11));
			pgm.setEnabled(pgmsEnabled.get(11));
			
			pgm = this.station.findPgmByCode(AlarmSource.PGM_13);
			pgm.setActive(pgmsStatus.get(12));
			pgm.setEnabled(pgmsEnabled.get(12));
			
			pgm = this.station.findPgmByCode(AlarmSource.PGM_14);
			pgm.setActive(pgmsStatus.get(13));
			pgm.setEnabled(pgmsEnabled.get(13));
			
			pgm = this.station.findPgmByCode(AlarmSource.PGM_15);
			pgm.setActive(pgmsStatus.get(14));
			pgm.setEnabled(pgmsEnabled.get(14));
			
			pgm = this.station.findPgmByCode(AlarmSource.PGM_16);
			pgm.setActive(pgmsStatus.get(15));
			pgm.setEnabled(pgmsEnabled.get(15));
		}
	}

	@Override
	protected void applyDiagnosticFrame(byte[] data) throws SQLException {
		// Bytes 79 to 83 are read at fixed offsets, so data must be at least 84 bytes long. Each
		// list index is a bit position in the order ByteUtils.toBits gives, and each set bit adds
		// one ProblemType.
		List<Boolean> parametersA = ByteUtils.toBits(data[79]);
		List<Boolean> parametersB = ByteUtils.toBits(data[80]);
		List<Boolean> parametersC = ByteUtils.toBits(data[81]);
		List<Boolean> parametersD = ByteUtils.toBits(data[82]);
		List<Boolean> parametersE = ByteUtils.toBits(data[83]);
		
		// This method only adds problems and never clears them, so a false bit leaves any earlier
		// problem of that type as it was.
		if (parametersA.get(0)) {
			addProblem(ProblemType.BATTERY_REMOTE_CONTROL);
		}
		if (parametersA.get(1)) {
			addProblem(ProblemType.BUS_SENSOR);
		}
		if (parametersA.get(2)) {
			addProblem(ProblemType.AUXILIARY_OUTPUT);
		}
		if (parametersA.get(3)) {
			addProblem(ProblemType.TAMPER);
		}
		if (parametersA.get(4)) {
			addProblem(ProblemType.DHCP);
		}
		if (parametersA.get(5)) {
			addProblem(ProblemType.ETHERNET_CABLE);
		}
		if (parametersA.get(6)) {
			addProblem(ProblemType.CELLPHONE_MODULE);
		}
		if (parametersA.get(7)) {
			addProblem(ProblemType.SMS);
		}
		if (parametersB.get(0)) {
			addProblem(ProblemType.ETHERNET);
		}
		if (parametersB.get(1)) {
			addProblem(ProblemType.GPRS);
		}
		if (parametersB.get(2)) {
			addProblem(ProblemType.TELEPHONE_LINE);
		}
		if (parametersB.get(3)) {
			addProblem(ProblemType.ZONE_SHORT_CIRCUIT);
		}
		if (parametersB.get(4)) {
			addProblem(ProblemType.KEYBOARD);
		}
		if (parametersB.get(5)) {
			addProblem(ProblemType.BUZZER);
		}
		if (parametersB.get(6)) {
			addProblem(ProblemType.BATTERY);
		}
		if (parametersB.get(7)) {
			addProblem(ProblemType.AC);
		}
		if (parametersC.get(0)) {
			addProblem(ProblemType.BAT_SHORT_CIRCUIT__OR_REVERSED);
		}
		if (parametersC.get(1)) {
			addProblem(ProblemType.DESTINATION_IP_2);
		}
		if (parametersC.get(2)) {
			addProblem(ProblemType.DESTINATION_IP_1);
		}
		if (parametersC.get(3)) {
			addProblem(ProblemType.SERVER_DNS);
		}
		// bit 4 is read but not reported as a problem
		parametersC.get(4).booleanValue();
		if (parametersC.get(5)) {
			addProblem(ProblemType.BUZZER_BUS);
		}
		if (parametersC.get(6)) {
			addProblem(ProblemType.PASSWORD_INVALIDATES);
		}
		if (parametersC.get(7)) {
			addProblem(ProblemType.NOT_FOUND_AUTHENTICATION_WI_FI);
		}
		if (parametersD.get(0)) {
			addProblem(ProblemType.SSID_NOT_FOUND);
		}
		if (parametersD.get(1)) {
			addProblem(ProblemType.IP_CONFLICT);
		}
		if (parametersD.get(2)) {
			addProblem(ProblemType.BUS);
		}
		if (parametersD.get(3)) {
			addProblem(ProblemType.DDNS);
		}
		if (parametersD.get(4)) {
			addProblem(ProblemType.NOTIFICATION);
		}
		if (parametersD.get(5)) {
			addProblem(ProblemType.ETHERNET_MODULE);
		}
		if (parametersD.get(6)) {
			addProblem(ProblemType.SIGNAL_LEVEL);
		}
		if (parametersD.get(7)) {
			addProblem(ProblemType.MOBILE_PHONE_CHIP);
		}
		// Only bit 7 of the fifth byte is checked; its bits 0 to 6 are ignored.
		if (parametersE.get(7)) {
			addProblem(ProblemType.SUPERVISION_PGM);
		}
	}

	/**
	 * The seven flag hooks below are empty, so in this class station state changes only through
	 * applyZoneStatusFrame and applyDiagnosticFrame.
	 */
	@Override
	protected void applyPartitionFlagsA(List<Boolean> partitionsStatus) throws SQLException {
	}
	
	@Override
	protected void applyZoneFlagsB(List<Boolean> status) throws SQLException {
	}
	
	@Override
	protected void applyPgmFlagsC(List<Boolean> pgmsStatus) throws SQLException {
	}

	@Override
	protected void applyAlarmFlagsD(List<Boolean> items) throws SQLException {
	}

	@Override
	protected void applyReadyFlagsE(List<Boolean> items) throws SQLException {
	}

	@Override
	protected void applyActiveFlagsF(List<Boolean> items) throws SQLException {
	}

	@Override
	protected void applyEntryFlagsG(List<Boolean> items) {
	}

	/**
	 * The getters from here on give StationCommandCodec fixed byte offsets into the frame. Only
	 * getZoneBitmaskIndices depends on the station version, and several getters return 0.
	 */
	@Override
	protected byte getZoneFlagsIndex() {
		return 2; 
	}

	@Override
	protected byte getPgmFlagsIndex() {
		return 3;
	}

	@Override
	protected int getPartitionFlagsIndex() {
		return 84;
	}

	/**
	 * Returns offset 85 always, and adds 116 on stations that pass the version check. The check
	 * matches ensureElectrifierPartition, so the enabled and status lists grow together.
	 */
	@Override
	protected int[] getZoneBitmaskIndices() {
		if(this.station != null && VersionHelper.isVersionAtLeastFiveFour(this.station.getVersion())) {
			return new int[]{85, 116};
		}
		return new int[]{85};
	}

	@Override
	protected int getPartitionABIndex() {
		return 50;
	}

	@Override
	protected int getZoneStartIndex() {
		return 86;
	}

	@Override
	protected int getBitmaskIndex() {
		return 34;
	}

	@Override
	protected int getStatusIndex() {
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
	protected int getPrefixIndex() {
		return 102;
	}

	@Override
	protected int getStatusByteIndex() {
		return 52;
	}

	@Override
	protected int getProfileIndex() {
		return 0;
	}

	/**
	 * A new LinkedHashMap is built on each call, so changes to one result do not affect later
	 * calls. Iteration follows insertion order: ZONE_1 to ZONE_99, then PARTITION_1 to
	 * PARTITION_16, then PARTITION_ELECTRIFIER.
	 */
	@Override
	protected Map<AlarmSource, Integer> getPartitionMap() {
		Map<AlarmSource, Integer> map = new LinkedHashMap<AlarmSource, Integer>();
		
		// Zones share offsets in pairs: ZONE_(2k-1) and ZONE_(2k) both map to 28+k. For example,
		// ZONE_5 and ZONE_6 (k=3) map to 31, and ZONE_97 and ZONE_98 (k=49) map to 77.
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
		
		map.put(AlarmSource.ZONE_33, 45);
		map.put(AlarmSource.ZONE_34, 45);
		
		map.put(AlarmSource.ZONE_35, 46);
		map.put(AlarmSource.ZONE_36, 46);
		
		map.put(AlarmSource.ZONE_37, 47);
		map.put(AlarmSource.ZONE_38, 47);
		
		map.put(AlarmSource.ZONE_39, 48);
		map.put(AlarmSource.ZONE_40, 48);
		
		map.put(AlarmSource.ZONE_41, 49);
		map.put(AlarmSource.ZONE_42, 49);
		
		map.put(AlarmSource.ZONE_43, 50);
		map.put(AlarmSource.ZONE_44, 50);
		
		map.put(AlarmSource.ZONE_45, 51);
		map.put(AlarmSource.ZONE_46, 51);
		
		map.put(AlarmSource.ZONE_47, 52);
		map.put(AlarmSource.ZONE_48, 52);
		
		map.put(AlarmSource.ZONE_49, 53);
		map.put(AlarmSource.ZONE_50, 53);
		
		map.put(AlarmSource.ZONE_51, 54);
		map.put(AlarmSource.ZONE_52, 54);
		
		map.put(AlarmSource.ZONE_53, 55);
		map.put(AlarmSource.ZONE_54, 55);
		
		map.put(AlarmSource.ZONE_55, 56);
		map.put(AlarmSource.ZONE_56, 56);
		
		map.put(AlarmSource.ZONE_57, 57);
		map.put(AlarmSource.ZONE_58, 57);
		
		map.put(AlarmSource.ZONE_59, 58);
		map.put(AlarmSource.ZONE_60, 58);
		
		map.put(AlarmSource.ZONE_61, 59);
		map.put(AlarmSource.ZONE_62, 59);
		
		map.put(AlarmSource.ZONE_63, 60);
		map.put(AlarmSource.ZONE_64, 60);
		
		map.put(AlarmSource.ZONE_65, 61);
		map.put(AlarmSource.ZONE_66, 61);
		
		map.put(AlarmSource.ZONE_67, 62);
		map.put(AlarmSource.ZONE_68, 62);
		
		map.put(AlarmSource.ZONE_69, 63);
		map.put(AlarmSource.ZONE_70, 63);
		
		map.put(AlarmSource.ZONE_71, 64);
		map.put(AlarmSource.ZONE_72, 64);
		
		map.put(AlarmSource.ZONE_73, 65);
		map.put(AlarmSource.ZONE_74, 65);
		
		map.put(AlarmSource.ZONE_75, 66);
		map.put(AlarmSource.ZONE_76, 66);
		
		map.put(AlarmSource.ZONE_77, 67);
		map.put(AlarmSource.ZONE_78, 67);
		
		map.put(AlarmSource.ZONE_79, 68);
		map.put(AlarmSource.ZONE_80, 68);
		
		map.put(AlarmSource.ZONE_81, 69);
		map.put(AlarmSource.ZONE_82, 69);
		
		map.put(AlarmSource.ZONE_83, 70);
		map.put(AlarmSource.ZONE_84, 70);
		
		map.put(AlarmSource.ZONE_85, 71);
		map.put(AlarmSource.ZONE_86, 71);
		
		map.put(AlarmSource.ZONE_87, 72);
		map.put(AlarmSource.ZONE_88, 72);
		
		map.put(AlarmSource.ZONE_89, 73);
		map.put(AlarmSource.ZONE_90, 73);
		
		map.put(AlarmSource.ZONE_91, 74);
		map.put(AlarmSource.ZONE_92, 74);
		
		map.put(AlarmSource.ZONE_93, 75);
		map.put(AlarmSource.ZONE_94, 75);
		
		map.put(AlarmSource.ZONE_95, 76);
		map.put(AlarmSource.ZONE_96, 76);
		
		map.put(AlarmSource.ZONE_97, 77);
		map.put(AlarmSource.ZONE_98, 77);
		
		// ZONE_99 has no partner and alone takes 78, the highest offset in the map.
		map.put(AlarmSource.ZONE_99, 78);
		
		// Partition n maps to 11+n, from 12 for PARTITION_1 to 27 for PARTITION_16. Together with
		// 28 and the zone offsets, the map covers 12 to 78 with no gap.
		map.put(AlarmSource.PARTITION_1, 12);
		map.put(AlarmSource.PARTITION_2, 13);
		map.put(AlarmSource.PARTITION_3, 14);
		map.put(AlarmSource.PARTITION_4, 15);
		map.put(AlarmSource.PARTITION_5, 16);
		map.put(AlarmSource.PARTITION_6, 17);
		map.put(AlarmSource.PARTITION_7, 18);
		map.put(AlarmSource.PARTITION_8, 19);
		map.put(AlarmSource.PARTITION_9, 20);
		map.put(AlarmSource.PARTITION_10, 21);
		map.put(AlarmSource.PARTITION_11, 22);
		map.put(AlarmSource.PARTITION_12, 23);
		map.put(AlarmSource.PARTITION_13, 24);
		map.put(AlarmSource.PARTITION_14, 25);
		map.put(AlarmSource.PARTITION_15, 26);
		map.put(AlarmSource.PARTITION_16, 27);
		
		// PARTITION_ELECTRIFIER takes 28, between the last partition offset and the first zone
		// offset.
		map.put(AlarmSource.PARTITION_ELECTRIFIER, 28);
		
		return map;
	}
	
	/**
	 * Returns the offsets from which applyZoneStatusFrame reads PGM active flags: 11 alone, or 11
	 * and 115 when the station passes the version check. A null station takes the single-offset
	 * path.
	 */
	protected int[] ensureElectrifierPartition() {
		if(this.station != null && VersionHelper.isVersionAtLeastFiveFour(this.station.getVersion())) {
			return new int[]{11, 115};
		}
		return new int[]{11};
	}
}
