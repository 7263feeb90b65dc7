// Plain stand-in for an engine the tree lacks (issue 4): it lets the code compile and run.
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/** TElPublicKeyCrypto: shape only so far; members to be filled from the callers (gap map Appendix A). */
public class TElPublicKeyCrypto extends TObject
{
  public void Destroy()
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

  protected void adjustContextProps(TElCPParameters param)
  {
   
  }

  protected int estimateOutputSize(byte [] input, int inputsecure, int inputseclen, TSBPublicKeyOperation operationType)
  {
    return 0;
  }

  protected void initialize(byte [] AOID, TElCustomCryptoProvider cryptoProvider)
  {
   
  }

  public void loadParameters(TElAlgorithmIdentifier alg)
  {
   
  }

  protected void reset()
  {
   
  }

  public void saveParameters(TElAlgorithmIdentifier alg)
  {
   
  }

  public void setKeyMaterial(TElPublicKeyMaterial material)
  {
   
  }

  protected void signFinal()
  {
   
  }

  protected void signInit(boolean dataIsHash)
  {
   
  }

  protected void signUpdate(byte [] buffer, int sign, int len)
  {
   
  }

  protected TSBPublicKeyVerificationResult verifyFinal()
  {
    return null;
  }

  protected void verifyInit(boolean dataIsHash, byte [] signature, int sign, int len)
  {
   
  }

  protected void verifyUpdate(byte [] buffer, int sign, int len)
  {
   
  }

  protected void initialize(int algorithmId, TElCustomCryptoProvider cryptoProvider)
  {
   
  }

  protected void initialize(TElCustomCryptoProvider cryptoProvider)
  {
   
  }

  protected void initialize(byte [] AOID, TElCustomCryptoProviderManager customCryptoProviderManager, TElCustomCryptoProvider cryptoProvider)
  {
   
  }

  protected void initialize(int algorithmId, TElCustomCryptoProviderManager customCryptoProviderManager, TElCustomCryptoProvider cryptoProvider)
  {
   
  }

  protected void initialize(TElCustomCryptoProviderManager customCryptoProviderManager, TElCustomCryptoProvider cryptoProvider)
  {
   
  }

  protected void decryptFinal()
  {
   
  }

  protected void decryptInit()
  {
   
  }

  protected void decryptUpdate(byte[] Buffer, int Offset, int Size)
  {
   
  }

  protected void encryptFinal()
  {
   
  }

  protected void encryptInit()
  {
   
  }

  protected void encryptUpdate(byte[] Buffer, int Offset, int Size)
  {
   
  }

  protected void saveContextProps()
  {
   
  }

}
