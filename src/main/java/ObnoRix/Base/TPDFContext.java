package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

/**
 * UMAC pad-derivation state: the last AES output, the nonce and the expanded AES key.
 */
public final class TPDFContext extends FpcBaseRecordType
{
  public byte[] Cache = new byte[16];
  public byte[] Nonce = new byte[16];
  public int[] PRF_Key = new int[44];

  @Override
  public void fpcDeepCopy(FpcBaseRecordType dest)
  {
    TPDFContext d = (TPDFContext) dest;
    d.Cache = Cache == null ? null : Cache.clone();
    d.Nonce = Nonce == null ? null : Nonce.clone();
    d.PRF_Key = PRF_Key == null ? null : PRF_Key.clone();
  }
}
