/*
 * Holds the connection settings of one DVR (address, port, user, password) with its channel
 * associations. ORMLite stores it through the field annotations, and Android passes it between
 * components as a Parcelable. Each association links a DVR channel to a program id and a zone
 * code. The lookup methods scan the associations in order and return the first match, and
 * addAssociation keeps channels unique. The device info and dvrIndex are runtime values with no
 * column. The parcel carries dvrIndex, but not the device info or the associations.
 */
package br.com.brisaro.am.iot.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.lang3.StringUtils;

public class DVRInfo implements Parcelable {

	/**
	 * Rebuilds instances through the Parcel constructor, which must read the fields in the same
	 * order that writeToParcel writes them.
	 */
	public static final Creator<DVRInfo> CREATOR = new Creator<DVRInfo>() {
		@Override
		public DVRInfo createFromParcel(Parcel in) {
			return new DVRInfo(in);
		}

		@Override
		public DVRInfo[] newArray(int size) {
			return new DVRInfo[size];
		}
	};

	@DatabaseField(columnName = "dvr_id", generatedId = true)
	private int id;

	@DatabaseField(columnName = "dvr_address", dataType = DataType.STRING)
	private String dvrAddress;

	@DatabaseField(columnName = "dvr_port", dataType = DataType.INTEGER)
	private int dvrPort;

	@DatabaseField(columnName = "dvr_user", dataType = DataType.STRING)
	private String dvrUser;

	@DatabaseField(columnName = "dvr_password", dataType = DataType.STRING)
	private String dvrPassword;

	/**
	 * Loaded eagerly with the row, so lookups need no further query. Objects built by a
	 * constructor start with an empty, non-null list.
	 */
	@ForeignCollectionField(eager = true)
	private Collection<DVRCameraAssociations> dvrCameraAssociations = new ArrayList<>();

	/**
	 * Kept only in memory: it has no column and is not written to the parcel, so it is null after
	 * loading or unparcelling until setDeviceInfo is called.
	 */
	private NET_DVR_DEVICEINFO_V30 deviceInfo;

	/**
	 * Stays -1 until setDvrIndex assigns a value. It travels in the parcel but is not stored in
	 * the database.
	 */
	private int dvrIndex = -1;

	public DVRInfo() {
	}

	public Collection<DVRCameraAssociations> getDvrCameraAssociations() {
		return dvrCameraAssociations;
	}

	/**
	 * Returns the first association on the given channel, or null if there is none. addAssociation
	 * treats null as meaning the channel is free.
	 */
	public DVRCameraAssociations findByDvrChannel(int channel) {
		for (DVRCameraAssociations dvrCameraAssociation : getDvrCameraAssociations()) {
			if (dvrCameraAssociation.getDVRChannel() == channel) {
				return dvrCameraAssociation;
			}
		}
		return null;
	}

	/**
	 * Returns the channel of the first association with this program id, or -1 if none matches.
	 * Passing -1 also matches associations whose id was reset by clearPgmId.
	 */
	public int getChannelByPgmId(int pgmId) {
		for (DVRCameraAssociations dvrCameraAssociation : getDvrCameraAssociations()) {
			if (dvrCameraAssociation.getPgmId() == pgmId) {
				return dvrCameraAssociation.getDVRChannel();
			}
		}
		return -1;
	}

	/**
	 * Works like getChannelByPgmId, but matches zone codes, so -1 also finds associations reset by
	 * clearZoneCode.
	 */
	public int getChannelByZoneCode(int zoneCode) {
		for (DVRCameraAssociations dvrCameraAssociation : getDvrCameraAssociations()) {
			if (dvrCameraAssociation.getZoneCode() == zoneCode) {
				return dvrCameraAssociation.getDVRChannel();
			}
		}
		return -1;
	}

	public NET_DVR_DEVICEINFO_V30 getDeviceInfo() {
		return deviceInfo;
	}

	public void setDeviceInfo(NET_DVR_DEVICEINFO_V30 deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	public int getId() {
		return id;
	}

	public int getDvrIndex() {
		return dvrIndex;
	}

	public String getDvrAddress() {
		return dvrAddress;
	}

	public String getDvrUser() {
		return dvrUser;
	}

	public String getDvrPassword() {
		return dvrPassword;
	}

	public int getDvrPort() {
		return dvrPort;
	}

	public void setDvrAddress(String dvrAddress) {
		this.dvrAddress = dvrAddress;
	}

	public void setDvrUser(String dvrUser) {
		this.dvrUser = dvrUser;
	}

	public void setDvrPassword(String dvrPassword) {
		this.dvrPassword = dvrPassword;
	}

	public void setDvrPort(int dvrPort) {
		this.dvrPort = dvrPort;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setDvrIndex(int dvrIndex) {
		this.dvrIndex = dvrIndex;
	}

	/**
	 * Adds only when no association already uses the same channel, which keeps channels unique.
	 * Returns false for a duplicate channel, otherwise the result of the collection's add.
	 */
	public boolean addAssociation(DVRCameraAssociations dvrCameraAssociations) {
		if (findByDvrChannel(dvrCameraAssociations.getDVRChannel()) == null) {
			return this.dvrCameraAssociations.add(dvrCameraAssociations);
		}
		return false;
	}

	/**
	 * Sets the zone code to -1 on every matching association instead of removing it, so the
	 * channel and program id stay mapped.
	 */
	public void clearZoneCode(int zoneCode) {
		for (DVRCameraAssociations dvrCameraAssociation : getDvrCameraAssociations()) {
			if (dvrCameraAssociation.getZoneCode() == zoneCode) {
				dvrCameraAssociation.setZoneCode(-1);
			}
		}
	}

	/**
	 * Same as clearZoneCode for program ids: every match is reset, not only the first.
	 */
	public void clearPgmId(int pgmId) {
		for (DVRCameraAssociations dvrCameraAssociation : getDvrCameraAssociations()) {
			if (dvrCameraAssociation.getPgmId() == pgmId) {
				dvrCameraAssociation.setPgmId(-1);
			}
		}
	}

	public void setDvrCameraAssociations(Collection<DVRCameraAssociations> dvrCameraAssociations) {
		this.dvrCameraAssociations = dvrCameraAssociations;
	}

	/**
	 * Compares port, address and user only. Id, password, index and associations are ignored, so
	 * two records for the same login on the same DVR are equal even with different passwords.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof DVRInfo)) {
			return false;
		}

		DVRInfo dvrInfo = (DVRInfo) o;

		if (getDvrPort() != dvrInfo.getDvrPort()) {
			return false;
		}
		if (getDvrAddress() != null ? !getDvrAddress().equals(dvrInfo.getDvrAddress()) : dvrInfo.getDvrAddress() != null) {
			return false;
		}
		return getDvrUser() != null ? getDvrUser().equals(dvrInfo.getDvrUser()) : dvrInfo.getDvrUser() == null;

	}

	/**
	 * Combines the same three fields as equals, so equal objects hash alike. For example, with a
	 * null address and user, port 8000 gives 31 * 8000 = 248000.
	 */
	@Override
	public int hashCode() {
		int result = getDvrAddress() != null ? getDvrAddress().hashCode() : 0;
		result = 31 * result + getDvrPort();
		result = 31 * result + (getDvrUser() != null ? getDvrUser().hashCode() : 0);
		return result;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * True when the address and user contain non-whitespace text and the port is not negative. The
	 * password is not checked, and port 0 counts as configured.
	 */
	public boolean isConfigured() {
		return !StringUtils.isBlank(getDvrAddress()) && getDvrPort() >= 0 && !StringUtils.isBlank(getDvrUser());
	}

	/**
	 * Writes id, address, port, user, password and index in this order. The Parcel constructor
	 * reads them in the same order, so the two must change together.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.id);
		dest.writeString(this.dvrAddress);
		dest.writeInt(this.dvrPort);
		dest.writeString(this.dvrUser);
		dest.writeString(this.dvrPassword);
		dest.writeInt(this.dvrIndex);
	}

	public DVRInfo(String dvrAddress, int dvrPort, String dvrUser, String dvrPassword) {
		this.dvrAddress = dvrAddress;
		this.dvrPort = dvrPort;
		this.dvrUser = dvrUser;
		this.dvrPassword = dvrPassword;
	}

	/**
	 * Sets the password to an empty string rather than leaving it null.
	 */
	public DVRInfo(String dvrAddress, int dvrPort, String dvrUser) {
		this.dvrAddress = dvrAddress;
		this.dvrPort = dvrPort;
		this.dvrUser = dvrUser;
		dvrPassword = "";
	}

	protected DVRInfo(Parcel in) {
		this.id = in.readInt();
		this.dvrAddress = in.readString();
		this.dvrPort = in.readInt();
		this.dvrUser = in.readString();
		this.dvrPassword = in.readString();
		this.dvrIndex = in.readInt();
	}

}
