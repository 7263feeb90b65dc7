/*
 * Checked Throwable carrying only a message; callers must catch or declare it.
 */
package app.protocol.exception;

import java.io.Serializable;

public class ConfigurationException  extends Throwable implements Serializable {
    public ConfigurationException(String message) {
        super(message);
    }
}
