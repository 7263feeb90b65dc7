/*
 * Checked Throwable subclass with a message and no other state.
 */
package app.protocol.exception;

import java.io.Serializable;

public class ConnectionException extends Throwable implements Serializable {
    public ConnectionException(String message) {
        super(message);
    }
}
