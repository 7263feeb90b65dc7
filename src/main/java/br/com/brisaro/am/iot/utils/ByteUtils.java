/*
 * Static helpers for bit and byte work on device data: testing zone flags in a status bitmap,
 * converting between hex strings and byte arrays, splitting ints into bytes and bytes into bit
 * lists, and rendering bytes as text. Bytes are read as unsigned through toUnsigned wherever their
 * value matters.
 */
package br.com.brisaro.am.iot.utils;

import br.com.brisaro.am.iot.domain.AlarmSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ByteUtils {

  private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

  public static byte getBit(final int position, final int n) {
    return (byte) ((n >> position) & 1);
  }

  /**
   * Zones 1 to 8 are bits 0 to 7 of bytes[0], zones 9 to 16 are bits 0 to 7 of bytes[1], and zones
   * 17, 18 and the partition electrifier are bits 0, 1 and 2 of bytes[2]; any other source gives
   * false.
   */
  public static boolean isZoneActive(final byte[] bytes, final AlarmSource source) {

    switch (source) {

      case ZONE_1:
        return (byte) (bytes[0] & 0x01) == 0x01;

      case ZONE_2:
        return (byte) (bytes[0] & 0x02) == 0x02;

      case ZONE_3:
        return (byte) (bytes[0] & 0x04) == 0x04;

      case ZONE_4:
        return (byte) (bytes[0] & 0x08) == 0x08;

      case ZONE_5:
        return (byte) (bytes[0] & 0x10) == 0x10;

      case ZONE_6:
        return (byte) (bytes[0] & 0x20) == 0x20;

      case ZONE_7:
        return (byte) (bytes[0] & 0x40) == 0x40;

      case ZONE_8:
        // The masked value is cast to byte, which makes 0x80 negative, so the constant is cast
        // too; plain 0x80 would never match.
        return (byte) (bytes[0] & 0x80) == (byte) 0x80;

      case ZONE_9:
        return (byte) (bytes[1] & 0x01) == 0x01;

      case ZONE_10:
        return (byte) (bytes[1] & 0x02) == 0x02;

      case ZONE_11:
        return (byte) (bytes[1] & 0x04) == 0x04;

      case ZONE_12:
        return (byte) (bytes[1] & 0x08) == 0x08;

      case ZONE_13:
        return (byte) (bytes[1] & 0x10) == 0x10;

      case ZONE_14:
        return (byte) (bytes[1] & 0x20) == 0x20;

      case ZONE_15:
        return (byte) (bytes[1] & 0x40) == 0x40;

      case ZONE_16:
        return (byte) (bytes[1] & 0x80) == (byte) 0x80;

      case ZONE_17:
        return (byte) (bytes[2] & 0x01) == 0x01;

      case ZONE_18:
        return (byte) (bytes[2] & 0x02) == 0x02;

      case PARTITION_ELECTRIFIER:
        return (byte) (bytes[2] & 0x04) == 0x04;

    }

    return false;

  }

  /**
   * Each pair of characters becomes one byte, high nibble first, so "1AFF" gives {0x1A, 0xFF}; an
   * odd-length string throws from charAt on its last pair.
   */
  public static byte[] fromHex(final String hex) {
    int len = hex.length();
    byte[] data = new byte[len / 2];
    for (int i = 0; i < len; i += 2) {
      data[i / 2] = (byte) (
          (Character.digit(hex.charAt(i), 16) << 4) + Character.digit(hex.charAt(i + 1), 16));
    }
    return data;
  }

  public static int combineBytes(final byte inMSB, final byte inLSB) {
    // The char cast keeps 16 bits, so the result is unsigned: 0x80 and 0x01 give 0x8001, 32769,
    // not a negative int.
    return (char) (inMSB << 8) | (inLSB & 0xFF);
  }

  static public byte lowByte(int x) {
    return (byte) ByteUtils.toUnsigned((byte) (x & 0xff));
  }

  static public byte highByte(int x) {
    return (byte) ByteUtils.toUnsigned((byte) ((x & 0xff00) / 0x100));
  }

  static public List<Boolean> toBits(final byte number) {

    final List<Boolean> bits = new ArrayList<>();

    for (int i = 0; i < 8; i++) {

      // Bits are read from the most significant down, and the reverse below flips the list so
      // index k holds bit k; 0x05 yields true, false, true, then five false.
      final boolean bit = ((number >> (8 - (i + 1))) & 0x01) == 1;

      bits.add(bit);

    }

    Collections.reverse(bits);

    return bits;

  }

  static public List<Boolean> selectBits(final byte[] bytesArray, final int[] positionsArray) {

    final List<Boolean> bits = new ArrayList<>();

    for (int i = 0, positionsArrayLength = positionsArray.length; i < positionsArrayLength; i++) {
      final int position = positionsArray[i];
      final byte value = bytesArray[position];
      final List<Boolean> selectedBits = toBits(value);
      for (final Boolean aBoolean : selectedBits) {
        bits.add(aBoolean);
      }
    }

    return bits;

  }

  public static int toUnsigned(final byte value) {
    return value & 0xFF;
  }

  public static String toHex(final byte[] bytes) {
    char[] hexChars = new char[bytes.length * 2];
    for (int i = 0; i < bytes.length; i++) {
      final int v = bytes[i] & 0xFF;
      hexChars[i * 2] = HEX_DIGITS[v >>> 4];
      hexChars[i * 2 + 1] = HEX_DIGITS[v & 0x0F];
    }
    return new String(hexChars);
  }

  public static String toPrintableString(final byte[] bytes) {

    final StringBuilder sb = new StringBuilder();

    final int[] unsigned = ByteUtils.toUnsignedArray(bytes);

    for (int i = 0; i < unsigned.length; i++) {
      final int minValidChar = 32;
      final int maxValidChar = 254;
      final int invalidChar = 255;
      // Values 32 to 254 are appended as the char of that code, 255 becomes a space and 0 to 31
      // are dropped, so {0x41, 0x0A, 0xFF} renders as "A ".
      if (unsigned[i] >= minValidChar && unsigned[i] <= maxValidChar) {
        sb.append((char) unsigned[i]);
      } else if (unsigned[i] == invalidChar) {
        sb.append(" ");
      }
    }

    return sb.toString();

  }

  private static int[] toUnsignedArray(final byte[] array) {

    final int[] unsignedArray = new int[array.length];

    for (int i = 0; i < array.length; i++) {
      unsignedArray[i] = ByteUtils.toUnsigned(array[i]);
    }

    return unsignedArray;

  }

}
