/*
 * Looks up a parsed value by string key, failing with ParseException.
 */
package app.protocol.api;

import app.protocol.exception.ParseException;

public interface FieldLookup {
    Object getField(String key) throws ParseException;
}
