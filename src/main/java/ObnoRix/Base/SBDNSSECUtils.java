package ObnoRix.Base;

import java.nio.charset.StandardCharsets;
import org.freepascal.rtl.TObject;

/** SBDNSSECUtils: DNS wire helpers (RFC 1035 names, RR type codes) used by the DNSSEC records. */
public class SBDNSSECUtils extends TObject
{
  private static final int[] TYPE_CODES = {0, 1, 2, 5, 6, 12, 15, 16, 28, 33, 43, 46, 47, 48, 50, 51};

  public static int resourceTypeToCode(TSBDNSResourceType type)
  {
    return TYPE_CODES[type.ordinal()];
  }

  /** Reads a (possibly compressed) domain name at pos[0]; pos[0] moves past it. Labels are joined by dots. */
  public static String readDomainName(byte[] buf, short[] pos)
  {
    StringBuilder name = new StringBuilder();
    int i = pos[0] & 0xFFFF;
    int end = -1;
    for (int jumps = 0; ; )
    {
      int len = buf[i] & 0xFF;
      if (len == 0)
      {
        i++;
        break;
      }
      if ((len & 0xC0) == 0xC0)
      {
        if (end < 0)
          end = i + 2;
        if (++jumps > 64)
          throw new EObnoRixError("Bad domain name");
        i = ((len & 0x3F) << 8) | (buf[i + 1] & 0xFF);
        continue;
      }
      if (name.length() > 0)
        name.append('.');
      name.append(new String(buf, i + 1, len, StandardCharsets.ISO_8859_1));
      i += len + 1;
    }
    pos[0] = (short) (end < 0 ? i : end);
    return name.toString();
  }

  /** Writes name uncompressed at index[0] of buf[0] (grown as needed); index[0] moves past it. */
  public static void writeDomainName(String name, byte[][] buf, int[] index)
  {
    java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
    for (String label : name.split("\\."))
    {
      if (label.isEmpty())
        continue;
      byte[] b = label.getBytes(StandardCharsets.ISO_8859_1);
      out.write(b.length);
      out.write(b, 0, b.length);
    }
    out.write(0);
    byte[] enc = out.toByteArray();
    if (buf[0] == null || buf[0].length < index[0] + enc.length)
      buf[0] = java.util.Arrays.copyOf(buf[0] == null ? new byte[0] : buf[0], index[0] + enc.length);
    System.arraycopy(enc, 0, buf[0], index[0], enc.length);
    index[0] += enc.length;
  }
}
