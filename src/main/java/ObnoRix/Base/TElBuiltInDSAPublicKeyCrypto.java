/*
 * Implements DSA signing and verification on top of the built-in public-key provider base class,
 * reading key parameters as byte-array properties of the key material and doing most of the math
 * through SBDSA. Each run follows a fixed order: signInit or verifyInit sets up state, signUpdate
 * or verifyUpdate feeds data, and signFinal or verifyFinal produces the result. FInputIsHash
 * chooses between hashing raw input through FHashFunction and collecting an already computed hash
 * in FSpool, and verifyInit stores the expected signature in FSignature for verifyFinal.
 * One-element arrays serve as in/out arguments throughout: a value goes in at index 0, the callee
 * may replace it, and the caller reads it back. Many SBDSA calls are made twice, first with zero
 * sizes to learn the needed lengths, then with buffers of those sizes.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TElBuiltInDSAPublicKeyCrypto extends TElBuiltInPublicKeyCrypto
{
	/**
	 * Hash state for one sign or verify run on raw input; signInit or verifyInit creates it, and
	 * signFinal, verifyFinal or Destroy frees it and sets it to null.
	 */
	protected TElBuiltInHashFunction FHashFunction;
	/**
	 * Private copy of the signature passed to verifyInit; verifyFinal decodes it into r and s, and
	 * an empty value makes verification return 1.
	 */
	protected byte[] FSignature;
	/**
	 * Collects input bytes when FInputIsHash is set; both init methods empty it, and the final
	 * call uses its whole content as the hash.
	 */
	protected byte[] FSpool;
	/**
	 * Algorithm OID fixed at construction; each constructor either leaves it non-empty or throws.
	 */
	protected byte[] FOID;
	/**
	 * Stores the OID before checking it, then rejects anything the class-level support check
	 * refuses, with the OID in text form in the error message.
	 */
	public TElBuiltInDSAPublicKeyCrypto(byte[] oid) throws ClassNotFoundException
	{
		super();
		FOID = oid;
		if (!isAlgorithmSupported(TElBuiltInDSAPublicKeyCrypto.class, oid))
			throw new EElBuiltInCryptoProviderError(88081, "Unsupported algorithm (%s)", SBStrUtils.oidToStr(oid));
	}

	/**
	 * Matches the OID by byte content against the two DSA OIDs; any other value is refused.
	 */
	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class<? extends TElBuiltInDSAPublicKeyCrypto> Self,
			byte[] oid)
	{
		return SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_DSA)) || SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_SHA1));
	}

	@Override
	public void Destroy()
	{
		// freeAndNil receives the reference through a one-element array so that it can clear it,
		// and copying index 0 back keeps the field in step with what freeAndNil left there.
		if (FHashFunction != null)
		{
			Object[] tempVar = new Object[1];
			tempVar[0] = FHashFunction;
			SBUtils.freeAndNil(tempVar);
			FHashFunction = (TElBuiltInHashFunction) tempVar[0];
		}
		super.Destroy();
	}

	/**
	 * Splits an encoded signature into r and s, using rsize[0] and ssize[0] as the caller's
	 * capacities. Both parts are copied only when both capacities are large enough. On return,
	 * rsize[0] and ssize[0] hold the lengths SBDSA reported, so a caller can first pass zero
	 * capacities to learn the sizes, then call again with buffers that large.
	 */
	public final void decodeSignature(byte[] input, int inputOffset, int inputSize, byte[][] r, int rOffset, int[] rsize, byte[][] s, int sOffset, int[] ssize)
	{
		byte[] sig = new byte[0];
		byte[] rr = new byte[0];
		byte[] ss = new byte[0];
		try
		{
			// Works on a private copy of the input slice, so the caller's array is never handed to
			// SBDSA.
			sig = SBStrUtils.copy(input, inputOffset, inputSize);
			byte[][] tempVar = new byte[1][];
			system.fpc_initialize_array_dynarr(tempVar, 0);
			tempVar[0] = rr;
			// The scratch buffers start at the caller's capacities, which are also the limits
			// SBDSA is told it may fill.
			SBUtils.setLength(tempVar, rsize[0]);
			rr = tempVar[0];
			byte[][] tempVar2 = new byte[1][];
			system.fpc_initialize_array_dynarr(tempVar2, 0);
			tempVar2[0] = ss;
			SBUtils.setLength(tempVar2, ssize[0]);
			ss = tempVar2[0];
			int rlen = rsize[0];
			int slen = ssize[0];
			byte[][] tempVar3 = new byte[1][];
			system.fpc_initialize_array_dynarr(tempVar3, 0);
			tempVar3[0] = rr;
			int[] pTempVar4 = new int[1];
			pTempVar4[0] = rlen;
			byte[][] tempVar5 = new byte[1][];
			system.fpc_initialize_array_dynarr(tempVar5, 0);
			tempVar5[0] = ss;
			int[] pTempVar6 = new int[1];
			pTempVar6[0] = slen;
			SBDSA.decodeSignature(sig, tempVar3, pTempVar4, tempVar5, pTempVar6);
			rr = tempVar3[0];
			rlen = pTempVar4[0];
			ss = tempVar5[0];
			slen = pTempVar6[0];
			// Both capacities must fit before anything is copied. For example, with rsize[0] of 20
			// and a reported r length of 21, neither r nor s is copied, yet the new lengths are
			// still returned.
			if (rsize[0] >= rlen && ssize[0] >= slen)
			{
				SBUtils.sbMove(rr, 0, r[0], rOffset, rlen);
				SBUtils.sbMove(ss, 0, s[0], sOffset, slen);
			}
			rsize[0] = rlen;
			ssize[0] = slen;
		}
		finally
		{
			// Each temporary array goes through releaseArray here, whether the decode returned
			// normally or threw.
			byte[][] tempVar7 = new byte[1][];
			system.fpc_initialize_array_dynarr(tempVar7, 0);
			tempVar7[0] = rr;
			SBUtils.releaseArray(tempVar7);
			rr = tempVar7[0];
			byte[][] tempVar8 = new byte[1][];
			system.fpc_initialize_array_dynarr(tempVar8, 0);
			tempVar8[0] = ss;
			SBUtils.releaseArray(tempVar8);
			ss = tempVar8[0];
			byte[][] tempVar9 = new byte[1][];
			system.fpc_initialize_array_dynarr(tempVar9, 0);
			tempVar9[0] = sig;
			SBUtils.releaseArray(tempVar9);
			sig = tempVar9[0];
		}
	}

	/**
	 * Encodes the r and s slices into one signature under the same capacity rules as
	 * decodeSignature. sigSize[0] holds the caller's capacity on entry and the encoded length on
	 * return. Bytes are written to sig[0] at sigOffset only when that capacity is at least the
	 * encoded length.
	 */
	public final void encodeSignature(byte[] r, int rOffset, int rSize, byte[] s, int sOffset, int sSize, byte[][] sig, int sigOffset, int[] sigSize)
	{
		byte[] rr = new byte[0];
		byte[] ss = new byte[0];
		byte[] sig2 = new byte[0];
		try
		{
			rr = SBStrUtils.copy(r, rOffset, rSize);
			ss = SBStrUtils.copy(s, sOffset, sSize);
			byte[][] tempVar = new byte[1][];
			system.fpc_initialize_array_dynarr(tempVar, 0);
			tempVar[0] = sig2;
			// sig2 is sized to the caller's capacity, so SBDSA is limited to that many bytes.
			SBUtils.setLength(tempVar, sigSize[0]);
			sig2 = tempVar[0];
			int slen = sigSize[0];
			byte[][] tempVar2 = new byte[1][];
			system.fpc_initialize_array_dynarr(tempVar2, 0);
			tempVar2[0] = sig2;
			int[] pTempVar3 = new int[1];
			pTempVar3[0] = slen;
			SBDSA.encodeSignature(rr, ss, tempVar2, pTempVar3);
			sig2 = tempVar2[0];
			slen = pTempVar3[0];
			if (sigSize[0] >= slen)
			{
				SBUtils.sbMove(sig2, 0, sig[0], sigOffset, slen);
			}
			sigSize[0] = slen;
		}
		finally
		{
			byte[][] tempVar4 = new byte[1][];
			system.fpc_initialize_array_dynarr(tempVar4, 0);
			tempVar4[0] = rr;
			SBUtils.releaseArray(tempVar4);
			rr = tempVar4[0];
			byte[][] tempVar5 = new byte[1][];
			system.fpc_initialize_array_dynarr(tempVar5, 0);
			tempVar5[0] = ss;
			SBUtils.releaseArray(tempVar5);
			ss = tempVar5[0];
			byte[][] tempVar6 = new byte[1][];
			system.fpc_initialize_array_dynarr(tempVar6, 0);
			tempVar6[0] = sig2;
			SBUtils.releaseArray(tempVar6);
			sig2 = tempVar6[0];
		}
	}

	/**
	 * Only ordinals 2, 3 and 5 or above pass the check, so 0, 1 and 4 throw, and ordinal 2 also
	 * needs a secret key. The input arguments are not read: the size depends only on the key's
	 * QBITS property.
	 */
	@Override
	public long estimateOutputSize(byte[] input, long inputOffset, long inputSize, TSBBuiltInPublicKeyOperation operation)
	{
		long result;
		int bitLength;
		int ord = operation.fpcOrdinal();
		if (Integer.compareUnsigned(ord, 2) >= 0 && ord != 4)
		{
			if (operation.fpcOrdinal() == 2 && !FKeyMaterial.getIsSecret())
				throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
			// Two values of QBITS/8 bytes each plus 16 bytes of encoding overhead
			bitLength = SBCryptoProvUtils.getIntegerPropFromBuffer(FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_QBITS), null), 160);
			// The mask makes the shift unsigned. A QBITS of 160 gives 160 >>> 3 = 20, times 2 =
			// 40, plus 16 = 56 bytes; 256 gives 32 * 2 + 16 = 80.
			result = ((bitLength & 0xFFFFFFFFL) >>> 3) * 2 + 16;
		}
		else
		{
			throw new EElBuiltInCryptoProviderError(88067, "Unsupported operation");
		}
		return result;
	}

	/**
	 * Returns 32767 when no key is set. Otherwise it looks up the algorithm from the key's
	 * hash-algorithm OID property, read with an empty default, and replaces a lookup result of
	 * 32767 with 28929, so with a key set the result is never 32767.
	 */
	protected final int getUsedHashFunction()
	{
		int result;
		if (FKeyMaterial != null)
		{
			result = SBConstants.getHashAlgorithmByOID(FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_HASH_ALGORITHM), SBUtils.emptyArray()));
			if (result == 32767)
				result = 28929;
		}
		else
		{
			result = 32767;
		}
		return result;
	}

	/**
	 * Clears FInputIsHash after the base reset, so a reused object hashes raw input unless the
	 * flag is set again.
	 */
	@Override
	protected void reset()
	{
		super.reset();
		FInputIsHash = false;
	}

	@Override
	public void setKeyMaterial(TElCustomCryptoKey value)
	{
		// Only a key whose getAlgorithm() returns 29698 is accepted. The reference is stored as
		// is, with no public or secret check; the init and final methods make those checks later.
		if (value.getAlgorithm() != 29698)
			throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
		FKeyMaterial = value;

	}

	/**
	 * Computes the signature once, guarded by FFinished, then serves it from FOutput. When output
	 * is not a stream, an empty output[0] only sets outputLen[0] to the signature length. A
	 * non-empty output[0] receives a copy at outputOffset after outputLen[0] is checked to be
	 * large enough. A size query followed by a second call therefore returns the signature from
	 * the first call instead of signing again.
	 */
	@Override
	public void signFinal(byte[][] output, int outputOffset, int[] outputLen)
	{
		byte[] hash = new byte[0];
		byte[] p = new byte[0];
		byte[] r = new byte[0];
		byte[] q = new byte[0];
		byte[] g = new byte[0];
		byte[] x = new byte[0];
		byte[] s = new byte[0];
		byte[] sig = new byte[0];
		try
		{
			if (!FFinished)
			{
				// With raw input the hash comes from the running hash function, which is then
				// freed. With pre-hashed input the spooled bytes are used as the hash unchanged.
				if (!FInputIsHash)
				{
					hash = FHashFunction.finish();
					Object[] tempVar = new Object[1];
					tempVar[0] = FHashFunction;
					SBUtils.freeAndNil(tempVar);
					FHashFunction = (TElBuiltInHashFunction) tempVar[0];
				}
				else
				{
					byte[][] tempVar2 = new byte[1][];
					system.fpc_initialize_array_dynarr(tempVar2, 0);
					tempVar2[0] = hash;
					// hash is sized to FSpool's length, or 0 when FSpool is null, and then filled
					// from it.
					SBUtils.setLength(tempVar2, (FSpool != null) ? FSpool.length : 0);
					hash = tempVar2[0];
					SBUtils.sbMove(FSpool, 0, hash, 0, (hash != null) ? hash.length : 0);
				}
				// A DSA key holding a computation token is finished through the global async
				// calculator using only x and the hash. Any other key is signed directly from p,
				// q, g and x.
				if ((FKeyMaterial instanceof TElBuiltInDSACryptoKey) && (((TElBuiltInDSACryptoKey)FKeyMaterial).FToken != null))
				{
					try
					{
						TLInt[] tempVar3 = new TLInt[1];
						SBMath.lCreate(tempVar3);
						TLInt xx = tempVar3[0];
						TLInt[] tempVar4 = new TLInt[1];
						SBMath.lCreate(tempVar4);
						TLInt rInt = tempVar4[0];
						TLInt[] tempVar5 = new TLInt[1];
						SBMath.lCreate(tempVar5);
						TLInt sInt = tempVar5[0];
						try
						{
							x = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_X), null);
							TLInt[] tempVar6 = new TLInt[1];
							tempVar6[0] = xx;
							SBUtils.pointerToLInt(tempVar6, x, 0, (x != null) ? x.length : 0);
							xx = tempVar6[0];
							// endDSASigning fills rInt and sInt, which are created just above and
							// destroyed in the finally block below together with xx.
							SBPKIAsync.getGlobalAsyncCalculator().endDSASigning(((TElBuiltInDSACryptoKey)FKeyMaterial).FToken, xx, hash, 0, (hash != null) ? hash.length : 0, rInt, sInt);
							// Each buffer is sized at four bytes per unit of Length, so a Length
							// of 5 gives 20 bytes; lIntToPointer then reports in rsize and ssize
							// how many bytes it used.
							int rsize = rInt.Length * 4;
							int ssize = sInt.Length * 4;
							byte[][] tempVar7 = new byte[1][];
							system.fpc_initialize_array_dynarr(tempVar7, 0);
							tempVar7[0] = r;
							SBUtils.setLength(tempVar7, rsize);
							r = tempVar7[0];
							byte[][] tempVar8 = new byte[1][];
							system.fpc_initialize_array_dynarr(tempVar8, 0);
							tempVar8[0] = s;
							SBUtils.setLength(tempVar8, ssize);
							s = tempVar8[0];
							byte[][] tempVar9 = new byte[1][];
							system.fpc_initialize_array_dynarr(tempVar9, 0);
							tempVar9[0] = r;
							int[] pTempVar10 = new int[1];
							pTempVar10[0] = rsize;
							SBUtils.lIntToPointer(rInt, tempVar9, 0, pTempVar10);
							r = tempVar9[0];
							rsize = pTempVar10[0];
							byte[][] tempVar11 = new byte[1][];
							system.fpc_initialize_array_dynarr(tempVar11, 0);
							tempVar11[0] = s;
							int[] pTempVar12 = new int[1];
							pTempVar12[0] = ssize;
							SBUtils.lIntToPointer(sInt, tempVar11, 0, pTempVar12);
							s = tempVar11[0];
							ssize = pTempVar12[0];
						}
						finally
						{
							TLInt[] tempVar13 = new TLInt[1];
							tempVar13[0] = xx;
							SBMath.lDestroy(tempVar13);
							xx = tempVar13[0];
							TLInt[] tempVar14 = new TLInt[1];
							tempVar14[0] = rInt;
							SBMath.lDestroy(tempVar14);
							rInt = tempVar14[0];
							TLInt[] tempVar15 = new TLInt[1];
							tempVar15[0] = sInt;
							SBMath.lDestroy(tempVar15);
							sInt = tempVar15[0];
						}
					}
					finally
					{
						// The token is freed only when the key's FReleaseToken is set, and this
						// runs even if the async signing threw.
						if (((TElBuiltInDSACryptoKey)FKeyMaterial).FReleaseToken)
						{
							Object[] tempVar16 = new Object[1];
							tempVar16[0] = ((TElBuiltInDSACryptoKey)FKeyMaterial).FToken;
							SBUtils.freeAndNil(tempVar16);
							((TElBuiltInDSACryptoKey)FKeyMaterial).FToken = (TElPublicKeyComputationToken) tempVar16[0];
						}
					}
				}
				else
				{
					// Key parameters are read with a null default, and each length passed to
					// signEx is guarded, so a missing property counts as length 0.
					p = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_P), null);
					q = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_Q), null);
					g = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_G), null);
					x = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_X), null);
					byte[][] tempVar17 = new byte[1][];
					system.fpc_initialize_array_dynarr(tempVar17, 0);
					tempVar17[0] = r;
					int[] pTempVar18 = new int[1];
					pTempVar18[0] = 0;
					byte[][] tempVar19 = new byte[1][];
					system.fpc_initialize_array_dynarr(tempVar19, 0);
					tempVar19[0] = s;
					int[] pTempVar20 = new int[1];
					pTempVar20[0] = 0;
					// First call only reports the required sizes
					SBDSA.signEx(hash, (hash != null) ? hash.length : 0, p, (p != null) ? p.length : 0, q, (q != null) ? q.length : 0, g, (g != null) ? g.length : 0, x, (x != null) ? x.length : 0, tempVar17, pTempVar18, tempVar19, pTempVar20);
					r = tempVar17[0];
					int rsize = pTempVar18[0];
					s = tempVar19[0];
					int ssize = pTempVar20[0];
					byte[][] tempVar21 = new byte[1][];
					system.fpc_initialize_array_dynarr(tempVar21, 0);
					tempVar21[0] = r;
					SBUtils.setLength(tempVar21, rsize);
					r = tempVar21[0];
					byte[][] tempVar22 = new byte[1][];
					system.fpc_initialize_array_dynarr(tempVar22, 0);
					tempVar22[0] = s;
					SBUtils.setLength(tempVar22, ssize);
					s = tempVar22[0];
					byte[][] tempVar34 = new byte[1][];
					system.fpc_initialize_array_dynarr(tempVar34, 0);
					tempVar34[0] = r;
					int[] pTempVar35 = new int[1];
					pTempVar35[0] = rsize;
					byte[][] tempVar36 = new byte[1][];
					system.fpc_initialize_array_dynarr(tempVar36, 0);
					tempVar36[0] = s;
					int[] pTempVar37 = new int[1];
					pTempVar37[0] = ssize;
					// The second call fills buffers of the sizes the first call reported; a false
					// result aborts signing with an exception.
					if (!SBDSA.signEx(hash, (hash != null) ? hash.length : 0, p, (p != null) ? p.length : 0, q, (q != null) ? q.length : 0, g, (g != null) ? g.length : 0, x, (x != null) ? x.length : 0, tempVar34, pTempVar35, tempVar36, pTempVar37))
						throw new EElBuiltInCryptoProviderError("Signing failed");
					r = tempVar34[0];
					rsize = pTempVar35[0];
					s = tempVar36[0];
					ssize = pTempVar37[0];
				}
				byte[][] tempVar23 = new byte[1][];
				system.fpc_initialize_array_dynarr(tempVar23, 0);
				tempVar23[0] = sig;
				int[] pTempVar24 = new int[1];
				pTempVar24[0] = 0;
				// First call only reports the required size
				SBDSA.encodeSignature(r, s, tempVar23, pTempVar24);
				sig = tempVar23[0];
				int sigSize = pTempVar24[0];
				byte[][] tempVar38 = new byte[1][];
				system.fpc_initialize_array_dynarr(tempVar38, 0);
				tempVar38[0] = sig;
				// sig is sized to the length reported by the size query, then filled by the second
				// encodeSignature call.
				SBUtils.setLength(tempVar38, sigSize);
				sig = tempVar38[0];
				byte[][] tempVar25 = new byte[1][];
				system.fpc_initialize_array_dynarr(tempVar25, 0);
				tempVar25[0] = sig;
				int[] pTempVar26 = new int[1];
				pTempVar26[0] = sigSize;
				if (!SBDSA.encodeSignature(r, s, tempVar25, pTempVar26))
					throw new EElBuiltInCryptoProviderError("Signing failed");
				sig = tempVar25[0];
				sigSize = pTempVar26[0];
				// FFinished is set only after encoding succeeded, so an exception anywhere above
				// leaves it false.
				writeToOutput(sig, 0, sigSize);
				FFinished = true;
			}
			if (!FOutputIsStream)
			{
				if (((output[0] != null) ? output[0].length : 0) != 0)
				{
					// For example, a 46-byte signature with outputLen[0] of 40 throws Buffer too
					// small; with 64 it copies 46 bytes and sets outputLen[0] to 46.
					if (((FOutput != null) ? FOutput.length : 0) > outputLen[0])
					{
						throw new EElBuiltInCryptoProviderError(88080, "Buffer too small");
					}
					else
					{
						outputLen[0] = (FOutput != null) ? FOutput.length : 0;
						SBUtils.sbMove(FOutput, 0, output[0], outputOffset, outputLen[0]);
					}
				}
				else
					outputLen[0] = (FOutput != null) ? FOutput.length : 0;
			}
		}
		finally
		{
			// Every temporary, including the private key bytes in x, goes through releaseArray
			// here on both normal and exceptional exit.
			byte[][] tempVar27 = new byte[1][];
			system.fpc_initialize_array_dynarr(tempVar27, 0);
			tempVar27[0] = hash;
			SBUtils.releaseArray(tempVar27);
			hash = tempVar27[0];
			byte[][] tempVar28 = new byte[1][];
			system.fpc_initialize_array_dynarr(tempVar28, 0);
			tempVar28[0] = r;
			SBUtils.releaseArray(tempVar28);
			r = tempVar28[0];
			byte[][] tempVar29 = new byte[1][];
			system.fpc_initialize_array_dynarr(tempVar29, 0);
			tempVar29[0] = s;
			SBUtils.releaseArray(tempVar29);
			s = tempVar29[0];
			byte[][] tempVar39 = new byte[1][];
			system.fpc_initialize_array_dynarr(tempVar39, 0);
			tempVar39[0] = sig;
			SBUtils.releaseArray(tempVar39);
			sig = tempVar39[0];
			byte[][] tempVar30 = new byte[1][];
			system.fpc_initialize_array_dynarr(tempVar30, 0);
			tempVar30[0] = p;
			SBUtils.releaseArray(tempVar30);
			p = tempVar30[0];
			byte[][] tempVar31 = new byte[1][];
			system.fpc_initialize_array_dynarr(tempVar31, 0);
			tempVar31[0] = q;
			SBUtils.releaseArray(tempVar31);
			q = tempVar31[0];
			byte[][] tempVar32 = new byte[1][];
			system.fpc_initialize_array_dynarr(tempVar32, 0);
			tempVar32[0] = g;
			SBUtils.releaseArray(tempVar32);
			g = tempVar32[0];
			byte[][] tempVar33 = new byte[1][];
			system.fpc_initialize_array_dynarr(tempVar33, 0);
			tempVar33[0] = x;
			SBUtils.releaseArray(tempVar33);
			x = tempVar33[0];
		}
	}

	/**
	 * Requires a secret key and empties FSpool. When FInputIsHash is false, it also creates a hash
	 * function for the algorithm chosen by getUsedHashFunction.
	 */
	@Override
	public void signInit(boolean isHash)
	{
		if (!FKeyMaterial.getIsSecret())
			throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
		byte[][] tempVar = new byte[1][];
		system.fpc_initialize_array_dynarr(tempVar, 0);
		tempVar[0] = FSpool;
		SBUtils.setLength(tempVar, 0);
		FSpool = tempVar[0];
		if (!FInputIsHash)
		{
			FHashFunction = new TElBuiltInHashFunction(getUsedHashFunction(), null, null);
		}
	}

	/**
	 * In pre-hashed mode the bytes are appended to FSpool: with 20 bytes already spooled and size
	 * 12, FSpool grows to 32 and the new bytes land at positions 20 to 31. Otherwise they go
	 * straight into the hash function, which signInit must have created.
	 */
	@Override
	public void signUpdate(byte[] buffer, int offset, int size)
	{
		if (!FInputIsHash)
			FHashFunction.update(buffer, offset, size);
		else
		{
			int origLen = (FSpool != null) ? FSpool.length : 0;
			byte[][] tempVar = new byte[1][];
			system.fpc_initialize_array_dynarr(tempVar, 0);
			tempVar[0] = FSpool;
			SBUtils.setLength(tempVar, origLen + size);
			FSpool = tempVar[0];
			SBUtils.sbMove(buffer, offset, FSpool, origLen, size);
		}
	}

	/**
	 * Returns 0 when the signature checks out and 1 otherwise. A missing signature, a decode
	 * reporting a zero length for r or s, a failed decode and a failed validation all return 1. A
	 * key without a public part throws before any state is touched.
	 */
	@Override
	public int verifyFinal()
	{
		byte[] hash = new byte[0];
		byte[] r = new byte[0];
		byte[] s = new byte[0];
		byte[] p = new byte[0];
		byte[] q = new byte[0];
		byte[] g = new byte[0];
		byte[] y = new byte[0];
		if (!FKeyMaterial.getIsPublic())
			throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
		try
		{
			// Pre-hashed mode takes the spooled bytes as the hash and then empties FSpool; raw
			// mode finishes and frees the hash function.
			if (FInputIsHash)
			{
				byte[][] tempVar = new byte[1][];
				system.fpc_initialize_array_dynarr(tempVar, 0);
				tempVar[0] = hash;
				SBUtils.setLength(tempVar, (FSpool != null) ? FSpool.length : 0);
				hash = tempVar[0];
				SBUtils.sbMove(FSpool, 0, hash, 0, (FSpool != null) ? FSpool.length : 0);
				byte[][] tempVar2 = new byte[1][];
				system.fpc_initialize_array_dynarr(tempVar2, 0);
				tempVar2[0] = FSpool;
				SBUtils.setLength(tempVar2, 0);
				FSpool = tempVar2[0];
			}
			else
			{
				hash = FHashFunction.finish();
				Object[] tempVar3 = new Object[1];
				tempVar3[0] = FHashFunction;
				SBUtils.freeAndNil(tempVar3);
				FHashFunction = (TElBuiltInHashFunction) tempVar3[0];
			}
			if (((FSignature != null) ? FSignature.length : 0) > 0)
			{
				byte[] sig = FSignature;
				byte[][] tempVar4 = new byte[1][];
				system.fpc_initialize_array_dynarr(tempVar4, 0);
				tempVar4[0] = r;
				int[] pTempVar5 = new int[1];
				pTempVar5[0] = 0;
				byte[][] tempVar6 = new byte[1][];
				system.fpc_initialize_array_dynarr(tempVar6, 0);
				tempVar6[0] = s;
				int[] pTempVar7 = new int[1];
				pTempVar7[0] = 0;
				// First call only reports the required sizes
				SBDSA.decodeSignature(sig, tempVar4, pTempVar5, tempVar6, pTempVar7);
				r = tempVar4[0];
				int rlen = pTempVar5[0];
				s = tempVar6[0];
				int slen = pTempVar7[0];
				// Both parts must have a non-zero size before the buffers are allocated and the
				// signature is decoded for real.
				if (rlen > 0 && slen > 0)
				{
					byte[][] tempVar8 = new byte[1][];
					system.fpc_initialize_array_dynarr(tempVar8, 0);
					tempVar8[0] = r;
					SBUtils.setLength(tempVar8, rlen);
					r = tempVar8[0];
					byte[][] tempVar9 = new byte[1][];
					system.fpc_initialize_array_dynarr(tempVar9, 0);
					tempVar9[0] = s;
					SBUtils.setLength(tempVar9, slen);
					s = tempVar9[0];
					sig = FSignature;
					byte[][] tempVar10 = new byte[1][];
					system.fpc_initialize_array_dynarr(tempVar10, 0);
					tempVar10[0] = r;
					int[] pTempVar11 = new int[1];
					pTempVar11[0] = rlen;
					byte[][] tempVar12 = new byte[1][];
					system.fpc_initialize_array_dynarr(tempVar12, 0);
					tempVar12[0] = s;
					int[] pTempVar13 = new int[1];
					pTempVar13[0] = slen;
					if (SBDSA.decodeSignature(sig, tempVar10, pTempVar11, tempVar12, pTempVar13))
					{
						r = tempVar10[0];
						rlen = pTempVar11[0];
						s = tempVar12[0];
						slen = pTempVar13[0];
						byte[][] tempVar14 = new byte[1][];
						system.fpc_initialize_array_dynarr(tempVar14, 0);
						tempVar14[0] = r;
						// r and s are trimmed to the lengths the second decode reported, which may
						// be shorter than those from the size query.
						SBUtils.setLength(tempVar14, rlen);
						r = tempVar14[0];
						byte[][] tempVar15 = new byte[1][];
						system.fpc_initialize_array_dynarr(tempVar15, 0);
						tempVar15[0] = s;
						SBUtils.setLength(tempVar15, slen);
						s = tempVar15[0];
						p = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_P), null);
						q = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_Q), null);
						g = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_G), null);
						y = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_Y), null);
						// A true result from validateSignature maps to 0 and a false one to 1.
						return ((!SBDSA.validateSignature(hash, p, q, g, y, r, s)) ? 1 : 0);
					}
					else
						return 1;
				}
				else
					return 1;
			}
			else
				return 1;
		}
		finally
		{
			// Each local array goes through releaseArray on every exit, including the early
			// returns of 1.
			byte[][] tempVar16 = new byte[1][];
			system.fpc_initialize_array_dynarr(tempVar16, 0);
			tempVar16[0] = r;
			SBUtils.releaseArray(tempVar16);
			r = tempVar16[0];
			byte[][] tempVar17 = new byte[1][];
			system.fpc_initialize_array_dynarr(tempVar17, 0);
			tempVar17[0] = s;
			SBUtils.releaseArray(tempVar17);
			s = tempVar17[0];
			byte[][] tempVar18 = new byte[1][];
			system.fpc_initialize_array_dynarr(tempVar18, 0);
			tempVar18[0] = hash;
			SBUtils.releaseArray(tempVar18);
			hash = tempVar18[0];
			byte[][] tempVar19 = new byte[1][];
			system.fpc_initialize_array_dynarr(tempVar19, 0);
			tempVar19[0] = p;
			SBUtils.releaseArray(tempVar19);
			p = tempVar19[0];
			byte[][] tempVar20 = new byte[1][];
			system.fpc_initialize_array_dynarr(tempVar20, 0);
			tempVar20[0] = q;
			SBUtils.releaseArray(tempVar20);
			q = tempVar20[0];
			byte[][] tempVar21 = new byte[1][];
			system.fpc_initialize_array_dynarr(tempVar21, 0);
			tempVar21[0] = g;
			SBUtils.releaseArray(tempVar21);
			g = tempVar21[0];
			byte[][] tempVar22 = new byte[1][];
			system.fpc_initialize_array_dynarr(tempVar22, 0);
			tempVar22[0] = y;
			SBUtils.releaseArray(tempVar22);
			y = tempVar22[0];
		}
	}

	/**
	 * Requires a public key, empties FSpool, and keeps a private copy of the signature slice in
	 * FSignature. When FInputIsHash is false, it also starts a fresh hash function. The slice
	 * passes through a temporary array on its way to FSignature, and that temporary is released on
	 * exit.
	 */
	@Override
	public void verifyInit(boolean isHash, byte[] signature, int signatureOffset, int signatureSize)
	{
		byte[] sig = new byte[0];
		if (!FKeyMaterial.getIsPublic())
			throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
		try
		{
			byte[][] tempVar = new byte[1][];
			system.fpc_initialize_array_dynarr(tempVar, 0);
			tempVar[0] = FSpool;
			SBUtils.setLength(tempVar, 0);
			FSpool = tempVar[0];
			byte[][] tempVar2 = new byte[1][];
			system.fpc_initialize_array_dynarr(tempVar2, 0);
			tempVar2[0] = sig;
			SBUtils.setLength(tempVar2, signatureSize);
			sig = tempVar2[0];
			SBUtils.sbMove(signature, signatureOffset, sig, 0, signatureSize);
			byte[][] tempVar3 = new byte[1][];
			system.fpc_initialize_array_dynarr(tempVar3, 0);
			tempVar3[0] = FSignature;
			SBUtils.setLength(tempVar3, signatureSize);
			FSignature = tempVar3[0];
			SBUtils.sbMove(sig, 0, FSignature, 0, signatureSize);
			if (!FInputIsHash)
				FHashFunction = new TElBuiltInHashFunction(getUsedHashFunction(), null, null);
		}
		finally
		{
			byte[][] tempVar4 = new byte[1][];
			system.fpc_initialize_array_dynarr(tempVar4, 0);
			tempVar4[0] = sig;
			SBUtils.releaseArray(tempVar4);
			sig = tempVar4[0];
		}
	}

	/**
	 * Routes input the same way as signUpdate: to the spool in pre-hashed mode, to the hash
	 * function otherwise.
	 */
	@Override
	public void verifyUpdate(byte[] buffer, int offset, int size)
	{
		if (!FInputIsHash)
			FHashFunction.update(buffer, offset, size);
		else
		{
			int origlen = (FSpool != null) ? FSpool.length : 0;
			byte[][] tempVar = new byte[1][];
			system.fpc_initialize_array_dynarr(tempVar, 0);
			tempVar[0] = FSpool;
			SBUtils.setLength(tempVar, origlen + size);
			FSpool = tempVar[0];
			SBUtils.sbMove(buffer, offset, FSpool, origlen, size);
		}
	}

	/**
	 * Adds nothing to the base behaviour; signFinal relies on it to put the encoded signature into
	 * the output.
	 */
	@Override
	protected void writeToOutput(byte[] buffer, int offset, int count)
	{
		super.writeToOutput(buffer, offset, count);
	}

	/**
	 * Maps an algorithm id to an OID, trying the public-key table first and the signature table
	 * when that yields nothing. An unsupported id, or one that neither table knows, leaves FOID
	 * empty and throws.
	 */
	public TElBuiltInDSAPublicKeyCrypto(int algorithm)
	{
		FOID = SBUtils.emptyArray();
		if (isAlgorithmSupported(TElBuiltInDSAPublicKeyCrypto.class, algorithm))
		{
			FOID = SBConstants.getOIDByPKAlgorithm(algorithm);
			if (((FOID != null) ? FOID.length : 0) == 0)
				FOID = SBConstants.getOIDBySigAlgorithm(algorithm);
		}
		if (SBUtils.compareContent(FOID, SBUtils.emptyArray()))
			throw new EElBuiltInCryptoProviderError(88081, "Unsupported algorithm (%d)", algorithm);
	}

	/**
	 * Defaults to the plain DSA OID without any support check.
	 */
	public TElBuiltInDSAPublicKeyCrypto()
	{
		super();
		FOID = TByteArrayConst.assign(SBConstants.SB_OID_DSA);
	}

	// The create methods dispatch by reflection to the class's virtual constructor
	public static TElBuiltInDSAPublicKeyCrypto create(Class<? extends TElBuiltInDSAPublicKeyCrypto> _cls)
	{
		// The name and the parameter-type array select which create__fpcvirtualclassmethod__
		// overload is bound, with _cls as the target; fpcDeepCopy copies that binding into method
		// before invoke runs it.
		ProcVarNoArgs method = new ProcVarNoArgs();
		new ProcVarNoArgs(_cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(method);
		return method.invoke();
	}

	public static TElBuiltInDSAPublicKeyCrypto create(Class<? extends TElBuiltInDSAPublicKeyCrypto> _cls, int algorithm)
	{
		ProcVarInt method = new ProcVarInt();
		// The Class array must list Class and then int, matching the int overload below; invoke
		// supplies the algorithm value.
		new ProcVarInt(_cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class, Integer.TYPE}).fpcDeepCopy(method);
		return method.invoke(algorithm);
	}

	public static TElBuiltInDSAPublicKeyCrypto create(Class<? extends TElBuiltInDSAPublicKeyCrypto> _cls, byte[] oid) throws ClassNotFoundException
	{
		ProcVarBytes method = new ProcVarBytes();
		// The Class array must list Class and then byte[], matching the OID overload below, which
		// can throw ClassNotFoundException.
		new ProcVarBytes(_cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class, byte[].class}).fpcDeepCopy(method);
		return method.invoke(oid);
	}

	/**
	 * Each create__fpcvirtualclassmethod__ overload ignores _cls and builds this exact class
	 * through the matching constructor.
	 */
	public static TElBuiltInDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class<? extends TElBuiltInDSAPublicKeyCrypto> _cls)
	{
		return new TElBuiltInDSAPublicKeyCrypto();
	}

	public static TElBuiltInDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class<? extends TElBuiltInDSAPublicKeyCrypto> _cls, int algorithm)
	{
		return new TElBuiltInDSAPublicKeyCrypto(algorithm);
	}

	public static TElBuiltInDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class<? extends TElBuiltInDSAPublicKeyCrypto> _cls, byte[] oid)
			throws ClassNotFoundException
	{
		return new TElBuiltInDSAPublicKeyCrypto(oid);
	}

	/**
	 * Typed wrapper whose invoke passes no arguments and casts the bound function's result to this
	 * class.
	 */
	private static final class ProcVarNoArgs extends FpcBaseProcVarType
	{
		public ProcVarNoArgs()
		{
		}
		public ProcVarNoArgs(Object aSelf, String aMethod,Class[] argsCls)
		{
			super(aSelf,aMethod,argsCls);
		}
		public ProcVarNoArgs(TMethod m)
		{
			super(m);
		}
		public final TElBuiltInDSAPublicKeyCrypto invoke()
		{
			return (TElBuiltInDSAPublicKeyCrypto)invokeObjectFunc(new Object[]{});
		}
	}

	/**
	 * Typed wrapper whose invoke boxes the int algorithm as the single argument and casts the
	 * result.
	 */
	private static final class ProcVarInt extends FpcBaseProcVarType
	{
		public ProcVarInt()
		{
		}
		public ProcVarInt(Object aSelf, String aMethod,Class[] argsCls)
		{
			super(aSelf,aMethod,argsCls);
		}
		public ProcVarInt(TMethod m)
		{
			super(m);
		}
		public final TElBuiltInDSAPublicKeyCrypto invoke(int algorithm)
		{
			return (TElBuiltInDSAPublicKeyCrypto)invokeObjectFunc(new Object[]{algorithm});
		}
	}

	/**
	 * Typed wrapper whose invoke passes the OID array as the single argument and casts the result.
	 */
	private static final class ProcVarBytes extends FpcBaseProcVarType
	{
		public ProcVarBytes()
		{
		}
		public ProcVarBytes(Object aSelf, String aMethod,Class[] argsCls)
		{
			super(aSelf,aMethod,argsCls);
		}
		public ProcVarBytes(TMethod m)
		{
			super(m);
		}
		public final TElBuiltInDSAPublicKeyCrypto invoke(byte[] oid) 
		{
			return (TElBuiltInDSAPublicKeyCrypto)invokeObjectFunc(new Object[]{oid});
		}
	}

	/**
	 * Runs the typed-constant setup once when the class loads; the helper has an empty body.
	 */
	static
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	/**
	 * Delegates to the base class's class-level check with _cls; the int constructor calls this
	 * one.
	 */
	protected static boolean isAlgorithmSupported(Class<? extends TElBuiltInDSAPublicKeyCrypto> _cls, int algorithm)
	{
		boolean result;
		result = TElBuiltInPublicKeyCrypto.isAlgorithmSupported(_cls,algorithm);
		return result;
	}

	/**
	 * Delegates the OID check to the base class with _cls; the OID constructor calls this one.
	 */
	protected static boolean isAlgorithmSupported(Class<? extends TElBuiltInDSAPublicKeyCrypto> _cls, byte[] oid) throws ClassNotFoundException
	{
		boolean result;
		result = TElBuiltInPublicKeyCrypto.isAlgorithmSupported(_cls,oid);
		return result;
	}

	/**
	 * Subtracting and comparing unsigned folds two bounds into one test. 4 gives 0 and 5 gives 1,
	 * both below 2. 3 gives -1, read as 4294967295, and 6 gives 2, so both fail.
	 */
	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class<? extends TElBuiltInDSAPublicKeyCrypto> Self,
			int algorithm)
	{
		// Accepts algorithm ids 4 and 5
		return Integer.compareUnsigned(algorithm - 4, 2) < 0;
	}

	/**
	 * Delegates to the base class with _cls; the class-specific name comes from the overload
	 * below.
	 */
	protected static String getName(Class<? extends TElBuiltInDSAPublicKeyCrypto> _cls)
	{
		String result;
		result = TElBuiltInPublicKeyCrypto.getName(_cls);
		return result;
	}

	protected static String getName__fpcvirtualclassmethod__(Class<? extends TElBuiltInDSAPublicKeyCrypto> Self)
	{
		return "DSA";
	}

	/**
	 * Delegates to the base class with _cls; the class-specific text comes from the overload
	 * below.
	 */
	protected static String getDescription(Class<? extends TElBuiltInDSAPublicKeyCrypto> _cls)
	{
		String result;
		result = TElBuiltInPublicKeyCrypto.getDescription(_cls);
		return result;
	}

	protected static String getDescription__fpcvirtualclassmethod__(Class<? extends TElBuiltInDSAPublicKeyCrypto> Self)
	{
		return "Implements DSA signing functionality";
	}

	/**
	 * Returns false because this class only signs and verifies.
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

}
