/*
 * Builds the address tables that tie each alarm source and info field to an IndexPair, then reads
 * partition names out of the result data and saves them to the database. Each define override
 * registers addresses through the inherited putAddress, and each get...Codes override lists which
 * sources this layout has. programStation is the only step that touches station data: for every
 * partition it asks getStoredName for a name at its PARTITION_NAME address, sets it, and persists
 * the partition through the partition DAO. Zone settings sit four to an index from 0x40 to 0x47,
 * and zone names run from 0x50 to 0x5B.
 */
package br.com.brisaro.am.iot.communication;

import br.com.brisaro.am.iot.dao.DatabaseHelper;
import br.com.brisaro.am.iot.domain.AlarmSource;
import br.com.brisaro.am.iot.domain.AlarmStation;
import br.com.brisaro.am.iot.domain.Partition;

import java.sql.SQLException;
import java.util.Collection;
import java.util.LinkedHashMap;

import static br.com.brisaro.am.iot.domain.AlarmSource.*;

/**
 * Layout with 32 zones, PGMs 1 to 4, and named partitions A to D; the offsets below only line up
 * if each zone group and name slot keeps the widths shown.
 */
public class ParameterTable extends AbstractStationProgrammer {

	/**
	 * Partition name slots are 9 wide and step by 9 across indices 30 and 31. PARTITION_C starts
	 * at 18 of index 30 and runs into 31: 18 + 9 = 27, which passes a row of 24 by 3, so
	 * PARTITION_D starts at offset 3 of index 31.
	 */
	private void addPartitionEntries() {
		putAddress(InfoField.PARTITION_NAME, AlarmSource.PARTITION_A, new IndexPair(30, 30, 0));
		putAddress(InfoField.PARTITION_NAME, AlarmSource.PARTITION_B, new IndexPair(30, 30, 9));
		putAddress(InfoField.PARTITION_NAME, AlarmSource.PARTITION_C, new IndexPair(30, 31, 18));
		putAddress(InfoField.PARTITION_NAME, AlarmSource.PARTITION_D, new IndexPair(31, 31, 3));
	}
	
	/**
	 * Same 9-wide stepping as the partition names, on indices 28 and 29; PGM_3 is the slot that
	 * straddles both indices, which is why its first two values differ.
	 */
	private void addPgmEntries() {
		putAddress(InfoField.PGM_NAME, AlarmSource.PGM_1, new IndexPair(28, 28, 0));
		putAddress(InfoField.PGM_NAME, AlarmSource.PGM_2, new IndexPair(28, 28, 9));
		putAddress(InfoField.PGM_NAME, AlarmSource.PGM_3, new IndexPair(28, 29, 18));
		putAddress(InfoField.PGM_NAME, AlarmSource.PGM_4, new IndexPair(29, 29, 3));
	}

	@Override
	protected void defineProtocolMaps() {
		// Each zone takes a six-wide group and four groups fill an index (offsets 0, 6, 12, 18).
		// Zone n therefore sits at index 0x40 + (n − 1) / 4 and offset 6 × ((n − 1) % 4), with
		// CAN_INHIBIT at the first position of the group. Example: ZONE_7 gives (7 − 1) / 4 = 1,
		// so index 0x41, and 6 × (6 % 4) = 12.
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_1, new IndexPair(0x40, 0x40, 0));
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_2, new IndexPair(0x40, 0x40, 6));
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_3, new IndexPair(0x40, 0x40, 12));
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_4, new IndexPair(0x40, 0x40, 18));
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_5, new IndexPair(0x41, 0x41, 0));
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_6, new IndexPair(0x41, 0x41, 6));
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_7, new IndexPair(0x41, 0x41, 12));
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_8, new IndexPair(0x41, 0x41, 18));
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_9, new IndexPair(0x42, 0x42, 0));
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_10, new IndexPair(0x42, 0x42, 6));
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_11, new IndexPair(0x42, 0x42, 12));
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_12, new IndexPair(0x42, 0x42, 18));
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_13, new IndexPair(0x43, 0x43, 0));
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_14, new IndexPair(0x43, 0x43, 6));
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_15, new IndexPair(0x43, 0x43, 12));
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_16, new IndexPair(0x43, 0x43, 18));
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_17, new IndexPair(0x44, 0x44, 0));
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_18, new IndexPair(0x44, 0x44, 6));
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_19, new IndexPair(0x44, 0x44, 12));
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_20, new IndexPair(0x44, 0x44, 18));
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_21, new IndexPair(0x45, 0x45, 0));
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_22, new IndexPair(0x45, 0x45, 6));
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_23, new IndexPair(0x45, 0x45, 12));
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_24, new IndexPair(0x45, 0x45, 18));
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_25, new IndexPair(0x46, 0x46, 0));
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_26, new IndexPair(0x46, 0x46, 6));
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_27, new IndexPair(0x46, 0x46, 12));
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_28, new IndexPair(0x46, 0x46, 18));
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_29, new IndexPair(0x47, 0x47, 0));
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_30, new IndexPair(0x47, 0x47, 6));
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_31, new IndexPair(0x47, 0x47, 12));
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_32, new IndexPair(0x47, 0x47, 18));
	}

	@Override
	protected void defineUserMaps() {
		addPgmEntries();
		addPartitionEntries();
	}

	@Override
	protected void definePgmMaps() {
		// Registers the PARTITION field of each zone one position after CAN_INHIBIT in the same
		// group, e.g. ZONE_2 at index 0x40, offset 6 + 1 = 7. Any change to the group width must
		// move this table, defineProtocolMaps and defineZoneMaps together.
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_1, new IndexPair(0x40, 0x40, 1));
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_2, new IndexPair(0x40, 0x40, 7));
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_3, new IndexPair(0x40, 0x40, 13));
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_4, new IndexPair(0x40, 0x40, 19));
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_5, new IndexPair(0x41, 0x41, 1));
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_6, new IndexPair(0x41, 0x41, 7));
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_7, new IndexPair(0x41, 0x41, 13));
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_8, new IndexPair(0x41, 0x41, 19));
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_9, new IndexPair(0x42, 0x42, 1));
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_10, new IndexPair(0x42, 0x42, 7));
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_11, new IndexPair(0x42, 0x42, 13));
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_12, new IndexPair(0x42, 0x42, 19));
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_13, new IndexPair(0x43, 0x43, 1));
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_14, new IndexPair(0x43, 0x43, 7));
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_15, new IndexPair(0x43, 0x43, 13));
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_16, new IndexPair(0x43, 0x43, 19));
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_17, new IndexPair(0x44, 0x44, 1));
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_18, new IndexPair(0x44, 0x44, 7));
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_19, new IndexPair(0x44, 0x44, 13));
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_20, new IndexPair(0x44, 0x44, 19));
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_21, new IndexPair(0x45, 0x45, 1));
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_22, new IndexPair(0x45, 0x45, 7));
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_23, new IndexPair(0x45, 0x45, 13));
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_24, new IndexPair(0x45, 0x45, 19));
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_25, new IndexPair(0x46, 0x46, 1));
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_26, new IndexPair(0x46, 0x46, 7));
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_27, new IndexPair(0x46, 0x46, 13));
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_28, new IndexPair(0x46, 0x46, 19));
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_29, new IndexPair(0x47, 0x47, 1));
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_30, new IndexPair(0x47, 0x47, 7));
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_31, new IndexPair(0x47, 0x47, 13));
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_32, new IndexPair(0x47, 0x47, 19));
	}

	@Override
	protected void defineZoneMaps() {
		// ZONE_TYPE is the third position of each zone group, two past CAN_INHIBIT; ZONE_32 lands
		// at index 0x47, offset 18 + 2 = 20.
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_1, new IndexPair(0x40, 0x40, 2));
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_2, new IndexPair(0x40, 0x40, 8));
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_3, new IndexPair(0x40, 0x40, 14));
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_4, new IndexPair(0x40, 0x40, 20));
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_5, new IndexPair(0x41, 0x41, 2));
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_6, new IndexPair(0x41, 0x41, 8));
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_7, new IndexPair(0x41, 0x41, 14));
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_8, new IndexPair(0x41, 0x41, 20));
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_9, new IndexPair(0x42, 0x42, 2));
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_10, new IndexPair(0x42, 0x42, 8));
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_11, new IndexPair(0x42, 0x42, 14));
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_12, new IndexPair(0x42, 0x42, 20));
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_13, new IndexPair(0x43, 0x43, 2));
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_14, new IndexPair(0x43, 0x43, 8));
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_15, new IndexPair(0x43, 0x43, 14));
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_16, new IndexPair(0x43, 0x43, 20));
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_17, new IndexPair(0x44, 0x44, 2));
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_18, new IndexPair(0x44, 0x44, 8));
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_19, new IndexPair(0x44, 0x44, 14));
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_20, new IndexPair(0x44, 0x44, 20));
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_21, new IndexPair(0x45, 0x45, 2));
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_22, new IndexPair(0x45, 0x45, 8));
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_23, new IndexPair(0x45, 0x45, 14));
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_24, new IndexPair(0x45, 0x45, 20));
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_25, new IndexPair(0x46, 0x46, 2));
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_26, new IndexPair(0x46, 0x46, 8));
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_27, new IndexPair(0x46, 0x46, 14));
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_28, new IndexPair(0x46, 0x46, 20));
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_29, new IndexPair(0x47, 0x47, 2));
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_30, new IndexPair(0x47, 0x47, 8));
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_31, new IndexPair(0x47, 0x47, 14));
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_32, new IndexPair(0x47, 0x47, 20));
	}

	@Override
	protected void defineFlagMaps() {
		// Zone names are 9 wide, and eight of them fill three indices (8 × 9 = 72 = 3 × 24).
		// Within each block of three the offsets run 0, 9, 18, 3, 12, 21, 6, 15, and the next
		// block starts fresh at 0. Example: ZONE_11 is the third name of the second block, so it
		// starts at 0x53 + 0, offset 18, and runs into 0x54.
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_1, new IndexPair(0x50, 0x50, 0));
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_2, new IndexPair(0x50, 0x50, 9));
		// Differing first and second values mark a name that straddles two indices: 18 + 9 = 27
		// overruns 24 by 3, so ZONE_4 begins at offset 3 of 0x51.
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_3, new IndexPair(0x50, 0x51, 18));
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_4, new IndexPair(0x51, 0x51, 3));
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_5, new IndexPair(0x51, 0x51, 12));
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_6, new IndexPair(0x51, 0x52, 21));
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_7, new IndexPair(0x52, 0x52, 6));
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_8, new IndexPair(0x52, 0x52, 15));
		// 0x53 starts a new block of three indices, so the offsets reset to 0 here after ZONE_8
		// ended at 15 + 9 = 24 on 0x52.
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_9, new IndexPair(0x53, 0x53, 0));
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_10, new IndexPair(0x53, 0x53, 9));
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_11, new IndexPair(0x53, 0x54, 18));
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_12, new IndexPair(0x54, 0x54, 3));
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_13, new IndexPair(0x54, 0x54, 12));
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_14, new IndexPair(0x54, 0x55, 21));
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_15, new IndexPair(0x55, 0x55, 6));
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_16, new IndexPair(0x55, 0x55, 15));
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_17, new IndexPair(0x56, 0x56, 0));
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_18, new IndexPair(0x56, 0x56, 9));
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_19, new IndexPair(0x56, 0x57, 18));
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_20, new IndexPair(0x57, 0x57, 3));
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_21, new IndexPair(0x57, 0x57, 12));
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_22, new IndexPair(0x57, 0x58, 21));
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_23, new IndexPair(0x58, 0x58, 6));
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_24, new IndexPair(0x58, 0x58, 15));
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_25, new IndexPair(0x59, 0x59, 0));
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_26, new IndexPair(0x59, 0x59, 9));
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_27, new IndexPair(0x59, 0x5A, 18));
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_28, new IndexPair(0x5A, 0x5A, 3));
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_29, new IndexPair(0x5A, 0x5A, 12));
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_30, new IndexPair(0x5A, 0x5B, 21));
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_31, new IndexPair(0x5B, 0x5B, 6));
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_32, new IndexPair(0x5B, 0x5B, 15));
	}
	
	@Override
	protected AlarmSource[] getPartitionCodes() {
		// Five codes are listed, while PARTITION_NAME addresses are registered in this class for A
		// to D only.
		return new AlarmSource[] { PARTITION_A, PARTITION_B, PARTITION_C, PARTITION_D, PARTITION_ELECTRIFIER };
	}
	
	@Override
	protected AlarmSource[] getPgmCodes() {
		return new AlarmSource[] { PGM_1, PGM_2, PGM_3, PGM_4 };
	}

	@Override
	protected AlarmSource[] getUserCodes() {
		// A fresh zero-length array rather than null, so this layout lists no user codes and loops
		// over the result simply run zero times.
		return new AlarmSource[0];
	}
	
	@Override
	protected AlarmSource[] getZoneCodes() {
		// All 32 zones in order, the same set each zone table above registers one entry for.
		return new AlarmSource[] { ZONE_1, ZONE_2, ZONE_3, ZONE_4, ZONE_5, ZONE_6, ZONE_7, ZONE_8, 
				ZONE_9, ZONE_10, ZONE_11, ZONE_12, ZONE_13, ZONE_14, ZONE_15, ZONE_16, 
				ZONE_17, ZONE_18, ZONE_19, ZONE_20, ZONE_21, ZONE_22, ZONE_23, ZONE_24, 
				ZONE_25, ZONE_26, ZONE_27, ZONE_28, ZONE_29, ZONE_30, ZONE_31, ZONE_32 };
	}

	/**
	 * The collection returned by updatePartitionNames is the station's own collection, so ignoring
	 * it loses nothing; an SQLException from the DAO propagates out of this method.
	 */
	@Override
	protected void programStation(AlarmStation station, LinkedHashMap<Integer, byte[]> result) throws SQLException {
		// Only the partition names are retrieved from the parameters table:
		updatePartitionNames(station.getPartitions(), result);
	}
	
	/**
	 * Names are set in place and each partition is saved before the next is read. If the DAO
	 * throws partway, earlier partitions are already stored and later ones keep their old names;
	 * an empty collection changes nothing.
	 */
	private Collection<Partition> updatePartitionNames(Collection<Partition> partitions, LinkedHashMap<Integer, byte[]> result) throws SQLException {
		for (Partition part : partitions) {
			// The width 9 matches the 9-unit stride of the PARTITION_NAME offsets, and the
			// partition's current name is passed along with the result map. The name has to be set
			// before createOrUpdate so the saved row carries it.
			part.setName(getStoredName(InfoField.PARTITION_NAME, part.getCode(), part.getName(), result, 9));
			// Update the database:
			DatabaseHelper.getInstance().getPartitionDao().createOrUpdate(part);
		}
		
		// Returns the same collection it received, now holding the updated names.
		return partitions;
	}

}
