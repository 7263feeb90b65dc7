/*
 * Describes, for one panel layout, which alarm sources exist and where each of their settings sits
 * in received data, then writes partition names from that data to the database. The four get*Codes
 * overrides list three partitions, thirty-two zones, sixteen PGM outputs and no users. The define*
 * overrides fill the inherited address table through putAddress, keyed by an InfoField and an
 * AlarmSource, with an IndexPair as the value. Only programStation reads received data: it walks
 * the station's partitions, gets each name from getStoredName for the PARTITION_NAME field, and
 * saves each partition through the partition DAO.
 */
package br.com.brisaro.am.iot.communication;

import br.com.brisaro.am.iot.dao.DatabaseHelper;
import br.com.brisaro.am.iot.domain.AlarmSource;
import br.com.brisaro.am.iot.domain.AlarmStation;
import br.com.brisaro.am.iot.domain.Partition;

import java.sql.SQLException;
import java.util.Collection;
import java.util.LinkedHashMap;

/**
 * Declares no fields of its own, so every address entry registered below lives in state reached
 * through the inherited putAddress.
 */
public class PartitionPgmZoneSettings extends AbstractStationProgrammer {

	/**
	 * Three partition sources, but only PARTITION_A and PARTITION_B receive a PARTITION_NAME
	 * address, in initTypeMaps.
	 */
	@Override
	protected AlarmSource[] getPartitionCodes() {
		// A new array is built on each call, so a caller that changes the returned array does not
		// change what later calls return.
		return new AlarmSource[] { AlarmSource.PARTITION_A,
								   AlarmSource.PARTITION_B,
								   AlarmSource.PARTITION_ELECTRIFIER  };
	}
	
	/**
	 * No user sources: the array is empty rather than null, so a loop over it runs zero times.
	 */
	@Override
	protected AlarmSource[] getUserCodes() {
		return new AlarmSource[] {};
	}

	/**
	 * Zones 1 to 32 in order. Each zone gets four address entries below (CAN_INHIBIT, ZONE_TYPE,
	 * ZONE_NAME, PARTITION), and all four use the same index, 255 plus the zone number.
	 */
	@Override
	protected AlarmSource[] getZoneCodes() {
		return new AlarmSource[] { AlarmSource.ZONE_1,
								    AlarmSource.ZONE_2,
								    AlarmSource.ZONE_3,
								    AlarmSource.ZONE_4,
								    AlarmSource.ZONE_5,
								    AlarmSource.ZONE_6,
								    AlarmSource.ZONE_7,
								    AlarmSource.ZONE_8,
								    AlarmSource.ZONE_9,
								    AlarmSource.ZONE_10,
								    AlarmSource.ZONE_11,
								    AlarmSource.ZONE_12,
								    AlarmSource.ZONE_13,
								    AlarmSource.ZONE_14,
								    AlarmSource.ZONE_15,
								    AlarmSource.ZONE_16,
								    AlarmSource.ZONE_17,
								    AlarmSource.ZONE_18,
								    AlarmSource.ZONE_19,
								    AlarmSource.ZONE_20,
								    AlarmSource.ZONE_21,
								    AlarmSource.ZONE_22,
								    AlarmSource.ZONE_23,
								    AlarmSource.ZONE_24,
								    AlarmSource.ZONE_25,
								    AlarmSource.ZONE_26,
								    AlarmSource.ZONE_27,
								    AlarmSource.ZONE_28,
								    AlarmSource.ZONE_29,
								    AlarmSource.ZONE_30,
								    AlarmSource.ZONE_31,
								    AlarmSource.ZONE_32 };
	}

	/**
	 * PGM outputs 1 to 16. Their only entries are the PGM_NAME addresses set in
	 * registerPgmSettings, which is reached through defineUserMaps.
	 */
	@Override
	protected AlarmSource[] getPgmCodes() {
		return new AlarmSource[] { AlarmSource.PGM_1,
								   AlarmSource.PGM_2,
								   AlarmSource.PGM_3,
								   AlarmSource.PGM_4,
								   AlarmSource.PGM_5,
								   AlarmSource.PGM_6,
								   AlarmSource.PGM_7,
								   AlarmSource.PGM_8,
								   AlarmSource.PGM_9,
								   AlarmSource.PGM_10,
								   AlarmSource.PGM_11,
								   AlarmSource.PGM_12,
								   AlarmSource.PGM_13,
								   AlarmSource.PGM_14,
								   AlarmSource.PGM_15,
								   AlarmSource.PGM_16 };
	}

	/**
	 * Registers CAN_INHIBIT for every zone. Both index values are 255 plus the zone number, so
	 * ZONE_1 maps to 256 and ZONE_32 maps to 287. The third value, 12, is the same for all 32
	 * entries and differs from the 9, 0 and 13 used by the other three zone fields at the same
	 * indices.
	 */
	@Override
	protected void defineProtocolMaps() {
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_1, new IndexPair( 256, 256, 12 ) );
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_2, new IndexPair( 257, 257, 12 ) );
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_3, new IndexPair( 258, 258, 12 ) );
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_4, new IndexPair( 259, 259, 12 ) );
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_5, new IndexPair( 260, 260, 12 ) );
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_6, new IndexPair( 261, 261, 12 ) );
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_7, new IndexPair( 262, 262, 12 ) );
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_8, new IndexPair( 263, 263, 12 ) );
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_9, new IndexPair( 264, 264, 12 ) );
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_10, new IndexPair( 265, 265, 12 ) );
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_11, new IndexPair( 266, 266, 12 ) );
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_12, new IndexPair( 267, 267, 12 ) );
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_13, new IndexPair( 268, 268, 12 ) );
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_14, new IndexPair( 269, 269, 12 ) );
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_15, new IndexPair( 270, 270, 12 ) );
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_16, new IndexPair( 271, 271, 12 ) );
		// The indices continue with no gap after ZONE_16 at 271, so the 32 zones fill 256 through
		// 287 contiguously.
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_17, new IndexPair( 272, 272, 12 ) );
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_18, new IndexPair( 273, 273, 12 ) );
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_19, new IndexPair( 274, 274, 12 ) );
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_20, new IndexPair( 275, 275, 12 ) );
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_21, new IndexPair( 276, 276, 12 ) );
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_22, new IndexPair( 277, 277, 12 ) );
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_23, new IndexPair( 278, 278, 12 ) );
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_24, new IndexPair( 279, 279, 12 ) );
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_25, new IndexPair( 280, 280, 12 ) );
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_26, new IndexPair( 281, 281, 12 ) );
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_27, new IndexPair( 282, 282, 12 ) );
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_28, new IndexPair( 283, 283, 12 ) );
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_29, new IndexPair( 284, 284, 12 ) );
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_30, new IndexPair( 285, 285, 12 ) );
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_31, new IndexPair( 286, 286, 12 ) );
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_32, new IndexPair( 287, 287, 12 ) );
	}

	/**
	 * Registers ZONE_TYPE on the same indices 256 to 287 as CAN_INHIBIT, with third value 9. For
	 * example, ZONE_10 gets 255 + 10 = 265.
	 */
	@Override
	protected void defineZoneMaps() {
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_1, new IndexPair( 256, 256, 9 ) );
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_2, new IndexPair( 257, 257, 9 ) );
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_3, new IndexPair( 258, 258, 9 ) );
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_4, new IndexPair( 259, 259, 9 ) );
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_5, new IndexPair( 260, 260, 9 ) );
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_6, new IndexPair( 261, 261, 9 ) );
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_7, new IndexPair( 262, 262, 9 ) );
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_8, new IndexPair( 263, 263, 9 ) );
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_9, new IndexPair( 264, 264, 9 ) );
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_10, new IndexPair( 265, 265, 9 ) );
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_11, new IndexPair( 266, 266, 9 ) );
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_12, new IndexPair( 267, 267, 9 ) );
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_13, new IndexPair( 268, 268, 9 ) );
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_14, new IndexPair( 269, 269, 9 ) );
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_15, new IndexPair( 270, 270, 9 ) );
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_16, new IndexPair( 271, 271, 9 ) );
		// ZONE_17 is at 272, which is 255 + 17; the same index appears for this zone in each of
		// the four zone tables.
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_17, new IndexPair( 272, 272, 9 ) );
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_18, new IndexPair( 273, 273, 9 ) );
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_19, new IndexPair( 274, 274, 9 ) );
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_20, new IndexPair( 275, 275, 9 ) );
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_21, new IndexPair( 276, 276, 9 ) );
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_22, new IndexPair( 277, 277, 9 ) );
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_23, new IndexPair( 278, 278, 9 ) );
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_24, new IndexPair( 279, 279, 9 ) );
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_25, new IndexPair( 280, 280, 9 ) );
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_26, new IndexPair( 281, 281, 9 ) );
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_27, new IndexPair( 282, 282, 9 ) );
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_28, new IndexPair( 283, 283, 9 ) );
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_29, new IndexPair( 284, 284, 9 ) );
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_30, new IndexPair( 285, 285, 9 ) );
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_31, new IndexPair( 286, 286, 9 ) );
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_32, new IndexPair( 287, 287, 9 ) );
	}

	/**
	 * Registers ZONE_NAME for every zone at 256 to 287, with third value 0. No ZONE_NAME value is
	 * read back anywhere in this class; only PARTITION_NAME is.
	 */
	@Override
	protected void defineFlagMaps() {
		// The third value, 0, is shared with the PARTITION_A and PGM_NAME entries.
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_1, new IndexPair( 256, 256, 0 ) );
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_2, new IndexPair( 257, 257, 0 ) );
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_3, new IndexPair( 258, 258, 0 ) );
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_4, new IndexPair( 259, 259, 0 ) );
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_5, new IndexPair( 260, 260, 0 ) );
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_6, new IndexPair( 261, 261, 0 ) );
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_7, new IndexPair( 262, 262, 0 ) );
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_8, new IndexPair( 263, 263, 0 ) );
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_9, new IndexPair( 264, 264, 0 ) );
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_10, new IndexPair( 265, 265, 0 ) );
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_11, new IndexPair( 266, 266, 0 ) );
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_12, new IndexPair( 267, 267, 0 ) );
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_13, new IndexPair( 268, 268, 0 ) );
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_14, new IndexPair( 269, 269, 0 ) );
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_15, new IndexPair( 270, 270, 0 ) );
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_16, new IndexPair( 271, 271, 0 ) );
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_17, new IndexPair( 272, 272, 0 ) );
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_18, new IndexPair( 273, 273, 0 ) );
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_19, new IndexPair( 274, 274, 0 ) );
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_20, new IndexPair( 275, 275, 0 ) );
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_21, new IndexPair( 276, 276, 0 ) );
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_22, new IndexPair( 277, 277, 0 ) );
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_23, new IndexPair( 278, 278, 0 ) );
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_24, new IndexPair( 279, 279, 0 ) );
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_25, new IndexPair( 280, 280, 0 ) );
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_26, new IndexPair( 281, 281, 0 ) );
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_27, new IndexPair( 282, 282, 0 ) );
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_28, new IndexPair( 283, 283, 0 ) );
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_29, new IndexPair( 284, 284, 0 ) );
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_30, new IndexPair( 285, 285, 0 ) );
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_31, new IndexPair( 286, 286, 0 ) );
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_32, new IndexPair( 287, 287, 0 ) );
	}
	
	/**
	 * Registers the PARTITION field for each zone, not for the PGM sources, on the same indices
	 * 256 to 287 with third value 13. For example, ZONE_25 gets 280.
	 */
	@Override
	protected void definePgmMaps() {
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_1, new IndexPair( 256, 256, 13 ) );
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_2, new IndexPair( 257, 257, 13 ) );
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_3, new IndexPair( 258, 258, 13 ) );
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_4, new IndexPair( 259, 259, 13 ) );
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_5, new IndexPair( 260, 260, 13 ) );
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_6, new IndexPair( 261, 261, 13 ) );
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_7, new IndexPair( 262, 262, 13 ) );
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_8, new IndexPair( 263, 263, 13 ) );
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_9, new IndexPair( 264, 264, 13 ) );
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_10, new IndexPair( 265, 265, 13 ) );
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_11, new IndexPair( 266, 266, 13 ) );
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_12, new IndexPair( 267, 267, 13 ) );
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_13, new IndexPair( 268, 268, 13 ) );
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_14, new IndexPair( 269, 269, 13 ) );
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_15, new IndexPair( 270, 270, 13 ) );
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_16, new IndexPair( 271, 271, 13 ) );
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_17, new IndexPair( 272, 272, 13 ) );
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_18, new IndexPair( 273, 273, 13 ) );
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_19, new IndexPair( 274, 274, 13 ) );
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_20, new IndexPair( 275, 275, 13 ) );
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_21, new IndexPair( 276, 276, 13 ) );
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_22, new IndexPair( 277, 277, 13 ) );
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_23, new IndexPair( 278, 278, 13 ) );
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_24, new IndexPair( 279, 279, 13 ) );
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_25, new IndexPair( 280, 280, 13 ) );
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_26, new IndexPair( 281, 281, 13 ) );
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_27, new IndexPair( 282, 282, 13 ) );
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_28, new IndexPair( 283, 283, 13 ) );
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_29, new IndexPair( 284, 284, 13 ) );
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_30, new IndexPair( 285, 285, 13 ) );
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_31, new IndexPair( 286, 286, 13 ) );
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_32, new IndexPair( 287, 287, 13 ) );
	}

	/**
	 * Registers PARTITION_NAME, the field that applyPartitionNames passes to getStoredName, for
	 * the two partitions that have an address here.
	 */
	private void initTypeMaps() {
		// PARTITION_A uses 7 for both index values and 0 as the third value.
		putAddress(InfoField.PARTITION_NAME, AlarmSource.PARTITION_A, new IndexPair( 7, 7, 0 ) );
		// This is the only entry in this class whose two index values differ (7 and 8). Its third
		// value, 9, is the same number that applyPartitionNames passes as the last argument to
		// getStoredName.
		putAddress(InfoField.PARTITION_NAME, AlarmSource.PARTITION_B, new IndexPair( 7, 8, 9 )  );
	}
	
	/**
	 * PGM_NAME entries come in two separate runs. PGM_1 to PGM_4 take 28 to 31 (27 + n), and PGM_5
	 * to PGM_16 take 464 to 475 (459 + n), so PGM_10 lands at 469. No single offset covers all
	 * sixteen outputs.
	 */
	private void registerPgmSettings() {
		// Both index values are equal and the third value is 0 for all sixteen PGM entries.
		putAddress(InfoField.PGM_NAME, AlarmSource.PGM_1, new IndexPair( 28, 28, 0 )  );
		putAddress(InfoField.PGM_NAME, AlarmSource.PGM_2, new IndexPair( 29, 29, 0 )  );
		putAddress(InfoField.PGM_NAME, AlarmSource.PGM_3, new IndexPair( 30, 30, 0 )  );
		putAddress(InfoField.PGM_NAME, AlarmSource.PGM_4, new IndexPair( 31, 31, 0 )  );
		// The second run starts here: 464 = 459 + 5.
		putAddress(InfoField.PGM_NAME, AlarmSource.PGM_5, new IndexPair( 464, 464, 0 )  );
		putAddress(InfoField.PGM_NAME, AlarmSource.PGM_6, new IndexPair( 465, 465, 0 )  );
		putAddress(InfoField.PGM_NAME, AlarmSource.PGM_7, new IndexPair( 466, 466, 0 )  );
		putAddress(InfoField.PGM_NAME, AlarmSource.PGM_8, new IndexPair( 467, 467, 0 )  );
		putAddress(InfoField.PGM_NAME, AlarmSource.PGM_9, new IndexPair( 468, 468, 0 )  );
		putAddress(InfoField.PGM_NAME, AlarmSource.PGM_10, new IndexPair( 469, 469, 0 )  );
		putAddress(InfoField.PGM_NAME, AlarmSource.PGM_11, new IndexPair( 470, 470, 0 )  );
		putAddress(InfoField.PGM_NAME, AlarmSource.PGM_12, new IndexPair( 471, 471, 0 )  );
		putAddress(InfoField.PGM_NAME, AlarmSource.PGM_13, new IndexPair( 472, 472, 0 )  );
		putAddress(InfoField.PGM_NAME, AlarmSource.PGM_14, new IndexPair( 473, 473, 0 )  );
		putAddress(InfoField.PGM_NAME, AlarmSource.PGM_15, new IndexPair( 474, 474, 0 )  );
		putAddress(InfoField.PGM_NAME, AlarmSource.PGM_16, new IndexPair( 475, 475, 0 )  );
	}

	/**
	 * getUserCodes lists no sources, and this hook registers the PGM_NAME and PARTITION_NAME
	 * entries instead.
	 */
	@Override
	protected void defineUserMaps() {
		// Adds the sixteen PGM_NAME entries.
		registerPgmSettings();
		// Adds the two PARTITION_NAME entries. They use a different InfoField from the PGM_NAME
		// entries, so none of these field/source pairs repeats one added by the line above.
		initTypeMaps();
	}

	public PartitionPgmZoneSettings(AlarmStation station) {

	}

	/**
	 * Throws SQLException from the DAO save. If station.getPartitions() returns null, the for-each
	 * inside applyPartitionNames throws NullPointerException before any name is read.
	 */
	@Override
	protected void programStation( final AlarmStation station, 
				   				   final LinkedHashMap<Integer, byte[]> dataBuff) throws SQLException {
		
		// Partition names are the only thing this programmer applies to the station from the
		// received data. The buffer is keyed by Integer, and getStoredName looks the values up there.
		applyPartitionNames(station.getPartitions(), dataBuff);
	}
	
	// Reads each partition's name from the received data and stores the updated partition
	private Collection<Partition> applyPartitionNames( Collection<Partition> oPartitions, 
	    											   LinkedHashMap<Integer, byte[]> dataBuff) throws SQLException {
		
		// Each partition looks up its own name by its code, so partitions without a matching
		// mapping depend on how getStoredName treats an unmapped source.
		for ( Partition oPartition : oPartitions ) {
			// The trailing 9 is passed through to getStoredName as given; the code gives it no other
			// meaning, so keep it in step with whatever getStoredName expects for partition names.
			oPartition.setName( getStoredName( InfoField.PARTITION_NAME, oPartition.getCode(), oPartition.getName(), dataBuff, 9 ) );
			// Each partition is saved inside the loop, one at a time. If a save throws, partitions
			// earlier in the iteration have already been passed to createOrUpdate. The failing
			// partition has its new name in memory only, and later partitions keep their old
			// names.
			DatabaseHelper.getInstance().getPartitionDao().createOrUpdate( oPartition );
		}
	
		// Returns the same collection it was given, with the names replaced in place. An empty
		// collection comes back empty, and no database call is made.
		return oPartitions;
	}

}
