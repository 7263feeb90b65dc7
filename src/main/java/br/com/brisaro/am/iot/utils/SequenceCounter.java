/*
 * Yields one shared sequence byte per call, cycling 0 to 254 then 0.
 */
package br.com.brisaro.am.iot.utils;

public class SequenceCounter {

  private static int counter = 0;

  public static byte next() {

    final byte sequencePtr = (byte) (SequenceCounter.counter % 255);

    SequenceCounter.counter++;

    return sequencePtr;

  }
}
