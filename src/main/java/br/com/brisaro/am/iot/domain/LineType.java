/*
 * Maps an alarm station model to one of three line kinds, each carrying a fixed string returned by
 * getValue.
 */
package br.com.brisaro.am.iot.domain;

public enum LineType {

	ACTIVE_LINE("linhaactive"),

	CLOUD_LINE("linhacloud"),

	ECR_LINE("linhaecr");

	private String value;

	LineType(String value) {
		this.value = value;
	}

	public static LineType fromStation(AlarmStation selectedStation) {
		switch (selectedStation.getModel()) {
			case ACTIVE_20_ULTRA:
			case ACTIVE_32_DUO:
			case ACTIVE_20_ETHERNET:
			case ACTIVE_100_BUS:
				return ACTIVE_LINE;
			case ECR_18_CLOUD:
				return ECR_LINE;
			case IOT_SMART_CLOUD_18:
				return CLOUD_LINE;
			// Any model not listed falls back to the active line.
			default:
				return ACTIVE_LINE;
		}
	}

	public String getValue() {
		return value;
	}
}
