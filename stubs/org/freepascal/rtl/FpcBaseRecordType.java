// Stand-in for the Free Pascal JVM runtime (org.freepascal.rtl): base of the compiled Pascal records.
package org.freepascal.rtl;

public abstract class FpcBaseRecordType
{
  /** Copies this record's fields into the given record of the same type. */
  public abstract void fpcDeepCopy(FpcBaseRecordType dest);
}
