/*
 * Records where one zone is drawn on a partition's floor plan: an ORMLite row that references a
 * partition and a zone by foreign key, with an x/y position and a scale.
 */
package br.com.brisaro.am.iot.domain;

import br.com.brisaro.am.iot.dao.FloorplanZoneDao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(daoClass = FloorplanZoneDao.class)
public class FloorplanZone {

	@DatabaseField(columnName = "id", generatedId = true)
	private int id;

	/**
	 * Foreign fields store only the referenced id, so a loaded row holds a Partition and a Zone
	 * with just their ids set unless they are fetched.
	 */
	@DatabaseField(columnName = "partition_id", foreign = true)
	private Partition partition;

	@DatabaseField(columnName = "zone_id", foreign = true)
	private Zone zone;

	@DatabaseField(columnName = "pos_x")
	private double posX;

	@DatabaseField(columnName = "pos_y")
	private double posY;

	@DatabaseField(columnName = "scale")
	private double scale;

	/**
	 * Package-private no-argument constructor that ORMLite uses to build instances when reading
	 * rows.
	 */
	FloorplanZone() {
	}

	/**
	 * Position and scale start at 0.0 until they are set.
	 */
	public FloorplanZone(Partition partition, Zone z) {
		this.partition = partition;
		this.zone = z;
	}

	public int getId() {
		return id;
	}

	public Partition getPartition() {
		return partition;
	}

	public double getPosX() {
		return posX;
	}

	public double getPosY() {
		return posY;
	}

	public double getScale() {
		return scale;
	}

	public Zone getZone() {
		return zone;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setPartition(Partition partition) {
		this.partition = partition;
	}

	public void setPosX(double posX) {
		this.posX = posX;
	}

	public void setPosY(double posY) {
		this.posY = posY;
	}

	public void setScale(double scale) {
		this.scale = scale;
	}

	public void setZone(Zone zone) {
		this.zone = zone;
	}
}
