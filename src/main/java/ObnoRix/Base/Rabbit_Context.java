package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

/**
 * Rabbit cipher context: the working instance and the master (key setup) instance.
 */
public final class Rabbit_Context extends FpcBaseRecordType
{
  public Rabbit_Instance Rabbit = new Rabbit_Instance();
  public Rabbit_Instance Rabbit_Master = new Rabbit_Instance();

  @Override
  public void fpcDeepCopy(FpcBaseRecordType dest)
  {
    Rabbit_Context d = (Rabbit_Context) dest;
    Rabbit.fpcDeepCopy(d.Rabbit);
    Rabbit_Master.fpcDeepCopy(d.Rabbit_Master);
  }
}
