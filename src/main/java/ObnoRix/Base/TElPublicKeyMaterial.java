package ObnoRix.Base;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.SecretKey;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public class TElPublicKeyMaterial extends TElKeyMaterial
{

	protected boolean FBusy;

	protected volatile boolean FAsyncOperationSucceeded;

	protected volatile boolean FAsyncOperationFinished;

	protected TSBAsyncOperationFinishedEvent FOnAsyncOperationFinished = new TSBAsyncOperationFinishedEvent()    /* property OnAsyncOperationFinished:TSBAsyncOperationFinishedEvent read getOnAsyncOperationFinished write setOnAsyncOperationFinished; */;

	protected TElThread FWorkingThread;

	protected String FAsyncOperationError;

	protected TSBKeyStoreFormat FStoreFormat;

	protected TElCustomCryptoProviderManager FProviderManager;

	/**
	 * Stores a PKCS#11 public key handle in the underlying crypto key.
	 * @param aHandle The public key handle to be stored.
	 */
	public final void setPublicKeyHandle(final long aHandle)
	{
		FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_PKCS11_PUBKEY_HANDLE), SBCryptoProvUtils.getBufferFromInt64(aHandle));
	}

	/**
	 * Retrieves the PKCS#11 public key handle from the underlying crypto key.
	 * @return The retrieved key handle.
	 */
	public final long getPublicKeyHandle()
	{
		// If the property is not set, an empty array is handed back from getKeyProp.
		return SBCryptoProvUtils.getInt64PropFromBuffer(FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_PKCS11_PUBKEY_HANDLE), SBUtils.emptyArray()), 0);
	}

	/**
	 * Stores a PKCS#11 session handle in the underlying crypto key.
	 * @param aHandle The session handle to be stored.
	 */
	public final void setSessionHandle(final long aHandle)
	{
		FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_PKCS11_SESSION_HANDLE), SBCryptoProvUtils.getBufferFromInt64(aHandle));
	}

	/**
	 * Retrieves the PKCS#11 session handle from the underlying crypto key.
	 * @return The retrieved session handle.
	 */
	public final long getSessionHandle()
	{
		return SBCryptoProvUtils.getInt64PropFromBuffer(FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_PKCS11_SESSION_HANDLE), SBUtils.emptyArray()), 0);
	}

	/**
	 * Stores a PKCS#11 key handle in the underlying crypto key.
	 * @param aHandle The key handle to be stored.
	 */
	public final void setKeyHandle(final long aHandle)
	{
		FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_PKCS11_KEY_HANDLE), SBCryptoProvUtils.getBufferFromInt64(aHandle));
	}

	/**
	 * Retrieves the PKCS#11 key handle from the underlying crypto key.
	 * @return The retrieved key handle.
	 */
	public final long getKeyHandle()
	{
		return SBCryptoProvUtils.getInt64PropFromBuffer(FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_PKCS11_KEY_HANDLE), SBUtils.emptyArray()), 0);
	}

	/**
	 * Specifies a symmetric key in a Java environment.
	 * Only has an effect if the underlying crypto key is a JCE key.
	 * @param aKey The key object to associate with the crypto key.
	 */
	public final void setSymmetricKey(final SecretKey aKey)
	{
		TElCustomCryptoKey SymmetricKey;

		SymmetricKey = FCryptoKey;
		// Only a JCE key can hold a Java key object. For any other key, this does nothing.
		if (SymmetricKey instanceof TElJCECryptoKey)
			((TElJCECryptoKey) SymmetricKey).setSecretKey(aKey);
	}

	/**
	 * Retrieves the symmetric key from a JCE crypto key.
	 * @return The secret key, or null if the underlying crypto key is not a JCE key.
	 */
	public final SecretKey getSymmetricKey()
	{
		TElCustomCryptoKey SymmetricKey;

		SymmetricKey = FCryptoKey;
		if (SymmetricKey instanceof TElJCECryptoKey)
			return (SecretKey) ((TElJCECryptoKey) SymmetricKey).getSecretKey();
		else
			return null;
	}

	/**
	 * Specifies a key pair in a Java environment.
	 * Only has an effect if the underlying crypto key is a JCE key.
	 * @param keypair The keypair to associate with the crypto key.
	 */
	public final void setKeyPair(final KeyPair keypair)
	{
		TElCustomCryptoKey KeyPair;

		KeyPair = FCryptoKey;
		// The private half is stored through setSecretKey, and getKeyPair reads it back from the
		// same slot.
		if (KeyPair instanceof TElJCECryptoKey)
		{
			((TElJCECryptoKey) KeyPair).setPublicKey( keypair.getPublic());
			((TElJCECryptoKey) FCryptoKey).setSecretKey( keypair.getPrivate());
		}
	}

	/**
	 * Retrieves the key pair from a JCE crypto key.
	 * @return The KeyPair, or null if the underlying crypto key is not a JCE key.
	 */
	public final KeyPair getKeyPair()
	{
		TElCustomCryptoKey KeyPair;

		KeyPair = FCryptoKey;
		if (KeyPair instanceof TElJCECryptoKey)
			return new KeyPair( (PublicKey) ((TElJCECryptoKey) KeyPair).getPublicKey(), (PrivateKey) ((TElJCECryptoKey) FCryptoKey).getSecretKey());
		else
			return null;
	}

	/**
	 * Creates a <see cref="TElPublicKeyMaterial"/> object.
	 * 
	 * @param aProvider The crypto provider to use with the object; the default provider is used if null.
	 */
	public TElPublicKeyMaterial(TElCustomCryptoProvider aProvider)
	{
		super();
		FProvider = aProvider == null ? SBCryptoProvManager.defaultCryptoProviderManager().getDefaultCryptoProvider() : aProvider;
		FCryptoKey = null;
		FBusy = false;
		FAsyncOperationFinished = false;
		FAsyncOperationSucceeded = false;
		// Copies an empty event into the field, so a new object starts with no handler assigned.
		new TSBAsyncOperationFinishedEvent().fpcDeepCopy(FOnAsyncOperationFinished);
		FAsyncOperationError = "";
		FWorkingThread = null;
		FStoreFormat = TSBKeyStoreFormat.ksfRaw;
	}

	public TElPublicKeyMaterial(TElCustomCryptoProviderManager aProviderManager, TElCustomCryptoProvider aProvider)
	{
		super();
		// The manager is used only to find a default provider. If a provider is given, a null
		// manager stays null in FProviderManager.
		if (aProvider == null)
		{
			if (aProviderManager == null)
				aProviderManager = SBCryptoProvManager.defaultCryptoProviderManager();
			aProvider = ((TElCustomCryptoProviderManager) aProviderManager).getDefaultCryptoProvider();
		}
		FProvider = aProvider;
		FProviderManager = aProviderManager;
		FCryptoKey = null;
		FBusy = false;
		FAsyncOperationFinished = false;
		FAsyncOperationSucceeded = false;
		new TSBAsyncOperationFinishedEvent().fpcDeepCopy(FOnAsyncOperationFinished);
		FAsyncOperationError = "";
		FWorkingThread = null;
		FStoreFormat = TSBKeyStoreFormat.ksfRaw;
	}

	public TElPublicKeyMaterial()
	{
		super();
		FProvider = SBCryptoProvManager.defaultCryptoProviderManager().getDefaultCryptoProvider();
		FCryptoKey = null;
		FBusy = false;
		FAsyncOperationFinished = false;
		FAsyncOperationSucceeded = false;
		new TSBAsyncOperationFinishedEvent().fpcDeepCopy(FOnAsyncOperationFinished);
		FAsyncOperationError = "";
		FWorkingThread = null;
		FStoreFormat = TSBKeyStoreFormat.ksfRaw;
	}

	public TElPublicKeyMaterial(TElCustomCryptoKey aCryptoKey, TElCustomCryptoProvider aProvider)
	{
		// The base class sets up the key and provider. FStoreFormat starts as ksfRaw and FBusy is
		// false.
		super(aCryptoKey, aProvider);
		FAsyncOperationError = "";
		FStoreFormat = TSBKeyStoreFormat.ksfRaw;
	}

	public static int getMaxPublicKeySize(Class<? extends TElPublicKeyMaterial> AClass, TElCustomCryptoProvider aProvider)
	{
		if (aProvider == null)
			aProvider = SBCryptoProvManager.defaultCryptoProviderManager().getDefaultCryptoProvider();
		// The limit comes only from the provider's options. AClass is not used.
		return aProvider.getOptions().getMaxPublicKeySize();
	}

	// The create methods dispatch by reflection to create__fpcvirtualclassmethod__ of the given class.
	public static TElPublicKeyMaterial create(Class<? extends TElPublicKeyMaterial>AClass, TElCustomCryptoProviderManager aProviderManager, TElCustomCryptoProvider aProvider)
	{
		// The method is found by name and exact parameter types on AClass, so a subclass must
		// declare a static create__fpcvirtualclassmethod__ with a Class first parameter.
		CreateWithManagerProc proc = new CreateWithManagerProc(AClass, "create__fpcvirtualclassmethod__", new Class[] { Class.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class });
		return proc.invoke(aProviderManager, aProvider);
	}
	
	public static TElPublicKeyMaterial create(Class<? extends TElPublicKeyMaterial>AClass, TElCustomCryptoProvider aProvider)
	{
		CreateWithProviderProc proc = new CreateWithProviderProc(AClass, "create__fpcvirtualclassmethod__", new Class[] { Class.class, TElCustomCryptoProvider.class });
		return proc.invoke(aProvider);
	}

	public static TElPublicKeyMaterial create(Class<? extends TElPublicKeyMaterial>AClass)
	{
		CreateProc proc = new CreateProc(AClass, "create__fpcvirtualclassmethod__", new Class[] { Class.class });
		return proc.invoke();
	}

	/**
	 * Each subclass supplies its own versions of these, so that create returns that subclass.
	 */
	public static TElPublicKeyMaterial create__fpcvirtualclassmethod__(Class<? extends TElPublicKeyMaterial> AClass)
	{
		return new TElPublicKeyMaterial();
	}

	public static TElPublicKeyMaterial create__fpcvirtualclassmethod__(Class<? extends TElPublicKeyMaterial> AClass, TElCustomCryptoProvider aProvider)
	{
		return new TElPublicKeyMaterial(aProvider);
	}

	public static TElPublicKeyMaterial create__fpcvirtualclassmethod__(Class<? extends TElPublicKeyMaterial> AClass, TElCustomCryptoProviderManager aProviderManager, TElCustomCryptoProvider aProvider)
	{
		return new TElPublicKeyMaterial(aProviderManager, aProvider);
	}

	public final void beginGenerate(int bits)
	{
		if (FBusy == true)
			throw new EElPublicKeyCryptoError("Async operation pending");
		// Both flags are reset before the thread starts, so a later endGenerate waits for this run
		// and not an earlier one.
		FAsyncOperationFinished = false;
		FAsyncOperationSucceeded = false;
		FBusy = true;
		// The thread gets the bit size before it is resumed. It frees itself when it ends, so only
		// onThreadTerminate may read its results.
		FWorkingThread = new TElPublicKeyMaterialWorkingThread((TElPublicKeyMaterial) this);
		((TElPublicKeyMaterialWorkingThread) FWorkingThread).setBits(bits);
		FWorkingThread.setFreeOnTerminate(true);
		FWorkingThread.resume();
	}

	public final void cancelAsyncOperation() throws InterruptedException
	{
		// When a thread is running, it is asked to stop and this blocks until onThreadTerminate
		// has run. Otherwise the cancel request goes to the crypto key itself.
		if (FBusy && (FWorkingThread != null))
		{
			FWorkingThread.terminate();
			while (!(FAsyncOperationFinished == true))
			{
				SBThreading.sleep(50);
			}
		}
		else
			FCryptoKey.cancelPreparation();
		FBusy = false;
	}

	public final void clear()
	{
		clearPublic();
		clearSecret();
	}

	public Object clone()
	{
		throw new EElPublicKeyCryptoError("Unsupported operation");
	}

	public final void endGenerate()
	{
		if (!(FBusy == true))
			throw new EElPublicKeyCryptoError("No async operation pending");
		// Blocks, checking every 50 ms, until the worker thread has reported back.
		while (!(FAsyncOperationFinished == true))
		{
			SBThreading.sleep(50);
		}
		// Busy is cleared before the failure check, so the object can take a new operation even
		// after a failed one.
		FBusy = false;
		if (!(FAsyncOperationSucceeded == true))
			throw new EElPublicKeyCryptoError("Async operation failed");
	}

	public boolean equals(TElKeyMaterial PublicKeyMaterial, boolean comparePrivateParts)
	{
		throw new EElPublicKeyCryptoError("Unsupported operation");
	}

	public void generate(int bits)
	{
		// While an async operation is pending, this returns without doing anything, unlike
		// beginGenerate, which throws.
		if (!(FBusy == true))
			internalGenerate(bits);
	}

	protected void internalGenerate(int bits)
	{
		throw new EElPublicKeyCryptoError("Unsupported operation");
	}

	public boolean getAsyncOperationFinished()
	{
		boolean result;

		result = FAsyncOperationFinished;
		// If no thread-based operation has finished, this reports the crypto key's own async state
		// instead.
		if (!(result == true))
			return FCryptoKey.asyncOperationFinished();
		return result;
	}

	public boolean getBusy()
	{
		boolean result;
		result = FBusy;
		return result;
	}

	public boolean getExportable()
	{
		boolean result;
		if (FCryptoKey == null)
			result = false;
		else
			result = FCryptoKey.getIsExportable();
		return result;
	}

	/**
	 * Provides a value indicating if this key material object contains a public key.
	 * 
	 * @return True if the key material object has a public key, false otherwise.
	 */
	public final boolean getPublicKey()
	{
		return getIsPublicKey();
	}

	protected final boolean getIsPublicKey()
	{
		boolean result;
		if (FCryptoKey == null)
			result = false;
		else
			result = FCryptoKey.getIsPublic();
		return result;
	}

	/**
	 * Provides a value indicating if this key material object contains a secret key.
	 * 
	 * @return True if the key material object has a secret key, false otherwise.
	 */
	public final boolean getSecretKey()
	{
		return getIsSecretKey();
	}

	protected final boolean getIsSecretKey()
	{
		boolean result;
		if (FCryptoKey == null)
			result = false;
		else
			result = FCryptoKey.getIsSecret();
		return result;
	}

	public TSBKeyStoreFormat getStoreFormat()
	{
		TSBKeyStoreFormat result;

		result = TSBKeyStoreFormat.ksfRaw;
		result = FStoreFormat;
		return result;
	}

	public boolean getValid()
	{
		boolean result;

		// This class never reports a valid key.
		result = false;
		return result;
	}

	// Skips leading whitespace and checks whether the data starts with five dashes.
	protected final boolean isPEM(byte[] buffer, int offset, int size)
	{
		int I;

		I = offset;
		loop_1:
		while (I < offset + size)
		{
			// Tab, space, CR and LF are skipped. Any other byte ends the scan, so the dash check
			// starts at the first non-whitespace byte or at offset + size.
			switch (buffer[I] & 255)
			{
				case 9 :
				case 32 :
				case 13 :
				case 10 :
					I = I + 1;
					break;
				default:
					break loop_1;
			}
		}
		return I + SBUtils.constLength(SBConstants.FiveDashesByteArray) < offset + size && SBUtils.compareMem(SBConstants.FiveDashesByteArray.Data, 0, buffer, I, SBUtils.constLength(SBConstants.FiveDashesByteArray));
	}

	public void load(final InputStream aStream, int countBytes)
	{
		byte[] Buffer;
		boolean success = false;
		Buffer = SBUtils.streamToBuffer( aStream, (int) countBytes);
		try
		{
			// The secret form is tried first. Any exception that defaultExceptionHandler does not
			// rethrow makes this fall back to loadPublic on the same buffer. Errors from
			// loadPublic are not caught here.
			loadSecret(Buffer, 0, Buffer != null ? Buffer.length : 0);
			success = true;
		}
		catch (Exception E)
		{
			if (SBUtils.defaultExceptionHandler(E))
				throw E;
			success = false;
		}
		if (!(success == true))
			loadPublic(Buffer, 0, Buffer != null ? Buffer.length : 0);
	}

	public void loadFromXML(String xml)
	{
		throw new EElPublicKeyCryptoError("Unsupported operation");
	}

	public void loadParameters(TElAlgorithmIdentifier parameters)
	{
		throw new EElPublicKeyCryptoError("Unsupported operation");
	}

	public void loadPublic(byte[] buffer, int offset, int size)
	{
		throw new EElPublicKeyCryptoError("Unsupported operation");
	}

	public void loadSecret(byte[] buffer, int offset, int size)
	{
		throw new EElPublicKeyCryptoError("Unsupported operation");
	}

	public boolean matches(TElKeyMaterial PublicKeyMaterial)
	{
		throw new EElPublicKeyCryptoError("Unsupported operation");
	}

	protected final void onThreadTerminate(TObject sender)
	{
		// Results are read from the thread before FWorkingThread is cleared below.
		FAsyncOperationSucceeded = ((TElPublicKeyMaterialWorkingThread) FWorkingThread).getSuccess();
		FAsyncOperationError = ((TElPublicKeyMaterialWorkingThread) FWorkingThread).getErrorMessage();
		// The handler runs only if one was assigned. It sees FAsyncOperationSucceeded already set
		// but FAsyncOperationFinished still false.
		if ((FOnAsyncOperationFinished.method.code != null))
			FOnAsyncOperationFinished.invoke(this, FAsyncOperationSucceeded);
		// This is the only place the finished flag becomes true. endGenerate and
		// cancelAsyncOperation poll it, so they return only after the handler above has run and
		// the results have been copied.
		FAsyncOperationFinished = true;
		FWorkingThread = null;
	}

	public void prepareForEncryption(boolean forEncryption)
	{
		if (FBusy == true)
			throw new EElPublicKeyCryptoError("Async operation pending");
		FCryptoKey.prepareForEncryption(forEncryption);
	}

	public void prepareForSigning(boolean forSigning)
	{
		if (FBusy == true)
			throw new EElPublicKeyCryptoError("Async operation pending");
		FCryptoKey.prepareForSigning(forSigning);
	}

	public void save(OutputStream aStream) throws IOException
	{
		// The secret form is written whenever a secret part is present. Otherwise only the public
		// part is written.
		if (!(getSecretKey() == true))
			savePublic(aStream);
		else
			saveSecret(aStream);
	}

	public void saveParameters(TElAlgorithmIdentifier parameters)
	{
		throw new EElPublicKeyCryptoError("Unsupported operation");
	}

	public void savePublic(byte[] buffer, int offset, TSBInteger size)
	{
		throw new EElPublicKeyCryptoError("Unsupported operation");
	}

	public void saveSecret(byte[] buffer, int offset, TSBInteger size)
	{
		throw new EElPublicKeyCryptoError("Unsupported operation");
	}

	public String saveToXML(boolean withSecret)
	{
		throw new EElPublicKeyCryptoError("Unsupported operation");
	}

	public final void setOnAsyncOperationFinished(TSBAsyncOperationFinishedEvent value)
	{
		TSBAsyncOperationFinishedEvent e = new TSBAsyncOperationFinishedEvent();

		// The handler is copied, so later changes to value do not reach this object.
		value.fpcDeepCopy(e);
		// A new handler given while an operation is pending is dropped, so the running operation
		// keeps the handler it started with.
		if (!(FBusy == true))
			e.fpcDeepCopy(FOnAsyncOperationFinished);
	}

	public void setStoreFormat(TSBKeyStoreFormat Value)
	{
		FStoreFormat = Value;
	}

	/// <summary>
	/// Assigns a clone of an existing crypto key to the object, releasing the key held before.
	/// </summary>
	/// <param name="aCryptoKey">The key to assign.</param>
	public void assignCryptoKey(TElCustomCryptoKey aCryptoKey)
	{
		// The old key is released through the old provider before FProvider is switched to the new
		// key's provider. releaseKey takes an array so it can replace the reference it was given.
		if ((FProvider != null) && (FCryptoKey != null))
		{
			TElCustomCryptoKey[] oldKey = new TElCustomCryptoKey[] { FCryptoKey };
			FProvider.releaseKey(oldKey);
			FCryptoKey = oldKey[0];
		}
		// The object keeps a clone made by the new key's own provider, not aCryptoKey itself.
		// aCryptoKey must not be null.
		FCryptoKey = aCryptoKey.getCryptoProvider().cloneKey((TElCustomCryptoKey) aCryptoKey);
		FProvider = aCryptoKey.getCryptoProvider();
	}

	public void Destroy()
	{
		if (FCryptoKey != null)
		{
			TElCustomCryptoKey[] keys = new TElCustomCryptoKey[] { FCryptoKey };
			// FProvider must still be set here, since it releases the key before the fields are
			// cleared.
			FProvider.releaseKey(keys);
			FCryptoKey = keys[0];
		}
		FProvider = null;
		FProviderManager = null;
		FWorkingThread = null;
		super.Destroy();
	}

	public final void loadPublic(InputStream aStream, int countBytes)
	{
		byte[] Buffer;
		Buffer = SBUtils.streamToBuffer( aStream, (int) countBytes);
		loadPublic(Buffer, 0, Buffer != null ? Buffer.length : 0);
	}

	public final void loadSecret(final InputStream aStream, int countBytes)
	{
		byte[] Buffer;

		Buffer = new byte[0];
		try
		{
			Buffer = SBUtils.streamToBuffer( aStream, (int) countBytes);
			loadSecret(Buffer, 0, Buffer != null ? Buffer.length : 0);
		}
		finally
		{
			// The buffer is handed to releaseArray in finally, so it is released even if parsing
			// throws.
			byte[][] bufferRef = new byte[][] { Buffer };
			SBUtils.releaseArray(bufferRef, true);
		}
	}

	public void savePublic(OutputStream aStream) throws IOException
	{
		TSBInteger bufSize = new TSBInteger();
		byte[] buf = new byte[0];

		bufSize = TSBInteger.assign(0);
		// first call reports the required size
		savePublic(buf, 0, bufSize);
		byte[][] bufRef = new byte[][] { buf };
		// The first call wrote the needed size into bufSize, so the buffer is sized to it before
		// the second call fills it.
		SBUtils.setLength(bufRef, TSBInteger.assign(bufSize));
		buf = bufRef[0];
		// The second call may update bufSize, and only that many bytes are written.
		savePublic(buf, 0, bufSize);
		aStream.write(SBUtils.byteArrayToJByteArray(buf), 0, TSBInteger.assign(bufSize));
	}

	public void saveSecret(OutputStream aStream) throws IOException
	{
		TSBInteger bufSize = new TSBInteger();
		byte[] buf = new byte[0];

		bufSize = TSBInteger.assign(0);
		// first call reports the required size
		saveSecret(buf, 0, bufSize);
		byte[][] bufRef = new byte[][] { buf };
		SBUtils.setLength(bufRef, TSBInteger.assign(bufSize));
		buf = bufRef[0];
		saveSecret(buf, 0, bufSize);
		aStream.write(SBUtils.byteArrayToJByteArray(buf), 0, TSBInteger.assign(bufSize));
		// The secret bytes are handed to releaseArray once they have been written.
		byte[][] releaseRef = new byte[][] { buf };
		SBUtils.releaseArray(releaseRef, true);
	}

	public TSBAsyncOperationFinishedEvent getOnAsyncOperationFinished()
	{
		TSBAsyncOperationFinishedEvent result = new TSBAsyncOperationFinishedEvent();

		FOnAsyncOperationFinished.fpcDeepCopy(result);
		return result;
	}

	public void clearPublic()
	{
	}

	public void clearSecret()
	{
	}

	static
	{
		fpc_init_typed_consts_helper();
	}
	public static void fpc_init_typed_consts_helper()
	{
	}

	private static final class CreateWithProviderProc extends FpcBaseProcVarType
	{
		public CreateWithProviderProc()
		{
		}

		public CreateWithProviderProc(Object target, String methodName, Class[] paramTypes)
		{
			super(target, methodName, paramTypes);
		}

		public CreateWithProviderProc(TMethod method)
		{
			super(method);
		}

		public final TElPublicKeyMaterial invoke(TElCustomCryptoProvider aProvider)
		{
			return (TElPublicKeyMaterial) invokeObjectFunc(new Object[] { aProvider });
		}
	}

	private static final class CreateWithManagerProc extends FpcBaseProcVarType
	{
		public CreateWithManagerProc()
		{
		}

		public CreateWithManagerProc(Object target, String methodName, Class[] paramTypes)
		{
			super(target, methodName, paramTypes);
		}

		public CreateWithManagerProc(TMethod method)
		{
			super(method);
		}

		public final TElPublicKeyMaterial invoke(TElCustomCryptoProviderManager aProviderManager, TElCustomCryptoProvider aProvider)
		{
			return (TElPublicKeyMaterial) invokeObjectFunc(new Object[] { aProviderManager, aProvider });
		}
	}

	private static final class CreateProc extends FpcBaseProcVarType
	{
		public CreateProc()
		{
		}

		public CreateProc(Object target, String methodName, Class[] paramTypes)
		{
			super(target, methodName, paramTypes);
		}

		public CreateProc(TMethod method)
		{
			super(method);
		}

		public final TElPublicKeyMaterial invoke()
		{
			return (TElPublicKeyMaterial) invokeObjectFunc(new Object[0]);
		}
	}
}
