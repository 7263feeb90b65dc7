/*
 * Provides elliptic-curve signing, signature checking and key wrapping over key material of type
 * TElBuiltInGOST34102001CryptoKey, plugged into the TElBuiltInPublicKeyCrypto init/update/final
 * cycle. Each operation's init method checks the key and empties FSpool, update calls append input
 * to FSpool or feed FHashFunction, and the final method reads curve parameters from the key and
 * writes its result through writeToOutput. Encryption and decryption share deriveKEK, which
 * combines the private scalar with the caller's ephemeral public point and the UKM into a
 * key-encryption key used to wrap or unwrap a 32-byte content key. Callers must set the UKM, the
 * ephemeral key and, for decryption, the MAC through the setters before the final call.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TElBuiltInGOST2001PublicKeyCrypto extends TElBuiltInPublicKeyCrypto {
	/**
	 * Four-byte MAC over the wrapped key: filled in by encryptFinal and required, exactly 4 bytes
	 * long, by decryptFinal.
	 */
	byte[] FCEKMAC;
	/**
	 * Other party's public point as 64 bytes, x in the first 32 and y in the last 32; deriveKEK
	 * rejects any other length.
	 */
	byte[] FEphemeralKey;
	/**
	 * Streaming digest, present only between sign/verify init and final when FInputIsHash is
	 * false; the final methods free it after finish.
	 */
	TElBuiltInHashFunction FHashFunction;
	byte[] FSignature;
	/**
	 * Bytes collected by the update methods: the key to wrap or unwrap, or a precomputed hash when
	 * FInputIsHash is true; each init method empties it.
	 */
	byte[] FSpool;
	/**
	 * User keying material; deriveKEK needs exactly 8 bytes, and encryptFinal generates random
	 * bytes when it is empty.
	 */
	byte[] FUKM;
	/**
	 * Digest id handed to the TElBuiltInHashFunction that signInit and verifyInit build; the
	 * constructors and reset store the same value.
	 */
	int FHashAlgorithm;
	/**
	 * Class-level dispatch entry; the __fpcvirtualclassmethod__ variant below holds this class's
	 * answer.
	 */
	protected static String getDescription(Class<? extends TElBuiltInGOST2001PublicKeyCrypto> __fpcvirtualclassarg) {
		return TElBuiltInPublicKeyCrypto.getDescription(__fpcvirtualclassarg);
	}
	protected static String getDescription__fpcvirtualclassmethod__(Class<? extends TElBuiltInGOST2001PublicKeyCrypto> Self) {
		return "Implements GOST 34.10-2001 signing and key derivation functions";
	}
	/**
	 * The OID overload delegates to the base class; the variant below returns false for every OID.
	 */
	protected static boolean isAlgorithmSupported(Class<? extends TElBuiltInGOST2001PublicKeyCrypto> __fpcvirtualclassarg, byte[] AAlgorithm) throws ClassNotFoundException {
		return TElBuiltInPublicKeyCrypto.isAlgorithmSupported(__fpcvirtualclassarg, AAlgorithm);
	}
	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class<? extends TElBuiltInGOST2001PublicKeyCrypto> __fpcvirtualclassarg, byte[] AAlgorithm) {
		return false;
	}
	protected static boolean isAlgorithmSupported(Class<? extends TElBuiltInGOST2001PublicKeyCrypto> __fpcvirtualclassarg, int AAlgorithm) {
		return TElBuiltInPublicKeyCrypto.isAlgorithmSupported(__fpcvirtualclassarg, AAlgorithm);
	}
	/**
	 * Only the integer id 29706 is accepted here; any other id makes the int constructor throw.
	 */
	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class<? extends TElBuiltInGOST2001PublicKeyCrypto> __fpcvirtualclassarg, int AAlgorithm) {
		return AAlgorithm == 29706;
	}
	protected static String getName(Class<? extends TElBuiltInGOST2001PublicKeyCrypto> __fpcvirtualclassarg) {
		return TElBuiltInPublicKeyCrypto.getName(__fpcvirtualclassarg);
	}
	protected static String getName__fpcvirtualclassmethod__(Class<? extends TElBuiltInGOST2001PublicKeyCrypto> Self) {
		return "GOST3410_2001";
	}
	/**
	 * Throws EElBuiltInCryptoProviderError with the OID text when the support check fails;
	 * otherwise it keeps the default digest id.
	 */
	public TElBuiltInGOST2001PublicKeyCrypto(byte[] AAlgorithm) throws ClassNotFoundException {
		super();
		if (!isAlgorithmSupported(TElBuiltInGOST2001PublicKeyCrypto.class, AAlgorithm)) {
			throw new EElBuiltInCryptoProviderError(88081, "Unsupported algorithm (%s)", SBStrUtils.oidToStr(AAlgorithm));
		}
		FHashAlgorithm = 28940;
	}
	public TElBuiltInGOST2001PublicKeyCrypto(int AAlgorithm) {
		super();
		if (!isAlgorithmSupported(TElBuiltInGOST2001PublicKeyCrypto.class, AAlgorithm)) {
			throw new EElBuiltInCryptoProviderError(88081, "Unsupported algorithm (%d)", AAlgorithm);
		}
		FHashAlgorithm = 28940;
	}
	/**
	 * Builds without any algorithm check, as create__fpcvirtualclassmethod__(Class) does.
	 */
	public TElBuiltInGOST2001PublicKeyCrypto() {
		super();
		FHashAlgorithm = 28940;
	}
	public static void fpc_init_typed_consts_helper() {
	}
	@Override
	public void Destroy() {
		// freeAndNil works on a one-element array so the nulled reference can be read back into
		// the field.
		if (FHashFunction != null) {
			Object[] arr = {FHashFunction};
			SBUtils.freeAndNil(arr);
			FHashFunction = (TElBuiltInHashFunction)(arr[0]);
		}
		super.Destroy();
	}
	/**
	 * Binds a procedure variable by name and parameter types to create__fpcvirtualclassmethod__ on
	 * AClass, copies it into proc and calls it, so the factory is looked up on the class passed
	 * in.
	 */
	public static TElBuiltInGOST2001PublicKeyCrypto create(Class<? extends TElBuiltInGOST2001PublicKeyCrypto> AClass) {
		CreateProc proc = new CreateProc();
		new CreateProc(AClass, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(proc);
		return proc.invoke();
	}
	public static TElBuiltInGOST2001PublicKeyCrypto create(Class<? extends TElBuiltInGOST2001PublicKeyCrypto> AClass, byte[] AAlgorithm) throws ClassNotFoundException {
		CreateWithBytesProc proc = new CreateWithBytesProc();
		new CreateWithBytesProc(AClass, "create__fpcvirtualclassmethod__", new Class[]{Class.class, Class.forName("[B")}).fpcDeepCopy(proc);
		return proc.invoke(AAlgorithm);
	}
	public static TElBuiltInGOST2001PublicKeyCrypto create(Class<? extends TElBuiltInGOST2001PublicKeyCrypto> AClass, int AAlgorithm) {
		CreateWithIntProc proc = new CreateWithIntProc();
		new CreateWithIntProc(AClass, "create__fpcvirtualclassmethod__", new Class[]{Class.class, int.class}).fpcDeepCopy(proc);
		return proc.invoke(AAlgorithm);
	}
	/**
	 * AClass is ignored; the result is always a plain TElBuiltInGOST2001PublicKeyCrypto.
	 */
	public static TElBuiltInGOST2001PublicKeyCrypto create__fpcvirtualclassmethod__(Class<? extends TElBuiltInGOST2001PublicKeyCrypto> AClass) {
		return new TElBuiltInGOST2001PublicKeyCrypto();
	}
	public static TElBuiltInGOST2001PublicKeyCrypto create__fpcvirtualclassmethod__(Class<? extends TElBuiltInGOST2001PublicKeyCrypto> AClass, int AAlgorithm) {
		return new TElBuiltInGOST2001PublicKeyCrypto(AAlgorithm);
	}
	public static TElBuiltInGOST2001PublicKeyCrypto create__fpcvirtualclassmethod__(Class<? extends TElBuiltInGOST2001PublicKeyCrypto> AClass, byte[] AAlgorithm) throws ClassNotFoundException {
		return new TElBuiltInGOST2001PublicKeyCrypto(AAlgorithm);
	}
	/**
	 * Unwraps the 32-byte key collected in FSpool with the KEK from deriveKEK, checked against
	 * FCEKMAC, and writes the unwrapped bytes to the output.
	 */
	@Override
	public void decryptFinal() {
		byte[] KEK;
		byte[] UKM;
		byte[] spool;
		byte[] cem;
		int unwrappedLength;
		boolean ktr;
		byte[] unwrapped;
		byte[] cs_ck = new byte[0];
		// The MAC and the wrapped key must be exactly 4 and 32 bytes; a null field counts as
		// length 0 and fails too.
		if (((FCEKMAC != null) ? FCEKMAC.length : (long)(0)) != 4) {
			throw new EElBuiltInCryptoProviderError(88077, "Invalid property value");
		}
		if (((FSpool != null) ? FSpool.length : (long)(0)) != 32) {
			throw new EElBuiltInCryptoProviderError(88077, "Invalid property value");
		}
		// The KEK comes from the private key, FEphemeralKey and FUKM, so those must hold the
		// values that were used when wrapping.
		KEK = deriveKEK();
		byte[][] a_cs_ck = new byte[1][];
		system.fpc_initialize_array_dynarr(a_cs_ck, 0);
		a_cs_ck[0] = cs_ck;
		SBUtils.setLength(a_cs_ck, 32);
		cs_ck = a_cs_ck[0];
		UKM = FUKM;
		spool = FSpool;
		cem = FCEKMAC;
		byte[][] a_cs_ck_1 = new byte[1][];
		system.fpc_initialize_array_dynarr(a_cs_ck_1, 0);
		a_cs_ck_1[0] = cs_ck;
		int[] t_unwrappedSize = new int[]{32};
		// t_unwrappedSize starts at the 32-byte capacity; the unwrap call reports the bytes it
		// produced through it, and only that many are written out.
		boolean __tmp_with_2 = SBGOST2814789.keyUnwrapCryptoPro(UKM, spool, KEK, cem, a_cs_ck_1, t_unwrappedSize);
		unwrapped = a_cs_ck_1[0];
		unwrappedLength = t_unwrappedSize[0];
		ktr = __tmp_with_2;
		if (!ktr) {
			throw new EElBuiltInCryptoProviderError("Decryption failed");
		}
		writeToOutput(unwrapped, 0, unwrappedLength);
	}
	@Override
	public void decryptInit() {
		// Unwrapping needs the private scalar, so key material without secret data is refused
		// before any input is taken.
		if (FKeyMaterial == null) {
			throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
		}
		if (!(FKeyMaterial.getIsSecret())) {
			throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
		}
		byte[][] a_FSpool = new byte[1][];
		system.fpc_initialize_array_dynarr(a_FSpool, 0);
		a_FSpool[0] = FSpool;
		SBUtils.setLength(a_FSpool, 0);
		FSpool = a_FSpool[0];
	}
	@Override
	public void decryptUpdate(byte[] buffer, int index, int size) {
		int spoolLen;
		// Appends the chunk to FSpool; with 10 bytes already held and size 22, the spool grows to
		// 32 and the new bytes go at offset 10.
		spoolLen = (FSpool != null) ? FSpool.length : 0;
		byte[][] a_FSpool = new byte[1][];
		system.fpc_initialize_array_dynarr(a_FSpool, 0);
		a_FSpool[0] = FSpool;
		SBUtils.setLength(a_FSpool, spoolLen + size);
		FSpool = a_FSpool[0];
		SBUtils.sbMove(buffer, index, FSpool, spoolLen, size);
	}
	/**
	 * Returns the digest of the shared point derived from the private scalar d, the ephemeral
	 * point (xc, yc) and the UKM, hashed with the key's digest parameter set; every intermediate
	 * buffer is released in the finally block.
	 */
	protected final byte[] deriveKEK() {
		byte[] a = new byte[0];
		byte[] b = new byte[0];
		byte[] P = new byte[0];
		byte[] N = new byte[0];
		byte[] x = new byte[0];
		byte[] y = new byte[0];
		byte[] d = new byte[0];
		byte[] hash2 = new byte[0];
		byte[] u = new byte[0];
		byte[] xc = new byte[0];
		byte[] yc = new byte[0];
		byte[] kx = new byte[0];
		byte[] ky = new byte[0];
		int kx_size;
		int ky_size;
		// Both lengths are checked before any key property is read, so a bad UKM or ephemeral key
		// fails without touching the key material.
		if (((FUKM != null) ? FUKM.length : (long)(0)) != 8) {
			throw new EElBuiltInCryptoProviderError(88077, "Invalid property value");
		}
		if (((FEphemeralKey != null) ? FEphemeralKey.length : (long)(0)) != 64) {
			throw new EElBuiltInCryptoProviderError(88077, "Invalid property value");
		}
		try {
			byte[][] a_xc = new byte[1][];
			system.fpc_initialize_array_dynarr(a_xc, 0);
			a_xc[0] = xc;
			SBUtils.setLength(a_xc, 32);
			xc = a_xc[0];
			byte[][] a_yc = new byte[1][];
			system.fpc_initialize_array_dynarr(a_yc, 0);
			a_yc[0] = yc;
			SBUtils.setLength(a_yc, 32);
			yc = a_yc[0];
			// Splits the 64-byte ephemeral key into two 32-byte coordinates, then reverses the
			// byte order of each and of the UKM before they go to deriveKey.
			SBUtils.sbMove(FEphemeralKey, 0, xc, 0, 32);
			SBUtils.sbMove(FEphemeralKey, 32, yc, 0, 32);
			xc = SBUtils.changeByteOrder(xc);
			yc = SBUtils.changeByteOrder(yc);
			u = SBUtils.changeByteOrder(FUKM);
			// Curve order, prime, private scalar, coefficients, base point and field width all
			// come from the key material; absent properties are not checked for here.
			N = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_N), null);
			P = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_P), null);
			d = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_D), null);
			a = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_A), null);
			b = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_B), null);
			x = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_X), null);
			y = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_Y), null);
			int __with_1 = SBCryptoProvUtils.getIntegerPropFromBuffer(FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_FIELD_INT), null), 0);
			int n_len = (N != null) ? N.length : 0;
			byte[][] a_kx = new byte[1][];
			system.fpc_initialize_array_dynarr(a_kx, 0);
			a_kx[0] = kx;
			// The output buffers for the derived point get the length of the curve order;
			// deriveKey reports the bytes it actually used through t_kx_size and t_ky_size.
			SBUtils.setLength(a_kx, n_len);
			kx = a_kx[0];
			byte[][] a_ky = new byte[1][];
			system.fpc_initialize_array_dynarr(a_ky, 0);
			a_ky[0] = ky;
			SBUtils.setLength(a_ky, n_len);
			ky = a_ky[0];
			byte[][] a_kx_1 = new byte[1][];
			system.fpc_initialize_array_dynarr(a_kx_1, 0);
			a_kx_1[0] = kx;
			int[] t_kx_size = new int[]{n_len};
			byte[][] a_ky_1 = new byte[1][];
			system.fpc_initialize_array_dynarr(a_ky_1, 0);
			a_ky_1[0] = ky;
			int[] t_ky_size = new int[]{n_len};
			boolean __tmp_with_2 = SBGOST341001.deriveKey(u, d, xc, yc, a, b, x, y, N, P, __with_1, a_kx_1, t_kx_size, a_ky_1, t_ky_size);
			kx = a_kx_1[0];
			kx_size = t_kx_size[0];
			ky = a_ky_1[0];
			ky_size = t_ky_size[0];
			if (!__tmp_with_2) {
				throw new EElBuiltInCryptoProviderError("KEK derivation failed");
			}
			byte[][] a_kx_2 = new byte[1][];
			system.fpc_initialize_array_dynarr(a_kx_2, 0);
			a_kx_2[0] = kx;
			// Each coordinate is trimmed to its reported size before the two are joined.
			SBUtils.setLength(a_kx_2, kx_size);
			kx = a_kx_2[0];
			byte[][] a_ky_2 = new byte[1][];
			system.fpc_initialize_array_dynarr(a_ky_2, 0);
			a_ky_2[0] = ky;
			SBUtils.setLength(a_ky_2, ky_size);
			ky = a_ky_2[0];
			// hash input is ky || kx in reversed byte order
			byte[][] a_ky_3 = new byte[1][];
			system.fpc_initialize_array_dynarr(a_ky_3, 0);
			a_ky_3[0] = ky;
			// Growing ky to kx_size + ky_size keeps ky at the front and puts kx right after it;
			// reversing the whole buffer then reverses the order of the halves as well as the
			// bytes inside each.
			SBUtils.setLength(a_ky_3, kx_size + ky_size);
			ky = a_ky_3[0];
			SBUtils.sbMove(kx, 0, ky, ky_size, kx_size);
			ky = SBUtils.changeByteOrder(ky);
			// A fresh hash object configured from the key's digest parameter set is used, not
			// FHashFunction, and it is freed even when hashing throws.
			TElBuiltInHashFunction __with_3 = new TElBuiltInHashFunction(28940, null, null);
			try {
				__with_3.setHashFunctionProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_GOSTR3411_1994_PARAMSET), FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_DIGEST_PARAMSET), null));
				__with_3.update(ky, 0, (ky != null) ? ky.length : 0);
				hash2 = __with_3.finish();
			} finally {
				Object[] arr = {__with_3};
				SBUtils.freeAndNil(arr);
				__with_3 = (TElBuiltInHashFunction)(arr[0]);
			}
		} finally {
			// Releases each local buffer; the derived result is returned from hash2 after this
			// block.
			byte[][] a__448 = new byte[1][];
			system.fpc_initialize_array_dynarr(a__448, 0);
			a__448[0] = a;
			SBUtils.releaseArray(a__448);
			a = a__448[0];
			byte[][] a__449 = new byte[1][];
			system.fpc_initialize_array_dynarr(a__449, 0);
			a__449[0] = b;
			SBUtils.releaseArray(a__449);
			b = a__449[0];
			byte[][] a__450 = new byte[1][];
			system.fpc_initialize_array_dynarr(a__450, 0);
			a__450[0] = P;
			SBUtils.releaseArray(a__450);
			P = a__450[0];
			byte[][] a__451 = new byte[1][];
			system.fpc_initialize_array_dynarr(a__451, 0);
			a__451[0] = N;
			SBUtils.releaseArray(a__451);
			N = a__451[0];
			byte[][] a__452 = new byte[1][];
			system.fpc_initialize_array_dynarr(a__452, 0);
			a__452[0] = x;
			SBUtils.releaseArray(a__452);
			x = a__452[0];
			byte[][] a__453 = new byte[1][];
			system.fpc_initialize_array_dynarr(a__453, 0);
			a__453[0] = y;
			SBUtils.releaseArray(a__453);
			y = a__453[0];
			byte[][] a__454 = new byte[1][];
			system.fpc_initialize_array_dynarr(a__454, 0);
			a__454[0] = d;
			SBUtils.releaseArray(a__454);
			d = a__454[0];
			byte[][] a__455 = new byte[1][];
			system.fpc_initialize_array_dynarr(a__455, 0);
			a__455[0] = hash2;
			SBUtils.releaseArray(a__455);
			byte[][] a__456 = new byte[1][];
			system.fpc_initialize_array_dynarr(a__456, 0);
			a__456[0] = u;
			SBUtils.releaseArray(a__456);
			u = a__456[0];
			byte[][] a__457 = new byte[1][];
			system.fpc_initialize_array_dynarr(a__457, 0);
			a__457[0] = xc;
			SBUtils.releaseArray(a__457);
			xc = a__457[0];
			byte[][] a__458 = new byte[1][];
			system.fpc_initialize_array_dynarr(a__458, 0);
			a__458[0] = yc;
			SBUtils.releaseArray(a__458);
			yc = a__458[0];
			byte[][] a__459 = new byte[1][];
			system.fpc_initialize_array_dynarr(a__459, 0);
			a__459[0] = kx;
			SBUtils.releaseArray(a__459);
			kx = a__459[0];
			byte[][] a__460 = new byte[1][];
			system.fpc_initialize_array_dynarr(a__460, 0);
			a__460[0] = ky;
			SBUtils.releaseArray(a__460);
			ky = a__460[0];
		}
		return hash2;
	}
	@Override
	public void encryptFinal() {
		byte[] KEK = new byte[0];
		byte[] cs_ck = new byte[0];
		byte[] cem = new byte[0];
		byte[] wrapped;
		int wrappedLength;
		boolean ktr;
		// The content key must be exactly 32 bytes before wrapping.
		if (((FSpool != null) ? FSpool.length : (long)(0)) != 32) {
			throw new EElBuiltInCryptoProviderError(88077, "Invalid property value");
		}
		// When no UKM was set, 8 random bytes are generated and kept in FUKM, so getUKM returns
		// the value the recipient needs.
		if (((FUKM != null) ? FUKM.length : (long)(0)) == 0) {
			byte[][] a_FUKM = new byte[1][];
			system.fpc_initialize_array_dynarr(a_FUKM, 0);
			a_FUKM[0] = FUKM;
			SBUtils.setLength(a_FUKM, 8);
			FUKM = a_FUKM[0];
			SBRandom.sbRndGenerate(FUKM, 8);
		}
		KEK = deriveKEK();
		byte[][] a_cs_ck = new byte[1][];
		system.fpc_initialize_array_dynarr(a_cs_ck, 0);
		a_cs_ck[0] = cs_ck;
		SBUtils.setLength(a_cs_ck, 32);
		cs_ck = a_cs_ck[0];
		byte[][] a_cem = new byte[1][];
		system.fpc_initialize_array_dynarr(a_cem, 0);
		a_cem[0] = cem;
		SBUtils.setLength(a_cem, 4);
		cem = a_cem[0];
		byte[][] a_cs_ck_1 = new byte[1][];
		system.fpc_initialize_array_dynarr(a_cs_ck_1, 0);
		a_cs_ck_1[0] = cs_ck;
		int[] t_lengths = new int[]{32};
		byte[][] a_cem_1 = new byte[1][];
		system.fpc_initialize_array_dynarr(a_cem_1, 0);
		a_cem_1[0] = cem;
		int[] t_wrappedMACSize = new int[]{4};
		byte[] t_FUKM = FUKM;
		byte[] t_FSpool = FSpool;
		// The wrap produces the encrypted key in a_cs_ck_1 (capacity 32) and the MAC in a_cem_1
		// (capacity 4); the reported lengths decide how much is used.
		boolean __tmp_with_4 = SBGOST2814789.keyWrapCryptoPro(t_FUKM, t_FSpool, KEK, a_cs_ck_1, t_lengths, a_cem_1, t_wrappedMACSize);
		wrapped = a_cs_ck_1[0];
		wrappedLength = t_lengths[0];
		cem = a_cem_1[0];
		ktr = __tmp_with_4;
		if (!ktr) {
			throw new EElBuiltInCryptoProviderError("Encryption failed");
		}
		// The MAC is kept for getCEKMAC; only the wrapped key is written to the output.
		FCEKMAC = cem;
		writeToOutput(wrapped, 0, wrappedLength);
	}
	@Override
	public void encryptInit() {
		if (FKeyMaterial == null) {
			throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
		}
		if (!(FKeyMaterial.getIsSecret())) {
			throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
		}
		// Starts a new run with an empty spool, so leftover bytes from an earlier operation cannot
		// be wrapped.
		byte[][] a_FSpool = new byte[1][];
		system.fpc_initialize_array_dynarr(a_FSpool, 0);
		a_FSpool[0] = FSpool;
		SBUtils.setLength(a_FSpool, 0);
		FSpool = a_FSpool[0];
	}
	@Override
	public void encryptUpdate(byte[] buffer, int index, int size) {
		int spoolLen;
		spoolLen = (FSpool != null) ? FSpool.length : 0;
		byte[][] a_FSpool = new byte[1][];
		system.fpc_initialize_array_dynarr(a_FSpool, 0);
		a_FSpool[0] = FSpool;
		SBUtils.setLength(a_FSpool, spoolLen + size);
		FSpool = a_FSpool[0];
		SBUtils.sbMove(buffer, index, FSpool, spoolLen, size);
	}
	/**
	 * Answers by operation ordinal: 0 and 1 give 32, 3 gives 64 and 4 gives 0; any other ordinal,
	 * or key material of another class, throws.
	 */
	@Override
	public long estimateOutputSize(byte[] inputBuffer, long inputIndex, long inputSize, TSBBuiltInPublicKeyOperation operation) {
		long result[] = {0};
		if (getKeyMaterial() instanceof TElBuiltInGOST34102001CryptoKey) {
			switch (operation.fpcOrdinal()) {
				case 0 :
				case 1 : {
					result[0] = 32;
				}
				break;
				case 4 : {
					result[0] = 0;
				}
				break;
				case 3 : {
					result[0] = 64;
				}
				break;
				default : {
					throw new EElBuiltInCryptoProviderError(88067, "Unsupported operation");
				}
			}
		} else {
			throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
		}
		return result[0];
	}
	public byte[] getCEKMAC() {
		return FCEKMAC;
	}
	public byte[] getEphemeralKey() {
		return FEphemeralKey;
	}
	public int getHashAlgorithm() {
		return FHashAlgorithm;
	}
	/**
	 * signInit and verifyInit read this value when FInputIsHash is false.
	 */
	public void setHashAlgorithm(int value) {
		FHashAlgorithm = value;
	}
	@Override
	public boolean getSupportsEncryption() {
		return true;
	}
	@Override
	public boolean getSupportsSigning() {
		return true;
	}
	public byte[] getUKM() {
		return FUKM;
	}
	/**
	 * After the base reset, input counts as a precomputed hash and the digest id returns to its
	 * default, so any streaming hash must be chosen again after each reset.
	 */
	@Override
	protected void reset() {
		super.reset();
		FInputIsHash = true;
		FHashAlgorithm = 28940;
	}
	/**
	 * Stores a copy made by cloneArray; the getters return the stored arrays themselves.
	 */
	public final void setCEKMAC(byte[] value) {
		FCEKMAC = SBUtils.cloneArray(value);
	}
	public final void setEphemeralKey(byte[] value) {
		FEphemeralKey = SBUtils.cloneArray(value);
	}
	/**
	 * Any other key class is refused, which lets later code cast FKeyMaterial to
	 * TElBuiltInGOST34102001CryptoKey.
	 */
	@Override
	public void setKeyMaterial(TElCustomCryptoKey value) {
		if (value instanceof TElBuiltInGOST34102001CryptoKey) {
			FKeyMaterial = value;
		} else {
			throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
		}
	}
	public final void setUKM(byte[] value) {
		FUKM = SBUtils.cloneArray(value);
	}
	/**
	 * Computes the 64-byte signature once, writes it to the output and sets FFinished; later calls
	 * only copy the output into signature[0].
	 */
	@Override
	public void signFinal(byte[][] signature, int index, int[] size) {
		byte[] hash = new byte[0];
		byte[] sign = new byte[0];
		byte[] sgn_a = new byte[0];
		byte[] sgn_b = new byte[0];
		byte[] sgn_p = new byte[0];
		byte[] sgn_q = new byte[0];
		byte[] sgn_x = new byte[0];
		byte[] sgn_y = new byte[0];
		byte[] sgn_d = new byte[0];
		byte[] sgn_r = new byte[0];
		byte[] sgn_s = new byte[0];
		int r_size;
		int s_size;
		int field_bits;
		try {
			// With FFinished set, the signature is not computed again, which lets a caller ask for
			// the size first and then call again with a buffer.
			if (!FFinished) {
				// In hash mode the digest is whatever was collected in FSpool; otherwise
				// FHashFunction is finished and freed here.
				if (FInputIsHash) {
					byte[][] a_hash = new byte[1][];
					system.fpc_initialize_array_dynarr(a_hash, 0);
					a_hash[0] = hash;
					SBUtils.setLength(a_hash, (FSpool != null) ? FSpool.length : 0);
					hash = a_hash[0];
					SBUtils.sbMove(FSpool, 0, hash, 0, (hash != null) ? hash.length : 0);
				} else {
					hash = FHashFunction.finish();
					Object[] arr = {FHashFunction};
					SBUtils.freeAndNil(arr);
					FHashFunction = (TElBuiltInHashFunction)(arr[0]);
				}
				// The digest is reversed before signing, as the UKM and coordinates are in
				// deriveKEK.
				hash = SBUtils.changeByteOrder(hash);
				sgn_q = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_N), null);
				sgn_p = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_P), null);
				sgn_d = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_D), null);
				sgn_a = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_A), null);
				sgn_b = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_B), null);
				sgn_x = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_X), null);
				sgn_y = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_Y), null);
				field_bits = SBCryptoProvUtils.getIntegerPropFromBuffer(FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_FIELD_INT), null), 0);
				// Every curve parameter and the private scalar must be present; a null or empty
				// one ends with "Bad key material" before signing.
				if ((((sgn_q != null) ? sgn_q.length : (long)(0)) == 0) || (((sgn_d != null) ? sgn_d.length : (long)(0)) == 0) || (((sgn_a != null) ? sgn_a.length : (long)(0)) == 0) || (((sgn_b != null) ? sgn_b.length : (long)(0)) == 0) || (((sgn_x != null) ? sgn_x.length : (long)(0)) == 0) || (((sgn_y != null) ? sgn_y.length : (long)(0)) == 0) || (((sgn_p != null) ? sgn_p.length : (long)(0)) == 0)) {
					throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
				}
				// first call only reports the sizes needed for r and s
				byte[][] a_sgn_r = new byte[1][];
				system.fpc_initialize_array_dynarr(a_sgn_r, 0);
				a_sgn_r[0] = sgn_r;
				int[] t_r_size = new int[]{0};
				byte[][] a_sgn_s = new byte[1][];
				system.fpc_initialize_array_dynarr(a_sgn_s, 0);
				a_sgn_s[0] = sgn_s;
				int[] t_s_size = new int[]{0};
				SBGOST341001.sign(hash, sgn_d, sgn_a, sgn_b, sgn_x, sgn_y, sgn_q, sgn_p, field_bits, a_sgn_r, t_r_size, a_sgn_s, t_s_size);
				sgn_r = a_sgn_r[0];
				r_size = t_r_size[0];
				sgn_s = a_sgn_s[0];
				s_size = t_s_size[0];
				// A zero size from the sizing call means no signature can be made.
				if ((r_size == 0) || (s_size == 0)) {
					throw new EElBuiltInCryptoProviderError("Signing failed");
				}
				byte[][] a_sgn_r_1 = new byte[1][];
				system.fpc_initialize_array_dynarr(a_sgn_r_1, 0);
				a_sgn_r_1[0] = sgn_r;
				// The buffers are sized to the lengths reported above and the second call fills
				// them.
				SBUtils.setLength(a_sgn_r_1, r_size);
				sgn_r = a_sgn_r_1[0];
				byte[][] a_sgn_s_1 = new byte[1][];
				system.fpc_initialize_array_dynarr(a_sgn_s_1, 0);
				a_sgn_s_1[0] = sgn_s;
				SBUtils.setLength(a_sgn_s_1, s_size);
				sgn_s = a_sgn_s_1[0];
				byte[][] a_sgn_r_2 = new byte[1][];
				system.fpc_initialize_array_dynarr(a_sgn_r_2, 0);
				a_sgn_r_2[0] = sgn_r;
				int[] t_r_size_1 = new int[]{r_size};
				byte[][] a_sgn_s_2 = new byte[1][];
				system.fpc_initialize_array_dynarr(a_sgn_s_2, 0);
				a_sgn_s_2[0] = sgn_s;
				int[] t_s_size_1 = new int[]{s_size};
				boolean __tmp_with_1 = SBGOST341001.sign(hash, sgn_d, sgn_a, sgn_b, sgn_x, sgn_y, sgn_q, sgn_p, field_bits, a_sgn_r_2, t_r_size_1, a_sgn_s_2, t_s_size_1);
				sgn_r = a_sgn_r_2[0];
				r_size = t_r_size_1[0];
				sgn_s = a_sgn_s_2[0];
				s_size = t_s_size_1[0];
				if (!__tmp_with_1) {
					throw new EElBuiltInCryptoProviderError("Signing failed");
				}
				if ((r_size == 0) || (s_size == 0)) {
					throw new EElBuiltInCryptoProviderError("Signing failed");
				}
				// The fixed 64-byte layout needs r_size and s_size of at most 32; a value of 31
				// bytes goes to offset 1 of its half, leaving its first byte as padding.
				byte[][] a_sign = new byte[1][];
				system.fpc_initialize_array_dynarr(a_sign, 0);
				a_sign[0] = sign;
				SBUtils.setLength(a_sign, 64);
				sign = a_sign[0];
				SBUtils.fillChar(sign, 0, (byte) 64, 0);
				// signature is s || r, each right-aligned in 32 bytes
				SBUtils.sbMove(sgn_s, 0, sign, 32 - s_size, s_size);
				SBUtils.sbMove(sgn_r, 0, sign, 64 - r_size, r_size);
				// The signature goes into the base output first; the copy below reads it back from
				// FOutput.
				writeToOutput(sign, 0, 64);
				FFinished = true;
			}
			// With stream output there is nothing left to copy.
			if (!FOutputIsStream) {
				// An empty or null signature[0] is a size query: size[0] receives the output
				// length (64) and nothing is copied.
				if (((signature[0] != null) ? signature[0].length : 0) == 0) {
					size[0] = (FOutput != null) ? FOutput.length : 0;
				} else {
					// When a buffer is given, size[0] must be at least the output length; size[0]
					// = 64 passes and receives 64 bytes at index.
					if (((FOutput != null) ? FOutput.length : 0) > size[0]) {
						throw new EElBuiltInCryptoProviderError(88080, "Buffer too small");
					}
					size[0] = (FOutput != null) ? FOutput.length : 0;
					SBUtils.sbMove(FOutput, 0, signature[0], index, size[0]);
				}
			}
		} finally {
			byte[][] a__467 = new byte[1][];
			system.fpc_initialize_array_dynarr(a__467, 0);
			a__467[0] = hash;
			SBUtils.releaseArray(a__467);
			hash = a__467[0];
			byte[][] a__468 = new byte[1][];
			system.fpc_initialize_array_dynarr(a__468, 0);
			a__468[0] = sign;
			SBUtils.releaseArray(a__468);
			sign = a__468[0];
			byte[][] a__469 = new byte[1][];
			system.fpc_initialize_array_dynarr(a__469, 0);
			a__469[0] = sgn_a;
			SBUtils.releaseArray(a__469);
			sgn_a = a__469[0];
			byte[][] a__470 = new byte[1][];
			system.fpc_initialize_array_dynarr(a__470, 0);
			a__470[0] = sgn_b;
			SBUtils.releaseArray(a__470);
			sgn_b = a__470[0];
			byte[][] a__471 = new byte[1][];
			system.fpc_initialize_array_dynarr(a__471, 0);
			a__471[0] = sgn_p;
			SBUtils.releaseArray(a__471);
			sgn_p = a__471[0];
			byte[][] a__472 = new byte[1][];
			system.fpc_initialize_array_dynarr(a__472, 0);
			a__472[0] = sgn_q;
			SBUtils.releaseArray(a__472);
			sgn_q = a__472[0];
			byte[][] a__473 = new byte[1][];
			system.fpc_initialize_array_dynarr(a__473, 0);
			a__473[0] = sgn_x;
			SBUtils.releaseArray(a__473);
			sgn_x = a__473[0];
			byte[][] a__474 = new byte[1][];
			system.fpc_initialize_array_dynarr(a__474, 0);
			a__474[0] = sgn_y;
			SBUtils.releaseArray(a__474);
			sgn_y = a__474[0];
			byte[][] a__475 = new byte[1][];
			system.fpc_initialize_array_dynarr(a__475, 0);
			a__475[0] = sgn_d;
			SBUtils.releaseArray(a__475);
			sgn_d = a__475[0];
			byte[][] a__476 = new byte[1][];
			system.fpc_initialize_array_dynarr(a__476, 0);
			a__476[0] = sgn_r;
			SBUtils.releaseArray(a__476);
			sgn_r = a__476[0];
			byte[][] a__477 = new byte[1][];
			system.fpc_initialize_array_dynarr(a__477, 0);
			a__477[0] = sgn_s;
			SBUtils.releaseArray(a__477);
			sgn_s = a__477[0];
		}
	}
	/**
	 * Needs secret key material; it empties the spool and, unless the input is a hash, builds
	 * FHashFunction with FHashAlgorithm and the key's digest parameter set.
	 */
	@Override
	public void signInit(boolean signature) {
		if (FKeyMaterial == null) {
			throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
		}
		if (!(FKeyMaterial.getIsSecret())) {
			throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
		}
		byte[][] a_FSpool = new byte[1][];
		system.fpc_initialize_array_dynarr(a_FSpool, 0);
		a_FSpool[0] = FSpool;
		SBUtils.setLength(a_FSpool, 0);
		FSpool = a_FSpool[0];
		// The parameter list only configures the new hash function and is freed right after it is
		// built.
		if (!FInputIsHash) {
			TElCPParameters __with_1 = new TElCPParameters();
			try {
				__with_1.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_GOSTR3411_1994_PARAMSET), ((TElBuiltInGOST34102001CryptoKey) FKeyMaterial).FDigestParamSet, (byte) 0);
				FHashFunction = new TElBuiltInHashFunction(FHashAlgorithm, __with_1, null);
			} finally {
				Object[] arr = {__with_1};
				SBUtils.freeAndNil(arr);
				__with_1 = (TElCPParameters)(arr[0]);
			}
		}
	}
	/**
	 * Input goes either to the streaming digest or, in hash mode, is appended to FSpool for
	 * signFinal.
	 */
	@Override
	public void signUpdate(byte[] buffer, int index, int size) {
		if (!FInputIsHash) {
			FHashFunction.update(buffer, index, size);
		} else {
			int spoolLen = (FSpool != null) ? FSpool.length : 0;
			byte[][] a_FSpool = new byte[1][];
			system.fpc_initialize_array_dynarr(a_FSpool, 0);
			a_FSpool[0] = FSpool;
			SBUtils.setLength(a_FSpool, spoolLen + size);
			FSpool = a_FSpool[0];
			SBUtils.sbMove(buffer, index, FSpool, spoolLen, size);
		}
	}
	/**
	 * Returns 0 when the signature matches, and 1 when FSignature is not 64 bytes or verification
	 * fails; missing public key parameters raise an exception.
	 */
	@Override
	public int verifyFinal() {
		int output = 0;
		byte[] sgn_s = new byte[0];
		byte[] sgn_r = new byte[0];
		byte[] sgn_p = new byte[0];
		byte[] sgn_a = new byte[0];
		byte[] sgn_b = new byte[0];
		byte[] sgn_q = new byte[0];
		byte[] sgn_x = new byte[0];
		byte[] sgn_y = new byte[0];
		byte[] sgn_qx = new byte[0];
		byte[] sgn_qy = new byte[0];
		byte[] need_del = new byte[0];
		try {
			// The digest comes from the same two sources as in signFinal, and FHashFunction is
			// freed once it is finished.
			if (!FInputIsHash) {
				need_del = FHashFunction.finish();
				Object[] arr = {FHashFunction};
				SBUtils.freeAndNil(arr);
				FHashFunction = (TElBuiltInHashFunction)(arr[0]);
			} else {
				byte[][] a_need_del = new byte[1][];
				system.fpc_initialize_array_dynarr(a_need_del, 0);
				a_need_del[0] = need_del;
				SBUtils.setLength(a_need_del, (FSpool != null) ? FSpool.length : 0);
				need_del = a_need_del[0];
				SBUtils.sbMove(FSpool, 0, need_del, 0, (FSpool != null) ? FSpool.length : 0);
			}
			// This early return still runs the finally block, so the buffers read so far are
			// released.
			if (((FSignature != null) ? FSignature.length : (long)(0)) != 64) {
				return 1;
			}
			need_del = SBUtils.changeByteOrder(need_del);
			byte[][] a_sgn_s = new byte[1][];
			system.fpc_initialize_array_dynarr(a_sgn_s, 0);
			a_sgn_s[0] = sgn_s;
			SBUtils.setLength(a_sgn_s, 32);
			sgn_s = a_sgn_s[0];
			byte[][] a_sgn_r = new byte[1][];
			system.fpc_initialize_array_dynarr(a_sgn_r, 0);
			a_sgn_r[0] = sgn_r;
			SBUtils.setLength(a_sgn_r, 32);
			sgn_r = a_sgn_r[0];
			// The 64-byte signature is split into two 32-byte halves, bytes 0..31 into sgn_r and
			// 32..63 into sgn_s.
			SBUtils.sbMove(FSignature, 0, sgn_r, 0, 32);
			SBUtils.sbMove(FSignature, 32, sgn_s, 0, 32);
			sgn_q = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_N), null);
			sgn_p = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_P), null);
			sgn_a = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_A), null);
			sgn_b = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_B), null);
			sgn_x = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_X), null);
			sgn_y = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_Y), null);
			// Verification uses the public point (QX, QY) instead of the private scalar, which is
			// why verifyInit requires public key material.
			sgn_qx = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_QX), null);
			sgn_qy = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_QY), null);
			int field_bits = SBCryptoProvUtils.getIntegerPropFromBuffer(FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_FIELD_INT), null), 0);
			// Any null or empty public parameter raises "Bad key material" instead of returning 1.
			if ((((sgn_qx != null) ? sgn_qx.length : (long)(0)) == 0) || (((sgn_qy != null) ? sgn_qy.length : (long)(0)) == 0) || (((sgn_q != null) ? sgn_q.length : (long)(0)) == 0) || (((sgn_a != null) ? sgn_a.length : (long)(0)) == 0) || (((sgn_b != null) ? sgn_b.length : (long)(0)) == 0) || (((sgn_x != null) ? sgn_x.length : (long)(0)) == 0) || (((sgn_y != null) ? sgn_y.length : (long)(0)) == 0) || (((sgn_p != null) ? sgn_p.length : (long)(0)) == 0)) {
				throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
			}
			if (!SBGOST341001.verify(need_del, sgn_qx, sgn_qy, sgn_s, sgn_r, sgn_a, sgn_b, sgn_x, sgn_y, sgn_q, sgn_p, field_bits)) {
				output = 1;
			}
		} finally {
			byte[][] a__484 = new byte[1][];
			system.fpc_initialize_array_dynarr(a__484, 0);
			a__484[0] = sgn_s;
			SBUtils.releaseArray(a__484);
			sgn_s = a__484[0];
			byte[][] a__485 = new byte[1][];
			system.fpc_initialize_array_dynarr(a__485, 0);
			a__485[0] = sgn_r;
			SBUtils.releaseArray(a__485);
			sgn_r = a__485[0];
			byte[][] a__486 = new byte[1][];
			system.fpc_initialize_array_dynarr(a__486, 0);
			a__486[0] = need_del;
			SBUtils.releaseArray(a__486);
			need_del = a__486[0];
			byte[][] a__487 = new byte[1][];
			system.fpc_initialize_array_dynarr(a__487, 0);
			a__487[0] = sgn_q;
			SBUtils.releaseArray(a__487);
			sgn_q = a__487[0];
			byte[][] a__488 = new byte[1][];
			system.fpc_initialize_array_dynarr(a__488, 0);
			a__488[0] = sgn_qx;
			SBUtils.releaseArray(a__488);
			sgn_qx = a__488[0];
			byte[][] a__489 = new byte[1][];
			system.fpc_initialize_array_dynarr(a__489, 0);
			a__489[0] = sgn_qy;
			SBUtils.releaseArray(a__489);
			sgn_qy = a__489[0];
			byte[][] a__490 = new byte[1][];
			system.fpc_initialize_array_dynarr(a__490, 0);
			a__490[0] = sgn_a;
			SBUtils.releaseArray(a__490);
			sgn_a = a__490[0];
			byte[][] a__491 = new byte[1][];
			system.fpc_initialize_array_dynarr(a__491, 0);
			a__491[0] = sgn_b;
			SBUtils.releaseArray(a__491);
			sgn_b = a__491[0];
			byte[][] a__492 = new byte[1][];
			system.fpc_initialize_array_dynarr(a__492, 0);
			a__492[0] = sgn_x;
			SBUtils.releaseArray(a__492);
			sgn_x = a__492[0];
			byte[][] a__493 = new byte[1][];
			system.fpc_initialize_array_dynarr(a__493, 0);
			a__493[0] = sgn_y;
			SBUtils.releaseArray(a__493);
			sgn_y = a__493[0];
			byte[][] a__494 = new byte[1][];
			system.fpc_initialize_array_dynarr(a__494, 0);
			a__494[0] = sgn_p;
			SBUtils.releaseArray(a__494);
			sgn_p = a__494[0];
		}
		return output;
	}
	/**
	 * Needs public key material; it empties the spool, keeps a copy of the size bytes of the
	 * signature from buffer at index, and builds the streaming digest unless the input is a hash.
	 */
	@Override
	public void verifyInit(boolean signature, byte[] buffer, int index, int size) {
		if (FKeyMaterial == null) {
			throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
		}
		if (!(FKeyMaterial.getIsPublic())) {
			throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
		}
		byte[][] a_FSpool = new byte[1][];
		system.fpc_initialize_array_dynarr(a_FSpool, 0);
		a_FSpool[0] = FSpool;
		SBUtils.setLength(a_FSpool, 0);
		FSpool = a_FSpool[0];
		byte[][] a_FSignature = new byte[1][];
		system.fpc_initialize_array_dynarr(a_FSignature, 0);
		a_FSignature[0] = FSignature;
		// Any length is accepted here; verifyFinal checks for 64 bytes.
		SBUtils.setLength(a_FSignature, size);
		FSignature = a_FSignature[0];
		SBUtils.sbMove(buffer, index, FSignature, 0, size);
		if (!FInputIsHash) {
			TElCPParameters __with_1 = new TElCPParameters();
			try {
				__with_1.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_GOSTR3411_1994_PARAMSET), ((TElBuiltInGOST34102001CryptoKey) FKeyMaterial).FDigestParamSet, (byte) 0);
				FHashFunction = new TElBuiltInHashFunction(FHashAlgorithm, __with_1, null);
			} finally {
				Object[] arr = {__with_1};
				SBUtils.freeAndNil(arr);
				__with_1 = (TElCPParameters)(arr[0]);
			}
		}
	}
	/**
	 * Same routing as signUpdate: to FHashFunction or, in hash mode, appended to FSpool.
	 */
	@Override
	public void verifyUpdate(byte[] buffer, int index, int size) {
		if (!FInputIsHash) {
			FHashFunction.update(buffer, index, size);
		} else {
			int spoolLen = (FSpool != null) ? FSpool.length : 0;
			byte[][] a_FSpool = new byte[1][];
			system.fpc_initialize_array_dynarr(a_FSpool, 0);
			a_FSpool[0] = FSpool;
			SBUtils.setLength(a_FSpool, spoolLen + size);
			FSpool = a_FSpool[0];
			SBUtils.sbMove(buffer, index, FSpool, spoolLen, size);
		}
	}
	/**
	 * Passes straight to the base output handling that signFinal, encryptFinal and decryptFinal
	 * use.
	 */
	@Override
	protected void writeToOutput(byte[] buffer, int index, int size) {
		super.writeToOutput(buffer, index, size);
	}
	/**
	 * Procedure-variable wrapper used by create(Class) to call a no-argument factory and cast its
	 * result.
	 */
	private static final class CreateProc extends FpcBaseProcVarType {
		public CreateProc(Class<?> target, String procName, Class<?>[] parameterTypes) {
			super(target, procName, parameterTypes);
		}
		public CreateProc() {
			super();
		}
		public CreateProc(TMethod method) {
			super(method);
		}
		public final TElBuiltInGOST2001PublicKeyCrypto invoke() {
			return (TElBuiltInGOST2001PublicKeyCrypto)invokeObjectFunc(new Object[]{});
		}
	}
	/**
	 * Wrapper for the OID factory; the byte array is passed as the single call argument.
	 */
	private static final class CreateWithBytesProc extends FpcBaseProcVarType {
		public CreateWithBytesProc(Class<?> target, String procName, Class<?>[] parameterTypes) {
			super(target, procName, parameterTypes);
		}
		public CreateWithBytesProc() {
			super();
		}
		public CreateWithBytesProc(TMethod method) {
			super(method);
		}
		public final TElBuiltInGOST2001PublicKeyCrypto invoke(byte[] AAlgorithm) {
			return (TElBuiltInGOST2001PublicKeyCrypto)invokeObjectFunc(new Object[]{AAlgorithm});
		}
	}
	/**
	 * Wrapper for the integer-id factory; the int is boxed into the argument array.
	 */
	private static final class CreateWithIntProc extends FpcBaseProcVarType {
		public CreateWithIntProc(Class<?> target, String procName, Class<?>[] parameterTypes) {
			super(target, procName, parameterTypes);
		}
		public CreateWithIntProc() {
			super();
		}
		public CreateWithIntProc(TMethod method) {
			super(method);
		}
		public final TElBuiltInGOST2001PublicKeyCrypto invoke(int AAlgorithm) {
			return (TElBuiltInGOST2001PublicKeyCrypto)invokeObjectFunc(new Object[]{AAlgorithm});
		}
	}
	static {
		// Runs the typed-constant setup when the class loads; it currently does nothing.
		fpc_init_typed_consts_helper();
	}
}
