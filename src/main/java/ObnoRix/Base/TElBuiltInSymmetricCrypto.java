// Plain stand-in for an engine the tree lacks (issue 4): it lets the code compile and run.
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/** TElBuiltInSymmetricCrypto: shape only so far; members to be filled from the callers (gap map Appendix A). */
public class TElBuiltInSymmetricCrypto extends TObject
{
  protected void decryptBlock16(int[] x1, int[] x2, int[] x3, int[] x4)
  {
   
  }

  protected void encryptBlock16(int[] x1, int[] x2, int[] x3, int[] x4)
  {
   
  }

  public void setKeyMaterial(TElCustomCryptoKey key)
  {
   
  }

  protected void expandKeyForDecryption()
  {
   
  }

  protected void expandKeyForEncryption()
  {
   
  }

}
