/*
 * Performs DSA signing and verification for the public-key crypto framework by handing the work to
 * a crypto provider chosen for each operation. Initialize overloads, reached from the constructors
 * and from the class-keyed create factories, record the algorithm OID in FOID and may set FHashAlg
 * from it. signInit or verifyInit must run first: each empties FSpool, fills a parameter set
 * through adjustContextProps and opens FContext on the selected provider. The update methods feed
 * data to that context and append any returned bytes to FSpool, and the final methods append the
 * last output, write the whole spool out and release the context. decodeSignature and
 * encodeSignature separately convert between a signature blob and its r and s parts through SBDSA.
 */
package ObnoRix.Base;

import java.lang.reflect.InvocationTargetException;
import java.security.SignatureException;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

/**
 * Signing-only algorithm: getSupportsEncryption returns false, and estimateOutputSize rejects
 * several operation ordinals.
 */
public class TElDSAPublicKeyCrypto extends TElPublicKeyCrypto
{
	/**
	 * OID the instance was set up with, taken from the oid argument or from the lookup by numeric
	 * algorithm code; it stays empty when that lookup finds nothing.
	 */
	protected byte[] FOID;
	
	/**
	 * Output collected from the provider since the last signInit or verifyInit. Each update and
	 * final call appends at its current end, and the final methods pass the full contents to
	 * writeToOutput.
	 */
	protected byte[] FSpool;

	/**
	 * No provider manager is passed; an OID that is not accepted makes initialize throw, so
	 * construction fails.
	 */
	public TElDSAPublicKeyCrypto(byte[] oid, TElCustomCryptoProvider provider)
	{
		super();
		initialize(oid, null, provider);
	}

	/**
	 * Runs fpc_init_typed_consts_helper once at class load; that method's body is empty.
	 */
	static
	{
		fpc_init_typed_consts_helper();
	}

	/**
	 * Returns true only when compareContent finds the oid bytes equal to one of the eight
	 * constants from SB_OID_DSA to SB_OID_DSA_BLAKE2S_256_INT. The comparison is by content, so a
	 * fresh array with the same bytes matches.
	 */
	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class<? extends TElDSAPublicKeyCrypto> aClass, 
		byte[] oid)
	{
		return SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_DSA)) ||
			SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_SHA1)) ||
			SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_SHA224)) ||
			SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_SHA256)) ||
			SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_SHA3_224_INT)) ||
			SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_SHA3_256_INT)) ||
			SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_BLAKE2S_224_INT)) ||
			SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_BLAKE2S_256_INT));
	}

	/**
	 * Adds the OID of getHashAlgorithm under SB_CTXPROP_HASH_ALGORITHM on top of the base class
	 * properties. estimateOutputSize, signInit and verifyInit all call this before choosing a
	 * provider, so the selection and the new context both see which hash to use.
	 */
	@Override
	protected void adjustContextProps(TElCPParameters parameters)
	{
		super.adjustContextProps(parameters);
		parameters.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_HASH_ALGORITHM), 
			SBConstants.getOIDByAlgorithm(getHashAlgorithm()), (byte)0);
	}

	/**
	 * Splits a DSA signature range into r and s. On entry rLength and sLength hold the room in
	 * rOut and sOut from rOffset and sOffset; on return they always hold the decoded lengths.
	 * Bytes are copied only when both fit. Example: room 20 and 20 with decoded lengths 21 and 20
	 * copies nothing and returns 21 and 20, so the caller can retry with larger buffers.
	 */
	public final void decodeSignature(byte[] signature, int signatureOffset, int signatureLength, byte[][] rOut, int rOffset, int[] rLength, byte[][] sOut, int sOffset, int[] sLength)
	{
		byte[] rArray = new byte[0];
		byte[] sArray = new byte[0];

		// Works on a copy of just the signature range, because SBDSA.decodeSignature takes a whole
		// array.
		byte[] _signature = SBStrUtils.copy(signature, signatureOffset, signatureLength);
		signature = _signature;

		// One-element arrays serve as by-reference slots: the callee may replace the array in slot
		// 0, so the value is read back after each call. The work arrays are sized to the caller's
		// capacities first.
		byte[][] r = new byte[1][];
		system.fpc_initialize_array_dynarr(r, 0);
		r[0] = rArray;
		SBUtils.setLength(r, rLength[0]);
		rArray = r[0];

		byte[][] s = new byte[1][];
		system.fpc_initialize_array_dynarr(s, 0);
		s[0] = sArray;
		SBUtils.setLength(s, sLength[0]);
		sArray = s[0];

		int _rLength = rLength[0];
		int _sLength = sLength[0];

		byte[][] _rArray = new byte[1][];
		system.fpc_initialize_array_dynarr(_rArray, 0);
		_rArray[0] = rArray;
		int[] __rLength = new int[]{_rLength};

		byte[][] _sArray = new byte[1][];
		system.fpc_initialize_array_dynarr(_sArray, 0);
		_sArray[0] = sArray;
		int[] __sLength = new int[]{_sLength};
		// The decoded r and s and their lengths are read back from the slots afterwards.
		SBDSA.decodeSignature(signature, _rArray, __rLength, _sArray, __sLength);
		rArray = _rArray[0];
		_rLength = __rLength[0];
		sArray = _sArray[0];
		_sLength = __sLength[0];

		// Both parts must fit, or neither is copied, so rOut and sOut are never left half filled.
		if (rLength[0] >= _rLength && sLength[0] >= _sLength)
		{
			SBUtils.sbMove(rArray, 0, rOut[0], rOffset, _rLength);
			SBUtils.sbMove(sArray, 0, sOut[0], sOffset, _sLength);
		}

		// Lengths are reported even when nothing was copied, which is how a too-small buffer
		// learns the required size.
		rLength[0] = _rLength;
		sLength[0] = _sLength;

		byte[][] _rArray_1 = new byte[1][];
		system.fpc_initialize_array_dynarr(_rArray_1, 0);
		_rArray_1[0] = rArray;
		byte[][] _sArray_1 = new byte[1][];
		system.fpc_initialize_array_dynarr(_sArray_1, 0);
		_sArray_1[0] = sArray;
		byte[][] _signature_1 = new byte[1][];
		system.fpc_initialize_array_dynarr(_signature_1, 0);
		_signature_1[0] = signature;

		// Releases only the local work arrays and the signature copy; the caller's rOut and sOut
		// are not passed in.
		SBUtils.releaseArrays(_rArray_1, _sArray_1, _signature_1);
		
		rArray = _rArray_1[0];
		sArray = _sArray_1[0];
		signature = _signature_1[0];
	}

	/**
	 * Builds a signature blob from the r and s ranges with SBDSA.encodeSignature. outputLength
	 * holds the room at outputOffset on entry and the encoded length on return. output is written
	 * only when that room is at least the encoded length, so a room of 0 works as a size query.
	 */
	public final void encodeSignature(byte[] r, int rOffset, int rLength, byte[] s, int sOffset, int sLength, byte[][] output, int outputOffset, int[] outputLength)
	{
		// Copies just the given ranges, because SBDSA.encodeSignature takes whole arrays.
		byte[] _r = SBStrUtils.copy(r, rOffset, rLength);
		r = _r;

		byte[] _s = SBStrUtils.copy(s, sOffset, sLength);
		s = _s;

		byte[] _outputArray = new byte[0];
		byte[][] output_1 = new byte[1][];
		system.fpc_initialize_array_dynarr(output_1, 0);
		output_1[0] = _outputArray;
		// Work buffer sized to the caller's capacity before the encoder may replace it through the
		// slot.
		SBUtils.setLength(output_1, outputLength[0]);
		_outputArray = output_1[0];
		int _outputLength = outputLength[0];

		byte[][] __outputArray = new byte[1][];
		system.fpc_initialize_array_dynarr(__outputArray, 0);
		__outputArray[0] = _outputArray;
		int[] __outputLength = new int[]{_outputLength};
		SBDSA.encodeSignature(r, s, __outputArray, __outputLength);
		_outputArray = __outputArray[0];
		_outputLength = __outputLength[0];

		// Example: room 40 and an encoded length of 46 skip the copy, but 46 is still returned
		// below.
		if (outputLength[0] >= _outputLength)
			SBUtils.sbMove(_outputArray, 0, output[0], outputOffset, _outputLength);

		outputLength[0] = _outputLength;

		byte[][] r_1 = new byte[1][];
		system.fpc_initialize_array_dynarr(r_1, 0);
		r_1[0] = r;
		byte[][] s_1 = new byte[1][];
		system.fpc_initialize_array_dynarr(s_1, 0);
		s_1[0] = s;
		byte[][] _outputArray_1 = new byte[1][];
		system.fpc_initialize_array_dynarr(_outputArray_1, 0);
		_outputArray_1[0] = _outputArray;

		// Releases the local copies of r and s and the work buffer; output is not among them.
		SBUtils.releaseArrays(r_1, s_1, _outputArray_1);
		
		r = r_1[0];
		s = s_1[0];
		_outputArray = _outputArray_1[0];
	}

	@Override
	public void Destroy()
	{
		super.Destroy();
	}

	/**
	 * Estimates the output size. For ordinal 3 the size comes from the key: with getQBits() of
	 * 160, 160 >>> 3 is 20 bytes, doubled to 40, plus 16 gives 56; 256 bits give 80. Other
	 * accepted ordinals start from 0. The result is then raised to the estimate reported by a
	 * provider context for dataLength.
	 */
	@Override
	protected int estimateOutputSize(byte[] data, int dataOffset, int dataLength, TSBPublicKeyOperation operation)
	{
		int result;

		// Only ordinal 3 and ordinals from 5 up get past the check below.
		int ordinal = operation.fpcOrdinal();

		// Operation ordinals 0..2 and 4 are rejected
		if (Integer.compareUnsigned(ordinal, 3) < 0 || ordinal == 4)
			throw new EElPublicKeyCryptoError("Unsupported operation");

		// Only DSA key material has getQBits, which the size formula below reads.
		if (!(getKeyMaterial() instanceof TElDSAKeyMaterial))
			throw new EElPublicKeyCryptoError("Invalid key material type");

		// Ordinal 3 needs the secret part of the key; the other accepted ordinals do not check it.
		if (operation.fpcOrdinal() == 3 && !FKeyMaterial.getSecretKey())
			throw new EElPublicKeyCryptoError("Bad key material");

		if (operation.fpcOrdinal() != 3)
			result = 0;
		else
			result = (((TElDSAKeyMaterial)FKeyMaterial).getQBits() >>> 3 << 1) + 16;

		// The parameter set is freed in the outer finally, whether estimation succeeds or throws.
		TElCPParameters parameters = new TElCPParameters();

		try
		{
			adjustContextProps(parameters);

			TElCustomCryptoContext digestContext = null;

			try
			{
				// The context is always opened for pkoSignDetached with code 29698 and detached
				// set to true, whatever operation was asked; here it serves only to query its size
				// estimate.
				digestContext =
					getSuitableCryptoProvider(TSBPublicKeyOperation.pkoSignDetached, 29698, parameters).signInit(29698,
					FKeyMaterial.FCryptoKey, true, parameters, new TSBProgressFunc(), null);

				try
				{
					int overhead = (int)digestContext.estimateOutputSize(dataLength);

					// Keeps the larger of the key-based figure and the context's estimate.
					result =  result < overhead ? overhead : result;
				}
				finally
				{
					// The context goes back to its own provider even when estimateOutputSize on it
					// throws.
					TElCustomCryptoProvider provider = digestContext.getCryptoProvider();
					TElCustomCryptoContext[] _contextTemp = new TElCustomCryptoContext[]{digestContext};
					provider.releaseCryptoContext(_contextTemp);
					digestContext = _contextTemp[0];
				}
			}
			catch (Exception exception)
			{
				// Exceptions from provider selection, context setup or estimation are rethrown
				// only when defaultExceptionHandler returns true; otherwise they are dropped and
				// the key-based result, or 0, is returned.
				if (SBUtils.defaultExceptionHandler(exception))
					throw rethrow(exception);
			}

		}
		finally
		{
			// freeAndNil receives the parameters in a one-element slot so it can clear the
			// reference as well as free the object.
			Object[] _parametersTemp = new Object[]{parameters};
			SBUtils.freeAndNil(_parametersTemp);
			parameters = (TElCPParameters)_parametersTemp[0];
		}

		return result;
	}

	/**
	 * Passes a null manager to the three-argument overload.
	 */
	@Override
	protected void initialize(byte[] oid, TElCustomCryptoProvider provider)
	{
		initialize(oid, null, provider);
	}

	/**
	 * Accepts only DSA algorithm identifiers and copies their signature hash algorithm into this
	 * instance; no other part of the identifier is read.
	 */
	@Override
	public void loadParameters(TElAlgorithmIdentifier identifier)
	{
		if (!(identifier instanceof TElDSAAlgorithmIdentifier))
			throw new EElPublicKeyCryptoError("Invalid algorithm identifier");

		setHashAlgorithm(identifier.getSignatureHashAlgorithm());
	}

	/**
	 * Restores defaults: input is raw data rather than a precomputed hash, and both input and
	 * output use binary encoding.
	 */
	@Override
	protected void reset()
	{
		FInputIsHash = false;
		FInputEncoding = TSBPublicKeyCryptoEncoding.pkeBinary;
		FOutputEncoding = TSBPublicKeyCryptoEncoding.pkeBinary;
	}

	/**
	 * Only checks the identifier type; nothing is written into the identifier.
	 */
	@Override
	public void saveParameters(TElAlgorithmIdentifier identifier)
	{
		if (!(identifier instanceof TElDSAAlgorithmIdentifier))
			throw new EElPublicKeyCryptoError("Invalid algorithm identifier");

	}

	/**
	 * While FBusy is set the call returns without doing anything, so key material cannot change
	 * during an operation. Otherwise any material that is not DSA throws. The reference itself is
	 * stored.
	 */
	@Override
	public void setKeyMaterial(TElPublicKeyMaterial keyMaterial)
	{
		if (FBusy)
			return;

		if (keyMaterial instanceof TElDSAKeyMaterial)
			FKeyMaterial = keyMaterial;
		else
			throw new EElPublicKeyCryptoError("Bad key material");
	}

	/**
	 * Must follow signInit and any signUpdate calls on the same FContext. Appends the provider's
	 * final output to FSpool, writes the whole spool through writeToOutput, then releases FContext
	 * through its provider.
	 */
	@Override
	protected void signFinal() throws IllegalAccessException, InvocationTargetException, SignatureException
	{
		byte[] finalData = new byte[0];

		TSBProgressFunc progressFunc = new TSBProgressFunc();

		if (FWorkingThread == null)
		{
			progressFunc = new TSBProgressFunc();
		}
		else
		{
			progressFunc = new TSBProgressFunc((TElPublicKeyCryptoWorkingThread)FWorkingThread,
				"progressHandler", new Class<?>[]{long.class, long.class, TObject.class, 
					TSBBoolean.class});
		}

		TElCustomCryptoProvider provider = FContext.getCryptoProvider();
		byte[][] _finalData = new byte[1][];
		system.fpc_initialize_array_dynarr(_finalData, 0);
		_finalData[0] = finalData;
		TElCustomCryptoContext context = FContext;
		int[] finalDataLen = new int[]{0};
		// First call with an empty buffer and a length of 0; only the length it reports is used
		// afterwards, to grow the spool.
		provider.signFinal(context, _finalData, 0, finalDataLen, null, new TSBProgressFunc(), null);
		finalData = _finalData[0];
		int len = finalDataLen[0];

		int offset;

		// A null spool counts as length 0, so the output starts at offset 0.
		if (FSpool != null)
			offset = FSpool.length;
		else
			offset = 0;

		byte[][] _fSpool = new byte[1][];
		system.fpc_initialize_array_dynarr(_fSpool, 0);
		_fSpool[0] = FSpool;
		// The spool grows to hold the reported bytes at its end; for example, 10 spooled bytes and
		// 46 reported bytes give 56.
		SBUtils.setLength(_fSpool, offset + len);
		FSpool = _fSpool[0];
		context = FContext;

		byte[][] _fSpool_1 = new byte[1][];
		system.fpc_initialize_array_dynarr(_fSpool_1, 0);
		_fSpool_1[0] = FSpool;
		int[] len_1 = new int[]{len};
		// The second call writes the final output into the spool at offset, and len comes back as
		// the count actually written.
		provider.signFinal(context, _fSpool_1, offset, len_1, null, new TSBProgressFunc(), null);
		FSpool = _fSpool_1[0];
		len = len_1[0];

		byte[][] _fSpool_2 = new byte[1][];
		system.fpc_initialize_array_dynarr(_fSpool_2, 0);
		_fSpool_2[0] = FSpool;
		// Trims the spool to offset plus the written count, so room that was reported but not used
		// never reaches the output.
		SBUtils.setLength(_fSpool_2, offset + len);
		FSpool = _fSpool_2[0];

		byte[] __fSpool = FSpool;

		int _fSpool_len;

		if (FSpool != null)
			_fSpool_len = FSpool.length;
		else
			_fSpool_len = 0;

		// Writes the entire spool, including bytes appended by signUpdate, not only the final
		// part.
		writeToOutput(__fSpool, 0, _fSpool_len);

		// Releases the context; FContext takes whatever releaseCryptoContext leaves in the slot.
		provider = FContext.getCryptoProvider();
		TElCustomCryptoContext[] _contextTemp = new TElCustomCryptoContext[]{FContext};
		provider.releaseCryptoContext(_contextTemp);
		FContext = _contextTemp[0];
	}

	/**
	 * Starts signing. It needs DSA key material that holds a secret key. It empties FSpool and
	 * opens FContext for code 29698 on the provider that getSuitableCryptoProvider picks for
	 * pkoSign or pkoSignDetached.
	 */
	@Override
	protected void signInit(boolean detached)
	{
		TSBPublicKeyOperation operation = TSBPublicKeyOperation.pkoEncrypt;

		if (!(FKeyMaterial instanceof TElDSAKeyMaterial))
			throw new EElPublicKeyCryptoError("Bad key material");

		if (!FKeyMaterial.getSecretKey())
			throw new EElPublicKeyCryptoError("Bad key material");

		byte[][] _fSpool = new byte[1][];
		system.fpc_initialize_array_dynarr(_fSpool, 0);
		_fSpool[0] = FSpool;
		// Emptying the spool drops any output left from an earlier pass.
		SBUtils.setLength(_fSpool, 0);
		FSpool = _fSpool[0];

		TElCPParameters parameters = new TElCPParameters();

		try
		{
			// Context properties, including the hash OID, must be set before the provider is
			// chosen, since the choice receives them.
			adjustContextProps(parameters);

			if (!detached)
				operation = TSBPublicKeyOperation.pkoSign;
			else
				operation = TSBPublicKeyOperation.pkoSignDetached;

			TElCustomCryptoProvider provider = getSuitableCryptoProvider(operation, 29698, parameters);

			// The same parameters go to the provider's signInit; they are freed in the finally
			// block that follows.
			FContext = provider.signInit(29698, FKeyMaterial.FCryptoKey, detached, parameters,
				new TSBProgressFunc(), null);

		}
		finally
		{
			Object[] _parametersTemp = new Object[]{parameters};
			SBUtils.freeAndNil(_parametersTemp);
			parameters = (TElCPParameters)_parametersTemp[0];
		}
	}

	/**
	 * Feeds an input range to FContext and appends any bytes the provider returns to FSpool, using
	 * the same size-then-write steps as signFinal.
	 */
	@Override
	protected void signUpdate(byte[] inputData, int offset, int len) throws SignatureException
	{
		byte[] outputData = new byte[0];

		TElCustomCryptoProvider provider = FContext.getCryptoProvider();
		byte[][] _outputData = new byte[1][];
		system.fpc_initialize_array_dynarr(_outputData, 0);
		_outputData[0] = outputData;
		TElCustomCryptoContext context = FContext;
		int[] outputLen = new int[]{0};
		// First call supplies the input range with an empty output buffer; only the output length
		// it reports is used.
		provider.signUpdate(context, inputData, offset, len, _outputData, 0, outputLen, null,
			new TSBProgressFunc(), null);
		outputData = _outputData[0];
		int outLen = outputLen[0];

		int offset_1;

		if (FSpool != null)
			offset_1 = FSpool.length;
		else
			offset_1 = 0;

		byte[][] _fSpool = new byte[1][];
		system.fpc_initialize_array_dynarr(_fSpool, 0);
		_fSpool[0] = FSpool;
		// Grows the spool by the reported length at its current end.
		SBUtils.setLength(_fSpool, offset_1 + outLen);
		FSpool = _fSpool[0];
		context = FContext;

		byte[][] _fSpool_1 = new byte[1][];
		system.fpc_initialize_array_dynarr(_fSpool_1, 0);
		_fSpool_1[0] = FSpool;
		int[] len_1 = new int[]{outLen};
		// Second call writes into the spool at offset_1, and outLen comes back as the count
		// written.
		provider.signUpdate(context, inputData, offset, len, _fSpool_1, offset_1, len_1, null,
			new TSBProgressFunc(), null);
		FSpool = _fSpool_1[0];
		outLen = len_1[0];

		byte[][] _fSpool_2 = new byte[1][];
		system.fpc_initialize_array_dynarr(_fSpool_2, 0);
		_fSpool_2[0] = FSpool;
		// Trims the spool to what was actually written.
		SBUtils.setLength(_fSpool_2, offset_1 + outLen);
		FSpool = _fSpool_2[0];
	}

	/**
	 * Finishes verification on FContext. It collects the final output into FSpool and maps the
	 * provider's integer result to a verification result. It then writes the spool out and
	 * releases the context.
	 */
	@Override
	protected TSBPublicKeyVerificationResult verifyFinal()
	{
		TSBPublicKeyVerificationResult result;

		TSBProgressFunc progressFunc = new TSBProgressFunc();

		byte[] finalData = new byte[0];

		TSBPublicKeyVerificationResult verificationResult = TSBPublicKeyVerificationResult.pkvrSuccess;

		if (FWorkingThread == null)
		{
			progressFunc = new TSBProgressFunc();
		}
		else
		{
			progressFunc = new TSBProgressFunc((TElPublicKeyCryptoWorkingThread)FWorkingThread,
				"progressHandler", new Class<?>[]{long.class, long.class, TObject.class, TSBBoolean.class});
		}

		TElCustomCryptoProvider provider = FContext.getCryptoProvider();

		byte[][] _finalData = new byte[1][];
		system.fpc_initialize_array_dynarr(_finalData, 0);
		_finalData[0] = finalData;
		TElCustomCryptoContext context = FContext;
		int[] finalLen = new int[]{0};
		// First call with an empty buffer; only the reported length is used.
		provider.verifyFinal(context, _finalData, 0, finalLen, null, new TSBProgressFunc(), null);
		finalData = _finalData[0];
		int len = finalLen[0];

		int offset;

		if (FSpool != null)
			offset = FSpool.length;
		else
			offset = 0;

		byte[][] _fSpool = new byte[1][];
		system.fpc_initialize_array_dynarr(_fSpool, 0);
		_fSpool[0] = FSpool;
		SBUtils.setLength(_fSpool, offset + len);
		FSpool = _fSpool[0];
		
		context = FContext;
		byte[][] _fSpool_1 = new byte[1][];
		system.fpc_initialize_array_dynarr(_fSpool_1, 0);
		_fSpool_1[0] = FSpool;
		int[] len_1 = new int[]{len};
		// The return code of this second call decides the result, and len comes back as the count
		// written at offset.
		int verifyResult = provider.verifyFinal(context, _fSpool_1, offset, len_1, null,
			new TSBProgressFunc(), null);
		FSpool = _fSpool_1[0];
		len = len_1[0];

		// Code 0 is success, 1 an invalid signature and 2 a missing key. Any other code, negative
		// ones included, is reported as failure.
		switch (verifyResult)
		{
			case 0: verificationResult = TSBPublicKeyVerificationResult.pkvrSuccess; 
			break;
			case 1: verificationResult = TSBPublicKeyVerificationResult.pkvrInvalidSignature; 
			break;
			case 2: verificationResult = TSBPublicKeyVerificationResult.pkvrKeyNotFound; 
			break;
			default: verificationResult = TSBPublicKeyVerificationResult.pkvrFailure; 
			break;
		}

		byte[][] _fSpool_2 = new byte[1][];
		system.fpc_initialize_array_dynarr(_fSpool_2, 0);
		_fSpool_2[0] = FSpool;
		// Trims the spool to offset plus the written count before it is output.
		SBUtils.setLength(_fSpool_2, offset + len);
		FSpool = _fSpool_2[0];
		byte[] __fSpool = FSpool;

		int _fSpool_len;

		if (FSpool != null)
			_fSpool_len = FSpool.length;
		else
			_fSpool_len = 0;

		// The spool is written out whatever the verification result was.
		writeToOutput(__fSpool, 0, _fSpool_len);
		provider = FContext.getCryptoProvider();
		TElCustomCryptoContext[] _contextTemp = new TElCustomCryptoContext[]{FContext};
		provider.releaseCryptoContext(_contextTemp);
		FContext = _contextTemp[0];

		result = verificationResult;
		return result;
	}

	/**
	 * Starts verification. It needs DSA key material with a public part. It empties FSpool and
	 * opens FContext with the signature range given up front, for pkoVerify or pkoVerifyDetached.
	 */
	@Override
	protected void verifyInit(boolean detached, byte[] signature, int signatureOffset, int signatureLength)
	{
		TSBPublicKeyOperation operation = TSBPublicKeyOperation.pkoEncrypt;

		if (!(FKeyMaterial instanceof TElDSAKeyMaterial))
			throw new EElPublicKeyCryptoError("Bad key material");

		if (!FKeyMaterial.getPublicKey())
			throw new EElPublicKeyCryptoError("Bad key material");

		byte[][] _fSpool = new byte[1][];
		system.fpc_initialize_array_dynarr(_fSpool, 0);
		_fSpool[0] = FSpool;
		SBUtils.setLength(_fSpool, 0);
		FSpool = _fSpool[0];

		TElCPParameters parameters = new TElCPParameters();

		try
		{
			adjustContextProps(parameters);

			if (!detached)
				operation = TSBPublicKeyOperation.pkoVerify;
			else
				operation = TSBPublicKeyOperation.pkoVerifyDetached;

			TElCustomCryptoProvider provider = getSuitableCryptoProvider(operation, 29698, parameters);

			// The signature range goes to the provider at init time, so the update calls carry
			// only the data being verified.
			FContext = provider.verifyInit(29698, FKeyMaterial.FCryptoKey, signature,
				signatureOffset, signatureLength, parameters, new TSBProgressFunc(), null);

		}
		finally
		{
			Object[] _parametersTemp = new Object[]{parameters};
			SBUtils.freeAndNil(_parametersTemp);
			parameters = (TElCPParameters)_parametersTemp[0];
		}
	}

	/**
	 * Feeds an input range to FContext and appends any bytes the provider returns to FSpool, with
	 * the same size query, write and trim steps as signUpdate.
	 */
	@Override
	protected void verifyUpdate(byte[] inputData, int offset, int len)
	{
		byte[] outputData = new byte[0];
		TElCustomCryptoProvider provider = FContext.getCryptoProvider();

		byte[][] _outputData = new byte[1][];
		system.fpc_initialize_array_dynarr(_outputData, 0);
		_outputData[0] = outputData;
		TElCustomCryptoContext context = FContext;
		int[] outputLen = new int[]{0};
		// First call with an empty output buffer; only the reported length is used to grow the
		// spool.
		provider.verifyUpdate(context, inputData, offset, len, _outputData, 0, outputLen, null,
			new TSBProgressFunc(), null);
		outputData = _outputData[0];
		int outLen = outputLen[0];

		int offset_1;

		if (FSpool != null)
			offset_1 = FSpool.length;
		else
			offset_1 = 0;

		byte[][] _fSpool = new byte[1][];
		system.fpc_initialize_array_dynarr(_fSpool, 0);
		_fSpool[0] = FSpool;
		SBUtils.setLength(_fSpool, offset_1 + outLen);
		FSpool = _fSpool[0];
		context = FContext;

		byte[][] _fSpool_1 = new byte[1][];
		system.fpc_initialize_array_dynarr(_fSpool_1, 0);
		_fSpool_1[0] = FSpool;
		int[] len_1 = new int[]{outLen};
		// Writes into the spool at offset_1, and the returned count sets the trimmed length below.
		provider.verifyUpdate(context, inputData, offset, len, _fSpool_1, offset_1, len_1, null,
			new TSBProgressFunc(), null);
		FSpool = _fSpool_1[0];
		outLen = len_1[0];

		byte[][] _fSpool_2 = new byte[1][];
		system.fpc_initialize_array_dynarr(_fSpool_2, 0);
		_fSpool_2[0] = FSpool;
		SBUtils.setLength(_fSpool_2, offset_1 + outLen);
		FSpool = _fSpool_2[0];
	}

	/**
	 * Passes a null manager to the three-argument overload.
	 */
	@Override
	protected void initialize(int algorithm, TElCustomCryptoProvider provider)
	{
		initialize(algorithm, null, provider);
	}

	/**
	 * Algorithm codes that initialize does not accept make it throw, so construction fails.
	 */
	public TElDSAPublicKeyCrypto(int algorithm, TElCustomCryptoProvider provider)
	{
		super();
		initialize(algorithm, null, provider);
	}

	/**
	 * Fixes plain DSA; setting FHashAlg to 28929 after initialize overrides whatever the OID
	 * lookup chose.
	 */
	@Override
	protected void initialize(TElCustomCryptoProvider provider)
	{
		initialize(TByteArrayConst.assign(SBConstants.SB_OID_DSA), provider);
		FHashAlg = 28929;
	}

	/**
	 * Repeats the steps of initialize(provider) inline instead of calling it.
	 */
	public TElDSAPublicKeyCrypto(TElCustomCryptoProvider provider)
	{
		super();
		initialize(TByteArrayConst.assign(SBConstants.SB_OID_DSA), provider);
		FHashAlg = 28929;
	}

	/**
	 * Base initialization runs first. FOID is then stored before the support check, so a rejected
	 * OID is still recorded when the exception leaves. The hash comes from the signature algorithm
	 * matched to the OID, and FHashAlg keeps its earlier value when that lookup yields 32767.
	 */
	@Override
	protected void initialize(byte[] oid, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
	{
		super.initialize(manager, provider);
		FOID = oid;

		// The exception message shows the OID in text form through oidToStr.
		if (!isAlgorithmSupported(TElDSAPublicKeyCrypto.class, oid))
			throw new EElPublicKeyCryptoError(SBStrUtils.format("Unsupported algorithm: %s", 
				new Object[]{SBStrUtils.oidToStr(oid)}));

		byte[] oidCopy = oid;
		int hashAlgorithm = SBConstants.getHashAlgorithmBySigAlgorithm(SBConstants.getAlgorithmByOID(oidCopy, false));

		if (hashAlgorithm != 32767)
			FHashAlg = hashAlgorithm;
	}

	public TElDSAPublicKeyCrypto(byte[] oid, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
	{
		super();
		initialize(oid, manager, provider);
	}

	/**
	 * FOID starts empty and is filled only for a supported code: first the public-key OID, then,
	 * if that is null or empty, the signature-algorithm OID. FHashAlg is updated before the
	 * emptiness check, so it can change even for a code that is then rejected. A supported code
	 * whose lookups both come back empty also throws.
	 */
	@Override
	protected void initialize(int algorithm, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
	{
		super.initialize(manager, provider);

		FOID = SBUtils.emptyArray();

		if (isAlgorithmSupported(TElDSAPublicKeyCrypto.class, algorithm))
		{
			FOID = SBConstants.getOIDByPKAlgorithm(algorithm);
			if ((FOID != null ? FOID.length : 0) == 0)
				FOID = SBConstants.getOIDBySigAlgorithm(algorithm);
		}

		int hashAlgorithm = SBConstants.getHashAlgorithmBySigAlgorithm(algorithm);

		if (hashAlgorithm != 32767)
			FHashAlg = hashAlgorithm;

		if (SBUtils.compareContent(FOID, SBUtils.emptyArray()))
			throw new EElPublicKeyCryptoError(SBStrUtils.format("Unsupported algorithm: %d",
				new Object[]{algorithm}));

	}

	/**
	 * Builds from a numeric algorithm code with an explicit manager and provider.
	 */
	public TElDSAPublicKeyCrypto(int algorithm, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
	{
		super();
		initialize(algorithm, manager, provider);
	}

	/**
	 * Unlike the provider-only constructor, this does not force FHashAlg to 28929 afterwards; the
	 * hash comes from the OID lookup alone.
	 */
	public TElDSAPublicKeyCrypto(TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
	{
		super();
		initialize(TByteArrayConst.assign(SBConstants.SB_OID_DSA), manager, provider);
	}

	/**
	 * Target of create(Class) through create__fpcvirtualclassmethod__; it calls initialize with a
	 * null argument.
	 */
	public TElDSAPublicKeyCrypto()
	{
		super();
		initialize(null);
	}

	/**
	 * The same plain DSA setup with a manager; 28929 again overrides the hash derived from the
	 * OID.
	 */
	@Override
	protected void initialize(TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
	{
		initialize(TByteArrayConst.assign(SBConstants.SB_OID_DSA), manager, provider);
		FHashAlg = 28929;
	}

	/**
	 * Passes aClass, the name create__fpcvirtualclassmethod__ and the matching parameter types to
	 * a holder, copies it into a fresh holder with fpcDeepCopy and calls invoke. Every overload
	 * below follows this pattern, differing only in parameter list and holder type.
	 */
	public static TElDSAPublicKeyCrypto create(Class<? extends TElDSAPublicKeyCrypto> aClass)
	{
		__fpc_virtualclassmethod_pv_t975 _temp_virtualInvokeBase = new __fpc_virtualclassmethod_pv_t975();
		new __fpc_virtualclassmethod_pv_t975(aClass, "create__fpcvirtualclassmethod__",
			new Class<?>[]{Class.class}).fpcDeepCopy(_temp_virtualInvokeBase);
		return _temp_virtualInvokeBase.invoke();
	}

	/**
	 * Same dispatch for the algorithm-and-provider form.
	 */
	public static TElDSAPublicKeyCrypto create(Class<? extends TElDSAPublicKeyCrypto> aClass, int algorithm, TElCustomCryptoProvider provider)
	{
		__fpc_virtualclassmethod_pv_t925 _temp_virtualInvokeBase = new __fpc_virtualclassmethod_pv_t925();
		new __fpc_virtualclassmethod_pv_t925(aClass, "create__fpcvirtualclassmethod__",
			new Class<?>[]{Class.class, int.class, TElCustomCryptoProvider.class}).fpcDeepCopy(_temp_virtualInvokeBase);
		return _temp_virtualInvokeBase.invoke(algorithm, provider);
	}

	/**
	 * Same dispatch for the algorithm, manager and provider form.
	 */
	public static TElDSAPublicKeyCrypto create(Class<? extends TElDSAPublicKeyCrypto> aClass, 
		int algorithm, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
	{
		__fpc_virtualclassmethod_pv_t955 _temp_virtualInvokeBase = new __fpc_virtualclassmethod_pv_t955();
		new __fpc_virtualclassmethod_pv_t955(aClass, "create__fpcvirtualclassmethod__",
			new Class<?>[]{Class.class, int.class, TElCustomCryptoProviderManager.class, 
				TElCustomCryptoProvider.class}).fpcDeepCopy(_temp_virtualInvokeBase);
		return _temp_virtualInvokeBase.invoke(algorithm, manager, provider);
	}

	/**
	 * Same dispatch for the provider-only form.
	 */
	public static TElDSAPublicKeyCrypto create(Class<? extends TElDSAPublicKeyCrypto> aClass, 
		TElCustomCryptoProvider provider)
	{
		__fpc_virtualclassmethod_pv_t935 _temp_virtualInvokeBase = new __fpc_virtualclassmethod_pv_t935();
		new __fpc_virtualclassmethod_pv_t935(aClass, "create__fpcvirtualclassmethod__",
			new Class<?>[]{Class.class, TElCustomCryptoProvider.class}).fpcDeepCopy(_temp_virtualInvokeBase);
		return _temp_virtualInvokeBase.invoke(provider);
	}

	/**
	 * Same dispatch for the manager-and-provider form.
	 */
	public static TElDSAPublicKeyCrypto create(Class<? extends TElDSAPublicKeyCrypto> aClass, 
		TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
	{
		__fpc_virtualclassmethod_pv_t965 _temp_virtualInvokeBase = new __fpc_virtualclassmethod_pv_t965();
		new __fpc_virtualclassmethod_pv_t965(aClass, "create__fpcvirtualclassmethod__",
			new Class<?>[]{Class.class, TElCustomCryptoProviderManager.class, 
				TElCustomCryptoProvider.class}).fpcDeepCopy(_temp_virtualInvokeBase);
		return _temp_virtualInvokeBase.invoke(manager, provider);
	}

	/**
	 * Class.forName("[B") yields byte[].class for the parameter list, which is why
	 * ClassNotFoundException is declared.
	 */
	public static TElDSAPublicKeyCrypto create(Class<? extends TElDSAPublicKeyCrypto> aClass, 
		byte[] oid, TElCustomCryptoProvider provider)
		throws ClassNotFoundException
	{
		__fpc_virtualclassmethod_pv_t915 _temp_virtualInvokeBase = new __fpc_virtualclassmethod_pv_t915();
		new __fpc_virtualclassmethod_pv_t915(aClass, "create__fpcvirtualclassmethod__",
			new Class<?>[]{Class.class, Class.forName("[B"), TElCustomCryptoProvider.class}).fpcDeepCopy(_temp_virtualInvokeBase);
		return _temp_virtualInvokeBase.invoke(oid, provider);
	}

	/**
	 * Same dispatch for the OID, manager and provider form.
	 */
	public static TElDSAPublicKeyCrypto create(Class<? extends TElDSAPublicKeyCrypto> aClass, 
		byte[] oid, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
		throws ClassNotFoundException
	{
		__fpc_virtualclassmethod_pv_t945 _temp_virtualInvokeBase = new __fpc_virtualclassmethod_pv_t945();
		new __fpc_virtualclassmethod_pv_t945(aClass, "create__fpcvirtualclassmethod__",
			new Class<?>[]{Class.class, Class.forName("[B"), TElCustomCryptoProviderManager.class, 
				TElCustomCryptoProvider.class}).fpcDeepCopy(_temp_virtualInvokeBase);
		return _temp_virtualInvokeBase.invoke(oid, manager, provider);
	}

	/**
	 * Dispatch targets of the create overloads; each ignores aClass and constructs a
	 * TElDSAPublicKeyCrypto with the matching constructor.
	 */
	public static TElDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class<? extends TElDSAPublicKeyCrypto> aClass)
	{
		return new TElDSAPublicKeyCrypto();
	}

	public static TElDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class<? extends TElDSAPublicKeyCrypto> aClass, 
		int algorithm, TElCustomCryptoProvider provider)
	{
		return new TElDSAPublicKeyCrypto(algorithm, provider);
	}

	public static TElDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class<? extends TElDSAPublicKeyCrypto> aClass, 
		int algorithm, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
	{
		return new TElDSAPublicKeyCrypto(algorithm, manager, provider);
	}

	public static TElDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class<? extends TElDSAPublicKeyCrypto> aClass, 
		TElCustomCryptoProvider provider)
	{
		return new TElDSAPublicKeyCrypto(provider);
	}

	public static TElDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class<? extends TElDSAPublicKeyCrypto> aClass, 
		TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
	{
		return new TElDSAPublicKeyCrypto(manager, provider);
	}

	public static TElDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class<? extends TElDSAPublicKeyCrypto> aClass, 
		byte[] oid, TElCustomCryptoProvider provider)
	{
		return new TElDSAPublicKeyCrypto(oid, provider);
	}

	public static TElDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class<? extends TElDSAPublicKeyCrypto> aClass, 
		byte[] oid, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
	{
		return new TElDSAPublicKeyCrypto(oid, manager, provider);
	}

	/**
	 * Hands aClass to the base class getDescription; the __fpcvirtualclassmethod__ variant below
	 * holds this class's text.
	 */
	protected static String getDescription(Class<? extends TElDSAPublicKeyCrypto> aClass)
	{
		return TElPublicKeyCrypto.getDescription(aClass);
	}

	protected static String getDescription__fpcvirtualclassmethod__(Class<? extends TElDSAPublicKeyCrypto> aClass)
	{
		return "Implements DSA signing functionality";
	}

	/**
	 * Hands aClass to the base class getName; the __fpcvirtualclassmethod__ variant below returns
	 * "DSA".
	 */
	protected static String getName(Class<? extends TElDSAPublicKeyCrypto> aClass)
	{
		return TElPublicKeyCrypto.getName(aClass);
	}

	protected static String getName__fpcvirtualclassmethod__(Class<? extends TElDSAPublicKeyCrypto> aClass)
	{
		return "DSA";
	}

	/**
	 * Both isAlgorithmSupported forms hand aClass to the base class; the __fpcvirtualclassmethod__
	 * variants hold this class's lists.
	 */
	protected static boolean isAlgorithmSupported(Class<? extends TElDSAPublicKeyCrypto> aClass, int algorithm)
	{
		return TElPublicKeyCrypto.isAlgorithmSupported(aClass, algorithm);
	}

	protected static boolean isAlgorithmSupported(Class<? extends TElDSAPublicKeyCrypto> aClass, byte[] oid)
	{
		return TElPublicKeyCrypto.isAlgorithmSupported(aClass, oid);
	}

	/**
	 * Returns true for nine codes: 4, 5, 34, 35, 60, 61, 86, 87 and 29698. The last is the code
	 * that signInit, verifyInit and estimateOutputSize pass to the provider.
	 */
	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class<? extends TElDSAPublicKeyCrypto> aClass, 
		int algorithm)
	{
		// Algorithm identifiers handled by DSA
		switch (algorithm)
		{
			case 4:
			case 5:
			case 34:
			case 35:
			case 60:
			case 61:
			case 86:
			case 87:
			case 29698:
				return true;
			default:
				return false;
		}
	}

	/**
	 * Encryption is never offered; this class has only signing and verification paths.
	 */
	@Override
	public boolean getSupportsEncryption()
	{
		return false;
	}

	@Override
	public boolean getSupportsSigning()
	{
		return true;
	}

	/**
	 * Empty; called from the static initializer.
	 */
	public static void fpc_init_typed_consts_helper()
	{
	}

	/**
	 * The generic cast lets a checked exception leave estimateOutputSize without a throws clause.
	 * The RuntimeException return type lets callers write throw rethrow(e), and the method never
	 * returns normally.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T
	{
		throw (T)exception;
	}

	/**
	 * Holder for the (byte[], provider) create target; invoke packs the arguments into an Object
	 * array for invokeObjectFunc and casts the result.
	 */
	private static final class __fpc_virtualclassmethod_pv_t915 extends org.freepascal.rtl.FpcBaseProcVarType
	{
		public __fpc_virtualclassmethod_pv_t915()
		{
		}

		public __fpc_virtualclassmethod_pv_t915(Object obj, String methodName, Class[] argTypes) 
		{
			super(obj, methodName, argTypes);
		}

		public __fpc_virtualclassmethod_pv_t915(TMethod method)
		{
			super(method);
		}

		public final TElDSAPublicKeyCrypto invoke(byte[] oid, TElCustomCryptoProvider provider)
		{
			return (TElDSAPublicKeyCrypto)invokeObjectFunc(new Object[]{oid, provider});
		}
	}

	/**
	 * Holder for the (int, provider) create target, with the same packing and cast.
	 */
	private static final class __fpc_virtualclassmethod_pv_t925 extends org.freepascal.rtl.FpcBaseProcVarType
	{
		public __fpc_virtualclassmethod_pv_t925()
		{
		}

		public __fpc_virtualclassmethod_pv_t925(Object obj, String methodName, Class[] argTypes) 
		{
			super(obj, methodName, argTypes);
		}

		public __fpc_virtualclassmethod_pv_t925(TMethod method)
		{
			super(method);
		}

		public final TElDSAPublicKeyCrypto invoke(int algorithm, TElCustomCryptoProvider provider)
		{
			return (TElDSAPublicKeyCrypto)invokeObjectFunc(new Object[]{algorithm, provider});
		}
	}

	/**
	 * Holder for the provider-only create target.
	 */
	private static final class __fpc_virtualclassmethod_pv_t935 extends org.freepascal.rtl.FpcBaseProcVarType
	{
		public __fpc_virtualclassmethod_pv_t935()
		{
		}

		public __fpc_virtualclassmethod_pv_t935(Object obj, String methodName, Class[] argTypes) 
		{
			super(obj, methodName, argTypes);
		}

		public __fpc_virtualclassmethod_pv_t935(TMethod method)
		{
			super(method);
		}

		public final TElDSAPublicKeyCrypto invoke(TElCustomCryptoProvider provider)
		{
			return (TElDSAPublicKeyCrypto)invokeObjectFunc(new Object[]{provider});
		}
	}

	/**
	 * Holder for the (byte[], manager, provider) create target.
	 */
	private static final class __fpc_virtualclassmethod_pv_t945 extends org.freepascal.rtl.FpcBaseProcVarType
	{
		public __fpc_virtualclassmethod_pv_t945()
		{
		}

		public __fpc_virtualclassmethod_pv_t945(Object obj, String methodName, Class[] argTypes) 
		{
			super(obj, methodName, argTypes);
		}

		public __fpc_virtualclassmethod_pv_t945(TMethod method)
		{
			super(method);
		}

		public final TElDSAPublicKeyCrypto invoke(byte[] oid, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
		{
			return (TElDSAPublicKeyCrypto)invokeObjectFunc(new Object[]{oid, manager, provider});
		}
	}

	/**
	 * Holder for the (int, manager, provider) create target.
	 */
	private static final class __fpc_virtualclassmethod_pv_t955 extends org.freepascal.rtl.FpcBaseProcVarType
	{
		public __fpc_virtualclassmethod_pv_t955()
		{
		}

		public __fpc_virtualclassmethod_pv_t955(Object obj, String methodName, Class[] argTypes) 
		{
			super(obj, methodName, argTypes);
		}

		public __fpc_virtualclassmethod_pv_t955(TMethod method)
		{
			super(method);
		}

		public final TElDSAPublicKeyCrypto invoke(int algorithm, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
		{
			return (TElDSAPublicKeyCrypto)invokeObjectFunc(new Object[]{algorithm, manager, provider});
		}
	}

	/**
	 * Holder for the (manager, provider) create target.
	 */
	private static final class __fpc_virtualclassmethod_pv_t965 extends org.freepascal.rtl.FpcBaseProcVarType
	{
		public __fpc_virtualclassmethod_pv_t965()
		{
		}

		public __fpc_virtualclassmethod_pv_t965(Object obj, String methodName, Class[] argTypes) 
		{
			super(obj, methodName, argTypes);
		}

		public __fpc_virtualclassmethod_pv_t965(TMethod method)
		{
			super(method);
		}

		public final TElDSAPublicKeyCrypto invoke(TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
		{
			return (TElDSAPublicKeyCrypto)invokeObjectFunc(new Object[]{manager, provider});
		}
	}

	/**
	 * Holder for the parameterless create target; invoke passes an empty argument array.
	 */
	private static final class __fpc_virtualclassmethod_pv_t975 extends org.freepascal.rtl.FpcBaseProcVarType
	{
		public __fpc_virtualclassmethod_pv_t975()
		{
		}

		public __fpc_virtualclassmethod_pv_t975(Object obj, String methodName, Class[] argTypes) 
		{
			super(obj, methodName, argTypes);
		}

		public __fpc_virtualclassmethod_pv_t975(TMethod method)
		{
			super(method);
		}

		public final TElDSAPublicKeyCrypto invoke()
		{
			return (TElDSAPublicKeyCrypto)invokeObjectFunc(new Object[0]);
		}
	}

}
