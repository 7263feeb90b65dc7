/*
 * Gathers SSL/TLS support shared across the package: message texts, option bit flags, small
 * protocol codes, and four parallel tables that give each cipher-suite index from 0 to 232 its
 * encryption, key-exchange, digest and signature algorithm. The static initializer fills all four
 * tables and the two letter-key arrays once, when the class is first initialized, so every table
 * slot in range is set before any method here can run. The static methods translate between alert
 * descriptions, alert byte codes, int error codes, certificate-validity bits and two numbering
 * schemes for curves. They also include a parser for length-prefixed byte fields and a seconds
 * counter. Apart from the public, non-final arrays, the one piece of shared mutable state is a
 * byte-array manager that sslMemoryManager creates on first use under a global lock.
 */
package ObnoRix.SSLCommon;

import ObnoRix.Base.SBUtils;
import ObnoRix.Base.TElByteArrayManager;

import java.util.Date;

import org.freepascal.rtl.AnsistringClass;
import org.freepascal.rtl.system;

/**
 * Holds nothing but static members, so callers use it through the class name. The static
 * initializer at the bottom runs once, when the class is first initialized. Reading a compile-time
 * constant such as ssloExpectShutdownMessage does not trigger that initialization, because the
 * value is inlined at the use site. Touching any of the arrays or calling any method here does
 * trigger it, so the tables are always filled by the time such code reads them.
 */
public final class SBSSLCommon
{
	/**
	 * Message texts are package-private constants, so other classes in this package can share one
	 * wording for the same error instead of repeating literals; changing a text here changes every
	 * message built from it.
	 */
	static final String SIndexOutOfBounds = "Index out of bounds";

	static final String SInternalError = "Internal error";

	static final String SInvalidObjectType = "Invalid object type";

	static final String SInvalidHeartbeatMode = "Invalid heartbeat mode value";

	/**
	 * The %d is a java.util.Formatter placeholder for an integer, so this text needs a format call
	 * with one int argument. Formatting it with 240, for example, gives Invalid cipher suite index
	 * [240]. Used without formatting, the literal %d stays in the message.
	 */
	static final String SInvalidCipherSuiteIndex = "Invalid cipher suite index [%d]";

	/**
	 * Takes the same single %d argument as the cipher-suite message, so both texts can be
	 * formatted the same way with the rejected index.
	 */
	static final String SInvalidCompressionAlgorithmIndex = "Invalid compression algorithm index [%d]";

	static final String SInvalidDatagramSize = "Invalid datagram size";

// Provides a way to control some additional feature of the protocol
	public static final byte ssloExpectShutdownMessage = 1;

	/**
	 * Each option occupies its own bit (1, 2, 4, 8, 16, 32, 64, 0x80 and 0x100), so options
	 * combine with | and are tested with &. For example, ssloExpectShutdownMessage |
	 * ssloOpenSSLDTLSWorkaround is 3. Then 3 & ssloOpenSSLDTLSWorkaround is 2, which is non-zero,
	 * so that option counts as set, while 3 & ssloDisableKexLengthAlignment is 0.
	 */
	public static final byte ssloOpenSSLDTLSWorkaround = 2;

	public static final byte ssloDisableKexLengthAlignment = 4;

	public static final byte ssloForceUseOfClientCertHashAlg = 8;

	public static final byte ssloAutoAddServerNameExtension = 16;

	public static final byte ssloAcceptTrustedSRPPrimesOnly = 32;

	public static final byte ssloDisableSignatureAlgorithmsExtension = 64;

	/**
	 * 0x80 does not fit a signed byte, so the cast stores -128. Widening that value to int
	 * sign-extends it to 0xFFFFFF80, which also sets 0x100 and every higher bit. Mask it with 0xFF
	 * when merging it into an int option set: (ssloIntolerateHigherProtocolVersions & 0xFF) |
	 * ssloStickToPrefCertHashAlg gives 0x180, whereas the unmasked value gives 0xFFFFFF80.
	 */
	public static final byte ssloIntolerateHigherProtocolVersions = (byte) 0x80;

	/**
	 * 0x100 is 256, one past the largest unsigned byte value, so this ninth option is a short. An
	 * option set that holds all nine flags needs at least nine bits (0x1FF = 511), so it must be
	 * an int or a short, not a byte.
	 */
	public static final short ssloStickToPrefCertHashAlg = 0x100;

// Algorithms for the MaxFragmentLength SSL extension
	static final byte SSL_MFL_512 = 1;

	/**
	 * Codes 1 through 4 run without gaps, so a value v is one of them exactly when 1 <= v <= 4; 0
	 * and 5 match none.
	 */
	static final byte SSL_MFL_1024 = 2;

	static final byte SSL_MFL_2048 = 3;

	static final byte SSL_MFL_4096 = 4;

	/**
	 * These two name-type codes are 0 and 6, with nothing defined between them here, so a range
	 * check cannot stand in for comparing against each constant.
	 */
	static final byte SSL_NAMETYPE_HOSTNAME = 0;

	static final byte SSL_NAMETYPE_USERNAME = 6;

	/**
	 * The SSL_IT codes are consecutive from 0 to 3, so one of them can index a four-element array
	 * directly, and a value of 4 or more matches none.
	 */
	static final byte SSL_IT_PREAGREED = 0;

	static final byte SSL_IT_KEYHASH = 1;

	static final byte SSL_IT_RDN = 2;

	static final byte SSL_IT_CERTHASH = 3;

	/**
	 * The static initializer gives SingleKeys 9 entries and SingleKeys3 3 entries. Entry i holds
	 * the bytes of one letter repeated i + 1 times, starting with A, so SingleKeys[3] comes from
	 * DDDD. Both fields are public and not final, so any code can replace an array or its entries
	 * after the class is loaded.
	 */
	public static byte[][] SingleKeys, SingleKeys3;

	/**
	 * This table and the three below are parallel: each has 233 slots, and slot i of each
	 * describes the same cipher-suite index i. The four values for one suite therefore come from
	 * reading the same index in each table, and an index outside 0 to 232 throws
	 * ArrayIndexOutOfBoundsException. Adding a suite means growing all four arrays in the static
	 * initializer and filling the same slot in each; otherwise lookups see null for the missing
	 * column.
	 */
	public static TSBEncryptAlgorithm[] SSLCipherSuiteEncryptionAlgorithms;

	/**
	 * Key-exchange column: row 0 holds kaNULL, and each of the other 232 rows names an actual
	 * exchange.
	 */
	public static TSBKeyExchangeAlgorithm[] SSLCipherSuiteKeyExchangeAlgorithms;

	/**
	 * Digest column: index 0 holds its only daNULL entry, so every other row names a real hash,
	 * including the rows whose encryption entry is eaNULL.
	 */
	public static TSBDigestAlgorithm[] SSLCipherSuiteDigestAlgorithms;

	/**
	 * Signature column: only rows 0, 1 and 2 hold saNull. Rows whose exchange is anonymous or
	 * pre-shared-key based hold saAnonymous instead.
	 */
	public static TSBSignatureAlgorithm[] SSLCipherSuiteSignatureAlgorithms;

	/**
	 * Declared volatile because sslMemoryManager reads it outside the lock. Under the Java memory
	 * model, a volatile write guarantees that a thread seeing the non-null reference also sees the
	 * fully constructed manager; plain field access would not. The field stays null until the
	 * first sslMemoryManager call.
	 */
	static volatile TElByteArrayManager G_SSLMemoryManager;

	/**
	 * 64 lies within the signed byte range (up to 127), so the cast leaves the value unchanged.
	 */
	public static final byte DTLS_WINDOW_SIZE = (byte) 64;

	/**
	 * Picks an int error code from the enum ordinal of the given alert description. Ordinals 0 to
	 * 31 each get their own code, and no two of them share one. Any other ordinal yields 75801,
	 * which no listed case returns, so that code marks an ordinal beyond the table. A null
	 * argument fails with NullPointerException at the ordinal call. Reordering or inserting
	 * constants in TSBAlertDescription silently changes which code each description receives.
	 */
	public static final int convertAlertDescriptionToErrorCode(TSBAlertDescription AlertDescription)
	{
		int Result = 0;
		// error codes are selected by the ordinal of the alert description
		switch (AlertDescription.fpcOrdinal())
		{
		// Ordinal 0 takes 75800, the code just past the run used by ordinals 1 to 23, rather than
		// 75776. So ordinal 0 gives 75800 while ordinal 23 gives 75799.
		case 0: {
			Result = 75800;
			break;
		}

		// For ordinals 1 through 23 the code is 75776 + ordinal: ordinal 1 gives 75777 and ordinal
		// 10 gives 75786. Keeping that step of one makes each case easy to check against its
		// neighbours.
		case 1: {
			Result = 75777;
			break;
		}

		case 2: {
			Result = 75778;
			break;
		}

		case 3: {
			Result = 75779;
			break;
		}

		case 4: {
			Result = 75780;
			break;
		}

		case 5: {
			Result = 75781;
			break;
		}

		case 6: {
			Result = 75782;
			break;
		}

		case 7: {
			Result = 75783;
			break;
		}

		case 8: {
			Result = 75784;
			break;
		}

		case 9: {
			Result = 75785;
			break;
		}

		case 10: {
			Result = 75786;
			break;
		}

		case 11: {
			Result = 75787;
			break;
		}

		case 12: {
			Result = 75788;
			break;
		}

		case 13: {
			Result = 75789;
			break;
		}

		case 14: {
			Result = 75790;
			break;
		}

		case 15: {
			Result = 75791;
			break;
		}

		case 16: {
			Result = 75792;
			break;
		}

		case 17: {
			Result = 75793;
			break;
		}

		case 18: {
			Result = 75794;
			break;
		}

		case 19: {
			Result = 75795;
			break;
		}

		case 20: {
			Result = 75796;
			break;
		}

		case 21: {
			Result = 75797;
			break;
		}

		case 22: {
			Result = 75798;
			break;
		}

		case 23: {
			Result = 75799;
			break;
		}

		// Ordinals 24 to 31 use 75778 + ordinal. This skips 75800, held by ordinal 0, and 75801,
		// held by the default: ordinal 24 gives 75802 and ordinal 31 gives 75809.
		case 24: {
			Result = 75802;
			break;
		}

		case 25: {
			Result = 75803;
			break;
		}

		case 26: {
			Result = 75804;
			break;
		}

		case 27: {
			Result = 75805;
			break;
		}

		case 28: {
			Result = 75806;
			break;
		}

		case 29: {
			Result = 75807;
			break;
		}

		case 30: {
			Result = 75808;
			break;
		}

		case 31: {
			Result = 75809;
			break;

		}

		// Reached only for ordinals 32 and above, which exist only if TSBAlertDescription has more
		// than 32 constants. All such descriptions collapse into 75801 and cannot be told apart by
		// their code.
		default: {
			Result = 75801;
			break;
		}
		}
		return Result;
	}

	// Maps a TLS alert code to its alert description
	public static final TSBAlertDescription convertSSLError(byte ResultCode)
	{
		TSBAlertDescription Result;
		Result = TSBAlertDescription.adCloseNotify;
		// The & 0xFF widens the signed byte into the range 0 to 255, so a byte written as (byte)
		// 200 is matched as 200, not -56. Without the mask, every value from 128 up would arrive
		// negative and could never equal a case label.
		switch (ResultCode & 0xFF)
		{
		// Code 0 is the only input mapped to adCloseNotify.
		case 0: {
			Result = TSBAlertDescription.adCloseNotify;
			break;
		}

		// The case labels are alert code values with gaps between them; a code between listed
		// values, such as 11 to 19, matches nothing and goes to the default branch.
		case 10: {
			Result = TSBAlertDescription.adUnexpectedMessage;
			break;
		}

		case 20: {
			Result = TSBAlertDescription.adBadRecordMac;
			break;
		}

		case 21: {
			Result = TSBAlertDescription.adDecryptionFailed;
			break;
		}

		case 22: {
			Result = TSBAlertDescription.adRecordOverflow;
			break;
		}

		case 30: {
			Result = TSBAlertDescription.adDecompressionFailure;
			break;
		}

		// 41 sits between 40 and 42 but has no case, so an input of 41 returns adInternalError
		// through the default branch.
		case 40: {
			Result = TSBAlertDescription.adHandshakeFailure;
			break;
		}

		case 42: {
			Result = TSBAlertDescription.adBadCertificate;
			break;
		}

		case 43: {
			Result = TSBAlertDescription.adUnsupportedCertificate;
			break;
		}

		case 44: {
			Result = TSBAlertDescription.adCertificateRevoked;
			break;
		}

		case 45: {
			Result = TSBAlertDescription.adCertificateExpired;
			break;
		}

		case 46: {
			Result = TSBAlertDescription.adCertificateUnknown;
			break;
		}

		case 47: {
			Result = TSBAlertDescription.adIllegalParameter;
			break;
		}

		case 48: {
			Result = TSBAlertDescription.adUnknownCa;
			break;
		}

		case 49: {
			Result = TSBAlertDescription.adAccessDenied;
			break;
		}

		case 50: {
			Result = TSBAlertDescription.adDecodeError;
			break;
		}

		case 51: {
			Result = TSBAlertDescription.adDecryptError;
			break;
		}

		case 60: {
			Result = TSBAlertDescription.adExportRestriction;
			break;
		}

		case 70: {
			Result = TSBAlertDescription.adProtocolVersion;
			break;
		}

		case 71: {
			Result = TSBAlertDescription.adInsufficientSecurity;
			break;
		}

		// 86 is the only listed code between 71 and 90, so inputs 72 to 85 and 87 to 89 fall
		// through to adInternalError.
		case 86: {
			Result = TSBAlertDescription.adInappropriateFallback;
			break;
		}

		case 90: {
			Result = TSBAlertDescription.adUserCanceled;
			break;
		}

		case 100: {
			Result = TSBAlertDescription.adNoRenegotiation;
			break;
		}

		case 110: {
			Result = TSBAlertDescription.adUnsupportedExtension;
			break;
		}

		case 111: {
			Result = TSBAlertDescription.adCertificateUnobtainable;
			break;
		}

		case 112: {
			Result = TSBAlertDescription.adUnrecognizedName;
			break;
		}

		case 113: {
			Result = TSBAlertDescription.adBadCertificateStatusResponse;
			break;
		}

		case 114: {
			Result = TSBAlertDescription.adBadCertificateHashValue;
			break;
		}

		case 115: {
			Result = TSBAlertDescription.adUnknownPSKIdentity;
			break;

		}

		// Every unlisted value, from 1 to 9 and from 116 to 255 among others, lands here.
		// adInternalError is therefore the result for every unknown code, so a caller that must
		// tell an unknown code apart has to check the input itself.
		default: {
			Result = TSBAlertDescription.adInternalError;
			break;
		}
		}
		return Result;
	}

	/**
	 * Turns a bit set of certificate-validity reasons into one alert description. It tests bits
	 * from 0x2 upward and returns on the first one set, so lower bits win: 0x14 has 0x4 and 0x10
	 * set and returns adCertificateExpired, never adBadCertificate. Pairs of bits share a result:
	 * 0x4 and 0x8 give adCertificateExpired, 0x20 and 0x40 give adUnknownCa, and 0x80 and 0x100
	 * give adCertificateUnknown. Bit 0x1 is not tested, so an input of exactly 1 passes every
	 * test, is not 0, and returns adCertificateUnknown; bits above 0x100 on their own do the same.
	 */
	public static final TSBAlertDescription getAlertDescriptionFromValidityReason(int ValidityReason)
	{
		// Reordering these tests changes the result for inputs with several bits set: 0x22 now
		// returns adCertificateRevoked because 0x2 is checked before 0x20. Only an input of
		// exactly 0 reaches adAccessDenied; any non-zero value with none of the tested bits goes
		// to the final branch.
		if ((ValidityReason & 0x2) == 0x2)
			return TSBAlertDescription.adCertificateRevoked;
		else if ((ValidityReason & 0x4) == 0x4)
			return TSBAlertDescription.adCertificateExpired;
		else if ((ValidityReason & 0x8) == 0x8)
			return TSBAlertDescription.adCertificateExpired;
		else if ((ValidityReason & 0x10) == 0x10)
			return TSBAlertDescription.adBadCertificate;
		else if ((ValidityReason & 0x20) == 0x20)
			return TSBAlertDescription.adUnknownCa;
		else if ((ValidityReason & 0x40) == 0x40)
			return TSBAlertDescription.adUnknownCa;
		else if ((ValidityReason & 0x80) == 0x80)
			return TSBAlertDescription.adCertificateUnknown;
		else if ((ValidityReason & 0x100) == 0x100)
			return TSBAlertDescription.adCertificateUnknown;
		else if (ValidityReason == 0)
			return TSBAlertDescription.adAccessDenied;
		else
			return TSBAlertDescription.adCertificateUnknown;
	}

	/**
	 * Returns the number of seconds from a base of 1 January 1970 to the current time. Both
	 * instants are converted with SBUtils.dateTimeToOADate and subtracted as doubles, then the
	 * difference is rounded rather than truncated before the narrowing cast to int.
	 */
	public static final int getSecondsCount()
	{
		// The deprecated Date(int, int, int) constructor counts years from 1900 and months from 0,
		// so (70, 0, 1) is midnight on 1 January 1970 in the JVM's default time zone. The base is
		// rebuilt on every call, so a change of default time zone between calls shifts the result.
		double baseTime = SBUtils.dateTimeToOADate(new Date(70, 0, 1));
		// 86400.0 is the number of seconds in a day, so the difference of the two converted values
		// is treated as days: a difference of 0.5 becomes 43200.0 and rounds to 43200. Rounding
		// through fpc_round_real before the cast stops a value such as 43199.9999 from losing a
		// second, which a plain (int) cast of the double would do by truncating.
		return (int) system
				.fpc_round_real((SBUtils.dateTimeToOADate(new Date()) - baseTime) * 86400.0);
	}

	/**
	 * Reads a field whose length is stored big-endian in the first lengthSize bytes at ofs (1, 2
	 * or 3 bytes) and returns a copy of the l bytes that follow. size is the number of bytes
	 * available from ofs. Every check compares against size, not against buffer.length, so callers
	 * must pass a size for which ofs + size lies inside the buffer. res must have at least one
	 * slot: res[0] receives lengthSize + l, the number of bytes consumed, so the caller can
	 * advance ofs by it to read the next field.
	 */
	public static final byte[] readLengthPrefixedArray(byte[] buffer, int ofs, int size, int lengthSize, int[] res)
	{
		byte[] result;
		int l = 0;

		// The branch chosen by lengthSize decides how many prefix bytes form the length, read most
		// significant first; each branch first checks that size covers those prefix bytes before
		// reading them.
		switch (lengthSize)
		{
		case 1: {
			if (size < 1)
			{
				// With size 0, not even a one-byte prefix can be read, so an empty region throws
				// for every accepted lengthSize rather than returning an empty field.
				throw new EElSSLError("Bad Int32 value" /* #cdetails: Int32 value size < 1*/);
			}
			// & 0xFF treats the byte as unsigned, so a prefix byte 0xC8 means 200 instead of -56.
			l = buffer[ofs] & 0xFF;
			break;
		}

		case 2: {
			if (size < 2)
			{
				throw new EElSSLError("Bad Int32 value" /* #cdetails: Int32 value size < 2*/);
			}
			// High byte first: prefix bytes 0x01 0x02 give (1 << 8) | 2 = 258.
			l = (int) (((buffer[ofs] & 0xFF) << 8) | (buffer[ofs + 1] & 0xFF));
			break;
		}

		case 3: {
			if (size < 3)
			{
				throw new EElSSLError("Bad Int32 value" /* #cdetails: Int32 value size < 3*/);
			}
			// Three bytes give at most 0xFFFFFF = 16777215, so the sum l + lengthSize below cannot
			// overflow an int. For example, bytes 0x00 0x01 0x00 give 256.
			l = (int) (((buffer[ofs] & 0xFF) << 16) | ((buffer[ofs + 1] & 0xFF) << 8) | (buffer[ofs + 2] & 0xFF));
			break;

		}

		default: {
			// Reached for any lengthSize other than 1, 2 or 3, including 0 and 4, before the
			// buffer is touched. res[0] is left unchanged on this and every other throw, since it
			// is written only after all checks pass.
			throw new EElSSLError("Value out of supported bounds" /* #cdetails: Unsupported length size*/);
		}

		}

		// The declared length plus its prefix must fit in size. Worked example: the bytes 00 03 AA
		// BB CC with lengthSize 2 give l = 3 and need 5 bytes, so size 5 passes and size 4 throws.
		// A zero length passes whenever the prefix fits, and cloneArray is then asked for zero
		// bytes.
		if (l + lengthSize > size)
		{
			throw new EElSSLError("Bad Int32 value" /* #cdetails: Value is bigger than the buffer*/);
		}
		// The copy is requested from ofs + lengthSize, just past the prefix, for l bytes; with the
		// example above that is AA BB CC.
		result = SBUtils.cloneArray(buffer, ofs + lengthSize, l);
		// For the example, res[0] becomes 2 + 3 = 5, the total number of bytes consumed including
		// the prefix.
		res[0] = lengthSize + l;
		return result;
	}

	/**
	 * Returns the one shared TElByteArrayManager, creating it on the first call. The unlocked null
	 * check lets later calls skip the global lock. The second check inside the lock stops two
	 * threads that both saw null from each creating and registering a manager.
	 */
	public static final TElByteArrayManager sslMemoryManager()
	{
		if (G_SSLMemoryManager == null)
		{
			SBUtils.acquireGlobalLock();
			try
			{
				// Another thread may have created the manager while this one waited for the lock,
				// so the field is checked again before a new manager is created.
				if (G_SSLMemoryManager == null)
				{
					G_SSLMemoryManager = new TElByteArrayManager();
					// Registration happens only on the path that created the manager, so it is
					// registered with SBUtils once.
					SBUtils.registerGlobalObject(G_SSLMemoryManager);
				}
			}
			finally
			{
				// Released in a finally block so that an exception from the constructor or from
				// registration cannot leave the global lock held, which would block every later
				// caller of the lock.
				SBUtils.releaseGlobalLock();
			}
		}
		return G_SSLMemoryManager;
	}

	private static final void finalizeImplicit()
	{
	}

	/**
	 * Maps a curve number from 1 to 28 to a curve constant in three runs. Inputs 1 to 14 map to
	 * 25108 to 25121 (input + 25107), inputs 15 to 25 map to 25093 to 25103 (input + 25078), and
	 * 26, 27 and 28 map to 25159, 25163 and 25165. Anything else, including 0 and negative values,
	 * returns 25088. getTlsCurveByCurve holds the reverse mapping for the same 28 values, so both
	 * switches must be edited together.
	 */
	public static final int getCurveByTlsCurve(int TlsCurve)
	{
		int Result = 0;
		switch (TlsCurve)
		{
		// Example: 5 falls in the first run and returns 25107 + 5 = 25112.
		case 1: {
			Result = 25108;
			return Result;
		}

		case 2: {
			Result = 25109;
			return Result;
		}

		case 3: {
			Result = 25110;
			return Result;
		}

		case 4: {
			Result = 25111;
			return Result;
		}

		case 5: {
			Result = 25112;
			return Result;
		}

		case 6: {
			Result = 25113;
			return Result;
		}

		case 7: {
			Result = 25114;
			return Result;
		}

		case 8: {
			Result = 25115;
			return Result;
		}

		case 9: {
			Result = 25116;
			return Result;
		}

		case 10: {
			Result = 25117;
			return Result;
		}

		case 11: {
			Result = 25118;
			return Result;
		}

		case 12: {
			Result = 25119;
			return Result;
		}

		case 13: {
			Result = 25120;
			return Result;
		}

		case 14: {
			Result = 25121;
			return Result;
		}

		// The second run starts lower than the first: 15 returns 25093, which is below the 25108
		// returned for 1, so the constants do not grow with the input across runs.
		case 15: {
			Result = 25093;
			return Result;
		}

		case 16: {
			Result = 25094;
			return Result;
		}

		case 17: {
			Result = 25095;
			return Result;
		}

		case 18: {
			Result = 25096;
			return Result;
		}

		case 19: {
			Result = 25097;
			return Result;
		}

		case 20: {
			Result = 25098;
			return Result;
		}

		case 21: {
			Result = 25099;
			return Result;
		}

		case 22: {
			Result = 25100;
			return Result;
		}

		case 23: {
			Result = 25101;
			return Result;
		}

		case 24: {
			Result = 25102;
			return Result;
		}

		case 25: {
			Result = 25103;
			return Result;
		}

		// The last three inputs map to constants that are not consecutive (25159, 25163, 25165),
		// so each is listed on its own rather than computed from an offset.
		case 26: {
			Result = 25159;
			return Result;
		}

		case 27: {
			Result = 25163;
			return Result;
		}

		case 28: {
			Result = 25165;
			return Result;

		}

		// getTlsCurveByCurve has no case for 25088, so an unknown number sent through both methods
		// comes back as 1, not as itself. For example, 40 gives 25088 here, which maps back to 1.
		default: {
			Result = 25088;
			return Result;
		}
		}
	}

	/**
	 * Reverses getCurveByTlsCurve for its 28 listed constants, so
	 * getTlsCurveByCurve(getCurveByTlsCurve(n)) == n for each n from 1 to 28. Any other constant
	 * returns 1, the same number that 25108 maps to, so a result of 1 does not prove the input was
	 * 25108.
	 */
	public static final int getTlsCurveByCurve(int Curve)
	{
		int Result = 0;
		switch (Curve)
		{
		// Example: 25112 returns 5, undoing the +25107 offset of the first run.
		case 25108: {
			Result = 1;
			return Result;
		}

		case 25109: {
			Result = 2;
			return Result;
		}

		case 25110: {
			Result = 3;
			return Result;
		}

		case 25111: {
			Result = 4;
			return Result;
		}

		case 25112: {
			Result = 5;
			return Result;
		}

		case 25113: {
			Result = 6;
			return Result;
		}

		case 25114: {
			Result = 7;
			return Result;
		}

		case 25115: {
			Result = 8;
			return Result;
		}

		case 25116: {
			Result = 9;
			return Result;
		}

		case 25117: {
			Result = 10;
			return Result;
		}

		case 25118: {
			Result = 11;
			return Result;
		}

		case 25119: {
			Result = 12;
			return Result;
		}

		case 25120: {
			Result = 13;
			return Result;
		}

		case 25121: {
			Result = 14;
			return Result;
		}

		// Constants 25093 to 25103 map to 15 to 25 (constant - 25078). The values 25104 to 25107,
		// which sit between the two runs, match no case.
		case 25093: {
			Result = 15;
			return Result;
		}

		case 25094: {
			Result = 16;
			return Result;
		}

		case 25095: {
			Result = 17;
			return Result;
		}

		case 25096: {
			Result = 18;
			return Result;
		}

		case 25097: {
			Result = 19;
			return Result;
		}

		case 25098: {
			Result = 20;
			return Result;
		}

		case 25099: {
			Result = 21;
			return Result;
		}

		case 25100: {
			Result = 22;
			return Result;
		}

		case 25101: {
			Result = 23;
			return Result;
		}

		case 25102: {
			Result = 24;
			return Result;
		}

		case 25103: {
			Result = 25;
			return Result;
		}

		// 25159, 25163 and 25165 map back to 26, 27 and 28; the values between them, such as
		// 25160, fall to the default.
		case 25159: {
			Result = 26;
			return Result;
		}

		case 25163: {
			Result = 27;
			return Result;
		}

		case 25165: {
			Result = 28;
			return Result;

		}

		// Unknown constants, including the 25088 that getCurveByTlsCurve returns for unknown
		// input, yield 1 rather than an error, so a caller cannot detect an unsupported curve from
		// this result alone.
		default: {
			Result = 1;
			return Result;
		}
		}
	}

	static {
		// These sizes fix the valid ranges: SingleKeys takes indices 0 to 8 and SingleKeys3
		// indices 0 to 2, matching the assignments at the end of this block.
		SingleKeys = new byte[9][];
		SingleKeys3 = new byte[3][];
		// All four cipher-suite tables get 233 slots, indices 0 to 232, and every slot of each is
		// assigned below, so no lookup in range returns null. The four lengths must stay equal
		// because one index is read from each table.
		SSLCipherSuiteEncryptionAlgorithms = new TSBEncryptAlgorithm[233];
		SSLCipherSuiteKeyExchangeAlgorithms = new TSBKeyExchangeAlgorithm[233];
		SSLCipherSuiteDigestAlgorithms = new TSBDigestAlgorithm[233];
		SSLCipherSuiteSignatureAlgorithms = new TSBSignatureAlgorithm[233];
		// Row 0 is the only row whose encryption, key-exchange, digest and signature entries are
		// all of the NULL kind (eaNULL, kaNULL, daNULL, saNull).
		SSLCipherSuiteEncryptionAlgorithms[0] = TSBEncryptAlgorithm.eaNULL;
		// Rows 1 and 2 pair eaNULL with kaRSA and differ only in the digest (daMD5 for row 1,
		// daSHA for row 2). Together with row 0, they are the three rows whose signature entry is
		// saNull.
		SSLCipherSuiteEncryptionAlgorithms[1] = TSBEncryptAlgorithm.eaNULL;
		SSLCipherSuiteEncryptionAlgorithms[2] = TSBEncryptAlgorithm.eaNULL;
		// Rows 3 and 4 repeat that split for eaRC4: both have kaRSA and saRSA, with daMD5 in row 3
		// and daSHA in row 4, so only the digest column tells these neighbours apart.
		SSLCipherSuiteEncryptionAlgorithms[3] = TSBEncryptAlgorithm.eaRC4;
		SSLCipherSuiteEncryptionAlgorithms[4] = TSBEncryptAlgorithm.eaRC4;
		SSLCipherSuiteEncryptionAlgorithms[5] = TSBEncryptAlgorithm.eaRC2;
		SSLCipherSuiteEncryptionAlgorithms[6] = TSBEncryptAlgorithm.eaIDEA;
		SSLCipherSuiteEncryptionAlgorithms[7] = TSBEncryptAlgorithm.eaIDEA;
		SSLCipherSuiteEncryptionAlgorithms[8] = TSBEncryptAlgorithm.eaDES;
		SSLCipherSuiteEncryptionAlgorithms[9] = TSBEncryptAlgorithm.eaDES;
		SSLCipherSuiteEncryptionAlgorithms[10] = TSBEncryptAlgorithm.ea3DES;
		SSLCipherSuiteEncryptionAlgorithms[11] = TSBEncryptAlgorithm.ea3DES;
		SSLCipherSuiteEncryptionAlgorithms[12] = TSBEncryptAlgorithm.eaAES128;
		SSLCipherSuiteEncryptionAlgorithms[13] = TSBEncryptAlgorithm.eaAES256;
		// Rows 14 to 29 form four blocks of four, each listing eaDES, ea3DES, eaAES128 and
		// eaAES256 in that order. The blocks differ in key exchange (kaDH, kaDH, kaDHE, kaDHE) and
		// in signature (saDSA, saRSA, saDSA, saRSA).
		SSLCipherSuiteEncryptionAlgorithms[14] = TSBEncryptAlgorithm.eaDES;
		SSLCipherSuiteEncryptionAlgorithms[15] = TSBEncryptAlgorithm.ea3DES;
		SSLCipherSuiteEncryptionAlgorithms[16] = TSBEncryptAlgorithm.eaAES128;
		SSLCipherSuiteEncryptionAlgorithms[17] = TSBEncryptAlgorithm.eaAES256;
		SSLCipherSuiteEncryptionAlgorithms[18] = TSBEncryptAlgorithm.eaDES;
		SSLCipherSuiteEncryptionAlgorithms[19] = TSBEncryptAlgorithm.ea3DES;
		SSLCipherSuiteEncryptionAlgorithms[20] = TSBEncryptAlgorithm.eaAES128;
		SSLCipherSuiteEncryptionAlgorithms[21] = TSBEncryptAlgorithm.eaAES256;
		SSLCipherSuiteEncryptionAlgorithms[22] = TSBEncryptAlgorithm.eaDES;
		SSLCipherSuiteEncryptionAlgorithms[23] = TSBEncryptAlgorithm.ea3DES;
		SSLCipherSuiteEncryptionAlgorithms[24] = TSBEncryptAlgorithm.eaAES128;
		SSLCipherSuiteEncryptionAlgorithms[25] = TSBEncryptAlgorithm.eaAES256;
		SSLCipherSuiteEncryptionAlgorithms[26] = TSBEncryptAlgorithm.eaDES;
		SSLCipherSuiteEncryptionAlgorithms[27] = TSBEncryptAlgorithm.ea3DES;
		SSLCipherSuiteEncryptionAlgorithms[28] = TSBEncryptAlgorithm.eaAES128;
		SSLCipherSuiteEncryptionAlgorithms[29] = TSBEncryptAlgorithm.eaAES256;
		// Rows 30 to 34 are the kaDHanon block (eaRC4, eaDES, ea3DES, eaAES128, eaAES256). Their
		// signature entries are saAnonymous, and row 30 is the only one of them with daMD5.
		SSLCipherSuiteEncryptionAlgorithms[30] = TSBEncryptAlgorithm.eaRC4;
		SSLCipherSuiteEncryptionAlgorithms[31] = TSBEncryptAlgorithm.eaDES;
		SSLCipherSuiteEncryptionAlgorithms[32] = TSBEncryptAlgorithm.ea3DES;
		SSLCipherSuiteEncryptionAlgorithms[33] = TSBEncryptAlgorithm.eaAES128;
		SSLCipherSuiteEncryptionAlgorithms[34] = TSBEncryptAlgorithm.eaAES256;
		SSLCipherSuiteEncryptionAlgorithms[35] = TSBEncryptAlgorithm.eaRC2;
		SSLCipherSuiteEncryptionAlgorithms[36] = TSBEncryptAlgorithm.eaRC4;
		SSLCipherSuiteEncryptionAlgorithms[37] = TSBEncryptAlgorithm.eaDES;
		SSLCipherSuiteEncryptionAlgorithms[38] = TSBEncryptAlgorithm.eaDES;
		SSLCipherSuiteEncryptionAlgorithms[39] = TSBEncryptAlgorithm.eaDES;
		SSLCipherSuiteEncryptionAlgorithms[40] = TSBEncryptAlgorithm.eaDES;
		SSLCipherSuiteEncryptionAlgorithms[41] = TSBEncryptAlgorithm.eaDES;
		SSLCipherSuiteEncryptionAlgorithms[42] = TSBEncryptAlgorithm.eaRC4;
		SSLCipherSuiteEncryptionAlgorithms[43] = TSBEncryptAlgorithm.eaDES;
		// Camellia rows 44 to 55 come in two runs of six, 128-bit then 256-bit. Each run cycles
		// through kaRSA, kaDH, kaDH, kaDHE, kaDHE and kaDHanon, with signatures saRSA, saDSA,
		// saRSA, saDSA, saRSA and saAnonymous.
		SSLCipherSuiteEncryptionAlgorithms[44] = TSBEncryptAlgorithm.eaCamellia128;
		SSLCipherSuiteEncryptionAlgorithms[45] = TSBEncryptAlgorithm.eaCamellia128;
		SSLCipherSuiteEncryptionAlgorithms[46] = TSBEncryptAlgorithm.eaCamellia128;
		SSLCipherSuiteEncryptionAlgorithms[47] = TSBEncryptAlgorithm.eaCamellia128;
		SSLCipherSuiteEncryptionAlgorithms[48] = TSBEncryptAlgorithm.eaCamellia128;
		SSLCipherSuiteEncryptionAlgorithms[49] = TSBEncryptAlgorithm.eaCamellia128;
		SSLCipherSuiteEncryptionAlgorithms[50] = TSBEncryptAlgorithm.eaCamellia256;
		SSLCipherSuiteEncryptionAlgorithms[51] = TSBEncryptAlgorithm.eaCamellia256;
		SSLCipherSuiteEncryptionAlgorithms[52] = TSBEncryptAlgorithm.eaCamellia256;
		SSLCipherSuiteEncryptionAlgorithms[53] = TSBEncryptAlgorithm.eaCamellia256;
		SSLCipherSuiteEncryptionAlgorithms[54] = TSBEncryptAlgorithm.eaCamellia256;
		SSLCipherSuiteEncryptionAlgorithms[55] = TSBEncryptAlgorithm.eaCamellia256;
		// Rows 56 to 67 form three blocks of four (eaRC4, ea3DES, eaAES128, eaAES256), one block
		// each for kaPSK, kaDHEPSK and kaRSAPSK, and all of them use daSHA and saAnonymous.
		SSLCipherSuiteEncryptionAlgorithms[56] = TSBEncryptAlgorithm.eaRC4;
		SSLCipherSuiteEncryptionAlgorithms[57] = TSBEncryptAlgorithm.ea3DES;
		SSLCipherSuiteEncryptionAlgorithms[58] = TSBEncryptAlgorithm.eaAES128;
		SSLCipherSuiteEncryptionAlgorithms[59] = TSBEncryptAlgorithm.eaAES256;
		SSLCipherSuiteEncryptionAlgorithms[60] = TSBEncryptAlgorithm.eaRC4;
		SSLCipherSuiteEncryptionAlgorithms[61] = TSBEncryptAlgorithm.ea3DES;
		SSLCipherSuiteEncryptionAlgorithms[62] = TSBEncryptAlgorithm.eaAES128;
		SSLCipherSuiteEncryptionAlgorithms[63] = TSBEncryptAlgorithm.eaAES256;
		SSLCipherSuiteEncryptionAlgorithms[64] = TSBEncryptAlgorithm.eaRC4;
		SSLCipherSuiteEncryptionAlgorithms[65] = TSBEncryptAlgorithm.ea3DES;
		SSLCipherSuiteEncryptionAlgorithms[66] = TSBEncryptAlgorithm.eaAES128;
		SSLCipherSuiteEncryptionAlgorithms[67] = TSBEncryptAlgorithm.eaAES256;
		// Rows 68 to 73 are eaSeed rows with the same six-step key-exchange and signature cycle as
		// the Camellia runs, from kaRSA with saRSA to kaDHanon with saAnonymous.
		SSLCipherSuiteEncryptionAlgorithms[68] = TSBEncryptAlgorithm.eaSeed;
		SSLCipherSuiteEncryptionAlgorithms[69] = TSBEncryptAlgorithm.eaSeed;
		SSLCipherSuiteEncryptionAlgorithms[70] = TSBEncryptAlgorithm.eaSeed;
		SSLCipherSuiteEncryptionAlgorithms[71] = TSBEncryptAlgorithm.eaSeed;
		SSLCipherSuiteEncryptionAlgorithms[72] = TSBEncryptAlgorithm.eaSeed;
		SSLCipherSuiteEncryptionAlgorithms[73] = TSBEncryptAlgorithm.eaSeed;
		// Rows 74 to 82 are the kaSRP rows: three ea3DES, three eaAES128 and three eaAES256.
		// Within each group the signature cycles through saAnonymous, saRSA and saDSA, so rows 74,
		// 77 and 80 carry saAnonymous while rows 76, 79 and 82 carry saDSA.
		SSLCipherSuiteEncryptionAlgorithms[74] = TSBEncryptAlgorithm.ea3DES;
		SSLCipherSuiteEncryptionAlgorithms[75] = TSBEncryptAlgorithm.ea3DES;
		SSLCipherSuiteEncryptionAlgorithms[76] = TSBEncryptAlgorithm.ea3DES;
		SSLCipherSuiteEncryptionAlgorithms[77] = TSBEncryptAlgorithm.eaAES128;
		SSLCipherSuiteEncryptionAlgorithms[78] = TSBEncryptAlgorithm.eaAES128;
		SSLCipherSuiteEncryptionAlgorithms[79] = TSBEncryptAlgorithm.eaAES128;
		SSLCipherSuiteEncryptionAlgorithms[80] = TSBEncryptAlgorithm.eaAES256;
		SSLCipherSuiteEncryptionAlgorithms[81] = TSBEncryptAlgorithm.eaAES256;
		SSLCipherSuiteEncryptionAlgorithms[82] = TSBEncryptAlgorithm.eaAES256;
		// Rows 83 to 107 form five blocks of five, each listing eaNULL, eaRC4, ea3DES, eaAES128
		// and eaAES256. The blocks belong in turn to kaECDH_ECDSA, kaECDHE_ECDSA, kaECDH_RSA,
		// kaECDHE_RSA and kaECDH_anon, all with daSHA. Unlike rows 1 and 2, the eaNULL rows here
		// (83, 88, 93, 98, 103) carry a signature entry: saECDSA, saECDSA, saRSA, saRSA and
		// saAnonymous.
		SSLCipherSuiteEncryptionAlgorithms[83] = TSBEncryptAlgorithm.eaNULL;
		SSLCipherSuiteEncryptionAlgorithms[84] = TSBEncryptAlgorithm.eaRC4;
		SSLCipherSuiteEncryptionAlgorithms[85] = TSBEncryptAlgorithm.ea3DES;
		SSLCipherSuiteEncryptionAlgorithms[86] = TSBEncryptAlgorithm.eaAES128;
		SSLCipherSuiteEncryptionAlgorithms[87] = TSBEncryptAlgorithm.eaAES256;
		SSLCipherSuiteEncryptionAlgorithms[88] = TSBEncryptAlgorithm.eaNULL;
		SSLCipherSuiteEncryptionAlgorithms[89] = TSBEncryptAlgorithm.eaRC4;
		SSLCipherSuiteEncryptionAlgorithms[90] = TSBEncryptAlgorithm.ea3DES;
		SSLCipherSuiteEncryptionAlgorithms[91] = TSBEncryptAlgorithm.eaAES128;
		SSLCipherSuiteEncryptionAlgorithms[92] = TSBEncryptAlgorithm.eaAES256;
		SSLCipherSuiteEncryptionAlgorithms[93] = TSBEncryptAlgorithm.eaNULL;
		SSLCipherSuiteEncryptionAlgorithms[94] = TSBEncryptAlgorithm.eaRC4;
		SSLCipherSuiteEncryptionAlgorithms[95] = TSBEncryptAlgorithm.ea3DES;
		SSLCipherSuiteEncryptionAlgorithms[96] = TSBEncryptAlgorithm.eaAES128;
		SSLCipherSuiteEncryptionAlgorithms[97] = TSBEncryptAlgorithm.eaAES256;
		SSLCipherSuiteEncryptionAlgorithms[98] = TSBEncryptAlgorithm.eaNULL;
		SSLCipherSuiteEncryptionAlgorithms[99] = TSBEncryptAlgorithm.eaRC4;
		SSLCipherSuiteEncryptionAlgorithms[100] = TSBEncryptAlgorithm.ea3DES;
		SSLCipherSuiteEncryptionAlgorithms[101] = TSBEncryptAlgorithm.eaAES128;
		SSLCipherSuiteEncryptionAlgorithms[102] = TSBEncryptAlgorithm.eaAES256;
		SSLCipherSuiteEncryptionAlgorithms[103] = TSBEncryptAlgorithm.eaNULL;
		SSLCipherSuiteEncryptionAlgorithms[104] = TSBEncryptAlgorithm.eaRC4;
		SSLCipherSuiteEncryptionAlgorithms[105] = TSBEncryptAlgorithm.ea3DES;
		SSLCipherSuiteEncryptionAlgorithms[106] = TSBEncryptAlgorithm.eaAES128;
		SSLCipherSuiteEncryptionAlgorithms[107] = TSBEncryptAlgorithm.eaAES256;
		// Row 108 is eaNULL with kaRSA and saRSA, and it is the first row whose digest is
		// daSHA256. Every row from 108 on uses daSHA256 or daSHA384, except rows 221 to 224 and
		// row 227, which use daSHA.
		SSLCipherSuiteEncryptionAlgorithms[108] = TSBEncryptAlgorithm.eaNULL;
		SSLCipherSuiteEncryptionAlgorithms[109] = TSBEncryptAlgorithm.eaAES128;
		SSLCipherSuiteEncryptionAlgorithms[110] = TSBEncryptAlgorithm.eaAES256;
		SSLCipherSuiteEncryptionAlgorithms[111] = TSBEncryptAlgorithm.eaAES128;
		SSLCipherSuiteEncryptionAlgorithms[112] = TSBEncryptAlgorithm.eaAES256;
		SSLCipherSuiteEncryptionAlgorithms[113] = TSBEncryptAlgorithm.eaAES128;
		SSLCipherSuiteEncryptionAlgorithms[114] = TSBEncryptAlgorithm.eaAES128;
		SSLCipherSuiteEncryptionAlgorithms[115] = TSBEncryptAlgorithm.eaAES256;
		SSLCipherSuiteEncryptionAlgorithms[116] = TSBEncryptAlgorithm.eaAES256;
		SSLCipherSuiteEncryptionAlgorithms[117] = TSBEncryptAlgorithm.eaAES256;
		SSLCipherSuiteEncryptionAlgorithms[118] = TSBEncryptAlgorithm.eaAES256;
		SSLCipherSuiteEncryptionAlgorithms[119] = TSBEncryptAlgorithm.eaAES128;
		SSLCipherSuiteEncryptionAlgorithms[120] = TSBEncryptAlgorithm.eaAES256;
		// Rows 121 to 132 and 141 to 154 alternate eaAES128GCM and eaAES256GCM. In each of those
		// rows, the 128-bit entry pairs with daSHA256 and the 256-bit entry with daSHA384 in the
		// digest table.
		SSLCipherSuiteEncryptionAlgorithms[121] = TSBEncryptAlgorithm.eaAES128GCM;
		SSLCipherSuiteEncryptionAlgorithms[122] = TSBEncryptAlgorithm.eaAES256GCM;
		SSLCipherSuiteEncryptionAlgorithms[123] = TSBEncryptAlgorithm.eaAES128GCM;
		SSLCipherSuiteEncryptionAlgorithms[124] = TSBEncryptAlgorithm.eaAES256GCM;
		SSLCipherSuiteEncryptionAlgorithms[125] = TSBEncryptAlgorithm.eaAES128GCM;
		SSLCipherSuiteEncryptionAlgorithms[126] = TSBEncryptAlgorithm.eaAES256GCM;
		SSLCipherSuiteEncryptionAlgorithms[127] = TSBEncryptAlgorithm.eaAES128GCM;
		SSLCipherSuiteEncryptionAlgorithms[128] = TSBEncryptAlgorithm.eaAES256GCM;
		SSLCipherSuiteEncryptionAlgorithms[129] = TSBEncryptAlgorithm.eaAES128GCM;
		SSLCipherSuiteEncryptionAlgorithms[130] = TSBEncryptAlgorithm.eaAES256GCM;
		SSLCipherSuiteEncryptionAlgorithms[131] = TSBEncryptAlgorithm.eaAES128GCM;
		SSLCipherSuiteEncryptionAlgorithms[132] = TSBEncryptAlgorithm.eaAES256GCM;
		// Rows 133 to 140 pair eaAES128 and eaAES256 with the elliptic-curve exchanges two by two
		// (kaECDHE_ECDSA, kaECDH_ECDSA, kaECDHE_RSA, kaECDH_RSA). The 256-bit row of each pair
		// takes daSHA384.
		SSLCipherSuiteEncryptionAlgorithms[133] = TSBEncryptAlgorithm.eaAES128;
		SSLCipherSuiteEncryptionAlgorithms[134] = TSBEncryptAlgorithm.eaAES256;
		SSLCipherSuiteEncryptionAlgorithms[135] = TSBEncryptAlgorithm.eaAES128;
		SSLCipherSuiteEncryptionAlgorithms[136] = TSBEncryptAlgorithm.eaAES256;
		SSLCipherSuiteEncryptionAlgorithms[137] = TSBEncryptAlgorithm.eaAES128;
		SSLCipherSuiteEncryptionAlgorithms[138] = TSBEncryptAlgorithm.eaAES256;
		SSLCipherSuiteEncryptionAlgorithms[139] = TSBEncryptAlgorithm.eaAES128;
		SSLCipherSuiteEncryptionAlgorithms[140] = TSBEncryptAlgorithm.eaAES256;
		SSLCipherSuiteEncryptionAlgorithms[141] = TSBEncryptAlgorithm.eaAES128GCM;
		SSLCipherSuiteEncryptionAlgorithms[142] = TSBEncryptAlgorithm.eaAES256GCM;
		SSLCipherSuiteEncryptionAlgorithms[143] = TSBEncryptAlgorithm.eaAES128GCM;
		SSLCipherSuiteEncryptionAlgorithms[144] = TSBEncryptAlgorithm.eaAES256GCM;
		SSLCipherSuiteEncryptionAlgorithms[145] = TSBEncryptAlgorithm.eaAES128GCM;
		SSLCipherSuiteEncryptionAlgorithms[146] = TSBEncryptAlgorithm.eaAES256GCM;
		SSLCipherSuiteEncryptionAlgorithms[147] = TSBEncryptAlgorithm.eaAES128GCM;
		SSLCipherSuiteEncryptionAlgorithms[148] = TSBEncryptAlgorithm.eaAES256GCM;
		SSLCipherSuiteEncryptionAlgorithms[149] = TSBEncryptAlgorithm.eaAES128GCM;
		SSLCipherSuiteEncryptionAlgorithms[150] = TSBEncryptAlgorithm.eaAES256GCM;
		SSLCipherSuiteEncryptionAlgorithms[151] = TSBEncryptAlgorithm.eaAES128GCM;
		SSLCipherSuiteEncryptionAlgorithms[152] = TSBEncryptAlgorithm.eaAES256GCM;
		SSLCipherSuiteEncryptionAlgorithms[153] = TSBEncryptAlgorithm.eaAES128GCM;
		SSLCipherSuiteEncryptionAlgorithms[154] = TSBEncryptAlgorithm.eaAES256GCM;
		SSLCipherSuiteEncryptionAlgorithms[155] = TSBEncryptAlgorithm.eaAES128;
		SSLCipherSuiteEncryptionAlgorithms[156] = TSBEncryptAlgorithm.eaAES256;
		// Rows 157, 158, 161, 162, 165 and 166 are eaNULL rows, two each for kaPSK, kaDHEPSK and
		// kaRSAPSK; each pair differs only by digest, daSHA256 first and then daSHA384.
		SSLCipherSuiteEncryptionAlgorithms[157] = TSBEncryptAlgorithm.eaNULL;
		SSLCipherSuiteEncryptionAlgorithms[158] = TSBEncryptAlgorithm.eaNULL;
		SSLCipherSuiteEncryptionAlgorithms[159] = TSBEncryptAlgorithm.eaAES128;
		SSLCipherSuiteEncryptionAlgorithms[160] = TSBEncryptAlgorithm.eaAES256;
		SSLCipherSuiteEncryptionAlgorithms[161] = TSBEncryptAlgorithm.eaNULL;
		SSLCipherSuiteEncryptionAlgorithms[162] = TSBEncryptAlgorithm.eaNULL;
		SSLCipherSuiteEncryptionAlgorithms[163] = TSBEncryptAlgorithm.eaAES128;
		SSLCipherSuiteEncryptionAlgorithms[164] = TSBEncryptAlgorithm.eaAES256;
		SSLCipherSuiteEncryptionAlgorithms[165] = TSBEncryptAlgorithm.eaNULL;
		SSLCipherSuiteEncryptionAlgorithms[166] = TSBEncryptAlgorithm.eaNULL;
		// Camellia rows 167 to 178 repeat the six-step key-exchange and signature cycle of rows 44
		// to 55, now all with daSHA256. Rows 179 to 186 pair the Camellia entries with the four
		// elliptic-curve exchanges, in the same way rows 133 to 140 do for AES.
		SSLCipherSuiteEncryptionAlgorithms[167] = TSBEncryptAlgorithm.eaCamellia128;
		SSLCipherSuiteEncryptionAlgorithms[168] = TSBEncryptAlgorithm.eaCamellia128;
		SSLCipherSuiteEncryptionAlgorithms[169] = TSBEncryptAlgorithm.eaCamellia128;
		SSLCipherSuiteEncryptionAlgorithms[170] = TSBEncryptAlgorithm.eaCamellia128;
		SSLCipherSuiteEncryptionAlgorithms[171] = TSBEncryptAlgorithm.eaCamellia128;
		SSLCipherSuiteEncryptionAlgorithms[172] = TSBEncryptAlgorithm.eaCamellia128;
		SSLCipherSuiteEncryptionAlgorithms[173] = TSBEncryptAlgorithm.eaCamellia256;
		SSLCipherSuiteEncryptionAlgorithms[174] = TSBEncryptAlgorithm.eaCamellia256;
		SSLCipherSuiteEncryptionAlgorithms[175] = TSBEncryptAlgorithm.eaCamellia256;
		SSLCipherSuiteEncryptionAlgorithms[176] = TSBEncryptAlgorithm.eaCamellia256;
		SSLCipherSuiteEncryptionAlgorithms[177] = TSBEncryptAlgorithm.eaCamellia256;
		SSLCipherSuiteEncryptionAlgorithms[178] = TSBEncryptAlgorithm.eaCamellia256;
		SSLCipherSuiteEncryptionAlgorithms[179] = TSBEncryptAlgorithm.eaCamellia128;
		SSLCipherSuiteEncryptionAlgorithms[180] = TSBEncryptAlgorithm.eaCamellia256;
		SSLCipherSuiteEncryptionAlgorithms[181] = TSBEncryptAlgorithm.eaCamellia128;
		SSLCipherSuiteEncryptionAlgorithms[182] = TSBEncryptAlgorithm.eaCamellia256;
		SSLCipherSuiteEncryptionAlgorithms[183] = TSBEncryptAlgorithm.eaCamellia128;
		SSLCipherSuiteEncryptionAlgorithms[184] = TSBEncryptAlgorithm.eaCamellia256;
		SSLCipherSuiteEncryptionAlgorithms[185] = TSBEncryptAlgorithm.eaCamellia128;
		SSLCipherSuiteEncryptionAlgorithms[186] = TSBEncryptAlgorithm.eaCamellia256;
		// Rows 187 to 212 alternate eaCamellia128GCM and eaCamellia256GCM, and each pair shares
		// one key exchange. The pairs follow the same key-exchange and signature order as the AES
		// GCM rows 121 to 132 and 141 to 154, so both groups hold 26 rows.
		SSLCipherSuiteEncryptionAlgorithms[187] = TSBEncryptAlgorithm.eaCamellia128GCM;
		SSLCipherSuiteEncryptionAlgorithms[188] = TSBEncryptAlgorithm.eaCamellia256GCM;
		SSLCipherSuiteEncryptionAlgorithms[189] = TSBEncryptAlgorithm.eaCamellia128GCM;
		SSLCipherSuiteEncryptionAlgorithms[190] = TSBEncryptAlgorithm.eaCamellia256GCM;
		SSLCipherSuiteEncryptionAlgorithms[191] = TSBEncryptAlgorithm.eaCamellia128GCM;
		SSLCipherSuiteEncryptionAlgorithms[192] = TSBEncryptAlgorithm.eaCamellia256GCM;
		SSLCipherSuiteEncryptionAlgorithms[193] = TSBEncryptAlgorithm.eaCamellia128GCM;
		SSLCipherSuiteEncryptionAlgorithms[194] = TSBEncryptAlgorithm.eaCamellia256GCM;
		SSLCipherSuiteEncryptionAlgorithms[195] = TSBEncryptAlgorithm.eaCamellia128GCM;
		SSLCipherSuiteEncryptionAlgorithms[196] = TSBEncryptAlgorithm.eaCamellia256GCM;
		SSLCipherSuiteEncryptionAlgorithms[197] = TSBEncryptAlgorithm.eaCamellia128GCM;
		SSLCipherSuiteEncryptionAlgorithms[198] = TSBEncryptAlgorithm.eaCamellia256GCM;
		SSLCipherSuiteEncryptionAlgorithms[199] = TSBEncryptAlgorithm.eaCamellia128GCM;
		SSLCipherSuiteEncryptionAlgorithms[200] = TSBEncryptAlgorithm.eaCamellia256GCM;
		SSLCipherSuiteEncryptionAlgorithms[201] = TSBEncryptAlgorithm.eaCamellia128GCM;
		SSLCipherSuiteEncryptionAlgorithms[202] = TSBEncryptAlgorithm.eaCamellia256GCM;
		SSLCipherSuiteEncryptionAlgorithms[203] = TSBEncryptAlgorithm.eaCamellia128GCM;
		SSLCipherSuiteEncryptionAlgorithms[204] = TSBEncryptAlgorithm.eaCamellia256GCM;
		SSLCipherSuiteEncryptionAlgorithms[205] = TSBEncryptAlgorithm.eaCamellia128GCM;
		SSLCipherSuiteEncryptionAlgorithms[206] = TSBEncryptAlgorithm.eaCamellia256GCM;
		SSLCipherSuiteEncryptionAlgorithms[207] = TSBEncryptAlgorithm.eaCamellia128GCM;
		SSLCipherSuiteEncryptionAlgorithms[208] = TSBEncryptAlgorithm.eaCamellia256GCM;
		SSLCipherSuiteEncryptionAlgorithms[209] = TSBEncryptAlgorithm.eaCamellia128GCM;
		SSLCipherSuiteEncryptionAlgorithms[210] = TSBEncryptAlgorithm.eaCamellia256GCM;
		SSLCipherSuiteEncryptionAlgorithms[211] = TSBEncryptAlgorithm.eaCamellia128GCM;
		SSLCipherSuiteEncryptionAlgorithms[212] = TSBEncryptAlgorithm.eaCamellia256GCM;
		// Rows 213 to 220 are Camellia pairs for kaPSK, kaDHEPSK, kaRSAPSK and kaECDHE_PSK, all
		// with saAnonymous.
		SSLCipherSuiteEncryptionAlgorithms[213] = TSBEncryptAlgorithm.eaCamellia128;
		SSLCipherSuiteEncryptionAlgorithms[214] = TSBEncryptAlgorithm.eaCamellia256;
		SSLCipherSuiteEncryptionAlgorithms[215] = TSBEncryptAlgorithm.eaCamellia128;
		SSLCipherSuiteEncryptionAlgorithms[216] = TSBEncryptAlgorithm.eaCamellia256;
		SSLCipherSuiteEncryptionAlgorithms[217] = TSBEncryptAlgorithm.eaCamellia128;
		SSLCipherSuiteEncryptionAlgorithms[218] = TSBEncryptAlgorithm.eaCamellia256;
		SSLCipherSuiteEncryptionAlgorithms[219] = TSBEncryptAlgorithm.eaCamellia128;
		SSLCipherSuiteEncryptionAlgorithms[220] = TSBEncryptAlgorithm.eaCamellia256;
		// Rows 221 to 224 cover eaRC4, ea3DES, eaAES128 and eaAES256 with daSHA, and rows 225 and
		// 226 repeat the AES pair with daSHA256 and daSHA384.
		SSLCipherSuiteEncryptionAlgorithms[221] = TSBEncryptAlgorithm.eaRC4;
		SSLCipherSuiteEncryptionAlgorithms[222] = TSBEncryptAlgorithm.ea3DES;
		SSLCipherSuiteEncryptionAlgorithms[223] = TSBEncryptAlgorithm.eaAES128;
		SSLCipherSuiteEncryptionAlgorithms[224] = TSBEncryptAlgorithm.eaAES256;
		SSLCipherSuiteEncryptionAlgorithms[225] = TSBEncryptAlgorithm.eaAES128;
		SSLCipherSuiteEncryptionAlgorithms[226] = TSBEncryptAlgorithm.eaAES256;
		// Rows 227 to 229 are eaNULL rows that only the digest tells apart: daSHA, daSHA256 and
		// daSHA384.
		SSLCipherSuiteEncryptionAlgorithms[227] = TSBEncryptAlgorithm.eaNULL;
		SSLCipherSuiteEncryptionAlgorithms[228] = TSBEncryptAlgorithm.eaNULL;
		SSLCipherSuiteEncryptionAlgorithms[229] = TSBEncryptAlgorithm.eaNULL;
		// The last three rows share eaChaCha20Poly1305 and daSHA256 and differ in key exchange and
		// signature: row 230 has kaECDHE_RSA with saRSA, row 231 kaECDHE_ECDSA with saECDSA, and
		// row 232 kaDHE with saRSA. A suite appended as row 233 needs every table size above
		// raised to 234.
		SSLCipherSuiteEncryptionAlgorithms[230] = TSBEncryptAlgorithm.eaChaCha20Poly1305;
		SSLCipherSuiteEncryptionAlgorithms[231] = TSBEncryptAlgorithm.eaChaCha20Poly1305;
		SSLCipherSuiteEncryptionAlgorithms[232] = TSBEncryptAlgorithm.eaChaCha20Poly1305;
		// The key-exchange entry does not by itself fix the signature entry: kaDH rows 14 to 17
		// carry saDSA while rows 18 to 21 carry saRSA, and the kaSRP rows carry three different
		// signatures. Code that needs both values must read both tables.
		SSLCipherSuiteKeyExchangeAlgorithms[0] = TSBKeyExchangeAlgorithm.kaNULL;
		SSLCipherSuiteKeyExchangeAlgorithms[1] = TSBKeyExchangeAlgorithm.kaRSA;
		SSLCipherSuiteKeyExchangeAlgorithms[2] = TSBKeyExchangeAlgorithm.kaRSA;
		SSLCipherSuiteKeyExchangeAlgorithms[3] = TSBKeyExchangeAlgorithm.kaRSA;
		SSLCipherSuiteKeyExchangeAlgorithms[4] = TSBKeyExchangeAlgorithm.kaRSA;
		SSLCipherSuiteKeyExchangeAlgorithms[5] = TSBKeyExchangeAlgorithm.kaRSA;
		SSLCipherSuiteKeyExchangeAlgorithms[6] = TSBKeyExchangeAlgorithm.kaRSA;
		SSLCipherSuiteKeyExchangeAlgorithms[7] = TSBKeyExchangeAlgorithm.kaRSA;
		SSLCipherSuiteKeyExchangeAlgorithms[8] = TSBKeyExchangeAlgorithm.kaRSA;
		SSLCipherSuiteKeyExchangeAlgorithms[9] = TSBKeyExchangeAlgorithm.kaRSA;
		SSLCipherSuiteKeyExchangeAlgorithms[10] = TSBKeyExchangeAlgorithm.kaRSA;
		SSLCipherSuiteKeyExchangeAlgorithms[11] = TSBKeyExchangeAlgorithm.kaRSA;
		SSLCipherSuiteKeyExchangeAlgorithms[12] = TSBKeyExchangeAlgorithm.kaRSA;
		SSLCipherSuiteKeyExchangeAlgorithms[13] = TSBKeyExchangeAlgorithm.kaRSA;
		SSLCipherSuiteKeyExchangeAlgorithms[14] = TSBKeyExchangeAlgorithm.kaDH;
		SSLCipherSuiteKeyExchangeAlgorithms[15] = TSBKeyExchangeAlgorithm.kaDH;
		SSLCipherSuiteKeyExchangeAlgorithms[16] = TSBKeyExchangeAlgorithm.kaDH;
		SSLCipherSuiteKeyExchangeAlgorithms[17] = TSBKeyExchangeAlgorithm.kaDH;
		SSLCipherSuiteKeyExchangeAlgorithms[18] = TSBKeyExchangeAlgorithm.kaDH;
		SSLCipherSuiteKeyExchangeAlgorithms[19] = TSBKeyExchangeAlgorithm.kaDH;
		SSLCipherSuiteKeyExchangeAlgorithms[20] = TSBKeyExchangeAlgorithm.kaDH;
		SSLCipherSuiteKeyExchangeAlgorithms[21] = TSBKeyExchangeAlgorithm.kaDH;
		SSLCipherSuiteKeyExchangeAlgorithms[22] = TSBKeyExchangeAlgorithm.kaDHE;
		SSLCipherSuiteKeyExchangeAlgorithms[23] = TSBKeyExchangeAlgorithm.kaDHE;
		SSLCipherSuiteKeyExchangeAlgorithms[24] = TSBKeyExchangeAlgorithm.kaDHE;
		SSLCipherSuiteKeyExchangeAlgorithms[25] = TSBKeyExchangeAlgorithm.kaDHE;
		SSLCipherSuiteKeyExchangeAlgorithms[26] = TSBKeyExchangeAlgorithm.kaDHE;
		SSLCipherSuiteKeyExchangeAlgorithms[27] = TSBKeyExchangeAlgorithm.kaDHE;
		SSLCipherSuiteKeyExchangeAlgorithms[28] = TSBKeyExchangeAlgorithm.kaDHE;
		SSLCipherSuiteKeyExchangeAlgorithms[29] = TSBKeyExchangeAlgorithm.kaDHE;
		SSLCipherSuiteKeyExchangeAlgorithms[30] = TSBKeyExchangeAlgorithm.kaDHanon;
		SSLCipherSuiteKeyExchangeAlgorithms[31] = TSBKeyExchangeAlgorithm.kaDHanon;
		SSLCipherSuiteKeyExchangeAlgorithms[32] = TSBKeyExchangeAlgorithm.kaDHanon;
		SSLCipherSuiteKeyExchangeAlgorithms[33] = TSBKeyExchangeAlgorithm.kaDHanon;
		SSLCipherSuiteKeyExchangeAlgorithms[34] = TSBKeyExchangeAlgorithm.kaDHanon;
		SSLCipherSuiteKeyExchangeAlgorithms[35] = TSBKeyExchangeAlgorithm.kaRSA;
		SSLCipherSuiteKeyExchangeAlgorithms[36] = TSBKeyExchangeAlgorithm.kaRSA;
		SSLCipherSuiteKeyExchangeAlgorithms[37] = TSBKeyExchangeAlgorithm.kaRSA;
		SSLCipherSuiteKeyExchangeAlgorithms[38] = TSBKeyExchangeAlgorithm.kaDH;
		SSLCipherSuiteKeyExchangeAlgorithms[39] = TSBKeyExchangeAlgorithm.kaDH;
		SSLCipherSuiteKeyExchangeAlgorithms[40] = TSBKeyExchangeAlgorithm.kaDHE;
		SSLCipherSuiteKeyExchangeAlgorithms[41] = TSBKeyExchangeAlgorithm.kaDHE;
		SSLCipherSuiteKeyExchangeAlgorithms[42] = TSBKeyExchangeAlgorithm.kaDHanon;
		SSLCipherSuiteKeyExchangeAlgorithms[43] = TSBKeyExchangeAlgorithm.kaDHanon;
		SSLCipherSuiteKeyExchangeAlgorithms[44] = TSBKeyExchangeAlgorithm.kaRSA;
		SSLCipherSuiteKeyExchangeAlgorithms[45] = TSBKeyExchangeAlgorithm.kaDH;
		SSLCipherSuiteKeyExchangeAlgorithms[46] = TSBKeyExchangeAlgorithm.kaDH;
		SSLCipherSuiteKeyExchangeAlgorithms[47] = TSBKeyExchangeAlgorithm.kaDHE;
		SSLCipherSuiteKeyExchangeAlgorithms[48] = TSBKeyExchangeAlgorithm.kaDHE;
		SSLCipherSuiteKeyExchangeAlgorithms[49] = TSBKeyExchangeAlgorithm.kaDHanon;
		SSLCipherSuiteKeyExchangeAlgorithms[50] = TSBKeyExchangeAlgorithm.kaRSA;
		SSLCipherSuiteKeyExchangeAlgorithms[51] = TSBKeyExchangeAlgorithm.kaDH;
		SSLCipherSuiteKeyExchangeAlgorithms[52] = TSBKeyExchangeAlgorithm.kaDH;
		SSLCipherSuiteKeyExchangeAlgorithms[53] = TSBKeyExchangeAlgorithm.kaDHE;
		SSLCipherSuiteKeyExchangeAlgorithms[54] = TSBKeyExchangeAlgorithm.kaDHE;
		SSLCipherSuiteKeyExchangeAlgorithms[55] = TSBKeyExchangeAlgorithm.kaDHanon;
		// Rows 64 to 67 hold kaRSAPSK here but saAnonymous in the signature table, so a test on
		// the signature column alone gives the same answer for row 64 as for the kaDHanon row 30.
		SSLCipherSuiteKeyExchangeAlgorithms[56] = TSBKeyExchangeAlgorithm.kaPSK;
		SSLCipherSuiteKeyExchangeAlgorithms[57] = TSBKeyExchangeAlgorithm.kaPSK;
		SSLCipherSuiteKeyExchangeAlgorithms[58] = TSBKeyExchangeAlgorithm.kaPSK;
		SSLCipherSuiteKeyExchangeAlgorithms[59] = TSBKeyExchangeAlgorithm.kaPSK;
		SSLCipherSuiteKeyExchangeAlgorithms[60] = TSBKeyExchangeAlgorithm.kaDHEPSK;
		SSLCipherSuiteKeyExchangeAlgorithms[61] = TSBKeyExchangeAlgorithm.kaDHEPSK;
		SSLCipherSuiteKeyExchangeAlgorithms[62] = TSBKeyExchangeAlgorithm.kaDHEPSK;
		SSLCipherSuiteKeyExchangeAlgorithms[63] = TSBKeyExchangeAlgorithm.kaDHEPSK;
		SSLCipherSuiteKeyExchangeAlgorithms[64] = TSBKeyExchangeAlgorithm.kaRSAPSK;
		SSLCipherSuiteKeyExchangeAlgorithms[65] = TSBKeyExchangeAlgorithm.kaRSAPSK;
		SSLCipherSuiteKeyExchangeAlgorithms[66] = TSBKeyExchangeAlgorithm.kaRSAPSK;
		SSLCipherSuiteKeyExchangeAlgorithms[67] = TSBKeyExchangeAlgorithm.kaRSAPSK;
		SSLCipherSuiteKeyExchangeAlgorithms[68] = TSBKeyExchangeAlgorithm.kaRSA;
		SSLCipherSuiteKeyExchangeAlgorithms[69] = TSBKeyExchangeAlgorithm.kaDH;
		SSLCipherSuiteKeyExchangeAlgorithms[70] = TSBKeyExchangeAlgorithm.kaDH;
		SSLCipherSuiteKeyExchangeAlgorithms[71] = TSBKeyExchangeAlgorithm.kaDHE;
		SSLCipherSuiteKeyExchangeAlgorithms[72] = TSBKeyExchangeAlgorithm.kaDHE;
		SSLCipherSuiteKeyExchangeAlgorithms[73] = TSBKeyExchangeAlgorithm.kaDHanon;
		SSLCipherSuiteKeyExchangeAlgorithms[74] = TSBKeyExchangeAlgorithm.kaSRP;
		SSLCipherSuiteKeyExchangeAlgorithms[75] = TSBKeyExchangeAlgorithm.kaSRP;
		SSLCipherSuiteKeyExchangeAlgorithms[76] = TSBKeyExchangeAlgorithm.kaSRP;
		SSLCipherSuiteKeyExchangeAlgorithms[77] = TSBKeyExchangeAlgorithm.kaSRP;
		SSLCipherSuiteKeyExchangeAlgorithms[78] = TSBKeyExchangeAlgorithm.kaSRP;
		SSLCipherSuiteKeyExchangeAlgorithms[79] = TSBKeyExchangeAlgorithm.kaSRP;
		SSLCipherSuiteKeyExchangeAlgorithms[80] = TSBKeyExchangeAlgorithm.kaSRP;
		SSLCipherSuiteKeyExchangeAlgorithms[81] = TSBKeyExchangeAlgorithm.kaSRP;
		SSLCipherSuiteKeyExchangeAlgorithms[82] = TSBKeyExchangeAlgorithm.kaSRP;
		SSLCipherSuiteKeyExchangeAlgorithms[83] = TSBKeyExchangeAlgorithm.kaECDH_ECDSA;
		SSLCipherSuiteKeyExchangeAlgorithms[84] = TSBKeyExchangeAlgorithm.kaECDH_ECDSA;
		SSLCipherSuiteKeyExchangeAlgorithms[85] = TSBKeyExchangeAlgorithm.kaECDH_ECDSA;
		SSLCipherSuiteKeyExchangeAlgorithms[86] = TSBKeyExchangeAlgorithm.kaECDH_ECDSA;
		SSLCipherSuiteKeyExchangeAlgorithms[87] = TSBKeyExchangeAlgorithm.kaECDH_ECDSA;
		SSLCipherSuiteKeyExchangeAlgorithms[88] = TSBKeyExchangeAlgorithm.kaECDHE_ECDSA;
		SSLCipherSuiteKeyExchangeAlgorithms[89] = TSBKeyExchangeAlgorithm.kaECDHE_ECDSA;
		SSLCipherSuiteKeyExchangeAlgorithms[90] = TSBKeyExchangeAlgorithm.kaECDHE_ECDSA;
		SSLCipherSuiteKeyExchangeAlgorithms[91] = TSBKeyExchangeAlgorithm.kaECDHE_ECDSA;
		SSLCipherSuiteKeyExchangeAlgorithms[92] = TSBKeyExchangeAlgorithm.kaECDHE_ECDSA;
		SSLCipherSuiteKeyExchangeAlgorithms[93] = TSBKeyExchangeAlgorithm.kaECDH_RSA;
		SSLCipherSuiteKeyExchangeAlgorithms[94] = TSBKeyExchangeAlgorithm.kaECDH_RSA;
		SSLCipherSuiteKeyExchangeAlgorithms[95] = TSBKeyExchangeAlgorithm.kaECDH_RSA;
		SSLCipherSuiteKeyExchangeAlgorithms[96] = TSBKeyExchangeAlgorithm.kaECDH_RSA;
		SSLCipherSuiteKeyExchangeAlgorithms[97] = TSBKeyExchangeAlgorithm.kaECDH_RSA;
		SSLCipherSuiteKeyExchangeAlgorithms[98] = TSBKeyExchangeAlgorithm.kaECDHE_RSA;
		SSLCipherSuiteKeyExchangeAlgorithms[99] = TSBKeyExchangeAlgorithm.kaECDHE_RSA;
		SSLCipherSuiteKeyExchangeAlgorithms[100] = TSBKeyExchangeAlgorithm.kaECDHE_RSA;
		SSLCipherSuiteKeyExchangeAlgorithms[101] = TSBKeyExchangeAlgorithm.kaECDHE_RSA;
		SSLCipherSuiteKeyExchangeAlgorithms[102] = TSBKeyExchangeAlgorithm.kaECDHE_RSA;
		SSLCipherSuiteKeyExchangeAlgorithms[103] = TSBKeyExchangeAlgorithm.kaECDH_anon;
		SSLCipherSuiteKeyExchangeAlgorithms[104] = TSBKeyExchangeAlgorithm.kaECDH_anon;
		SSLCipherSuiteKeyExchangeAlgorithms[105] = TSBKeyExchangeAlgorithm.kaECDH_anon;
		SSLCipherSuiteKeyExchangeAlgorithms[106] = TSBKeyExchangeAlgorithm.kaECDH_anon;
		SSLCipherSuiteKeyExchangeAlgorithms[107] = TSBKeyExchangeAlgorithm.kaECDH_anon;
		// Rows 108 to 132 return to kaRSA, kaDH, kaDHE and kaDHanon after the elliptic-curve block
		// of rows 83 to 107. Key-exchange families are therefore not contiguous in index order, so
		// a filter must test each row's value rather than an index range.
		SSLCipherSuiteKeyExchangeAlgorithms[108] = TSBKeyExchangeAlgorithm.kaRSA;
		SSLCipherSuiteKeyExchangeAlgorithms[109] = TSBKeyExchangeAlgorithm.kaRSA;
		SSLCipherSuiteKeyExchangeAlgorithms[110] = TSBKeyExchangeAlgorithm.kaRSA;
		SSLCipherSuiteKeyExchangeAlgorithms[111] = TSBKeyExchangeAlgorithm.kaDH;
		SSLCipherSuiteKeyExchangeAlgorithms[112] = TSBKeyExchangeAlgorithm.kaDH;
		SSLCipherSuiteKeyExchangeAlgorithms[113] = TSBKeyExchangeAlgorithm.kaDHE;
		SSLCipherSuiteKeyExchangeAlgorithms[114] = TSBKeyExchangeAlgorithm.kaDHE;
		SSLCipherSuiteKeyExchangeAlgorithms[115] = TSBKeyExchangeAlgorithm.kaDH;
		SSLCipherSuiteKeyExchangeAlgorithms[116] = TSBKeyExchangeAlgorithm.kaDH;
		SSLCipherSuiteKeyExchangeAlgorithms[117] = TSBKeyExchangeAlgorithm.kaDHE;
		SSLCipherSuiteKeyExchangeAlgorithms[118] = TSBKeyExchangeAlgorithm.kaDHE;
		SSLCipherSuiteKeyExchangeAlgorithms[119] = TSBKeyExchangeAlgorithm.kaDHanon;
		SSLCipherSuiteKeyExchangeAlgorithms[120] = TSBKeyExchangeAlgorithm.kaDHanon;
		SSLCipherSuiteKeyExchangeAlgorithms[121] = TSBKeyExchangeAlgorithm.kaRSA;
		SSLCipherSuiteKeyExchangeAlgorithms[122] = TSBKeyExchangeAlgorithm.kaRSA;
		SSLCipherSuiteKeyExchangeAlgorithms[123] = TSBKeyExchangeAlgorithm.kaDHE;
		SSLCipherSuiteKeyExchangeAlgorithms[124] = TSBKeyExchangeAlgorithm.kaDHE;
		SSLCipherSuiteKeyExchangeAlgorithms[125] = TSBKeyExchangeAlgorithm.kaDH;
		SSLCipherSuiteKeyExchangeAlgorithms[126] = TSBKeyExchangeAlgorithm.kaDH;
		SSLCipherSuiteKeyExchangeAlgorithms[127] = TSBKeyExchangeAlgorithm.kaDHE;
		SSLCipherSuiteKeyExchangeAlgorithms[128] = TSBKeyExchangeAlgorithm.kaDHE;
		SSLCipherSuiteKeyExchangeAlgorithms[129] = TSBKeyExchangeAlgorithm.kaDH;
		SSLCipherSuiteKeyExchangeAlgorithms[130] = TSBKeyExchangeAlgorithm.kaDH;
		SSLCipherSuiteKeyExchangeAlgorithms[131] = TSBKeyExchangeAlgorithm.kaDHanon;
		SSLCipherSuiteKeyExchangeAlgorithms[132] = TSBKeyExchangeAlgorithm.kaDHanon;
		SSLCipherSuiteKeyExchangeAlgorithms[133] = TSBKeyExchangeAlgorithm.kaECDHE_ECDSA;
		SSLCipherSuiteKeyExchangeAlgorithms[134] = TSBKeyExchangeAlgorithm.kaECDHE_ECDSA;
		SSLCipherSuiteKeyExchangeAlgorithms[135] = TSBKeyExchangeAlgorithm.kaECDH_ECDSA;
		SSLCipherSuiteKeyExchangeAlgorithms[136] = TSBKeyExchangeAlgorithm.kaECDH_ECDSA;
		SSLCipherSuiteKeyExchangeAlgorithms[137] = TSBKeyExchangeAlgorithm.kaECDHE_RSA;
		SSLCipherSuiteKeyExchangeAlgorithms[138] = TSBKeyExchangeAlgorithm.kaECDHE_RSA;
		SSLCipherSuiteKeyExchangeAlgorithms[139] = TSBKeyExchangeAlgorithm.kaECDH_RSA;
		SSLCipherSuiteKeyExchangeAlgorithms[140] = TSBKeyExchangeAlgorithm.kaECDH_RSA;
		SSLCipherSuiteKeyExchangeAlgorithms[141] = TSBKeyExchangeAlgorithm.kaECDHE_ECDSA;
		SSLCipherSuiteKeyExchangeAlgorithms[142] = TSBKeyExchangeAlgorithm.kaECDHE_ECDSA;
		SSLCipherSuiteKeyExchangeAlgorithms[143] = TSBKeyExchangeAlgorithm.kaECDH_ECDSA;
		SSLCipherSuiteKeyExchangeAlgorithms[144] = TSBKeyExchangeAlgorithm.kaECDH_ECDSA;
		SSLCipherSuiteKeyExchangeAlgorithms[145] = TSBKeyExchangeAlgorithm.kaECDHE_RSA;
		SSLCipherSuiteKeyExchangeAlgorithms[146] = TSBKeyExchangeAlgorithm.kaECDHE_RSA;
		SSLCipherSuiteKeyExchangeAlgorithms[147] = TSBKeyExchangeAlgorithm.kaECDH_RSA;
		SSLCipherSuiteKeyExchangeAlgorithms[148] = TSBKeyExchangeAlgorithm.kaECDH_RSA;
		SSLCipherSuiteKeyExchangeAlgorithms[149] = TSBKeyExchangeAlgorithm.kaPSK;
		SSLCipherSuiteKeyExchangeAlgorithms[150] = TSBKeyExchangeAlgorithm.kaPSK;
		SSLCipherSuiteKeyExchangeAlgorithms[151] = TSBKeyExchangeAlgorithm.kaDHEPSK;
		SSLCipherSuiteKeyExchangeAlgorithms[152] = TSBKeyExchangeAlgorithm.kaDHEPSK;
		SSLCipherSuiteKeyExchangeAlgorithms[153] = TSBKeyExchangeAlgorithm.kaRSAPSK;
		SSLCipherSuiteKeyExchangeAlgorithms[154] = TSBKeyExchangeAlgorithm.kaRSAPSK;
		SSLCipherSuiteKeyExchangeAlgorithms[155] = TSBKeyExchangeAlgorithm.kaPSK;
		SSLCipherSuiteKeyExchangeAlgorithms[156] = TSBKeyExchangeAlgorithm.kaPSK;
		SSLCipherSuiteKeyExchangeAlgorithms[157] = TSBKeyExchangeAlgorithm.kaPSK;
		SSLCipherSuiteKeyExchangeAlgorithms[158] = TSBKeyExchangeAlgorithm.kaPSK;
		SSLCipherSuiteKeyExchangeAlgorithms[159] = TSBKeyExchangeAlgorithm.kaDHEPSK;
		SSLCipherSuiteKeyExchangeAlgorithms[160] = TSBKeyExchangeAlgorithm.kaDHEPSK;
		SSLCipherSuiteKeyExchangeAlgorithms[161] = TSBKeyExchangeAlgorithm.kaDHEPSK;
		SSLCipherSuiteKeyExchangeAlgorithms[162] = TSBKeyExchangeAlgorithm.kaDHEPSK;
		SSLCipherSuiteKeyExchangeAlgorithms[163] = TSBKeyExchangeAlgorithm.kaRSAPSK;
		SSLCipherSuiteKeyExchangeAlgorithms[164] = TSBKeyExchangeAlgorithm.kaRSAPSK;
		SSLCipherSuiteKeyExchangeAlgorithms[165] = TSBKeyExchangeAlgorithm.kaRSAPSK;
		SSLCipherSuiteKeyExchangeAlgorithms[166] = TSBKeyExchangeAlgorithm.kaRSAPSK;
		SSLCipherSuiteKeyExchangeAlgorithms[167] = TSBKeyExchangeAlgorithm.kaRSA;
		SSLCipherSuiteKeyExchangeAlgorithms[168] = TSBKeyExchangeAlgorithm.kaDH;
		SSLCipherSuiteKeyExchangeAlgorithms[169] = TSBKeyExchangeAlgorithm.kaDH;
		SSLCipherSuiteKeyExchangeAlgorithms[170] = TSBKeyExchangeAlgorithm.kaDHE;
		SSLCipherSuiteKeyExchangeAlgorithms[171] = TSBKeyExchangeAlgorithm.kaDHE;
		SSLCipherSuiteKeyExchangeAlgorithms[172] = TSBKeyExchangeAlgorithm.kaDHanon;
		SSLCipherSuiteKeyExchangeAlgorithms[173] = TSBKeyExchangeAlgorithm.kaRSA;
		SSLCipherSuiteKeyExchangeAlgorithms[174] = TSBKeyExchangeAlgorithm.kaDH;
		SSLCipherSuiteKeyExchangeAlgorithms[175] = TSBKeyExchangeAlgorithm.kaDH;
		SSLCipherSuiteKeyExchangeAlgorithms[176] = TSBKeyExchangeAlgorithm.kaDHE;
		SSLCipherSuiteKeyExchangeAlgorithms[177] = TSBKeyExchangeAlgorithm.kaDHE;
		SSLCipherSuiteKeyExchangeAlgorithms[178] = TSBKeyExchangeAlgorithm.kaDHanon;
		SSLCipherSuiteKeyExchangeAlgorithms[179] = TSBKeyExchangeAlgorithm.kaECDHE_ECDSA;
		SSLCipherSuiteKeyExchangeAlgorithms[180] = TSBKeyExchangeAlgorithm.kaECDHE_ECDSA;
		SSLCipherSuiteKeyExchangeAlgorithms[181] = TSBKeyExchangeAlgorithm.kaECDH_ECDSA;
		SSLCipherSuiteKeyExchangeAlgorithms[182] = TSBKeyExchangeAlgorithm.kaECDH_ECDSA;
		SSLCipherSuiteKeyExchangeAlgorithms[183] = TSBKeyExchangeAlgorithm.kaECDHE_RSA;
		SSLCipherSuiteKeyExchangeAlgorithms[184] = TSBKeyExchangeAlgorithm.kaECDHE_RSA;
		SSLCipherSuiteKeyExchangeAlgorithms[185] = TSBKeyExchangeAlgorithm.kaECDH_RSA;
		SSLCipherSuiteKeyExchangeAlgorithms[186] = TSBKeyExchangeAlgorithm.kaECDH_RSA;
		SSLCipherSuiteKeyExchangeAlgorithms[187] = TSBKeyExchangeAlgorithm.kaRSA;
		SSLCipherSuiteKeyExchangeAlgorithms[188] = TSBKeyExchangeAlgorithm.kaRSA;
		SSLCipherSuiteKeyExchangeAlgorithms[189] = TSBKeyExchangeAlgorithm.kaDHE;
		SSLCipherSuiteKeyExchangeAlgorithms[190] = TSBKeyExchangeAlgorithm.kaDHE;
		SSLCipherSuiteKeyExchangeAlgorithms[191] = TSBKeyExchangeAlgorithm.kaDH;
		SSLCipherSuiteKeyExchangeAlgorithms[192] = TSBKeyExchangeAlgorithm.kaDH;
		SSLCipherSuiteKeyExchangeAlgorithms[193] = TSBKeyExchangeAlgorithm.kaDHE;
		SSLCipherSuiteKeyExchangeAlgorithms[194] = TSBKeyExchangeAlgorithm.kaDHE;
		SSLCipherSuiteKeyExchangeAlgorithms[195] = TSBKeyExchangeAlgorithm.kaDH;
		SSLCipherSuiteKeyExchangeAlgorithms[196] = TSBKeyExchangeAlgorithm.kaDH;
		SSLCipherSuiteKeyExchangeAlgorithms[197] = TSBKeyExchangeAlgorithm.kaDHanon;
		SSLCipherSuiteKeyExchangeAlgorithms[198] = TSBKeyExchangeAlgorithm.kaDHanon;
		SSLCipherSuiteKeyExchangeAlgorithms[199] = TSBKeyExchangeAlgorithm.kaECDHE_ECDSA;
		SSLCipherSuiteKeyExchangeAlgorithms[200] = TSBKeyExchangeAlgorithm.kaECDHE_ECDSA;
		SSLCipherSuiteKeyExchangeAlgorithms[201] = TSBKeyExchangeAlgorithm.kaECDH_ECDSA;
		SSLCipherSuiteKeyExchangeAlgorithms[202] = TSBKeyExchangeAlgorithm.kaECDH_ECDSA;
		SSLCipherSuiteKeyExchangeAlgorithms[203] = TSBKeyExchangeAlgorithm.kaECDHE_RSA;
		SSLCipherSuiteKeyExchangeAlgorithms[204] = TSBKeyExchangeAlgorithm.kaECDHE_RSA;
		SSLCipherSuiteKeyExchangeAlgorithms[205] = TSBKeyExchangeAlgorithm.kaECDH_RSA;
		SSLCipherSuiteKeyExchangeAlgorithms[206] = TSBKeyExchangeAlgorithm.kaECDH_RSA;
		SSLCipherSuiteKeyExchangeAlgorithms[207] = TSBKeyExchangeAlgorithm.kaPSK;
		SSLCipherSuiteKeyExchangeAlgorithms[208] = TSBKeyExchangeAlgorithm.kaPSK;
		SSLCipherSuiteKeyExchangeAlgorithms[209] = TSBKeyExchangeAlgorithm.kaDHEPSK;
		SSLCipherSuiteKeyExchangeAlgorithms[210] = TSBKeyExchangeAlgorithm.kaDHEPSK;
		SSLCipherSuiteKeyExchangeAlgorithms[211] = TSBKeyExchangeAlgorithm.kaRSAPSK;
		SSLCipherSuiteKeyExchangeAlgorithms[212] = TSBKeyExchangeAlgorithm.kaRSAPSK;
		SSLCipherSuiteKeyExchangeAlgorithms[213] = TSBKeyExchangeAlgorithm.kaPSK;
		SSLCipherSuiteKeyExchangeAlgorithms[214] = TSBKeyExchangeAlgorithm.kaPSK;
		SSLCipherSuiteKeyExchangeAlgorithms[215] = TSBKeyExchangeAlgorithm.kaDHEPSK;
		SSLCipherSuiteKeyExchangeAlgorithms[216] = TSBKeyExchangeAlgorithm.kaDHEPSK;
		SSLCipherSuiteKeyExchangeAlgorithms[217] = TSBKeyExchangeAlgorithm.kaRSAPSK;
		SSLCipherSuiteKeyExchangeAlgorithms[218] = TSBKeyExchangeAlgorithm.kaRSAPSK;
		// kaECDHE_PSK covers every row from 219 through 229.
		SSLCipherSuiteKeyExchangeAlgorithms[219] = TSBKeyExchangeAlgorithm.kaECDHE_PSK;
		SSLCipherSuiteKeyExchangeAlgorithms[220] = TSBKeyExchangeAlgorithm.kaECDHE_PSK;
		SSLCipherSuiteKeyExchangeAlgorithms[221] = TSBKeyExchangeAlgorithm.kaECDHE_PSK;
		SSLCipherSuiteKeyExchangeAlgorithms[222] = TSBKeyExchangeAlgorithm.kaECDHE_PSK;
		SSLCipherSuiteKeyExchangeAlgorithms[223] = TSBKeyExchangeAlgorithm.kaECDHE_PSK;
		SSLCipherSuiteKeyExchangeAlgorithms[224] = TSBKeyExchangeAlgorithm.kaECDHE_PSK;
		SSLCipherSuiteKeyExchangeAlgorithms[225] = TSBKeyExchangeAlgorithm.kaECDHE_PSK;
		SSLCipherSuiteKeyExchangeAlgorithms[226] = TSBKeyExchangeAlgorithm.kaECDHE_PSK;
		SSLCipherSuiteKeyExchangeAlgorithms[227] = TSBKeyExchangeAlgorithm.kaECDHE_PSK;
		SSLCipherSuiteKeyExchangeAlgorithms[228] = TSBKeyExchangeAlgorithm.kaECDHE_PSK;
		SSLCipherSuiteKeyExchangeAlgorithms[229] = TSBKeyExchangeAlgorithm.kaECDHE_PSK;
		// Rows 230 to 232 end the kaECDHE_PSK run that covers rows 219 to 229.
		SSLCipherSuiteKeyExchangeAlgorithms[230] = TSBKeyExchangeAlgorithm.kaECDHE_RSA;
		SSLCipherSuiteKeyExchangeAlgorithms[231] = TSBKeyExchangeAlgorithm.kaECDHE_ECDSA;
		SSLCipherSuiteKeyExchangeAlgorithms[232] = TSBKeyExchangeAlgorithm.kaDHE;
		// Digest entries: rows 1 to 107 use only daMD5 or daSHA, and the SHA-2 entries start at
		// row 108.
		SSLCipherSuiteDigestAlgorithms[0] = TSBDigestAlgorithm.daNULL;
		SSLCipherSuiteDigestAlgorithms[1] = TSBDigestAlgorithm.daMD5;
		SSLCipherSuiteDigestAlgorithms[2] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[3] = TSBDigestAlgorithm.daMD5;
		SSLCipherSuiteDigestAlgorithms[4] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[5] = TSBDigestAlgorithm.daMD5;
		SSLCipherSuiteDigestAlgorithms[6] = TSBDigestAlgorithm.daMD5;
		SSLCipherSuiteDigestAlgorithms[7] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[8] = TSBDigestAlgorithm.daMD5;
		SSLCipherSuiteDigestAlgorithms[9] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[10] = TSBDigestAlgorithm.daMD5;
		SSLCipherSuiteDigestAlgorithms[11] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[12] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[13] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[14] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[15] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[16] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[17] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[18] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[19] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[20] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[21] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[22] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[23] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[24] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[25] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[26] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[27] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[28] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[29] = TSBDigestAlgorithm.daSHA;
		// daMD5 appears only in rows 1, 3, 5, 6, 8, 10, 30, 35, 36 and 42, so no row after 42 uses
		// it.
		SSLCipherSuiteDigestAlgorithms[30] = TSBDigestAlgorithm.daMD5;
		SSLCipherSuiteDigestAlgorithms[31] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[32] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[33] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[34] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[35] = TSBDigestAlgorithm.daMD5;
		SSLCipherSuiteDigestAlgorithms[36] = TSBDigestAlgorithm.daMD5;
		SSLCipherSuiteDigestAlgorithms[37] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[38] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[39] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[40] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[41] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[42] = TSBDigestAlgorithm.daMD5;
		SSLCipherSuiteDigestAlgorithms[43] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[44] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[45] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[46] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[47] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[48] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[49] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[50] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[51] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[52] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[53] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[54] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[55] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[56] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[57] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[58] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[59] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[60] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[61] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[62] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[63] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[64] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[65] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[66] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[67] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[68] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[69] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[70] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[71] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[72] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[73] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[74] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[75] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[76] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[77] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[78] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[79] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[80] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[81] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[82] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[83] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[84] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[85] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[86] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[87] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[88] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[89] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[90] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[91] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[92] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[93] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[94] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[95] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[96] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[97] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[98] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[99] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[100] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[101] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[102] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[103] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[104] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[105] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[106] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[107] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[108] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[109] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[110] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[111] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[112] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[113] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[114] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[115] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[116] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[117] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[118] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[119] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[120] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[121] = TSBDigestAlgorithm.daSHA256;
		// In rows 121 to 166, and again in rows 179 to 220, odd rows hold daSHA256 and even rows
		// daSHA384. Rows 167 to 178 break that pattern with daSHA256 throughout.
		SSLCipherSuiteDigestAlgorithms[122] = TSBDigestAlgorithm.daSHA384;
		SSLCipherSuiteDigestAlgorithms[123] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[124] = TSBDigestAlgorithm.daSHA384;
		SSLCipherSuiteDigestAlgorithms[125] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[126] = TSBDigestAlgorithm.daSHA384;
		SSLCipherSuiteDigestAlgorithms[127] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[128] = TSBDigestAlgorithm.daSHA384;
		SSLCipherSuiteDigestAlgorithms[129] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[130] = TSBDigestAlgorithm.daSHA384;
		SSLCipherSuiteDigestAlgorithms[131] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[132] = TSBDigestAlgorithm.daSHA384;
		SSLCipherSuiteDigestAlgorithms[133] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[134] = TSBDigestAlgorithm.daSHA384;
		SSLCipherSuiteDigestAlgorithms[135] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[136] = TSBDigestAlgorithm.daSHA384;
		SSLCipherSuiteDigestAlgorithms[137] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[138] = TSBDigestAlgorithm.daSHA384;
		SSLCipherSuiteDigestAlgorithms[139] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[140] = TSBDigestAlgorithm.daSHA384;
		SSLCipherSuiteDigestAlgorithms[141] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[142] = TSBDigestAlgorithm.daSHA384;
		SSLCipherSuiteDigestAlgorithms[143] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[144] = TSBDigestAlgorithm.daSHA384;
		SSLCipherSuiteDigestAlgorithms[145] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[146] = TSBDigestAlgorithm.daSHA384;
		SSLCipherSuiteDigestAlgorithms[147] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[148] = TSBDigestAlgorithm.daSHA384;
		SSLCipherSuiteDigestAlgorithms[149] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[150] = TSBDigestAlgorithm.daSHA384;
		SSLCipherSuiteDigestAlgorithms[151] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[152] = TSBDigestAlgorithm.daSHA384;
		SSLCipherSuiteDigestAlgorithms[153] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[154] = TSBDigestAlgorithm.daSHA384;
		SSLCipherSuiteDigestAlgorithms[155] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[156] = TSBDigestAlgorithm.daSHA384;
		SSLCipherSuiteDigestAlgorithms[157] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[158] = TSBDigestAlgorithm.daSHA384;
		SSLCipherSuiteDigestAlgorithms[159] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[160] = TSBDigestAlgorithm.daSHA384;
		SSLCipherSuiteDigestAlgorithms[161] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[162] = TSBDigestAlgorithm.daSHA384;
		SSLCipherSuiteDigestAlgorithms[163] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[164] = TSBDigestAlgorithm.daSHA384;
		SSLCipherSuiteDigestAlgorithms[165] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[166] = TSBDigestAlgorithm.daSHA384;
		SSLCipherSuiteDigestAlgorithms[167] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[168] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[169] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[170] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[171] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[172] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[173] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[174] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[175] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[176] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[177] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[178] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[179] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[180] = TSBDigestAlgorithm.daSHA384;
		SSLCipherSuiteDigestAlgorithms[181] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[182] = TSBDigestAlgorithm.daSHA384;
		SSLCipherSuiteDigestAlgorithms[183] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[184] = TSBDigestAlgorithm.daSHA384;
		SSLCipherSuiteDigestAlgorithms[185] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[186] = TSBDigestAlgorithm.daSHA384;
		SSLCipherSuiteDigestAlgorithms[187] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[188] = TSBDigestAlgorithm.daSHA384;
		SSLCipherSuiteDigestAlgorithms[189] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[190] = TSBDigestAlgorithm.daSHA384;
		SSLCipherSuiteDigestAlgorithms[191] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[192] = TSBDigestAlgorithm.daSHA384;
		SSLCipherSuiteDigestAlgorithms[193] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[194] = TSBDigestAlgorithm.daSHA384;
		SSLCipherSuiteDigestAlgorithms[195] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[196] = TSBDigestAlgorithm.daSHA384;
		SSLCipherSuiteDigestAlgorithms[197] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[198] = TSBDigestAlgorithm.daSHA384;
		SSLCipherSuiteDigestAlgorithms[199] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[200] = TSBDigestAlgorithm.daSHA384;
		SSLCipherSuiteDigestAlgorithms[201] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[202] = TSBDigestAlgorithm.daSHA384;
		SSLCipherSuiteDigestAlgorithms[203] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[204] = TSBDigestAlgorithm.daSHA384;
		SSLCipherSuiteDigestAlgorithms[205] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[206] = TSBDigestAlgorithm.daSHA384;
		SSLCipherSuiteDigestAlgorithms[207] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[208] = TSBDigestAlgorithm.daSHA384;
		SSLCipherSuiteDigestAlgorithms[209] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[210] = TSBDigestAlgorithm.daSHA384;
		SSLCipherSuiteDigestAlgorithms[211] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[212] = TSBDigestAlgorithm.daSHA384;
		SSLCipherSuiteDigestAlgorithms[213] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[214] = TSBDigestAlgorithm.daSHA384;
		SSLCipherSuiteDigestAlgorithms[215] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[216] = TSBDigestAlgorithm.daSHA384;
		SSLCipherSuiteDigestAlgorithms[217] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[218] = TSBDigestAlgorithm.daSHA384;
		SSLCipherSuiteDigestAlgorithms[219] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[220] = TSBDigestAlgorithm.daSHA384;
		SSLCipherSuiteDigestAlgorithms[221] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[222] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[223] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[224] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[225] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[226] = TSBDigestAlgorithm.daSHA384;
		SSLCipherSuiteDigestAlgorithms[227] = TSBDigestAlgorithm.daSHA;
		SSLCipherSuiteDigestAlgorithms[228] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[229] = TSBDigestAlgorithm.daSHA384;
		SSLCipherSuiteDigestAlgorithms[230] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[231] = TSBDigestAlgorithm.daSHA256;
		SSLCipherSuiteDigestAlgorithms[232] = TSBDigestAlgorithm.daSHA256;
		// Apart from the kaSRP rows 74, 77 and 80, saAnonymous appears only on rows whose key
		// exchange is anonymous or pre-shared-key based. saECDSA appears exactly on the rows whose
		// key exchange is kaECDH_ECDSA or kaECDHE_ECDSA.
		SSLCipherSuiteSignatureAlgorithms[0] = TSBSignatureAlgorithm.saNull;
		SSLCipherSuiteSignatureAlgorithms[1] = TSBSignatureAlgorithm.saNull;
		SSLCipherSuiteSignatureAlgorithms[2] = TSBSignatureAlgorithm.saNull;
		SSLCipherSuiteSignatureAlgorithms[3] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[4] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[5] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[6] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[7] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[8] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[9] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[10] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[11] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[12] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[13] = TSBSignatureAlgorithm.saRSA;
		// Rows 14 to 17 take saDSA and rows 18 to 21 take saRSA, although all eight rows hold kaDH
		// with the same cipher order and daSHA, so this column is the only one of the four that
		// separates the two blocks.
		SSLCipherSuiteSignatureAlgorithms[14] = TSBSignatureAlgorithm.saDSA;
		SSLCipherSuiteSignatureAlgorithms[15] = TSBSignatureAlgorithm.saDSA;
		SSLCipherSuiteSignatureAlgorithms[16] = TSBSignatureAlgorithm.saDSA;
		SSLCipherSuiteSignatureAlgorithms[17] = TSBSignatureAlgorithm.saDSA;
		SSLCipherSuiteSignatureAlgorithms[18] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[19] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[20] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[21] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[22] = TSBSignatureAlgorithm.saDSA;
		SSLCipherSuiteSignatureAlgorithms[23] = TSBSignatureAlgorithm.saDSA;
		SSLCipherSuiteSignatureAlgorithms[24] = TSBSignatureAlgorithm.saDSA;
		SSLCipherSuiteSignatureAlgorithms[25] = TSBSignatureAlgorithm.saDSA;
		SSLCipherSuiteSignatureAlgorithms[26] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[27] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[28] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[29] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[30] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[31] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[32] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[33] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[34] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[35] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[36] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[37] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[38] = TSBSignatureAlgorithm.saDSA;
		SSLCipherSuiteSignatureAlgorithms[39] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[40] = TSBSignatureAlgorithm.saDSA;
		SSLCipherSuiteSignatureAlgorithms[41] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[42] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[43] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[44] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[45] = TSBSignatureAlgorithm.saDSA;
		SSLCipherSuiteSignatureAlgorithms[46] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[47] = TSBSignatureAlgorithm.saDSA;
		SSLCipherSuiteSignatureAlgorithms[48] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[49] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[50] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[51] = TSBSignatureAlgorithm.saDSA;
		SSLCipherSuiteSignatureAlgorithms[52] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[53] = TSBSignatureAlgorithm.saDSA;
		SSLCipherSuiteSignatureAlgorithms[54] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[55] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[56] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[57] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[58] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[59] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[60] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[61] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[62] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[63] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[64] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[65] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[66] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[67] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[68] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[69] = TSBSignatureAlgorithm.saDSA;
		SSLCipherSuiteSignatureAlgorithms[70] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[71] = TSBSignatureAlgorithm.saDSA;
		SSLCipherSuiteSignatureAlgorithms[72] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[73] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[74] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[75] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[76] = TSBSignatureAlgorithm.saDSA;
		SSLCipherSuiteSignatureAlgorithms[77] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[78] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[79] = TSBSignatureAlgorithm.saDSA;
		SSLCipherSuiteSignatureAlgorithms[80] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[81] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[82] = TSBSignatureAlgorithm.saDSA;
		SSLCipherSuiteSignatureAlgorithms[83] = TSBSignatureAlgorithm.saECDSA;
		SSLCipherSuiteSignatureAlgorithms[84] = TSBSignatureAlgorithm.saECDSA;
		SSLCipherSuiteSignatureAlgorithms[85] = TSBSignatureAlgorithm.saECDSA;
		SSLCipherSuiteSignatureAlgorithms[86] = TSBSignatureAlgorithm.saECDSA;
		SSLCipherSuiteSignatureAlgorithms[87] = TSBSignatureAlgorithm.saECDSA;
		SSLCipherSuiteSignatureAlgorithms[88] = TSBSignatureAlgorithm.saECDSA;
		SSLCipherSuiteSignatureAlgorithms[89] = TSBSignatureAlgorithm.saECDSA;
		SSLCipherSuiteSignatureAlgorithms[90] = TSBSignatureAlgorithm.saECDSA;
		SSLCipherSuiteSignatureAlgorithms[91] = TSBSignatureAlgorithm.saECDSA;
		SSLCipherSuiteSignatureAlgorithms[92] = TSBSignatureAlgorithm.saECDSA;
		SSLCipherSuiteSignatureAlgorithms[93] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[94] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[95] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[96] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[97] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[98] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[99] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[100] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[101] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[102] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[103] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[104] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[105] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[106] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[107] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[108] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[109] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[110] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[111] = TSBSignatureAlgorithm.saDSA;
		SSLCipherSuiteSignatureAlgorithms[112] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[113] = TSBSignatureAlgorithm.saDSA;
		SSLCipherSuiteSignatureAlgorithms[114] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[115] = TSBSignatureAlgorithm.saDSA;
		SSLCipherSuiteSignatureAlgorithms[116] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[117] = TSBSignatureAlgorithm.saDSA;
		SSLCipherSuiteSignatureAlgorithms[118] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[119] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[120] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[121] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[122] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[123] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[124] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[125] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[126] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[127] = TSBSignatureAlgorithm.saDSA;
		SSLCipherSuiteSignatureAlgorithms[128] = TSBSignatureAlgorithm.saDSA;
		SSLCipherSuiteSignatureAlgorithms[129] = TSBSignatureAlgorithm.saDSA;
		SSLCipherSuiteSignatureAlgorithms[130] = TSBSignatureAlgorithm.saDSA;
		SSLCipherSuiteSignatureAlgorithms[131] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[132] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[133] = TSBSignatureAlgorithm.saECDSA;
		SSLCipherSuiteSignatureAlgorithms[134] = TSBSignatureAlgorithm.saECDSA;
		SSLCipherSuiteSignatureAlgorithms[135] = TSBSignatureAlgorithm.saECDSA;
		SSLCipherSuiteSignatureAlgorithms[136] = TSBSignatureAlgorithm.saECDSA;
		SSLCipherSuiteSignatureAlgorithms[137] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[138] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[139] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[140] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[141] = TSBSignatureAlgorithm.saECDSA;
		SSLCipherSuiteSignatureAlgorithms[142] = TSBSignatureAlgorithm.saECDSA;
		SSLCipherSuiteSignatureAlgorithms[143] = TSBSignatureAlgorithm.saECDSA;
		SSLCipherSuiteSignatureAlgorithms[144] = TSBSignatureAlgorithm.saECDSA;
		SSLCipherSuiteSignatureAlgorithms[145] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[146] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[147] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[148] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[149] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[150] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[151] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[152] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[153] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[154] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[155] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[156] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[157] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[158] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[159] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[160] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[161] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[162] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[163] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[164] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[165] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[166] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[167] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[168] = TSBSignatureAlgorithm.saDSA;
		SSLCipherSuiteSignatureAlgorithms[169] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[170] = TSBSignatureAlgorithm.saDSA;
		SSLCipherSuiteSignatureAlgorithms[171] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[172] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[173] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[174] = TSBSignatureAlgorithm.saDSA;
		SSLCipherSuiteSignatureAlgorithms[175] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[176] = TSBSignatureAlgorithm.saDSA;
		SSLCipherSuiteSignatureAlgorithms[177] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[178] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[179] = TSBSignatureAlgorithm.saECDSA;
		SSLCipherSuiteSignatureAlgorithms[180] = TSBSignatureAlgorithm.saECDSA;
		SSLCipherSuiteSignatureAlgorithms[181] = TSBSignatureAlgorithm.saECDSA;
		SSLCipherSuiteSignatureAlgorithms[182] = TSBSignatureAlgorithm.saECDSA;
		SSLCipherSuiteSignatureAlgorithms[183] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[184] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[185] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[186] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[187] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[188] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[189] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[190] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[191] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[192] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[193] = TSBSignatureAlgorithm.saDSA;
		SSLCipherSuiteSignatureAlgorithms[194] = TSBSignatureAlgorithm.saDSA;
		SSLCipherSuiteSignatureAlgorithms[195] = TSBSignatureAlgorithm.saDSA;
		SSLCipherSuiteSignatureAlgorithms[196] = TSBSignatureAlgorithm.saDSA;
		SSLCipherSuiteSignatureAlgorithms[197] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[198] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[199] = TSBSignatureAlgorithm.saECDSA;
		SSLCipherSuiteSignatureAlgorithms[200] = TSBSignatureAlgorithm.saECDSA;
		SSLCipherSuiteSignatureAlgorithms[201] = TSBSignatureAlgorithm.saECDSA;
		SSLCipherSuiteSignatureAlgorithms[202] = TSBSignatureAlgorithm.saECDSA;
		SSLCipherSuiteSignatureAlgorithms[203] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[204] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[205] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[206] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[207] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[208] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[209] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[210] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[211] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[212] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[213] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[214] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[215] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[216] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[217] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[218] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[219] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[220] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[221] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[222] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[223] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[224] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[225] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[226] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[227] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[228] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[229] = TSBSignatureAlgorithm.saAnonymous;
		SSLCipherSuiteSignatureAlgorithms[230] = TSBSignatureAlgorithm.saRSA;
		SSLCipherSuiteSignatureAlgorithms[231] = TSBSignatureAlgorithm.saECDSA;
		SSLCipherSuiteSignatureAlgorithms[232] = TSBSignatureAlgorithm.saRSA;
		// The manager reference starts out null, so the first sslMemoryManager call is the one
		// that creates and registers it.
		G_SSLMemoryManager = null;
		byte[] Temp0;
		// SingleKeys[0] and SingleKeys3[0] are built from an AnsistringClass literal, while the
		// other entries pass a plain String; every entry goes through SBUtils.bytesOfString to
		// become bytes.
		Temp0 = SBUtils.bytesOfString(AnsistringClass.CreateFromLiteralStringBytes("A", (short) 0));
		SingleKeys[0] = Temp0;
		// Each later entry uses the next letter, repeated once more than the letter before it. So
		// SingleKeys[1] comes from BB and SingleKeys[8] from IIIIIIIII, nine letters.
		Temp0 = SBUtils.bytesOfString("BB");
		SingleKeys[1] = Temp0;
		Temp0 = SBUtils.bytesOfString("CCC");
		SingleKeys[2] = Temp0;
		Temp0 = SBUtils.bytesOfString("DDDD");
		SingleKeys[3] = Temp0;
		Temp0 = SBUtils.bytesOfString("EEEEE");
		SingleKeys[4] = Temp0;
		Temp0 = SBUtils.bytesOfString("FFFFFF");
		SingleKeys[5] = Temp0;
		Temp0 = SBUtils.bytesOfString("GGGGGGG");
		SingleKeys[6] = Temp0;
		Temp0 = SBUtils.bytesOfString("HHHHHHHH");
		SingleKeys[7] = Temp0;
		Temp0 = SBUtils.bytesOfString("IIIIIIIII");
		SingleKeys[8] = Temp0;
		// SingleKeys3 repeats the first three letter strings, A, BB and CCC, through fresh
		// conversion calls rather than by copying references from SingleKeys.
		Temp0 = SBUtils.bytesOfString(AnsistringClass.CreateFromLiteralStringBytes("A", (short) 0));
		SingleKeys3[0] = Temp0;
		Temp0 = SBUtils.bytesOfString("BB");
		SingleKeys3[1] = Temp0;
		Temp0 = SBUtils.bytesOfString("CCC");
		SingleKeys3[2] = Temp0;

	}

}
