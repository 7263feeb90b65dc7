/*
 * Holds one alarm-station search result with trimmed, never-null fields. It derives a connection
 * mode from the serial number. equals and hashCode cover model, mac, port, ipDdns and serial
 * number but not connectionMode, which follows from the serial.
 */
package br.com.brisaro.am.iot.utils;

import android.util.Log;

import br.com.brisaro.am.iot.domain.ConnectionType;

public class SearchAlarmStationResult {
    private String model;
    private String mac;
    private String port;
    private String ipDdns;
    private String serialNumber;
    private String connectionMode;

    public SearchAlarmStationResult(String model, String mac, String port, String ipDdns, String serialNumber) {
        Log.d("SearchAlarmStationResul", "SearchAlarmStationResult() called with: model = [" + model + "], mac = [" + mac + "], port = [" + port + "], ipDdns = [" + ipDdns + "], serialNumber = [" + serialNumber + "]");
        // Null becomes "" and other values are trimmed, e.g. "  AB " becomes "AB", so getters
        // never return null.
        this.model = model == null ? "" : model.trim();
        this.mac = mac == null ? "" : mac.trim();
        this.ipDdns = ipDdns == null ? "" : ipDdns.trim();
        this.port = port == null ? "" : port.trim();
        this.serialNumber = serialNumber == null ? "" : serialNumber.trim();
        // A serial of only spaces trims to "" and so selects DIRECT; any other serial selects IOT.
        if (this.serialNumber.equals("")) {
            this.connectionMode = (ConnectionType.DIRECT.getKey());
        } else {
            this.connectionMode = (ConnectionType.IOT.getKey());
        }
    }

    public String getConnectionMode(){
        return connectionMode;
    }

    public String getIpDdns() {
        return ipDdns;
    }

    public String getMac() {
        return mac;
    }

    public String getModel() {
        return model;
    }

    public String getPort() {
        return port;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof SearchAlarmStationResult)) return false;

        SearchAlarmStationResult other = (SearchAlarmStationResult) o;

        if (!getModel().equals(other.getModel())) return false;

        // The constructor never leaves fields null and there are no setters, so only the equals
        // branches run here.
        if (getMac() != null ? !getMac().equals(other.getMac()) : other.getMac() != null)
            return false;

        if (!getPort().equals(other.getPort()))
            return false;

        if (!getIpDdns().equals(other.getIpDdns()))
            return false;

        // This returns the serial comparison directly, so it must stay the last check.
        if (getSerialNumber() != null) {
            return getSerialNumber().equals(other.getSerialNumber());
        } else if (other.getSerialNumber() != null) {
            return false;
        }

        return true;
    }

    public String getSerialNumber(){
        return serialNumber;
    }

    @Override
    public int hashCode() {
        // Combines the same five fields as equals with multiplier 31, so equal objects get equal
        // hashes.
        int result = getModel().hashCode();
        result = 31 * result + (getMac() != null ? getMac().hashCode() : 0);
        result = 31 * result + getPort().hashCode();
        result = 31 * result + getIpDdns().hashCode();
        result = 31 * result + (getSerialNumber() != null ? getSerialNumber().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "SearchAlarmStationResult{" +
                "model='" + model + '\'' +
                ", mac='" + mac + '\'' +
                ", port='" + port + '\'' +
                ", ipDdns='" + ipDdns + '\'' +
                ", serialNumber='" + serialNumber + '\'' +
                ", connectionMode='" + connectionMode + '\'' +
                '}';
    }
}
