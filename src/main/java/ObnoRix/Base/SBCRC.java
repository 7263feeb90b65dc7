/*
 * Computes the CRC-32 of a byte range through java.util.zip.CRC32; the int cast keeps its low 32
 * bits, so results can be negative.
 */
package ObnoRix.Base;

/**
 * CRC-32 (the zip polynomial), over java.util.zip.CRC32.
 */
public final class SBCRC {
    public static int crc32(byte[] buffer, int offset, int length) {
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(buffer, offset, length);
        return (int) crc.getValue();
    }
}
