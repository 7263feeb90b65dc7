/*
 * Holds one cipher-suite record with three code bytes, an index, the cipher, an export flag and a
 * hash size. fpcDeepCopy writes every field into another instance of the same class.
 */
package ObnoRix.SSLClient;

import ObnoRix.SSLCommon.TSBEncryptAlgorithm;

import org.freepascal.rtl.FpcBaseRecordType;

public final class TSSL2CipherSuite extends FpcBaseRecordType
{
	public short Index;
	public byte First;
	public byte Second;
	public byte Third;
	public TSBEncryptAlgorithm EncryptAlgorithm;
	public boolean Exportable;
	public byte HashSize;
	
	public void fpcDeepCopy(FpcBaseRecordType _res)
	{
		// Passing any other record type throws ClassCastException.
		TSSL2CipherSuite res = (TSSL2CipherSuite)_res;
		res.Index = (short)Index;
		// Masking then casting back keeps the same value: byte -1 masks to 255 and casts back to
		// -1.
		res.First = (byte)(First & 0xFF);
		res.Second = (byte)(Second & 0xFF);
		res.Third = (byte)(Third & 0xFF);
		res.EncryptAlgorithm = EncryptAlgorithm;
		res.Exportable = Exportable;
		res.HashSize = (byte)(HashSize & 0xFF);
	}
	
	public TSSL2CipherSuite()
	{
		super();
		// Starts at eaNULL so a new record never holds a null algorithm.
		EncryptAlgorithm = TSBEncryptAlgorithm.eaNULL;
	}
	
	static
	{
		fpc_init_typed_consts_helper();
	}
	public static void fpc_init_typed_consts_helper()
	{
	}

}
