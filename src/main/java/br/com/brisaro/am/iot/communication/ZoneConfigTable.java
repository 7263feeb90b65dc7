/*
 * Fills the protocol address table of a station with 22 zones, 4 PGMs and 5 partitions, and during
 * programming refreshes the partition names from data that has been read. Each define hook calls
 * putAddress with an InfoField, an AlarmSource and an IndexPair. The hook contents go by the code,
 * not by the names: definePgmMaps registers zone types, defineZoneMaps registers zone partitions,
 * defineFlagMaps registers zone names, and defineUserMaps registers PGM and partition names.
 * programStation relies on the PARTITION_NAME entries, reading each partition's name from
 * temporaryStorage and saving the partition.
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
 * Protocol address maps for the zones, PGMs and partitions of a station.
 * Each entry gives the start address, the end address and the offset inside it.
 */
public class ZoneConfigTable extends AbstractStationProgrammer {

	/**
	 * All 22 zones listed here have entries in every zone map below; a zone added here gets no
	 * address unless the maps are extended too.
	 */
	@Override
	protected AlarmSource[] getZoneCodes() {
		return new AlarmSource[] {AlarmSource.ZONE_1, AlarmSource.ZONE_2, AlarmSource.ZONE_3, AlarmSource.ZONE_4,
	 			AlarmSource.ZONE_5, AlarmSource.ZONE_6, AlarmSource.ZONE_7, AlarmSource.ZONE_8,
	 			AlarmSource.ZONE_9, AlarmSource.ZONE_10, AlarmSource.ZONE_11, AlarmSource.ZONE_12,
	 			AlarmSource.ZONE_13, AlarmSource.ZONE_14, AlarmSource.ZONE_15, AlarmSource.ZONE_16,
	 			AlarmSource.ZONE_17, AlarmSource.ZONE_18, AlarmSource.ZONE_19, AlarmSource.ZONE_20,
	 			AlarmSource.ZONE_21, AlarmSource.ZONE_22};
	}

	@Override
	protected AlarmSource[] getPgmCodes() {
		// Four PGM sources; addPgmNames is the only map here that registers them (their names at
		// 28 and 29).
		return new AlarmSource[] {AlarmSource.PGM_1, AlarmSource.PGM_2, AlarmSource.PGM_3, AlarmSource.PGM_4};
	}

	/**
	 * Empty, so no user sources exist; defineUserMaps is used for PGM and partition names instead.
	 */
	@Override
	protected AlarmSource[] getUserCodes() {
		return new AlarmSource[] {};
	}

	/**
	 * Five partition sources, but initTypeMaps gives a PARTITION_NAME address only to A and B.
	 */
	@Override
	protected AlarmSource[] getPartitionCodes() {
		return new AlarmSource[] {AlarmSource.PARTITION_A, AlarmSource.PARTITION_B, AlarmSource.PARTITION_C,
	 			AlarmSource.PARTITION_D, AlarmSource.PARTITION_ELECTRIFIER};
	}

	// Inhibit flags of the zones, four zones per address.
	@Override
	protected void defineProtocolMaps() {
		int adr = 64; // Start with 40h, equivalent to zone 1.
 		// Each zone takes a six-position slot: inhibit at +0, partition at +1, type at +2. Zone n
 		// sits at address 64 + (n-1)/4 with slot offset 6*((n-1)%4); for example, zone 7 gives
 		// address 65 and offset 12.
 		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_1, new IndexPair(  adr,  adr, 0 ));
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_2, new IndexPair(  adr,  adr, 6 ));
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_3, new IndexPair(  adr,  adr, 12 ));
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_4, new IndexPair(  adr,  adr, 18 ));

		// The next four zones move to 65 (41h), and the slot offsets restart at 0.
		adr = 65;
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_5, new IndexPair(  adr,  adr, 0 ));
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_6, new IndexPair(  adr,  adr, 6 ));
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_7, new IndexPair(  adr,  adr, 12 ));
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_8, new IndexPair(  adr,  adr, 18 ));

		adr = 66;
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_9, new IndexPair(  adr,  adr, 0 ));
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_10, new IndexPair(  adr,  adr, 6 ));
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_11, new IndexPair(  adr,  adr, 12 ));
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_12, new IndexPair(  adr,  adr, 18 ));

		adr = 67;
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_13, new IndexPair(  adr,  adr, 0 ));
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_14, new IndexPair(  adr,  adr, 6 ));
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_15, new IndexPair(  adr,  adr, 12 ));
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_16, new IndexPair(  adr,  adr, 18 ));

		adr = 68;
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_17, new IndexPair(  adr,  adr, 0 ));
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_18, new IndexPair(  adr,  adr, 6 ));
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_19, new IndexPair(  adr,  adr, 12 ));
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_20, new IndexPair(  adr,  adr, 18 ));

		adr = 69;
		// Only zones 21 and 22 remain, so offsets 12 and 18 of 69 (45h) stay unmapped.
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_21, new IndexPair(  adr,  adr, 0 ));
		putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_22, new IndexPair(  adr,  adr, 6 ));
	}

	/**
	 * Registers each zone's partition field one position after its inhibit flag in the same slot
	 * (offsets 1, 7, 13, 19), on the same address as the inhibit map.
	 */
	@Override
	protected void defineZoneMaps(){

		int adr = 64; // Start with 40h
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_1,	new IndexPair(adr, adr, 1));
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_2,	new IndexPair(adr, adr, 7));
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_3,	new IndexPair(adr, adr, 13));
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_4,	new IndexPair(adr, adr, 19));

		adr = 65;
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_5,	new IndexPair(adr, adr, 1));
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_6,	new IndexPair(adr, adr, 7));
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_7,	new IndexPair(adr, adr, 13));
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_8,	new IndexPair(adr, adr, 19));

		adr = 66;
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_9,	new IndexPair(adr, adr, 1));
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_10,	new IndexPair(adr, adr, 7));
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_11,	new IndexPair(adr, adr, 13));
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_12,	new IndexPair(adr, adr, 19));

		adr = 67;
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_13,	new IndexPair(adr, adr, 1));
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_14,	new IndexPair(adr, adr, 7));
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_15,	new IndexPair(adr, adr, 13));
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_16,	new IndexPair(adr, adr, 19));

		adr = 68;
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_17,	new IndexPair(adr, adr, 1));
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_18,	new IndexPair(adr, adr, 7));
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_19,	new IndexPair(adr, adr, 13));
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_20,	new IndexPair(adr, adr, 19));

		adr = 69;
		// Same two-slot tail as the inhibit map: zone 21 at offset 1 and zone 22 at offset 7 of
		// 69.
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_21,	new IndexPair(adr, adr, 1));
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_22,	new IndexPair(adr, adr, 7));

	}

	@Override
	protected void definePgmMaps() {
		// Zone types are registered here and nowhere else.
		defineZoneTypeMaps();
	}

	/**
	 * Zone type sits at slot offset +2 (2, 8, 14, 20), next to the partition field, on the same
	 * addresses as the other zone maps.
	 */
	private void defineZoneTypeMaps(){

		int adr = 64; // Start with 40h
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_1,	new IndexPair(adr, adr, 2));
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_2,	new IndexPair(adr, adr, 8));
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_3,	new IndexPair(adr, adr, 14));
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_4,	new IndexPair(adr, adr, 20));

		adr = 65;
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_5,	new IndexPair(adr, adr, 2));
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_6,	new IndexPair(adr, adr, 8));
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_7,	new IndexPair(adr, adr, 14));
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_8,	new IndexPair(adr, adr, 20));


		adr = 66;
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_9,	new IndexPair(adr, adr, 2));
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_10,	new IndexPair(adr, adr, 8));
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_11,	new IndexPair(adr, adr, 14));
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_12,	new IndexPair(adr, adr, 20));

		adr = 67;
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_13,	new IndexPair(adr, adr, 2));
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_14,	new IndexPair(adr, adr, 8));
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_15,	new IndexPair(adr, adr, 14));
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_16,	new IndexPair(adr, adr, 20));

		adr = 68;
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_17,	new IndexPair(adr, adr, 2));
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_18,	new IndexPair(adr, adr, 8));
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_19,	new IndexPair(adr, adr, 14));
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_20,	new IndexPair(adr, adr, 20));

		adr = 69;
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_21,	new IndexPair(adr, adr, 2));
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_22,	new IndexPair(adr, adr, 8));

	}

	// Zone names; some names start in one address and end in the next.
	@Override
	protected void defineFlagMaps() {
		// Names are nine positions apart, and the offsets fit 24 positions per address. Zone 3
		// starts at position 18 of 80 and ends at position 2 of 81, so zone 4 starts at 3. The
		// pattern repeats every three addresses: eight names fill 72 positions.
		int adr = 80; // Start with 50h
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_1,	new IndexPair(adr, adr, 0));
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_2,	new IndexPair(adr, adr, 9));
		// An end address of adr + 1 marks a name that crosses into the next address.
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_3,	new IndexPair(adr, adr + 1, 18));
		adr = 81;
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_4,	new IndexPair(adr, adr, 3));
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_5,	new IndexPair(adr, adr, 12));
		// Zone 6 runs from position 21 of 81 to position 5 of 82, so zone 7 starts at offset 6.
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_6,	new IndexPair(adr, adr + 1, 21));
		adr = 82;
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_7, new IndexPair(adr, adr, 6));
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_8, new IndexPair(adr, adr, 15));
		// Zone 8 ends exactly at position 23 of 82 (15 to 23), so zone 9 restarts at offset 0 of
		// 83.
		adr = 83;
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_9,	new IndexPair(adr, adr, 0));
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_10,	new IndexPair(adr, adr, 9));
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_11,	new IndexPair(adr, adr + 1, 18));
		adr = 84;
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_12,	new IndexPair(adr, adr, 3));
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_13,	new IndexPair(adr, adr, 12));
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_14,	new IndexPair(adr, adr + 1, 21));
		adr = 85;
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_15, new IndexPair(adr, adr, 6));
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_16, new IndexPair(adr, adr, 15));
		adr = 86;
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_17,	new IndexPair(adr, adr, 0));
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_18,	new IndexPair(adr, adr, 9));
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_19,	new IndexPair(adr, adr + 1, 18));
		adr = 87;
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_20,	new IndexPair(adr, adr, 3));
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_21,	new IndexPair(adr, adr, 12));
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_22,	new IndexPair(adr, adr + 1, 21));
	}

	/**
	 * Registers names for partitions A and B only, both in address 30 at offsets 0 and 9; the
	 * other partition codes get no name address.
	 */
	private void initTypeMaps(){
		int adr = 30;  // Start with 1Eh
		putAddress(InfoField.PARTITION_NAME, AlarmSource.PARTITION_A, new IndexPair( adr,  adr, 0 ));
		putAddress(InfoField.PARTITION_NAME, AlarmSource.PARTITION_B, new IndexPair(  adr,  adr, 9 )); }

	// Addresses for PGM and partition names.
	@Override
	protected void defineUserMaps() {
		addPgmNames();	
		// PGM names take addresses 28 and 29, and the partition names follow at 30.
		initTypeMaps();
	}

	/**
	 * Uses the same nine-position layout as the zone names: PGM_3 starts at 18 of 28 and ends in
	 * 29, so PGM_4 starts at offset 3 of 29.
	 */
	private void addPgmNames() {
		int adr = 28;  // Start with 1Ch
		putAddress(InfoField.PGM_NAME, AlarmSource.PGM_1, new IndexPair( adr,  adr, 0 ));
		putAddress(InfoField.PGM_NAME, AlarmSource.PGM_2, new IndexPair(  adr,  adr, 9 ));
		putAddress(InfoField.PGM_NAME, AlarmSource.PGM_3, new IndexPair(  adr,  adr + 1, 18 ));
		adr = 29;
		putAddress(InfoField.PGM_NAME, AlarmSource.PGM_4, new IndexPair(  adr,  adr, 3 ));
	}
	
	@Override
	protected void programStation(AlarmStation alarmStation, LinkedHashMap<Integer, byte[]> temporaryStorage) throws SQLException {
        // Only partition names are written back here; the collection returned by
        // updatePartitionNames is not used.
        updatePartitionNames(alarmStation.getPartitions(),  temporaryStorage);
    }
	
    /**
     * Returns the same collection it receives after updating each element in place.
     */
    private Collection<Partition> updatePartitionNames(Collection<Partition> partitions, LinkedHashMap<Integer, byte[]> temporaryStorage) throws SQLException {
        for (Partition partition : partitions) {
        	// getStoredName receives the partition's code, its current name and length 9, which
        	// matches the nine-position spacing of the name slots; the result is set before
        	// createOrUpdate so the saved row carries it.
        	partition.setName(getStoredName(InfoField.PARTITION_NAME, partition.getCode(), partition.getName(), temporaryStorage, 9));
			// A SQLException here stops the loop: partitions already handled stay saved and the
			// rest are left unchanged.
			DatabaseHelper.getInstance().getPartitionDao().createOrUpdate(partition);
	   }
        return partitions;
    }
}
