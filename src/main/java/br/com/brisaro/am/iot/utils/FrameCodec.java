/*
 * Frames are laid out as '{', a length byte counting the whole frame, a sequence byte, the data
 * and an XOR checksum. encode builds one frame with the next SequenceCounter value; splitFrames
 * walks a received stream frame by frame.
 */
package br.com.brisaro.am.iot.utils;

import java.util.ArrayList;
import java.util.List;

public class FrameCodec {

  public static List<byte[]> splitFrames(final byte[] byteStream) {

    final List<byte[]> frames = new ArrayList<>();

    int offset = 0;
    int frameStart = 0;
    byte checksum = 0;
    try {
      int i;
      for (; offset < byteStream.length; offset = i + 1) {
        final int lengthIndex = offset + 1;
        if (lengthIndex >= byteStream.length) {
          return frames;
        }
        final int length = ByteUtils.toUnsigned(byteStream[lengthIndex]);
        // Parsing stops at the first frame that is too short, overruns the stream, lacks '{' or
        // fails its checksum, keeping frames already found.
        if (length < 3 || offset + length > byteStream.length) {
          return frames;
        }
        final byte startByte = byteStream[offset];
        if (startByte != '{') {
          return frames;
        }
        final byte lengthByte = byteStream[lengthIndex];
        i = lengthIndex + 1;
        // sequence byte and payload; the last byte of the frame is the checksum
        final byte[] payload = new byte[length - 3];
        while (true) {
          // For a one-data-byte frame of length 5 at offset 0, the checksum sits at index 4 and
          // indices 2 and 3 fill the payload.
          final int checksumIndex = lengthIndex + length - 2;
          if (i > checksumIndex) {
            break;
          }
          if (i == checksumIndex) {
            checksum = byteStream[i];
            break;
          }
          payload[i - frameStart - 2] = byteStream[i];
          i++;
        }
        if (!isChecksumValid(payload, startByte, lengthByte, checksum)) {
          return frames;
        }
        frames.add(payload);
        frameStart = i + 1;
      }
      return frames;
    } catch (final Exception ignored) {
      frames.clear();
      return frames;
    }
  }

  public byte[] encode(byte[] packet) {

    final byte[] encoded = new byte[packet.length + 4];
    encoded[0] = '{';
    encoded[1] = (byte) encoded.length;
    encoded[2] = SequenceCounter.next();

    int i;
    for (i = 3; i <= packet.length + 2; ++i) {
      encoded[i] = packet[i - 3];
    }

    // The checksum slot is still 0 when the XOR is taken, so the XOR of the finished frame is 0,
    // as splitFrames expects.
    encoded[i] = checksum(encoded, (byte) 0, (byte) 0, (byte) 0);
    return encoded;
  }

  private static byte checksum(final byte[] encoded, final byte START, final byte LEN,
      final byte END) {
    int INDICES = START ^ LEN ^ END;

    for (byte b : encoded) {
      INDICES ^= b;
      INDICES &= 0xFF;
    }

    return (byte) INDICES;
  }

  private static boolean isChecksumValid(final byte[] packed, final byte START, final byte LEN,
      final byte END) {
    return checksum(packed, START, LEN, END) == 0;
  }
}
