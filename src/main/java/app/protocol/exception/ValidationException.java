package app.protocol.exception;

import java.io.Serializable;

/**
 * Checked Throwable carrying a message string and nothing else.
 */
public class ValidationException extends Throwable implements Serializable {
    public ValidationException(String message) {
        super(message);
    }
}
