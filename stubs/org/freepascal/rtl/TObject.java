// Stand-in for the Free Pascal JVM runtime (org.freepascal.rtl): TObject, the root class of the compiled units.
package org.freepascal.rtl;

public class TObject
{
  public TObject()
  {
  }

  /** Pascal destructor; subclasses release their resources here and call super.Destroy(). */
  public void Destroy()
  {
  }

  /** Pascal Free: runs the destructor. */
  public void Free()
  {
    Destroy();
  }
}
