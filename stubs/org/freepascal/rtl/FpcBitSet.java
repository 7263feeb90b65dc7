// Stand-in for the Free Pascal JVM runtime (org.freepascal.rtl): a Pascal set constant.
package org.freepascal.rtl;

import java.util.BitSet;

public class FpcBitSet extends BitSet
{
  /** Pascal "in": true when element is a member of the set. */
  public boolean contains(int element)
  {
    return element >= 0 && get(element);
  }
}
