/*
 * Runs GOST R 34.10-1994 signing and verification by driving a crypto provider's context through
 * init, update and final calls, and builds the class's instances through a family of factory
 * methods. signInit or verifyInit clears the shared FSpool buffer, builds provider parameters and
 * opens FContext. Each update and final call then appends provider output to FSpool using a
 * size-query pass followed by a write pass. signFinal and verifyFinal finish the operation and
 * release the context. That means the init call must come first, and a new init is needed before
 * the next operation. The static create methods reach a matching create__fpcvirtualclassmethod__
 * by name through a procedure-variable wrapper, and that method calls the constructor.
 */
package ObnoRix.Base;

import java.lang.reflect.InvocationTargetException;
import java.security.SignatureException;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

/**
 * Implements GOST 34.10-94 digital signature operations.
 */
public class TElGOST94PublicKeyCrypto extends TElPublicKeyCrypto
{
	/**
	 * Finishes signing in two provider calls and then sends the whole spool to the output, so the
	 * output includes anything earlier signUpdate calls appended as well as the signature itself.
	 * It needs the FContext opened by signInit and releases it at the end.
	 */
	protected void signFinal()
			throws IllegalAccessException, InvocationTargetException, SignatureException
	{
		byte[] Data = new byte[0];
		int dataSz;
		int resSize;

		//signing...
		TElCustomCryptoProvider crypt = FContext.getCryptoProvider();

		//firstly, determine the size of the signature
		int[] refSize = new int[]{0};
		// This first pass passes an empty buffer and a zero size, so the provider only reports the
		// size it needs through refSize[0].
		crypt.signFinal(
				FContext, new byte[][]{Data}, 0, refSize, null, new TSBProgressFunc(), null);
		dataSz = refSize[0];
		// j marks where the new bytes begin; a null spool counts as empty, so the first write
		// lands at offset 0.
		int j = FSpool == null ? 0 : FSpool.length;
		// One-element arrays stand in for by-reference parameters; FSpool is read back after each
		// call because setLength may replace the array.
		byte[][] refSpool = new byte[][]{FSpool};
		SBUtils.setLength(refSpool, j + dataSz);
		FSpool = refSpool[0];
		//now, obtain the signature itself
		refSpool = new byte[][]{FSpool};
		refSize = new int[]{dataSz};
		// The second pass writes into the grown spool starting at offset j, and refSize[0] comes
		// back as the number of bytes actually written.
		crypt.signFinal(
				FContext, refSpool, j, refSize, null, new TSBProgressFunc(), null);
		FSpool = refSpool[0];
		resSize = refSize[0];
		refSpool = new byte[][]{FSpool};
		// Trims the spool to the real length. For example, a 10-byte spool with a reported need of
		// 64 grows to 74; if only 60 bytes are written, it is cut back to 70.
		SBUtils.setLength(refSpool, j + resSize);
		FSpool = refSpool[0];
		//writing it out
		writeToOutput(FSpool, 0, FSpool == null ? 0 : FSpool.length);

		//cleaning the context
		TElCustomCryptoContext[] refContext = new TElCustomCryptoContext[1];
		refContext[0] = FContext;
		// The provider releases the context through the reference array and may set it to null, so
		// FContext is reassigned from refContext[0] rather than kept.
		FContext.getCryptoProvider().releaseCryptoContext(refContext);
		FContext = refContext[0];
	}

	/**
	 * Opens a verification context from the key material, with the signature given as the range
	 * offset..offset+size of Signature. The detached flag picks which operation the provider must
	 * support. Key material that is unset or has no public key fails with an exception before any
	 * state changes.
	 */
	protected void verifyInit(boolean detached, byte[] Signature, int offset, int size)
	{
		TSBPublicKeyOperation Op = TSBPublicKeyOperation.pkoEncrypt;

		//there must be assigned key material
		if (FKeyMaterial == null)
		{
			throw new EElPublicKeyCryptoError("Bad key material");
		}

		//for verification only public key is necessary
		if (!FKeyMaterial.getPublicKey())
		{
			throw new EElPublicKeyCryptoError("Bad key material");
		}

		// Empties the spool so output from an earlier operation does not leak into this one.
		byte[][] refSpool = new byte[][]{FSpool};
		SBUtils.setLength(refSpool, 0);
		FSpool = refSpool[0];

		TElCPParameters cp = new TElCPParameters();
		try
		{
			//we also need to add some additional properties specific for this particular algorithm
			adjustContextProps(cp);
			// The provider is picked by operation kind and algorithm constant, using the
			// parameters adjustContextProps just filled in, so the hash algorithm property is part
			// of the choice.
			TElCustomCryptoProvider cntxprov = getSuitableCryptoProvider(
					detached ? TSBPublicKeyOperation.pkoVerifyDetached : TSBPublicKeyOperation.pkoVerify,
					29700, cp);
			FContext = cntxprov.verifyInit(
					29700, FKeyMaterial.FCryptoKey, Signature, offset, size, cp, new TSBProgressFunc(), null);
		}
		finally
		{
			// The finally block frees the parameter object whether or not the provider calls
			// threw, since the context gets no further use from it after init.
			Object[] refParams = new Object[]{cp};
			SBUtils.freeAndNil(refParams);
		}
	}

	/**
	 * Feeds one chunk of data to the verification context and appends any output to the spool,
	 * using the same query-then-write pattern as signFinal. It needs FContext from verifyInit.
	 */
	protected void verifyUpdate(byte[] Data, int offset, int size)
	{
		byte[] Data2 = new byte[0];
		int dataSz;

		TElCustomCryptoProvider crypt = FContext.getCryptoProvider();
		//firstly, determine the size of the output
		int[] refSize = new int[]{0};
		// Size-query pass: refSize starts at 0, and the provider returns the space it needs for
		// this chunk.
		crypt.verifyUpdate(
				FContext, Data, offset, size, new byte[][]{Data2}, 0, refSize, null, new TSBProgressFunc(), null);
		dataSz = refSize[0];
		int j = FSpool == null ? 0 : FSpool.length;
		byte[][] refSpool = new byte[][]{FSpool};
		SBUtils.setLength(refSpool, j + dataSz);
		FSpool = refSpool[0];
		//now, once again, obtain the output itself...
		refSpool = new byte[][]{FSpool};
		refSize = new int[]{dataSz};
		crypt.verifyUpdate(
				FContext, Data, offset, size, refSpool, j, refSize, null, new TSBProgressFunc(), null);
		FSpool = refSpool[0];
		// The write pass may produce fewer bytes than it asked for; the trim below keeps only what
		// was written.
		dataSz = refSize[0];
		refSpool = new byte[][]{FSpool};
		SBUtils.setLength(refSpool, j + dataSz);
		FSpool = refSpool[0];
	}

	/**
	 * Completes verification, appends any final output to the spool and turns the provider's
	 * integer status into a verification result. The context is released before returning, so a
	 * second call without a new verifyInit has no context to work with.
	 */
	protected TSBPublicKeyVerificationResult verifyFinal()
	{
		int ret;
		byte[] Data = new byte[0];
		int dataSz;
		TSBPublicKeyVerificationResult result = TSBPublicKeyVerificationResult.pkvrSuccess;

		//verifying...
		TElCustomCryptoProvider crypt = FContext.getCryptoProvider();

		//firstly, determine the size of the output
		int[] refSize = new int[]{0};
		crypt.verifyFinal(
				FContext, new byte[][]{Data}, 0, refSize, null, new TSBProgressFunc(), null);
		dataSz = refSize[0];
		int j = FSpool == null ? 0 : FSpool.length;
		byte[][] refSpool = new byte[][]{FSpool};
		SBUtils.setLength(refSpool, j + dataSz);
		FSpool = refSpool[0];
		//now, obtain the output itself...
		refSpool = new byte[][]{FSpool};
		refSize = new int[]{dataSz};
		// Only this second call's return value counts; the status from the size-query pass is
		// ignored.
		ret = crypt.verifyFinal(
				FContext, refSpool, j, refSize, null, new TSBProgressFunc(), null);
		FSpool = refSpool[0];
		dataSz = refSize[0];
		refSpool = new byte[][]{FSpool};
		SBUtils.setLength(refSpool, j + dataSz);
		FSpool = refSpool[0];

		// Negative statuses and anything above 2 both give pkvrFailure. Statuses 0, 1 and 2 map to
		// success, invalid signature and key not found.
		if (ret >= 0)
		{
			switch (ret)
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
			}
		}
		else
		{
			result = TSBPublicKeyVerificationResult.pkvrFailure;
		}

		TElCustomCryptoContext[] refContext = new TElCustomCryptoContext[1];
		refContext[0] = FContext;
		FContext.getCryptoProvider().releaseCryptoContext(refContext);
		FContext = refContext[0];

		return result;
	}

	/**
	 * Opens a signing context. Unlike verifyInit, it checks only that key material is set, not its
	 * public-key flag. The detached flag goes both to provider selection and to the provider's
	 * signInit.
	 */
	protected void signInit(boolean detached)
	{
		/* only key is necessary */
		TSBPublicKeyOperation Op = TSBPublicKeyOperation.pkoEncrypt;

		if (FKeyMaterial == null)
		{
			throw new EElPublicKeyCryptoError("Bad key material");
		}

		// Clears any spool from a previous operation so signUpdate and signFinal build it up from
		// empty.
		byte[][] refSpool = new byte[][]{FSpool};
		SBUtils.setLength(refSpool, 0);
		FSpool = refSpool[0];

		TElCPParameters cp = new TElCPParameters();
		try
		{
			/* adjusting parameters */
			adjustContextProps(cp);

			TElCustomCryptoProvider cntxprov = getSuitableCryptoProvider(
					detached ? TSBPublicKeyOperation.pkoSignDetached : TSBPublicKeyOperation.pkoSign,
					29700, cp);
			FContext = cntxprov.signInit(
					29700, FKeyMaterial.FCryptoKey, detached, cp, new TSBProgressFunc(), null);
		}
		finally
		{
			Object[] refParams = new Object[]{cp};
			SBUtils.freeAndNil(refParams);
		}
	}

	/**
	 * Passes a chunk of data to the signing context and appends the provider's output for it to
	 * the spool. The first call only sizes the buffer, and the second writes at the old spool
	 * length.
	 */
	protected void signUpdate(byte[] Data, int offset, int size)
			throws SignatureException
	{
		byte[] Data2 = new byte[0];
		int dataSz;

		//signing...
		TElCustomCryptoProvider cp = FContext.getCryptoProvider();
		//firstly, determine the size of the output
		int[] refSize = new int[]{0};
		cp.signUpdate(
				FContext, Data, offset, size, new byte[][]{Data2}, 0, refSize, null,
				new TSBProgressFunc(), null);
		dataSz = refSize[0];
		int j = FSpool == null ? 0 : FSpool.length;
		byte[][] refSpool = new byte[][]{FSpool};
		SBUtils.setLength(refSpool, j + dataSz);
		FSpool = refSpool[0];
		//obtaining the output itself
		refSpool = new byte[][]{FSpool};
		refSize = new int[]{dataSz};
		cp.signUpdate(
				FContext, Data, offset, size, refSpool, j, refSize, null,
				new TSBProgressFunc(), null);
		FSpool = refSpool[0];
		dataSz = refSize[0];
		refSpool = new byte[][]{FSpool};
		SBUtils.setLength(refSpool, j + dataSz);
		FSpool = refSpool[0];
	}

	/**
	 * Each constructor runs the base constructor first and then the matching initialize overload,
	 * which checks the algorithm and sets the default hash.
	 */
	public TElGOST94PublicKeyCrypto(byte[] AlgorithmOID, TElCustomCryptoProvider CryptoProvider)
	{
		super();
		initialize(AlgorithmOID, CryptoProvider);
	}

	public TElGOST94PublicKeyCrypto(byte[] AlgorithmOID, TElCustomCryptoProviderManager CryptoProviderManager,
																	TElCustomCryptoProvider CryptoProvider)
	{
		super();
		initialize(AlgorithmOID, CryptoProviderManager, CryptoProvider);
	}

	public TElGOST94PublicKeyCrypto(int Algorithm, TElCustomCryptoProvider CryptoProvider)
	{
		super();
		initialize(Algorithm, CryptoProvider);
	}

	public TElGOST94PublicKeyCrypto(int Algorithm, TElCustomCryptoProviderManager CryptoProviderManager,
																	TElCustomCryptoProvider CryptoProvider)
	{
		super();
		initialize(Algorithm, CryptoProviderManager, CryptoProvider);
	}

	/**
	 * With only a provider given, the algorithm constant 23 is used, which is one of the three
	 * values isAlgorithmSupported__fpcvirtualclassmethod__ accepts.
	 */
	public TElGOST94PublicKeyCrypto(TElCustomCryptoProvider CryptoProvider)
	{
		super();
		initialize(23, CryptoProvider);
	}

	/**
	 * The manager argument is not passed on; this goes through initialize(CryptoProvider), which
	 * uses algorithm constant 29700.
	 */
	public TElGOST94PublicKeyCrypto(TElCustomCryptoProviderManager CryptoProviderManager, TElCustomCryptoProvider CryptoProvider)
	{
		super();
		initialize(CryptoProvider);
	}

	public TElGOST94PublicKeyCrypto()
	{
		super();
		// The cast picks the provider-only initialize overload over the manager one, since a bare
		// null would be ambiguous between them. That leads to initialize(29700, null).
		initialize((TElCustomCryptoProvider) null);
	}

	/**
	 * not supported
	 */
	public boolean getSupportsEncryption()
	{
		return false;
	}

	/**
	 * supported
	 */
	public boolean getSupportsSigning()
	{
		return true;
	}

	public void Destroy()
	{
		super.Destroy();
	}

	/**
	 * Adds one property on top of the base class's parameters: the OID for the hash algorithm
	 * currently held in FHashAlg. Both init methods rely on it, so changing FHashAlg before an
	 * init changes the hash the provider is told about.
	 */
	protected void adjustContextProps(TElCPParameters cp)
	{
		super.adjustContextProps(cp);
		cp.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_HASH_ALGORITHM),
				SBConstants.getOIDByHashAlgorithm(FHashAlg), (byte) 0);
	}

	/**
	 * Estimates the output size from the length of the key's P parameter. Key material of any
	 * other class is rejected first.
	 */
	protected int estimateOutputSize(byte[] DataToEstimate, int offset, int size, TSBPublicKeyOperation Operation)
	{
		int result;
		int keySize;
		byte[] p;

		if (!(getKeyMaterial() instanceof TElGOST94KeyMaterial))
		{
			throw new EElPublicKeyCryptoError("Bad key material");
		}

		result = 0;
		// For ordinal 0, input longer than P is rejected with "Input is too long". For example, a
		// 64-byte P with size 65 throws here.
		if (Operation.fpcOrdinal() == 0)
		{
			p = ((TElGOST94KeyMaterial) getKeyMaterial()).getP();
			keySize = p == null ? 0 : p.length;
			if (keySize < size)
			{
				throw new EElPublicKeyCryptoError("Input is too long");
			}
		}
		switch (Operation.fpcOrdinal())
		{
			// Ordinal 3 gives 16 plus twice the length of P. For example, a 128-byte P gives 16 +
			// 256 = 272, and a null P gives 16.
			case 3:
			{
				// twice the length of P plus 16 bytes
				p = ((TElGOST94KeyMaterial) getKeyMaterial()).getP();
				result = p == null ? 0 : p.length;
				result = 16 + (result << 1);
			}
			break;
			// Ordinal 4 falls through with the result still 0.
			case 4:
				break;
			default:
			{
				throw new EElPublicKeyCryptoError("Unsupported operation");
			}
		}
		return result;
	}

	/**
	 * Restores defaults: input is treated as an already computed hash, both encodings are binary,
	 * and the hash algorithm goes back to the same constant the initialize overloads set.
	 */
	protected void reset()
	{
		FInputIsHash = true;
		FOutputEncoding = FInputEncoding = TSBPublicKeyCryptoEncoding.pkeBinary;
		FHashAlg = 28940;
	}

	/**
	 * While FBusy is set, the call returns without doing anything, so the key cannot change during
	 * an operation. Otherwise, only GOST 94 key material is accepted.
	 */
	public void setKeyMaterial(TElPublicKeyMaterial Material)
	{
		if (!FBusy)
		{
			if (!(Material instanceof TElGOST94KeyMaterial))
			{
				throw new EElPublicKeyCryptoError("Invalid key material type");
			}
			FKeyMaterial = Material;
		}
	}

	/**
	 * The base initialize runs before the support check, so even a rejected algorithm has already
	 * set up the provider before the exception is thrown.
	 */
	protected void initialize(byte[] AlgorithmOID, TElCustomCryptoProvider CryptoProvider)
	{
		super.initialize(CryptoProvider);
		if (!isAlgorithmSupported(TElGOST94PublicKeyCrypto.class, AlgorithmOID))
		{
			// The literal "%s" is passed as it is; no algorithm value is put into the message.
			throw new EElPublicKeyCryptoError("Unsupported algorithm: %s");
		}
		FHashAlg = 28940;
	}

	protected void initialize(byte[] AlgorithmOID, TElCustomCryptoProviderManager CryptoProviderManager,
														TElCustomCryptoProvider CryptoProvider)
	{
		super.initialize(CryptoProvider);
		if (!isAlgorithmSupported(TElGOST94PublicKeyCrypto.class, AlgorithmOID))
		{
			throw new EElPublicKeyCryptoError("Unsupported algorithm: %s");
		}
		FHashAlg = 28940;
	}

	protected void initialize(int Algorithm, TElCustomCryptoProvider CryptoProvider)
	{
		super.initialize(CryptoProvider);
		if (!isAlgorithmSupported(TElGOST94PublicKeyCrypto.class, Algorithm))
		{
			throw new EElPublicKeyCryptoError("Unsupported algorithm: %s");
		}
		FHashAlg = 28940;
	}

	protected void initialize(int Algorithm, TElCustomCryptoProviderManager CryptoProviderManager,
														TElCustomCryptoProvider CryptoProvider)
	{
		super.initialize(CryptoProvider);
		if (!isAlgorithmSupported(TElGOST94PublicKeyCrypto.class, Algorithm))
		{
			throw new EElPublicKeyCryptoError("Unsupported algorithm: %s");
		}
		FHashAlg = 28940;
	}

	/**
	 * Uses algorithm constant 29700, the same constant the init methods pass to the provider.
	 */
	protected void initialize(TElCustomCryptoProvider CryptoProvider)
	{
		initialize(29700, CryptoProvider);
	}

	protected void initialize(TElCustomCryptoProviderManager CryptoProviderManager, TElCustomCryptoProvider CryptoProvider)
	{
		initialize(CryptoProvider);
	}

	/**
	 * These static helpers forward to the base class's versions, passing aClass along unchanged.
	 */
	protected static String getName(Class<? extends TElGOST94PublicKeyCrypto> aClass)
	{
		return TElPublicKeyCrypto.getName(aClass);
	}

	protected static String getDescription(Class<? extends TElGOST94PublicKeyCrypto> aClass)
	{
		return TElPublicKeyCrypto.getDescription(aClass);
	}

	protected static boolean isAlgorithmSupported(Class<? extends TElGOST94PublicKeyCrypto> aClass, int Algorithm)
	{
		return TElPublicKeyCrypto.isAlgorithmSupported(aClass, Algorithm);
	}

	protected static boolean isAlgorithmSupported(Class<? extends TElGOST94PublicKeyCrypto> aClass, byte[] AlgorithmOID)
	{
		return TElPublicKeyCrypto.isAlgorithmSupported(aClass, AlgorithmOID);
	}

	/**
	 * Wraps a reflective call to the no-argument create__fpcvirtualclassmethod__ and casts its
	 * result. The same pattern repeats below for each constructor signature.
	 */
	private static final class CreateNoArgsProc
			extends FpcBaseProcVarType
	{
		public CreateNoArgsProc(Object aSelf, String aMethodName, Class[] aParamsTypes)
		{
			super(aSelf, aMethodName, aParamsTypes);
		}

		public CreateNoArgsProc(TMethod aProc)
		{
			super(aProc);
		}

		public CreateNoArgsProc() {}

		public final TElGOST94PublicKeyCrypto invoke()
		{
			// invokeObjectFunc makes the call on the target set up in the constructor. The cast
			// fails if that target returns something other than this class.
			final Object result = this.invokeObjectFunc(new Object[0]);
			return (TElGOST94PublicKeyCrypto)result;
		}
	}

	private static final class CreateIntProviderProc
			extends FpcBaseProcVarType
	{
		public CreateIntProviderProc(Object aSelf, String aMethodName, Class[] aParamsTypes)
		{
			super(aSelf, aMethodName, aParamsTypes);
		}

		public CreateIntProviderProc(TMethod aProc)
		{
			super(aProc);
		}

		public CreateIntProviderProc() {}

		public final TElGOST94PublicKeyCrypto invoke(int Algorithm, TElCustomCryptoProvider CryptoProvider)
		{
			final Object result = this.invokeObjectFunc(new Object[]{Algorithm, CryptoProvider});
			return (TElGOST94PublicKeyCrypto)result;
		}
	}

	private static final class CreateProviderProc
			extends FpcBaseProcVarType
	{
		public CreateProviderProc(Object aSelf, String aMethodName, Class[] aParamsTypes)
		{
			super(aSelf, aMethodName, aParamsTypes);
		}

		public CreateProviderProc(TMethod aProc)
		{
			super(aProc);
		}

		public CreateProviderProc() {}

		public final TElGOST94PublicKeyCrypto invoke(TElCustomCryptoProvider CryptoProvider)
		{
			final Object result = this.invokeObjectFunc(new Object[]{CryptoProvider});
			return (TElGOST94PublicKeyCrypto)result;
		}
	}

	private static final class CreateBytesProviderProc
			extends FpcBaseProcVarType
	{
		public CreateBytesProviderProc(Object aSelf, String aMethodName, Class[] aParamsTypes)
		{
			super(aSelf, aMethodName, aParamsTypes);
		}

		public CreateBytesProviderProc(TMethod aProc)
		{
			super(aProc);
		}

		public CreateBytesProviderProc() {}

		public final TElGOST94PublicKeyCrypto invoke(byte[] AlgorithmOID, TElCustomCryptoProvider CryptoProvider)
		{
			final Object result = this.invokeObjectFunc(new Object[]{AlgorithmOID, CryptoProvider});
			return (TElGOST94PublicKeyCrypto)result;
		}
	}

	private static final class CreateBytesManagerProviderProc
			extends FpcBaseProcVarType
	{
		public CreateBytesManagerProviderProc(Object aSelf, String aMethodName, Class[] aParamsTypes)
		{
			super(aSelf, aMethodName, aParamsTypes);
		}

		public CreateBytesManagerProviderProc(TMethod aProc)
		{
			super(aProc);
		}

		public CreateBytesManagerProviderProc() {}

		public final TElGOST94PublicKeyCrypto invoke(byte[] AlgorithmOID, TElCustomCryptoProviderManager CryptoProviderManager, TElCustomCryptoProvider CryptoProvider)
		{
			final Object result = this.invokeObjectFunc(new Object[]{AlgorithmOID, CryptoProviderManager, CryptoProvider});
			return (TElGOST94PublicKeyCrypto)result;
		}
	}

	private static final class CreateIntManagerProviderProc
			extends FpcBaseProcVarType
	{
		public CreateIntManagerProviderProc(Object aSelf, String aMethodName, Class[] aParamsTypes)
		{
			super(aSelf, aMethodName, aParamsTypes);
		}

		public CreateIntManagerProviderProc(TMethod aProc)
		{
			super(aProc);
		}

		public CreateIntManagerProviderProc() {}

		public final TElGOST94PublicKeyCrypto invoke(int Algorithm, TElCustomCryptoProviderManager CryptoProviderManager, TElCustomCryptoProvider CryptoProvider)
		{
			final Object result = this.invokeObjectFunc(new Object[]{Algorithm, CryptoProviderManager, CryptoProvider});
			return (TElGOST94PublicKeyCrypto)result;
		}
	}

	private static final class CreateManagerProviderProc
			extends FpcBaseProcVarType
	{
		public CreateManagerProviderProc(Object aSelf, String aMethodName, Class[] aParamsTypes)
		{
			super(aSelf, aMethodName, aParamsTypes);
		}

		public CreateManagerProviderProc(TMethod aProc)
		{
			super(aProc);
		}

		public CreateManagerProviderProc() {}

		public final TElGOST94PublicKeyCrypto invoke(TElCustomCryptoProviderManager CryptoProviderManager, TElCustomCryptoProvider CryptoProvider)
		{
			final Object result = this.invokeObjectFunc(new Object[]{CryptoProviderManager, CryptoProvider});
			return (TElGOST94PublicKeyCrypto)result;
		}
	}

	/**
	 * Each create__fpcvirtualclassmethod__ builds a new instance directly and ignores aClass. Each
	 * create method finds it by name through a wrapper bound to aClass.
	 */
	public static TElGOST94PublicKeyCrypto create__fpcvirtualclassmethod__(Class<? extends TElGOST94PublicKeyCrypto> aClass, int Algorithm, TElCustomCryptoProvider CryptoProvider)
	{
		return new TElGOST94PublicKeyCrypto(Algorithm, CryptoProvider);
	}

	public static TElGOST94PublicKeyCrypto create(Class<? extends TElGOST94PublicKeyCrypto> aClass, int Algorithm, TElCustomCryptoProvider CryptoProvider)
	{
		// The parameter class array has to match the target's signature exactly, including the
		// leading Class parameter, or the named method cannot be found.
		final TElGOST94PublicKeyCrypto.CreateIntProviderProc fpc_base_proc_var = new TElGOST94PublicKeyCrypto.CreateIntProviderProc(
		aClass,
		"create__fpcvirtualclassmethod__",
		new Class[]{Class.class, Integer.TYPE, TElCustomCryptoProvider.class});
		return fpc_base_proc_var.invoke(Algorithm, CryptoProvider);
	}

	public static TElGOST94PublicKeyCrypto create__fpcvirtualclassmethod__(Class<? extends TElGOST94PublicKeyCrypto> aClass, int Algorithm, TElCustomCryptoProviderManager CryptoProviderManager, TElCustomCryptoProvider CryptoProvider)
	{
		return new TElGOST94PublicKeyCrypto(Algorithm, CryptoProviderManager, CryptoProvider);
	}

	public static TElGOST94PublicKeyCrypto create(Class<? extends TElGOST94PublicKeyCrypto> aClass, int Algorithm, TElCustomCryptoProviderManager CryptoProviderManager, TElCustomCryptoProvider CryptoProvider)
	{
		final TElGOST94PublicKeyCrypto.CreateIntManagerProviderProc fpc_base_proc_var = new TElGOST94PublicKeyCrypto.CreateIntManagerProviderProc(
		aClass,
		"create__fpcvirtualclassmethod__",
		new Class[]{Class.class, Integer.TYPE, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class});
		return fpc_base_proc_var.invoke(Algorithm, CryptoProviderManager, CryptoProvider);
	}

	public static TElGOST94PublicKeyCrypto create__fpcvirtualclassmethod__(Class<? extends TElGOST94PublicKeyCrypto> aClass, TElCustomCryptoProvider CryptoProvider)
	{
		return new TElGOST94PublicKeyCrypto(CryptoProvider);
	}

	public static TElGOST94PublicKeyCrypto create(Class<? extends TElGOST94PublicKeyCrypto> aClass, TElCustomCryptoProvider CryptoProvider)
	{
		final TElGOST94PublicKeyCrypto.CreateProviderProc fpc_base_proc_var = new TElGOST94PublicKeyCrypto.CreateProviderProc(
		aClass,
		"create__fpcvirtualclassmethod__",
		new Class[]{Class.class, TElCustomCryptoProvider.class});
		return fpc_base_proc_var.invoke(CryptoProvider);
	}

	public static TElGOST94PublicKeyCrypto create__fpcvirtualclassmethod__(Class<? extends TElGOST94PublicKeyCrypto> aClass, TElCustomCryptoProviderManager CryptoProviderManager, TElCustomCryptoProvider CryptoProvider)
	{
		return new TElGOST94PublicKeyCrypto(CryptoProviderManager, CryptoProvider);
	}

	public static TElGOST94PublicKeyCrypto create(Class<? extends TElGOST94PublicKeyCrypto> aClass, TElCustomCryptoProviderManager CryptoProviderManager, TElCustomCryptoProvider CryptoProvider)
	{
		final TElGOST94PublicKeyCrypto.CreateManagerProviderProc fpc_base_proc_var = new TElGOST94PublicKeyCrypto.CreateManagerProviderProc(
		aClass,
		"create__fpcvirtualclassmethod__",
		new Class[]{Class.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class});
		return fpc_base_proc_var.invoke(CryptoProviderManager, CryptoProvider);
	}

	public static TElGOST94PublicKeyCrypto create__fpcvirtualclassmethod__(Class<? extends TElGOST94PublicKeyCrypto> aClass)
	{
		return new TElGOST94PublicKeyCrypto();
	}

	public static TElGOST94PublicKeyCrypto create(Class<? extends TElGOST94PublicKeyCrypto> aClass)
	{
		final TElGOST94PublicKeyCrypto.CreateNoArgsProc fpc_base_proc_var = new TElGOST94PublicKeyCrypto.CreateNoArgsProc(
		aClass,
		"create__fpcvirtualclassmethod__",
		new Class[]{Class.class});
		return fpc_base_proc_var.invoke();
	}

	public static TElGOST94PublicKeyCrypto create__fpcvirtualclassmethod__(Class<? extends TElGOST94PublicKeyCrypto> aClass, byte[] AlgorithmOID, TElCustomCryptoProvider CryptoProvider)
	{
		return new TElGOST94PublicKeyCrypto(AlgorithmOID, CryptoProvider);
	}

	public static TElGOST94PublicKeyCrypto create(Class<? extends TElGOST94PublicKeyCrypto> aClass, byte[] AlgorithmOID, TElCustomCryptoProvider CryptoProvider)
			throws ClassNotFoundException
	{
		// Class.forName("[B") gives the class object for byte[], which is why these overloads
		// declare ClassNotFoundException.
		final TElGOST94PublicKeyCrypto.CreateBytesProviderProc fpc_base_proc_var = new TElGOST94PublicKeyCrypto.CreateBytesProviderProc(
		aClass,
		"create__fpcvirtualclassmethod__",
		new Class[]{Class.class, Class.forName("[B"), TElCustomCryptoProvider.class});
		return fpc_base_proc_var.invoke(AlgorithmOID, CryptoProvider);
	}

	public static TElGOST94PublicKeyCrypto create__fpcvirtualclassmethod__(Class<? extends TElGOST94PublicKeyCrypto> aClass, byte[] AlgorithmOID, TElCustomCryptoProviderManager CryptoProviderManager, TElCustomCryptoProvider CryptoProvider)
	{
		return new TElGOST94PublicKeyCrypto(AlgorithmOID, CryptoProviderManager, CryptoProvider);
	}

	public static TElGOST94PublicKeyCrypto create(Class<? extends TElGOST94PublicKeyCrypto> aClass, byte[] AlgorithmOID, TElCustomCryptoProviderManager CryptoProviderManager, TElCustomCryptoProvider CryptoProvider)
			throws ClassNotFoundException
	{
		final TElGOST94PublicKeyCrypto.CreateBytesManagerProviderProc fpc_base_proc_var = new TElGOST94PublicKeyCrypto.CreateBytesManagerProviderProc(
		aClass,
		"create__fpcvirtualclassmethod__",
		new Class[]{Class.class, Class.forName("[B"), TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class});
		return fpc_base_proc_var.invoke(AlgorithmOID, CryptoProviderManager, CryptoProvider);
	}

	/**
	 * Maps the OID to an algorithm constant and then applies the integer check. An OID that
	 * getAlgorithmByOID does not recognise is supported only if the constant it returns is one of
	 * the three accepted values.
	 */
	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class<? extends TElGOST94PublicKeyCrypto> aClass, byte[] AlgorithmOID)
	{
		final int algorithm;

		algorithm = SBConstants.getAlgorithmByOID(AlgorithmOID, false);
		return isAlgorithmSupported(aClass, algorithm);
	}

	/**
	 * Exactly three algorithm constants are accepted: 25, 29700 and 23.
	 */
	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class<? extends TElGOST94PublicKeyCrypto> aClass, int Algorithm)
	{
		return (Algorithm == 25) || (Algorithm == 29700)
		|| (Algorithm == 23);
	}

	protected static String getName__fpcvirtualclassmethod__(Class<? extends TElGOST94PublicKeyCrypto> obj)
	{
		return "GOST R 34.10-1994";
	}

	protected static String getDescription__fpcvirtualclassmethod__(Class<? extends TElGOST94PublicKeyCrypto> obj)
	{
		return "Implements GOST 34.10-94 digital signature operations.";
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	/**
	 * The static initializer calls a helper whose body is empty, so loading the class does no
	 * extra work.
	 */
	static
	{
		fpc_init_typed_consts_helper();
	}
	/**
	 * Collects the output of the current operation: init empties it, updates and final calls
	 * append to it, and signFinal writes its full contents out.
	 */
	protected byte[] FSpool;
}
