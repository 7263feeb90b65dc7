/*
 * Runs ElGamal encryption, decryption, signing and verification through a crypto provider picked
 * for each operation, and converts between a two-part result and a single encoded form using
 * SBElgamal. Each operation runs as init, any number of updates, then final. Init checks the key
 * material, empties the shared FSpool buffer and opens a provider context. Each update appends
 * provider output to FSpool, and final appends the last output, writes the whole spool out
 * (verification returns a result code instead) and releases the context. Each constructor ends in
 * an initialize overload that checks the algorithm and sets the default FHashAlg.
 */
package ObnoRix.Base;

import java.lang.reflect.InvocationTargetException;
import java.security.SignatureException;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TElElGamalPublicKeyCrypto extends TElPublicKeyCrypto
{
	/**
	 * Output gathered across the update and final calls of the current operation; every init sets
	 * it to length zero, and encrypt, decrypt and sign final hand its full contents to
	 * writeToOutput.
	 */
	protected byte[] FSpool;

	static {
		// Runs once when the class is loaded; the helper's body is empty, so this changes no
		// state.
		fpc_init_typed_consts_helper();
	}
	
	/**
	 * Builds an instance for the algorithm named by oid; initialize throws EElPublicKeyCryptoError
	 * when the class check rejects that OID.
	 */
	public TElElGamalPublicKeyCrypto(byte[] oid, TElCustomCryptoProvider cp)
	{
		super();
		initialize(oid, cp);
	}

	public void Destroy()
	{
		super.Destroy();
	}

	/**
	 * Adds the hash algorithm property after whatever the base class adds, converting the numeric
	 * FHashAlg to its OID so the provider context uses the hash that reset and initialize set.
	 */
	protected void adjustContextProps(TElCPParameters Params)
	{
		super.adjustContextProps(Params);
		Params.add(TByteArrayConst.assign(ObnoRix.Base.SBCryptoProv.SB_CTXPROP_HASH_ALGORITHM), SBConstants.getOIDByHashAlgorithm(FHashAlg), (byte)0);
	}

	/**
	 * Splits an encoded result in InputBuf into its two parts. On entry each length slot gives the
	 * room the caller has, and on exit it holds the size each part needs. For example, with room
	 * 64 and 64 and parts of 33 and 32 bytes, both are copied and the slots become 33 and 32. With
	 * room 16 for the first part nothing is copied, but the slots still become 33 and 32, so the
	 * caller can retry with larger buffers.
	 */
	public final void decodeResult(final byte[] InputBuf, int InpOffset, int InpLength, byte[][] OutputBuf1, int OutputBuf1Offset, int[] OutputBuf1Length, byte[][] OutputBuf2, int OutputBuf2Offset, int[] OutputBuf2Length)
	{
		byte[][] tmpr;
		byte[][] tmps;
		byte[] tmp;
		int[] tmpi;
		int[] tmpi1;
		tmpr = new byte[][] { new byte[0] };
		tmps = new byte[][] { new byte[0] };
		// Works on a copy of the input slice so SBElgamal.decodeResult receives a whole array with
		// no offset.
		tmp = SBStrUtils.copy(InputBuf, InpOffset, InpLength);
		// Scratch outputs are sized to the caller's stated room, and tmpi and tmpi1 carry those
		// sizes in; their values after the call are treated as the part sizes.
		SBUtils.setLength(tmpr, OutputBuf1Length[0]);
		SBUtils.setLength(tmps, OutputBuf2Length[0]);
		tmpi = new int[] { OutputBuf1Length[0] };
		tmpi1 = new int[] { OutputBuf2Length[0] };
		SBElgamal.decodeResult(tmp, tmpr, tmpi, tmps, tmpi1);
		// copy only when both output buffers are large enough; the required sizes are reported either way
		if ((OutputBuf1Length[0] >= tmpi[0]) && (OutputBuf2Length[0] >= tmpi1[0]))
		{
			SBUtils.sbMove(tmpr[0], 0, OutputBuf1[0], OutputBuf1Offset, tmpi[0]);
			SBUtils.sbMove(tmps[0], 0, OutputBuf2[0], OutputBuf2Offset, tmpi1[0]);
		}
		OutputBuf1Length[0] = tmpi[0];
		OutputBuf2Length[0] = tmpi1[0];
		// Releases the scratch arrays, the input copy included, only after the results have been
		// copied out.
		SBUtils.releaseArrays(tmpr, tmps, new byte[][] { tmp });
	}

	/**
	 * Finishes decryption with the two-call pattern shared by every update and final method here.
	 * After the size query, FSpool grows by that size, the provider writes at the old end, and
	 * FSpool is trimmed to the old length plus the size the second call reports. For example, a
	 * 10-byte spool and a query answer of 64 give a 74-byte buffer; if 40 bytes are written, it is
	 * trimmed to 50. The whole spool then goes to writeToOutput and the context is released.
	 */
	protected void decryptFinal()
	{
		byte[][] tmpr;
		int[] tmpi;
		int OldLen;
		byte[][] Spool;
		tmpr = new byte[][] { new byte[0] };
		tmpi = new int[] { 0 };
		// first call only queries the required output size
		FContext.getCryptoProvider().decryptFinal(FContext, tmpr, 0, tmpi, null, new TSBProgressFunc(), null);
		// A null spool counts as empty, so appending starts at offset zero.
		if (FSpool != null)
		{
			OldLen = FSpool.length;
		}
		else
		{
			OldLen = 0;
		}
		// The spool goes through a one-element holder because SBUtils.setLength may replace the
		// array. FSpool is reloaded from the holder after each resize or provider call, so it
		// never keeps a replaced array.
		Spool = new byte[][] { FSpool };
		SBUtils.setLength(Spool, OldLen + tmpi[0]);
		FSpool = Spool[0];
		// The provider writes after the existing OldLen bytes, so output from earlier updates
		// stays ahead of this last block.
		FContext.getCryptoProvider().decryptFinal(FContext, Spool, OldLen, tmpi, null, new TSBProgressFunc(), null);
		FSpool = Spool[0];
		// Trims away the unused tail when the provider writes fewer bytes than the size query
		// gave.
		SBUtils.setLength(Spool, OldLen + tmpi[0]);
		FSpool = Spool[0];
		writeToOutput(FSpool, 0, FSpool != null ? FSpool.length : 0);
		// The context is released through a holder so the provider can clear or replace the
		// reference, and FContext takes whatever it leaves there.
		TElCustomCryptoContext[] Contexts = new TElCustomCryptoContext[] { FContext };
		FContext.getCryptoProvider().releaseCryptoContext(Contexts);
		FContext = Contexts[0];
	}

	/**
	 * Starts decryption. It requires key material that reports a secret key, empties the spool
	 * left by any earlier operation, then opens a decryption context on the provider that
	 * getSuitableCryptoProvider picks for this operation, algorithm id and parameters.
	 */
	protected void decryptInit()
	{
		TElCPParameters Params;
		// A missing key and a key without a secret part raise the same error, before any state is
		// changed.
		if (FKeyMaterial == null)
		{
			throw new EElPublicKeyCryptoError("Bad key material");
		}
		if (!FKeyMaterial.getSecretKey())
		{
			throw new EElPublicKeyCryptoError("Bad key material");
		}
		byte[][] Spool = new byte[][] { FSpool };
		SBUtils.setLength(Spool, 0);
		FSpool = Spool[0];
		// Params serves only the provider lookup and context creation; the finally block frees it
		// whether or not the provider call throws.
		Params = new TElCPParameters();
		try
		{
			adjustContextProps(Params);
			// The same Params object steers provider selection and is handed to the new context,
			// so adjustContextProps must fill it first.
			FContext = getSuitableCryptoProvider(TSBPublicKeyOperation.pkoDecrypt, 29699, Params).decryptInit(29699, 0, FKeyMaterial.FCryptoKey, Params, new TSBProgressFunc(), null);
		}
		finally
		{
			Object[] Objs = new Object[] { Params };
			SBUtils.freeAndNil(Objs);
			Params = (TElCPParameters)Objs[0];
		}
	}

	/**
	 * Feeds Count bytes from InputBuffer at InputOffset to the open decryption context and appends
	 * whatever it produces to FSpool, using the query, grow, write and trim steps described for
	 * decryptFinal. Nothing is written out until the final step.
	 */
	protected void decryptUpdate(final byte[] InputBuffer, int InputOffset, int Count)
	{
		byte[][] tmpr;
		int[] tmpi;
		int OldLen;
		byte[][] Spool;
		tmpr = new byte[][] { new byte[0] };
		tmpi = new int[] { 0 };
		// first call only queries the required output size
		FContext.getCryptoProvider().decryptUpdate(FContext, InputBuffer, InputOffset, Count, tmpr, 0, tmpi, null, new TSBProgressFunc(), null);
		if (FSpool != null)
		{
			OldLen = FSpool.length;
		}
		else
		{
			OldLen = 0;
		}
		Spool = new byte[][] { FSpool };
		SBUtils.setLength(Spool, OldLen + tmpi[0]);
		FSpool = Spool[0];
		// The same input slice goes to the second call, and only this call's output is kept.
		FContext.getCryptoProvider().decryptUpdate(FContext, InputBuffer, InputOffset, Count, Spool, OldLen, tmpi, null, new TSBProgressFunc(), null);
		FSpool = Spool[0];
		SBUtils.setLength(Spool, OldLen + tmpi[0]);
		FSpool = Spool[0];
	}

	/**
	 * Joins two parts, each given as a slice, into one encoded result, using the same size-query
	 * convention as decodeResult. BufSize gives the room at OutputBuf[0] from OutputBuffOffset on
	 * entry and holds the encoded size on exit. If the room is too small, for example 10 bytes
	 * when 70 are needed, nothing is copied and BufSize becomes 70.
	 */
	public final void encodeResult(final byte[] InputBuf1, int InpOffset, int InpLength, final byte[] InputBuf2, int InpOffset2, int InpLength2, byte[][] OutputBuf, int OutputBuffOffset, int[] BufSize)
	{
		byte[] tmp1;
		byte[] tmp2;
		byte[][] tmpr;
		int[] tmpi;
		// Copies both slices so SBElgamal.encodeResult receives whole arrays with no offsets.
		tmp1 = SBStrUtils.copy(InputBuf1, InpOffset, InpLength);
		tmp2 = SBStrUtils.copy(InputBuf2, InpOffset2, InpLength2);
		tmpr = new byte[][] { new byte[0] };
		SBUtils.setLength(tmpr, BufSize[0]);
		tmpi = new int[] { BufSize[0] };
		SBElgamal.encodeResult(tmp1, tmp2, tmpr, tmpi);
		if (BufSize[0] >= tmpi[0])
		{
			SBUtils.sbMove(tmpr[0], 0, OutputBuf[0], OutputBuffOffset, tmpi[0]);
		}
		BufSize[0] = tmpi[0];
		// Scratch arrays are released only after the result has been moved to the caller's buffer.
		SBUtils.releaseArrays(new byte[][] { tmp1 }, new byte[][] { tmp2 }, tmpr);
	}

	/**
	 * Finishes encryption with the same steps as decryptFinal: size query, append at the old end
	 * of FSpool, trim to the reported size, write the whole spool out, then release the context.
	 */
	protected void encryptFinal()
	{
		byte[][] tmpr;
		int[] tmpi;
		int OldLen;
		byte[][] Spool;
		tmpr = new byte[][] { new byte[0] };
		tmpi = new int[] { 0 };
		// first call only queries the required output size
		FContext.getCryptoProvider().encryptFinal(FContext, tmpr, 0, tmpi, null, new TSBProgressFunc(), null);
		if (FSpool != null)
		{
			OldLen = FSpool.length;
		}
		else
		{
			OldLen = 0;
		}
		Spool = new byte[][] { FSpool };
		// Grows the spool by the queried size; for a 20-byte spool and a query answer of 30, the
		// provider gets a 50-byte array and writes from offset 20.
		SBUtils.setLength(Spool, OldLen + tmpi[0]);
		FSpool = Spool[0];
		FContext.getCryptoProvider().encryptFinal(FContext, Spool, OldLen, tmpi, null, new TSBProgressFunc(), null);
		FSpool = Spool[0];
		SBUtils.setLength(Spool, OldLen + tmpi[0]);
		FSpool = Spool[0];
		// Everything gathered by encryptUpdate and this call is written out together, starting at
		// offset zero.
		writeToOutput(FSpool, 0, FSpool != null ? FSpool.length : 0);
		TElCustomCryptoContext[] Contexts = new TElCustomCryptoContext[] { FContext };
		FContext.getCryptoProvider().releaseCryptoContext(Contexts);
		FContext = Contexts[0];
	}

	/**
	 * Starts encryption. Unlike decryptInit, it requires key material that reports a public key;
	 * it then clears the spool and opens an encryption context in the same way.
	 */
	protected void encryptInit()
	{
		TElCPParameters Params;
		if (FKeyMaterial == null)
		{
			throw new EElPublicKeyCryptoError("Bad key material");
		}
		if (!FKeyMaterial.getPublicKey())
		{
			throw new EElPublicKeyCryptoError("Bad key material");
		}
		byte[][] Spool = new byte[][] { FSpool };
		SBUtils.setLength(Spool, 0);
		FSpool = Spool[0];
		Params = new TElCPParameters();
		try
		{
			adjustContextProps(Params);
			FContext = getSuitableCryptoProvider(TSBPublicKeyOperation.pkoEncrypt, 29699, Params).encryptInit(29699, 0, FKeyMaterial.FCryptoKey, Params, new TSBProgressFunc(), null);
		}
		finally
		{
			Object[] Objs = new Object[] { Params };
			SBUtils.freeAndNil(Objs);
			Params = (TElCPParameters)Objs[0];
		}
	}

	/**
	 * Passes a slice of plaintext to the encryption context and appends its output to FSpool with
	 * the shared query, grow, write and trim steps. The output reaches the caller only in
	 * encryptFinal.
	 */
	protected void encryptUpdate(final byte[] InputBuffer, int InputOffset, int Count)
	{
		byte[][] tmpr;
		int[] tmpi;
		int OldLen;
		byte[][] Spool;
		tmpr = new byte[][] { new byte[0] };
		tmpi = new int[] { 0 };
		// first call only queries the required output size
		FContext.getCryptoProvider().encryptUpdate(FContext, InputBuffer, InputOffset, Count, tmpr, 0, tmpi, null, new TSBProgressFunc(), null);
		if (FSpool != null)
		{
			OldLen = FSpool.length;
		}
		else
		{
			OldLen = 0;
		}
		Spool = new byte[][] { FSpool };
		SBUtils.setLength(Spool, OldLen + tmpi[0]);
		FSpool = Spool[0];
		FContext.getCryptoProvider().encryptUpdate(FContext, InputBuffer, InputOffset, Count, Spool, OldLen, tmpi, null, new TSBProgressFunc(), null);
		FSpool = Spool[0];
		// Trimming uses the size reported by the second call, so FSpool ends at the last byte
		// written.
		SBUtils.setLength(Spool, OldLen + tmpi[0]);
		FSpool = Spool[0];
	}

	/**
	 * Gives an output size from the length of the key's P value, for the operation ordinal passed
	 * in. Ordinals 0 and 3 get twice P's length plus 16, ordinal 1 gets P's length, and any other
	 * ordinal gets 0. For example, with a 128-byte P, ordinal 0 or 3 yields 272 and ordinal 1
	 * yields 128.
	 */
	protected int estimateOutputSize(final byte[] B, int Boffs, int Count, TSBPublicKeyOperation Operation)
	{
		int result = 0;
		byte[] P;
		// The estimate reads P, so key material that is not TElElGamalKeyMaterial is rejected
		// first, and so is a missing key, since null fails instanceof.
		if (!(getKeyMaterial() instanceof TElElGamalKeyMaterial))
		{
			throw new EElPublicKeyCryptoError("Bad key material");
		}

		// For ordinal 0 only, input longer than P is refused; with a 128-byte P, Count 129 throws
		// and Count 128 passes.
		if (Operation.fpcOrdinal() == 0)
		{
			P = ((TElElGamalKeyMaterial)getKeyMaterial()).getP();
			if ((P != null ? P.length : 0) < Count)
			{
				throw new EElPublicKeyCryptoError("Input is too long");
			}
		}

		switch (Operation.fpcOrdinal())
		{
			case 0:
			case 3:
				P = ((TElElGamalKeyMaterial)getKeyMaterial()).getP();
				// A missing P counts as length 0, which gives 16 here.
				result = ((P != null ? P.length : 0) << 1) + 16;
				break;
			case 1:
				P = ((TElElGamalKeyMaterial)getKeyMaterial()).getP();
				result = P != null ? P.length : 0;
				break;
		}

		return result;
	}

	/**
	 * Sets up the base class with the provider, checks the OID against this class, then sets
	 * FHashAlg to its default. The check throws EElPublicKeyCryptoError on failure, so the default
	 * is set only for an accepted algorithm.
	 */
	protected void initialize(byte[] oid, TElCustomCryptoProvider cp)
	{
		super.initialize(cp);

		if (!isAlgorithmSupported(TElElGamalPublicKeyCrypto.class, oid))
		{
			throw new EElPublicKeyCryptoError("Unsupported algorithm: %s");
		}

		FHashAlg = 28929;
	}

	/**
	 * Restores defaults: sets FInputIsHash, makes both encodings binary and puts back the same
	 * FHashAlg value that initialize sets.
	 */
	protected void reset()
	{
		FInputIsHash = true;
		FOutputEncoding = TSBPublicKeyCryptoEncoding.pkeBinary;
		// Input encoding copies the output encoding just set, so both end up pkeBinary.
		FInputEncoding = FOutputEncoding;
		FHashAlg = 28929;
	}

	/**
	 * Replaces the key material only while FBusy is false. During a busy operation the call
	 * returns without checking or changing anything. When not busy, anything other than
	 * TElElGamalKeyMaterial, null included, raises EElPublicKeyCryptoError.
	 */
	public void setKeyMaterial(TElPublicKeyMaterial Value)
	{
		if (!FBusy)
		{
			if (!(Value instanceof TElElGamalKeyMaterial))
			{
				throw new EElPublicKeyCryptoError("Invalid key material type");
			}
			FKeyMaterial = Value;
		}
	}

	/**
	 * Finishes signing with the shared steps: size query, append at the old end of FSpool, trim,
	 * write the whole spool out, then release the context.
	 */
	protected void signFinal() throws IllegalAccessException, InvocationTargetException, SignatureException
	{
		byte[][] tmpr;
		int[] tmpi;
		int OldLen;
		byte[][] Spool;
		tmpr = new byte[][] { new byte[0] };
		tmpi = new int[] { 0 };
		// first call only queries the required output size
		FContext.getCryptoProvider().signFinal(FContext, tmpr, 0, tmpi, null, new TSBProgressFunc(), null);
		if (FSpool != null)
		{
			OldLen = FSpool.length;
		}
		else
		{
			OldLen = 0;
		}
		Spool = new byte[][] { FSpool };
		SBUtils.setLength(Spool, OldLen + tmpi[0]);
		FSpool = Spool[0];
		FContext.getCryptoProvider().signFinal(FContext, Spool, OldLen, tmpi, null, new TSBProgressFunc(), null);
		FSpool = Spool[0];
		SBUtils.setLength(Spool, OldLen + tmpi[0]);
		FSpool = Spool[0];
		// The spool, holding output from signUpdate and this call, is written out in one call.
		writeToOutput(FSpool, 0, FSpool != null ? FSpool.length : 0);
		TElCustomCryptoContext[] Contexts = new TElCustomCryptoContext[] { FContext };
		FContext.getCryptoProvider().releaseCryptoContext(Contexts);
		FContext = Contexts[0];
	}

	/**
	 * Starts signing. Detached selects the sign operation used for provider lookup and is also
	 * passed to the provider's signInit along with the key and Params.
	 */
	protected void signInit(boolean Detached)
	{
		TSBPublicKeyOperation Op;
		if (FKeyMaterial == null)
		{
			throw new EElPublicKeyCryptoError("Bad key material");
		}

		byte[][] Spool = new byte[][] { FSpool };
		SBUtils.setLength(Spool, 0);
		FSpool = Spool[0];
		TElCPParameters Params = new TElCPParameters();
		try
		{
			adjustContextProps(Params);

			// Detached picks pkoSignDetached, otherwise pkoSign, so getSuitableCryptoProvider is
			// asked for the exact mode.
			if (!Detached)
				Op = TSBPublicKeyOperation.pkoSign;
			else
				Op = TSBPublicKeyOperation.pkoSignDetached;

			this.FContext = getSuitableCryptoProvider(Op, 29699, Params)
					.signInit(29699, (FKeyMaterial).FCryptoKey, Detached, Params,
							new TSBProgressFunc(),
							null);
		}
		finally
		{
			Object[] Objs = new Object[] { Params };
			SBUtils.freeAndNil(Objs);
			Params = (TElCPParameters) Objs[0];
		}
	}

	/**
	 * Hands a slice of input to the signing context and appends any output to FSpool, using the
	 * same steps as the other update methods.
	 */
	protected void signUpdate(final byte[] InputBuffer, int InputOffset, int Count) throws SignatureException
	{
		byte[][] tmpr;
		int[] tmpi;
		int OldLen;
		byte[][] Spool;
		tmpr = new byte[][] { new byte[0] };
		tmpi = new int[] { 0 };
		// first call only queries the required output size
		FContext.getCryptoProvider().signUpdate(FContext, InputBuffer, InputOffset, Count, tmpr, 0, tmpi, null, new TSBProgressFunc(), null);
		if (FSpool != null)
		{
			OldLen = FSpool.length;
		}
		else
		{
			OldLen = 0;
		}
		Spool = new byte[][] { FSpool };
		SBUtils.setLength(Spool, OldLen + tmpi[0]);
		FSpool = Spool[0];
		FContext.getCryptoProvider().signUpdate(FContext, InputBuffer, InputOffset, Count, Spool, OldLen, tmpi, null, new TSBProgressFunc(), null);
		FSpool = Spool[0];
		SBUtils.setLength(Spool, OldLen + tmpi[0]);
		FSpool = Spool[0];
	}

	/**
	 * Completes verification with the size-query and append steps of the other final methods. It
	 * keeps the spool instead of writing it out and maps the provider's integer code to a
	 * verification result. Code 0 maps to success, 1 to an invalid signature, 2 to key not found,
	 * and any other value, negative included, to failure.
	 */
	protected TSBPublicKeyVerificationResult verifyFinal()
	{
		byte[][] tmpr;
		int[] tmpi;
		int OldLen;
		byte[][] Spool;
		int Res;
		TSBPublicKeyVerificationResult result;
		tmpr = new byte[][] { new byte[0] };
		tmpi = new int[] { 0 };
		// first call only queries the required output size
		FContext.getCryptoProvider().verifyFinal(FContext, tmpr, 0, tmpi, null, new TSBProgressFunc(), null);
		if (FSpool != null)
		{
			OldLen = FSpool.length;
		}
		else
		{
			OldLen = 0;
		}
		Spool = new byte[][] { FSpool };
		SBUtils.setLength(Spool, OldLen + tmpi[0]);
		FSpool = Spool[0];
		// Only the second call's return value is used; the first call's is ignored.
		Res = FContext.getCryptoProvider().verifyFinal(FContext, Spool, OldLen, tmpi, null, new TSBProgressFunc(), null);
		FSpool = Spool[0];
		SBUtils.setLength(Spool, OldLen + tmpi[0]);
		FSpool = Spool[0];
		switch (Res)
		{
			case 0:
				result = TSBPublicKeyVerificationResult.pkvrSuccess;
				break;
			case 1:
				result = TSBPublicKeyVerificationResult.pkvrInvalidSignature;
				break;
			case 2:
				result = TSBPublicKeyVerificationResult.pkvrKeyNotFound;
				break;
			default:
				result = TSBPublicKeyVerificationResult.pkvrFailure;
				break;
		}
		// The context is released after the code is mapped, and FContext takes whatever
		// releaseCryptoContext leaves in the holder.
		TElCustomCryptoContext[] Contexts = new TElCustomCryptoContext[] { FContext };
		FContext.getCryptoProvider().releaseCryptoContext(Contexts);
		this.FContext = Contexts[0];
		return result;
	}

	/**
	 * Starts verification. It needs key material that reports a public key, clears the spool, and
	 * passes the slice given by hash, hashOffset and hashLength to the provider's verifyInit
	 * together with the key and Params.
	 */
	protected void verifyInit(boolean Detached, final byte[] hash, int hashOffset, int hashLength)
	{
		TSBPublicKeyOperation Op;
		if (FKeyMaterial == null)
		{
			throw new EElPublicKeyCryptoError("Bad key material");
		}

		if (!FKeyMaterial.getPublicKey())
		{
			throw new EElPublicKeyCryptoError("Bad key material");
		}

		byte[][] Spool = new byte[][] { FSpool };
		SBUtils.setLength(Spool, 0);
		FSpool = Spool[0];
		TElCPParameters Params = new TElCPParameters();
		try
		{
			adjustContextProps(Params);

			// Detached selects pkoVerifyDetached, otherwise pkoVerify, but only for provider
			// selection; unlike signInit, the flag itself is not passed to the provider.
			if (!Detached)
				Op = TSBPublicKeyOperation.pkoVerify;
			else
				Op = TSBPublicKeyOperation.pkoVerifyDetached;

			this.FContext = getSuitableCryptoProvider(Op, 29699, Params)
					.verifyInit(29699, (FKeyMaterial).FCryptoKey, hash, hashOffset,
							hashLength, Params, new TSBProgressFunc(), null);
		}
		finally
		{
			Object[] Objs = new Object[] { Params };
			SBUtils.freeAndNil(Objs);
			Params = (TElCPParameters) Objs[0];
		}
	}

	/**
	 * Feeds a slice of input to the verification context and appends any output to FSpool with the
	 * shared steps; the result is decided only in verifyFinal.
	 */
	protected void verifyUpdate(final byte[] InputBuffer, int InputOffset, int Count)
	{
		byte[][] tmpr;
		int[] tmpi;
		int OldLen;
		byte[][] Spool;
		tmpr = new byte[][] { new byte[0] };
		tmpi = new int[] { 0 };
		// first call only queries the required output size
		FContext.getCryptoProvider().verifyUpdate(FContext, InputBuffer, InputOffset, Count, tmpr, 0, tmpi, null, new TSBProgressFunc(), null);
		if (FSpool != null)
		{
			OldLen = FSpool.length;
		}
		else
		{
			OldLen = 0;
		}
		Spool = new byte[][] { FSpool };
		SBUtils.setLength(Spool, OldLen + tmpi[0]);
		FSpool = Spool[0];
		FContext.getCryptoProvider().verifyUpdate(FContext, InputBuffer, InputOffset, Count, Spool, OldLen, tmpi, null, new TSBProgressFunc(), null);
		FSpool = Spool[0];
		SBUtils.setLength(Spool, OldLen + tmpi[0]);
		FSpool = Spool[0];
	}

	/**
	 * Builds an instance for a numeric algorithm id; this class's own check method accepts only 14
	 * (0xe) and 0x7403.
	 */
	public TElElGamalPublicKeyCrypto(int Algorithm, ObnoRix.Base.TElCustomCryptoProvider CryptoProvider)
	{
		super();
		initialize(Algorithm, CryptoProvider);
	}

	/**
	 * Uses algorithm 14, the same value as 0xe, one of the two ids the class's own check accepts.
	 */
	public TElElGamalPublicKeyCrypto(ObnoRix.Base.TElCustomCryptoProvider CryptoProvider)
	{
		super();
		initialize(14, CryptoProvider);
	}

	/**
	 * Same steps as the OID overload but checks a numeric id; a rejected id throws before FHashAlg
	 * is set.
	 */
	protected void initialize(int Algorithm, TElCustomCryptoProvider cp)
	{
		super.initialize(cp);

		if (!isAlgorithmSupported(TElElGamalPublicKeyCrypto.class, Algorithm))
		{
			throw new EElPublicKeyCryptoError("Unsupported algorithm: %s");
		}

		FHashAlg = 28929;
	}

	/**
	 * Like the OID constructor, but also passes a provider manager to the base initialize.
	 */
	public TElElGamalPublicKeyCrypto(final byte[] OID, TElCustomCryptoProviderManager cp, TElCustomCryptoProvider cpr)
	{
		super();
		initialize(OID, cp, cpr);
	}

	public TElElGamalPublicKeyCrypto(int Algorithm, ObnoRix.Base.TElCustomCryptoProviderManager CryptoPManager, ObnoRix.Base.TElCustomCryptoProvider CryptoProvider)
	{
		super();
		initialize(Algorithm, CryptoPManager, CryptoProvider);
	}

	/**
	 * Fills in algorithm 14 so the single-provider path runs the numeric check.
	 */
	protected void initialize(ObnoRix.Base.TElCustomCryptoProvider CryptoProvider)
	{
		initialize(14, CryptoProvider);
	}

	/**
	 * Initializes the base with both manager and provider, then checks the OID; FHashAlg is set
	 * only when the check passes.
	 */
	protected void initialize(final byte[] OID, TElCustomCryptoProviderManager cp, TElCustomCryptoProvider cpr)
	{
		super.initialize(cp, cpr);

		if (!isAlgorithmSupported(TElElGamalPublicKeyCrypto.class, OID))
		{
			throw new EElPublicKeyCryptoError("Unsupported algorithm: %s");
		}

		FHashAlg = 28929;
	}

	/**
	 * Defaults the algorithm to 14 for the manager-and-provider path.
	 */
	public TElElGamalPublicKeyCrypto(ObnoRix.Base.TElCustomCryptoProviderManager CryptoPManager, ObnoRix.Base.TElCustomCryptoProvider CryptoProvider)
	{
		super();
		initialize(14, CryptoPManager, CryptoProvider);
	}

	/**
	 * Casts null to TElCustomCryptoProvider to select the one-argument initialize overload, which
	 * in turn defaults the algorithm to 14.
	 */
	public TElElGamalPublicKeyCrypto()
	{
		super();
		initialize((TElCustomCryptoProvider)null);
	}

	/**
	 * Numeric-id counterpart of the manager-and-provider OID initialize, with the same
	 * throw-before-default order.
	 */
	protected void initialize(int Algorithm, TElCustomCryptoProviderManager cp, TElCustomCryptoProvider cpr)
	{
		super.initialize(cp, cpr);

		if (!isAlgorithmSupported(TElElGamalPublicKeyCrypto.class, Algorithm))
		{
			throw new EElPublicKeyCryptoError("Unsupported algorithm: %s");
		}

		FHashAlg = 28929;
	}

	/**
	 * Defaults to algorithm 14 and calls through this, so the overload declared in this class
	 * runs.
	 */
	protected void initialize(TElCustomCryptoProviderManager cp, TElCustomCryptoProvider cpr)
	{
		this.initialize(14, cp, cpr);
	}


	/**
	 * Builds a wrapper bound by name and parameter types to the static
	 * create__fpcvirtualclassmethod__ taking only a Class on clz. It deep-copies that wrapper into
	 * a fresh one, then invokes the copy with no further arguments and returns the instance it
	 * yields.
	 */
	public static TElElGamalPublicKeyCrypto create(Class<? extends TElElGamalPublicKeyCrypto> clz)
	{
		__fpc_virtualclassmethod_pv_t1977 __fpc_virtualclassmethod_pv_l1978 = new __fpc_virtualclassmethod_pv_t1977();
		new __fpc_virtualclassmethod_pv_t1977(clz, "create__fpcvirtualclassmethod__", new Class[] { Class.class}).fpcDeepCopy(__fpc_virtualclassmethod_pv_l1978);
		return __fpc_virtualclassmethod_pv_l1978.invoke();
	}

	/**
	 * Same lookup as the one-argument create, matching the Class, int and TElCustomCryptoProvider
	 * parameters and passing Algorithm and cp.
	 */
	public static TElElGamalPublicKeyCrypto create(Class<? extends TElElGamalPublicKeyCrypto> clz, int Algorithm, TElCustomCryptoProvider cp)
	{
		__fpc_virtualclassmethod_pv_t1927 __fpc_virtualclassmethod_pv_l1928 = new __fpc_virtualclassmethod_pv_t1927();
		new __fpc_virtualclassmethod_pv_t1927(clz, "create__fpcvirtualclassmethod__", new Class[] { Class.class, Integer.TYPE, ObnoRix.Base.TElCustomCryptoProvider.class}).fpcDeepCopy(__fpc_virtualclassmethod_pv_l1928);
		return __fpc_virtualclassmethod_pv_l1928.invoke(Algorithm, cp);
	}

	/**
	 * Same lookup pattern for the algorithm, manager and provider variant.
	 */
	public static TElElGamalPublicKeyCrypto create(Class<? extends TElElGamalPublicKeyCrypto> clz, int Algorithm, TElCustomCryptoProviderManager cp, TElCustomCryptoProvider cpr)
	{
		__fpc_virtualclassmethod_pv_t1957 __fpc_virtualclassmethod_pv_l1958 = new __fpc_virtualclassmethod_pv_t1957();
		new __fpc_virtualclassmethod_pv_t1957(clz, "create__fpcvirtualclassmethod__", new Class[] { Class.class, Integer.TYPE, ObnoRix.Base.TElCustomCryptoProviderManager.class, ObnoRix.Base.TElCustomCryptoProvider.class}).fpcDeepCopy(__fpc_virtualclassmethod_pv_l1958);
		return __fpc_virtualclassmethod_pv_l1958.invoke(Algorithm, cp, cpr);
	}

	/**
	 * Same lookup pattern, matching only the provider parameter after the Class.
	 */
	public static TElElGamalPublicKeyCrypto create(Class<? extends TElElGamalPublicKeyCrypto> clz, ObnoRix.Base.TElCustomCryptoProvider cp)
	{
		__fpc_virtualclassmethod_pv_t1937 __fpc_virtualclassmethod_pv_l1938 = new __fpc_virtualclassmethod_pv_t1937();
		new __fpc_virtualclassmethod_pv_t1937(clz, "create__fpcvirtualclassmethod__", new Class[] { Class.class, ObnoRix.Base.TElCustomCryptoProvider.class}).fpcDeepCopy(__fpc_virtualclassmethod_pv_l1938);
		return __fpc_virtualclassmethod_pv_l1938.invoke(cp);
	}

	/**
	 * Same lookup pattern for the manager and provider variant.
	 */
	public static TElElGamalPublicKeyCrypto create(Class<? extends TElElGamalPublicKeyCrypto> clz, TElCustomCryptoProviderManager cp, TElCustomCryptoProvider cpr)
	{
		__fpc_virtualclassmethod_pv_t1967 __fpc_virtualclassmethod_pv_l1968 = new __fpc_virtualclassmethod_pv_t1967();
		new __fpc_virtualclassmethod_pv_t1967(clz, "create__fpcvirtualclassmethod__", new Class[] { Class.class, TElCustomCryptoProviderManager.class, ObnoRix.Base.TElCustomCryptoProvider.class}).fpcDeepCopy(__fpc_virtualclassmethod_pv_l1968);
		return __fpc_virtualclassmethod_pv_l1968.invoke(cp, cpr);
	}

	/**
	 * Class.forName("[B") yields the Class for byte[], which matches the OID parameter; this
	 * lookup is why the overload declares ClassNotFoundException.
	 */
	public static TElElGamalPublicKeyCrypto create(Class<? extends TElElGamalPublicKeyCrypto> clz, final byte[] OID, ObnoRix.Base.TElCustomCryptoProvider cp) throws ClassNotFoundException
	{
		__fpc_virtualclassmethod_pv_t1917 __fpc_virtualclassmethod_pv_l1918 = new __fpc_virtualclassmethod_pv_t1917();
		new __fpc_virtualclassmethod_pv_t1917(clz, "create__fpcvirtualclassmethod__", new Class[] { Class.class, Class.forName("[B"), ObnoRix.Base.TElCustomCryptoProvider.class}).fpcDeepCopy(__fpc_virtualclassmethod_pv_l1918);
		return __fpc_virtualclassmethod_pv_l1918.invoke(OID, cp);
	}

	/**
	 * Same byte[] lookup as the previous overload, with a manager added before the provider.
	 */
	public static TElElGamalPublicKeyCrypto create(Class<? extends TElElGamalPublicKeyCrypto> clz, final byte[] OID, TElCustomCryptoProviderManager cp, TElCustomCryptoProvider cpr) throws ClassNotFoundException
	{
		__fpc_virtualclassmethod_pv_t1947 __fpc_virtualclassmethod_pv_l1948 = new __fpc_virtualclassmethod_pv_t1947();
		new __fpc_virtualclassmethod_pv_t1947(clz, "create__fpcvirtualclassmethod__", new Class[] { Class.class, Class.forName("[B"), TElCustomCryptoProviderManager.class, ObnoRix.Base.TElCustomCryptoProvider.class}).fpcDeepCopy(__fpc_virtualclassmethod_pv_l1948);
		return __fpc_virtualclassmethod_pv_l1948.invoke(OID, cp, cpr);
	}

	/**
	 * Target of the lookup in create(clz); it ignores clz and builds this class with the default
	 * constructor.
	 */
	public static TElElGamalPublicKeyCrypto create__fpcvirtualclassmethod__(Class<? extends TElElGamalPublicKeyCrypto> clz)
	{
		return new TElElGamalPublicKeyCrypto();
	}

	/**
	 * This target and the ones below forward their arguments to the matching constructor and
	 * ignore clz.
	 */
	public static TElElGamalPublicKeyCrypto create__fpcvirtualclassmethod__(Class<? extends TElElGamalPublicKeyCrypto> clz, int Algorithm, TElCustomCryptoProvider cp)
	{
		return new TElElGamalPublicKeyCrypto(Algorithm, cp);
	}

	public static TElElGamalPublicKeyCrypto create__fpcvirtualclassmethod__(Class<? extends TElElGamalPublicKeyCrypto> clz, int Algorithm, TElCustomCryptoProviderManager cp, TElCustomCryptoProvider cpr)
	{
		return new TElElGamalPublicKeyCrypto(Algorithm, cp, cpr);
	}

	public static TElElGamalPublicKeyCrypto create__fpcvirtualclassmethod__(Class<? extends TElElGamalPublicKeyCrypto> clz, ObnoRix.Base.TElCustomCryptoProvider cp)
	{
		return new TElElGamalPublicKeyCrypto(cp);
	}

	public static TElElGamalPublicKeyCrypto create__fpcvirtualclassmethod__(Class<? extends TElElGamalPublicKeyCrypto> clz, TElCustomCryptoProviderManager cp, TElCustomCryptoProvider cpr)
	{
		return new TElElGamalPublicKeyCrypto(cp, cpr);
	}

	public static TElElGamalPublicKeyCrypto create__fpcvirtualclassmethod__(Class<? extends TElElGamalPublicKeyCrypto> clz, final byte[] OID, ObnoRix.Base.TElCustomCryptoProvider cp)
	{
		return new TElElGamalPublicKeyCrypto(OID, cp);
	}

	public static TElElGamalPublicKeyCrypto create__fpcvirtualclassmethod__(Class<? extends TElElGamalPublicKeyCrypto> clz, final byte[] OID, TElCustomCryptoProviderManager cp, TElCustomCryptoProvider cpr)
	{
		return new TElElGamalPublicKeyCrypto(OID, cp, cpr);
	}

	/**
	 * Empty, so calling it changes nothing.
	 */
	public static void fpc_init_typed_consts_helper()
	{
	}

	/**
	 * Delegates to the base class with clz; this class's fixed text is in
	 * getDescription__fpcvirtualclassmethod__.
	 */
	protected static String getDescription(Class<? extends TElElGamalPublicKeyCrypto> clz)
	{
		return TElPublicKeyCrypto.getDescription(clz);
	}

	protected static String getDescription__fpcvirtualclassmethod__(Class<? extends TElElGamalPublicKeyCrypto> clz)
	{
		return "Implements Elgamal signing and encryption operations.";
	}

	/**
	 * Delegates to the base class with clz; this class's fixed name is in
	 * getName__fpcvirtualclassmethod__.
	 */
	protected static String getName(Class<? extends TElElGamalPublicKeyCrypto> clz)
	{
		return TElPublicKeyCrypto.getName(clz);
	}

	protected static String getName__fpcvirtualclassmethod__(Class<? extends TElElGamalPublicKeyCrypto> clz)
	{
		return "Elgamal";
	}

	/**
	 * Delegates to the base check; this class's own rule for numeric ids is written in the variant
	 * below.
	 */
	protected static boolean isAlgorithmSupported(Class<? extends TElElGamalPublicKeyCrypto> clz, int Algorithm)
	{
		return TElPublicKeyCrypto.isAlgorithmSupported(clz, Algorithm);
	}

	protected static boolean isAlgorithmSupported(Class<? extends TElElGamalPublicKeyCrypto> clz, final byte[] OID)
	{
		return TElPublicKeyCrypto.isAlgorithmSupported(clz, OID);
	}

	/**
	 * Accepts exactly two ids, 0xe (14, the constructors' default) and 0x7403; the latter equals
	 * 29699, the id every init method passes to the provider.
	 */
	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class<? extends TElElGamalPublicKeyCrypto> clz, int Algorithm)
	{
		return (Algorithm == 0xe) || (Algorithm == 0x7403);
	}

	/**
	 * Returns false for every OID.
	 */
	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class<? extends TElElGamalPublicKeyCrypto> clz, final byte[] OID)
	{
		return false;
	}

	/**
	 * Both capability flags are constant true for this class.
	 */
	public boolean getSupportsEncryption()
	{
		return true;
	}

	public boolean getSupportsSigning()
	{
		return true;
	}

	/**
	 * Typed wrapper for the byte[] and provider create variant: invoke packs its arguments into an
	 * Object array for invokeObjectFunc and casts the result back.
	 */
	private static final class __fpc_virtualclassmethod_pv_t1917 extends FpcBaseProcVarType
	{

		public __fpc_virtualclassmethod_pv_t1917()
		{
			super();
		}

		/**
		 * Binds the target by object, method name and parameter types, as the create methods do
		 * with clz.
		 */
		public __fpc_virtualclassmethod_pv_t1917(Object _fpcVirtualClassMethodObject, String _fpcVirtualClassMethodMethodName, Class[] _fpcVirtualClassMethodMethodArgs)
		{
			super(_fpcVirtualClassMethodObject, _fpcVirtualClassMethodMethodName, _fpcVirtualClassMethodMethodArgs);
		}

		public __fpc_virtualclassmethod_pv_t1917(TMethod m)
		{
			super(m);
		}

		public final TElElGamalPublicKeyCrypto invoke(final byte[] OID, TElCustomCryptoProvider cp)
		{
			return (TElElGamalPublicKeyCrypto)invokeObjectFunc(new Object[]{OID, cp});
		}

	}

	/**
	 * Typed wrapper for the int and provider create variant, packing Algorithm and cp in that
	 * order.
	 */
	private static final class __fpc_virtualclassmethod_pv_t1927 extends FpcBaseProcVarType
	{

		public __fpc_virtualclassmethod_pv_t1927()
		{
			super();
		}

		public __fpc_virtualclassmethod_pv_t1927(Object _fpcVirtualClassMethodObject, String _fpcVirtualClassMethodMethodName, Class[] _fpcVirtualClassMethodMethodArgs)
		{
			super(_fpcVirtualClassMethodObject, _fpcVirtualClassMethodMethodName, _fpcVirtualClassMethodMethodArgs);
		}

		public __fpc_virtualclassmethod_pv_t1927(TMethod m)
		{
			super(m);
		}

		public final TElElGamalPublicKeyCrypto invoke(int Algorithm, TElCustomCryptoProvider cp)
		{
			return (TElElGamalPublicKeyCrypto)invokeObjectFunc(new Object[]{Algorithm, cp});
		}

	}

	/**
	 * Typed wrapper for the provider-only create variant.
	 */
	private static final class __fpc_virtualclassmethod_pv_t1937 extends FpcBaseProcVarType
	{

		public __fpc_virtualclassmethod_pv_t1937()
		{
			super();
		}

		public __fpc_virtualclassmethod_pv_t1937(Object _fpcVirtualClassMethodObject, String _fpcVirtualClassMethodMethodName, Class[] _fpcVirtualClassMethodMethodArgs)
		{
			super(_fpcVirtualClassMethodObject, _fpcVirtualClassMethodMethodName, _fpcVirtualClassMethodMethodArgs);
		}

		public __fpc_virtualclassmethod_pv_t1937(TMethod m)
		{
			super(m);
		}

		public final TElElGamalPublicKeyCrypto invoke(TElCustomCryptoProvider cp)
		{
			return (TElElGamalPublicKeyCrypto)invokeObjectFunc(new Object[]{cp});
		}

	}

	/**
	 * Typed wrapper for the byte[], manager and provider create variant.
	 */
	private static final class __fpc_virtualclassmethod_pv_t1947 extends FpcBaseProcVarType
	{

		public __fpc_virtualclassmethod_pv_t1947()
		{
			super();
		}

		public __fpc_virtualclassmethod_pv_t1947(Object _fpcVirtualClassMethodObject, String _fpcVirtualClassMethodMethodName, Class[] _fpcVirtualClassMethodMethodArgs)
		{
			super(_fpcVirtualClassMethodObject, _fpcVirtualClassMethodMethodName, _fpcVirtualClassMethodMethodArgs);
		}

		public __fpc_virtualclassmethod_pv_t1947(TMethod m)
		{
			super(m);
		}

		public final TElElGamalPublicKeyCrypto invoke(final byte[] OID, TElCustomCryptoProviderManager cp, TElCustomCryptoProvider cpr)
		{
			return (TElElGamalPublicKeyCrypto)invokeObjectFunc(new Object[]{OID, cp, cpr});
		}

	}

	/**
	 * Typed wrapper for the int, manager and provider create variant.
	 */
	private static final class __fpc_virtualclassmethod_pv_t1957 extends FpcBaseProcVarType
	{

		public __fpc_virtualclassmethod_pv_t1957()
		{
			super();
		}

		public __fpc_virtualclassmethod_pv_t1957(Object _fpcVirtualClassMethodObject, String _fpcVirtualClassMethodMethodName, Class[] _fpcVirtualClassMethodMethodArgs)
		{
			super(_fpcVirtualClassMethodObject, _fpcVirtualClassMethodMethodName, _fpcVirtualClassMethodMethodArgs);
		}

		public __fpc_virtualclassmethod_pv_t1957(TMethod m)
		{
			super(m);
		}

		public final TElElGamalPublicKeyCrypto invoke(int Algorithm, TElCustomCryptoProviderManager cp, TElCustomCryptoProvider cpr)
		{
			return (TElElGamalPublicKeyCrypto)invokeObjectFunc(new Object[]{Algorithm, cp, cpr});
		}

	}

	/**
	 * Typed wrapper for the manager and provider create variant.
	 */
	private static final class __fpc_virtualclassmethod_pv_t1967 extends FpcBaseProcVarType
	{

		public __fpc_virtualclassmethod_pv_t1967()
		{
			super();
		}

		public __fpc_virtualclassmethod_pv_t1967(Object _fpcVirtualClassMethodObject, String _fpcVirtualClassMethodMethodName, Class[] _fpcVirtualClassMethodMethodArgs)
		{
			super(_fpcVirtualClassMethodObject, _fpcVirtualClassMethodMethodName, _fpcVirtualClassMethodMethodArgs);
		}

		public __fpc_virtualclassmethod_pv_t1967(TMethod m)
		{
			super(m);
		}

		public final TElElGamalPublicKeyCrypto invoke(TElCustomCryptoProviderManager cp, TElCustomCryptoProvider cpr)
		{
			return (TElElGamalPublicKeyCrypto)invokeObjectFunc(new Object[]{cp, cpr});
		}

	}

	/**
	 * Typed wrapper for the create variant with no arguments beyond the class, so invoke passes an
	 * empty array.
	 */
	private static final class __fpc_virtualclassmethod_pv_t1977 extends FpcBaseProcVarType
	{

		public __fpc_virtualclassmethod_pv_t1977()
		{
			super();
		}

		public __fpc_virtualclassmethod_pv_t1977(Object _fpcVirtualClassMethodObject, String _fpcVirtualClassMethodMethodName, Class[] _fpcVirtualClassMethodMethodArgs)
		{
			super(_fpcVirtualClassMethodObject, _fpcVirtualClassMethodMethodName, _fpcVirtualClassMethodMethodArgs);
		}

		public __fpc_virtualclassmethod_pv_t1977(TMethod m)
		{
			super(m);
		}

		public final TElElGamalPublicKeyCrypto invoke()
		{
			return (TElElGamalPublicKeyCrypto)invokeObjectFunc(new Object[]{});
		}

	}

}
