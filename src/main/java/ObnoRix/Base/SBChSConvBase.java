package ObnoRix.Base;

import java.util.BitSet;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Shared state of the table charsets: the cache of loaded conversion tables (keyed by resource
 * id), the lock that guards it, and the nil sentinels that mark absent parts by reference.
 */
public final class SBChSConvBase {
    /** Re-entrant lock with Pascal-style enter/leave. */
    public static final class TElGeneratorLock {
        private final ReentrantLock lock = new ReentrantLock();

        public void enter() {
            lock.lock();
        }

        public void leave() {
            lock.unlock();
        }
    }

    public static final TPlConversionTable cNilConvTable = new TPlConversionTable();
    public static final BitSet cNilPrefixes = new BitSet(256);
    public static final byte[] cNilHiBytes = new byte[0];
    public static final TElGeneratorLock BackGeneratorLock = new TElGeneratorLock();
    /** Created on first use by TPlCharset.getConversionTablesHashTable(). */
    public static TElStringList ConversionTablesHashTable;

    /** 32 bytes give one bit per byte value 0..255, least significant bit first. */
    public static BitSet prefixesOfBytes(byte[] b) {
        BitSet result = new BitSet(256);
        for (int i = 0; i < 256; i++)
            if ((b[i >> 3] & (1 << (i & 7))) != 0)
                result.set(i);
        return result;
    }
}
