/*
 * Holds one cipher-suite record: two code bytes, an index, the cipher, digest, key-exchange and
 * signature algorithms, a PRF hash id, several byte-sized lengths and an AEAD flag. fpcDeepCopy
 * writes each field into another instance. The constructor gives the four enum fields named
 * defaults, while the numeric fields start at zero.
 */
package ObnoRix.SSLClient;

import ObnoRix.SSLCommon.TSBDigestAlgorithm;
import ObnoRix.SSLCommon.TSBEncryptAlgorithm;
import ObnoRix.SSLCommon.TSBKeyExchangeAlgorithm;
import ObnoRix.SSLCommon.TSBSignatureAlgorithm;

import org.freepascal.rtl.FpcBaseRecordType;

public final class TSSL3CipherSuite extends FpcBaseRecordType
{
	public short Index;
	public byte First;
	public byte Second;
	public boolean Exportable;
	public TSBEncryptAlgorithm EncryptAlgorithm;
	public TSBDigestAlgorithm DigestAlgorithm;
	public TSBKeyExchangeAlgorithm KeyExchangeAlgorithm;
	public TSBSignatureAlgorithm SignatureAlgorithm;
	public int PRFHashAlgorithm;
	public byte HashSize;
	public byte RealHashSize;
	public byte KeySize;
	public byte IVSize;
	public byte BlockSize;
	public byte PaddingSize;
	public boolean AEADCipher;
	
	public void fpcDeepCopy(FpcBaseRecordType _res)
	{
		// The target must be a TSSL3CipherSuite, otherwise this cast throws ClassCastException.
		TSSL3CipherSuite res = (TSSL3CipherSuite)_res;
		// Masking to 16 bits and casting back keeps the same bits: -1 becomes 65535 and then -1
		// again, so the copy equals the source.
		res.Index = (short)(Index & 0xFFFF);
		// The inner and outer 0xFF masks are the same mask applied twice, so the byte keeps its
		// value.
		res.First = (byte)(0xFF & (First & 0xFF));
		res.Second = (byte)(0xFF & (Second & 0xFF));
		res.Exportable = Exportable;
		// Enum references are shared with the source, which is enough because enum constants are
		// single instances.
		res.EncryptAlgorithm = EncryptAlgorithm;
		res.DigestAlgorithm = DigestAlgorithm;
		res.KeyExchangeAlgorithm = KeyExchangeAlgorithm;
		res.SignatureAlgorithm = SignatureAlgorithm;
		// The PRF hash id is an int and is copied as is, and it stays 0 unless it is set.
		res.PRFHashAlgorithm = PRFHashAlgorithm;
		res.HashSize = (byte)(0xFF & (HashSize & 0xFF));
		res.RealHashSize = (byte)(0xFF & (RealHashSize & 0xFF));
		res.KeySize = (byte)(0xFF & (KeySize & 0xFF));
		res.IVSize = (byte)(0xFF & (IVSize & 0xFF));
		res.BlockSize = (byte)(0xFF & (BlockSize & 0xFF));
		res.PaddingSize = (byte)(0xFF & (PaddingSize & 0xFF));
		res.AEADCipher = AEADCipher;
	}
	
	/**
	 * Each of the four enum fields gets a non-null default, with the signature set to saAnonymous,
	 * so reading a fresh record never yields null.
	 */
	public TSSL3CipherSuite()
	{
		super();
		EncryptAlgorithm = TSBEncryptAlgorithm.eaNULL;
		DigestAlgorithm = TSBDigestAlgorithm.daNULL;
		KeyExchangeAlgorithm = TSBKeyExchangeAlgorithm.kaNULL;
		SignatureAlgorithm = TSBSignatureAlgorithm.saAnonymous;
	}
	
	static
	{
		fpc_init_typed_consts_helper();
	}
	public static void fpc_init_typed_consts_helper()
	{
	}

}
