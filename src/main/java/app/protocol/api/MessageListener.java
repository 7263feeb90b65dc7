/*
 * Callback pair notified with a ProgrammingEvent on send and receipt.
 */
package app.protocol.api;

import app.programming.ProgrammingEvent;

public interface MessageListener {
    void onSent(ProgrammingEvent event);
    void onReceived(ProgrammingEvent event);
}
