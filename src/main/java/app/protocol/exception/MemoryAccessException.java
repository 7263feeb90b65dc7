/*
 * Checked Throwable holding just a message; no cause is attached.
 */
package app.protocol.exception;

import java.io.Serializable;

public class MemoryAccessException extends Throwable implements Serializable {
    public MemoryAccessException(String message) {
        super(message);
    }
}
