/*
 * Station programmer for a model with two partitions, four zones, and no PGMs or users. The
 * define*Map methods register through putAddress where each field of each source sits. Zones 1 to
 * 4 reuse the addresses 0x100 to 0x103 in every map, and the entries differ only in the third
 * IndexPair value (12, 10, 9 or 0). programStation does not read the bytes it receives; it renames
 * each partition from string resources and saves it through the partition DAO.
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

public class ZoneConfigFunctionality extends AbstractStationProgrammer {

    /**
     * Zone n uses 0x100 + (n - 1) for both index values, so zone 3 gives 0x102; 12 is the third
     * value for CAN_INHIBIT.
     */
    @Override
    protected void defineProtocolMaps() {
        putAddress(
                InfoField.CAN_INHIBIT,
                AlarmSource.ZONE_1,
                new IndexPair(0x100, 0x100, 12));
        putAddress(
                InfoField.CAN_INHIBIT,
                AlarmSource.ZONE_2,
                new IndexPair(0x101, 0x101, 12));
        putAddress(
                InfoField.CAN_INHIBIT,
                AlarmSource.ZONE_3,
                new IndexPair(0x102, 0x102, 12));
        putAddress(
                InfoField.CAN_INHIBIT,
                AlarmSource.ZONE_4,
                new IndexPair(0x103, 0x103, 12));
    }

    /**
     * User maps hold only the PARTITION_1 name entry at 7, 7, 0, which initTypeMaps sets.
     */
    @Override
    protected void defineUserMaps() {
        initTypeMaps();
    }

    private void initTypeMaps() {
        putAddress(
                InfoField.PARTITION_NAME,
                AlarmSource.PARTITION_1,
                new IndexPair(7, 7, 0));
    }

    /**
     * Registers the PARTITION field of zones 1 to 4, not of any PGM, with third value 10.
     */
    @Override
    protected void definePgmMaps() {

        putAddress(
                InfoField.PARTITION,
                AlarmSource.ZONE_1,
                new IndexPair(0x100, 0x100, 10));
        putAddress(
                InfoField.PARTITION,
                AlarmSource.ZONE_2,
                new IndexPair(0x101, 0x101, 10));
        putAddress(
                InfoField.PARTITION,
                AlarmSource.ZONE_3,
                new IndexPair(0x102, 0x102, 10));
        putAddress(
                InfoField.PARTITION,
                AlarmSource.ZONE_4,
                new IndexPair(0x103, 0x103, 10));
    }

    /**
     * ZONE_TYPE entries for zones 1 to 4 at the same addresses, with third value 9.
     */
    @Override
    protected void defineZoneMaps() {
        putAddress(
                InfoField.ZONE_TYPE,
                AlarmSource.ZONE_1,
                new IndexPair(0x100, 0x100, 9));
        putAddress(
                InfoField.ZONE_TYPE,
                AlarmSource.ZONE_2,
                new IndexPair(0x101, 0x101, 9));
        putAddress(
                InfoField.ZONE_TYPE,
                AlarmSource.ZONE_3,
                new IndexPair(0x102, 0x102, 9));
        putAddress(
                InfoField.ZONE_TYPE,
                AlarmSource.ZONE_4,
                new IndexPair(0x103, 0x103, 9));
    }

    /**
     * Registers ZONE_NAME for zones 1 to 4 at the same addresses, with third value 0.
     */
    @Override
    protected void defineFlagMaps() {

        putAddress(
                InfoField.ZONE_NAME,
                AlarmSource.ZONE_1,
                new IndexPair(0x100, 0x100, 0));
        putAddress(
                InfoField.ZONE_NAME,
                AlarmSource.ZONE_2,
                new IndexPair(0x101, 0x101, 0));
        putAddress(
                InfoField.ZONE_NAME,
                AlarmSource.ZONE_3,
                new IndexPair(0x102, 0x102, 0));
        putAddress(
                InfoField.ZONE_NAME,
                AlarmSource.ZONE_4,
                new IndexPair(0x103, 0x103, 0));
    }

    /**
     * Partition 1 and the electrifier; updatePartitionNames gives every partition other than
     * PARTITION_1 the chock string.
     */
    @Override
    protected AlarmSource[] getPartitionCodes() {
        return new AlarmSource[]{AlarmSource.PARTITION_1, AlarmSource.PARTITION_ELECTRIFIER};
    }

    @Override
    protected AlarmSource[] getZoneCodes() {
        return new AlarmSource[]{AlarmSource.ZONE_1, AlarmSource.ZONE_2, AlarmSource.ZONE_3, AlarmSource.ZONE_4};
    }

    /**
     * The empty arrays here and in getUserCodes mean this model has no PGM or user sources.
     */
    @Override
    protected AlarmSource[] getPgmCodes() {
        return new AlarmSource[0];
    }


    /**
     * The data map is passed on, but updatePartitionNames does not read it, so programming only
     * resets the partition names.
     */
    @Override
    protected void programStation(AlarmStation station, LinkedHashMap<Integer, byte[]> data) throws SQLException {
        updatePartitionNames(station.getPartitions(), data);
    }

    /**
     * createOrUpdate runs once per partition. A SQLException stops the loop and propagates to the
     * caller. The method returns the collection it was given.
     */
    private Collection<Partition> updatePartitionNames(Collection<Partition> partitions, LinkedHashMap<Integer, byte[]> partitionsConf) throws SQLException {
        for (Partition partition : partitions) {
            if (partition.getCode() == AlarmSource.PARTITION_1) {
                partition.setName(JCAMApplication.getAppContext().getString(R.string.alarm));
            } else {
                partition.setName(JCAMApplication.getAppContext().getString(R.string.chock));
            }
            DatabaseHelper.getInstance().getPartitionDao().createOrUpdate(partition);
        }
        return partitions;
    }

    @Override
    protected AlarmSource[] getUserCodes() {
        return new AlarmSource[0];
    }
}
