package ObnoRix.Base;

/**
 * Sequential output stream of the LZMA units.
 */
public class ISeqOutStream
{
  public TWrite Write = new TWrite();
}
