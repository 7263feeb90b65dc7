/*
 * Wraps a packet as '|', a one-byte total length, the next SequenceCounter value, the packet bytes
 * and a checksum; the checksum is the XOR of all earlier bytes, taken while its own slot is 0.
 */
package br.com.brisaro.am.iot.utils;


import android.util.Log;

public class PacketPacker {

  private final static String TAG = "l";

  public static byte[] pack2(byte[] packet) {

    final byte[] packed = new byte[packet.length + 4];

    packed[0] = '|';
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

  private static byte checksum(final byte[] packed, final byte START, final byte LEN,
      final byte END) {

    int INDICES = START ^ LEN ^ END;

    for (final byte b : packed) {
      INDICES ^= b;
      INDICES &= 0xFF;
    }

    return (byte) INDICES;

  }

}
