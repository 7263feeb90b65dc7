// Plain stand-in for an engine the tree lacks (issue 4): it lets the code compile and run.
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/** TElBuiltInPublicKeyCrypto: shape only so far; members to be filled from the callers (gap map Appendix A). */
public class TElBuiltInPublicKeyCrypto extends TObject
{
  public void Destroy()
  {
   
  }

  public long estimateOutputSize(byte[] input, long inputOffset, long inputSize, TSBBuiltInPublicKeyOperation operation)
  {
    return 0;
  }

  protected void reset()
  {
   
  }

  public void setKeyMaterial(TElCustomCryptoKey value)
  {
   
  }

  public void signFinal(byte[][] output, int outputOffset, int[] outputLen)
  {
   
  }

  public void signInit(boolean isHash)
  {
   
  }

  public void signUpdate(byte[] buffer, int offset, int size)
  {
   
  }

  public int verifyFinal()
  {
    return 0;
  }

  public void verifyInit(boolean isHash, byte[] signature, int signatureOffset, int signatureSize)
  {
   
  }

  public void verifyUpdate(byte[] buffer, int offset, int size)
  {
   
  }

  protected void writeToOutput(byte[] buffer, int offset, int count)
  {
   
  }

  public boolean getSupportsEncryption()
  {
    return false;
  }

  public boolean getSupportsSigning()
  {
    return false;
  }

  public void decryptFinal()
  {
   
  }

  public void decryptInit()
  {
   
  }

  public void decryptUpdate(byte[] buffer, int index, int size)
  {
   
  }

  public void encryptFinal()
  {
   
  }

  public void encryptInit()
  {
   
  }

  public void encryptUpdate(byte[] buffer, int index, int size)
  {
   
  }

}
