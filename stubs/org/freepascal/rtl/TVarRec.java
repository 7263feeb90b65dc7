// Stand-in for the Free Pascal JVM runtime (org.freepascal.rtl): TVarRec, one element of an "array of const".
package org.freepascal.rtl;

public class TVarRec
{
  private final Object value;

  public TVarRec(Object value)
  {
    this.value = value;
  }

  /** The element read as an integer (vtInteger). */
  public int VInteger()
  {
    return ((Number) value).intValue();
  }
}
