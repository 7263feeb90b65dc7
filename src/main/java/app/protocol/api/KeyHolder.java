package app.protocol.api;

/**
 * Holds a key and IV as raw bytes; only the key can be read back.
 */
public interface KeyHolder {
    void setKey(byte[] key);
    byte[] getKey();
    void setIv(byte[] iv);
}
