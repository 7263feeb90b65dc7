/*
 * Keyed store of CellMapping records that reports its keys, count and capacity; a lookup may throw
 * NotFoundException.
 */
package app.protocol.api;

import app.programming.CellMapping;
import app.protocol.exception.NotFoundException;

import java.util.List;

public interface RecordStore {
    CellMapping getRecord(String key) throws NotFoundException;
    boolean contains(String key);
    int getCount();
    int getCapacity();
    List<String> getKeys();
}
