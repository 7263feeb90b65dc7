package app.protocol.api;

/**
 * A decoded SmartCloud frame: its command, its payload and its wire form.
 */
public interface SmartCloudMessage {
    byte getCommand();
    byte[] getPayload();
    byte[] toBytes();
    String toHexString();
}
