/*
 * Checked Throwable with only a message; it must be declared wherever thrown.
 */
package app.protocol.exception;

import java.io.Serializable;

public class NotFoundException extends Throwable implements Serializable {
    public NotFoundException(String message) {
        super(message);
    }
}
