package ObnoRix.Base;

/** Bit masks of the DNSSEC type bitmaps (bit 0 is the high bit of a byte). */
public final class SBDNSSECTypes
{
  public static final byte[] Bits = { (byte) 0x80, 0x40, 0x20, 0x10, 0x08, 0x04, 0x02, 0x01 };
  public static final byte[] NotBits = { 0x7F, (byte) 0xBF, (byte) 0xDF, (byte) 0xEF, (byte) 0xF7, (byte) 0xFB, (byte) 0xFD, (byte) 0xFE };
}
