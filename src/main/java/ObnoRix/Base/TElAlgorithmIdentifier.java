package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/** TElAlgorithmIdentifier: shape only so far; members to be filled from the callers (gap map Appendix A). */
public class TElAlgorithmIdentifier extends TObject
{
  public void Destroy()
  {
   
  }

  public void assign(TElAlgorithmIdentifier source)
  {
   
  }

  public boolean checkAlgorithmOID(byte[] oid)
  {
    return false;
  }

  public void loadParameters(TElASN1ConstrainedTag tag)
  {
   
  }

  public void saveParameters(TElASN1ConstrainedTag tag)
  {
   
  }

  public void setAlgorithmOID(byte[] value)
  {
   
  }

  public boolean getIsPublicKeyAlgorithm()
  {
    return false;
  }

  public boolean getIsSignatureAlgorithm()
  {
    return false;
  }

  public int getSignatureHashAlgorithm()
  {
    return 0;
  }

  public boolean getIsHashAlgorithm()
  {
    return false;
  }

}
