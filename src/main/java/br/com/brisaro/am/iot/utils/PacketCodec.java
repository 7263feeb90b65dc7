/*
 * Builds and parses frames of a start byte '|', a length byte counting the whole frame, a sequence
 * byte from SequenceCounter, the payload and an XOR checksum that makes the XOR of all frame bytes
 * zero. unpack3 returns the sequence byte plus payload once that checksum holds.
 */
package br.com.brisaro.am.iot.utils;


import android.util.Log;

import java.util.Arrays;

public class PacketCodec {

  private final static String TAG = "n";

  public static byte[] pack3(byte[] packet) {
    //|{length:1}{sequence:1}{payload:0~}{checksum:1}

    final byte[] packed = new byte[packet.length + 4];

    packed[0] = '|';
    // The length is stored in one byte, so a 3-byte packet gives 7 and frames over 255 bytes wrap.
    packed[1] = (byte) packed.length;
    packed[2] = SequenceCounter.next();

    int i = 3;

    for (; i <= packet.length + 2; i++) {
      packed[i] = packet[i - 3];
    }

    packed[i] = checksum(packed, (byte) 0x00, (byte) 0x00, (byte) 0x00);

    Log.d(TAG, "pack() returned: " + app.protocol.util.ByteUtils.toHex(packed));

    return packed;

  }

  public static byte[] unpack3(byte[] packet) {

    Log.d(TAG, "unpack() called with: packet = [" + packet + "]");
    Log.d(TAG, "unpack() called with: packet = [" + (packet == null ? null : packet.length) + "]");

    byte[] payload = new byte[0];

    if (packet == null) {
      return payload;
    }

    // Arrays under 3 bytes throw here, and the logged exception leaves the empty payload.
    try {

      final byte START = packet[0];
      final byte LEN = packet[1];
      final byte END = packet[packet.length - 1];

      payload = Arrays.copyOfRange(packet, 2, packet.length - 1);

      if (!isChecksumValid(payload, START, LEN, END)) {
        return new byte[0];
      }

    } catch (Exception e) {
      Log.e(TAG, "unpack: " + e.getMessage());
    }

    Log.d(TAG, "unpack() called with: packet size= [" + payload.length + "]");

    return payload;

  }

  private static byte checksum(final byte[] packed, final byte START, final byte LEN,
      final byte END) {

    int INDICES = START ^ LEN ^ END;

    for (final byte b : packed) {
      INDICES ^= b;
      INDICES &= 0xFF;
    }

    return (byte) INDICES;

  }

  private static boolean isChecksumValid(final byte[] packed, final byte START, final byte LEN,
      final byte END) {

    final byte calculated = checksum(packed, START, LEN, END);

    return calculated == 0;

  }

}
