package app.protocol.exception;

import java.io.Serializable;

/**
 * Checked Throwable with only a message; AlarmMessage and SmartCloudCodec raise it.
 */
public class ParseException extends Throwable implements Serializable {
    public ParseException(String message) {
        super(message);
    }
}
