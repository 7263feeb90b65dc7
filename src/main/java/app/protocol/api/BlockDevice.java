package app.protocol.api;

import app.protocol.exception.MemoryAccessException;

/**
 * Reads and writes byte runs that start at a row and column, signalling failure with MemoryAccessException.
 */
public interface BlockDevice {
    void write(int rowIndex, int colIndex, byte[] source) throws MemoryAccessException;
    byte[] read(int rowIndex, int colIndex, int byteAmt) throws MemoryAccessException;
    byte[] getBuffer();
}
