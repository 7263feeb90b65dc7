/*
 * Wraps a ChaCha20-Poly1305 AEAD cipher in the built-in symmetric crypto framework. A 32-byte key
 * from setKeyMaterial, the inherited nonce, the AAD and the Poly1305 mode are passed to SBChaCha20
 * on each block call. encryptStreamBlock passes the FTag buffer to the encrypt routine, and getTag
 * copies it out. Before decrypting, a caller supplies the expected tag with setTag. Static
 * class-level queries report fixed key and block sizes and answer support checks. The create
 * factories dispatch by reflection to the matching create__fpcvirtualclassmethod__ on the class
 * they are given.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;

/**
 * Class implementing the builtin AEAD ChaCha20Poly1305 algorithm.
 */
public class TElBuiltInAEADChaCha20Poly1305SymmetricCrypto extends TElBuiltInSymmetricCrypto
{
	/**
	 * Associated data passed unchanged to every encrypt and decrypt call; starts empty and is
	 * replaced, never appended to, by setAAD.
	 */
	protected byte[] FAAD;
	/**
	 * Fixed 16-byte tag buffer shared by both directions: passed as the tag argument to
	 * aeadEncrypt and as the expected tag to aeadDecrypt.
	 */
	protected byte[] FTag = new byte[16];
	protected TSBPoly1305Mode FPoly1305Mode;

    static
    {
        fpc_init_typed_consts_helper();
    }

	public  TElBuiltInAEADChaCha20Poly1305SymmetricCrypto(int cryptoAlgorithm, TSBBuiltInSymmetricCryptoMode cryptoMode)
	{
		// The cryptoAlgorithm argument is not stored, so every instance gets the same 32-byte key
		// and 16-byte block sizes.
		super(cryptoMode);
		FMode = cryptoMode;
		FKeySize = 32;
		FBlockSize = 16;
		FAAD = SBUtils.emptyArray();
		FPoly1305Mode = TSBPoly1305Mode.pmDefault;
	}

    protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class<? extends TElBuiltInAEADChaCha20Poly1305SymmetricCrypto> currentClass,int cryptoAlgorithm, int[] keySize, int[] blockSize)
	{
		keySize[0] = 32;
		blockSize[0] = 16;
	}

	/**
	 * Matches only when the given OID bytes equal the single OID constant from SBConstants; any
	 * other content, including an empty array, gives false.
	 */
	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class<? extends TElBuiltInAEADChaCha20Poly1305SymmetricCrypto> currentClass,byte[] cryptoAlgorithm)
	{
		return SBUtils.compareContent(cryptoAlgorithm,TByteArrayConst.assign_2(SBConstants.SB_OID_CHACHA20_ELDOS));
	}

	public void Destroy()
	{
		// releaseArray takes a holder array, so the field is boxed and the possibly replaced
		// reference is written back before the base teardown runs.
		byte[][] aadRef = { FAAD };
		SBUtils.releaseArray(aadRef);
		FAAD = aadRef[0];
		super.Destroy();
	}

	protected void decryptStreamBlock(byte[] inbuf, int inOffset, byte[][] outbuf, int outOffset, int bytesCount)
	{
		byte[] abInBuf = new byte[0];
		byte[] abOutBuf = new byte[0];

		try
		{
			// With both offsets zero the caller's buffers are handed straight to the cipher, and
			// aeadDecrypt receives the outbuf holder itself, so it may put a new array in
			// outbuf[0].
			if ((inOffset == 0) && (outOffset == 0))
			{
				// A false result is turned into an exception, so nothing reports success unless
				// the check against FTag passed.
				if (!SBChaCha20.aeadDecrypt(FKeyMaterial.getValue(), FNonce, inbuf, bytesCount, FAAD, FTag, FPoly1305Mode, outbuf))
				{
					throw new EElSymmetricCryptoError(88074, "Decryption failed");
				}
			}
			else
			{
				// For nonzero offsets the input slice is copied to a zero-based scratch array of
				// exactly bytesCount bytes, since the cipher call takes no offset. For example,
				// inOffset 8 and bytesCount 20 copies inbuf[8..27].
				byte[][] inBufRef = { abInBuf };
				SBUtils.setLength(inBufRef, bytesCount);
				abInBuf = inBufRef[0];

				byte[][] outBufRef = { abOutBuf };
				SBUtils.setLength(outBufRef, bytesCount);
				abOutBuf = outBufRef[0];

				SBUtils.sbMove(inbuf, inOffset, abInBuf, 0, bytesCount);

				byte[][] decryptedRef = { abOutBuf };
				boolean decrypted = SBChaCha20.aeadDecrypt(FKeyMaterial.getValue(), FNonce, abInBuf, bytesCount, FAAD, FTag, FPoly1305Mode, decryptedRef);
				abOutBuf = decryptedRef[0];
				if (!decrypted)
				{
					throw new EElSymmetricCryptoError(88074, "Decryption failed");
				}

				// The plaintext is written into the existing outbuf[0] at outOffset, so that array
				// must already hold at least outOffset + bytesCount bytes.
				SBUtils.sbMove(abOutBuf, 0, outbuf[0], outOffset, bytesCount);
			}
		}
		finally
		{
			// Runs on success and on a thrown decryption error alike; on the zero-offset path both
			// scratch arrays are still the empty arrays from the start.
			byte[][] inBufRelease = { abInBuf };
			byte[][] outBufRelease = { abOutBuf };
			SBUtils.releaseArrays(inBufRelease, outBufRelease);
		}
	}

	protected void encryptStreamBlock(byte[] inbuf, int inOffset, byte[][] outbuf, int outOffset, int bytesCount)
	{
		byte[] pbInBuf = new byte[0];
		byte[] pbOutBuf = new byte[0];

		try
		{
			if ((inOffset == 0) && (outOffset == 0))
			{
				// The ciphertext array returned by aeadEncrypt replaces outbuf[0] rather than
				// being copied into it.
				outbuf[0] = SBChaCha20.aeadEncrypt(FKeyMaterial.getValue(), FNonce, inbuf, bytesCount, FAAD, FPoly1305Mode, FTag);
			}
			else
			{
				byte[][] inBufRef = { pbInBuf };
				SBUtils.setLength(inBufRef, bytesCount);
				pbInBuf = inBufRef[0];

				byte[][] outBufRef = { pbOutBuf };
				SBUtils.setLength(outBufRef, bytesCount);
				pbOutBuf = outBufRef[0];

				SBUtils.sbMove(inbuf, inOffset, pbInBuf, 0, bytesCount);
				// The returned array replaces the scratch buffer sized above, and then only its
				// first bytesCount bytes are copied to outbuf[0] at outOffset.
				pbOutBuf = SBChaCha20.aeadEncrypt(FKeyMaterial.getValue(), FNonce, pbInBuf, bytesCount, FAAD, FPoly1305Mode, FTag);
				SBUtils.sbMove(pbOutBuf, 0, outbuf[0], outOffset, bytesCount);
			}
		}
		finally
		{
			byte[][] inBufRelease = { pbInBuf };
			byte[][] outBufRelease = { pbOutBuf };
			SBUtils.releaseArrays(inBufRelease, outBufRelease);
		}
	}

	/**
	 * This and the following plain-named static overloads pass currentClass through to the base
	 * class, which handles dispatch.
	 */
	protected static void getDefaultKeyAndBlockLengths(Class<? extends TElBuiltInAEADChaCha20Poly1305SymmetricCrypto> currentClass,int cryptoAlgorithm, int[] keySize, int[] blockSize)
	{
		TElBuiltInSymmetricCrypto.getDefaultKeyAndBlockLengths(currentClass,cryptoAlgorithm, keySize, blockSize);
	}

	protected static void getDefaultKeyAndBlockLengths(Class<? extends TElBuiltInAEADChaCha20Poly1305SymmetricCrypto> currentClass,byte[] cryptoAlgorithm, int[] keySize, int[] blockSize) throws ClassNotFoundException
	{
		TElBuiltInSymmetricCrypto.getDefaultKeyAndBlockLengths(currentClass,cryptoAlgorithm, keySize, blockSize);
	}

	protected static boolean isAlgorithmSupported(Class<? extends TElBuiltInAEADChaCha20Poly1305SymmetricCrypto> currentClass,int cryptoAlgorithm)
	{
		return TElBuiltInSymmetricCrypto.isAlgorithmSupported(currentClass,cryptoAlgorithm);
	}

	protected static boolean isAlgorithmSupported(Class<? extends TElBuiltInAEADChaCha20Poly1305SymmetricCrypto> currentClass,int cryptoAlgorithm, int mode)
	{
		return TElBuiltInSymmetricCrypto.isAlgorithmSupported(currentClass,cryptoAlgorithm, mode);
	}

	protected static boolean isAlgorithmSupported(Class<? extends TElBuiltInAEADChaCha20Poly1305SymmetricCrypto> currentClass,byte[] cryptoAlgorithm) throws ClassNotFoundException
	{
		return TElBuiltInSymmetricCrypto.isAlgorithmSupported(currentClass,cryptoAlgorithm);
	}

	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class<? extends TElBuiltInAEADChaCha20Poly1305SymmetricCrypto> currentClass,int cryptoAlgorithm)
	{
		// Accepts only one algorithm number; the overload below also requires one specific mode
		// number, so the right algorithm with any other mode gives false.
		return cryptoAlgorithm == 28708;
	}

	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class<? extends TElBuiltInAEADChaCha20Poly1305SymmetricCrypto> currentClass,int cryptoAlgorithm, int mode)
	{
		return (cryptoAlgorithm == 28708) && (mode == 29462);
	}

	protected static boolean streamCipher(Class<? extends TElBuiltInAEADChaCha20Poly1305SymmetricCrypto> currentClass)
	{
		return TElBuiltInSymmetricCrypto.streamCipher(currentClass);
	}

	protected static boolean streamCipher__fpcvirtualclassmethod__(Class<? extends TElBuiltInAEADChaCha20Poly1305SymmetricCrypto> currentClass)
	{
		// Reports a stream cipher, so the base class can hand over byte counts that are not
		// multiples of the 16-byte block size.
		return true;
	}

	/**
	 * Nothing to precompute for either direction: each block call reads the raw key bytes from
	 * FKeyMaterial directly.
	 */
	protected void expandKeyForDecryption()
	{
	}

	protected void expandKeyForEncryption()
	{
	}

	public final byte[] getAAD()
	{
		// Returns the stored array itself, not a copy, unlike setAAD which clones its input.
		return FAAD;
	}

	/**
	 * Builds a fresh 16-byte copy so that changes to the returned array cannot alter FTag.
	 */
	public final byte[] getTag()
	{
		int index;
		byte[] result = new byte[16];
		for (index = 0; index <= 15; index++)
		{
			result[index] = (byte)(FTag[index] & 0xff);
		}
		return result;
	}

	public final void setAAD(byte[] value)
	{
		FAAD = SBUtils.cloneArray(value);
	}

	public void setKeyMaterial(TElCustomCryptoKey value)
	{
		// A null key value counts as length 0, so both null and any length other than 32 are
		// rejected. For example, a 16-byte key throws before the base class stores anything.
		if ((value.getValue() != null ? value.getValue().length : 0) != 32)
		{
			throw new EElSymmetricCryptoError(88070, "Invalid key material");
		}

		super.setKeyMaterial(value);
	}

	/**
	 * Copies exactly the first 16 bytes into FTag: a longer array is cut to 16, and one shorter
	 * than 16 throws ArrayIndexOutOfBoundsException partway through. Call this before decrypting
	 * so the check uses the expected tag.
	 */
	public final void setTag(byte[] value)
	{
		int index;
		for (index = 0; index <= 15; index++)
		{
			FTag[index] = (byte)(value[index] & 0xff);
		}
	}

	protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class<? extends TElBuiltInAEADChaCha20Poly1305SymmetricCrypto> currentClass,byte[] cryptoAlgorithm, int[] keySize, int[] blockSize)
	{
		keySize[0] = 32;
		blockSize[0] = 16;
	}

	/**
	 * The blockCryptoKey argument is not stored; key bytes come only through setKeyMaterial.
	 */
	public  TElBuiltInAEADChaCha20Poly1305SymmetricCrypto(byte[] blockCryptoKey, TSBBuiltInSymmetricCryptoMode cryptoMode)
	{
		super(cryptoMode);
		FMode = cryptoMode;
		FKeySize = 32;
		FBlockSize = 16;
		FAAD = SBUtils.emptyArray();
		FPoly1305Mode = TSBPoly1305Mode.pmDefault;
	}

	public  TElBuiltInAEADChaCha20Poly1305SymmetricCrypto(TSBBuiltInSymmetricCryptoMode cryptoMode)
	{
		super(cryptoMode);
		FMode = cryptoMode;
		FKeySize = 32;
		FBlockSize = 16;
		FAAD = SBUtils.emptyArray();
		FPoly1305Mode = TSBPoly1305Mode.pmDefault;
	}

	/**
	 * Sets no fields, so FAAD and FPoly1305Mode stay null until set.
	 */
	public  TElBuiltInAEADChaCha20Poly1305SymmetricCrypto()
	{
	}

	/**
	 * Binds a reflective call to currentClass and its create__fpcvirtualclassmethod__ overload
	 * taking (Class, byte[], mode), then invokes it. "[B" is the JVM name of byte[], so
	 * Class.forName can throw ClassNotFoundException here.
	 */
	public static TElBuiltInAEADChaCha20Poly1305SymmetricCrypto create(Class<? extends TElBuiltInAEADChaCha20Poly1305SymmetricCrypto> currentClass,byte[] blockCryptoKey, TSBBuiltInSymmetricCryptoMode cryptoMode) throws ClassNotFoundException
	{
		TCreateByKeyFunc createFunc = new TCreateByKeyFunc();
		new TCreateByKeyFunc(currentClass, "create__fpcvirtualclassmethod__",
				new Class[]{Class.class, Class.forName("[B"), TSBBuiltInSymmetricCryptoMode.class})
				.fpcDeepCopy(createFunc);
		return createFunc.invoke(blockCryptoKey, cryptoMode);
	}

	/**
	 * Same reflective dispatch as above, using the (Class, int, mode) overload of
	 * create__fpcvirtualclassmethod__.
	 */
	public static TElBuiltInAEADChaCha20Poly1305SymmetricCrypto create(Class<? extends TElBuiltInAEADChaCha20Poly1305SymmetricCrypto> currentClass,int cryptoAlgorithm, TSBBuiltInSymmetricCryptoMode cryptoMode)
	{
		TCreateByAlgorithmFunc createFunc = new TCreateByAlgorithmFunc();
		new TCreateByAlgorithmFunc(currentClass, "create__fpcvirtualclassmethod__",
				new Class[]{Class.class, int.class, TSBBuiltInSymmetricCryptoMode.class})
				.fpcDeepCopy(createFunc);
		return createFunc.invoke(cryptoAlgorithm, cryptoMode);
	}

	public static TElBuiltInAEADChaCha20Poly1305SymmetricCrypto create(Class<? extends TElBuiltInAEADChaCha20Poly1305SymmetricCrypto> currentClass,TSBBuiltInSymmetricCryptoMode cryptoMode)
	{
		TCreateFunc createFunc = new TCreateFunc();
		new TCreateFunc(currentClass, "create__fpcvirtualclassmethod__",
				new Class[]{Class.class, TSBBuiltInSymmetricCryptoMode.class})
				.fpcDeepCopy(createFunc);
		return createFunc.invoke(cryptoMode);
	}

	/**
	 * The class argument is not used here; this overload always builds this exact class.
	 */
	public static TElBuiltInAEADChaCha20Poly1305SymmetricCrypto create__fpcvirtualclassmethod__(Class<? extends TElBuiltInAEADChaCha20Poly1305SymmetricCrypto> currentClass,byte[] blockCryptoKey, TSBBuiltInSymmetricCryptoMode cryptoMode)
	{
		return new TElBuiltInAEADChaCha20Poly1305SymmetricCrypto(blockCryptoKey, cryptoMode);
	}

	public static TElBuiltInAEADChaCha20Poly1305SymmetricCrypto create__fpcvirtualclassmethod__(Class<? extends TElBuiltInAEADChaCha20Poly1305SymmetricCrypto> currentClass,int cryptoAlgorithm, TSBBuiltInSymmetricCryptoMode cryptoMode)
	{
		return new TElBuiltInAEADChaCha20Poly1305SymmetricCrypto(cryptoAlgorithm, cryptoMode);
	}

	public static TElBuiltInAEADChaCha20Poly1305SymmetricCrypto create__fpcvirtualclassmethod__(Class<? extends TElBuiltInAEADChaCha20Poly1305SymmetricCrypto> currentClass,TSBBuiltInSymmetricCryptoMode cryptoMode)
	{
		return new TElBuiltInAEADChaCha20Poly1305SymmetricCrypto(cryptoMode);
	}

	public static void fpc_init_typed_consts_helper() {
	}

	public TSBPoly1305Mode getPoly1305Mode() { return FPoly1305Mode; }

	/**
	 * Takes effect on the next block call, since each call reads the mode from this field.
	 */
	public void setPoly1305Mode(TSBPoly1305Mode AValue) { FPoly1305Mode = AValue; }

	// Dispatches create__fpcvirtualclassmethod__(Class, int, mode) on the given class
	private static final class TCreateByAlgorithmFunc extends FpcBaseProcVarType
	{
		public TCreateByAlgorithmFunc()
		{
		}

		public TCreateByAlgorithmFunc(Object target, String methodName, Class[] paramTypes)
		{
			super(target, methodName, paramTypes);
		}

		public final TElBuiltInAEADChaCha20Poly1305SymmetricCrypto invoke(int cryptoAlgorithm, TSBBuiltInSymmetricCryptoMode cryptoMode)
		{
			// The int is boxed into the argument array, and the result is cast to this class.
			return (TElBuiltInAEADChaCha20Poly1305SymmetricCrypto) invokeObjectFunc(new Object[]{cryptoAlgorithm, cryptoMode});
		}
	}

	// Dispatches create__fpcvirtualclassmethod__(Class, byte[], mode) on the given class
	private static final class TCreateByKeyFunc extends FpcBaseProcVarType
	{
		public TCreateByKeyFunc()
		{
		}

		public TCreateByKeyFunc(Object target, String methodName, Class[] paramTypes)
		{
			super(target, methodName, paramTypes);
		}

		public final TElBuiltInAEADChaCha20Poly1305SymmetricCrypto invoke(byte[] blockCryptoKey, TSBBuiltInSymmetricCryptoMode cryptoMode)
		{
			return (TElBuiltInAEADChaCha20Poly1305SymmetricCrypto) invokeObjectFunc(new Object[]{blockCryptoKey, cryptoMode});
		}
	}

	// Dispatches create__fpcvirtualclassmethod__(Class, mode) on the given class
	private static final class TCreateFunc extends FpcBaseProcVarType
	{
		public TCreateFunc()
		{
		}

		public TCreateFunc(Object target, String methodName, Class[] paramTypes)
		{
			super(target, methodName, paramTypes);
		}

		public final TElBuiltInAEADChaCha20Poly1305SymmetricCrypto invoke(TSBBuiltInSymmetricCryptoMode cryptoMode)
		{
			return (TElBuiltInAEADChaCha20Poly1305SymmetricCrypto) invokeObjectFunc(new Object[]{cryptoMode});
		}
	}

}
