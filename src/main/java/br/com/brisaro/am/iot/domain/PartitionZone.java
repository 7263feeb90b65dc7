/*
 * Link row in an ORMLite join table between a partition and a zone, keyed by a generated code.
 */
package br.com.brisaro.am.iot.domain;

import br.com.brisaro.am.iot.dao.PartitionZoneDao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(daoClass = PartitionZoneDao.class)
public class PartitionZone {

    @DatabaseField(columnName = "code", generatedId = true)
    private int code;

    /**
     * No-argument constructor that ORMLite uses to create objects when reading rows.
     */
    PartitionZone(){

    }

    public PartitionZone(Partition partition, Zone zone) {
        this.partition = partition;
        this.zone = zone;
    }

    public Partition getPartition() {
        return partition;
    }

    public Zone getZone() {
        return zone;
    }

    /**
     * These columns store only the ids of the partition and the zone.
     */
    @DatabaseField(columnName = "partition_id", foreign = true)
    private Partition partition;

    @DatabaseField(columnName = "zone_id", foreign = true)
    private Zone zone;
}
