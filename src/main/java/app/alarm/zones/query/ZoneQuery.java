package app.alarm.zones.query;

import app.protocol.api.FieldLookup;
import app.protocol.exception.ParseException;

/**
 * Reads the result of a command reply: 1 OK, 2 error, 3 not allowed, 4 station disconnected,
 * 5 unknown user.
 */
public class ZoneQuery {

    private final FieldLookup message;

    public ZoneQuery(FieldLookup message) {
        this.message = message;
    }

    public byte getResult() throws ParseException {
        return (Byte) message.getField("RESULT");
    }
}
