package ObnoRix.Base;

import java.util.Arrays;
import org.freepascal.rtl.TObject;

/** SBRDN: distinguished-name helpers (value as text, exact and subset comparison). */
public class SBRDN extends TObject
{
  public static String getRDNStringValue(TElRelativeDistinguishedName rdn, int index)
  {
    return new String(rdn.getValue(index), java.nio.charset.StandardCharsets.UTF_8);
  }

  /** True when both names hold the same attributes with the same values in the same order. */
  public static boolean compareRDN(TElRelativeDistinguishedName name1, TElRelativeDistinguishedName name2)
  {
    if (name1.getCount() != name2.getCount())
      return false;
    for (int i = 0; i < name1.getCount(); i++)
      if (!Arrays.equals(name1.getOID(i), name2.getOID(i)) || !Arrays.equals(name1.getValue(i), name2.getValue(i)))
        return false;
    return true;
  }

  /** True when every attribute of baseName, with its value, is found in name, in any order. */
  public static boolean nonstrictCompareRDN(TElRelativeDistinguishedName name, TElRelativeDistinguishedName baseName)
  {
    for (int i = 0; i < baseName.getCount(); i++)
    {
      boolean found = false;
      for (int j = 0; j < name.getCount() && !found; j++)
        found = Arrays.equals(baseName.getOID(i), name.getOID(j)) && Arrays.equals(baseName.getValue(i), name.getValue(j));
      if (!found)
        return false;
    }
    return true;
  }
}
