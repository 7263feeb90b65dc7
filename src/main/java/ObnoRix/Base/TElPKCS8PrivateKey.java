/*
 * Reads and writes a private key either as a plain key structure or as an encrypted envelope, with
 * optional PEM wrapping. Loading tries PEM decoding first and falls back to the raw bytes. It then
 * tries the plain structure and, if that fails, the encrypted one, which processEncryptedInfo
 * decrypts with the password (through TElPKCS5PBE or RC4) before parsing the plain structure from
 * the result. Saving serialises the plain structure, encrypts it when a password is given, fills
 * and serialises the envelope, then copies raw or PEM output to the caller. Most sizes come from
 * calling a routine once with an empty buffer, allocating, and calling again; the stream methods
 * wrap the buffer methods the same way.
 */
package ObnoRix.Base;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElPKCS8PrivateKey extends TObject
{
	/**
	 * Symmetric algorithm code. It is reset to 0xFFFF at the start of each load and then set from
	 * what was found. On save, 28673 selects the RC4 branch and any other value is handed to the
	 * PBE encryptor.
	 */
	int FAlgorithm;

	/**
	 * Unencrypted key structure. The key algorithm, parameter and material accessors read and
	 * write its fields directly, and both save paths serialise it first.
	 */
	TElPKCS8PrivateKeyInfo FKeyInfo = new TElPKCS8PrivateKeyInfo();

	/**
	 * Encrypted envelope. Loading fills it before decryption, and an encrypting save overwrites
	 * its algorithm, parameters and data, so after a save it reflects that save.
	 */
	TElPKCS8EncryptedPrivateKeyInfo FEncryptedKeyInfo = new TElPKCS8EncryptedPrivateKeyInfo();

	/**
	 * Passed to the PBE encryptor on save. After a PBE decrypt it becomes true only when the
	 * decryptor reports version ordinal 1.
	 */
	boolean FUseNewFeatures = false;

	static
	{
		fpc_init_typed_consts_helper();
	}

	// Creates the PBE encryptor used by saveToBuffer; returns null if it cannot be set up
	public static final TElPKCS5PBE $saveToBuffer$254$setupEncryption($SBPKCS8$$_fpc_nestedvars$63 parentScope)
	{
		TElPKCS5PBE Result;
		try 
		{
			// Uses the algorithm and flag held on this object, so setSymmetricAlgorithm,
			// setUseNewFeatures or a prior load decide the scheme; 28929 is passed as given.
			Result = new TElPKCS5PBE(parentScope.$self.FAlgorithm, 28929, parentScope.$self.FUseNewFeatures);
		}
		catch (Exception Exc)
		{
			if (SBUtils.defaultExceptionHandler(Exc))
			{
				// When the default handler returns true the exception propagates; otherwise null
				// makes saveToBuffer stop with its preset code.
				throw Exc;
			}
			Result = null;
		}
		return Result;
	}

	/**
	 * Frees both owned info objects through one-slot holders, writing back what freeAndNil leaves
	 * in each slot, then runs the base teardown.
	 */
	@Override
	public void Destroy()
	{
		Object[] __tempObj0 = new Object[]{FKeyInfo};
		SBUtils.freeAndNil(__tempObj0);
		FKeyInfo = (TElPKCS8PrivateKeyInfo)__tempObj0[0];
		Object[] __tempObj1 = new Object[]{FEncryptedKeyInfo};
		SBUtils.freeAndNil(__tempObj1);
		FEncryptedKeyInfo = (TElPKCS8EncryptedPrivateKeyInfo)__tempObj1[0];
		super.Destroy();
	}

	/**
	 * Returns the stored array itself, not a copy, so changes by the caller reach the key
	 * structure.
	 */
	public final byte[] getKeyAlgorithm()
	{
		return FKeyInfo.FPrivateKeyAlgorithm;
	}

	public final byte[] getKeyAlgorithmParams()
	{
		return FKeyInfo.FPrivateKeyAlgorithmParams;
	}

	public final byte[] getKeyMaterial()
	{
		return FKeyInfo.FPrivateKey;
	}

	public final int getSymmetricAlgorithm()
	{
		return FAlgorithm;
	}

	public final boolean getUseNewFeatures()
	{
		return FUseNewFeatures;
	}

	/**
	 * Returns zero on success or a nonzero code from PEM decoding, parsing or decryption. Offset
	 * and size select the slice to read, and password serves both PEM decoding and the encrypted
	 * envelope.
	 */
	public final int loadFromBuffer(byte[] buffer, int offset, int size, String password)
	{
		int Result = 0;
		byte[] initBuf = new byte[0];
		byte[] tmpBuf = new byte[0];
		SBUtils.checkLicenseKey();
		// Reset first so an early return leaves 0xFFFF rather than the algorithm from a previous
		// load.
		FAlgorithm = 0xFFFF;
		// Single-element arrays act as by-reference arguments: the callee may replace or resize
		// the array in slot zero, and the caller reads it back afterwards. initBuf is sized to the
		// whole input slice here.
		byte[][] __tempObj0 = new byte[1][];
		system.fpc_initialize_array_dynarr(__tempObj0, 0);
		__tempObj0[0] = initBuf;
		SBUtils.setLength(__tempObj0, size);
		initBuf = __tempObj0[0];
		byte[] sourceBuf = SBUtils.cloneArray(buffer, offset, size);
		int fileLength = 0;
		String header = "";
		byte[][] __tempObj1 = new byte[1][];
		system.fpc_initialize_array_dynarr(__tempObj1, 0);
		__tempObj1[0] = tmpBuf;
		int[] __tempObj2 = new int[]{0};
		String[] __tempObj3 = new String[1];
		system.fpc_initialize_array_unicodestring(__tempObj3, 0);
		__tempObj3[0] = header;
		// This first decode passes an empty output buffer and serves only to learn the decoded
		// length in fileLength; its result code is ignored.
		SBPEM.decode(sourceBuf, __tempObj1, password, __tempObj2, __tempObj3);
		tmpBuf = __tempObj1[0];
		fileLength = __tempObj2[0];
		header = __tempObj3[0];
		byte[][] __tempObj4 = new byte[1][];
		system.fpc_initialize_array_dynarr(__tempObj4, 0);
		__tempObj4[0] = tmpBuf;
		// The second decode writes into a buffer of exactly that length. For example, if the first
		// pass reports 1190, tmpBuf grows to 1190 bytes, and those bytes are then copied to the
		// start of initBuf.
		SBUtils.setLength(__tempObj4, fileLength);
		tmpBuf = __tempObj4[0];
		byte[][] __tempObj5 = new byte[1][];
		system.fpc_initialize_array_dynarr(__tempObj5, 0);
		__tempObj5[0] = tmpBuf;
		int[] __tempObj6 = new int[]{fileLength};
		String[] __tempObj7 = new String[1];
		system.fpc_initialize_array_unicodestring(__tempObj7, 0);
		__tempObj7[0] = header;
		Result = SBPEM.decode(sourceBuf, __tempObj5, password, __tempObj6, __tempObj7);
		tmpBuf = __tempObj5[0];
		fileLength = __tempObj6[0];
		header = __tempObj7[0];
		SBUtils.sbMove(tmpBuf, 0, initBuf, 0, fileLength);
		byte[][] __tempObj8 = new byte[1][];
		system.fpc_initialize_array_dynarr(__tempObj8, 0);
		__tempObj8[0] = sourceBuf;
		byte[][] __tempObj9 = new byte[1][];
		system.fpc_initialize_array_dynarr(__tempObj9, 0);
		__tempObj9[0] = tmpBuf;
		// The PEM work buffers are released here, before the result is examined.
		SBUtils.releaseArrays(__tempObj8, __tempObj9);
		sourceBuf = __tempObj8[0];
		tmpBuf = __tempObj9[0];
		if (Result == 0)
		{
			// After a PEM decode, only the first fileLength bytes of initBuf are parsed.
			size = fileLength;
		}
		else
		{
			// Any nonzero code other than 7425 ends the load at once with that code.
			if (Result != 7425)
			{
				return Result;
			}
			// The input is not PEM-encoded: use the raw data
			byte[][] __tempObj10 = new byte[1][];
			system.fpc_initialize_array_dynarr(__tempObj10, 0);
			__tempObj10[0] = initBuf;
			// initBuf is resized to size again and refilled from the caller's slice, replacing
			// whatever the PEM attempt copied in.
			SBUtils.setLength(__tempObj10, size);
			initBuf = __tempObj10[0];
			SBUtils.sbMove(buffer, offset, initBuf, 0, initBuf != null ? initBuf.length : 0);
		}
		try 
		{
			// The plain structure is tried first. Only if it fails to parse is the same data read
			// as an encrypted envelope, and that parse code is returned if it also fails.
			Result = FKeyInfo.loadFromBuffer(initBuf, 0, size);
			if (Result == 0)
			{
				FAlgorithm = 28682;
			}
			else 
			{
				Result = FEncryptedKeyInfo.loadFromBuffer(initBuf, 0, size);
				if (Result == 0)
				{
					// A parsed envelope still needs the password; the code from decrypting and
					// re-parsing becomes the load result.
					Result = processEncryptedInfo(password);
				}
			}
		}
		finally
		{
			// Releases the input copy whether parsing succeeds, fails or throws.
			byte[][] __tempObj11 = new byte[1][];
			system.fpc_initialize_array_dynarr(__tempObj11, 0);
			__tempObj11[0] = initBuf;
			SBUtils.releaseArray(__tempObj11);
			initBuf = __tempObj11[0];
		}
		return Result;
	}

	/**
	 * Reads keySize bytes through streamToBuffer. A null buffer is passed on with length zero.
	 */
	public final int loadFromStream(InputStream stream, String password, int keySize)
	{
		byte[] tmpBuf = SBUtils.streamToBuffer(stream, keySize);
		return loadFromBuffer(tmpBuf, 0, tmpBuf != null ? tmpBuf.length : 0, password);
	}

	/**
	 * Decrypts the loaded envelope into the plain structure. Schemes TElPKCS5PBE supports go
	 * through it, the algorithm that maps to 28673 uses an MD5-derived RC4 key, and anything else
	 * yields 8963. It sets FAlgorithm and, for PBE, FUseNewFeatures.
	 */
	final int processEncryptedInfo(String password)
	{
		int Result = 0;
		byte[] decrBuf = new byte[0];
		TRC4Context HashContext = new TRC4Context();
		byte[] tmpBuf = new byte[0];
		SBUtils.emptyArray();
		if (TElPKCS5PBE.isAlgorithmSupported(TElPKCS5PBE.class, FEncryptedKeyInfo.FEncryptionAlgorithm))
		{
			// Preset code that every path through the try block below overwrites.
			Result = 8964;
			TElPKCS5PBE decr = null;
			try 
			{
				decr = new TElPKCS5PBE(FEncryptedKeyInfo.FEncryptionAlgorithm, FEncryptedKeyInfo.FEncryptionAlgorithmParams);
				try 
				{
					byte[] __tempVar__tempObj0 = FEncryptedKeyInfo.FEncryptedData;
					byte[] __tempVar__tempObj1 = FEncryptedKeyInfo.FEncryptedData;
					int[] __tempObj2 = new int[]{0};
					// The first decrypt has an empty output buffer and only reports the needed
					// size; decrBuf is then grown and decrypt runs again.
					decr.decrypt(__tempVar__tempObj0, 0, __tempVar__tempObj1 != null ? __tempVar__tempObj1.length : 0, decrBuf, 0, __tempObj2, password);
					int outSize = __tempObj2[0];
					byte[][] __tempObj3 = new byte[1][];
					system.fpc_initialize_array_dynarr(__tempObj3, 0);
					__tempObj3[0] = decrBuf;
					SBUtils.setLength(__tempObj3, outSize);
					decrBuf = __tempObj3[0];
					byte[] __tempVar__tempObj2 = FEncryptedKeyInfo.FEncryptedData;
					byte[] __tempVar__tempObj3 = FEncryptedKeyInfo.FEncryptedData;
					int[] __tempObj4 = new int[]{outSize};
					decr.decrypt(__tempVar__tempObj2, 0, __tempVar__tempObj3 != null ? __tempVar__tempObj3.length : 0, decrBuf, 0, __tempObj4, password);
					// The second pass reports the real plaintext length, which can be below the
					// first estimate, so decrBuf is trimmed to it.
					int Size = __tempObj4[0];
					byte[][] __tempObj6 = new byte[1][];
					system.fpc_initialize_array_dynarr(__tempObj6, 0);
					__tempObj6[0] = decrBuf;
					SBUtils.setLength(__tempObj6, Size);
					decrBuf = __tempObj6[0];
					FAlgorithm = decr.getAlgorithm();
					// Version ordinal 1 turns the flag on and any other version turns it off, so a
					// later save uses the same style.
					if (decr.getVersion().fpcOrdinal() != 1)
					{
						FUseNewFeatures = false;
					}
					else 
					{
						FUseNewFeatures = true;
					}
				}
				finally
				{
					// Freed in a finally block so the decryptor is released even when decrypt
					// throws.
					Object[] __tempObj7 = new Object[]{decr};
					SBUtils.freeAndNil(__tempObj7);
					decr = (TElPKCS5PBE)__tempObj7[0];
				}
				Result = 0;
			}
			catch (EElPKCS5UnsupportedError FatalError)
			{
				Result = 8963;
			}
			catch (EElPKCS5InvalidParameterError FatalError)
			{
				Result = 8966;
			}
			catch (EElPKCS5InvalidPasswordError FatalError)
			{
				Result = 8964;
			}
			catch (Exception Exc)
			{
				if (SBUtils.defaultExceptionHandler(Exc))
				{
					throw Exc;
				}
				Result = 8967;
			}
		}
		else
		{
			// 28673 is the value paired with RC4 here and in saveToBuffer, where it selects the
			// RC4 branch again.
			if (SBConstants.getAlgorithmByOID(FEncryptedKeyInfo.FEncryptionAlgorithm, false) == 28673)
			{
				// RC4 key is the MD5 hash of the password
				byte[] rc4Key = SBUtils.digestToBinary128(SBMD.hashMD5(SBUtils.bytesOfString(password)));
				byte[][] __tempObj8 = new byte[1][];
				system.fpc_initialize_array_dynarr(__tempObj8, 0);
				__tempObj8[0] = tmpBuf;
				// The digest is copied into a 16-byte key buffer before the cipher context is set
				// up.
				SBUtils.setLength(__tempObj8, 16);
				tmpBuf = __tempObj8[0];
				SBUtils.sbMove(rc4Key, 0, tmpBuf, 0, 16);
				SBRC4.initialize(HashContext, tmpBuf);
				byte[][] __tempObj9 = new byte[1][];
				system.fpc_initialize_array_dynarr(__tempObj9, 0);
				__tempObj9[0] = decrBuf;
				byte[] __tempObj10 = FEncryptedKeyInfo.FEncryptedData;
				// RC4 output is as long as its input, so decrBuf matches the encrypted data
				// exactly; for example, 1216 encrypted bytes give 1216 plaintext bytes.
				SBUtils.setLength(__tempObj9, __tempObj10 != null ? __tempObj10.length : 0);
				decrBuf = __tempObj9[0];
				byte[] __tempObj11 = FEncryptedKeyInfo.FEncryptedData;
				byte[] __tempObj12 = FEncryptedKeyInfo.FEncryptedData;
				byte[][] __tempObj13 = new byte[1][];
				system.fpc_initialize_array_dynarr(__tempObj13, 0);
				__tempObj13[0] = decrBuf;
				SBRC4.decrypt(HashContext, __tempObj11, __tempObj13, __tempObj12 != null ? __tempObj12.length : 0);
				decrBuf = __tempObj13[0];
				FAlgorithm = 28673;
				Result = 0;
			}
			else
			{
				Result = 8963;
			}
		}
		if (Result == 0)
		{
			// The decrypted bytes are parsed as the plain structure. A parse failure of 8961 is
			// reported as 8964, the code the invalid-password exception also gives, since a wrong
			// password yields bytes that do not parse.
			Result = FKeyInfo.loadFromBuffer(decrBuf, 0, decrBuf != null ? decrBuf.length : 0);
			if (Result == 8961)
			{
				Result = 8964;
			}
		}
		return Result;
	}

	/**
	 * size[0] holds the space available at offset on entry and the needed length on return,
	 * whether or not the output fitted. With createPEM the output is PEM text; otherwise it is the
	 * raw encoded bytes.
	 */
	public final int saveToBuffer(byte[] buffer, int offset, int[] size, String password, boolean createPEM)
	{
		// The scope object carries this instance to setupEncryption.
		$SBPKCS8$$_fpc_nestedvars$63 $nextscope1 = new $SBPKCS8$$_fpc_nestedvars$63();
		TRC4Context HashContext = new TRC4Context();
		byte[] tmpBuf = new byte[0];
		byte[] resBuf = new byte[0];
		$nextscope1.$self = this;
		SBUtils.emptyArray();
		byte[] keyAlgorithm = $nextscope1.$self.FKeyInfo.FPrivateKeyAlgorithm;
		int StartSZ = keyAlgorithm != null ? keyAlgorithm.length : 0;
		int Result = 8963;
		// With no key algorithm set, nothing is written and 8963 is returned.
		if (StartSZ == 0)
		{
			return Result;
		}
		int outSZ;
		byte[] dataBuf;
		String header;
		// A null or empty password means no encryption, and the plain structure is written using
		// the two-pass size query.
		if (password == null || password.length() == 0)
		{
			int[] __tempObj17 = new int[]{0};
			$nextscope1.$self.FKeyInfo.saveToBuffer(resBuf, 0, __tempObj17);
			StartSZ = __tempObj17[0];
			byte[][] __tempObj16 = new byte[1][];
			system.fpc_initialize_array_dynarr(__tempObj16, 0);
			__tempObj16[0] = resBuf;
			SBUtils.setLength(__tempObj16, StartSZ);
			resBuf = __tempObj16[0];
			int[] __tempObj19 = new int[]{StartSZ};
			$nextscope1.$self.FKeyInfo.saveToBuffer(resBuf, 0, __tempObj19);
			outSZ = __tempObj19[0];
			byte[][] __tempObj20 = new byte[1][];
			system.fpc_initialize_array_dynarr(__tempObj20, 0);
			__tempObj20[0] = resBuf;
			SBUtils.setLength(__tempObj20, outSZ);
			dataBuf = __tempObj20[0];
			header = "PRIVATE KEY";
		}
		else
		{
			byte[] encBuf;
			// Any algorithm other than 28673 goes through a PBE encryptor built from FAlgorithm
			// and FUseNewFeatures.
			if ($nextscope1.$self.FAlgorithm != 28673)
			{
				int[] __tempObj32 = new int[]{0};
				$nextscope1.$self.FKeyInfo.saveToBuffer(tmpBuf, 0, __tempObj32);
				StartSZ = __tempObj32[0];
				byte[][] __tempObj31 = new byte[1][];
				system.fpc_initialize_array_dynarr(__tempObj31, 0);
				__tempObj31[0] = tmpBuf;
				SBUtils.setLength(__tempObj31, StartSZ);
				tmpBuf = __tempObj31[0];
				int[] __tempObj34 = new int[]{StartSZ};
				$nextscope1.$self.FKeyInfo.saveToBuffer(tmpBuf, 0, __tempObj34);
				int plainSZ = __tempObj34[0];
				byte[][] __tempObj35 = new byte[1][];
				system.fpc_initialize_array_dynarr(__tempObj35, 0);
				__tempObj35[0] = tmpBuf;
				SBUtils.setLength(__tempObj35, plainSZ);
				tmpBuf = __tempObj35[0];
				TElPKCS5PBE __tempObj25 = $saveToBuffer$254$setupEncryption($nextscope1);
				if (__tempObj25 == null)
				{
					// If the encryptor cannot be created, the preset 8963 is returned.
					return Result;
				}
				try 
				{
					try 
					{
						int[] __tempObj37 = new int[]{0};
						// The first encrypt only sizes resBuf; the second fills it and reports the
						// final length.
						__tempObj25.encrypt(tmpBuf, 0, plainSZ, resBuf, 0, __tempObj37, password);
						int encSZ = __tempObj37[0];
						byte[][] __tempObj36 = new byte[1][];
						system.fpc_initialize_array_dynarr(__tempObj36, 0);
						__tempObj36[0] = resBuf;
						SBUtils.setLength(__tempObj36, encSZ);
						resBuf = __tempObj36[0];
						int[] __tempObj38 = new int[]{encSZ};
						__tempObj25.encrypt(tmpBuf, 0, plainSZ, resBuf, 0, __tempObj38, password);
						encSZ = __tempObj38[0];
						byte[][] __tempObj39 = new byte[1][];
						system.fpc_initialize_array_dynarr(__tempObj39, 0);
						__tempObj39[0] = resBuf;
						SBUtils.setLength(__tempObj39, encSZ);
						encBuf = __tempObj39[0];
						// The encryptor's OID and parameters are stored in the envelope so a later
						// load can rebuild the same decryptor.
						$nextscope1.$self.FEncryptedKeyInfo.FEncryptionAlgorithm = SBUtils.cloneArray(__tempObj25.getEncryptionAlgorithmOID());
						$nextscope1.$self.FEncryptedKeyInfo.FEncryptionAlgorithmParams = SBUtils.cloneArray(__tempObj25.getEncryptionAlgorithmParams());
						$nextscope1.$self.FEncryptedKeyInfo.FEncryptedData = SBUtils.cloneArray(encBuf);
					}
					finally
					{
						Object[] __tempObj44 = new Object[]{__tempObj25};
						SBUtils.freeAndNil(__tempObj44);
						__tempObj25 = (TElPKCS5PBE)__tempObj44[0];
					}
				}
				catch (Exception Exc)
				{
					// The finally block above has already freed the encryptor. The exception
					// propagates if the default handler says so; otherwise the preset 8963 is
					// returned.
					if (SBUtils.defaultExceptionHandler(Exc))
					{
						throw Exc;
					}
					return Result;
				}
			}
			else
			{
				int[] __tempObj22 = new int[]{0};
				$nextscope1.$self.FKeyInfo.saveToBuffer(tmpBuf, 0, __tempObj22);
				StartSZ = __tempObj22[0];
				byte[][] __tempObj21 = new byte[1][];
				system.fpc_initialize_array_dynarr(__tempObj21, 0);
				__tempObj21[0] = tmpBuf;
				SBUtils.setLength(__tempObj21, StartSZ);
				tmpBuf = __tempObj21[0];
				int[] __tempObj24 = new int[]{StartSZ};
				$nextscope1.$self.FKeyInfo.saveToBuffer(tmpBuf, 0, __tempObj24);
				int plainSZ = __tempObj24[0];
				byte[][] __tempObj23 = new byte[1][];
				system.fpc_initialize_array_dynarr(__tempObj23, 0);
				__tempObj23[0] = tmpBuf;
				SBUtils.setLength(__tempObj23, plainSZ);
				tmpBuf = __tempObj23[0];
				// RC4 key is the MD5 hash of the password
				SBRC4.initialize(HashContext, SBUtils.digestToBinary128(SBMD.hashMD5(SBUtils.bytesOfString(password))));
				byte[][] __tempObj26 = new byte[1][];
				system.fpc_initialize_array_dynarr(__tempObj26, 0);
				__tempObj26[0] = $nextscope1.$self.FEncryptedKeyInfo.FEncryptedData;
				// RC4 output is as long as its input, so the envelope data and resBuf are both
				// sized to plainSZ; a 1216-byte plain structure gives 1216 encrypted bytes.
				SBUtils.setLength(__tempObj26, plainSZ);
				$nextscope1.$self.FEncryptedKeyInfo.FEncryptedData = __tempObj26[0];
				byte[][] __tempObj27 = new byte[1][];
				system.fpc_initialize_array_dynarr(__tempObj27, 0);
				__tempObj27[0] = resBuf;
				SBUtils.setLength(__tempObj27, plainSZ);
				resBuf = __tempObj27[0];
				byte[][] __tempObj28 = new byte[1][];
				system.fpc_initialize_array_dynarr(__tempObj28, 0);
				__tempObj28[0] = resBuf;
				SBRC4.encrypt(HashContext, tmpBuf, __tempObj28, plainSZ);
				resBuf = __tempObj28[0];
				SBUtils.sbMove(resBuf, 0, $nextscope1.$self.FEncryptedKeyInfo.FEncryptedData, 0, plainSZ);
				byte[][] __tempObj30 = new byte[1][];
				system.fpc_initialize_array_dynarr(__tempObj30, 0);
				__tempObj30[0] = resBuf;
				// encBuf takes whatever releaseArray leaves in the slot and is only a starting
				// buffer for the size query below.
				SBUtils.releaseArray(__tempObj30, true);
				encBuf = __tempObj30[0];
				// No algorithm parameters are stored on this branch; only the RC4 OID is recorded.
				$nextscope1.$self.FEncryptedKeyInfo.FEncryptionAlgorithmParams = SBUtils.emptyArray();
				$nextscope1.$self.FEncryptedKeyInfo.FEncryptionAlgorithm = TByteArrayConst.assign(SBConstants.SB_OID_RC4);
			}
			int[] __tempObj45 = new int[]{0};
			// The envelope is serialised in two passes: first to learn StartSZ, then into a buffer
			// of that size.
			$nextscope1.$self.FEncryptedKeyInfo.saveToBuffer(encBuf, 0, __tempObj45);
			StartSZ = __tempObj45[0];
			byte[][] __tempVar__tempObj4 = new byte[1][];
			system.fpc_initialize_array_dynarr(__tempVar__tempObj4, 0);
			__tempVar__tempObj4[0] = encBuf;
			SBUtils.setLength(__tempVar__tempObj4, StartSZ);
			dataBuf = __tempVar__tempObj4[0];
			int[] __tempObj47 = new int[]{StartSZ};
			$nextscope1.$self.FEncryptedKeyInfo.saveToBuffer(dataBuf, 0, __tempObj47);
			outSZ = __tempObj47[0];
			header = "ENCRYPTED PRIVATE KEY";
		}
		if (!createPEM)
		{
			// A buffer that is too small gives 8968 and nothing is copied, but size[0] still gets
			// the length. For example, passing 0 when 1218 bytes are needed returns 8968 with
			// size[0] = 1218, and a second call with 1218 bytes returns 0.
			if (size[0] >= outSZ)
			{
				SBUtils.sbMove(dataBuf, 0, buffer, offset, outSZ);
				byte[][] __tempObj68 = new byte[1][];
				system.fpc_initialize_array_dynarr(__tempObj68, 0);
				__tempObj68[0] = dataBuf;
				SBUtils.releaseArray(__tempObj68);
				dataBuf = __tempObj68[0];
				Result = 0;
			}
			else 
			{
				Result = 8968;
			}
			size[0] = outSZ;
		}
		else 
		{
			byte[][] __tempObj48 = new byte[1][];
			system.fpc_initialize_array_dynarr(__tempObj48, 0);
			__tempObj48[0] = tmpBuf;
			int[] __tempObj49 = new int[]{0};
			// PEM encoding also runs twice, first with an empty output to get pemSZ, then into a
			// buffer of that length.
			SBPEM.encode(dataBuf, __tempObj48, __tempObj49, header, false, "");
			tmpBuf = __tempObj48[0];
			int pemSZ = __tempObj49[0];
			byte[][] __tempObj50 = new byte[1][];
			system.fpc_initialize_array_dynarr(__tempObj50, 0);
			__tempObj50[0] = tmpBuf;
			SBUtils.setLength(__tempObj50, pemSZ);
			resBuf = __tempObj50[0];
			byte[][] __tempObj51 = new byte[1][];
			system.fpc_initialize_array_dynarr(__tempObj51, 0);
			__tempObj51[0] = resBuf;
			int[] __tempObj52 = new int[]{pemSZ};
			SBPEM.encode(dataBuf, __tempObj51, __tempObj52, header, false, "");
			resBuf = __tempObj51[0];
			pemSZ = __tempObj52[0];
			if (size[0] >= pemSZ)
			{
				SBUtils.sbMove(resBuf, 0, buffer, offset, pemSZ);
				byte[][] __tempObj72 = new byte[1][];
				system.fpc_initialize_array_dynarr(__tempObj72, 0);
				__tempObj72[0] = resBuf;
				SBUtils.releaseArray(__tempObj72);
				resBuf = __tempObj72[0];
				Result = 0;
			}
			else 
			{
				Result = 8968;
			}
			size[0] = pemSZ;
		}
		return Result;
	}

	/**
	 * Calls saveToBuffer with zero space to learn the size, allocates that much, calls again, and
	 * writes sz bytes. The second call's code is returned.
	 */
	public final int saveToStream(OutputStream stream, String password, boolean createPEM) throws IOException
	{
		byte[] buf = new byte[0];
		int sz = 0;
		int[] __tempObj75 = new int[]{0};
		saveToBuffer(buf, 0, __tempObj75, password, createPEM);
		sz = __tempObj75[0];
		byte[][] __tempObj74 = new byte[1][];
		system.fpc_initialize_array_dynarr(__tempObj74, 0);
		__tempObj74[0] = buf;
		SBUtils.setLength(__tempObj74, sz);
		buf = __tempObj74[0];
		int[] __tempObj77 = new int[]{sz};
		int Result = saveToBuffer(buf, 0, __tempObj77, password, createPEM);
		sz = __tempObj77[0];
		stream.write(SBUtils.byteArrayToJByteArray(buf), 0, sz);
		byte[][] __tempObj78 = new byte[1][];
		system.fpc_initialize_array_dynarr(__tempObj78, 0);
		__tempObj78[0] = buf;
		SBUtils.releaseArray(__tempObj78);
		buf = __tempObj78[0];
		return Result;
	}

	public final void setKeyAlgorithm(byte[] value)
	{
		// The setters store through cloneArray, whereas the getters hand back the stored field.
		FKeyInfo.FPrivateKeyAlgorithm = SBUtils.cloneArray(value);
	}

	public final void setKeyAlgorithmParams(byte[] value)
	{
		FKeyInfo.FPrivateKeyAlgorithmParams = SBUtils.cloneArray(value);
	}

	public final void setKeyMaterial(byte[] value)
	{
		FKeyInfo.FPrivateKey = SBUtils.cloneArray(value);
	}

	/**
	 * Picks the scheme for the next password-protected save; 28673 selects RC4.
	 */
	public final void setSymmetricAlgorithm(int value)
	{
		FAlgorithm = value;
	}

	public final void setUseNewFeatures(boolean value)
	{
		FUseNewFeatures = value;
	}

	/**
	 * A keySize of 0 means reading from the current position to the end; for example, position 100
	 * in a 1300-byte stream gives 1200. A size that is still not positive returns 8962 without
	 * reading.
	 */
	public final int loadFromStream(TElStream stream, String password, int keySize)
	{
		byte[] buf = new byte[0];
		if (keySize == 0)
		{
			long start = stream.getPosition();
			keySize = (int) (stream.getLength() - start);
		}
		byte[][] __tempObj0 = new byte[1][];
		system.fpc_initialize_array_dynarr(__tempObj0, 0);
		__tempObj0[0] = buf;
		SBUtils.setLength(__tempObj0, keySize);
		buf = __tempObj0[0];
		int Result;
		if (keySize <= 0)
		{
			Result = 8962;
		}
		else 
		{
			stream.read(buf, 0, buf != null ? buf.length : 0);
			// The whole keySize-byte buffer is passed on for parsing.
			Result = loadFromBuffer(buf, 0, buf != null ? buf.length : 0, password);
		}
		return Result;
	}

	/**
	 * Same size query and second call as the OutputStream overload, but it writes the length
	 * reported by the second call and passes buf directly.
	 */
	public final int saveToStream(TElStream stream, String password, boolean createPEM)
	{
		byte[] buf = new byte[0];
		int sz = 0;
		int[] __tempObj1 = new int[]{0};
		saveToBuffer(buf, 0, __tempObj1, password, createPEM);
		sz = __tempObj1[0];
		byte[][] __tempObj0 = new byte[1][];
		system.fpc_initialize_array_dynarr(__tempObj0, 0);
		__tempObj0[0] = buf;
		SBUtils.setLength(__tempObj0, sz);
		buf = __tempObj0[0];
		int[] __tempObj3 = new int[]{sz};
		int Result = saveToBuffer(buf, 0, __tempObj3, password, createPEM);
		stream.write(buf, 0, __tempObj3[0]);
		return Result;
	}

	/**
	 * The static initialiser calls this empty method once when the class is initialised.
	 */
	public static void fpc_init_typed_consts_helper()
	{
	}
}
