package ObnoRix.Base;

/** TPlCustomUTF: base of the UTF codecs; holds the byte order (true: most significant byte first). */
public class TPlCustomUTF extends TPlCharset
{
  protected boolean fByteOrderBE;

  public TPlCustomUTF()
  {
    super();
  }

  public TPlCustomUTF(boolean aUseBOM)
  {
    this();
  }

  public TPlCustomUTF(int aByteOrderBE)
  {
    this();
    fByteOrderBE = aByteOrderBE != 0;
  }

  public void reset()
  {
    fByteOrderBE = false;
  }

  protected static boolean allowSerializationData(Class<? extends TPlCharset> selfClass)
  {
    return TPlCharset.allowSerializationData(selfClass);
  }

  protected static boolean allowSerializationData__fpcvirtualclassmethod__(Class<? extends TPlCharset> selfClass)
  {
    return false;
  }
}
