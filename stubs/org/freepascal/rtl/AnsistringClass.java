// Stand-in for the Free Pascal JVM runtime (org.freepascal.rtl): AnsistringClass, a single-byte string.
package org.freepascal.rtl;

public class AnsistringClass
{
  private final byte[] data;

  AnsistringClass(byte[] data)
  {
    this.data = data;
  }

  /** A literal whose characters each hold one byte (the low 8 bits). */
  public static AnsistringClass CreateFromLiteralStringBytes(String s, short codePage)
  {
    int len = s == null ? 0 : s.length();
    byte[] b = new byte[len];
    for (int i = 0; i < len; i++)
      b[i] = (byte) s.charAt(i);
    return new AnsistringClass(b);
  }

  /** A copy of the string's bytes. */
  public byte[] getBytes()
  {
    return data.clone();
  }
}
