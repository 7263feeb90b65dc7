/*
 * Supplies one alarm panel model's field layout and station hooks to AbstractStationProgrammer.
 * Each define...Maps override registers positions through putAddress as an InfoField, an
 * AlarmSource and an IndexPair of three numbers. The get...Codes overrides list which partitions,
 * PGMs, users and zones the model has. When a station is programmed, the only work done here is
 * giving each partition a fixed name from Android string resources and saving it through the
 * partition DAO. Positions follow fixed strides, so a new entry can be worked out from its
 * neighbours.
 */
package br.com.brisaro.am.iot.communication;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.dao.DatabaseHelper;
import br.com.brisaro.am.iot.domain.AlarmSource;
import br.com.brisaro.am.iot.domain.AlarmStation;
import br.com.brisaro.am.iot.domain.Partition;
import br.com.brisaro.am.iot.utils.JCAMApplication;

import java.sql.SQLException;
import java.util.Collection;
import java.util.LinkedHashMap;

public class StationConfigWriter extends AbstractStationProgrammer {

	/**
	 * PGM name slots step by 8 in the third number and wrap at 16 into the next first number:
	 * PGM_1A is at 8/0 and PGM_1 at 8/8, then 8+8=16 wraps to 9/0 for PGM_2.
	 */
	private void addPgmNames() {
		putAddress(InfoField.PGM_NAME, AlarmSource.PGM_1A, new IndexPair(8, 8, 0));
		putAddress(InfoField.PGM_NAME, AlarmSource.PGM_1, new IndexPair(8, 8, 8));
		putAddress(InfoField.PGM_NAME, AlarmSource.PGM_2, new IndexPair(9, 9, 0));
		putAddress(InfoField.PGM_NAME, AlarmSource.PGM_3, new IndexPair(9, 9, 8));
		putAddress(InfoField.PGM_NAME, AlarmSource.PGM_4, new IndexPair(10, 10, 0));
	}

	/**
	 * User names step by 12 modulo 16. USER_1 is at 32/0 and USER_2 at 32/12, then 12+12=24 wraps
	 * to 33/8 for USER_3. The second number is one above the first exactly where the third number
	 * is 12 or 8 (USER_2, 3, 6, 7 and 10), so keep it in step when a slot moves.
	 */
	private void addUserNames() {
		putAddress(InfoField.USER_NAME, AlarmSource.USER_1, new IndexPair(32, 32, 0));
		putAddress(InfoField.USER_NAME, AlarmSource.USER_2, new IndexPair(32, 33, 12));
		putAddress(InfoField.USER_NAME, AlarmSource.USER_3, new IndexPair(33, 34, 8));
		putAddress(InfoField.USER_NAME, AlarmSource.USER_4, new IndexPair(34, 34, 4));
		putAddress(InfoField.USER_NAME, AlarmSource.USER_5, new IndexPair(35, 35, 0));
		putAddress(InfoField.USER_NAME, AlarmSource.USER_6, new IndexPair(35, 36, 12));
		putAddress(InfoField.USER_NAME, AlarmSource.USER_7, new IndexPair(36, 37, 8));
		putAddress(InfoField.USER_NAME, AlarmSource.USER_8, new IndexPair(37, 37, 4));
		putAddress(InfoField.USER_NAME, AlarmSource.USER_9, new IndexPair(38, 38, 0));
		putAddress(InfoField.USER_NAME, AlarmSource.USER_10, new IndexPair(38, 39, 12));
	}

	/**
	 * Each password sits 9 positions after its user's name start: USER_2's name is at 32/12, and
	 * 12+9=21 wraps to 33/5. ADMINISTRATOR has only this entry, with no name or permission.
	 */
	private void addUserPasswords() {
		putAddress(InfoField.USER_PASSWORD, AlarmSource.ADMINISTRATOR, new IndexPair(25, 25, 4));
		putAddress(InfoField.USER_PASSWORD, AlarmSource.USER_1, new IndexPair(32, 32, 9));
		putAddress(InfoField.USER_PASSWORD, AlarmSource.USER_2, new IndexPair(33, 33, 5));
		putAddress(InfoField.USER_PASSWORD, AlarmSource.USER_3, new IndexPair(34, 34, 1));
		putAddress(InfoField.USER_PASSWORD, AlarmSource.USER_4, new IndexPair(34, 34, 13));
		putAddress(InfoField.USER_PASSWORD, AlarmSource.USER_5, new IndexPair(35, 35, 9));
		putAddress(InfoField.USER_PASSWORD, AlarmSource.USER_6, new IndexPair(36, 36, 5));
		putAddress(InfoField.USER_PASSWORD, AlarmSource.USER_7, new IndexPair(37, 37, 1));
		putAddress(InfoField.USER_PASSWORD, AlarmSource.USER_8, new IndexPair(37, 37, 13));
		putAddress(InfoField.USER_PASSWORD, AlarmSource.USER_9, new IndexPair(38, 38, 9));
		putAddress(InfoField.USER_PASSWORD, AlarmSource.USER_10, new IndexPair(39, 39, 5));
	}

	/**
	 * Permissions sit 11 after the name start, 2 after the password: USER_4's name at 34/4 gives
	 * 34/15, and USER_1's at 32/0 gives 32/11.
	 */
	private void addUserPermissions() {
		putAddress(InfoField.USER_PERMISSION, AlarmSource.USER_1, new IndexPair(32, 32, 11));
		putAddress(InfoField.USER_PERMISSION, AlarmSource.USER_2, new IndexPair(33, 33, 7));
		putAddress(InfoField.USER_PERMISSION, AlarmSource.USER_3, new IndexPair(34, 34, 3));
		putAddress(InfoField.USER_PERMISSION, AlarmSource.USER_4, new IndexPair(34, 34, 15));
		putAddress(InfoField.USER_PERMISSION, AlarmSource.USER_5, new IndexPair(35, 35, 11));
		putAddress(InfoField.USER_PERMISSION, AlarmSource.USER_6, new IndexPair(36, 36, 7));
		putAddress(InfoField.USER_PERMISSION, AlarmSource.USER_7, new IndexPair(37, 37, 3));
		putAddress(InfoField.USER_PERMISSION, AlarmSource.USER_8, new IndexPair(37, 37, 15));
		putAddress(InfoField.USER_PERMISSION, AlarmSource.USER_9, new IndexPair(38, 38, 11));
		putAddress(InfoField.USER_PERMISSION, AlarmSource.USER_10, new IndexPair(39, 39, 7));
	}

	/**
	 * For this model, programming only renames and saves the station's partitions, so any
	 * SQLException from the DAO reaches the caller.
	 */
	@Override
	protected void programStation(AlarmStation station, LinkedHashMap<Integer, byte[]> lineMap) throws SQLException {
		updatePartitionNames(station.getPartitions(), lineMap);
	}

	@Override
	protected void definePgmMaps() {
		// The PGM module has one fixed position, apart from the PGM name table.
		putAddress(InfoField.PGM_MODULE, AlarmSource.PGM_MODULE, new IndexPair(11, 11, 10));
		addPgmNames();
		// User name, permission and password addresses are all registered from here rather than
		// from defineUserMaps.
		addUserNames();
		addUserPermissions();
		addUserPasswords();
	}

	/**
	 * Partition positions step by 10 modulo 16 from 12/8: ZONE_1 is at 12/8, then 8+10=18 wraps to
	 * 13/2 for ZONE_2, 13/12 follows, then 22 wraps to 14/6 for ZONE_4.
	 */
	@Override
	protected void defineZoneMaps() {
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_1, new IndexPair(12, 12, 8));
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_2, new IndexPair(13, 13, 2));
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_3, new IndexPair(13, 13, 12));
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_4, new IndexPair(14, 14, 6));
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_5, new IndexPair(15, 15, 0));
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_6, new IndexPair(15, 15, 10));
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_7, new IndexPair(16, 16, 4));
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_8, new IndexPair(16, 16, 14));
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_9, new IndexPair(17, 17, 8));
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_10, new IndexPair(18, 18, 2));
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_11, new IndexPair(18, 18, 12));
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_12, new IndexPair(19, 19, 6));
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_13, new IndexPair(20, 20, 0));
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_14, new IndexPair(20, 20, 10));
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_15, new IndexPair(21, 21, 4));
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_16, new IndexPair(21, 21, 14));
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_17, new IndexPair(22, 22, 8));
		putAddress(InfoField.PARTITION, AlarmSource.ZONE_18, new IndexPair(23, 23, 2));
	}

	@Override
	protected void defineProtocolMaps() {
		defineZoneTypeMap();
	}

	/**
	 * Uses exactly the same triples as defineZoneMaps, so each zone's type and partition entries
	 * share one position; change both tables together.
	 */
	private void defineZoneTypeMap() {
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_1, new IndexPair(12, 12, 8));
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_2, new IndexPair(13, 13, 2));
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_3, new IndexPair(13, 13, 12));
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_4, new IndexPair(14, 14, 6));
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_5, new IndexPair(15, 15, 0));
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_6, new IndexPair(15, 15, 10));
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_7, new IndexPair(16, 16, 4));
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_8, new IndexPair(16, 16, 14));
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_9, new IndexPair(17, 17, 8));
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_10, new IndexPair(18, 18, 2));
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_11, new IndexPair(18, 18, 12));
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_12, new IndexPair(19, 19, 6));
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_13, new IndexPair(20, 20, 0));
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_14, new IndexPair(20, 20, 10));
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_15, new IndexPair(21, 21, 4));
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_16, new IndexPair(21, 21, 14));
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_17, new IndexPair(22, 22, 8));
		putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_18, new IndexPair(23, 23, 2));
	}

	/**
	 * Zone names follow the same stride of 10 from 12/0, each 8 before that zone's partition
	 * entry: ZONE_2's name at 12/10 plus 8 gives 18, which wraps to 13/2, its partition. The
	 * second number is one above the first exactly where the third is 10, 12 or 14.
	 */
	@Override
	protected void defineFlagMaps() {
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_1, new IndexPair(12, 12, 0));
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_2, new IndexPair(12, 13, 10));
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_3, new IndexPair(13, 13, 4));
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_4, new IndexPair(13, 14, 14));
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_5, new IndexPair(14, 14, 8));
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_6, new IndexPair(15, 15, 2));
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_7, new IndexPair(15, 16, 12));
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_8, new IndexPair(16, 16, 6));
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_9, new IndexPair(17, 17, 0));
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_10, new IndexPair(17, 18, 10));
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_11, new IndexPair(18, 18, 4));
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_12, new IndexPair(18, 19, 14));
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_13, new IndexPair(19, 19, 8));
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_14, new IndexPair(20, 20, 2));
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_15, new IndexPair(20, 21, 12));
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_16, new IndexPair(21, 21, 6));
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_17, new IndexPair(22, 22, 0));
		putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_18, new IndexPair(22, 23, 10));
	}

	/**
	 * Three partitions. updatePartitionNames gives any code other than PARTITION_1 and PARTITION_2
	 * the electrifier name.
	 */
	@Override
	protected AlarmSource[] getPartitionCodes() {
		return new AlarmSource[] { AlarmSource.PARTITION_1, AlarmSource.PARTITION_2, AlarmSource.PARTITION_ELECTRIFIER };
	}

	/**
	 * Five PGMs, in the same order as the PGM name table.
	 */
	@Override
	protected AlarmSource[] getPgmCodes() {
		return new AlarmSource[] { AlarmSource.PGM_1A, AlarmSource.PGM_1, AlarmSource.PGM_2, AlarmSource.PGM_3, AlarmSource.PGM_4 };
	}

	/**
	 * ADMINISTRATOR first, then ten users; each call builds a new array.
	 */
	@Override
	protected AlarmSource[] getUserCodes() {
		return new AlarmSource[] { AlarmSource.ADMINISTRATOR, AlarmSource.USER_1, AlarmSource.USER_2, AlarmSource.USER_3, AlarmSource.USER_4,
				AlarmSource.USER_5, AlarmSource.USER_6, AlarmSource.USER_7, AlarmSource.USER_8, AlarmSource.USER_9, AlarmSource.USER_10 };
	}

	/**
	 * Eighteen zones, one for each row of every zone table above.
	 */
	@Override
	protected AlarmSource[] getZoneCodes() {
		return new AlarmSource[] { AlarmSource.ZONE_1, AlarmSource.ZONE_2, AlarmSource.ZONE_3, AlarmSource.ZONE_4, AlarmSource.ZONE_5,
				AlarmSource.ZONE_6, AlarmSource.ZONE_7, AlarmSource.ZONE_8, AlarmSource.ZONE_9, AlarmSource.ZONE_10, AlarmSource.ZONE_11,
				AlarmSource.ZONE_12, AlarmSource.ZONE_13, AlarmSource.ZONE_14, AlarmSource.ZONE_15, AlarmSource.ZONE_16, AlarmSource.ZONE_17,
				AlarmSource.ZONE_18 };
	}

	// Assigns the fixed area and electrifier names and stores each partition.
	private Collection<Partition> updatePartitionNames(Collection<Partition> partitions, LinkedHashMap<Integer, byte[]> lineMap) throws SQLException {
		// Partitions are changed in place, so the caller's objects carry the new names afterwards.
		for (Partition partition : partitions) {
			if (partition.getCode() == AlarmSource.PARTITION_1) {
				partition.setName(JCAMApplication.getAppContext().getString(R.string.area_a_name));
			} else if (partition.getCode() == AlarmSource.PARTITION_2) {
				partition.setName(JCAMApplication.getAppContext().getString(R.string.area_b_name));
			} else {
				// Every code other than the two areas lands here, not only PARTITION_ELECTRIFIER.
				partition.setName(JCAMApplication.getAppContext().getString(R.string.electrifier_name));
			}
			// Each partition is saved as soon as it is renamed. If a save throws, the loop stops:
			// earlier partitions are already written, and later ones are neither renamed nor
			// saved.
			DatabaseHelper.getInstance().getPartitionDao().createOrUpdate(partition);
		}
		// Returns the same collection it was given.
		return partitions;
	}

	/**
	 * Adds nothing; user addresses come from definePgmMaps.
	 */
	@Override
	protected void defineUserMaps() {
	}
}
