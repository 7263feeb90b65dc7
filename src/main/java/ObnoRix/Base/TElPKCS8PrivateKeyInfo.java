package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/**
 * PKCS#8 PrivateKeyInfo (RFC 5208): SEQUENCE { INTEGER version, SEQUENCE { algorithm OID,
 * parameters }, OCTET STRING privateKey }.
 */
public class TElPKCS8PrivateKeyInfo extends TObject {
    public byte[] FPrivateKeyAlgorithm = new byte[0];
    public byte[] FPrivateKeyAlgorithmParams = new byte[0];
    public byte[] FPrivateKey = new byte[0];

    /** 0 on success, an error code when the buffer is not a PrivateKeyInfo. */
    public int loadFromBuffer(byte[] buffer, int offset, int size) {
        try {
            TElPKCS8EncryptedPrivateKeyInfo.Der seq = new TElPKCS8EncryptedPrivateKeyInfo.Der(buffer, offset, offset + size).enter(0x30);
            seq.read(0x02);
            TElPKCS8EncryptedPrivateKeyInfo.Der alg = seq.enter(0x30);
            FPrivateKeyAlgorithm = alg.read(0x06);
            FPrivateKeyAlgorithmParams = alg.pos < alg.end ? alg.readWhole() : new byte[0];
            FPrivateKey = seq.read(0x04);
            return 0;
        } catch (RuntimeException e) {
            return 0x1E01;
        }
    }

    /** Writes the encoding at offset; a too small size[0] gets the needed size and false. */
    public boolean saveToBuffer(byte[] buffer, int offset, int[] size) {
        java.io.ByteArrayOutputStream alg = new java.io.ByteArrayOutputStream();
        TElPKCS8EncryptedPrivateKeyInfo.Der.write(alg, 0x06, FPrivateKeyAlgorithm);
        byte[] params = FPrivateKeyAlgorithmParams.length == 0 ? new byte[]{0x05, 0x00} : FPrivateKeyAlgorithmParams;
        alg.write(params, 0, params.length);
        java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
        TElPKCS8EncryptedPrivateKeyInfo.Der.write(body, 0x02, new byte[]{0});
        TElPKCS8EncryptedPrivateKeyInfo.Der.write(body, 0x30, alg.toByteArray());
        TElPKCS8EncryptedPrivateKeyInfo.Der.write(body, 0x04, FPrivateKey);
        java.io.ByteArrayOutputStream all = new java.io.ByteArrayOutputStream();
        TElPKCS8EncryptedPrivateKeyInfo.Der.write(all, 0x30, body.toByteArray());
        byte[] out = all.toByteArray();
        if (size[0] < out.length || buffer == null || buffer.length - offset < out.length) {
            size[0] = out.length;
            return false;
        }
        System.arraycopy(out, 0, buffer, offset, out.length);
        size[0] = out.length;
        return true;
    }
}
