// Plain stand-in for the PKCS#5 password-based encryption engine (PBES1/PBES2), which the tree lacks: it supports no algorithm.
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/** TElPKCS5PBE: PKCS#5 password-based encryptor/decryptor of PKCS#8 keys. */
public class TElPKCS5PBE extends TObject
{
  /** PKCS#5 scheme version: PBES1 or PBES2. */
  public enum TSBPKCS5Version
  {
    sbP5v1, sbP5v2;
    public int fpcOrdinal()
    {
      return ordinal();
    }
  }

  private int FAlgorithm;
  private TSBPKCS5Version FVersion = TSBPKCS5Version.sbP5v1;

  /** For encryption with the given symmetric algorithm and hash (PBES2 when useNewVersion). */
  public TElPKCS5PBE(int streamAlg, int hashAlg, boolean useNewVersion)
  {
    throw new EElPKCS5UnsupportedError("Unsupported algorithm");
  }

  /** For decryption with the algorithm named by oid and its parameters. */
  public TElPKCS5PBE(byte[] oid, byte[] params)
  {
    throw new EElPKCS5UnsupportedError("Unsupported algorithm");
  }

  public static boolean isAlgorithmSupported(Class<TElPKCS5PBE> cls, byte[] oid)
  {
    return false;
  }

  public void encrypt(byte[] input, int inOffset, int inSize, byte[] output, int outOffset, int[] outSize, String password)
  {
    throw new EElPKCS5UnsupportedError("Unsupported algorithm");
  }

  public void decrypt(byte[] input, int inOffset, int inSize, byte[] output, int outOffset, int[] outSize, String password)
  {
    throw new EElPKCS5UnsupportedError("Unsupported algorithm");
  }

  public int getAlgorithm()
  {
    return FAlgorithm;
  }

  public TSBPKCS5Version getVersion()
  {
    return FVersion;
  }

  public byte[] getEncryptionAlgorithmOID()
  {
    return new byte[0];
  }

  public byte[] getEncryptionAlgorithmParams()
  {
    return new byte[0];
  }
}
