package ObnoRix.Base;

import java.util.Date;

import org.freepascal.rtl.FpcBaseRecordType;

/**
 * One key store entry: its alias, creation time, the protected key (empty for a trusted
 * certificate) and the certificate chain.
 */
public final class TJKSEntry extends FpcBaseRecordType {
    public String Alias = "";
    public Date CreationDate;
    public byte[] EncodedKey = new byte[0];
    public TElX509Certificate[] Certificate_Chain = new TElX509Certificate[0];

    @Override
    public void fpcDeepCopy(FpcBaseRecordType dest) {
        TJKSEntry d = (TJKSEntry) dest;
        d.Alias = Alias;
        d.CreationDate = CreationDate;
        d.EncodedKey = EncodedKey == null ? null : EncodedKey.clone();
        d.Certificate_Chain = Certificate_Chain == null ? null : Certificate_Chain.clone();
    }
}
