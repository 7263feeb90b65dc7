package ObnoRix.Base;

import java.lang.reflect.InvocationTargetException;
import java.security.SignatureException;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

/**
 * <html>
 *  <p>Base class for crypto provider implementation.</p>
 * 
 *  <p>Inherit your own provider from this class and implement its abstract
 *  methods.</p>
 * 
 *  <p>The <b>Options</b> property holds the options object created by
 *  {@link ObnoRix.Base.TElCustomCryptoProvider#createOptions createOptions}.</p>
 * </html>
 */
public abstract class TElCustomCryptoProvider extends TSBBaseObject {
	protected TElCustomCryptoProviderManager FCryptoProviderManager;
	protected TSBMathProgressFunc FOnProgress = new TSBMathProgressFunc();
	protected TSBCryptoProviderObjectEvent FOnCreateObject = new TSBCryptoProviderObjectEvent();
	protected TSBCryptoProviderObjectEvent FOnDestroyObject = new TSBCryptoProviderObjectEvent();
	protected TElCustomCryptoProviderOptions FOptions;
	protected boolean FEnabled;
	/**
	 * Sixteen random bytes set in each constructor. ownsObject compares objects' FOwnerUniqueID
	 * against it, so replacing it later would make objects created earlier stop matching.
	 */
	protected byte[] FUniqueID;
	
	static {
		// fpc_init_typed_consts_helper is empty in this class, so this block has no effect here.
		fpc_init_typed_consts_helper();
	}
	
	public TElCustomCryptoProvider() {
		super();
		// createOptions is virtual and is called from the constructor, so a subclass override runs
		// before that subclass's own field initializers.
		FOptions = createOptions();
		FEnabled = true;
		// random identifier used to recognise objects owned by this provider
		byte[][] idHolder = new byte[1][];
		system.fpc_initialize_array_dynarr(idHolder, 0);
		idHolder[0] = FUniqueID;
		// setLength works on a one-element holder so it can hand back a new array; the result is
		// copied into FUniqueID before it is filled.
		SBUtils.setLength(idHolder, 16);
		FUniqueID = idHolder[0];
		// Fills all 16 bytes with random data; the null check only guards the length argument.
		SBRandom.sbRndGenerate(FUniqueID, 0, FUniqueID != null ? FUniqueID.length : 0);
		// init runs last, so an override already sees FOptions, FEnabled and FUniqueID set.
		init();
	}
	
	/**
	 * <summary>
	 *   Sets the given class as the default
	 *   cryptographic provider for the SB library.
	 * </summary>
	 */
	protected static void doSetAsDefault(Class<? extends TElCustomCryptoProvider> Self, Class<? extends TElCustomCryptoProvider> Arg1) {
		// Self is not used; only Arg1 is passed to setDefaultCryptoProviderType.
		SBCryptoProvDefault.setDefaultCryptoProviderType(Arg1);
	}
	
	public static void setAsDefault__fpcvirtualclassmethod__(Class<? extends TElCustomCryptoProvider> Arg1) {
		doSetAsDefault(Arg1, Arg1);
	}
	
	/** <summary>
	 *   Deinitializes crypto provider instance
	 * </summary>
	 * <remarks>
	 *   Calls <see cref="ObnoRix.Base.TElCustomCryptoProvider.Deinit"/> method
	 * to deinitialize crypto provider instance
	 * </remarks>
	 */
	@Override
	public void Destroy() {
		// deinit runs first, so an override can still reach FOptions before it is freed.
		deinit();
		// freeAndNil takes a holder so it can replace the reference. Whatever it leaves there is
		// written back into FOptions before the base destructor runs.
		Object[] optionsHolder = {FOptions};
		SBUtils.freeAndNil(optionsHolder);
		FOptions = (TElCustomCryptoProviderOptions) optionsHolder[0];
		super.Destroy();
	}
	
	public TElCustomCryptoProvider clone_2() {
		// Always throws in this class; a subclass must override it for cloning to work.
		throw new EElCryptoProviderError(88086, "Failed to instantiate the type");
	}
	
	protected TElCustomCryptoProviderOptions createOptions() {
		return new TElCustomCryptoProviderOptions();
	}
	
	/** <summary>
	 *   Decrypts the given data using the given key.
	 * </summary>
	 * <param name="Algorithm">
	 *   Symmetric algorithm to use.
	 * </param>
	 * <param name="Mode">
	 *   Mode of operation for the cipher.
	 * </param>
	 * <param name="Key">
	 *   Symmetric key reference.
	 * </param>
	 * <param name="Input">
	 *   The input buffer with data to decrypt.
	 * </param>
	 * <param name="InputOffset">
	 *   The zero-based offset of input data in the input buffer.
	 * </param>
	 * <param name="InputLength">
	 *   The length of the input data in bytes.
	 * </param>
	 * <param name="Output">
	 *   The output buffer. May be <b>nil</b> when requesting the
	 * operation's output length.
	 * </param>
	 * <param name="OutputOffset">
	 *   Position in the output buffer to put the result into.
	 * </param>
	 * <param name="OutputLength">
	 *   On input, the length of output buffer.
	 * <br/>
	 * On output, the length of the actual operation output.
	 * </param>
	 * <param name="Parameters">
	 *   The custom parameters for the operation.
	 * </param>
	 * <param name="Progress">
	 *   The method to receive the operation's progress notifications.
	 * </param>
	 * <param name="ProgressData">
	 *   Some custom data to get along with the progress notifications.
	 * </param>
	 */
	public void decrypt(int Algorithm, int Mode, TElCustomCryptoKey Key, byte[] Input, int InputOffset, int InputLength, byte[][] Output, int OutputOffset, int[] OutputLength, TElCPParameters Parameters, TSBProgressFunc Progress, TObject ProgressData) {
		Progress.fpcDeepCopy(new TSBProgressFunc());
		TElCustomCryptoContext Context;
		
		// Init is outside the try. If it throws there is no context, and the finally block never
		// runs.
		Context = decryptInit(Algorithm, Mode, Key, Parameters, new TSBProgressFunc(), null);
		try {
			// A null or empty Output[0] turns the call into a size query: nothing is decrypted and
			// OutputLength receives the estimate for InputLength. Otherwise OutputLength[0] on
			// entry is the free space starting at OutputOffset.
			if ((Output[0] != null ? Output[0].length : 0) != 0) {
				byte[][] outputHolder = new byte[1][];
				system.fpc_initialize_array_dynarr(outputHolder, 0);
				int[] lengthHolder = {OutputLength[0]};
				outputHolder[0] = Output[0];
				// lengthHolder carries the capacity in and the bytes written out. The holder also
				// lets decryptUpdate replace the array, and the new array is copied back into
				// Output[0].
				decryptUpdate(Context, Input, InputOffset, InputLength, outputHolder, OutputOffset, lengthHolder, Parameters, new TSBProgressFunc(), null);
				Output[0] = outputHolder[0];
				int updateLength = lengthHolder[0];
				// The space left for decryptFinal is the capacity minus what update wrote. For
				// example, with capacity 48 and an update that writes 32, final gets 16 bytes
				// starting at OutputOffset + 32; if it writes 16, OutputLength ends at 48.
				OutputLength[0] -= updateLength;
				lengthHolder[0] = OutputLength[0];
				outputHolder[0] = Output[0];
				// Final appends directly after the update output and receives the possibly
				// replaced array.
				decryptFinal(Context, outputHolder, OutputOffset + updateLength, lengthHolder, Parameters, new TSBProgressFunc(), null);
				Output[0] = outputHolder[0];
				OutputLength[0] = lengthHolder[0];
				// The reported length is the sum of both steps.
				OutputLength[0] = updateLength + OutputLength[0];
			}
			else {
				// The estimate is narrowed to int.
				OutputLength[0] = (int)Context.estimateOutputSize(InputLength);
			}
		}
		finally {
			// The context is released even when a step throws. The one-element array lets
			// releaseCryptoContext clear the reference.
			TElCustomCryptoContext[] contextHolder = {Context};
			releaseCryptoContext(contextHolder);
			Context = contextHolder[0];
		}
	}
	
	protected final void doCreateObject(TObject AObject) {
		// Raises the event only when a handler is assigned; with none, the call does nothing.
		if (FOnCreateObject.method.code != null) {
			FOnCreateObject.invoke(this, AObject);
		}
	}
	
	protected final void doDestroyObject(TObject AObject) {
		// Same rule as doCreateObject: no handler, no call.
		if (FOnDestroyObject.method.code != null) {
			FOnDestroyObject.invoke(this, AObject);
		}
	}
	
	/** <summary>
	 *   Encrypts the given data using a given key.
	 * </summary>
	 * <param name="Algorithm">
	 *   Symmetric algorithm to use.
	 * </param>
	 * <param name="Mode">
	 *   Mode of operation for the cipher.
	 * </param>
	 * <param name="Key">
	 *   Symmetric key reference.
	 * </param>
	 * <param name="Input">
	 *   The input buffer with data to encrypt.
	 * </param>
	 * <param name="InputOffset">
	 *   The zero-based offset of input data in the input buffer.
	 * </param>
	 * <param name="InputLength">
	 *   The length of the input data in bytes.
	 * </param>
	 * <param name="Output">
	 *   The output buffer. May be <b>nil</b> when requesting the
	 * operation's output length.
	 * </param>
	 * <param name="OutputOffset">
	 *   Position in the output buffer to put the result into.
	 * </param>
	 * <param name="OutputLength">
	 *   On input, the length of output buffer.
	 * <br/>
	 * On output, the length of the actual operation output.
	 * </param>
	 * <param name="Parameters">
	 *   The custom parameters for the operation.
	 * </param>
	 * <param name="Progress">
	 *   The method to receive the operation's progress notifications.
	 * </param>
	 * <param name="ProgressData">
	 *   Some custom data to get along with the progress notifications.
	 * </param>
	 */
	public void encrypt(int Algorithm, int Mode, TElCustomCryptoKey Key, byte[] Input, int InputOffset, int InputLength, byte[][] Output, int OutputOffset, int[] OutputLength, TElCPParameters Parameters, TSBProgressFunc Progress, TObject ProgressData) {
		Progress.fpcDeepCopy(new TSBProgressFunc());
		TElCustomCryptoContext Context;
		
		// Init is outside the try, so a failing init leaves nothing to release.
		Context = encryptInit(Algorithm, Mode, Key, Parameters, new TSBProgressFunc(), null);
		try {
			// A null or empty Output[0] only asks for the size: OutputLength gets the estimate for
			// InputLength and nothing is encrypted.
			if ((Output[0] != null ? Output[0].length : 0) != 0) {
				byte[][] outputHolder = new byte[1][];
				system.fpc_initialize_array_dynarr(outputHolder, 0);
				int[] lengthHolder = {OutputLength[0]};
				outputHolder[0] = Output[0];
				encryptUpdate(Context, Input, InputOffset, InputLength, outputHolder, OutputOffset, lengthHolder, Parameters, new TSBProgressFunc(), null);
				Output[0] = outputHolder[0];
				int updateLength = lengthHolder[0];
				// Same split as decrypt: final gets the capacity left after update and writes at
				// OutputOffset plus the update length.
				OutputLength[0] -= updateLength;
				lengthHolder[0] = OutputLength[0];
				outputHolder[0] = Output[0];
				encryptFinal(Context, outputHolder, OutputOffset + updateLength, lengthHolder, Parameters, new TSBProgressFunc(), null);
				Output[0] = outputHolder[0];
				OutputLength[0] = lengthHolder[0];
				// Total output is update bytes plus final bytes.
				OutputLength[0] = updateLength + OutputLength[0];
			}
			else {
				OutputLength[0] = (int)Context.estimateOutputSize(InputLength);
			}
		}
		finally {
			// Released on every path once init has succeeded.
			TElCustomCryptoContext[] contextHolder = {Context};
			releaseCryptoContext(contextHolder);
			Context = contextHolder[0];
		}
	}
	
	/** <summary>
	 *   Reads algorithm property value.
	 * </summary>
	 * <param name="Algorithm">
	 *   Algorithm identifier.
	 * </param>
	 * <param name="Property">
	 *   Identifier of property to read.
	 * </param>
	 * <param name="PropertyValue">
	 *   The property's value (optional).
	 * </param>
	 * <seealso cref="TElCustomCryptoProvider.isAlgorithmSupported">IsAlgorithmSupported</see>
	 */
	public byte[] getAlgorithmProperty(int Algorithm, int Property, byte[] PropertyValue) {
		// Every algorithm is reported unsupported here, and the message includes the numeric
		// Algorithm.
		throw new EElCryptoProviderError(88081, "Unsupported algorithm (%d)", Algorithm);
	}
	
	/** <summary>
	 *   Reads algorithm property value.
	 * </summary>
	 * <param name="Algorithm">
	 *   Algorithm identifier.
	 * </param>
	 * <param name="AlgorithmParams">
	 *   Algorithm parameters (OID-specified).
	 * </param>
	 * <param name="Operation">
	 *   Operation identifier.
	 * </param>
	 * <param name="PropertyValue">
	 *   The property's value (optional).
	 * </param>
	 * <seealso cref="TElCustomCryptoProvider.isAlgorithmSupported">IsAlgorithmSupported</see>
	 */
	public byte[] getAlgorithmProperty(byte[] Algorithm, byte[] AlgorithmParams, int Operation, byte[] PropertyValue) {
		// The OID overload turns Algorithm into text with oidToStr for the message.
		throw new EElCryptoProviderError(88081, "Unsupported algorithm (%s)", SBStrUtils.oidToStr(Algorithm));
	}
	
	public TElCustomCryptoProvider getDefaultInstance() {
		// Always throws here; a subclass has to override it to supply an instance.
		throw new EElCryptoProviderError(88086, "Failed to instantiate the type");
	}
	
	/** <summary>
	 *   Reads an arbitrary property from the provider.
	 * </summary>
	 * <param name="Property">
	 *   Name of property to read.
	 * </param>
	 * <param name="PropertyValue">
	 *   Property value.
	 * </param>
	 * <remarks>
	 *   This property implements provider-specific functionality.
	 * </remarks>
	 * <seealso cref="TElCustomCryptoProvider.setProviderProp">SetProviderProp</see>
	 */
	public byte[] getProviderProp(byte[] Property, byte[] PropertyValue) {
		// The property name bytes are turned into text for the message. Get and set throw with the
		// same code.
		throw new EElCryptoProviderError(88082, "Unsupported property (%s)", SBUtils.binaryToString(Property));
	}
	
	/** <summary>
	 *   Hashes the given data using a given hash algorithm.
	 * </summary>
	 * <param name="Algorithm">
	 *   Allowed hash algorithm.
	 * </param>
	 * <param name="Key">
	 *   Optional crypto API key.
	 * </param>
	 * <param name="Input">
	 *   The input buffer with data to hash.
	 * </param>
	 * <param name="InputOffset">
	 *   The zero-based offset of input data in the input buffer.
	 * </param>
	 * <param name="InputLength">
	 *   The length of the input data in bytes.
	 * </param>
	 * <param name="Parameters">
	 *   The custom parameters for the operation.
	 * </param>
	 * <param name="Progress">
	 *   The method to receive the operation's progress notifications.
	 * </param>
	 * <param name="ProgressData">
	 *   Some custom data to get along with the progress notifications.
	 * </param>
	 * <returns>
	 *   The hash.
	 * </returns>
	 */
	public byte[] hash(int Algorithm, TElCustomCryptoKey Key, byte[] Input, int InputOffset, int InputLength, TElCPParameters Parameters, TSBProgressFunc Progress, TObject ProgressData) {
		Progress.fpcDeepCopy(new TSBProgressFunc());
		TElCustomCryptoContext Context;
		
		// Init is outside the try; a failing hashInit leaves nothing to release.
		Context = hashInit(Algorithm, Key, Parameters, new TSBProgressFunc(), null);
		try {
			hashUpdate(Context, Input, InputOffset, InputLength, Parameters, new TSBProgressFunc(), null);
			// The return expression, including cloneArray of hashFinal's result, is evaluated
			// before finally releases the context.
			return SBUtils.cloneArray(hashFinal(Context, Parameters, new TSBProgressFunc(), null));
		}
		finally {
			TElCustomCryptoContext[] contextHolder = {Context};
			releaseCryptoContext(contextHolder);
			Context = contextHolder[0];
		}
	}
	
	public boolean ownsObject(TObject AObject) {
		// True only when AObject is a key, a key container or a crypto object whose FOwnerUniqueID
		// matches this provider's FUniqueID byte for byte. && binds tighter than ||, so each type
		// test guards its own cast. A null AObject fails every instanceof and yields false.
		return (AObject instanceof TElCustomCryptoKey) && (SBUtils.compareArrays(((TElCustomCryptoKey)AObject).FOwnerUniqueID, FUniqueID) == 0) || (AObject instanceof TElCustomCryptoKeyContainer) && (SBUtils.compareArrays(((TElCustomCryptoKeyContainer)AObject).FOwnerUniqueID, FUniqueID) == 0) || (AObject instanceof TElCustomCryptoObject) && (SBUtils.compareArrays(((TElCustomCryptoObject)AObject).FOwnerUniqueID, FUniqueID) == 0);
	}
	
	/** <summary>
	 *   Writes an arbitrary property to the provider.
	 * </summary>
	 * <param name="Property">
	 *   Name of property to set.
	 * </param>
	 * <param name="PropertyValue">
	 *   Property value.
	 * </param>
	 * <remarks>
	 *   This property implements provider-specific functionality.
	 * </remarks>
	 * <seealso cref="TElCustomCryptoProvider.GetProviderProp">GetProviderProp</see>
	 */
	public void setProviderProp(byte[] Property, byte[] PropertyValue) {
		// No property can be written unless a subclass overrides this.
		throw new EElCryptoProviderError(88082, "Unsupported property (%s)", SBUtils.binaryToString(Property));
	}
	
	/** <summary>
	 *   Applies a signature to the given data using the given private key.
	 * </summary>
	 * <param name="Algorithm">
	 *   The signature algorithm to use.
	 * </param>
	 * <param name="Key">
	 *   The key to use for performing the operation.
	 * </param>
	 * <param name="PreHash">
	 *   Indicates whether the input is hashed before signing.
	 * </param>
	 * <param name="Input">
	 *   The input buffer with data to sign.
	 * </param>
	 * <param name="InputOffset">
	 *   The zero-based offset of input data in the input buffer.
	 * </param>
	 * <param name="InputLength">
	 *   The length of the input data in bytes.
	 * </param>
	 * <param name="Signature">
	 *   Buffer receiving the signature.
	 * </param>
	 * <param name="SignatureOffset">
	 *   Starting position of signature value.
	 * </param>
	 * <param name="SignatureLength">
	 *   Length of the signature.
	 * </param>
	 * <param name="Parameters">
	 *   The custom parameters for the operation.
	 * </param>
	 * <param name="Progress">
	 *   The method to receive the operation's progress notifications.
	 * </param>
	 * <param name="ProgressData">
	 *   Some custom data to get along with the progress notifications.
	 * </param>
	 */
	public void sign(int Algorithm, TElCustomCryptoKey Key, boolean PreHash, byte[] Input, int InputOffset, int InputLength, byte[][] Signature, int SignatureOffset, int[] SignatureLength, TElCPParameters Parameters, TSBProgressFunc Progress, TObject ProgressData) throws IllegalAccessException, InvocationTargetException, SignatureException {
		Progress.fpcDeepCopy(new TSBProgressFunc());
		TElCustomCryptoContext Context;
		
		// Init is outside the try, so the finally block only runs once a context exists.
		Context = signInit(Algorithm, Key, PreHash, Parameters, new TSBProgressFunc(), null);
		try {
			// A null or empty Signature[0] only asks for the size: SignatureLength gets the
			// estimate for InputLength and nothing is signed.
			if ((Signature[0] != null ? Signature[0].length : 0) != 0) {
				byte[][] signatureHolder = new byte[1][];
				system.fpc_initialize_array_dynarr(signatureHolder, 0);
				int[] lengthHolder = {SignatureLength[0]};
				signatureHolder[0] = Signature[0];
				signUpdate(Context, Input, InputOffset, InputLength, signatureHolder, SignatureOffset, lengthHolder, Parameters, new TSBProgressFunc(), null);
				Signature[0] = signatureHolder[0];
				int updateLength = lengthHolder[0];
				// signFinal gets what remains of the signature buffer and writes after the bytes
				// signUpdate produced. For example, capacity 256 and 0 bytes from update leave all
				// 256 for final at SignatureOffset.
				SignatureLength[0] -= updateLength;
				lengthHolder[0] = SignatureLength[0];
				signatureHolder[0] = Signature[0];
				signFinal(Context, signatureHolder, SignatureOffset + updateLength, lengthHolder, Parameters, new TSBProgressFunc(), null);
				Signature[0] = signatureHolder[0];
				SignatureLength[0] = lengthHolder[0];
				// The reported length is update bytes plus final bytes.
				SignatureLength[0] = updateLength + SignatureLength[0];
			}
			else {
				SignatureLength[0] = (int)Context.estimateOutputSize(InputLength);
			}
		}
		finally {
			// Released even when signing throws.
			TElCustomCryptoContext[] contextHolder = {Context};
			releaseCryptoContext(contextHolder);
			Context = contextHolder[0];
		}
	}
	
	/** <summary>
	 *   Verifies signed data using a given key.
	 * </summary>
	 * <param name="Algorithm">
	 *   The signature algorithm to use for signed data verification.
	 * </param>
	 * <param name="Key">
	 *   The key to use for performing the operation.
	 * </param>
	 * <param name="Input">
	 *   The input buffer with data to verify.
	 * </param>
	 * <param name="InputOffset">
	 *   The zero-based offset of input data in the input buffer.
	 * </param>
	 * <param name="InputLength">
	 *   The length of the input data in bytes.
	 * </param>
	 * <param name="Signature">
	 *   Buffer with signature to check.
	 * </param>
	 * <param name="SignatureOffset">
	 *   Starting position of signature value.
	 * </param>
	 * <param name="SignatureLength">
	 *   Length of the signature.
	 * </param>
	 * <param name="Parameters">
	 *   The custom parameters for the operation.
	 * </param>
	 * <param name="Progress">
	 *   The method to receive the operation's progress notifications.
	 * </param>
	 * <param name="ProgressData">
	 *   Some custom data to get along with the progress notifications.
	 * </param>
	 * <returns>
	 *   the signature check result.
	 * </returns>
	 */
	public int verify(int Algorithm, TElCustomCryptoKey Key, byte[] Input, int InputOffset, int InputLength, byte[][] Signature, int SignatureOffset, int[] SignatureLength, TElCPParameters Parameters, TSBProgressFunc Progress, TObject ProgressData) {
		int result;
		Progress.fpcDeepCopy(new TSBProgressFunc());
		TElCustomCryptoContext Context;
		
		// result is returned only on normal completion; an exception from any step propagates
		// instead.
		result = 0;
		// No signature is handed to verifyInit here (null, 0, 0). The signature buffer travels
		// through verifyUpdate and verifyFinal instead.
		Context = verifyInit(Algorithm, Key, null, 0, 0, Parameters, new TSBProgressFunc(), null);
		try {
			// A null or empty Signature[0] makes this a size query. SignatureLength gets the
			// estimate and the method returns 3, not a value from verifyFinal.
			if ((Signature[0] != null ? Signature[0].length : 0) != 0) {
				byte[][] signatureHolder = new byte[1][];
				system.fpc_initialize_array_dynarr(signatureHolder, 0);
				int[] lengthHolder = {SignatureLength[0]};
				signatureHolder[0] = Signature[0];
				verifyUpdate(Context, Input, InputOffset, InputLength, signatureHolder, SignatureOffset, lengthHolder, Parameters, new TSBProgressFunc(), null);
				Signature[0] = signatureHolder[0];
				int updateLength = lengthHolder[0];
				// verifyFinal gets the buffer space left after verifyUpdate and starts right after
				// its output.
				SignatureLength[0] -= updateLength;
				lengthHolder[0] = SignatureLength[0];
				signatureHolder[0] = Signature[0];
				// The caller receives verifyFinal's return value.
				result = verifyFinal(Context, signatureHolder, SignatureOffset + updateLength, lengthHolder, Parameters, new TSBProgressFunc(), null);
				Signature[0] = signatureHolder[0];
				SignatureLength[0] = lengthHolder[0];
				SignatureLength[0] = updateLength + SignatureLength[0];
			}
			else {
				SignatureLength[0] = (int)Context.estimateOutputSize(InputLength);
				result = 3;
			}
		}
		finally {
			// Released even when verification throws.
			TElCustomCryptoContext[] contextHolder = {Context};
			releaseCryptoContext(contextHolder);
			Context = contextHolder[0];
		}
		return result;
	}
	
	/** <summary>
	 *   Verifies detached signature for the given data using a given key.
	 * </summary>
	 * <param name="Algorithm">
	 *   The signature algorithm to use for signed data verification.
	 * </param>
	 * <param name="Key">
	 *   The key to use for performing the operation.
	 * </param>
	 * <param name="Input">
	 *   The input buffer with data to verify.
	 * </param>
	 * <param name="InputOffset">
	 *   The zero-based offset of input data in the input buffer.
	 * </param>
	 * <param name="InputLength">
	 *   The length of the input data in bytes.
	 * </param>
	 * <param name="Signature">
	 *   Buffer with signature to check.
	 * </param>
	 * <param name="SignatureOffset">
	 *   Starting position of signature value.
	 * </param>
	 * <param name="SignatureLength">
	 *   Length of the signature.
	 * </param>
	 * <param name="Parameters">
	 *   The custom parameters for the operation.
	 * </param>
	 * <param name="Progress">
	 *   The method to receive the operation's progress notifications.
	 * </param>
	 * <param name="ProgressData">
	 *   Some custom data to get along with the progress notifications.
	 * </param>
	 * <returns>
	 *   the signature check result.
	 * </returns>
	 */
	public int verifyDetached(int Algorithm, TElCustomCryptoKey Key, byte[] Input, int InputOffset, int InputLength, byte[] Signature, int SignatureOffset, int SignatureLength, TElCPParameters Parameters, TSBProgressFunc Progress, TObject ProgressData) {
		int result;
		Progress.fpcDeepCopy(new TSBProgressFunc());
		byte[] tmp;
		TElCustomCryptoContext Context;
		
		tmp = new byte[0];
		result = 0;
		// The detached signature goes to verifyInit. The buffer passed to update and final starts
		// as an empty array with length 0.
		Context = verifyInit(Algorithm, Key, Signature, SignatureOffset, SignatureLength, Parameters, new TSBProgressFunc(), null);
		try {
			byte[][] bufferHolder = new byte[1][];
			system.fpc_initialize_array_dynarr(bufferHolder, 0);
			int[] lengthHolder = {0};
			bufferHolder[0] = tmp;
			// the first call reports the required buffer size
			verifyUpdate(Context, Input, InputOffset, InputLength, bufferHolder, 0, lengthHolder, Parameters, new TSBProgressFunc(), null);
			SBUtils.setLength(bufferHolder, lengthHolder[0]);
			verifyUpdate(Context, Input, InputOffset, InputLength, bufferHolder, 0, lengthHolder, Parameters, new TSBProgressFunc(), null);
			lengthHolder[0] = 0;
			// the first call reports the required buffer size
			verifyFinal(Context, bufferHolder, 0, lengthHolder, Parameters, new TSBProgressFunc(), null);
			SBUtils.setLength(bufferHolder, lengthHolder[0]);
			result = verifyFinal(Context, bufferHolder, 0, lengthHolder, Parameters, new TSBProgressFunc(), null);
		}
		finally {
			TElCustomCryptoContext[] contextHolder = {Context};
			releaseCryptoContext(contextHolder);
			Context = contextHolder[0];
		}
		return result;
	}
	
	/** <summary>
	 *   Hashes the given data using a given hash algorithm.
	 * </summary>
	 * <param name="Algorithm">
	 *   Allowed hash algorithm.
	 * </param>
	 * <param name="HashParams">
	 *   Hash algorithm default parameters.
	 * </param>
	 * <param name="Key">
	 *   Optional crypto API key.
	 * </param>
	 * <param name="Input">
	 *   The input buffer with data to hash.
	 * </param>
	 * <param name="InputOffset">
	 *   The zero-based offset of input data in the input buffer.
	 * </param>
	 * <param name="InputLength">
	 *   The length of the input data in bytes.
	 * </param>
	 * <param name="Parameters">
	 *   The custom parameters for the operation.
	 * </param>
	 * <param name="Progress">
	 *   The method to receive the operation's progress notifications.
	 * </param>
	 * <param name="ProgressData">
	 *   Some custom data to get along with the progress notifications.
	 * </param>
	 * <returns>
	 *   The hash.
	 * </returns>
	 */
	public byte[] hash(byte[] Algorithm, byte[] HashParams, TElCustomCryptoKey Key, byte[] Input, int InputOffset, int InputLength, TElCPParameters Parameters, TSBProgressFunc Progress, TObject ProgressData) {
		Progress.fpcDeepCopy(new TSBProgressFunc());
		TElCustomCryptoContext Context;
		
		// Same flow as the numeric hash, with the algorithm given as bytes plus HashParams.
		Context = hashInit(Algorithm, HashParams, Key, Parameters, new TSBProgressFunc(), null);
		try {
			hashUpdate(Context, Input, InputOffset, InputLength, Parameters, new TSBProgressFunc(), null);
			// The value is computed before the finally block releases the context.
			return SBUtils.cloneArray(hashFinal(Context, Parameters, new TSBProgressFunc(), null));
		}
		finally {
			TElCustomCryptoContext[] contextHolder = {Context};
			releaseCryptoContext(contextHolder);
			Context = contextHolder[0];
		}
	}
	
	/** <summary>
	 *   Creates a new crypto provider instance.
	 * </summary>
	 */
	public TElCustomCryptoProvider(TElCustomCryptoProviderOptions Options) {
		super();
		// Options are created by createOptions here too. The caller's Options object is not
		// stored; it is only passed to assign.
		FOptions = createOptions();
		FOptions.assign(Options);
		FEnabled = true;
		// random identifier used to recognise objects owned by this provider
		byte[][] idHolder = new byte[1][];
		system.fpc_initialize_array_dynarr(idHolder, 0);
		idHolder[0] = FUniqueID;
		SBUtils.setLength(idHolder, 16);
		FUniqueID = idHolder[0];
		SBRandom.sbRndGenerate(FUniqueID, 0, FUniqueID != null ? FUniqueID.length : 0);
		// Called last, after the options have been assigned.
		init();
	}
	
	/** <summary>
	 *   Verifies detached signature for the given data using a given key.
	 * </summary>
	 * <param name="Algorithm">
	 *   The signature algorithm to use for signed data verification.
	 * </param>
	 * <param name="AlgParams">
	 *   Additional algorithm parameters (optional).
	 * </param>
	 * <param name="Key">
	 *   The key to use for performing the operation.
	 * </param>
	 * <param name="Input">
	 *   The input buffer with data to verify.
	 * </param>
	 * <param name="InputOffset">
	 *   The zero-based offset of input data in the input buffer.
	 * </param>
	 * <param name="InputLength">
	 *   The length of the input data in bytes.
	 * </param>
	 * <param name="Signature">
	 *   Buffer with signature to check.
	 * </param>
	 * <param name="SignatureOffset">
	 *   Starting position of signature value.
	 * </param>
	 * <param name="SignatureLength">
	 *   Length of the signature.
	 * </param>
	 * <param name="Parameters">
	 *   The custom parameters for the operation.
	 * </param>
	 * <param name="Progress">
	 *   The method to receive the operation's progress notifications.
	 * </param>
	 * <param name="ProgressData">
	 *   Some custom data to get along with the progress notifications.
	 * </param>
	 * <returns>
	 *   the signature check result.
	 * </returns>
	 */
	public int verifyDetached(byte[] Algorithm, byte[] AlgParams, TElCustomCryptoKey Key, byte[] Input, int InputOffset, int InputLength, byte[] Signature, int SignatureOffset, int SignatureLength, TElCPParameters Parameters, TSBProgressFunc Progress, TObject ProgressData) {
		int result;
		Progress.fpcDeepCopy(new TSBProgressFunc());
		byte[] tmp;
		TElCustomCryptoContext Context;
		
		tmp = new byte[0];
		result = 0;
		// The detached signature is handed to verifyInit, so the buffer for update and final can
		// stay empty.
		Context = verifyInit(Algorithm, AlgParams, Key, Signature, SignatureOffset, SignatureLength, Parameters, new TSBProgressFunc(), null);
		try {
			byte[][] bufferHolder = new byte[1][];
			system.fpc_initialize_array_dynarr(bufferHolder, 0);
			int[] lengthHolder = {0};
			bufferHolder[0] = tmp;
			// Both steps get the same empty array and a length of 0.
			verifyUpdate(Context, Input, InputOffset, InputLength, bufferHolder, 0, lengthHolder, Parameters, new TSBProgressFunc(), null);
			// Reset so that verifyFinal starts from 0 whatever verifyUpdate reported.
			lengthHolder[0] = 0;
			// The method returns verifyFinal's value; it stays 0 only if nothing is assigned
			// before an exception.
			result = verifyFinal(Context, bufferHolder, 0, lengthHolder, Parameters, new TSBProgressFunc(), null);
		}
		finally {
			// Released even when verification throws.
			TElCustomCryptoContext[] contextHolder = {Context};
			releaseCryptoContext(contextHolder);
			Context = contextHolder[0];
		}
		return result;
	}
	
	/** <summary>
	 *   Decrypts the given data using the given key.
	 * </summary>
	 * <param name="Algorithm">
	 *   Symmetric algorithm to use.
	 * </param>
	 * <param name="AlgParams">
	 *   Algorithm-specific parameters (optional).
	 * </param>
	 * <param name="Mode">
	 *   Mode of operation for the cipher.
	 * </param>
	 * <param name="Key">
	 *   Symmetric key reference.
	 * </param>
	 * <param name="Input">
	 *   The input buffer with data to decrypt.
	 * </param>
	 * <param name="InputOffset">
	 *   The zero-based offset of input data in the input buffer.
	 * </param>
	 * <param name="InputLength">
	 *   The length of the input data in bytes.
	 * </param>
	 * <param name="Output">
	 *   The output buffer. May be <b>nil</b> when requesting the
	 * operation's output length.
	 * </param>
	 * <param name="OutputOffset">
	 *   Position in the output buffer to put the result into.
	 * </param>
	 * <param name="OutputLength">
	 *   On input, the length of output buffer.
	 * <br/>
	 * On output, the length of the actual operation output.
	 * </param>
	 * <param name="Parameters">
	 *   The custom parameters for the operation.
	 * </param>
	 * <param name="Progress">
	 *   The method to receive the operation's progress notifications.
	 * </param>
	 * <param name="ProgressData">
	 *   Some custom data to get along with the progress notifications.
	 * </param>
	 */
	public void decrypt(byte[] Algorithm, byte[] AlgParams, int Mode, TElCustomCryptoKey Key, byte[] Input, int InputOffset, int InputLength, byte[][] Output, int OutputOffset, int[] OutputLength, TElCPParameters Parameters, TSBProgressFunc Progress, TObject ProgressData) {
		Progress.fpcDeepCopy(new TSBProgressFunc());
		TElCustomCryptoContext Context;
		
		// Same flow as the numeric decrypt, with the algorithm given as bytes plus AlgParams.
		Context = decryptInit(Algorithm, AlgParams, Mode, Key, Parameters, new TSBProgressFunc(), null);
		try {
			// An empty or null Output[0] is a size query answered by estimateOutputSize.
			if ((Output[0] != null ? Output[0].length : 0) != 0) {
				byte[][] outputHolder = new byte[1][];
				system.fpc_initialize_array_dynarr(outputHolder, 0);
				int[] lengthHolder = {OutputLength[0]};
				outputHolder[0] = Output[0];
				decryptUpdate(Context, Input, InputOffset, InputLength, outputHolder, OutputOffset, lengthHolder, Parameters, new TSBProgressFunc(), null);
				Output[0] = outputHolder[0];
				int updateLength = lengthHolder[0];
				// Remaining capacity for final. For example, 48 free and 32 written leaves 16
				// starting at OutputOffset + 32.
				OutputLength[0] -= updateLength;
				lengthHolder[0] = OutputLength[0];
				outputHolder[0] = Output[0];
				decryptFinal(Context, outputHolder, OutputOffset + updateLength, lengthHolder, Parameters, new TSBProgressFunc(), null);
				Output[0] = outputHolder[0];
				OutputLength[0] = lengthHolder[0];
				OutputLength[0] = updateLength + OutputLength[0];
			}
			else {
				OutputLength[0] = (int)Context.estimateOutputSize(InputLength);
			}
		}
		finally {
			// Release happens even if update or final throws.
			TElCustomCryptoContext[] contextHolder = {Context};
			releaseCryptoContext(contextHolder);
			Context = contextHolder[0];
		}
	}
	
	/** <summary>
	 *   Encrypts the given data using a given key.
	 * </summary>
	 * <param name="Algorithm">
	 *   Symmetric algorithm to use.
	 * </param>
	 * <param name="AlgParams">
	 *   Algorithm-specific parameters (optional).
	 * </param>
	 * <param name="Mode">
	 *   Mode of operation for the cipher.
	 * </param>
	 * <param name="Key">
	 *   Symmetric key reference.
	 * </param>
	 * <param name="Input">
	 *   The input buffer with data to encrypt.
	 * </param>
	 * <param name="InputOffset">
	 *   The zero-based offset of input data in the input buffer.
	 * </param>
	 * <param name="InputLength">
	 *   The length of the input data in bytes.
	 * </param>
	 * <param name="Output">
	 *   The output buffer. May be <b>nil</b> when requesting the
	 * operation's output length.
	 * </param>
	 * <param name="OutputOffset">
	 *   Position in the output buffer to put the result into.
	 * </param>
	 * <param name="OutputLength">
	 *   On input, the length of output buffer.
	 * <br/>
	 * On output, the length of the actual operation output.
	 * </param>
	 * <param name="Parameters">
	 *   The custom parameters for the operation.
	 * </param>
	 * <param name="Progress">
	 *   The method to receive the operation's progress notifications.
	 * </param>
	 * <param name="ProgressData">
	 *   Some custom data to get along with the progress notifications.
	 * </param>
	 */
	public void encrypt(byte[] Algorithm, byte[] AlgParams, int Mode, TElCustomCryptoKey Key, byte[] Input, int InputOffset, int InputLength, byte[][] Output, int OutputOffset, int[] OutputLength, TElCPParameters Parameters, TSBProgressFunc Progress, TObject ProgressData) {
		Progress.fpcDeepCopy(new TSBProgressFunc());
		TElCustomCryptoContext Context;
		
		// Same flow as the numeric encrypt, with the algorithm given as bytes plus AlgParams.
		Context = encryptInit(Algorithm, AlgParams, Mode, Key, Parameters, new TSBProgressFunc(), null);
		try {
			// An empty or null Output[0] only requests the output size.
			if ((Output[0] != null ? Output[0].length : 0) != 0) {
				byte[][] outputHolder = new byte[1][];
				system.fpc_initialize_array_dynarr(outputHolder, 0);
				int[] lengthHolder = {OutputLength[0]};
				outputHolder[0] = Output[0];
				encryptUpdate(Context, Input, InputOffset, InputLength, outputHolder, OutputOffset, lengthHolder, Parameters, new TSBProgressFunc(), null);
				Output[0] = outputHolder[0];
				int updateLength = lengthHolder[0];
				// Capacity left for encryptFinal after the update output.
				OutputLength[0] -= updateLength;
				lengthHolder[0] = OutputLength[0];
				outputHolder[0] = Output[0];
				encryptFinal(Context, outputHolder, OutputOffset + updateLength, lengthHolder, Parameters, new TSBProgressFunc(), null);
				Output[0] = outputHolder[0];
				OutputLength[0] = lengthHolder[0];
				OutputLength[0] = updateLength + OutputLength[0];
			}
			else {
				OutputLength[0] = (int)Context.estimateOutputSize(InputLength);
			}
		}
		finally {
			// The context is released on every path after a successful init.
			TElCustomCryptoContext[] contextHolder = {Context};
			releaseCryptoContext(contextHolder);
			Context = contextHolder[0];
		}
	}
	
	/** <summary>
	 *   Applies a signature to the given data using the given private key.
	 * </summary>
	 * <param name="Algorithm">
	 *   The signature algorithm to use.
	 * </param>
	 * <param name="AlgParams">
	 *   Algorithm parameters (optional).
	 * </param>
	 * <param name="Key">
	 *   The key to use for performing the operation.
	 * </param>
	 * <param name="PreHash">
	 *   Indicates whether the input is hashed before signing.
	 * </param>
	 * <param name="Input">
	 *   The input buffer with data to sign.
	 * </param>
	 * <param name="InputOffset">
	 *   The zero-based offset of input data in the input buffer.
	 * </param>
	 * <param name="InputLength">
	 *   The length of the input data in bytes.
	 * </param>
	 * <param name="Signature">
	 *   Buffer receiving the signature.
	 * </param>
	 * <param name="SignatureOffset">
	 *   Starting position of signature value.
	 * </param>
	 * <param name="SignatureLength">
	 *   Length of the signature.
	 * </param>
	 * <param name="Parameters">
	 *   The custom parameters for the operation.
	 * </param>
	 * <param name="Progress">
	 *   The method to receive the operation's progress notifications.
	 * </param>
	 * <param name="ProgressData">
	 *   Some custom data to get along with the progress notifications.
	 * </param>
	 */
	public void sign(byte[] Algorithm, byte[] AlgParams, TElCustomCryptoKey Key, boolean PreHash, byte[] Input, int InputOffset, int InputLength, byte[][] Signature, int SignatureOffset, int[] SignatureLength, TElCPParameters Parameters, TSBProgressFunc Progress, TObject ProgressData) throws IllegalAccessException, InvocationTargetException, SignatureException {
		Progress.fpcDeepCopy(new TSBProgressFunc());
		TElCustomCryptoContext Context;
		
		// Same flow as the numeric sign, with the algorithm given as bytes plus AlgParams.
		Context = signInit(Algorithm, AlgParams, Key, PreHash, Parameters, new TSBProgressFunc(), null);
		try {
			// An empty or null Signature[0] is a size query.
			if ((Signature[0] != null ? Signature[0].length : 0) != 0) {
				byte[][] signatureHolder = new byte[1][];
				system.fpc_initialize_array_dynarr(signatureHolder, 0);
				int[] lengthHolder = {SignatureLength[0]};
				signatureHolder[0] = Signature[0];
				signUpdate(Context, Input, InputOffset, InputLength, signatureHolder, SignatureOffset, lengthHolder, Parameters, new TSBProgressFunc(), null);
				Signature[0] = signatureHolder[0];
				int updateLength = lengthHolder[0];
				// Capacity left for signFinal, written after the update output.
				SignatureLength[0] -= updateLength;
				lengthHolder[0] = SignatureLength[0];
				signatureHolder[0] = Signature[0];
				signFinal(Context, signatureHolder, SignatureOffset + updateLength, lengthHolder, Parameters, new TSBProgressFunc(), null);
				Signature[0] = signatureHolder[0];
				SignatureLength[0] = lengthHolder[0];
				SignatureLength[0] = updateLength + SignatureLength[0];
			}
			else {
				SignatureLength[0] = (int)Context.estimateOutputSize(InputLength);
			}
		}
		finally {
			// Released on every path after a successful init.
			TElCustomCryptoContext[] contextHolder = {Context};
			releaseCryptoContext(contextHolder);
			Context = contextHolder[0];
		}
	}
	
	/** <summary>
	 *   Verifies signed data using a given key.
	 * </summary>
	 * <param name="Algorithm">
	 *   The signature algorithm to use for signed data verification.
	 * </param>
	 * <param name="AlgParams">
	 *   Additional algorithm parameters (optional).
	 * </param>
	 * <param name="Key">
	 *   The key to use for performing the operation.
	 * </param>
	 * <param name="Input">
	 *   The input buffer with data to verify.
	 * </param>
	 * <param name="InputOffset">
	 *   The zero-based offset of input data in the input buffer.
	 * </param>
	 * <param name="InputLength">
	 *   The length of the input data in bytes.
	 * </param>
	 * <param name="Signature">
	 *   Buffer with signature to check.
	 * </param>
	 * <param name="SignatureOffset">
	 *   Starting position of signature value.
	 * </param>
	 * <param name="SignatureLength">
	 *   Length of the signature.
	 * </param>
	 * <param name="Parameters">
	 *   The custom parameters for the operation.
	 * </param>
	 * <param name="Progress">
	 *   The method to receive the operation's progress notifications.
	 * </param>
	 * <param name="ProgressData">
	 *   Some custom data to get along with the progress notifications.
	 * </param>
	 * <returns>
	 *   the signature check result.
	 * </returns>
	 */
	public int verify(byte[] Algorithm, byte[] AlgParams, TElCustomCryptoKey Key, byte[] Input, int InputOffset, int InputLength, byte[][] Signature, int SignatureOffset, int[] SignatureLength, TElCPParameters Parameters, TSBProgressFunc Progress, TObject ProgressData) {
		int result;
		Progress.fpcDeepCopy(new TSBProgressFunc());
		TElCustomCryptoContext Context;
		
		result = 0;
		// Same flow as the numeric verify. The signature is not passed to verifyInit.
		Context = verifyInit(Algorithm, AlgParams, Key, null, 0, 0, Parameters, new TSBProgressFunc(), null);
		try {
			// An empty or null Signature[0] gives a size estimate and a result of 3.
			if ((Signature[0] != null ? Signature[0].length : 0) != 0) {
				byte[][] signatureHolder = new byte[1][];
				system.fpc_initialize_array_dynarr(signatureHolder, 0);
				int[] lengthHolder = {SignatureLength[0]};
				signatureHolder[0] = Signature[0];
				verifyUpdate(Context, Input, InputOffset, InputLength, signatureHolder, SignatureOffset, lengthHolder, Parameters, new TSBProgressFunc(), null);
				Signature[0] = signatureHolder[0];
				int updateLength = lengthHolder[0];
				// Space left for verifyFinal after the verifyUpdate output.
				SignatureLength[0] -= updateLength;
				lengthHolder[0] = SignatureLength[0];
				signatureHolder[0] = Signature[0];
				result = verifyFinal(Context, signatureHolder, SignatureOffset + updateLength, lengthHolder, Parameters, new TSBProgressFunc(), null);
				Signature[0] = signatureHolder[0];
				SignatureLength[0] = lengthHolder[0];
				SignatureLength[0] = updateLength + SignatureLength[0];
			}
			else {
				SignatureLength[0] = (int)Context.estimateOutputSize(InputLength);
				result = 3;
			}
		}
		finally {
			// Released on every path after a successful init.
			TElCustomCryptoContext[] contextHolder = {Context};
			releaseCryptoContext(contextHolder);
			Context = contextHolder[0];
		}
		return result;
	}
	
	public static TElCustomCryptoProvider create(Class<? extends TElCustomCryptoProvider> Arg1) {
		// Binds a proc-var to Arg1 and the method name create__fpcvirtualclassmethod__ with a
		// Class parameter, copies it into classMethod, then invokes it. The result depends on
		// which method that binding reaches.
		__CryptoProviderCreate classMethod = new __CryptoProviderCreate();
		new __CryptoProviderCreate(Arg1, "create__fpcvirtualclassmethod__", new Class[] {Class.class}).fpcDeepCopy(classMethod);
		return classMethod.invoke();
	}
	
	public static TElCustomCryptoProvider create(Class<? extends TElCustomCryptoProvider> Arg1, TElCustomCryptoProviderOptions Options) {
		// Same dispatch for the overload taking options; Options are passed through invoke.
		__CryptoProviderCreateOptions classMethod = new __CryptoProviderCreateOptions();
		new __CryptoProviderCreateOptions(Arg1, "create__fpcvirtualclassmethod__", new Class[] {Class.class, TElCustomCryptoProviderOptions.class}).fpcDeepCopy(classMethod);
		return classMethod.invoke(Options);
	}
	
	public static TElCustomCryptoProvider create__fpcvirtualclassmethod__(Class<? extends TElCustomCryptoProvider> Arg1) {
		// This version yields null, so create returns null when this is the method reached.
		return null;
	}
	
	public static TElCustomCryptoProvider create__fpcvirtualclassmethod__(Class<? extends TElCustomCryptoProvider> Arg1, TElCustomCryptoProviderOptions Options) {
		// Also null here for the options overload.
		return null;
	}
	
	public static void fpc_init_typed_consts_helper() {
	}
	
	/** <summary>
	 *   Sets the given class as the default
	 *   cryptographic provider for the SB library.
	 * </summary>
	 */
	public static void setAsDefault(Class<? extends TElCustomCryptoProvider> Arg1) {
		__CryptoProviderSetAsDefault classMethod = new __CryptoProviderSetAsDefault();
		// Dispatches by name to setAsDefault__fpcvirtualclassmethod__; any return value is
		// ignored.
		new __CryptoProviderSetAsDefault(Arg1, "setAsDefault__fpcvirtualclassmethod__", new Class[] {Class.class}).fpcDeepCopy(classMethod);
		classMethod.invoke();
	}
	
	/**
	 * <summary>
	 * Used for cloning the existing key object.
	 * </summary>
	 * <param name="AKey"> specifies the key to clone. </param>
	 * <returns> a new key object. </returns>
	 */
	public abstract TElCustomCryptoKey cloneKey(TElCustomCryptoKey AKey);
	
	public abstract TElCustomCryptoObject cloneObject(TElCustomCryptoObject AObject);
	
	public abstract TElCustomCryptoKey createKey(int Algorithm, int Mode, TElCPParameters Parameters);
	
	public abstract TElCustomCryptoKey createKey(byte[] Algorithm, byte[] AlgParams, TElCPParameters Parameters);
	
	public abstract TElCustomCryptoKeyContainer createKeyContainer(boolean CreateNew, String ContainerName, TSBKeyContainerAccessMode AccessMode, TElCPParameters Parameters) throws ClassNotFoundException;
	
	public abstract TElCustomCryptoObject createObject(TElCPParameters Parameters);
	
	/**
	 * decrypt calls this with the space left after decryptUpdate and the offset just past its
	 * output.
	 */
	public abstract void decryptFinal(TElCustomCryptoContext Context, byte[][] Output, int OutputOffset, int[] OutputLength, TElCPParameters Parameters, TSBProgressFunc Progress, TObject ProgressData);
	
	public abstract TElCustomCryptoContext decryptInit(int Algorithm, int Mode, TElCustomCryptoKey Key, TElCPParameters Parameters, TSBProgressFunc Progress, TObject ProgressData);
	
	/**
	 * <summary>
	 * Initializes a decrypt operation.
	 * </summary>
	 * <param name="Algorithm">
	 * Symmetric algorithm to use.
	 * </param>
	 * <param name="Key">
	 * Symmetric key reference.
	 * </param>
	 * <param name="Parameters">
	 * The custom parameters for the operation.
	 * </param>
	 * <returns>
	 * An opaque pointer to the operation context.
	 * </returns>
	 * <remarks>
	 * <p>Call {@link ObnoRix.Base.TElCustomCryptoProvider#decryptUpdate DecryptUpdate} to perform the decryption.</p>
	 * </remarks>
	 */
	public abstract TElCustomCryptoContext decryptInit(byte[] Algorithm, byte[] AlgParams, int Mode, TElCustomCryptoKey Key, TElCPParameters Parameters, TSBProgressFunc Progress, TObject ProgressData);
	
	public abstract TElCustomCryptoKey decryptKey(byte[] KeyField, int KeyOffset, int KeyLength, byte[] Algorithm, byte[] AlgParams, TElCustomCryptoKey KEK, byte[] KEKOID, byte[] PassphraseHash, TElCPParameters Parameters, TSBProgressFunc Progress, TObject ProgressData);
	
	/**
	 * Contract relied on by decrypt: OutputLength[0] is the capacity from OutputOffset on entry
	 * and the bytes written on return. Output[0] may be replaced.
	 */
	public abstract void decryptUpdate(TElCustomCryptoContext Context, byte[] Input, int InputOffset, int InputLength, byte[][] Output, int OutputOffset, int[] OutputLength, TElCPParameters Parameters, TSBProgressFunc Progress, TObject ProgressData);
	
	/**
	 * <summary>
	 * Deinitializes provider instance.
	 * </summary>
	 * <remarks>
	 *   The default implementation does nothing. It is called from
	 * the TElCustomCryptoProvider.Destroy method.
	 * </remarks>
	 */
	public void deinit() {
	}
	
	/**
	 * One-element array so the implementation can replace or clear the caller's reference.
	 */
	public abstract void deleteKey(TElCustomCryptoKey[] CryptoKey);
	
	public abstract void deleteKeyContainer(TElCustomCryptoKeyContainer[] KeyContainer);
	
	public abstract void deleteObject(TElCustomCryptoObject[] O);
	
	/**
	 * encrypt calls this with the remaining capacity and the offset after the encryptUpdate
	 * output.
	 */
	public abstract void encryptFinal(TElCustomCryptoContext Context, byte[][] Output, int OutputOffset, int[] OutputLength, TElCPParameters Parameters, TSBProgressFunc Progress, TObject ProgressData);
	
	public abstract TElCustomCryptoContext encryptInit(int Algorithm, int Mode, TElCustomCryptoKey Key, TElCPParameters Parameters, TSBProgressFunc Progress, TObject ProgressData);
	
	/**
	 * <summary>
	 * Initializes an encrypt operation.
	 * </summary>
	 * <param name="Algorithm">
	 * Symmetric algorithm to use.
	 * </param>
	 * <param name="Key">
	 * Symmetric key reference.
	 * </param>
	 * <param name="Parameters">
	 * The custom parameters for the operation.
	 * </param>
	 * <returns>
	 * An opaque pointer to the operation context.
	 * </returns>
	 * <remarks>
	 * <p>Call {@link ObnoRix.Base.TElCustomCryptoProvider#encryptUpdate EncryptUpdate} to perform the encryption.</p>
	 * </remarks>
	 */
	public abstract TElCustomCryptoContext encryptInit(byte[] Algorithm, byte[] AlgParams, int Mode, TElCustomCryptoKey Key, TElCPParameters Parameters, TSBProgressFunc Progress, TObject ProgressData);
	
	/**
	 * Same in/out length contract as decryptUpdate.
	 */
	public abstract void encryptUpdate(TElCustomCryptoContext Context, byte[] Input, int InputOffset, int InputLength, byte[][] Output, int OutputOffset, int[] OutputLength, TElCPParameters Parameters, TSBProgressFunc Progress, TObject ProgressData);
	
	public abstract int getAlgorithmClass(int Algorithm);
	
	public abstract int getAlgorithmClass(byte[] AlgorithmOIDOrIdentifier, byte[] AlgorithmParameters);
	
	public TElCustomCryptoProviderManager getCryptoProviderManager() {
		return FCryptoProviderManager;
	}
	
	public boolean getEnabled() {
		return FEnabled;
	}
	
	public TSBCryptoProviderObjectEvent getOnCreateObject() {
		TSBCryptoProviderObjectEvent result = new TSBCryptoProviderObjectEvent();
		// Returns a copy, so changing the returned value does not alter the stored handler.
		FOnCreateObject.fpcDeepCopy(result);
		return result;
	}
	
	public TSBCryptoProviderObjectEvent getOnDestroyObject() {
		TSBCryptoProviderObjectEvent result = new TSBCryptoProviderObjectEvent();
		// A copy as well, for the destroy handler.
		FOnDestroyObject.fpcDeepCopy(result);
		return result;
	}
	
	public TElCustomCryptoProviderOptions getOptions() {
		return FOptions;
	}
	
	public abstract byte[] hashFinal(TElCustomCryptoContext Context, TElCPParameters Parameters, TSBProgressFunc Progress, TObject ProgressData);
	
	public abstract TElCustomCryptoContext hashInit(int Algorithm, TElCustomCryptoKey Key, TElCPParameters Parameters, TSBProgressFunc Progress, TObject ProgressData);
	
	/**
	 * <summary>
	 * Initializes a hash operation.
	 * </summary>
	 * <param name="Algorithm">
	 * Hash algorithm to use.
	 * </param>
	 * <param name="Key">
	 * Optional crypto API key.
	 * </param>
	 * <param name="Parameters">
	 * The custom parameters for the operation.
	 * </param>
	 * <returns>
	 * An opaque pointer to the operation context.
	 * </returns>
	 * <remarks>
	 *   See {@link ObnoRix.Base.TElCustomCryptoProvider#hashUpdate HashUpdate} for details.
	 * </remarks>
	 */
	public abstract TElCustomCryptoContext hashInit(byte[] Algorithm, byte[] HashParams, TElCustomCryptoKey Key, TElCPParameters Parameters, TSBProgressFunc Progress, TObject ProgressData);
	
	public abstract void hashUpdate(TElCustomCryptoContext Context, byte[] Input, int InputOffset, int InputLength, TElCPParameters Parameters, TSBProgressFunc Progress, TObject ProgressData);
	
	/**
	 * Hook called at the end of both constructors; it does nothing here.
	 */
	public void init() {
	}
	
	public boolean isAlgorithmSupported(int Algorithm, int Options) {
		// By default nothing is supported: a subclass that does not override these reports false
		// for every algorithm.
		return false;
	}
	
	public boolean isAlgorithmSupported(byte[] Algorithm, byte[] AlgParams, int Options) {
		return false;
	}
	
	public boolean isOperationSupported(int Algorithm, int Operation, int Mode, TElCustomCryptoKey Key, TElCPParameters Parameters) {
		// Same default of false for every operation.
		return false;
	}
	
	public boolean isOperationSupported(int Algorithm, byte[] AlgType, byte[] AlgParams, int Operation, TElCustomCryptoKey Key, TElCPParameters Parameters) {
		return false;
	}
	
	/**
	 * <summary>
	 * Retrieves the list of available key containers' names.
	 * </summary>
	 * <param name="ContainerNames">
	 * String list with names of available containers.
	 * </param>
	 * <param name="RangeBegin">
	 * Range begin starting from zero.
	 * </param>
	 * <param name="RangeEnd">
	 * Range end.
	 * </param>
	 * <param name="Parameters">
	 * The custom parameters for the operation.
	 * </param>
	 */
	public abstract int listKeyContainers(TElStringList ContainerNames, int RangeBegin, int RangeEnd, TElCPParameters Parameters);
	
	public abstract int listKeyContainers(TElStringList ContainerNames, TElCPParameters Parameters);
	
	public abstract TElCustomCryptoKeyContainer openKeyContainer(String ContainerName, TSBKeyContainerAccessMode AccessMode, boolean CreateNew, TElCPParameters Parameters);
	
	public abstract int randomGenerate(int Min);
	
	public abstract void randomGenerate(byte[][] Result, int Min, int Max);
	
	public abstract void randomInit(byte[] InitData, int Min, int Max, TElCPParameters Parameters);
	
	public abstract void randomSeed(byte[] Data, int Min, int Max);
	
	/**
	 * Takes a one-element array so the implementation can clear the caller's reference. Every
	 * wrapper here calls it from finally and copies the element back.
	 */
	public abstract void releaseCryptoContext(TElCustomCryptoContext[] Context);
	
	/**
	 * One-element array, so the caller's reference can be cleared on release.
	 */
	public abstract void releaseKey(TElCustomCryptoKey[] CryptoKey);
	
	public abstract void releaseKeyContainer(TElCustomCryptoKeyContainer[] KeyContainer);
	
	public abstract void releaseObject(TElCustomCryptoObject[] O);
	
	public void setCryptoProviderManager(TElCustomCryptoProviderManager Value) {
		// Stored as a plain reference; Destroy does not free the manager.
		FCryptoProviderManager = Value;
	}
	
	public void setEnabled(boolean Value) {
		FEnabled = Value;
	}
	
	public void setOnCreateObject(TSBCryptoProviderObjectEvent Value) {
		// Copies Value into the existing field rather than storing it. A null Value throws
		// NullPointerException.
		Value.fpcDeepCopy(FOnCreateObject);
	}
	
	public void setOnDestroyObject(TSBCryptoProviderObjectEvent Value) {
		// Same copy-in rule for the destroy handler.
		Value.fpcDeepCopy(FOnDestroyObject);
	}
	
	public abstract void signFinal(TElCustomCryptoContext Context, byte[][] Output, int OutputOffset, int[] OutputLength, TElCPParameters Parameters, TSBProgressFunc Progress, TObject ProgressData) throws IllegalAccessException, InvocationTargetException, SignatureException;
	
	public abstract TElCustomCryptoContext signInit(int Algorithm, TElCustomCryptoKey Key, boolean PreHash, TElCPParameters Parameters, TSBProgressFunc Progress, TObject ProgressData);
	
	/**
	 * <summary>
	 * Initializes a signing operation.
	 * </summary>
	 * <param name="Algorithm">
	 * The signature algorithm to use.
	 * </param>
	 * <param name="Key">
	 * The key to use for performing the operation.
	 * </param>
	 * <param name="PreHash">
	 * Indicates whether the input is hashed before signing.
	 * </param>
	 * <param name="Parameters">
	 * The custom parameters for the operation.
	 * </param>
	 * <returns>
	 * An opaque pointer to the operation context.
	 * </returns>
	 * <remarks>
	 *   Call {@link ObnoRix.Base.TElCustomCryptoProvider#signUpdate SignUpdate} to perform the signing operation.
	 * </remarks>
	 */
	public abstract TElCustomCryptoContext signInit(byte[] Algorithm, byte[] AlgParams, TElCustomCryptoKey Key, boolean PreHash, TElCPParameters Parameters, TSBProgressFunc Progress, TObject ProgressData);
	
	/**
	 * Same in/out length contract. sign adds its result to what signFinal writes.
	 */
	public abstract void signUpdate(TElCustomCryptoContext Context, byte[] Input, int InputOffset, int InputLength, byte[][] Output, int OutputOffset, int[] OutputLength, TElCPParameters Parameters, TSBProgressFunc Progress, TObject ProgressData) throws SignatureException;
	
	/**
	 * Its return value is what verify and verifyDetached hand back.
	 */
	public abstract int verifyFinal(TElCustomCryptoContext Context, byte[][] Output, int OutputOffset, int[] OutputLength, TElCPParameters Parameters, TSBProgressFunc Progress, TObject ProgressData);
	
	public abstract TElCustomCryptoContext verifyInit(int Algorithm, TElCustomCryptoKey Key, byte[] Signature, int SignatureOffset, int SignatureLength, TElCPParameters Parameters, TSBProgressFunc Progress, TObject ProgressData);
	
	/**
	 * <summary>
	 * Initializes a signature verification operation.
	 * </summary>
	 * <param name="Algorithm">
	 * The signature algorithm to use.
	 * </param>
	 * <param name="Key">
	 * The key to use for performing the operation.
	 * </param>
	 * <param name="Parameters">
	 * The custom parameters for the operation.
	 * </param>
	 * <returns>
	 * An opaque pointer to the operation context.
	 * </returns>
	 * <remarks>
	 * <p>Call {@link ObnoRix.Base.TElCustomCryptoProvider#verifyUpdate VerifyUpdate} to perform the signature verification
	 * operation. A detached signature is passed to this method.</p>
	 * </remarks>
	 */
	public abstract TElCustomCryptoContext verifyInit(byte[] Algorithm, byte[] AlgParams, TElCustomCryptoKey Key, byte[] Signature, int SignatureOffset, int SignatureLength, TElCPParameters Parameters, TSBProgressFunc Progress, TObject ProgressData);
	
	/**
	 * verify passes the signature buffer through here with the same in/out length contract as
	 * decryptUpdate.
	 */
	public abstract void verifyUpdate(TElCustomCryptoContext Context, byte[] Input, int InputOffset, int InputLength, byte[][] Signature, int SignatureOffset, int[] SignatureLength, TElCPParameters Parameters, TSBProgressFunc Progress, TObject ProgressData);
	
	/**
	 * Typed wrapper over FpcBaseProcVarType used by create without options.
	 */
	private static final class __CryptoProviderCreate extends FpcBaseProcVarType {
		public __CryptoProviderCreate() {
		}
		
		public __CryptoProviderCreate(Object o, String s, Class[] ppt) {
			super(o, s, ppt);
		}
		
		public __CryptoProviderCreate(TMethod m) {
			super(m);
		}
		
		public final TElCustomCryptoProvider invoke() {
			// The cast throws ClassCastException if the bound method returns anything other than a
			// provider; null passes through.
			return (TElCustomCryptoProvider)invokeObjectFunc(new Object[0]);
		}
		
	}
	
	/**
	 * Typed wrapper used by the create overload that takes options.
	 */
	private static final class __CryptoProviderCreateOptions extends FpcBaseProcVarType {
		public __CryptoProviderCreateOptions() {
		}
		
		public __CryptoProviderCreateOptions(Object o, String s, Class[] ppt) {
			super(o, s, ppt);
		}
		
		public __CryptoProviderCreateOptions(TMethod m) {
			super(m);
		}
		
		public final TElCustomCryptoProvider invoke(TElCustomCryptoProviderOptions Options) {
			// Options are the only argument handed on; the cast rule is the same as above.
			return (TElCustomCryptoProvider)invokeObjectFunc(new Object[] {Options});
		}
		
	}
	
	/**
	 * Wrapper used by setAsDefault.
	 */
	private static final class __CryptoProviderSetAsDefault extends FpcBaseProcVarType {
		public __CryptoProviderSetAsDefault() {
		}
		
		public __CryptoProviderSetAsDefault(Object o, String s, Class[] ppt) {
			super(o, s, ppt);
		}
		
		public __CryptoProviderSetAsDefault(TMethod m) {
			super(m);
		}
		
		public final void invoke() {
			// The result of the call is discarded.
			invokeObjectFunc(new Object[0]);
		}
		
	}
	
}
