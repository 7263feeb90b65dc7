/*
 * Runs encryption, decryption, signing and verification for one public-key algorithm family by
 * handing all the work to a pluggable crypto provider, in init, update and final steps. Each init
 * step clears the output spool FSpool, builds a parameter set through adjustContextProps, picks a
 * provider and opens FContext. Each update step and each final step asks the provider how much
 * output to expect, grows FSpool, lets the provider write at the spool's end, then trims the spool
 * to what was really written. Encrypt, decrypt and sign finals write the spool out, and every
 * final releases the context, so an init must come before any update or final. The static create
 * overloads build instances by calling create__fpcvirtualclassmethod__ methods through reflective
 * procedure-variable wrappers.
 */
package ObnoRix.Base;

import java.lang.reflect.InvocationTargetException;
import java.security.SignatureException;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

/**
 * Holds per-operation parameters in the four byte-array fields and keeps the provider context
 * between the init, update and final calls inherited from TElPublicKeyCrypto.
 */
public class TElGOST2001PublicKeyCrypto extends TElPublicKeyCrypto
{
	/**
	 * Sent to the provider as the CEK MAC context property when non-empty, and reloaded from the
	 * context after encryption finishes.
	 */
	protected byte[] FCEKMAC;
	/**
	 * Sent as the ephemeral key context property when non-empty. encryptFinal overwrites it with
	 * whatever the context holds when encryption ends.
	 */
	protected byte[] FEphemeralKey;
	/**
	 * Collects provider output across update calls until a final writes it out. Every init empties
	 * it, so output from an earlier operation never mixes into a new one.
	 */
	protected byte[] FSpool;
	/**
	 * Sent as the UKM context property when non-empty, and reloaded from the context after
	 * encryption finishes.
	 */
	protected byte[] FUKM;

	static
	{
		// Runs the typed-constant hook, whose body is empty in this class.
		fpc_init_typed_consts_helper();
	}

	/**
	 * Goes through initialize(byte[], provider), which converts the OID to an algorithm code,
	 * rejects codes it does not support and sets the default hash code.
	 */
	public TElGOST2001PublicKeyCrypto(byte[] AuAlgorithm, TElCustomCryptoProvider AuProv)
	{
		initialize(AuAlgorithm, AuProv);
	}

	/**
	 * Converts the OID to an algorithm code with SBConstants.getAlgorithmByOID (second argument
	 * false) and checks that code through the int overload. Support by OID therefore follows
	 * support by code.
	 */
	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class<? extends TElGOST2001PublicKeyCrypto> __fpcvirtualclassreference, byte[] _uAlgorithmOID)
	{
		return isAlgorithmSupported(__fpcvirtualclassreference, SBConstants.getAlgorithmByOID(_uAlgorithmOID,false)
                );
	}

	@Override
	public void Destroy()
	{
		super.Destroy();
	}

	@Override
	protected void adjustContextProps(TElCPParameters AContextProps)
	{
		// Base properties go in first, then the hash algorithm OID derived from FHashAlg, which is
		// always added.
		super.adjustContextProps(AContextProps);
		AContextProps.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_HASH_ALGORITHM), SBConstants.getOIDByHashAlgorithm(this.FHashAlg), (byte) 0);
		// A null or zero-length UKM adds no property at all, so after reset or setUKM(null) the
		// provider gets no UKM entry. The same rule holds for the two checks below.
		if ((this.FUKM != null ? this.FUKM.length : 0) > 0) AContextProps.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_GOST3410_UKM), this.FUKM, (byte) 0);

		if ((this.FEphemeralKey != null ? this.FEphemeralKey.length : 0) > 0) AContextProps.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_GOST3410_EPHEMERAL_KEY), this.FEphemeralKey, (byte) 0);

		if ((this.FCEKMAC != null ? this.FCEKMAC.length : 0) > 0) AContextProps.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_GOST3410_CEK_MAC), this.FCEKMAC, (byte) 0);
	}

	@Override
	protected void decryptFinal()
	{
		int AcOutputSize;
		int AcSpoolSize;
		int ASize;
		TElCustomCryptoProvider AuProvider;
		TSBProgressFunc apf;
		// apf is bound to the working thread's progressHandler when a worker thread exists, and is
		// left empty otherwise.
		TElThread t = FWorkingThread;
		if (t == null)
			apf = new TSBProgressFunc();
		else
			apf = new TSBProgressFunc((TElPublicKeyCryptoWorkingThread) t, "progressHandler", new Class[]{long.class, long.class, TObject.class, TSBBoolean.class});
		AuProvider = FContext.getCryptoProvider();

		// the first call only reports the size of the output
		byte[][] bufRef = new byte[1][];
		system.fpc_initialize_array_dynarr(bufRef, 0);
		bufRef[0] = new byte[0];
		int[] sizeRef = {0};
		AuProvider.decryptFinal(FContext, bufRef, 0, sizeRef, null, new TSBProgressFunc(), null);
		// A second provider call fills the real bytes. It may report fewer than this size, which
		// is why the spool is trimmed afterwards.
		AcOutputSize = sizeRef[0];
		// A null spool counts as zero bytes, so the first chunk of output starts at offset 0.
		if (FSpool != null) AcSpoolSize = FSpool.length; else AcSpoolSize = 0;

		byte[][] spoolRef = new byte[1][];
		system.fpc_initialize_array_dynarr(spoolRef, 0);
		spoolRef[0] = FSpool;
		// Makes room for AcOutputSize new bytes after the AcSpoolSize bytes already held. For
		// example, 10 spooled bytes and a reported size of 64 give a 74-byte spool.
		SBUtils.setLength(spoolRef, AcSpoolSize + AcOutputSize);
		// The one-element array acts as a by-reference holder. The resize may put a new array into
		// it, so FSpool must be read back from the holder.
		FSpool = spoolRef[0];

		spoolRef = new byte[1][];
		system.fpc_initialize_array_dynarr(spoolRef, 0);
		spoolRef[0] = FSpool;
		sizeRef = new int[]{AcOutputSize};
		// The provider writes at offset AcSpoolSize and puts the count it actually wrote into
		// sizeRef[0].
		AuProvider.decryptFinal(FContext, spoolRef, AcSpoolSize, sizeRef, null, new TSBProgressFunc(), null);
		FSpool = spoolRef[0];
		// Continuing the example, if 32 bytes were written, ASize is 10 + 32 = 42.
		ASize = AcSpoolSize + sizeRef[0];

		spoolRef = new byte[1][];
		system.fpc_initialize_array_dynarr(spoolRef, 0);
		spoolRef[0] = FSpool;
		// Trims the spare capacity, so the spool becomes 42 bytes rather than 74.
		SBUtils.setLength(spoolRef, ASize);
		FSpool = spoolRef[0];

		// Sends the whole spool, including bytes gathered by earlier decryptUpdate calls, to the
		// output in one write.
		writeToOutput(FSpool, 0, ASize);

		AuProvider = FContext.getCryptoProvider();
		TElCustomCryptoContext[] ctxRef = {FContext};
		// The provider may replace or clear the context through the holder, and FContext takes
		// that value. Further updates therefore need a new init.
		AuProvider.releaseCryptoContext(ctxRef);
		FContext = ctxRef[0];
	}

	@Override
	protected void decryptInit()
	{
		TElCPParameters Props;
		// Decryption needs this key material type with its secret part present. Both checks throw
		// before the spool or the context is touched.
		if(!(FKeyMaterial instanceof TElGOST2001KeyMaterial))
			throw new EElPublicKeyCryptoError("Bad key material");
		if(!this.FKeyMaterial.getSecretKey())
		{
			throw new EElPublicKeyCryptoError("Bad key material");
		}
		
		byte[][] bufRef = new byte[1][];
		system.fpc_initialize_array_dynarr(bufRef, 0);
		bufRef[0] = FSpool;
		// Empties the spool left by a previous operation before a new context is opened.
		SBUtils.setLength(bufRef, 0);
		FSpool = bufRef[0];

		Props = new TElCPParameters();
		try{
			// Parameters are built before the provider is chosen, so the same property set guides
			// both the provider choice and the context set-up.
			adjustContextProps(Props);
			
			// The algorithm code 29706 is fixed here whatever code the instance was constructed
			// with.
			TElCustomCryptoProvider AuProvider = getSuitableCryptoProvider(TSBPublicKeyOperation.pkoDecrypt, 29706, Props);
			FContext = AuProvider.decryptInit(29706, 0, this.FKeyMaterial.FCryptoKey, Props, new TSBProgressFunc(), null);
		}
		finally{
			Object[] propsRef = {Props};
			// Props is freed in the finally block, so it is released even when provider selection
			// or decryptInit throws.
			SBUtils.freeAndNil(propsRef);
		}
	}

	@Override
	protected void decryptUpdate(byte[] Buffer, int Offset, int Size)
	{
		int AcOutputResult;
		int AcSpoolSize;

		TElCustomCryptoProvider AuProvider = FContext.getCryptoProvider();

		// the first call only reports the size of the output
		byte[][] bufRef = new byte[1][];
		system.fpc_initialize_array_dynarr(bufRef, 0);
		bufRef[0] = new byte[0];
		int[] sizeRef = {0};
		// A size query with an empty buffer and Size input bytes. The same input is then passed a
		// second time with a real buffer, so the provider is asked twice about the same chunk.
		AuProvider.decryptUpdate(FContext, Buffer, Offset, Size, bufRef, 0, sizeRef, null, new TSBProgressFunc(), null);
		AcOutputResult = sizeRef[0];

		if (FSpool != null) AcSpoolSize = FSpool.length; else AcSpoolSize = 0;
		
		byte[][] spoolRef = new byte[1][];
		system.fpc_initialize_array_dynarr(spoolRef, 0);
		spoolRef[0] = FSpool;
		// Extends the spool by the reported size. For example, a 16-byte spool and a reported 8
		// give 24 bytes.
		SBUtils.setLength(spoolRef, AcSpoolSize + AcOutputResult);
		FSpool = spoolRef[0];

		spoolRef = new byte[1][];
		system.fpc_initialize_array_dynarr(spoolRef, 0);
		spoolRef[0] = FSpool;
		sizeRef = new int[]{AcOutputResult};
		AuProvider.decryptUpdate(FContext, Buffer, Offset, Size, spoolRef, AcSpoolSize, sizeRef, null, new TSBProgressFunc(), null);
		FSpool = spoolRef[0];

		spoolRef = new byte[1][];
		system.fpc_initialize_array_dynarr(spoolRef, 0);
		spoolRef[0] = FSpool;
		// Cuts the spool back to the bytes the second call really produced. In the example, if
		// only 5 bytes came back, the spool ends at 21.
		SBUtils.setLength(spoolRef, AcSpoolSize + sizeRef[0]);
		FSpool = spoolRef[0];
	}

	@Override
	protected void encryptFinal()
	{
		int AcOutputSize;
		int AcSpoolSize;
		int ASize;

		TElCustomCryptoProvider AuProvider;
		TSBProgressFunc apf;

		TElThread t = FWorkingThread;
		if (t == null)
			apf = new TSBProgressFunc();
		else
			apf = new TSBProgressFunc((TElPublicKeyCryptoWorkingThread) t, "progressHandler", new Class[]{long.class, long.class, TObject.class, TSBBoolean.class});

		AuProvider = FContext.getCryptoProvider();

		// the first call only reports the size of the output
		byte[][] bufRef = new byte[1][];
		system.fpc_initialize_array_dynarr(bufRef, 0);
		bufRef[0] = new byte[0];
		int[] sizeRef = {0};
		AuProvider.encryptFinal(FContext, bufRef, 0, sizeRef, null, new TSBProgressFunc(), null);
		AcOutputSize = sizeRef[0];

		if (FSpool != null) AcSpoolSize = FSpool.length; else AcSpoolSize = 0;
		
		byte[][] spoolRef = new byte[1][];
		system.fpc_initialize_array_dynarr(spoolRef, 0);
		spoolRef[0] = FSpool;
		SBUtils.setLength(spoolRef, AcSpoolSize + AcOutputSize);
		FSpool = spoolRef[0];
		
		spoolRef = new byte[1][];
		system.fpc_initialize_array_dynarr(spoolRef, 0);
		spoolRef[0] = FSpool;
		sizeRef = new int[]{AcOutputSize};
		AuProvider.encryptFinal(FContext, spoolRef, AcSpoolSize, sizeRef, null, new TSBProgressFunc(), null);
		FSpool = spoolRef[0];
		ASize = AcSpoolSize + sizeRef[0];

		spoolRef = new byte[1][];
		system.fpc_initialize_array_dynarr(spoolRef, 0);
		spoolRef[0] = FSpool;
		SBUtils.setLength(spoolRef, ASize);
		FSpool = spoolRef[0];

		writeToOutput(FSpool, 0, ASize);

		// Must run before releaseCryptoContext, because it reads the UKM, ephemeral key and CEK
		// MAC from FContext while that context is still held.
		saveContextProps();
		AuProvider = FContext.getCryptoProvider();
		TElCustomCryptoContext[] ctxRef = {FContext};
		AuProvider.releaseCryptoContext(ctxRef);
		FContext = ctxRef[0];
	}

	@Override
	protected void encryptInit()
	{
		TElCPParameters Props;
		TSBPublicKeyOperation currentOperation = TSBPublicKeyOperation.pkoEncrypt;
		
		// Encryption needs this material type with its public part present.
		if(!(FKeyMaterial instanceof TElGOST2001KeyMaterial))
			throw new EElPublicKeyCryptoError("Bad key material");
		// Encryption only needs the public part of the key.
		if(!FKeyMaterial.getPublicKey())
		{
			throw new EElPublicKeyCryptoError("Bad key material");
		}

		byte[][] bufRef = new byte[1][];
		system.fpc_initialize_array_dynarr(bufRef, 0);
		bufRef[0] = FSpool;
		SBUtils.setLength(bufRef, 0);
		FSpool = bufRef[0];

		Props = new TElCPParameters();
		try
		{
			adjustContextProps(Props);
			TElCustomCryptoProvider AuProvider = getSuitableCryptoProvider(currentOperation, 29706, Props);
			// The second argument 0 is passed as is, next to the fixed algorithm code 29706.
			FContext = AuProvider.encryptInit(29706, 0, this.FKeyMaterial.FCryptoKey, Props, new TSBProgressFunc(), null);
		}
		finally{
			Object[] propsRef = {Props};
			SBUtils.freeAndNil(propsRef);
		}
	}

	@Override
	protected void encryptUpdate(byte[] Buffer, int Offset, int Size)
	{
		int AcOutputResult;
		int AcSpoolSize;
		TElCustomCryptoProvider AuProvider = FContext.getCryptoProvider();

		// the first call only reports the size of the output
		byte[][] bufRef = new byte[1][];
		system.fpc_initialize_array_dynarr(bufRef, 0);
		bufRef[0] = new byte[0];
		int[] sizeRef = {0};
		AuProvider.encryptUpdate(FContext, Buffer, Offset, Size, bufRef, 0, sizeRef, null, new TSBProgressFunc(), null);
		AcOutputResult = sizeRef[0];
		if (FSpool != null) AcSpoolSize = FSpool.length; else AcSpoolSize = 0;
		
		byte[][] spoolRef = new byte[1][];
		system.fpc_initialize_array_dynarr(spoolRef, 0);
		spoolRef[0] = FSpool;
		SBUtils.setLength(spoolRef, AcSpoolSize + AcOutputResult);
		FSpool = spoolRef[0];
		
		spoolRef = new byte[1][];
		system.fpc_initialize_array_dynarr(spoolRef, 0);
		spoolRef[0] = FSpool;
		sizeRef = new int[]{AcOutputResult};
		AuProvider.encryptUpdate(FContext, Buffer, Offset, Size, spoolRef, AcSpoolSize, sizeRef, null, new TSBProgressFunc(), null);
		FSpool = spoolRef[0];

		spoolRef = new byte[1][];
		system.fpc_initialize_array_dynarr(spoolRef, 0);
		spoolRef[0] = FSpool;
		SBUtils.setLength(spoolRef, AcSpoolSize + sizeRef[0]);
		FSpool = spoolRef[0];
	}

	@Override
	protected int estimateOutputSize(byte[] Data, int Offset, int Size, TSBPublicKeyOperation AOperation)
	{
		int Result;
		if (!(this.getKeyMaterial() instanceof TElGOST2001KeyMaterial)) throw new EElPublicKeyCryptoError("Bad key material");

		switch (AOperation.fpcOrdinal())
		{
			// Ordinals 0 and 1 share the 32-byte estimate.
			case 0:
			case 1:
			{
				Result = 32;
				break;
			}
			// Ordinal 3 gives 64. Ordinal 2 and any ordinal above 4 fall to the default case and
			// throw.
			case 3:
			{
				Result = 64;
				break;
			}
			// Ordinal 4 gives zero output.
			case 4:
			{
				Result = 0;
				break;
			}
			default :
				throw new EElPublicKeyCryptoError("Unsupported operation");
		}

		return Result;
	}

	@Override
	protected void initialize(byte[] AAlgorithmOID, TElCustomCryptoProvider Prov)
	{
		// The base class is initialized before the algorithm check, so an unsupported OID throws
		// after base set-up has already run.
		super.initialize(Prov);
		if (!isAlgorithmSupported(TElGOST2001PublicKeyCrypto.class, AAlgorithmOID)) throw new EElPublicKeyCryptoError("Unsupported algorithm: %s");
		// Every initialize overload sets this same default hash code, which adjustContextProps
		// turns into an OID.
		FHashAlg = 28940;
	}

	@Override
	protected void reset()
	{
		byte[][] bufRef;

		// Restores defaults: binary input and output, input treated as a hash, and the default
		// hash code.
		this.FInputEncoding = TSBPublicKeyCryptoEncoding.pkeBinary;
		this.FOutputEncoding = TSBPublicKeyCryptoEncoding.pkeBinary;
		this.FInputIsHash = true;
		this.FHashAlg = 28940;

		bufRef = new byte[1][];
		system.fpc_initialize_array_dynarr(bufRef, 0);
		bufRef[0] = FUKM;
		// Clearing the three optional parameters means the next adjustContextProps adds none of
		// them until the setters are called again.
		SBUtils.setLength(bufRef, 0);
		FUKM = bufRef[0];
		
		bufRef = new byte[1][];
		system.fpc_initialize_array_dynarr(bufRef, 0);
		bufRef[0] = FEphemeralKey;
		SBUtils.setLength(bufRef, 0);
		FEphemeralKey = bufRef[0];
		
		bufRef = new byte[1][];
		system.fpc_initialize_array_dynarr(bufRef, 0);
		bufRef[0] = FCEKMAC;
		SBUtils.setLength(bufRef, 0);
		FCEKMAC = bufRef[0];
	}

	@Override
	protected void saveContextProps()
	{
		// Base properties are saved first. Each of the three reads then defaults to null when the
		// context has no such property.
		super.saveContextProps();
		this.FUKM = SBUtils.cloneArray(this.FContext.getContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_GOST3410_UKM), null));
		this.FEphemeralKey = SBUtils.cloneArray(this.FContext.getContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_GOST3410_EPHEMERAL_KEY), null));
		this.FCEKMAC = SBUtils.cloneArray(this.FContext.getContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_GOST3410_CEK_MAC), null));
	}

	public final void setCEKMAC(byte[] Value)
	{
		// Takes effect only at the next init, because adjustContextProps runs only inside the init
		// methods. The same holds for the other two setters.
		this.FCEKMAC = SBUtils.cloneArray(Value);
	}

	public final void setEphemeralKey(byte[] Value)
	{
		this.FEphemeralKey = SBUtils.cloneArray(Value);
	}

	@Override
	public void setKeyMaterial(TElPublicKeyMaterial value)
	{
		// While FBusy is set the call is ignored without an error, so a running operation keeps
		// its key material.
		if (!this.FBusy)
		{
			// Rejects any other material type before assigning, so a failed call leaves the old
			// material in place.
			if (!(value instanceof TElGOST2001KeyMaterial)) throw new EElPublicKeyCryptoError("Invalid key material type");

			this.FKeyMaterial = value;
		}
	}

	public final void setUKM(byte[] Value)
	{
		this.FUKM = SBUtils.cloneArray(Value);
	}

	@Override
	protected void signFinal() throws IllegalAccessException, InvocationTargetException, SignatureException
	{
		int AcOutputResult;
		int AcSpoolSize;

		TElCustomCryptoProvider AuProvider = FContext.getCryptoProvider();

		// the first call only reports the size of the output
		byte[][] bufRef = new byte[1][];
		system.fpc_initialize_array_dynarr(bufRef, 0);
		bufRef[0] = new byte[0];
		int[] sizeRef = {0};
		AuProvider.signFinal(FContext, bufRef, 0, sizeRef, null, new TSBProgressFunc(), null);
		AcOutputResult = sizeRef[0];
		if (FSpool != null) AcSpoolSize = FSpool.length; else AcSpoolSize = 0;
		
		byte[][] spoolRef = new byte[1][];
		system.fpc_initialize_array_dynarr(spoolRef, 0);
		spoolRef[0] = FSpool;
		SBUtils.setLength(spoolRef, AcSpoolSize + AcOutputResult);
		FSpool = spoolRef[0];
		
		spoolRef = new byte[1][];
		system.fpc_initialize_array_dynarr(spoolRef, 0);
		spoolRef[0] = FSpool;
		sizeRef = new int[]{AcOutputResult};
		AuProvider.signFinal(FContext, spoolRef, AcSpoolSize, sizeRef, null, new TSBProgressFunc(), null);
		FSpool = spoolRef[0];

		spoolRef = new byte[1][];
		system.fpc_initialize_array_dynarr(spoolRef, 0);
		spoolRef[0] = FSpool;
		SBUtils.setLength(spoolRef, AcSpoolSize + sizeRef[0]);
		FSpool = spoolRef[0];

		byte[] fspool2 = FSpool;
		// After the trim the spool length equals AcSpoolSize + sizeRef[0], so writing its full
		// length writes exactly what was produced.
		writeToOutput(fspool2, 0, fspool2 != null ? fspool2.length : 0);

		AuProvider = FContext.getCryptoProvider();
		TElCustomCryptoContext[] ctxRef = {FContext};
		AuProvider.releaseCryptoContext(ctxRef);
		FContext = ctxRef[0];
	}

	@Override
	protected void signInit(boolean Luckless)
	{
		TElCPParameters Props;
		TSBPublicKeyOperation currentOperation = TSBPublicKeyOperation.pkoEncrypt;

		if(FKeyMaterial == null)
			throw new EElPublicKeyCryptoError("Bad key material");
		// Signing needs the secret part. A null FKeyMaterial is rejected first, so the flag check
		// cannot fail on null.
		if(!FKeyMaterial.getSecretKey())
			throw new EElPublicKeyCryptoError("Bad key material");

		byte[][] bufRef = new byte[1][];
		system.fpc_initialize_array_dynarr(bufRef, 0);
		bufRef[0] = FSpool;
		SBUtils.setLength(bufRef, 0);
		FSpool = bufRef[0];

		Props = new TElCPParameters();
		try{
			adjustContextProps(Props);

			TSBPublicKeyOperation operation;
			// Luckless picks the detached sign operation for provider selection and is also passed
			// on to the provider's signInit.
			if(Luckless)
				operation = TSBPublicKeyOperation.pkoSignDetached;
			else
				operation = TSBPublicKeyOperation.pkoSign;
            
			TElCustomCryptoProvider AuProvider = getSuitableCryptoProvider(operation, 29706, Props);
			// Unlike encryptInit and decryptInit, the provider's signInit takes no extra numeric
			// argument.
			FContext = AuProvider.signInit(29706, this.FKeyMaterial.FCryptoKey, Luckless, Props, new TSBProgressFunc(), null);
		}
		finally{
			Object[] propsRef = {Props};
			SBUtils.freeAndNil(propsRef);
		}
	}

	@Override
	protected void signUpdate(byte[] Buffer, int Offset, int Size) throws SignatureException
	{
		int AcSpoolSize;
		int AcOutputResult;

		TElCustomCryptoProvider AuProvider = FContext.getCryptoProvider();

		// the first call only reports the size of the output
		byte[][] bufRef = new byte[1][];
		system.fpc_initialize_array_dynarr(bufRef, 0);
		bufRef[0] = new byte[0];
		int[] sizeRef = {0};
		AuProvider.signUpdate(FContext, Buffer, Offset, Size, bufRef, 0, sizeRef, null, new TSBProgressFunc(), null);
		AcOutputResult = sizeRef[0];
		if (FSpool != null) AcSpoolSize = FSpool.length; else AcSpoolSize = 0;
		
		byte[][] spoolRef = new byte[1][];
		system.fpc_initialize_array_dynarr(spoolRef, 0);
		spoolRef[0] = FSpool;
		SBUtils.setLength(spoolRef, AcSpoolSize + AcOutputResult);
		FSpool = spoolRef[0];
		
		spoolRef = new byte[1][];
		system.fpc_initialize_array_dynarr(spoolRef, 0);
		spoolRef[0] = FSpool;
		sizeRef = new int[]{AcOutputResult};
		AuProvider.signUpdate(FContext, Buffer, Offset, Size, spoolRef, AcSpoolSize, sizeRef, null, new TSBProgressFunc(), null);
		FSpool = spoolRef[0];

		spoolRef = new byte[1][];
		system.fpc_initialize_array_dynarr(spoolRef, 0);
		spoolRef[0] = FSpool;
		SBUtils.setLength(spoolRef, AcSpoolSize + sizeRef[0]);
		FSpool = spoolRef[0];
	}

	@Override
	protected TSBPublicKeyVerificationResult verifyFinal()
	{
		TSBPublicKeyVerificationResult Result;
		int AcSpoolSize;
		int AcOutputResult;
		int ARetVal;
		TSBPublicKeyVerificationResult APKVR;

		Result = TSBPublicKeyVerificationResult.pkvrSuccess;
		
		TElCustomCryptoProvider AuProvider = FContext.getCryptoProvider();

		// the first call only reports the size of the output
		byte[][] bufRef = new byte[1][];
		system.fpc_initialize_array_dynarr(bufRef, 0);
		bufRef[0] = new byte[0];
		int[] sizeRef = {0};
		AuProvider.verifyFinal(FContext, bufRef, 0, sizeRef, null, new TSBProgressFunc(), null);
		AcOutputResult = sizeRef[0];
		if (FSpool != null) AcSpoolSize = FSpool.length; else AcSpoolSize = 0;
		
		byte[][] spoolRef = new byte[1][];
		system.fpc_initialize_array_dynarr(spoolRef, 0);
		spoolRef[0] = FSpool;
		SBUtils.setLength(spoolRef, AcSpoolSize + AcOutputResult);
		FSpool = spoolRef[0];
		
		spoolRef = new byte[1][];
		system.fpc_initialize_array_dynarr(spoolRef, 0);
		spoolRef[0] = FSpool;
		sizeRef = new int[]{AcOutputResult};
		// The return value of the filling call, not the size query, decides the verification
		// result.
		ARetVal = AuProvider.verifyFinal(FContext, spoolRef, AcSpoolSize, sizeRef, null, new TSBProgressFunc(), null);
		FSpool = spoolRef[0];
		
		spoolRef = new byte[1][];
		system.fpc_initialize_array_dynarr(spoolRef, 0);
		spoolRef[0] = FSpool;
		SBUtils.setLength(spoolRef, AcSpoolSize + sizeRef[0]);
		// The spool is trimmed but never written to the output, and the verdict travels only in
		// the return value.
		FSpool = spoolRef[0];

		// Negative codes mean failure. Then 0 maps to success, 1 to invalid signature, 2 to key
		// not found and any other value to failure. For example, ARetVal 2 yields pkvrKeyNotFound.
		if (ARetVal < 0)
			APKVR = TSBPublicKeyVerificationResult.pkvrFailure;
		else
			switch (ARetVal)
			{
				case 0:
					APKVR = TSBPublicKeyVerificationResult.pkvrSuccess;
					break;
				case 1:
					APKVR = TSBPublicKeyVerificationResult.pkvrInvalidSignature;
					break;
				case 2:
					APKVR = TSBPublicKeyVerificationResult.pkvrKeyNotFound;
					break;
				default :
					APKVR = TSBPublicKeyVerificationResult.pkvrFailure;
					break;
			}

		if (APKVR != TSBPublicKeyVerificationResult.pkvrSuccess) Result = APKVR;

		AuProvider = FContext.getCryptoProvider();
		TElCustomCryptoContext[] ctxRef = {FContext};
		AuProvider.releaseCryptoContext(ctxRef);
		// The context is released before returning, so verification cannot continue without a new
		// verifyInit.
		FContext = ctxRef[0];
		return Result;
	}

	@Override
	protected void verifyInit(boolean Luckless, byte[] Signature, int SigOffset, int SigSize)
	{
		TElCPParameters Props;
		TSBPublicKeyOperation currentOperation = TSBPublicKeyOperation.pkoEncrypt;
		
		if(FKeyMaterial == null)
		{
			throw new EElPublicKeyCryptoError("Bad key material");
		}
		// Verification needs only the public part of the key.
		if(!FKeyMaterial.getPublicKey())
			throw new EElPublicKeyCryptoError("Bad key material");

		byte[][] bufRef = new byte[1][];
		system.fpc_initialize_array_dynarr(bufRef, 0);
		bufRef[0] = FSpool;
		SBUtils.setLength(bufRef, 0);
		FSpool = bufRef[0];

		Props = new TElCPParameters();
		try{
			adjustContextProps(Props);

			TSBPublicKeyOperation operation;
			// Luckless picks detached verification for provider selection and is passed on to the
			// provider's verifyInit.
			if(Luckless)
				operation = TSBPublicKeyOperation.pkoVerifyDetached;
			else
				operation = TSBPublicKeyOperation.pkoVerify;
            
			TElCustomCryptoProvider AuProvider = getSuitableCryptoProvider(operation,29706, Props);
			FContext = AuProvider.verifyInit(29706, this.FKeyMaterial.FCryptoKey, Signature, SigOffset, SigSize, Props, new TSBProgressFunc(), null);
		}
		finally{
			Object[] propsRef = {Props};
			SBUtils.freeAndNil(propsRef);
		}
	}

	@Override
	protected void verifyUpdate(byte[] Buffer, int Offset, int Size)
	{
		int AcSpoolSize;
		int AcOutputResult;

		TElCustomCryptoProvider AuProvider = FContext.getCryptoProvider();

		// the first call only reports the size of the output
		byte[][] bufRef = new byte[1][];
		system.fpc_initialize_array_dynarr(bufRef, 0);
		bufRef[0] = new byte[0];
		int[] sizeRef = {0};
		AuProvider.verifyUpdate(FContext, Buffer, Offset, Size, bufRef, 0, sizeRef, null, new TSBProgressFunc(), null);
		AcOutputResult = sizeRef[0];

		if (FSpool != null) AcSpoolSize = FSpool.length; else AcSpoolSize = 0;
		byte[][] spoolRef = new byte[1][];
		system.fpc_initialize_array_dynarr(spoolRef, 0);
		spoolRef[0] = FSpool;
		SBUtils.setLength(spoolRef, AcSpoolSize + AcOutputResult);
		FSpool = spoolRef[0];
		
		spoolRef = new byte[1][];
		system.fpc_initialize_array_dynarr(spoolRef, 0);
		spoolRef[0] = FSpool;
		sizeRef = new int[]{AcOutputResult};
		AuProvider.verifyUpdate(FContext, Buffer, Offset, Size, spoolRef, AcSpoolSize, sizeRef, null, new TSBProgressFunc(), null);
		FSpool = spoolRef[0];

		spoolRef = new byte[1][];
		system.fpc_initialize_array_dynarr(spoolRef, 0);
		spoolRef[0] = FSpool;
		SBUtils.setLength(spoolRef, AcSpoolSize + sizeRef[0]);
		FSpool = spoolRef[0];
	}

	public TElGOST2001PublicKeyCrypto(int AAlgorithm, TElCustomCryptoProvider Prov)
	{
		// Checks the code against 26, 24 and 29706 through isAlgorithmSupported and throws on any
		// other value.
		initialize(AAlgorithm, Prov);
	}

	public TElGOST2001PublicKeyCrypto(TElCustomCryptoProvider Prov)
	{
		// Uses the default algorithm code 29706 with the given provider.
		initialize(29706, Prov);
	}

	@Override
	protected void initialize(int AAlgorithm, TElCustomCryptoProvider Prov)
	{
		super.initialize(Prov);

		// The check runs after base initialization, as in the OID overload.
		if (!TElGOST2001PublicKeyCrypto.isAlgorithmSupported(TElGOST2001PublicKeyCrypto.class, AAlgorithm)) throw new EElPublicKeyCryptoError("Unsupported algorithm: %s");

		FHashAlg = 28940;
	}

	public TElGOST2001PublicKeyCrypto()
	{
		// A null provider goes to initialize(TElCustomCryptoProvider), which uses the default code
		// 29706.
		initialize(null);
	}
	
	public TElGOST2001PublicKeyCrypto(byte[] AuAlgorithm, TElCustomCryptoProviderManager Manager, TElCustomCryptoProvider Prov)
	{
		// The manager variants pass both the manager and the provider to the base class before the
		// algorithm check.
		initialize(AuAlgorithm, Manager, Prov);
	}

	public TElGOST2001PublicKeyCrypto(int AuAlgorithm, TElCustomCryptoProviderManager Manager, 
									  TElCustomCryptoProvider Prov)
	{
		initialize(AuAlgorithm, Manager, Prov);
	}

	public TElGOST2001PublicKeyCrypto(TElCustomCryptoProviderManager Manager, TElCustomCryptoProvider Prov)
	{
		// Default code 29706 with an explicit manager and provider.
		initialize(29706, Manager, Prov);
	}

	@Override
	protected void initialize(TElCustomCryptoProvider Prov)
	{
		// Routes to the int overload, so the default code goes through the same support check and
		// hash set-up.
		initialize(29706, Prov);
	}
	
	@Override
	protected void initialize(byte[] AAlgorithmOID,TElCustomCryptoProviderManager Manager, TElCustomCryptoProvider Prov)
	{
		// Same as the OID overload without a manager, except that the base class gets the manager
		// as well.
		super.initialize(Manager, Prov);
		if (!TElGOST2001PublicKeyCrypto.isAlgorithmSupported(TElGOST2001PublicKeyCrypto.class, AAlgorithmOID)) 
			throw new EElPublicKeyCryptoError("Unsupported algorithm: %s");

		FHashAlg = 28940;
	}

	@Override
	protected void initialize(int AAlgorithm, TElCustomCryptoProviderManager Manager, TElCustomCryptoProvider Prov)
	{
		super.initialize(Manager, Prov);

		if (!TElGOST2001PublicKeyCrypto.isAlgorithmSupported(TElGOST2001PublicKeyCrypto.class, AAlgorithm)) throw new EElPublicKeyCryptoError("Unsupported algorithm: %s");

		FHashAlg = 28940;
	}

	@Override
	protected void initialize(TElCustomCryptoProviderManager Manager, TElCustomCryptoProvider Prov)
	{
		// Routes to the int-and-manager overload with the default code 29706.
		initialize(29706, Manager, Prov);
	}

	public static TElGOST2001PublicKeyCrypto create(Class<? extends TElGOST2001PublicKeyCrypto> _fpcCallerClass)
    {
		// The empty wrapper receives a deep copy of one bound by name and parameter types to
		// create__fpcvirtualclassmethod__ on the given class. Invoking it calls that static
		// factory.
		CreateDefaultFunc func = new CreateDefaultFunc();
		new CreateDefaultFunc(_fpcCallerClass, "create__fpcvirtualclassmethod__", new Class[]{Class.class})
				.fpcDeepCopy(func);
		return func.invoke();
    }
	
    public static TElGOST2001PublicKeyCrypto create(Class<? extends TElGOST2001PublicKeyCrypto> _fpcCallerClass, int AAlgorithm
    		,TElCustomCryptoProvider Prov)
    {
		CreateByAlgFunc func = new CreateByAlgFunc();
		// The Class[] list must match the target factory's parameter types exactly, including the
		// leading Class parameter, or the lookup by name will not find the method.
		new CreateByAlgFunc(_fpcCallerClass, "create__fpcvirtualclassmethod__",
				new Class[]{Class.class, int.class, TElCustomCryptoProvider.class}).fpcDeepCopy(func);
		return func.invoke(AAlgorithm, Prov);
    }
	
	public static TElGOST2001PublicKeyCrypto create(Class<? extends TElGOST2001PublicKeyCrypto> _fpcCallerClass, int AAlgorithm
			,TElCustomCryptoProviderManager Manager, TElCustomCryptoProvider Prov)
	{
		CreateByAlgManagerFunc func = new CreateByAlgManagerFunc();
		new CreateByAlgManagerFunc(_fpcCallerClass, "create__fpcvirtualclassmethod__",
				new Class[]{Class.class, int.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class})
				.fpcDeepCopy(func);
		return func.invoke(AAlgorithm, Manager, Prov);
	}
	
	public static TElGOST2001PublicKeyCrypto create(Class<? extends TElGOST2001PublicKeyCrypto> _fpcCallerClass, TElCustomCryptoProvider Prov)
	{
		CreateByProvFunc func = new CreateByProvFunc();
		new CreateByProvFunc(_fpcCallerClass, "create__fpcvirtualclassmethod__",
				new Class[]{Class.class, TElCustomCryptoProvider.class}).fpcDeepCopy(func);
		return func.invoke(Prov);
	}
	
	public static TElGOST2001PublicKeyCrypto create(Class<? extends TElGOST2001PublicKeyCrypto> _fpcCallerClass, TElCustomCryptoProviderManager Manager
			,TElCustomCryptoProvider Prov)
	{
		CreateByManagerFunc func = new CreateByManagerFunc();
		new CreateByManagerFunc(_fpcCallerClass, "create__fpcvirtualclassmethod__",
				new Class[]{Class.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class})
				.fpcDeepCopy(func);
		return func.invoke(Manager, Prov);
	}
	
	public static TElGOST2001PublicKeyCrypto create(Class<? extends TElGOST2001PublicKeyCrypto> _fpcCallerClass, byte[] AuAlgorithm
			,TElCustomCryptoProvider Prov) throws ClassNotFoundException
	{
		CreateByOIDFunc func = new CreateByOIDFunc();
		new CreateByOIDFunc(_fpcCallerClass, "create__fpcvirtualclassmethod__",
				new Class[]{Class.class, Class.forName("[B"), TElCustomCryptoProvider.class}).fpcDeepCopy(func);
		return func.invoke(AuAlgorithm, Prov);
	}
	
	public static TElGOST2001PublicKeyCrypto create(Class<? extends TElGOST2001PublicKeyCrypto> _fpcCallerClass, byte[] AuAlgorithm
			,TElCustomCryptoProviderManager Manager, TElCustomCryptoProvider Prov) throws ClassNotFoundException
	{
		CreateByOIDManagerFunc func = new CreateByOIDManagerFunc();
		new CreateByOIDManagerFunc(_fpcCallerClass, "create__fpcvirtualclassmethod__",
				new Class[]{Class.class, Class.forName("[B"), TElCustomCryptoProviderManager.class,
				TElCustomCryptoProvider.class}).fpcDeepCopy(func);
		return func.invoke(AuAlgorithm, Manager, Prov);
	}
	
	/**
	 * Each of these factories ignores the class reference and calls the constructor with the
	 * matching arguments.
	 */
	public static TElGOST2001PublicKeyCrypto create__fpcvirtualclassmethod__(Class<? extends TElGOST2001PublicKeyCrypto> __fpcvirtualclassreference)
    {
		return new TElGOST2001PublicKeyCrypto();
	}
	
	public static TElGOST2001PublicKeyCrypto create__fpcvirtualclassmethod__(Class<? extends TElGOST2001PublicKeyCrypto> __fpcvirtualclassreference, int AAlgorithm
			,TElCustomCryptoProvider Prov)
    {
		return new TElGOST2001PublicKeyCrypto( AAlgorithm, Prov );
	}
	
	public static TElGOST2001PublicKeyCrypto create__fpcvirtualclassmethod__(Class<? extends TElGOST2001PublicKeyCrypto> __fpcvirtualclassreference
			,int AAlgorithm, TElCustomCryptoProviderManager Manager, TElCustomCryptoProvider Prov)
	{
		return new TElGOST2001PublicKeyCrypto(AAlgorithm, Manager, Prov);
	}
	
	public static TElGOST2001PublicKeyCrypto create__fpcvirtualclassmethod__(Class<? extends TElGOST2001PublicKeyCrypto> __fpcvirtualclassreference
			, TElCustomCryptoProvider Prov)
    {
    	return new TElGOST2001PublicKeyCrypto( Prov );
    }
	
	public static TElGOST2001PublicKeyCrypto create__fpcvirtualclassmethod__(Class<? extends TElGOST2001PublicKeyCrypto> __fpcvirtualclassreference
			,TElCustomCryptoProviderManager Manager, TElCustomCryptoProvider Prov)
	{
		return new TElGOST2001PublicKeyCrypto(Manager, Prov);
	}
	
	public static TElGOST2001PublicKeyCrypto create__fpcvirtualclassmethod__(Class<? extends TElGOST2001PublicKeyCrypto> __fpcvirtualclassreference
			,byte[] AuAlgorithmOID,TElCustomCryptoProvider Prov)
	{
		return new TElGOST2001PublicKeyCrypto( AuAlgorithmOID, Prov );
	}
	
	public static TElGOST2001PublicKeyCrypto create__fpcvirtualclassmethod__(Class<? extends TElGOST2001PublicKeyCrypto> __fpcvirtualclassreference
			,byte[] AuAlgorithmOID,TElCustomCryptoProviderManager Manager,TElCustomCryptoProvider Prov)
	{
		return new TElGOST2001PublicKeyCrypto( AuAlgorithmOID, Manager, Prov );
	}
	
	/**
	 * Called from the static initializer. The body is empty, so loading the class sets up no
	 * constants here.
	 */
	public static void fpc_init_typed_consts_helper()
    {

    }

    protected static String getDescription(Class<? extends TElGOST2001PublicKeyCrypto> __fpcvirtualclassreference)
	{
		// Delegates to the base class with this class reference. The text returned there is not
		// shown.
		return TElPublicKeyCrypto.getDescription(__fpcvirtualclassreference );
	}

    protected static String getDescription__fpcvirtualclassmethod__(Class<? extends TElGOST2001PublicKeyCrypto> __fpcvirtualclassreference)
    {
        return "Implements GOST 34.10-2001 digital signature and key derivation operations.";
    }

    protected static String getName(Class<? extends TElGOST2001PublicKeyCrypto> __fpcvirtualclassreference)
    {
		// Delegates to the base class. The fixed name itself comes from
		// getName__fpcvirtualclassmethod__ below.
		return TElPublicKeyCrypto.getName(__fpcvirtualclassreference);
	}
	
	protected static String getName__fpcvirtualclassmethod__(Class<? extends TElGOST2001PublicKeyCrypto> __fpcvirtualclassreference)
    {
        return "GOST R 34.10-2001";
    }
	
    protected static boolean isAlgorithmSupported(Class<? extends TElGOST2001PublicKeyCrypto> __fpcvirtualclassreference
    		, int algorithm )
	{
    	
		// Both overloads hand the check to the base class. The accepted codes are listed in
		// isAlgorithmSupported__fpcvirtualclassmethod__.
		return TElPublicKeyCrypto.isAlgorithmSupported(__fpcvirtualclassreference
				, algorithm );
	}
	
	protected static boolean isAlgorithmSupported(Class<? extends TElGOST2001PublicKeyCrypto> __fpcvirtualclassreference, byte[] AuAlgorithmOID)
    {
    	return TElPublicKeyCrypto.isAlgorithmSupported(__fpcvirtualclassreference, AuAlgorithmOID);
    }
	
	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class<? extends TElGOST2001PublicKeyCrypto> __fpcvirtualclassreference, int AAlgorithm)
	{
		// Exactly three codes are accepted, and 29706 is the one every constructor uses by
		// default.
		return AAlgorithm == 26 || 
				AAlgorithm == 24 ||
				AAlgorithm == 29706;
	}
	

	public byte[] getCEKMAC()
	{
		// Returns the stored array itself, so changing its contents changes what
		// adjustContextProps sends at the next init. The other two getters work the same way.
		return this.FCEKMAC;
	}

	public byte[] getEphemeralKey()
	{
		return this.FEphemeralKey;
	}

	@Override
	public boolean getSupportsEncryption()
	{
		// Fixed answer. The key-material checks happen later, in the init methods.
		return true;
	}

	@Override
	public boolean getSupportsSigning()
	{
		return true;
	}

	public byte[] getUKM()
	{
		return this.FUKM;
	}

	/**
	 * Wraps a reflectively bound factory. invoke packs its arguments into an Object[] in the order
	 * the bound method expects and casts the result.
	 */
	private static final class CreateByOIDFunc extends FpcBaseProcVarType
	{
		public CreateByOIDFunc() {}

		public CreateByOIDFunc(Object o, String s, Class[] cs)
		{
			super(o, s, cs);
		}

		public CreateByOIDFunc(TMethod method)
		{
			super(method);
		}

		public final TElGOST2001PublicKeyCrypto invoke(byte[] AuAlgorithmOID, TElCustomCryptoProvider Prov)
		{
			// The cast assumes the bound method returns this class or a subclass of it.
			return (TElGOST2001PublicKeyCrypto) invokeObjectFunc(new Object[]{AuAlgorithmOID, Prov});
		}
	}

	private static final class CreateByAlgFunc extends FpcBaseProcVarType
	{
		public CreateByAlgFunc() {}

		public CreateByAlgFunc(Object o, String s, Class[] cs)
		{
			super(o, s, cs);
		}

		public CreateByAlgFunc(TMethod method)
		{
			super(method);
		}

		public final TElGOST2001PublicKeyCrypto invoke(int AAlgorithm, TElCustomCryptoProvider Prov)
		{
			// The int argument is autoboxed to Integer inside the Object[].
			return (TElGOST2001PublicKeyCrypto) invokeObjectFunc(new Object[]{AAlgorithm, Prov});
		}
	}

	private static final class CreateByProvFunc extends FpcBaseProcVarType
	{
		public CreateByProvFunc() {}

		public CreateByProvFunc(Object o, String s, Class[] cs)
		{
			super(o, s, cs);
		}

		public CreateByProvFunc(TMethod method)
		{
			super(method);
		}

		public final TElGOST2001PublicKeyCrypto invoke(TElCustomCryptoProvider Prov)
		{
			// Takes only the provider. The class argument of the bound factory is not passed here.
			return (TElGOST2001PublicKeyCrypto) invokeObjectFunc(new Object[]{Prov});
		}
	}

	private static final class CreateByOIDManagerFunc extends FpcBaseProcVarType
	{
		public CreateByOIDManagerFunc() {}

		public CreateByOIDManagerFunc(Object o, String s, Class[] cs)
		{
			super(o, s, cs);
		}

		public CreateByOIDManagerFunc(TMethod method)
		{
			super(method);
		}

		public final TElGOST2001PublicKeyCrypto invoke(byte[] AuAlgorithmOID, TElCustomCryptoProviderManager Manager,
				TElCustomCryptoProvider Prov)
		{
			// The argument order in the array matches the Class[] list used when this wrapper was
			// bound in create.
			return (TElGOST2001PublicKeyCrypto) invokeObjectFunc(new Object[]{AuAlgorithmOID, Manager, Prov});
		}
	}

	private static final class CreateByAlgManagerFunc extends FpcBaseProcVarType
	{
		public CreateByAlgManagerFunc() {}

		public CreateByAlgManagerFunc(Object o, String s, Class[] cs)
		{
			super(o, s, cs);
		}

		public CreateByAlgManagerFunc(TMethod method)
		{
			super(method);
		}

		public final TElGOST2001PublicKeyCrypto invoke(int AAlgorithm, TElCustomCryptoProviderManager Manager,
				TElCustomCryptoProvider Prov)
		{
			// Autoboxes the algorithm code before passing it with the manager and the provider.
			return (TElGOST2001PublicKeyCrypto) invokeObjectFunc(new Object[]{AAlgorithm, Manager, Prov});
		}
	}

	private static final class CreateByManagerFunc extends FpcBaseProcVarType
	{
		public CreateByManagerFunc() {}

		public CreateByManagerFunc(Object o, String s, Class[] cs)
		{
			super(o, s, cs);
		}

		public CreateByManagerFunc(TMethod method)
		{
			super(method);
		}

		public final TElGOST2001PublicKeyCrypto invoke(TElCustomCryptoProviderManager Manager,
				TElCustomCryptoProvider Prov)
		{
			// Passes the manager and the provider in the order set at binding time.
			return (TElGOST2001PublicKeyCrypto) invokeObjectFunc(new Object[]{Manager, Prov});
		}
	}

	private static final class CreateDefaultFunc extends FpcBaseProcVarType
	{
		public CreateDefaultFunc() {}

		public CreateDefaultFunc(Object o, String s, Class[] cs)
		{
			super(o, s, cs);
		}

		public CreateDefaultFunc(TMethod method)
		{
			super(method);
		}

		public final TElGOST2001PublicKeyCrypto invoke()
		{
			// An empty argument array matches the factory that takes only the class reference.
			return (TElGOST2001PublicKeyCrypto) invokeObjectFunc(new Object[0]);
		}
	}
}
