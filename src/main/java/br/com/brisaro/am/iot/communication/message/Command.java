package br.com.brisaro.am.iot.communication.message;

/**
 * Commands of the relay messages (SSS and AWS IoT) that carry panel frames.
 */
public enum Command {
    /** Sends a panel frame and waits for its reply. */
    SEND_SUR("SEND_SUR");

    private final String value;

    Command(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
