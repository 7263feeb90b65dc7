/*
 * Implements RSA encryption, decryption, detached signing, verification and key unwrapping on top
 * of a crypto provider. One of the initialize overloads picks the scheme (PKCS#1, PSS or OAEP) and
 * the encrypt and sign support flags, working from an OID or from an algorithm number. Setters
 * record scheme options such as salt size, MGF algorithm, trailer field and label. Each *Init
 * method checks the key material, clears FSpool, packs the options into a parameter list through
 * adjustContextProps and opens a provider context in FContext. Update calls append provider output
 * to FSpool. The final calls append the last output and release the context, and every final call
 * except verification also writes FSpool out.
 */
package ObnoRix.Base;

import java.lang.reflect.InvocationTargetException;
import java.security.SignatureException;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

/**
 * Options live in fields while no context exists and are mirrored into FContext when one is open.
 * Every setter in this class does nothing while FBusy is true, so changes made during an operation
 * are silently dropped.
 */
public class TElRSAPublicKeyCrypto extends TElPublicKeyCrypto
{
	// algorithm identifier of the RSA public key algorithm
	private static final int ALGORITHM_PK_RSA = 29697;

	// ordinal of the crypto type that uses the SSL3 hash algorithm
	private static final int CRYPTO_TYPE_SSL3_ORDINAL = 3;

	/**
	 * Cleared for PSS. encryptInit and decryptInit throw "Unsupported operation" when it is false.
	 */
	protected boolean FSupportsEncryption;
	/**
	 * Cleared for OAEP. signInit and verifyInit throw "Unsupported operation" when it is false.
	 */
	protected boolean FSupportsSigning;
	/**
	 * Output gathered across update calls. Each update grows it by the size the provider reports,
	 * and the final call appends the last block and writes the whole buffer out. Every *Init
	 * method resets it to empty first.
	 */
	protected byte[] FSpool;
	/**
	 * Decides which scheme-specific entries adjustContextProps adds, and, through setCryptoType,
	 * which of the two support flags stay set.
	 */
	protected TSBRSAPublicKeyCryptoType FCryptoType;
	/**
	 * Zero means unset: adjustContextProps then sends no salt-size entry at all.
	 */
	protected int FSaltSize;
	/**
	 * Sent as its own context property next to the hash algorithm OID derived from FHashAlg. Every
	 * initialize overload leaves it empty.
	 */
	protected byte[] FHashFuncOID;
	/**
	 * Algorithm number, not an OID; it is converted with getOIDByAlgorithm when sent. Zero means
	 * no entry is sent.
	 */
	protected int FMGFAlgorithm;
	/**
	 * Zero means no trailer-field entry is sent to the provider.
	 */
	protected int FTrailerField;
	/**
	 * Only a non-null, non-empty label is sent, as the bytes from SBUtils.bytesOfString.
	 */
	protected String FStrLabel;
	/**
	 * Sent to the provider as a boolean buffer. reset() turns it on.
	 */
	protected boolean FUseAlgorithmPrefix;
	/**
	 * The OID given at construction, or the one looked up from the algorithm number. If it is
	 * still empty at the end of initialize(int, ...), construction fails.
	 */
	protected byte[] FOID;

	static
	{
		// The helper has an empty body in this class, so loading the class sets up nothing
		// further.
		fpc_init_typed_consts_helper();
	}

	
	/**
	 * Passes no provider manager. An OID outside the families accepted by initialize throws
	 * EElPublicKeyCryptoError.
	 */
	public TElRSAPublicKeyCrypto(byte[]  AOID, TElCustomCryptoProvider AProvider)
	{
		initialize(AOID, null, AProvider);
	}

	
	/**
	 * The OID set here matches, entry for entry, the OIDs that initialize(byte[], ...) accepts, so
	 * a true result means construction from that OID passes the OID check. Keep the two lists in
	 * step when adding an OID.
	 */
	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class<? extends TElRSAPublicKeyCrypto>  cls, byte[] AOID)
	{
		return SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_RSAENCRYPTION)) ||
			SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_MD2_RSAENCRYPTION)) ||
			SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_MD5_RSAENCRYPTION)) ||
			SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA1_RSA)) ||
			SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA1_RSAENCRYPTION)) ||
			SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA1_RSAENCRYPTION2)) ||
			SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA224_RSAENCRYPTION)) ||
			SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA256_RSAENCRYPTION)) ||
			SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA384_RSAENCRYPTION)) ||
			SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA512_RSAENCRYPTION)) ||
			SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA3_224_RSAENCRYPTION_INT)) ||
			SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA3_256_RSAENCRYPTION_INT)) ||
			SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA3_384_RSAENCRYPTION_INT)) ||
			SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA3_512_RSAENCRYPTION_INT)) ||
			SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_BLAKE2S_128_RSAENCRYPTION_INT)) ||
			SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_BLAKE2S_160_RSAENCRYPTION_INT)) ||
			SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_BLAKE2S_224_RSAENCRYPTION_INT)) ||
			SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_BLAKE2S_256_RSAENCRYPTION_INT)) ||
			SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_BLAKE2B_160_RSAENCRYPTION_INT)) ||
			SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_BLAKE2B_256_RSAENCRYPTION_INT)) ||
			SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_BLAKE2B_384_RSAENCRYPTION_INT)) ||
			SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_BLAKE2B_512_RSAENCRYPTION_INT)) ||
			SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_RSAPSS)) ||
			SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_RSAOAEP)) ||
			SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_RSASIGNATURE_RIPEMD160_ISO9796)) ||
			SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_RSASIGNATURE_RIPEMD160));
	}

	
	/**
	 * Adds no cleanup of its own. The provider context is released by each *Final method, not
	 * here.
	 */
	public void Destroy()
	{
		super.Destroy();
	}

	
	/**
	 * Called by every *Init method before a provider is chosen, so both the provider lookup and
	 * the new context receive these values. The base class adds its entries first.
	 */
	protected void adjustContextProps(TElCPParameters AParams)
	{
		super.adjustContextProps(AParams);
		AParams.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_USE_ALGORITHM_PREFIX), SBCryptoProvUtils.getBufferFromBool(FUseAlgorithmPrefix), (byte)0);
		AParams.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_HASH_FUNC_OID), FHashFuncOID, (byte)0);
		// The SSL3 type sends only the fixed SSL3 hash OID and no scheme entry. FHashAlg, label,
		// salt, trailer and MGF settings are therefore not passed for it.
		if (FCryptoType.fpcOrdinal() == CRYPTO_TYPE_SSL3_ORDINAL)
		{
			AParams.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_HASH_ALGORITHM), TByteArrayConst.assign(SBConstants.SB_OID_SSL3), (byte)0);
		}
		else
		{
			// The hash OID comes from FHashAlg. A type matching none of the three branches below
			// gets a hash entry but no scheme entry.
			AParams.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_HASH_ALGORITHM), SBConstants.getOIDByHashAlgorithm(FHashAlg), (byte)0);
			if (FCryptoType.fpcOrdinal() == TSBRSAPublicKeyCryptoType.rsapktOAEP.fpcOrdinal())
			{
				AParams.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_ALGORITHM_SCHEME), TByteArrayConst.assign(SBPublicKeyCrypto.SB_ALGSCHEME_OAEP), (byte)0);
				// Null and the empty string both mean no label, so neither adds an entry.
				if (FStrLabel != null && FStrLabel.length() > 0)
				{
					AParams.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_STR_LABEL), SBUtils.bytesOfString(FStrLabel), (byte)0);
				}
				// An MGF value of zero means none was chosen. The PSS branch below follows the
				// same rule.
				if (FMGFAlgorithm != 0)
				{
					AParams.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_MGF_ALGORITHM), SBConstants.getOIDByAlgorithm(FMGFAlgorithm), (byte)0);
				}
			}
			else if (FCryptoType.fpcOrdinal() == TSBRSAPublicKeyCryptoType.rsapktPSS.fpcOrdinal())
			{
				AParams.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_ALGORITHM_SCHEME), TByteArrayConst.assign(SBPublicKeyCrypto.SB_ALGSCHEME_PSS), (byte)0);
				// A salt size or trailer field of zero is left out of the list rather than sent as
				// zero.
				if (FSaltSize != 0)
				{
					AParams.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_SALT_SIZE), SBCryptoProvUtils.getBufferFromInteger(FSaltSize), (byte)0);
				}
				if (FTrailerField != 0)
				{
					AParams.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_TRAILER_FIELD), SBCryptoProvUtils.getBufferFromInteger(FTrailerField), (byte)0);
				}
				if (FMGFAlgorithm != 0)
				{
					AParams.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_MGF_ALGORITHM), SBConstants.getOIDByAlgorithm(FMGFAlgorithm), (byte)0);
				}
			}
			else if (FCryptoType.fpcOrdinal() == TSBRSAPublicKeyCryptoType.rsapktPKCS1.fpcOrdinal())
			{
				AParams.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_ALGORITHM_SCHEME), TByteArrayConst.assign(SBPublicKeyCrypto.SB_ALGSCHEME_PKCS1), (byte)0);
			}
		}
	}

	
	/**
	 * Drains the last plaintext into FSpool after whatever decryptUpdate gathered, writes the
	 * whole spool to the output and releases the context.
	 */
	protected void decryptFinal()
	{
		byte[][] buf;
		byte[][] spool;
		int[] c;
		int[] c1;
		int len;
		TSBProgressFunc pf;
		TElCustomCryptoProvider prov;
		TElCustomCryptoContext[] ctx;
		// With a working thread set, the progress function is bound to that thread's
		// progressHandler, which takes (long, long, TObject, TSBBoolean).
		if (FWorkingThread == null)
		{
			pf = new TSBProgressFunc();
		}
		else
		{
			pf = new TSBProgressFunc((TElPublicKeyCryptoWorkingThread)FWorkingThread, "progressHandler", new Class<?>[] { long.class, long.class, TObject.class, TSBBoolean.class});
		}
		prov = FContext.getCryptoProvider();
		// the first call only reports the size of the pending output
		buf = new byte[][] { new byte[0] };
		c = new int[] { 0 };
		prov.decryptFinal(FContext, buf, 0, c, null, new TSBProgressFunc(), null);
		// len is the output already spooled by earlier updates. A null spool counts as zero.
		len = (FSpool != null) ? FSpool.length : 0;
		spool = new byte[][] { FSpool };
		// Grows the spool by the reported size so the second call can write at offset len.
		// Example: 10 bytes spooled and 256 reported give a length of 266.
		SBUtils.setLength(spool, len + c[0]);
		FSpool = spool[0];
		c1 = new int[] { c[0] };
		spool = new byte[][] { FSpool };
		// c1 enters holding the reported size. The count it holds afterwards sets the final length
		// below.
		prov.decryptFinal(FContext, spool, len, c1, null, new TSBProgressFunc(), null);
		FSpool = spool[0];
		spool = new byte[][] { FSpool };
		// Trims to what was actually written. With 250 bytes written, the example above ends at 10
		// + 250 = 260 bytes.
		SBUtils.setLength(spool, len + c1[0]);
		FSpool = spool[0];
		// This is the only place the decrypted data leaves the object, so nothing is output until
		// the final call.
		writeToOutput(FSpool, 0, len + c1[0]);
		ctx = new TElCustomCryptoContext[] { FContext };
		// Releasing through a holder array lets the provider change the reference, and FContext
		// takes the value left in it.
		FContext.getCryptoProvider().releaseCryptoContext(ctx);
		FContext = ctx[0];
	}

	
	/**
	 * Requires decryption support and RSA key material that includes the secret part, then opens a
	 * decryption context for ALGORITHM_PK_RSA.
	 */
	protected void decryptInit()
	{
		TElCPParameters params;
		byte[][] spool;
		if (!FSupportsEncryption)
		{
			throw new EElPublicKeyCryptoError("Unsupported operation");
		}
		if (!(FKeyMaterial instanceof TElRSAKeyMaterial))
		{
			throw new EElPublicKeyCryptoError("Bad key material");
		}
		if (!FKeyMaterial.getSecretKey())
		{
			throw new EElPublicKeyCryptoError("Bad key material");
		}
		// Emptying the spool before the context opens keeps output from an earlier operation out
		// of this one.
		spool = new byte[][] { FSpool };
		SBUtils.setLength(spool, 0);
		FSpool = spool[0];
		params = new TElCPParameters();
		try
		{
			// The parameters must be complete before getSuitableCryptoProvider runs, because the
			// same list goes to the provider lookup and to decryptInit.
			adjustContextProps(params);
			FContext = getSuitableCryptoProvider(TSBPublicKeyOperation.pkoDecrypt, 
				ALGORITHM_PK_RSA, params).decryptInit(ALGORITHM_PK_RSA, 0, ((TElRSAKeyMaterial)FKeyMaterial).FCryptoKey, params, new TSBProgressFunc(), null);
		}
		finally
		{
			// The parameter list is freed in the finally block, even when the provider lookup or
			// the init call throws.
			Object[] paramsRef = { params };
			SBUtils.freeAndNil(paramsRef);
		}
	}

	
	/**
	 * Unwraps an encrypted key with this object's RSA provider key and wraps the result as
	 * symmetric key material. The OID passed along is derived from the RSA key's own algorithm
	 * number.
	 */
	public TElKeyMaterial decryptKey(byte[]  AEncodedKey, int APadding, int APaddingSize, byte[]  ASeed, byte[]  AEncodedParams)
	{
		TElCustomCryptoKey key;
		int algClass;
		TElCustomCryptoKey[] keys;
		
		key = getSuitableCryptoProvider(TSBPublicKeyOperation.pkoDecryptKey, 
			ALGORITHM_PK_RSA, null).
			decryptKey(AEncodedKey, APadding, APaddingSize, ASeed, AEncodedParams, 
			getKeyMaterial().FCryptoKey, SBConstants.getOIDByAlgorithm(getKeyMaterial().FCryptoKey.getAlgorithm()),
			SBUtils.emptyArray(), null, new TSBProgressFunc(), null);

		// only symmetric key classes (1 and 2) are accepted
		algClass = key.getCryptoProvider().getAlgorithmClass(key.getAlgorithm());
		// The algorithm class is asked of the unwrapped key's own provider, which may differ from
		// the one chosen above.
		if (algClass == 1 || algClass == 2)
		{
			return new TElSymmetricKeyMaterial(key, null);
		}
		else
		{
			// The unwrapped key is released before the throw, so a rejected key is not left
			// allocated in the provider.
			keys = new TElCustomCryptoKey[] { key };
			key.getCryptoProvider().releaseKey(keys);
			throw new EElPublicKeyCryptoError("Unsupported key material");
		}
	}

	
	/**
	 * Appends the plaintext produced for this input slice to FSpool, using the size-then-write
	 * pattern of decryptFinal. Nothing is written to the output here.
	 */
	protected void decryptUpdate(byte[]  ABuffer, int AOffset, int ASize)
	{
		byte[][] buf;
		byte[][] spool;
		int[] c;
		int[] c1;
		int len;
		TElCustomCryptoProvider prov;
		
		prov = FContext.getCryptoProvider();
		// the first call only reports the size of the produced output
		buf = new byte[][] { new byte[0] };
		c = new int[] { 0 };
		prov.decryptUpdate(FContext, ABuffer, AOffset, ASize, buf, 0, c, null, new TSBProgressFunc(), null);
		// Earlier updates may already have filled the spool, so new output is placed after it
		// rather than over it.
		len = (FSpool != null) ? FSpool.length : 0;
		spool = new byte[][] { FSpool };
		SBUtils.setLength(spool, len + c[0]);
		FSpool = spool[0];
		c1 = new int[] { c[0] };
		spool = new byte[][] { FSpool };
		prov.decryptUpdate(FContext, ABuffer, AOffset, ASize, spool, len, c1, null, new TSBProgressFunc(), null);
		FSpool = spool[0];
		spool = new byte[][] { FSpool };
		// If the second call writes fewer bytes than were reported, this drops the unused tail.
		// Example: 0 spooled, 256 reported and 0 written leave an empty spool.
		SBUtils.setLength(spool, len + c1[0]);
		FSpool = spool[0];
	}

	
	/**
	 * Same flow as decryptFinal, applied to ciphertext: it appends the last output, writes the
	 * whole spool out and releases the context.
	 */
	protected void encryptFinal()
	{
		byte[][] buf;
		byte[][] spool;
		int[] c;
		int[] c1;
		int len;
		TSBProgressFunc pf;
		TElCustomCryptoProvider prov;
		TElCustomCryptoContext[] ctx;
		
		if (FWorkingThread == null)
		{
			pf = new TSBProgressFunc();
		}
		else
		{
			pf = new TSBProgressFunc((TElPublicKeyCryptoWorkingThread)FWorkingThread, "progressHandler", new Class<?>[] { long.class, long.class, TObject.class, TSBBoolean.class});
		}

		prov = FContext.getCryptoProvider();
		// the first call only reports the size of the pending output
		buf = new byte[][] { new byte[0] };
		c = new int[] { 0 };
		// The first call is made with an empty buffer at offset 0 only to obtain the count in c.
		prov.encryptFinal(FContext, buf, 0, c, null, new TSBProgressFunc(), null);
		len = (FSpool != null) ? FSpool.length : 0;
		spool = new byte[][] { FSpool };
		SBUtils.setLength(spool, len + c[0]);
		FSpool = spool[0];
		c1 = new int[] { c[0] };
		spool = new byte[][] { FSpool };
		prov.encryptFinal(FContext, spool, len, c1, null, new TSBProgressFunc(), null);
		FSpool = spool[0];
		spool = new byte[][] { FSpool };
		SBUtils.setLength(spool, len + c1[0]);
		FSpool = spool[0];

		// The full length len + c1[0] is written, covering every update and the final block.
		writeToOutput(FSpool, 0, len + c1[0]);
		ctx = new TElCustomCryptoContext[] { FContext };
		FContext.getCryptoProvider().releaseCryptoContext(ctx);
		FContext = ctx[0];
	}

	
	/**
	 * Unlike decryptInit, it needs no secret part in the key, only RSA key material and encryption
	 * support. The key check runs before the support check.
	 */
	protected void encryptInit()
	{
		TElCPParameters params;
		byte[][] spool;
		
		if (!(FKeyMaterial instanceof TElRSAKeyMaterial))
		{
			throw new EElPublicKeyCryptoError("Bad key material");
		}
		if (!FSupportsEncryption)
		{
			throw new EElPublicKeyCryptoError("Unsupported operation");
		}
		// Output left from a previous operation is discarded before the new context opens.
		spool = new byte[][] { FSpool };
		SBUtils.setLength(spool, 0);
		FSpool = spool[0];
		params = new TElCPParameters();
		try
		{
			// Scheme options such as OAEP label and MGF reach the provider only through this list
			// at init time, or through setters while the context is open.
			adjustContextProps(params);
			
			FContext = getSuitableCryptoProvider(TSBPublicKeyOperation.pkoEncrypt, 
				ALGORITHM_PK_RSA, params).encryptInit(ALGORITHM_PK_RSA, 0, ((TElRSAKeyMaterial)FKeyMaterial).FCryptoKey, params, new TSBProgressFunc(), null);
		}
		finally
		{
			// Freed whether or not encryptInit succeeded.
			Object[] paramsRef = { params };
			SBUtils.freeAndNil(paramsRef);
		}
	}

	
	/**
	 * Appends ciphertext produced for this slice to FSpool. It never writes to the output itself;
	 * encryptFinal does that once.
	 */
	protected void encryptUpdate(byte[]  ABuffer, int AOffset, int ASize)
	{
		byte[][] buf;
		byte[][] spool;
		int[] c;
		int[] c1;
		int len;
		TElCustomCryptoProvider prov;
		
		prov = FContext.getCryptoProvider();
		// the first call only reports the size of the produced output
		buf = new byte[][] { new byte[0] };
		c = new int[] { 0 };
		prov.encryptUpdate(FContext, ABuffer, AOffset, ASize, buf, 0, c, null, new TSBProgressFunc(), null);
		// Offset for the second call, so the new ciphertext lands after what is already spooled.
		len = (FSpool != null) ? FSpool.length : 0;
		spool = new byte[][] { FSpool };
		SBUtils.setLength(spool, len + c[0]);
		FSpool = spool[0];
		c1 = new int[] { c[0] };
		spool = new byte[][] { FSpool };
		prov.encryptUpdate(FContext, ABuffer, AOffset, ASize, spool, len, c1, null, new TSBProgressFunc(), null);
		FSpool = spool[0];
		spool = new byte[][] { FSpool };
		// Keeps FSpool exactly as long as the data written so far, so the next update's len is
		// correct.
		SBUtils.setLength(spool, len + c1[0]);
		FSpool = spool[0];
	}

	
	/**
	 * Rejects unsupported requests, then returns the key length in bytes, rounded up. Example: a
	 * 2047-bit key gives (2047 + 7) >>> 3 = 256.
	 */
	protected int estimateOutputSize(byte[]  ABuffer, int AOffset, int ASize, TSBPublicKeyOperation AOperation)
	{
		int op = AOperation.fpcOrdinal();
		// Operation ordinals 2 and 4 are refused for the PKCS#1 and PSS types with the
		// detached-only error. OAEP and SSL3 continue to the checks below.
		if (op == 2 || op == 4)
		{
			int cryptoType = getCryptoType().fpcOrdinal();
			if (cryptoType == TSBRSAPublicKeyCryptoType.rsapktPKCS1.fpcOrdinal() ||
				cryptoType == TSBRSAPublicKeyCryptoType.rsapktPSS.fpcOrdinal())
			{
				throw new EElPublicKeyCryptoError("Only detached signatures are supported");
			}
		}

		if (!(getKeyMaterial() instanceof TElRSAKeyMaterial))
		{
			throw new EElPublicKeyCryptoError("Bad key material");
		}

		if (AOperation.fpcOrdinal() == 0 || AOperation.fpcOrdinal() == 1)
		{
			// For ordinals 0 and 1, the input may not exceed the whole-byte key length. A 2048-bit
			// key allows 256 bytes, so 257 throws.
			if ((getKeyMaterial().getBits() >>> 3) < ASize)
			{
				throw new EElPublicKeyCryptoError("Input is too long");
			}
		}

		// For ordinal 2 with input that is a hash, 11 bytes are held back. A 2048-bit key then
		// allows at most 256 - 11 = 245 bytes.
		if (AOperation.fpcOrdinal() == 2 && getInputIsHash() &&
			(getKeyMaterial().getBits() >>> 3) - 11 < ASize)
		{
			throw new EElPublicKeyCryptoError("Input is too long");
		}

		return (getKeyMaterial().getBits() + 7) >>> 3;
	}

	
	/**
	 * While idle with an open context, the value is read back from the context and cached in the
	 * field, so the context's value wins over the stored one. While busy, or with no context, the
	 * stored field is returned.
	 */
	public final int getMGFAlgorithm()
	{
		int result;
		result = FMGFAlgorithm;
		if (!FBusy && FContext != null)
		{
			FMGFAlgorithm = SBConstants.getAlgorithmByOID(FContext.getContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_MGF_ALGORITHM), null), false);
			result = FMGFAlgorithm;
		}
		return result;
	}

	
	/**
	 * Same read-back rule as getMGFAlgorithm. 0 is passed as the fallback when the property buffer
	 * cannot supply an integer.
	 */
	public final int getSaltSize()
	{
		int result;
		result = FSaltSize;
		if (!FBusy)
		{
			if (FContext != null)
			{
				FSaltSize = SBCryptoProvUtils.getIntegerPropFromBuffer(FContext.getContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_SALT_SIZE), null), 0);
				result = FSaltSize;
			}
		}
		return result;
	}

	
	/**
	 * Same read-back rule. The property bytes become the label string through
	 * SBUtils.stringOfBytes.
	 */
	public final String getStrLabel()
	{
		String result;
		result = FStrLabel;
		if (!FBusy && FContext != null)
		{
			FStrLabel = SBUtils.stringOfBytes(FContext.getContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_STR_LABEL), null));
			result = FStrLabel;
		}
		return result;
	}

	
	public boolean getSupportsEncryption()
	{
		return FSupportsEncryption;
	}

	
	public boolean getSupportsSigning()
	{
		return FSupportsSigning;
	}

	
	/**
	 * Same read-back rule, with 0 as the integer fallback.
	 */
	public final int getTrailerField()
	{
		int result;
		result = FTrailerField;
		if (!FBusy && FContext != null)
		{
			FTrailerField = SBCryptoProvUtils.getIntegerPropFromBuffer(FContext.getContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_TRAILER_FIELD), null), 0);
			result = FTrailerField;
		}
		return result;
	}

	
	/**
	 * Forwards with no provider manager.
	 */
	protected void initialize(byte[]  AOID, TElCustomCryptoProvider AProvider)
	{
		initialize(AOID, null, AProvider);
	}

	
	/**
	 * Copies scheme options from an algorithm identifier through the setters, so the values also
	 * reach an open context, and are ignored while busy. Plain RSA identifiers carry only the hash
	 * algorithm.
	 */
	public void loadParameters(TElAlgorithmIdentifier AAlgId)
	{
		if (AAlgId instanceof TElRSAAlgorithmIdentifier)
		{
			setHashAlgorithm(((TElRSAAlgorithmIdentifier)AAlgId).getHashAlgorithm());
		}
		else
		if (AAlgId instanceof TElRSAOAEPAlgorithmIdentifier)
		{
			setHashAlgorithm(((TElRSAOAEPAlgorithmIdentifier)AAlgId).getHashAlgorithm());
			setStrLabel(((TElRSAOAEPAlgorithmIdentifier)AAlgId).getStrLabel());
			setMGFAlgorithm(((TElRSAOAEPAlgorithmIdentifier)AAlgId).getMGF());
		}
		else
		if (AAlgId instanceof TElRSAPSSAlgorithmIdentifier)
		{
			setHashAlgorithm(((TElRSAPSSAlgorithmIdentifier)AAlgId).getHashAlgorithm());
			setSaltSize(((TElRSAPSSAlgorithmIdentifier)AAlgId).getSaltSize());
			setTrailerField(((TElRSAPSSAlgorithmIdentifier)AAlgId).getTrailerField());
			setMGFAlgorithm(((TElRSAPSSAlgorithmIdentifier)AAlgId).getMGF());
		}
		else
		{
			// Any other identifier type throws rather than being ignored.
			throw new EElPublicKeyCryptoError("Invalid algorithm identifier");
		}
	}

	
	/**
	 * Restores defaults: PKCS#1 type, binary encodings, prefix on, options cleared. Both support
	 * flags end false; each initialize overload sets them again from the OID or the algorithm
	 * number.
	 */
	protected void reset()
	{
		FSupportsEncryption = false;
		FSupportsSigning = false;
		FInputIsHash = false;
		FUseAlgorithmPrefix = true;
		FCryptoType = TSBRSAPublicKeyCryptoType.rsapktPKCS1;
		FOutputEncoding = TSBPublicKeyCryptoEncoding.pkeBinary;
		FInputEncoding = TSBPublicKeyCryptoEncoding.pkeBinary;
		FHashFuncOID = SBUtils.emptyArray();
		FSaltSize = 0;
		FMGFAlgorithm = 0;
		FTrailerField = 0;
		FStrLabel = "";
	}

	
	/**
	 * Reverse of loadParameters. It fills the identifier through the getters, which refresh from
	 * an open context when idle, so the saved values follow what the context holds.
	 */
	public void saveParameters(TElAlgorithmIdentifier AAlgId)
	{
		if (AAlgId instanceof TElRSAAlgorithmIdentifier)
		{
			((TElRSAAlgorithmIdentifier)AAlgId).setHashAlgorithm(getHashAlgorithm());
		}
		else
		if (AAlgId instanceof TElRSAOAEPAlgorithmIdentifier)
		{
			((TElRSAOAEPAlgorithmIdentifier)AAlgId).setHashAlgorithm(getHashAlgorithm());
			((TElRSAOAEPAlgorithmIdentifier)AAlgId).setStrLabel(getStrLabel());
			((TElRSAOAEPAlgorithmIdentifier)AAlgId).setMGF(getMGFAlgorithm());
		}
		else
		if (AAlgId instanceof TElRSAPSSAlgorithmIdentifier)
		{
			((TElRSAPSSAlgorithmIdentifier)AAlgId).setHashAlgorithm(getHashAlgorithm());
			((TElRSAPSSAlgorithmIdentifier)AAlgId).setSaltSize(getSaltSize());
			((TElRSAPSSAlgorithmIdentifier)AAlgId).setTrailerField(getTrailerField());
			((TElRSAPSSAlgorithmIdentifier)AAlgId).setMGF(getMGFAlgorithm());
		}
		else
		{
			// Identifier types other than the three RSA ones throw, and the identifier is left
			// unchanged.
			throw new EElPublicKeyCryptoError("Invalid algorithm identifier");
		}
	}	

	
	/**
	 * Sets the type and recomputes the support flags. Both start true, then PSS clears encryption
	 * and OAEP clears signing; PKCS#1 and SSL3 keep both. Example: switching from OAEP to PKCS#1
	 * turns signing back on.
	 */
	public final void setCryptoType(TSBRSAPublicKeyCryptoType AValue)
	{
		if (!FBusy)
		{
			FCryptoType = AValue;
			FSupportsEncryption = true;
			FSupportsSigning = true;
			if (AValue.fpcOrdinal() == TSBRSAPublicKeyCryptoType.rsapktPSS.fpcOrdinal())
			{
				FSupportsEncryption = false;
			}
			else if (AValue.fpcOrdinal() == TSBRSAPublicKeyCryptoType.rsapktOAEP.fpcOrdinal())
			{
				FSupportsSigning = false;
			}
			else if (AValue.fpcOrdinal() == CRYPTO_TYPE_SSL3_ORDINAL)
			{
				// For SSL3 with an open context, only the hash property changes; SSL3 gets no
				// scheme entry in the block below.
				if (FContext != null)
				{
					FContext.setContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_HASH_ALGORITHM), TByteArrayConst.assign(SBConstants.SB_OID_SSL3));
				}
			}
			// Mirrors the new scheme into a live context so later calls on it use the same padding
			// the field now names.
			if (FContext != null)
			{
				if (FCryptoType.fpcOrdinal() == TSBRSAPublicKeyCryptoType.rsapktOAEP.fpcOrdinal())
				{
					FContext.setContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_ALGORITHM_SCHEME), TByteArrayConst.assign(SBPublicKeyCrypto.SB_ALGSCHEME_OAEP));
				}
				else if (FCryptoType.fpcOrdinal() == TSBRSAPublicKeyCryptoType.rsapktPSS.fpcOrdinal())
				{
					FContext.setContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_ALGORITHM_SCHEME), TByteArrayConst.assign(SBPublicKeyCrypto.SB_ALGSCHEME_PSS));
				}
				else if (FCryptoType.fpcOrdinal() == TSBRSAPublicKeyCryptoType.rsapktPKCS1.fpcOrdinal())
				{
					FContext.setContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_ALGORITHM_SCHEME), TByteArrayConst.assign(SBPublicKeyCrypto.SB_ALGSCHEME_PKCS1));
				}
			}
		}
	}

	
	/**
	 * Ignored while busy. Otherwise the field takes the result of SBUtils.cloneArray, and an open
	 * context receives AValue as its hash-function OID.
	 */
	public final void setHashFuncOID(byte[]  AValue)
	{
		if (!FBusy)
		{
			FHashFuncOID = SBUtils.cloneArray(AValue);
			if (FContext != null)
			{
				FContext.setContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_HASH_FUNC_OID), AValue);
			}
		}
	}

	
	/**
	 * Only RSA key material is accepted. Anything else, null included, throws, but only when idle;
	 * while busy the call does nothing.
	 */
	public void setKeyMaterial(TElPublicKeyMaterial AValue)
	{
		if (!FBusy)
		{
			if (!(AValue instanceof TElRSAKeyMaterial))
			{
				throw new EElPublicKeyCryptoError("Bad key material");
			}
			FKeyMaterial = AValue;
		}
	}

	
	/**
	 * The field keeps the algorithm number, and the context receives the OID derived from it.
	 */
	public final void setMGFAlgorithm(int AValue)
	{
		if (!FBusy)
		{
			FMGFAlgorithm = AValue;
			if (FContext != null)
			{
				FContext.setContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_MGF_ALGORITHM), SBConstants.getOIDByAlgorithm(FMGFAlgorithm));
			}
		}
	}

	
	/**
	 * The context receives the salt size packed by getBufferFromInteger. Zero is sent here as is,
	 * unlike in adjustContextProps, which leaves it out.
	 */
	public final void setSaltSize(int AValue)
	{
		if (!FBusy)
		{
			FSaltSize = AValue;
			if (FContext != null)
			{
				FContext.setContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_SALT_SIZE), SBCryptoProvUtils.getBufferFromInteger(FSaltSize));
			}
		}
	}

	
	/**
	 * Unlike adjustContextProps, this sends an empty label to an open context as well.
	 */
	public final void setStrLabel(String AValue)
	{
		if (!FBusy)
		{
			FStrLabel = AValue;
			if (FContext != null)
			{
				FContext.setContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_STR_LABEL), SBUtils.bytesOfString(FStrLabel));
			}
		}
	}

	
	/**
	 * The integer is packed by getBufferFromInteger before it is stored in the context.
	 */
	public final void setTrailerField(int AValue)
	{
		if (!FBusy)
		{
			FTrailerField = AValue;
			if (FContext != null)
			{
				FContext.setContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_TRAILER_FIELD), SBCryptoProvUtils.getBufferFromInteger(FTrailerField));
			}
		}
	}

	
	/**
	 * With an open context, the change takes effect on it at once as a boolean buffer.
	 */
	public final void setUseAlgorithmPrefix(boolean AValue)
	{
		if (!FBusy)
		{
			FUseAlgorithmPrefix = AValue;
			if (FContext != null)
			{
				FContext.setContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_USE_ALGORITHM_PREFIX), SBCryptoProvUtils.getBufferFromBool(AValue));
			}
		}
	}

	
	/**
	 * Collects the signature into FSpool after any data spooled by signUpdate, writes the whole
	 * spool out and releases the context.
	 */
	protected void signFinal() throws IllegalAccessException, 
		InvocationTargetException, SignatureException
	{
		TSBProgressFunc pf;
		int[] c;
		int[] c1;
		int len;
		byte[][] buf;
		byte[][] spool;
		TElCustomCryptoProvider prov;
		TElCustomCryptoContext[] ctx;

		if (FWorkingThread == null)
		{
			pf = new TSBProgressFunc();
		}
		else
		{
			pf = new TSBProgressFunc((TElPublicKeyCryptoWorkingThread)FWorkingThread, "progressHandler", new Class<?>[] { long.class, long.class, TObject.class, TSBBoolean.class});
		}

		prov = FContext.getCryptoProvider();
		// the first call only reports the size of the signature
		buf = new byte[][] { new byte[0] };
		c = new int[] { 0 };
		// The first call only asks how many signature bytes are pending. The second call, with a
		// grown buffer, receives them.
		prov.signFinal(FContext, buf, 0, c, null, new TSBProgressFunc(), null);
		len = (FSpool != null) ? FSpool.length : 0;
		spool = new byte[][] { FSpool };
		SBUtils.setLength(spool, len + c[0]);
		FSpool = spool[0];
		c1 = new int[] { c[0] };
		spool = new byte[][] { FSpool };
		prov.signFinal(FContext, spool, len, c1, null, new TSBProgressFunc(), null);
		FSpool = spool[0];
		spool = new byte[][] { FSpool };
		SBUtils.setLength(spool, len + c1[0]);
		FSpool = spool[0];

		// The signature reaches the caller only through this write.
		writeToOutput(FSpool, 0, len + c1[0]);
		ctx = new TElCustomCryptoContext[] { FContext };
		FContext.getCryptoProvider().releaseCryptoContext(ctx);
		FContext = ctx[0];
	}

	
	/**
	 * Checks run in this order: signing support, RSA key material, secret part, detached mode. A
	 * non-detached request always fails.
	 */
	protected void signInit(boolean ADetached)
	{
		TElCPParameters params;
		byte[][] spool;
		if (!FSupportsSigning)
		{
			throw new EElPublicKeyCryptoError("Unsupported operation");
		}
		if (!(FKeyMaterial instanceof TElRSAKeyMaterial))
		{
			throw new EElPublicKeyCryptoError("Bad key material");
		}
		if (!FKeyMaterial.getSecretKey())
		{
			throw new EElPublicKeyCryptoError("Bad key material");
		}
		if (!ADetached)
		{
			throw new EElPublicKeyCryptoError("Only detached signatures are supported");
		}
		// Output from an earlier operation is discarded before the signing context opens.
		spool = new byte[][] { FSpool };
		SBUtils.setLength(spool, 0);
		FSpool = spool[0];
		params = new TElCPParameters();
		try
		{
			adjustContextProps(params);
			// ADetached is still passed to the provider, although only true gets this far.
			FContext = getSuitableCryptoProvider(TSBPublicKeyOperation.pkoSignDetached, ALGORITHM_PK_RSA, 
				params).signInit(ALGORITHM_PK_RSA, ((TElRSAKeyMaterial)FKeyMaterial).FCryptoKey, ADetached, 
				params, new TSBProgressFunc(), null);
		}
		finally
		{
			Object[] paramsRef = { params };
			SBUtils.freeAndNil(paramsRef);
		}
	}

	
	/**
	 * Appends any output the provider yields for this slice to FSpool, with the same two-call
	 * sizing as signFinal.
	 */
	protected void signUpdate(byte[]  ABuffer, int AOffset, int ASize) throws SignatureException
	{
		byte[][] data;
		byte[][] spool;
		int[] c;
		int[] c1;
		int len;
		TElCustomCryptoProvider prov;

		prov = FContext.getCryptoProvider();
		// the first call only reports the size of the produced output
		data = new byte[][] { new byte[0] };
		c = new int[] { 0 };
		prov.signUpdate(FContext, ABuffer, AOffset, ASize, data, 0, c, null, new TSBProgressFunc(), null);
		// Output from earlier updates stays in front, since writing starts at offset len.
		len = (FSpool != null) ? FSpool.length : 0;
		spool = new byte[][] { FSpool };
		SBUtils.setLength(spool, len + c[0]);
		FSpool = spool[0];
		c1 = new int[] { c[0] };
		spool = new byte[][] { FSpool };
		prov.signUpdate(FContext, ABuffer, AOffset, ASize, spool, len, c1, null, new TSBProgressFunc(), null);
		FSpool = spool[0];
		spool = new byte[][] { FSpool };
		SBUtils.setLength(spool, len + c1[0]);
		FSpool = spool[0];
	}

	
	/**
	 * Lets the provider finish verification and maps its integer result to a verification status.
	 * The context is released whatever the result, and the spool is never written to the output.
	 */
	protected TSBPublicKeyVerificationResult verifyFinal()
	{
		TSBPublicKeyVerificationResult result = TSBPublicKeyVerificationResult.pkvrSuccess;
		byte[][] buf;
		byte[][] spool;
		int[] c;
		int[] c1;
		int len, res;
		TSBProgressFunc pf;
		TElCustomCryptoProvider prov;
		TElCustomCryptoContext[] ctx;
		if (FWorkingThread == null)
		{
			pf = new TSBProgressFunc();
		}
		else
		{
			pf = new TSBProgressFunc((TElPublicKeyCryptoWorkingThread)FWorkingThread, "progressHandler", new Class<?>[] { long.class, long.class, TObject.class, TSBBoolean.class});
		}
		prov = FContext.getCryptoProvider();
		// the first call only reports the size of the pending output
		buf = new byte[][] { new byte[0] };
		c = new int[] { 0 };
		prov.verifyFinal(FContext, buf, 0, c, null, new TSBProgressFunc(), null);
		len = (FSpool != null) ? FSpool.length : 0;
		spool = new byte[][] { FSpool };
		SBUtils.setLength(spool, len + c[0]);
		FSpool = spool[0];
		c1 = new int[] { c[0] };
		spool = new byte[][] { FSpool };
		// The return value carries the outcome. The spooled bytes are not trimmed or written
		// afterwards.
		res = prov.verifyFinal(FContext, spool, len, c1, null, new TSBProgressFunc(), null);
		FSpool = spool[0];
		// Mapping: 0 is success, 1 is an invalid signature, 2 is key not found, and any other
		// value, including negatives, is failure. Example: a result of 3 gives pkvrFailure.
		if (res >= 0)
		{
			if (res == 0)
			{
				result = TSBPublicKeyVerificationResult.pkvrSuccess;
			}
			else
			if (res - 1 == 0)
			{
				result = TSBPublicKeyVerificationResult.pkvrInvalidSignature;
			}
			else
			if (res - 1 == 1)
			{
				result = TSBPublicKeyVerificationResult.pkvrKeyNotFound;
			}
			else
			{
				result = TSBPublicKeyVerificationResult.pkvrFailure;
			}
		}
		else
		{
			result = TSBPublicKeyVerificationResult.pkvrFailure;
		}
		// Releasing here means a new verifyInit is needed before another verification.
		ctx = new TElCustomCryptoContext[] { FContext };
		FContext.getCryptoProvider().releaseCryptoContext(ctx);
		FContext = ctx[0];
		return result;
	}

	
	/**
	 * Needs RSA key material with the public part, plus signing support. The signature slice from
	 * AOffset for ASize bytes is handed to the provider when the context opens.
	 */
	protected void verifyInit(boolean ADetached, byte[]  ASignature, int AOffset, int ASize)
	{
		TElCPParameters params;
		byte[][] spool;
		if (!(FKeyMaterial instanceof TElRSAKeyMaterial))
		{
			throw new EElPublicKeyCryptoError("Bad key material");
		}
		if (!FKeyMaterial.getPublicKey())
		{
			throw new EElPublicKeyCryptoError("Bad key material");
		}
		if (!FSupportsSigning)
		{
			throw new EElPublicKeyCryptoError("Unsupported operation");
		}
		// The spool is cleared before the context opens, as in the other *Init methods.
		spool = new byte[][] { FSpool };
		SBUtils.setLength(spool, 0);
		FSpool = spool[0];
		params = new TElCPParameters();
		try
		{
			adjustContextProps(params);
			FContext = getSuitableCryptoProvider(TSBPublicKeyOperation.pkoVerifyDetached,
				ALGORITHM_PK_RSA, params).verifyInit(ALGORITHM_PK_RSA, ((TElRSAKeyMaterial)FKeyMaterial).FCryptoKey, 
				ASignature, AOffset, ASize, params, new TSBProgressFunc(), null);
		}
		finally
		{
			Object[] paramsRef = { params };
			SBUtils.freeAndNil(paramsRef);
		}
	}

	
	/**
	 * Feeds the signed data slice to the context. Any output is spooled with the same two-call
	 * sizing as the other updates.
	 */
	protected void verifyUpdate(byte[]  ABuffer, int AOffset, int ASize)
	{
		byte[][] buf;
		byte[][] spool;
		int[] c;
		int[] c1;
		int len;
		TElCustomCryptoProvider prov;

		prov = FContext.getCryptoProvider();
		// the first call only reports the size of the produced output
		buf = new byte[][] { new byte[0] };
		c = new int[] { 0 };
		prov.verifyUpdate(FContext, ABuffer, AOffset, ASize, buf, 0, c, null, new TSBProgressFunc(), null);
		// A null spool counts as empty, so the first update starts at offset 0.
		len = (FSpool != null) ? FSpool.length : 0;
		spool = new byte[][] { FSpool };
		SBUtils.setLength(spool, len + c[0]);
		FSpool = spool[0];
		c1 = new int[] { c[0] };
		spool = new byte[][] { FSpool };
		prov.verifyUpdate(FContext, ABuffer, AOffset, ASize, spool, len, c1, null, new TSBProgressFunc(), null);
		FSpool = spool[0];
		spool = new byte[][] { FSpool };
		SBUtils.setLength(spool, len + c1[0]);
		FSpool = spool[0];
	}

	
	/**
	 * Forwards with no provider manager.
	 */
	protected void initialize(int AAlgorithm, TElCustomCryptoProvider AProvider)
	{
		initialize(AAlgorithm, null, AProvider);
	}

	/**
	 * Builds the object from an algorithm number, without a provider manager.
	 */
	public TElRSAPublicKeyCrypto(int AAlgorithm, TElCustomCryptoProvider AProvider)
	{
		initialize(AAlgorithm, null, AProvider);
	}

	
	/**
	 * Defaults to the plain RSA encryption OID, giving the PKCS#1 type with both operations
	 * allowed.
	 */
	protected void initialize(TElCustomCryptoProvider AProvider)
	{
		initialize(TByteArrayConst.assign(SBConstants.SB_OID_RSAENCRYPTION), AProvider);
		// Repeats what initialize already set, leaving the hash-function OID empty.
		FHashFuncOID = SBUtils.emptyArray();
	}

	/**
	 * Provider-only construction, using the RSA encryption OID as default.
	 */
	public TElRSAPublicKeyCrypto(TElCustomCryptoProvider AProvider)
	{
		initialize(AProvider);
	}

	
	/**
	 * Shared setup for OID-based construction. The base is initialized first, then reset() runs,
	 * and then the OID branches below decide the final flags and type.
	 */
	protected void initialize(byte[]  AOID, TElCustomCryptoProviderManager AProviderManager, TElCustomCryptoProvider AProvider)
	{
		super.initialize(AProviderManager, AProvider);
		reset();
		FHashFuncOID = SBUtils.emptyArray();
		FOID = AOID;
		FSaltSize = 0;
		FMGFAlgorithm = 0;
		FTrailerField = 0;
		// Plain RSA and all hash-with-RSA signature OIDs map to PKCS#1 with both operations
		// allowed.
		if (SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_RSAENCRYPTION)) ||
			SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA1_RSAENCRYPTION)) ||
			SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA1_RSAENCRYPTION2)) ||
			SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_MD2_RSAENCRYPTION)) ||
			SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_MD5_RSAENCRYPTION)) ||
			SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA1_RSA)) ||
			SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA224_RSAENCRYPTION)) ||
			SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA256_RSAENCRYPTION)) ||
			SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA384_RSAENCRYPTION)) ||
			SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA512_RSAENCRYPTION)) ||
			SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA3_224_RSAENCRYPTION_INT)) ||
			SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA3_256_RSAENCRYPTION_INT)) ||
			SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA3_384_RSAENCRYPTION_INT)) ||
			SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA3_512_RSAENCRYPTION_INT)) ||
			SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_BLAKE2S_128_RSAENCRYPTION_INT)) ||
			SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_BLAKE2S_160_RSAENCRYPTION_INT)) ||
			SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_BLAKE2S_224_RSAENCRYPTION_INT)) ||
			SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_BLAKE2S_256_RSAENCRYPTION_INT)) ||
			SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_BLAKE2B_160_RSAENCRYPTION_INT)) ||
			SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_BLAKE2B_256_RSAENCRYPTION_INT)) ||
			SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_BLAKE2B_384_RSAENCRYPTION_INT)) ||
			SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_BLAKE2B_512_RSAENCRYPTION_INT)) ||
			SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_RSASIGNATURE_RIPEMD160_ISO9796)) ||
			SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_RSASIGNATURE_RIPEMD160)))
		{
			FSupportsSigning = true;
			FSupportsEncryption = true;
			FCryptoType = TSBRSAPublicKeyCryptoType.rsapktPKCS1;
		}
		else if (SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_RSAPSS)))
		{
			FSupportsSigning = true;
			FSupportsEncryption = false;
			FCryptoType = TSBRSAPublicKeyCryptoType.rsapktPSS;
		}
		else if (SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_RSAOAEP)))
		{
			FSupportsSigning = false;
			FSupportsEncryption = true;
			FCryptoType = TSBRSAPublicKeyCryptoType.rsapktOAEP;
		}
		else
		{
			// An unknown OID fails here, with the OID as text in the message, so no half-set
			// object is returned.
			throw new EElPublicKeyCryptoError(SBStrUtils.format("Unsupported algorithm: %s", new Object[] { SBStrUtils.oidToStr(AOID) }));
		}

		// FHashAlg is set last. It comes from the OID through its algorithm number and then that
		// algorithm's hash.
		FHashAlg = SBConstants.getHashAlgorithmBySigAlgorithm(SBConstants.getAlgorithmByOID(AOID, false));
	}	

	/**
	 * Uses no provider and is set up as for the plain RSA encryption OID.
	 */
	public TElRSAPublicKeyCrypto()
	{
		initialize((TElCustomCryptoProvider)null);
	}

	/**
	 * Full form with both provider manager and provider.
	 */
	public TElRSAPublicKeyCrypto(byte[]  AOID, TElCustomCryptoProviderManager AProviderManager, TElCustomCryptoProvider AProvider)
	{
		initialize(AOID, AProviderManager, AProvider);
	}

	/**
	 * Algorithm-number form with a provider manager.
	 */
	public TElRSAPublicKeyCrypto(int AAlgorithm, TElCustomCryptoProviderManager AProviderManager, 
		TElCustomCryptoProvider AProvider)
	{
		initialize(AAlgorithm, AProviderManager, AProvider);
	}

	/**
	 * Defaults to the RSA encryption OID with the given manager and provider.
	 */
	public TElRSAPublicKeyCrypto(TElCustomCryptoProviderManager AProviderManager, TElCustomCryptoProvider AProvider)
	{
		initialize(AProviderManager, AProvider);
	}

	
	/**
	 * Setup from an algorithm number. Numbers in the bit set give PKCS#1, 11 gives PSS, 12 gives
	 * OAEP, and an empty FOID at the end rejects the number.
	 */
	protected void initialize(int AAlgorithm, TElCustomCryptoProviderManager AProviderManager,
		TElCustomCryptoProvider AProvider)
	{
		super.initialize(AProviderManager, AProvider);
		reset();
		FHashFuncOID = SBUtils.emptyArray();
		FOID = SBUtils.emptyArray();
		// set of algorithms handled with PKCS#1 padding
		if (system.fpc_bitset_from_string("\uf1e4\0\u4000\uf003\ufc00").contains(AAlgorithm))
		{
			FSupportsSigning = true;
			FSupportsEncryption = true;
			// The OID is looked up as a public-key algorithm first, then as a signature algorithm
			// when that yields null or an empty array.
			FOID = SBConstants.getOIDByPKAlgorithm(AAlgorithm);
			if (FOID == null || FOID.length == 0)
			{
				FOID = SBConstants.getOIDBySigAlgorithm(AAlgorithm);
			}
			FCryptoType = TSBRSAPublicKeyCryptoType.rsapktPKCS1;
		}
		else if (AAlgorithm == 11)
		{
			FSupportsSigning = true;
			FSupportsEncryption = false;
			FOID = TByteArrayConst.assign(SBConstants.SB_OID_RSAPSS);
			FCryptoType = TSBRSAPublicKeyCryptoType.rsapktPSS;
		}
		else if (AAlgorithm == 12)
		{
			FSupportsSigning = false;
			FSupportsEncryption = true;
			FOID = TByteArrayConst.assign(SBConstants.SB_OID_RSAOAEP);
			FCryptoType = TSBRSAPublicKeyCryptoType.rsapktOAEP;
		}
		// Numbers outside the set, 11 and 12 leave FOID empty and throw here. So does a set member
		// for which neither lookup found an OID.
		if (SBUtils.compareContent(FOID, SBUtils.emptyArray()))
		{
			throw new EElPublicKeyCryptoError(SBStrUtils.format("Unsupported algorithm: %d", new Object[] { Integer.valueOf(AAlgorithm) }));
		}

		// Derived from the number directly, unlike the OID overload, which goes through the OID.
		FHashAlg = SBConstants.getHashAlgorithmBySigAlgorithm(AAlgorithm);
	}

	
	/**
	 * Defaults to the RSA encryption OID. The hash-function OID is cleared once more afterwards.
	 */
	protected void initialize(TElCustomCryptoProviderManager AProviderManager, TElCustomCryptoProvider AProvider)
	{
		initialize(TByteArrayConst.assign(SBConstants.SB_OID_RSAENCRYPTION), AProviderManager, AProvider);
		FHashFuncOID = SBUtils.emptyArray();
	}

	
	/**
	 * Class-level factory. A wrapper is built for _cls, the name create__fpcvirtualclassmethod__
	 * and these parameter types, and invoke passes the arguments through invokeObjectFunc and
	 * casts the result.
	 */
	public static TElRSAPublicKeyCrypto create(final Class<? extends TElRSAPublicKeyCrypto>  _cls)
	{
		return new CreateDefaultProcVar(_cls, "create__fpcvirtualclassmethod__",
			new Class[] { Class.class }).invoke();
	}

	
	/**
	 * Same dispatch, with an algorithm number and a provider.
	 */
	public static TElRSAPublicKeyCrypto create(final Class<? extends TElRSAPublicKeyCrypto>  _cls, int AAlgorithm, TElCustomCryptoProvider AProvider)
	{
		return new CreateFromAlgorithmProcVar(_cls, "create__fpcvirtualclassmethod__",
			new Class[] { Class.class, int.class, TElCustomCryptoProvider.class }).invoke(AAlgorithm, AProvider);
	}

	
	/**
	 * Same dispatch, with an algorithm number, a provider manager and a provider.
	 */
	public static TElRSAPublicKeyCrypto create(final Class<? extends TElRSAPublicKeyCrypto>  _cls, int AAlgorithm, TElCustomCryptoProviderManager AProviderManager, 
		TElCustomCryptoProvider AProvider)
	{
		return new CreateFromAlgorithmManagedProcVar(_cls, "create__fpcvirtualclassmethod__",
			new Class[] { Class.class, int.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class }).invoke(
				AAlgorithm, AProviderManager, AProvider);
	}

	
	/**
	 * Same dispatch, with only a provider.
	 */
	public static TElRSAPublicKeyCrypto create(final Class<? extends TElRSAPublicKeyCrypto>  _cls, TElCustomCryptoProvider AProvider)
	{
		return new CreateWithProviderProcVar(_cls, "create__fpcvirtualclassmethod__",
			new Class[] { Class.class, TElCustomCryptoProvider.class }).invoke(AProvider);
	}

	
	/**
	 * Same dispatch, with a provider manager and a provider.
	 */
	public static TElRSAPublicKeyCrypto create(final Class<? extends TElRSAPublicKeyCrypto>  _cls, TElCustomCryptoProviderManager AProviderManager, TElCustomCryptoProvider AProvider)
	{
		return new CreateManagedProcVar(_cls, "create__fpcvirtualclassmethod__",
			new Class[] { Class.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class }).invoke(AProviderManager, AProvider);
	}

	
	/**
	 * Same dispatch, with an OID and a provider. An unsupported OID surfaces as the error thrown
	 * by initialize.
	 */
	public static TElRSAPublicKeyCrypto create(final Class<? extends TElRSAPublicKeyCrypto>  _cls, byte[]  AOID, TElCustomCryptoProvider AProvider) throws ClassNotFoundException
	{
		return new CreateFromOidProcVar(_cls, "create__fpcvirtualclassmethod__",
			new Class[] { Class.class, byte[].class, TElCustomCryptoProvider.class }).invoke(AOID, AProvider);
	}

	
	/**
	 * Same dispatch, with an OID, a provider manager and a provider.
	 */
	public static TElRSAPublicKeyCrypto create(final Class<? extends TElRSAPublicKeyCrypto>  _cls, byte[]  AOID, TElCustomCryptoProviderManager AProviderManager, TElCustomCryptoProvider AProvider) throws ClassNotFoundException
	{
		return new CreateFromOidManagedProcVar(_cls, "create__fpcvirtualclassmethod__",
			new Class[] { Class.class, byte[].class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class }).invoke(
				AOID, AProviderManager, AProvider);
	}

	/**
	 * Dispatch target for the no-argument create. It builds the object with the default
	 * constructor.
	 */
	public static TElRSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class<? extends TElRSAPublicKeyCrypto>  cls)
	{
		return new TElRSAPublicKeyCrypto();
	}

	/**
	 * Dispatch target. It builds the object through the algorithm-number constructor.
	 */
	public static TElRSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class<? extends TElRSAPublicKeyCrypto>  cls, int AAlgorithm, TElCustomCryptoProvider AProvider)
	{
		return new TElRSAPublicKeyCrypto(AAlgorithm, AProvider);
	}

	public static TElRSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class<? extends TElRSAPublicKeyCrypto>  cls, int AAlgorithm, TElCustomCryptoProviderManager AProviderManager, 
		TElCustomCryptoProvider AProvider)
	{
		return new TElRSAPublicKeyCrypto(AAlgorithm, AProviderManager, AProvider);
	}

	public static TElRSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class<? extends TElRSAPublicKeyCrypto>  cls, TElCustomCryptoProvider AProvider)
	{
		return new TElRSAPublicKeyCrypto(AProvider);
	}

	public static TElRSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class<? extends TElRSAPublicKeyCrypto>  cls, TElCustomCryptoProviderManager AProviderManager, TElCustomCryptoProvider AProvider)
	{
		return new TElRSAPublicKeyCrypto(AProviderManager, AProvider);
	}

	/**
	 * Dispatch target. It builds the object through the OID constructor.
	 */
	public static TElRSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class<? extends TElRSAPublicKeyCrypto>  cls, byte[]  AOID, TElCustomCryptoProvider AProvider)
	{
		return new TElRSAPublicKeyCrypto(AOID, AProvider);
	}

	public static TElRSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class<? extends TElRSAPublicKeyCrypto>  cls, byte[]  AOID, TElCustomCryptoProviderManager AProviderManager, TElCustomCryptoProvider AProvider)
	{
		return new TElRSAPublicKeyCrypto(AOID, AProviderManager, AProvider);
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	/**
	 * Delegates to the base class's static method for cls.
	 */
	protected static String getDescription(Class<? extends TElRSAPublicKeyCrypto>  cls)
	{
		return TElPublicKeyCrypto.getDescription(cls);
	}

	
	protected static String getDescription__fpcvirtualclassmethod__(Class<? extends TElRSAPublicKeyCrypto>  cls)
	{
		return "Implements base RSA encrypting and signing functionality";
	}

	protected static String getName(Class<? extends TElRSAPublicKeyCrypto>  cls)
	{
		return TElPublicKeyCrypto.getName(cls);
	}

	
	protected static String getName__fpcvirtualclassmethod__(Class<? extends TElRSAPublicKeyCrypto>  cls)
	{
		return "RSA";
	}

	/**
	 * Delegates to the base class's static method for cls.
	 */
	protected static boolean isAlgorithmSupported(Class<? extends TElRSAPublicKeyCrypto>  cls, int AAlgorithm)
	{
		return TElPublicKeyCrypto.isAlgorithmSupported(cls, AAlgorithm);
	}

	protected static boolean isAlgorithmSupported(Class<? extends TElRSAPublicKeyCrypto>  cls, byte[]  AOID)
	{
		return TElPublicKeyCrypto.isAlgorithmSupported(cls, AOID);
	}

	
	/**
	 * Accepts 0–3, 7–12, 48–51, 62–69 and ALGORITHM_PK_RSA; for example, 11 is accepted, while 4
	 * and 70 are not. This is separate code from the bit set in initialize(int, ...), so changing
	 * one leaves the other as it was.
	 */
	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class<? extends TElRSAPublicKeyCrypto>  cls, int AAlgorithm)
	{
		return (AAlgorithm >= 0 && AAlgorithm <= 3) ||
			(AAlgorithm >= 7 && AAlgorithm <= 12) ||
			(AAlgorithm >= 48 && AAlgorithm <= 51) ||
			(AAlgorithm >= 62 && AAlgorithm <= 69) ||
			AAlgorithm == ALGORITHM_PK_RSA;
	}

	public TSBRSAPublicKeyCryptoType getCryptoType()
	{
		return FCryptoType;
	}

	/**
	 * Returns the stored array itself, so changes a caller makes to it change the field.
	 */
	public byte[]  getHashFuncOID()
	{
		return FHashFuncOID;
	}

	public boolean getUseAlgorithmPrefix()
	{
		return FUseAlgorithmPrefix;
	}

	/**
	 * Typed wrapper for the no-argument create dispatch. invoke casts what invokeObjectFunc
	 * returns.
	 */
	private static final class CreateDefaultProcVar extends FpcBaseProcVarType
	{
		public CreateDefaultProcVar(Object AObject, String AMethodName, Class[] AParamTypes)
		{
			super(AObject, AMethodName, AParamTypes);
		}

		public final TElRSAPublicKeyCrypto invoke()
		{
			return (TElRSAPublicKeyCrypto)invokeObjectFunc(new Object[0]);
		}
	}

	private static final class CreateFromAlgorithmProcVar extends FpcBaseProcVarType
	{
		public CreateFromAlgorithmProcVar(Object AObject, String AMethodName, Class[] AParamTypes)
		{
			super(AObject, AMethodName, AParamTypes);
		}

		public final TElRSAPublicKeyCrypto invoke(int AAlgorithm, TElCustomCryptoProvider AProvider)
		{
			// The int is boxed to an Integer inside the argument array.
			return (TElRSAPublicKeyCrypto)invokeObjectFunc(new Object[] { AAlgorithm, AProvider });
		}
	}

	private static final class CreateFromAlgorithmManagedProcVar extends FpcBaseProcVarType
	{
		public CreateFromAlgorithmManagedProcVar(Object AObject, String AMethodName, Class[] AParamTypes)
		{
			super(AObject, AMethodName, AParamTypes);
		}

		public final TElRSAPublicKeyCrypto invoke(int AAlgorithm, TElCustomCryptoProviderManager AProviderManager,
			TElCustomCryptoProvider AProvider)
		{
			// The argument order must match the parameter types given when the wrapper was built.
			return (TElRSAPublicKeyCrypto)invokeObjectFunc(new Object[] { AAlgorithm, AProviderManager, AProvider });
		}
	}

	private static final class CreateWithProviderProcVar extends FpcBaseProcVarType
	{
		public CreateWithProviderProcVar(Object AObject, String AMethodName, Class[] AParamTypes)
		{
			super(AObject, AMethodName, AParamTypes);
		}

		public final TElRSAPublicKeyCrypto invoke(TElCustomCryptoProvider AProvider)
		{
			// Passes the single provider argument.
			return (TElRSAPublicKeyCrypto)invokeObjectFunc(new Object[] { AProvider });
		}
	}

	private static final class CreateManagedProcVar extends FpcBaseProcVarType
	{
		public CreateManagedProcVar(Object AObject, String AMethodName, Class[] AParamTypes)
		{
			super(AObject, AMethodName, AParamTypes);
		}

		public final TElRSAPublicKeyCrypto invoke(TElCustomCryptoProviderManager AProviderManager,
			TElCustomCryptoProvider AProvider)
		{
			// Passes manager and provider in declaration order.
			return (TElRSAPublicKeyCrypto)invokeObjectFunc(new Object[] { AProviderManager, AProvider });
		}
	}

	private static final class CreateFromOidProcVar extends FpcBaseProcVarType
	{
		public CreateFromOidProcVar(Object AObject, String AMethodName, Class[] AParamTypes)
		{
			super(AObject, AMethodName, AParamTypes);
		}

		public final TElRSAPublicKeyCrypto invoke(byte[] AOID, TElCustomCryptoProvider AProvider)
		{
			// The OID array is placed in the argument array as one element.
			return (TElRSAPublicKeyCrypto)invokeObjectFunc(new Object[] { AOID, AProvider });
		}
	}

	private static final class CreateFromOidManagedProcVar extends FpcBaseProcVarType
	{
		public CreateFromOidManagedProcVar(Object AObject, String AMethodName, Class[] AParamTypes)
		{
			super(AObject, AMethodName, AParamTypes);
		}

		public final TElRSAPublicKeyCrypto invoke(byte[] AOID, TElCustomCryptoProviderManager AProviderManager,
			TElCustomCryptoProvider AProvider)
		{
			// Passes OID, manager and provider in declaration order.
			return (TElRSAPublicKeyCrypto)invokeObjectFunc(new Object[] { AOID, AProviderManager, AProvider });
		}
	}
}
