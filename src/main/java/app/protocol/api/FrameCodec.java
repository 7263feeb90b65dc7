package app.protocol.api;

import app.protocol.exception.ParseException;

/**
 * Turns a hex string received from the cloud into a message.
 */
public interface FrameCodec {
    SmartCloudMessage decode(String hexMessage) throws ParseException;
}
