package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/** SBASN1Tree: ASN.1 tree unit: universal tag bytes, the depth limit and INTEGER helpers. */
public class SBASN1Tree extends TObject
{
  public static final byte SB_ASN1_BOOLEAN = 0x01;
  public static final byte SB_ASN1_INTEGER = 0x02;
  public static final byte SB_ASN1_OCTETSTRING = 0x04;
  public static final byte SB_ASN1_SEQUENCE = 0x30;

  /** Deepest nesting a parsed tree may have. */
  public static int G_MaxASN1TreeDepth = 64;

  /** The tag's content as a signed big-endian integer. */
  public static int asn1ReadInteger(TElASN1SimpleTag tag)
  {
    byte[] c = tag.getContent();
    if (c == null || c.length == 0)
      return 0;
    int v = c[0];
    for (int i = 1; i < c.length; i++)
      v = (v << 8) | (c[i] & 0xFF);
    return v;
  }

  /** Makes the tag an INTEGER holding value in the shortest DER form. */
  public static void asn1WriteInteger(TElASN1SimpleTag tag, int value)
  {
    int n = 4;
    while (n > 1 && ((value >> (8 * (n - 1) - 1)) == 0 || (value >> (8 * (n - 1) - 1)) == -1))
      n--;
    byte[] c = new byte[n];
    for (int i = 0; i < n; i++)
      c[i] = (byte) (value >>> (8 * (n - 1 - i)));
    tag.setTagId(SB_ASN1_INTEGER);
    tag.setContent(c);
  }

  /** Decodes a string tag's content by its tag: UTF8String, BMPString, UniversalString, else one byte a character. */
  public static String asn1ReadString(byte[] content, int tagId)
  {
    if (content == null)
      return "";
    switch (tagId)
    {
      case 0x0C: return new String(content, java.nio.charset.StandardCharsets.UTF_8);
      case 0x1E: return new String(content, java.nio.charset.StandardCharsets.UTF_16BE);
      case 0x1C: return new String(content, java.nio.charset.Charset.forName("UTF-32BE"));
      default: return new String(content, java.nio.charset.StandardCharsets.ISO_8859_1);
    }
  }
}
