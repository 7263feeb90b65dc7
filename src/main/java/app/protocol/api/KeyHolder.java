package app.protocol.api;

/**
 * Holds the programming data and its checksum (Kp) as raw bytes; only the data can be read back.
 */
public interface KeyHolder {
    void setProgrammingData(byte[] data);
    byte[] getProgrammingData();
    void setKp(byte[] kp);
}
