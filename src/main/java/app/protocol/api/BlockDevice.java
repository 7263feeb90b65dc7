package app.protocol.api;

import app.protocol.exception.MemoryAccessException;

/**
 * Reads and writes byte ranges by address and size, signalling failure with MemoryAccessException.
 */
public interface BlockDevice {
    void write(int addr, int size, byte[] data) throws MemoryAccessException;
    byte[] read(int addr, int size, int offset) throws MemoryAccessException;
    byte[] getBuffer();
}
