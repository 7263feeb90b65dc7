// Plain stand-in for the native bridge (no native memory on the JVM): a Pointer holds its bytes or its address value itself.
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/** JNI: the native-interface unit; Pointer is a handle to a native block or address. */
public class JNI extends TObject
{
  public static final class Pointer
  {
    private final long value;
    private byte[] content;

    private Pointer(long value, byte[] content)
    {
      this.value = value;
      this.content = content;
    }

    public static Pointer getInstance(long value)
    {
      return new Pointer(value, null);
    }

    public static Pointer getInstance(byte[] content)
    {
      return new Pointer(0, content == null ? new byte[0] : content.clone());
    }

    public long getValue()
    {
      return value;
    }

    public byte[] getContent()
    {
      if (content == null)
        throw new IllegalStateException("No native block behind this pointer");
      return content.clone();
    }

    public void free()
    {
      content = null;
    }
  }
}
