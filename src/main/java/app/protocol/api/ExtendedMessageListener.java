/*
 * Adds failure and retry callbacks to the sent and received callbacks.
 */
package app.protocol.api;

import app.programming.ProgrammingEvent;

public interface ExtendedMessageListener extends MessageListener {
    void onFailed(ProgrammingEvent event);
    void onRetry(ProgrammingEvent event);

}
