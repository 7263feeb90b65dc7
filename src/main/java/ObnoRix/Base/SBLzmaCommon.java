/*
 * Finds earlier matches for the next bytes of a sliding byte window, for an LZ-style compressor.
 * There are two kinds of finder. The single-threaded finder hashes 2 to 4 bytes and then walks a
 * binary tree or a hash chain. The threaded finder is a pipeline: a hash worker writes head
 * distances into blocks, a tree worker turns those into match lists, and the caller's thread reads
 * the lists. Hash heads and tree or chain links share one int array, `hash`, with the links
 * starting at index `son`; positions are int indices, mostly compared as unsigned through the
 * XOR-0x80000000 trick. Callers reach each finder through a function table filled by a
 * CreateVTable method, and run Construct, Create and Init before GetMatches or Skip. Matches are
 * written as (length, distance - 1) int pairs, and GetMatches returns how many ints it wrote.
 */
package ObnoRix.Base;

import java.lang.reflect.Array;
import java.util.concurrent.Semaphore;

import org.freepascal.rtl.system;

public final class SBLzmaCommon {

	/**
	 * Result codes: SZ_OK is 0 and every failure is nonzero. matchFinderMt_Create returns
	 * SZ_ERROR_PARAM, SZ_ERROR_MEM or a thread error, and matchFinder_ReadBlock stops reading on
	 * any value other than SZ_OK.
	 */
	public static final byte SZ_ERROR_ARCHIVE = (byte) (16);

	public static final byte SZ_ERROR_NO_ARCHIVE = (byte) (17);

	public static final byte SZ_OK = (byte) (0);

	public static final byte SZ_ERROR_DATA = (byte) (1);

	public static final byte SZ_ERROR_MEM = (byte) (2);

	public static final byte SZ_ERROR_CRC = (byte) (3);

	public static final byte SZ_ERROR_UNSUPPORTED = (byte) (4);

	public static final byte SZ_ERROR_PARAM = (byte) (5);

	public static final byte SZ_ERROR_INPUT_EOF = (byte) (6);

	public static final byte SZ_ERROR_OUTPUT_EOF = (byte) (7);

	public static final byte SZ_ERROR_READ = (byte) (8);

	public static final byte SZ_ERROR_WRITE = (byte) (9);

	public static final byte SZ_ERROR_PROGRESS = (byte) (10);

	public static final byte SZ_ERROR_FAIL = (byte) (11);

	public static final byte SZ_ERROR_THREAD = (byte) (12);

	/**
	 * Reflected CRC-32 polynomial; matchFinder_Construct builds from it the 256-entry table that
	 * the hash functions use to mix in a byte.
	 */
	static final int kCrcPoly = 0xedb88320;

	/**
	 * Size of a further fixed table; it is added to fixedHashSize only when more than four hash
	 * bytes are configured.
	 */
	public static final int kHash4Size = 1048576;

	static final byte kStartMaxLen = 3;

	/**
	 * Start of the main heads with three hash bytes. The 1024 two-byte heads come first, so bt3
	 * stores its main head at hv + 1024.
	 */
	public static final short kFix3HashSize = 1024;

	public static final short kHash2Size = 1024;

	/**
	 * Number of three-byte heads. In four-byte mode they occupy indices 1024 to 66559, right after
	 * the two-byte heads.
	 */
	public static final int kHash3Size = 65536;

	/**
	 * Start of the main heads with four hash bytes: 1024 two-byte heads plus 65536 three-byte
	 * heads gives 66560.
	 */
	public static final int kFix4HashSize = 65536 + 1024;

	/**
	 * Same layout sum with the kHash4Size table added: 1048576 + 65536 + 1024 = 1115136.
	 */
	public static final int kFix5HashSize = 1048576 + 65536 + 1024;

	/**
	 * Value of an empty head or link. Positions start at cyclicBufferSize (historySize + 1 in the
	 * threaded finder), so a zero entry lies a full window back and fails the delta tests.
	 */
	static final byte kEmptyHashValue = 0;

	/**
	 * Equals 0xffffffff (-1 as an int). matchFinder_SetLimits caps a run at 0xffffffff - pos, and
	 * matchFinder_CheckLimits normalizes once pos equals this value.
	 */
	static final int kMaxValForNormalize = 0xffffffff;

	/**
	 * Equals 0xfffffc00; matchFinder_GetSubValue uses it to round the amount it subtracts down to
	 * a multiple of 1024.
	 */
	static final int kNormalizeMask = -(1 << 10);

	static final short kNormalizeStepMin = 1 << 10;

	/**
	 * Ints for the tree worker's output: 64 blocks (kMtBtNumBlocks) of 16384 ints
	 * (kMtBtBlockSize), placed in hashBuf right after the hash blocks.
	 */
	static final int kBtBufferSize = 1 << 20;

	/**
	 * Ints per hash-worker block: two header ints plus at most 8190 head distances.
	 */
	static final short kMtHashBlockSize = 1 << 13;

	/**
	 * Number of hash blocks in the ring; the mask on the next line turns a running block count
	 * into a slot from 0 to 7.
	 */
	static final byte kMtHashNumBlocks = 1 << 3;

	static final byte kMtHashNumBlocksMask = kMtHashNumBlocks - 1;

	/**
	 * Ints per tree-worker block; ring slot k starts at btBuf + ((k & 63) << 14).
	 */
	static final short kMtBtBlockSize = 1 << 14;

	static final byte kMtBtNumBlocks = 1 << 6;

	static final byte kMtBtNumBlocksMask = kMtBtNumBlocks - 1;

	/**
	 * Largest accepted history size, 0xe0000000 (3.5 GiB), compared as unsigned; above it
	 * matchFinder_Create frees everything and fails.
	 */
	static final int kMaxHistorySize = 0xe0000000;

	public static final byte kMtCacheLineDummy = (byte) 128;

	/**
	 * Unsigned ceiling for threaded positions. The hash worker normalizes past 0xffffffff - 8192
	 * and the tree worker past 0xffffffff - 16384, which leaves one block of headroom before the
	 * value wraps.
	 */
	static final int kMtMaxValForNormalize = 0xffffffff;

	/**
	 * Ints for the hash-worker ring at the start of hashBuf, 8 blocks of 8192 = 65536; btBuf
	 * begins at this offset.
	 */
	static final int kHashBufferSize = 1 << 16;

	/**
	 * Default allocator. Alloc is bound by name to szAlloc, which builds an array of the requested
	 * class's element type, and Free to szFree; the names and parameter types given here must
	 * match those methods.
	 */
	public static ISzAlloc g_Alloc = new ISzAlloc(new TAlloc(SBLzmaCommon.class, "szAlloc", new Class<?>[]{ Class.class, Integer.TYPE }), new TFree(SBLzmaCommon.class, "szFree", new Class<?>[]{ Object.class }));

	/**
	 * Runs the binary-tree search for the current position, starting from the old head saved in
	 * curMatch. It appends pairs from offset for matches longer than startLen, then advances one
	 * position, and returns the index just past the last pair.
	 */
	public static final int $bt2_MatchFinder_GetMatches$894$get_MATCHES_FOOTER(final $SBLzmaCommon$$_fpc_nestedvars$301 $$parent, int offset, int startLen) {
		TElMatchFinder p = $$parent.p;
		int result = SBLzmaCommon.getMatchesSpec1(p, p.lenLimit, $$parent.curMatch, p.pos, p.buffer, p.son, p.cyclicBufferPos, p.cyclicBufferSize, p.cutValue, $$parent.distances, offset, startLen);
		SBLzmaCommon.$bt2_MatchFinder_GetMatches$894$move_POS($$parent);
		return result;
	}

	/**
	 * Forwards to get_MATCHES_HEADER2, which returns true when too few bytes remain and the
	 * position was simply advanced.
	 */
	public static final boolean $bt2_MatchFinder_GetMatches$894$get_MATCHES_HEADER(final $SBLzmaCommon$$_fpc_nestedvars$301 $$parent, int numHashBytes) {
		return SBLzmaCommon.$bt2_MatchFinder_GetMatches$894$get_MATCHES_HEADER2($$parent, numHashBytes);
	}

	/**
	 * Copies the current length limit into the shared frame. If that limit is below numHashBytes
	 * (unsigned), there are too few bytes ahead to hash: the position moves on with no head or
	 * tree update, and true tells the caller to report nothing. Otherwise cur is set to the buffer
	 * index that the hash functions read.
	 */
	public static final boolean $bt2_MatchFinder_GetMatches$894$get_MATCHES_HEADER2(final $SBLzmaCommon$$_fpc_nestedvars$301 $$parent, int numHashBytes) {
		TElMatchFinder p = $$parent.p;
		$$parent.lenLimit = p.lenLimit;
		boolean result = false;
		// Example: near the stream end, lenLimit 1 with numHashBytes 2 takes this branch.
		if(($$parent.lenLimit ^ 0x80000000) < (numHashBytes ^ 0x80000000)) {
			SBLzmaCommon.matchFinder_MovePos(p);
			result = true;
		}
		else {
			$$parent.cur = p.buffer;
		}
		return result;
	}

	/**
	 * Two-byte hash with no mixing: the first byte forms the low 8 bits and the second the high 8,
	 * so hv spans 0 to 65535. With two hash bytes fixedHashSize is 0, so hv indexes hash directly.
	 * Example: bytes 0x41 0x42 give 0x4241.
	 */
	public static final void $bt2_MatchFinder_GetMatches$894$hash2_CALC(final $SBLzmaCommon$$_fpc_nestedvars$301 $$parent) {
		byte[] bufferBase = $$parent.p.bufferBase;
		int cur = $$parent.cur;
		$$parent.hv = bufferBase[cur] & 0xff & 0xff | (bufferBase[cur + 1] & 0xff & 0xff) << 8;
	}

	/**
	 * Advances the cyclic slot, the buffer index and the absolute position together. When pos
	 * reaches posLimit, matchFinder_CheckLimits wraps the slot, normalizes, reads more input and
	 * sets the next limit; these are the same steps as matchFinder_MovePos.
	 */
	public static final void $bt2_MatchFinder_GetMatches$894$move_POS(final $SBLzmaCommon$$_fpc_nestedvars$301 $$parent) {
		TElMatchFinder p = $$parent.p;
		p.cyclicBufferPos++;
		p.buffer++;
		p.pos++;
		if(p.posLimit == p.pos) {
			SBLzmaCommon.matchFinder_CheckLimits(p);
		}
	}

	/**
	 * Same length check as the GetMatches header, on the Skip frame: with too few bytes to hash,
	 * the position only advances and the loop body is skipped.
	 */
	public static final boolean $bt2_MatchFinder_Skip$1267$get_MATCHES_HEADER2(final $SBLzmaCommon$$_fpc_nestedvars$360 $$parent, int numHashBytes) {
		TElMatchFinder p = $$parent.p;
		$$parent.lenLimit = p.lenLimit;
		boolean result = false;
		if(($$parent.lenLimit ^ 0x80000000) < (numHashBytes ^ 0x80000000)) {
			SBLzmaCommon.matchFinder_MovePos(p);
			result = true;
		}
		else {
			$$parent.cur = p.buffer;
		}
		return result;
	}

	/**
	 * Same two-byte hash as on the GetMatches path, so skipping and searching file a position
	 * under the same head.
	 */
	public static final void $bt2_MatchFinder_Skip$1267$hash2_CALC(final $SBLzmaCommon$$_fpc_nestedvars$360 $$parent) {
		byte[] bufferBase = $$parent.p.bufferBase;
		int cur = $$parent.cur;
		$$parent.hv = bufferBase[cur] & 0xff & 0xff | (bufferBase[cur + 1] & 0xff & 0xff) << 8;
	}

	/**
	 * Advances one position like the GetMatches variant; pos reaching posLimit triggers
	 * matchFinder_CheckLimits.
	 */
	public static final void $bt2_MatchFinder_Skip$1267$move_POS(final $SBLzmaCommon$$_fpc_nestedvars$360 $$parent) {
		TElMatchFinder p = $$parent.p;
		p.cyclicBufferPos++;
		p.buffer++;
		p.pos++;
		if(p.posLimit == p.pos) {
			SBLzmaCommon.matchFinder_CheckLimits(p);
		}
	}

	/**
	 * Links the current position into the binary tree from the head saved in curMatch without
	 * collecting matches, then advances.
	 */
	public static final void $bt2_MatchFinder_Skip$1267$skip_FOOTER(final $SBLzmaCommon$$_fpc_nestedvars$360 $$parent) {
		TElMatchFinder p = $$parent.p;
		SBLzmaCommon.skipMatchesSpec(p, $$parent.lenLimit, $$parent.curMatch, p.pos, p.buffer, p.son, p.cyclicBufferPos, p.cyclicBufferSize, p.cutValue);
		SBLzmaCommon.$bt2_MatchFinder_Skip$1267$move_POS($$parent);
	}

	/**
	 * Forwards to the Skip header check.
	 */
	public static final boolean $bt2_MatchFinder_Skip$1267$skip_HEADER(final $SBLzmaCommon$$_fpc_nestedvars$360 $$parent, int numHashBytes) {
		return SBLzmaCommon.$bt2_MatchFinder_Skip$1267$get_MATCHES_HEADER2($$parent, numHashBytes);
	}

	/**
	 * Tree search and advance for the three-byte zip-hash finder; it does the same work as the bt2
	 * footer on its own frame type.
	 */
	public static final int $bt3Zip_MatchFinder_GetMatches$502$get_MATCHES_FOOTER(final $SBLzmaCommon$$_fpc_nestedvars$135 $$parent, int offset, int startLen) {
		TElMatchFinder p = $$parent.p;
		int result = SBLzmaCommon.getMatchesSpec1(p, p.lenLimit, $$parent.curMatch, p.pos, p.buffer, p.son, p.cyclicBufferPos, p.cyclicBufferSize, p.cutValue, $$parent.distances, offset, startLen);
		SBLzmaCommon.$bt3Zip_MatchFinder_GetMatches$502$move_POS($$parent);
		return result;
	}

	/**
	 * Forwards to get_MATCHES_HEADER2 with the zip finder's frame.
	 */
	public static final boolean $bt3Zip_MatchFinder_GetMatches$502$get_MATCHES_HEADER(final $SBLzmaCommon$$_fpc_nestedvars$135 $$parent, int numHashBytes) {
		return SBLzmaCommon.$bt3Zip_MatchFinder_GetMatches$502$get_MATCHES_HEADER2($$parent, numHashBytes);
	}

	/**
	 * With fewer than numHashBytes bytes left, the zip finder only advances and returns true;
	 * otherwise it records cur for hash_ZIP_CALC.
	 */
	public static final boolean $bt3Zip_MatchFinder_GetMatches$502$get_MATCHES_HEADER2(final $SBLzmaCommon$$_fpc_nestedvars$135 $$parent, int numHashBytes) {
		TElMatchFinder p = $$parent.p;
		$$parent.lenLimit = p.lenLimit;
		boolean result = false;
		if(($$parent.lenLimit ^ 0x80000000) < (numHashBytes ^ 0x80000000)) {
			SBLzmaCommon.matchFinder_MovePos(p);
			result = true;
		}
		else {
			$$parent.cur = p.buffer;
		}
		return result;
	}

	/**
	 * Three-byte hash folded to 16 bits: the first byte high, the third byte low, XORed with the
	 * CRC entry of the middle byte and masked to 0xffff. The result indexes hash with no offset,
	 * so the table must hold at least 65536 heads.
	 */
	public static final void $bt3Zip_MatchFinder_GetMatches$502$hash_ZIP_CALC(final $SBLzmaCommon$$_fpc_nestedvars$135 $$parent) {
		TElMatchFinder p = $$parent.p;
		byte[] bufferBase = p.bufferBase;
		int cur = $$parent.cur;
		$$parent.hv = (((bufferBase[cur] & 0xff & 0xff) << 8 | bufferBase[cur + 2] & 0xff & 0xff) ^ p.crc[bufferBase[cur + 1] & 0xff & 0xff]) & 0xffff;
	}

	/**
	 * Advances one position; reaching posLimit runs the limit checks.
	 */
	public static final void $bt3Zip_MatchFinder_GetMatches$502$move_POS(final $SBLzmaCommon$$_fpc_nestedvars$135 $$parent) {
		TElMatchFinder p = $$parent.p;
		p.cyclicBufferPos++;
		p.buffer++;
		p.pos++;
		if(p.posLimit == p.pos) {
			SBLzmaCommon.matchFinder_CheckLimits(p);
		}
	}

	/**
	 * Header check on the Skip frame of the zip tree finder; true means the position was advanced
	 * without hashing.
	 */
	public static final boolean $bt3Zip_MatchFinder_Skip$508$get_MATCHES_HEADER2(final $SBLzmaCommon$$_fpc_nestedvars$137 $$parent, int numHashBytes) {
		TElMatchFinder p = $$parent.p;
		$$parent.lenLimit = p.lenLimit;
		boolean result = false;
		if(($$parent.lenLimit ^ 0x80000000) < (numHashBytes ^ 0x80000000)) {
			SBLzmaCommon.matchFinder_MovePos(p);
			result = true;
		}
		else {
			$$parent.cur = p.buffer;
		}
		return result;
	}

	/**
	 * Same zip hash as the GetMatches path, so both paths agree on the head for a position.
	 */
	public static final void $bt3Zip_MatchFinder_Skip$508$hash_ZIP_CALC(final $SBLzmaCommon$$_fpc_nestedvars$137 $$parent) {
		TElMatchFinder p = $$parent.p;
		byte[] bufferBase = p.bufferBase;
		int cur = $$parent.cur;
		$$parent.hv = (((bufferBase[cur] & 0xff & 0xff) << 8 | bufferBase[cur + 2] & 0xff & 0xff) ^ p.crc[bufferBase[cur + 1] & 0xff & 0xff]) & 0xffff;
	}

	/**
	 * Advances one position during Skip.
	 */
	public static final void $bt3Zip_MatchFinder_Skip$508$move_POS(final $SBLzmaCommon$$_fpc_nestedvars$137 $$parent) {
		TElMatchFinder p = $$parent.p;
		p.cyclicBufferPos++;
		p.buffer++;
		p.pos++;
		if(p.posLimit == p.pos) {
			SBLzmaCommon.matchFinder_CheckLimits(p);
		}
	}

	/**
	 * Links the position into the tree without output, then advances.
	 */
	public static final void $bt3Zip_MatchFinder_Skip$508$skip_FOOTER(final $SBLzmaCommon$$_fpc_nestedvars$137 $$parent) {
		TElMatchFinder p = $$parent.p;
		SBLzmaCommon.skipMatchesSpec(p, $$parent.lenLimit, $$parent.curMatch, p.pos, p.buffer, p.son, p.cyclicBufferPos, p.cyclicBufferSize, p.cutValue);
		SBLzmaCommon.$bt3Zip_MatchFinder_Skip$508$move_POS($$parent);
	}

	/**
	 * Forwards to the Skip header check.
	 */
	public static final boolean $bt3Zip_MatchFinder_Skip$508$skip_HEADER(final $SBLzmaCommon$$_fpc_nestedvars$137 $$parent, int numHashBytes) {
		return SBLzmaCommon.$bt3Zip_MatchFinder_Skip$508$get_MATCHES_HEADER2($$parent, numHashBytes);
	}

	/**
	 * Tree search and advance for the three-byte finder; offset and startLen come from the
	 * two-byte check done before it.
	 */
	public static final int $bt3_MatchFinder_GetMatches$1003$get_MATCHES_FOOTER(final $SBLzmaCommon$$_fpc_nestedvars$320 $$parent, int offset, int startLen) {
		TElMatchFinder p = $$parent.p;
		int result = SBLzmaCommon.getMatchesSpec1(p, p.lenLimit, $$parent.curMatch, p.pos, p.buffer, p.son, p.cyclicBufferPos, p.cyclicBufferSize, p.cutValue, $$parent.distances, offset, startLen);
		SBLzmaCommon.$bt3_MatchFinder_GetMatches$1003$move_POS($$parent);
		return result;
	}

	/**
	 * Forwards to the three-byte header check.
	 */
	public static final boolean $bt3_MatchFinder_GetMatches$1003$get_MATCHES_HEADER(final $SBLzmaCommon$$_fpc_nestedvars$320 $$parent, int numHashBytes) {
		return SBLzmaCommon.$bt3_MatchFinder_GetMatches$1003$get_MATCHES_HEADER2($$parent, numHashBytes);
	}

	/**
	 * Too few bytes for three-byte hashing: the position only advances and true is returned.
	 */
	public static final boolean $bt3_MatchFinder_GetMatches$1003$get_MATCHES_HEADER2(final $SBLzmaCommon$$_fpc_nestedvars$320 $$parent, int numHashBytes) {
		TElMatchFinder p = $$parent.p;
		$$parent.lenLimit = p.lenLimit;
		boolean result = false;
		if(($$parent.lenLimit ^ 0x80000000) < (numHashBytes ^ 0x80000000)) {
			SBLzmaCommon.matchFinder_MovePos(p);
			result = true;
		}
		else {
			$$parent.cur = p.buffer;
		}
		return result;
	}

	/**
	 * Mixes the first byte through the CRC table and XORs in the second to form temp; its low 10
	 * bits give the two-byte head h2 (0 to 1023). XORing in the third byte shifted left 8 and
	 * masking with hashMask gives the main head hv, which callers offset by kFix3HashSize.
	 */
	public static final void $bt3_MatchFinder_GetMatches$1003$hash3_CALC(final $SBLzmaCommon$$_fpc_nestedvars$320 $$parent) {
		TElMatchFinder p_ = $$parent.p;
		int[] c_ = p_.crc;
		byte[] bufferBase = p_.bufferBase;
		int cur = $$parent.cur;
		int temp = c_[bufferBase[cur] & 0xff & 0xff] ^ bufferBase[cur + 1] & 0xff & 0xff;
		$$parent.h2 = temp & kHash2Size - 1;
		$$parent.hv = p_.hashMask & (temp ^ (bufferBase[cur + 2] & 0xff & 0xff) << 8);
	}

	/**
	 * Advances one position; reaching posLimit runs the limit checks.
	 */
	public static final void $bt3_MatchFinder_GetMatches$1003$move_POS(final $SBLzmaCommon$$_fpc_nestedvars$320 $$parent) {
		TElMatchFinder p = $$parent.p;
		p.cyclicBufferPos++;
		p.buffer++;
		p.pos++;
		if(p.posLimit == p.pos) {
			SBLzmaCommon.matchFinder_CheckLimits(p);
		}
	}

	/**
	 * Extends the match at distance d2 from byte maxLen onward, comparing cur + i with cur + i -
	 * d2. It stops at the first mismatch or at lenLimit. Example: maxLen 2, lenLimit 273 and five
	 * more equal bytes leave maxLen at 7.
	 */
	public static final void $bt3_MatchFinder_GetMatches$1003$update_maxLen(final $SBLzmaCommon$$_fpc_nestedvars$320 $$parent) {
		int cur = $$parent.cur;
		int pby1 = cur + $$parent.maxLen;
		int pby2 = cur + $$parent.lenLimit;
		while(pby2 != pby1 && ($$parent.p.bufferBase[pby1 - $$parent.d2] & 0xff & 0xff) == ($$parent.p.bufferBase[pby1] & 0xff & 0xff)) {
			pby1++;
		}
		$$parent.maxLen = pby1 - $$parent.cur;
	}

	/**
	 * Header check on the three-byte Skip frame.
	 */
	public static final boolean $bt3_MatchFinder_Skip$1354$get_MATCHES_HEADER2(final $SBLzmaCommon$$_fpc_nestedvars$379 $$parent, int numHashBytes) {
		TElMatchFinder p = $$parent.p;
		$$parent.lenLimit = p.lenLimit;
		boolean result = false;
		if(($$parent.lenLimit ^ 0x80000000) < (numHashBytes ^ 0x80000000)) {
			SBLzmaCommon.matchFinder_MovePos(p);
			result = true;
		}
		else {
			$$parent.cur = p.buffer;
		}
		return result;
	}

	/**
	 * Computes h2 and hv exactly as on the GetMatches path, so a skipped position updates the same
	 * two heads.
	 */
	public static final void $bt3_MatchFinder_Skip$1354$hash3_CALC(final $SBLzmaCommon$$_fpc_nestedvars$379 $$parent) {
		TElMatchFinder p_ = $$parent.p;
		int[] c_ = p_.crc;
		byte[] bufferBase = p_.bufferBase;
		int cur = $$parent.cur;
		int temp = c_[bufferBase[cur] & 0xff & 0xff] ^ bufferBase[cur + 1] & 0xff & 0xff;
		$$parent.h2 = temp & kHash2Size - 1;
		$$parent.hv = p_.hashMask & (temp ^ (bufferBase[cur + 2] & 0xff & 0xff) << 8);
	}

	/**
	 * Advances one position during Skip.
	 */
	public static final void $bt3_MatchFinder_Skip$1354$move_POS(final $SBLzmaCommon$$_fpc_nestedvars$379 $$parent) {
		TElMatchFinder p = $$parent.p;
		p.cyclicBufferPos++;
		p.buffer++;
		p.pos++;
		if(p.posLimit == p.pos) {
			SBLzmaCommon.matchFinder_CheckLimits(p);
		}
	}

	/**
	 * Links the position into the tree without output, then advances.
	 */
	public static final void $bt3_MatchFinder_Skip$1354$skip_FOOTER(final $SBLzmaCommon$$_fpc_nestedvars$379 $$parent) {
		TElMatchFinder p = $$parent.p;
		SBLzmaCommon.skipMatchesSpec(p, $$parent.lenLimit, $$parent.curMatch, p.pos, p.buffer, p.son, p.cyclicBufferPos, p.cyclicBufferSize, p.cutValue);
		SBLzmaCommon.$bt3_MatchFinder_Skip$1354$move_POS($$parent);
	}

	/**
	 * Forwards to the Skip header check.
	 */
	public static final boolean $bt3_MatchFinder_Skip$1354$skip_HEADER(final $SBLzmaCommon$$_fpc_nestedvars$379 $$parent, int numHashBytes) {
		return SBLzmaCommon.$bt3_MatchFinder_Skip$1354$get_MATCHES_HEADER2($$parent, numHashBytes);
	}

    /**
     * Tree search and advance for the four-byte finder; offset is the number of ints the
     * small-head checks already wrote.
     */
    public static final int $bt4_MatchFinder_GetMatches$1078$get_MATCHES_FOOTER(final $SBLzmaCommon$$_fpc_nestedvars$331 $$parent, int offset, int startLen) {
        TElMatchFinder p = $$parent.p;
        int result = SBLzmaCommon.getMatchesSpec1(p, p.lenLimit, $$parent.curMatch, p.pos, p.buffer, p.son, p.cyclicBufferPos, p.cyclicBufferSize, p.cutValue, $$parent.distances, offset, startLen);
        SBLzmaCommon.$bt4_MatchFinder_GetMatches$1078$move_POS($$parent);
        return result;
    }

    /**
     * Forwards to the four-byte header check.
     */
    public static final boolean $bt4_MatchFinder_GetMatches$1078$get_MATCHES_HEADER(final $SBLzmaCommon$$_fpc_nestedvars$331 $$parent, int numHashBytes) {
        return SBLzmaCommon.$bt4_MatchFinder_GetMatches$1078$get_MATCHES_HEADER2($$parent, numHashBytes);
    }

    /**
     * Too few bytes for four-byte hashing: the position only advances and true is returned.
     */
    public static final boolean $bt4_MatchFinder_GetMatches$1078$get_MATCHES_HEADER2(final $SBLzmaCommon$$_fpc_nestedvars$331 $$parent, int numHashBytes) {
        TElMatchFinder p = $$parent.p;
        $$parent.lenLimit = p.lenLimit;
        boolean result = false;
        if(($$parent.lenLimit ^ 0x80000000) < (numHashBytes ^ 0x80000000)) {
            SBLzmaCommon.matchFinder_MovePos(p);
            result = true;
        }
        else {
            $$parent.cur = p.buffer;
        }
        return result;
    }

    /**
     * Builds three heads in one pass. h2 comes from the CRC-mixed first byte XOR the second byte
     * (low 10 bits). h3 also folds in the third byte (low 16 bits) and is stored at offset
     * kHash2Size. hv adds the CRC entry of the fourth byte shifted left 5, masked by hashMask, and
     * is stored at offset kFix4HashSize.
     */
    public static final void $bt4_MatchFinder_GetMatches$1078$hash4_CALC(final $SBLzmaCommon$$_fpc_nestedvars$331 $$parent) {
        TElMatchFinder p_ = $$parent.p;
        int[] c_ = p_.crc;
        byte[] bufferBase = p_.bufferBase;
        int cur = $$parent.cur;
        int temp = c_[bufferBase[cur] & 0xff & 0xff] ^ bufferBase[cur + 1] & 0xff & 0xff;
        $$parent.h2 = temp & kHash2Size - 1;
        int hash3 = temp ^ (bufferBase[cur + 2] & 0xff & 0xff) << 8;
        $$parent.h3 = hash3 & kHash3Size - 1;
        $$parent.hv = p_.hashMask & (hash3 ^ c_[bufferBase[cur + 3] & 0xff & 0xff] << 5);
    }

    /**
     * Advances one position; reaching posLimit runs the limit checks.
     */
    public static final void $bt4_MatchFinder_GetMatches$1078$move_POS(final $SBLzmaCommon$$_fpc_nestedvars$331 $$parent) {
        TElMatchFinder p = $$parent.p;
        p.cyclicBufferPos++;
        p.buffer++;
        p.pos++;
        if(p.posLimit == p.pos) {
            SBLzmaCommon.matchFinder_CheckLimits(p);
        }
    }

    /**
     * Extends the candidate at distance d2 from maxLen up to lenLimit. The caller points d2 at
     * whichever small-head candidate matched last.
     */
    public static final void $bt4_MatchFinder_GetMatches$1078$update_maxLen(final $SBLzmaCommon$$_fpc_nestedvars$331 $$parent) {
        int cur = $$parent.cur;
        int pby1 = cur + $$parent.maxLen;
        int pby2 = cur + $$parent.lenLimit;
        while(pby2 != pby1 && ($$parent.p.bufferBase[pby1 - $$parent.d2] & 0xff & 0xff) == ($$parent.p.bufferBase[pby1] & 0xff & 0xff)) {
            pby1++;
        }
        $$parent.maxLen = pby1 - $$parent.cur;
    }

    /**
     * Header check on the four-byte Skip frame.
     */
    public static final boolean $bt4_MatchFinder_Skip$1405$get_MATCHES_HEADER2(final $SBLzmaCommon$$_fpc_nestedvars$389 $$parent, int numHashBytes) {
        TElMatchFinder p = $$parent.p;
        $$parent.lenLimit = p.lenLimit;
        boolean result = false;
        if(($$parent.lenLimit ^ 0x80000000) < (numHashBytes ^ 0x80000000)) {
            SBLzmaCommon.matchFinder_MovePos(p);
            result = true;
        }
        else {
            $$parent.cur = p.buffer;
        }
        return result;
    }

    /**
     * Same three-head hash as on the GetMatches path, so Skip keeps all three tables current.
     */
    public static final void $bt4_MatchFinder_Skip$1405$hash4_CALC(final $SBLzmaCommon$$_fpc_nestedvars$389 $$parent) {
        TElMatchFinder p_ = $$parent.p;
        int[] c_ = p_.crc;
        byte[] bufferBase = p_.bufferBase;
        int cur = $$parent.cur;
        int temp = c_[bufferBase[cur] & 0xff & 0xff] ^ bufferBase[cur + 1] & 0xff & 0xff;
        $$parent.h2 = temp & kHash2Size - 1;
        int hash3 = temp ^ (bufferBase[cur + 2] & 0xff & 0xff) << 8;
        $$parent.h3 = hash3 & kHash3Size - 1;
        $$parent.hv = p_.hashMask & (hash3 ^ c_[bufferBase[cur + 3] & 0xff & 0xff] << 5);
    }

    /**
     * Advances one position during Skip.
     */
    public static final void $bt4_MatchFinder_Skip$1405$move_POS(final $SBLzmaCommon$$_fpc_nestedvars$389 $$parent) {
        TElMatchFinder p = $$parent.p;
        p.cyclicBufferPos++;
        p.buffer++;
        p.pos++;
        if(p.posLimit == p.pos) {
            SBLzmaCommon.matchFinder_CheckLimits(p);
        }
    }

    /**
     * Links the position into the tree without output, then advances.
     */
    public static final void $bt4_MatchFinder_Skip$1405$skip_FOOTER(final $SBLzmaCommon$$_fpc_nestedvars$389 $$parent) {
        TElMatchFinder p = $$parent.p;
        SBLzmaCommon.skipMatchesSpec(p, $$parent.lenLimit, $$parent.curMatch, p.pos, p.buffer, p.son, p.cyclicBufferPos, p.cyclicBufferSize, p.cutValue);
        SBLzmaCommon.$bt4_MatchFinder_Skip$1405$move_POS($$parent);
    }

    /**
     * Forwards to the Skip header check.
     */
    public static final boolean $bt4_MatchFinder_Skip$1405$skip_HEADER(final $SBLzmaCommon$$_fpc_nestedvars$389 $$parent, int numHashBytes) {
        return SBLzmaCommon.$bt4_MatchFinder_Skip$1405$get_MATCHES_HEADER2($$parent, numHashBytes);
    }

    /**
     * Forwards to the header check of the zip hash-chain finder.
     */
    public static final boolean $hc3Zip_MatchFinder_GetMatches$505$get_MATCHES_HEADER(final $SBLzmaCommon$$_fpc_nestedvars$136 $$parent, int numHashBytes) {
		return SBLzmaCommon.$hc3Zip_MatchFinder_GetMatches$505$get_MATCHES_HEADER2($$parent, numHashBytes);
	}

	/**
	 * Too few bytes for the three-byte zip hash: the position only advances and true is returned.
	 */
	public static final boolean $hc3Zip_MatchFinder_GetMatches$505$get_MATCHES_HEADER2(final $SBLzmaCommon$$_fpc_nestedvars$136 $$parent, int numHashBytes) {
		TElMatchFinder p = $$parent.p;
		$$parent.lenLimit = p.lenLimit;
		boolean result = false;
		if(($$parent.lenLimit ^ 0x80000000) < (numHashBytes ^ 0x80000000)) {
			SBLzmaCommon.matchFinder_MovePos(p);
			result = true;
		}
		else {
			$$parent.cur = p.buffer;
		}
		return result;
	}

	/**
	 * Same 16-bit zip hash as the tree variant; its value indexes hash directly.
	 */
	public static final void $hc3Zip_MatchFinder_GetMatches$505$hash_ZIP_CALC(final $SBLzmaCommon$$_fpc_nestedvars$136 $$parent) {
		TElMatchFinder p = $$parent.p;
		byte[] bufferBase = p.bufferBase;
		int cur = $$parent.cur;
		$$parent.hv = (((bufferBase[cur] & 0xff & 0xff) << 8 | bufferBase[cur + 2] & 0xff & 0xff) ^ p.crc[bufferBase[cur + 1] & 0xff & 0xff]) & 0xffff;
	}

	/**
	 * Advances one position; reaching posLimit runs the limit checks.
	 */
	public static final void $hc3Zip_MatchFinder_GetMatches$505$move_POS(final $SBLzmaCommon$$_fpc_nestedvars$136 $$parent) {
		TElMatchFinder p = $$parent.p;
		p.cyclicBufferPos++;
		p.buffer++;
		p.pos++;
		if(p.posLimit == p.pos) {
			SBLzmaCommon.matchFinder_CheckLimits(p);
		}
	}

	/**
	 * Header check on the Skip frame of the zip hash-chain finder.
	 */
	public static final boolean $hc3Zip_MatchFinder_Skip$511$get_MATCHES_HEADER2(final $SBLzmaCommon$$_fpc_nestedvars$138 $$parent, int numHashBytes) {
		TElMatchFinder p = $$parent.p;
		$$parent.lenLimit = p.lenLimit;
		boolean result = false;
		if(($$parent.lenLimit ^ 0x80000000) < (numHashBytes ^ 0x80000000)) {
			SBLzmaCommon.matchFinder_MovePos(p);
			result = true;
		}
		else {
			$$parent.cur = p.buffer;
		}
		return result;
	}

	/**
	 * Zip hash for Skip, matching the GetMatches path.
	 */
	public static final void $hc3Zip_MatchFinder_Skip$511$hash_ZIP_CALC(final $SBLzmaCommon$$_fpc_nestedvars$138 $$parent) {
		TElMatchFinder p = $$parent.p;
		byte[] bufferBase = p.bufferBase;
		int cur = $$parent.cur;
		$$parent.hv = (((bufferBase[cur] & 0xff & 0xff) << 8 | bufferBase[cur + 2] & 0xff & 0xff) ^ p.crc[bufferBase[cur + 1] & 0xff & 0xff]) & 0xffff;
	}

	/**
	 * Advances one position during Skip.
	 */
	public static final void $hc3Zip_MatchFinder_Skip$511$move_POS(final $SBLzmaCommon$$_fpc_nestedvars$138 $$parent) {
		TElMatchFinder p = $$parent.p;
		p.cyclicBufferPos++;
		p.buffer++;
		p.pos++;
		if(p.posLimit == p.pos) {
			SBLzmaCommon.matchFinder_CheckLimits(p);
		}
	}

	/**
	 * Forwards to the Skip header check.
	 */
	public static final boolean $hc3Zip_MatchFinder_Skip$511$skip_HEADER(final $SBLzmaCommon$$_fpc_nestedvars$138 $$parent, int numHashBytes) {
		return SBLzmaCommon.$hc3Zip_MatchFinder_Skip$511$get_MATCHES_HEADER2($$parent, numHashBytes);
	}

	/**
	 * Forwards to the header check of the four-byte hash-chain finder.
	 */
	public static final boolean $hc4_MatchFinder_GetMatches$1158$get_MATCHES_HEADER(final $SBLzmaCommon$$_fpc_nestedvars$342 $$parent, int numHashBytes) {
		return SBLzmaCommon.$hc4_MatchFinder_GetMatches$1158$get_MATCHES_HEADER2($$parent, numHashBytes);
	}

	/**
	 * Too few bytes for four-byte hashing: the position only advances and true is returned.
	 */
	public static final boolean $hc4_MatchFinder_GetMatches$1158$get_MATCHES_HEADER2(final $SBLzmaCommon$$_fpc_nestedvars$342 $$parent, int numHashBytes) {
		TElMatchFinder p = $$parent.p;
		$$parent.lenLimit = p.lenLimit;
		boolean result = false;
		if(($$parent.lenLimit ^ 0x80000000) < (numHashBytes ^ 0x80000000)) {
			SBLzmaCommon.matchFinder_MovePos(p);
			result = true;
		}
		else {
			$$parent.cur = p.buffer;
		}
		return result;
	}

	/**
	 * Same h2, h3 and hv computation as the four-byte tree finder, so both kinds use one table
	 * layout.
	 */
	public static final void $hc4_MatchFinder_GetMatches$1158$hash4_CALC(final $SBLzmaCommon$$_fpc_nestedvars$342 $$parent) {
		TElMatchFinder p_ = $$parent.p;
		int[] c_ = p_.crc;
		byte[] bufferBase = p_.bufferBase;
		int cur = $$parent.cur;
		int temp = c_[bufferBase[cur] & 0xff & 0xff] ^ bufferBase[cur + 1] & 0xff & 0xff;
		$$parent.h2 = temp & kHash2Size - 1;
		int hash3 = temp ^ (bufferBase[cur + 2] & 0xff & 0xff) << 8;
		$$parent.h3 = hash3 & kHash3Size - 1;
		$$parent.hv = p_.hashMask & (hash3 ^ c_[bufferBase[cur + 3] & 0xff & 0xff] << 5);
	}

	/**
	 * Advances one position; reaching posLimit runs the limit checks.
	 */
	public static final void $hc4_MatchFinder_GetMatches$1158$move_POS(final $SBLzmaCommon$$_fpc_nestedvars$342 $$parent) {
		TElMatchFinder p = $$parent.p;
		p.cyclicBufferPos++;
		p.buffer++;
		p.pos++;
		if(p.posLimit == p.pos) {
			SBLzmaCommon.matchFinder_CheckLimits(p);
		}
	}

	/**
	 * Extends the small-head candidate at d2 from maxLen up to lenLimit.
	 */
	public static final void $hc4_MatchFinder_GetMatches$1158$update_maxLen(final $SBLzmaCommon$$_fpc_nestedvars$342 $$parent) {
		int cur = $$parent.cur;
		int pby1 = cur + $$parent.maxLen;
		int pby2 = cur + $$parent.lenLimit;
		while(pby2 != pby1 && ($$parent.p.bufferBase[pby1 - $$parent.d2] & 0xff & 0xff) == ($$parent.p.bufferBase[pby1] & 0xff & 0xff)) {
			pby1++;
		}
		$$parent.maxLen = pby1 - $$parent.cur;
	}

	/**
	 * Header check on the Skip frame of the four-byte hash-chain finder.
	 */
	public static final boolean $hc4_MatchFinder_Skip$1460$get_MATCHES_HEADER2(final $SBLzmaCommon$$_fpc_nestedvars$399 $$parent, int numHashBytes) {
		TElMatchFinder p = $$parent.p;
		$$parent.lenLimit = p.lenLimit;
		boolean result = false;
		if(($$parent.lenLimit ^ 0x80000000) < (numHashBytes ^ 0x80000000)) {
			SBLzmaCommon.matchFinder_MovePos(p);
			result = true;
		}
		else {
			$$parent.cur = p.buffer;
		}
		return result;
	}

	/**
	 * Four-byte hash for Skip, matching the GetMatches path.
	 */
	public static final void $hc4_MatchFinder_Skip$1460$hash4_CALC(final $SBLzmaCommon$$_fpc_nestedvars$399 $$parent) {
		TElMatchFinder p_ = $$parent.p;
		int[] c_ = p_.crc;
		byte[] bufferBase = p_.bufferBase;
		int cur = $$parent.cur;
		int temp = c_[bufferBase[cur] & 0xff & 0xff] ^ bufferBase[cur + 1] & 0xff & 0xff;
		$$parent.h2 = temp & kHash2Size - 1;
		int hash3 = temp ^ (bufferBase[cur + 2] & 0xff & 0xff) << 8;
		$$parent.h3 = hash3 & kHash3Size - 1;
		$$parent.hv = p_.hashMask & (hash3 ^ c_[bufferBase[cur + 3] & 0xff & 0xff] << 5);
	}

	/**
	 * Advances one position during Skip.
	 */
	public static final void $hc4_MatchFinder_Skip$1460$move_POS(final $SBLzmaCommon$$_fpc_nestedvars$399 $$parent) {
		TElMatchFinder p = $$parent.p;
		p.cyclicBufferPos++;
		p.buffer++;
		p.pos++;
		if(p.posLimit == p.pos) {
			SBLzmaCommon.matchFinder_CheckLimits(p);
		}
	}

	/**
	 * Forwards to the Skip header check.
	 */
	public static final boolean $hc4_MatchFinder_Skip$1460$skip_HEADER(final $SBLzmaCommon$$_fpc_nestedvars$399 $$parent, int numHashBytes) {
		return SBLzmaCommon.$hc4_MatchFinder_Skip$1460$get_MATCHES_HEADER2($$parent, numHashBytes);
	}

	/**
	 * Fetches the next tree block only when the current one is used up (btBufPos equal to
	 * btBufPosLimit), so the read index always points at a record.
	 */
	public static final void $matchFinderMt0_Skip$1987$get_NEXT_BLOCK_IF_REQUIRED(final $SBLzmaCommon$$_fpc_nestedvars$911 $$parent) throws Exception {
		TElMatchFinderMt p = $$parent.p;
		if(p.btBufPosLimit == p.btBufPos) {
			matchFinderMt_GetNextBlock_Bt(p);
		}
	}

	/**
	 * Moves the threaded finder's logical position and its buffer index forward together by one
	 * byte.
	 */
	public static final void $matchFinderMt0_Skip$1987$increase_LZ_POS(final $SBLzmaCommon$$_fpc_nestedvars$911 $$parent) {
		TElMatchFinderMt p = $$parent.p;
		p.lzPos++;
		p.pointerToCurPos++;
	}

	/**
	 * Steps past the current record: its first int counts the match ints that follow, so the read
	 * index moves by that count plus one. Example: a record 4, L1, D1, L2, D2 moves btBufPos by 5.
	 */
	public static final void $matchFinderMt0_Skip$1987$skip_FOOTER_MT(final $SBLzmaCommon$$_fpc_nestedvars$911 $$parent) {
		SBLzmaCommon.$matchFinderMt0_Skip$1987$increase_LZ_POS($$parent);
		TElMatchFinderMt p = $$parent.p;
		p.btBufPos += p.hashBuf[p.btBuf + p.btBufPos] + 1;
		$$parent.num--;
	}

	/**
	 * The two-byte Skip needs only a loaded block; it has no small heads to refresh.
	 */
	public static final void $matchFinderMt0_Skip$1987$skip_HEADER2_MT(final $SBLzmaCommon$$_fpc_nestedvars$911 $$parent) throws Exception {
		SBLzmaCommon.$matchFinderMt0_Skip$1987$get_NEXT_BLOCK_IF_REQUIRED($$parent);
	}

	/**
	 * Advances lzPos and the buffer index by one after a record is read.
	 */
	public static final void $matchFinderMt2_GetMatches$1948$increase_LZ_POS(final $SBLzmaCommon$$_fpc_nestedvars$899 $$parent) {
		TElMatchFinderMt p = $$parent.p;
		p.lzPos++;
		p.pointerToCurPos++;
	}

	/**
	 * Loads the next tree block when the current one is exhausted.
	 */
	public static final void $matchFinderMt2_Skip$2008$get_NEXT_BLOCK_IF_REQUIRED(final $SBLzmaCommon$$_fpc_nestedvars$920 $$parent) throws Exception {
		TElMatchFinderMt p = $$parent.p;
		if(p.btBufPosLimit == p.btBufPos) {
			matchFinderMt_GetNextBlock_Bt(p);
		}
	}

	/**
	 * Advances lzPos and the buffer index by one after a skipped record.
	 */
	public static final void $matchFinderMt2_Skip$2008$increase_LZ_POS(final $SBLzmaCommon$$_fpc_nestedvars$920 $$parent) {
		TElMatchFinderMt p = $$parent.p;
		p.lzPos++;
		p.pointerToCurPos++;
	}

	/**
	 * Two-byte head on the caller's side: CRC entry of the first byte XOR the second, low 10 bits.
	 * It is the same h2 as in the single-threaded finders.
	 */
	public static final void $matchFinderMt2_Skip$2008$mt_HASH2_CALC(final $SBLzmaCommon$$_fpc_nestedvars$920 $$parent) {
		int[] c_ = $$parent.p.crc;
		byte[] bufBase = $$parent.bufBase;
		int cur = $$parent.cur;
		$$parent.h2 = (c_[bufBase[cur] & 0xff & 0xff] ^ bufBase[cur + 1] & 0xff & 0xff) & kHash2Size - 1;
	}

	/**
	 * Steps past one record, advances the position and counts down the positions still to skip.
	 */
	public static final void $matchFinderMt2_Skip$2008$skip_FOOTER_MT(final $SBLzmaCommon$$_fpc_nestedvars$920 $$parent) {
		SBLzmaCommon.$matchFinderMt2_Skip$2008$increase_LZ_POS($$parent);
		TElMatchFinderMt p = $$parent.p;
		p.btBufPos += p.hashBuf[p.btBuf + p.btBufPos] + 1;
		$$parent.num--;
	}

	/**
	 * Makes sure a tree block is loaded before the record is used.
	 */
	public static final void $matchFinderMt2_Skip$2008$skip_HEADER2_MT(final $SBLzmaCommon$$_fpc_nestedvars$920 $$parent) throws Exception {
		SBLzmaCommon.$matchFinderMt2_Skip$2008$get_NEXT_BLOCK_IF_REQUIRED($$parent);
	}

	/**
	 * Loads a block if needed. When at least numHashBytes bytes remain, it refreshes cur and the
	 * hash-array reference from the finder; then it uses up one available byte. The caller tests
	 * btNumAvailBytes + 1 afterwards to get the count from before the decrement.
	 */
	public static final void $matchFinderMt2_Skip$2008$skip_HEADER_MT(final $SBLzmaCommon$$_fpc_nestedvars$920 $$parent, int numHashBytes) throws Exception {
		SBLzmaCommon.$matchFinderMt2_Skip$2008$skip_HEADER2_MT($$parent);
		TElMatchFinderMt p = $$parent.p;
		if((p.btNumAvailBytes ^ 0x80000000) >= (numHashBytes ^ 0x80000000)) {
			$$parent.cur = p.pointerToCurPos;
			$$parent.hash = p.hash;
		}
		$$parent.p.btNumAvailBytes--;
	}

	/**
	 * Loads the next tree block when the current one is exhausted.
	 */
	public static final void $matchFinderMt3_Skip$2050$get_NEXT_BLOCK_IF_REQUIRED(final $SBLzmaCommon$$_fpc_nestedvars$931 $$parent) throws Exception {
		TElMatchFinderMt p = $$parent.p;
		if(p.btBufPosLimit == p.btBufPos) {
			matchFinderMt_GetNextBlock_Bt(p);
		}
	}

	/**
	 * Advances lzPos and the buffer index by one after a skipped record.
	 */
	public static final void $matchFinderMt3_Skip$2050$increase_LZ_POS(final $SBLzmaCommon$$_fpc_nestedvars$931 $$parent) {
		TElMatchFinderMt p = $$parent.p;
		p.lzPos++;
		p.pointerToCurPos++;
	}

	/**
	 * Computes the two-byte head (low 10 bits) and the three-byte head (low 16 bits) as hash4_CALC
	 * does, without the main head, which belongs to the hash worker.
	 */
	public static final void $matchFinderMt3_Skip$2050$mt_HASH3_CALC(final $SBLzmaCommon$$_fpc_nestedvars$931 $$parent) {
		int[] c_ = $$parent.p.crc;
		byte[] bufBase = $$parent.bufBase;
		int cur = $$parent.cur;
		int temp = c_[bufBase[cur] & 0xff & 0xff] ^ bufBase[cur + 1] & 0xff & 0xff;
		$$parent.h2 = temp & kHash2Size - 1;
		$$parent.h3 = (temp ^ (bufBase[cur + 2] & 0xff & 0xff) << 8) & kHash3Size - 1;
	}

	/**
	 * Steps past one record, advances the position and counts down the positions still to skip.
	 */
	public static final void $matchFinderMt3_Skip$2050$skip_FOOTER_MT(final $SBLzmaCommon$$_fpc_nestedvars$931 $$parent) {
		SBLzmaCommon.$matchFinderMt3_Skip$2050$increase_LZ_POS($$parent);
		TElMatchFinderMt p = $$parent.p;
		p.btBufPos += p.hashBuf[p.btBuf + p.btBufPos] + 1;
		$$parent.num--;
	}

	/**
	 * Makes sure a tree block is loaded before the record is used.
	 */
	public static final void $matchFinderMt3_Skip$2050$skip_HEADER2_MT(final $SBLzmaCommon$$_fpc_nestedvars$931 $$parent) throws Exception {
		SBLzmaCommon.$matchFinderMt3_Skip$2050$get_NEXT_BLOCK_IF_REQUIRED($$parent);
	}

	/**
	 * Same as the two-byte variant: refreshes cur and hash when at least numHashBytes bytes
	 * remain, then uses up one available byte.
	 */
	public static final void $matchFinderMt3_Skip$2050$skip_HEADER_MT(final $SBLzmaCommon$$_fpc_nestedvars$931 $$parent, int numHashBytes) throws Exception {
		SBLzmaCommon.$matchFinderMt3_Skip$2050$skip_HEADER2_MT($$parent);
		TElMatchFinderMt p = $$parent.p;
		if((p.btNumAvailBytes ^ 0x80000000) >= (numHashBytes ^ 0x80000000)) {
			$$parent.cur = p.pointerToCurPos;
			$$parent.hash = p.hash;
		}
		$$parent.p.btNumAvailBytes--;
	}

	/**
	 * Advances lzPos and the buffer index by one after GetMatches read a record.
	 */
	public static final void $matchFinderMt_GetMatches$1968$increase_LZ_POS(final $SBLzmaCommon$$_fpc_nestedvars$905 $$parent) {
		TElMatchFinderMt p = $$parent.p;
		p.lzPos++;
		p.pointerToCurPos++;
	}

	/**
	 * Loads the next tree block when the current one is exhausted, so the available count that
	 * follows is current.
	 */
	public static final void $matchFinderMt_GetNumAvailableBytes$1861$get_NEXT_BLOCK_IF_REQUIRED(final $SBLzmaCommon$$_fpc_nestedvars$881 $$parent) throws Exception {
		TElMatchFinderMt p = $$parent.p;
		if(p.btBufPosLimit == p.btBufPos) {
			matchFinderMt_GetNextBlock_Bt(p);
		}
	}

	/**
	 * Two-byte head for mixMatches2: CRC entry of the first byte XOR the second, low 10 bits.
	 */
	public static final void $mixMatches2$1876$mt_HASH2_CALC(final $SBLzmaCommon$$_fpc_nestedvars$887 $$parent) {
		int[] c_ = $$parent.p.crc;
		byte[] bufBase = $$parent.bufBase;
		int cur = $$parent.cur;
		$$parent.h2 = (c_[bufBase[cur] & 0xff & 0xff] ^ bufBase[cur + 1] & 0xff & 0xff) & kHash2Size - 1;
	}

	/**
	 * Two- and three-byte heads for mixMatches3, computed like hash4_CALC's h2 and h3.
	 */
	public static final void $mixMatches3$1909$mt_HASH3_CALC(final $SBLzmaCommon$$_fpc_nestedvars$893 $$parent) {
		int[] c_ = $$parent.p.crc;
		byte[] bufBase = $$parent.bufBase;
		int cur = $$parent.cur;
		int temp = c_[bufBase[cur] & 0xff & 0xff] ^ bufBase[cur + 1] & 0xff & 0xff;
		$$parent.h2 = temp & kHash2Size - 1;
		$$parent.h3 = (temp ^ (bufBase[cur + 2] & 0xff & 0xff) << 8) & kHash3Size - 1;
	}

	/**
	 * Allocates num ints through the given allocator, passing the class of an empty int array so
	 * the allocator knows the element type. When num * 4 does not fit in 32 bits it returns an
	 * empty array, which matchFinder_Create treats as a failure.
	 */
	static final int[] allocRefs(int num, ISzAlloc[] alloc) {
		int[] empty = new int[0];
		int[] result;
		// the size in bytes (num * 4) must not overflow
		if(num << 2 >>> 2 == num) {
			// Builds an empty int array through the two-slot pattern; only its runtime class is
			// used below.
			int[][] tempInternal1 = new int[2][];
			system.fpc_initialize_array_dynarr(tempInternal1, 0);
			tempInternal1[0] = empty;
			tempInternal1[1] = tempInternal1[0];
			SBUtils.setLength(tempInternal1, 0, false);
			if(tempInternal1[0] != empty && tempInternal1[1] != empty) {
				system.fpc_var_copyout_mismatch(982, 16);
			}
			int[] refs = tempInternal1[0];
			// Example: num 0x40000000 would fail the check above; for num 0, szAlloc returns null,
			// which the caller checks for.
			result = (int[])alloc[0].Alloc.invoke(refs.getClass(), num);
		}
		else {
			result = new int[0];
		}
		return result;
	}

	/**
	 * Creates an auto-reset event; event_Create backs it with a Semaphore holding 0 or 1 permit.
	 * Returns 0 on success.
	 */
	static final int autoResetEvent_Create(Object[] event, boolean initialSet) {
		int result = 0;
		Object[] tempInternal34_1 = new Object[2];
		tempInternal34_1[0] = event[0];
		tempInternal34_1[1] = tempInternal34_1[0];
		result = SBLzmaCommon.event_Create(tempInternal34_1, false, initialSet);
		if(event[0] != tempInternal34_1[0] && event[0] != tempInternal34_1[1]) {
			system.fpc_var_copyout_mismatch(3215, 26);
		}
		event[0] = tempInternal34_1[0];
		return result;
	}

	/**
	 * Auto-reset event that starts unsignaled, so the first event_Wait blocks until an event_Set.
	 */
	static final int autoResetEvent_CreateNotSignaled(Object[] event) {
		int result = 0;
		Object[] tempInternal35_1 = new Object[2];
		tempInternal35_1[0] = event[0];
		tempInternal35_1[1] = tempInternal35_1[0];
		result = SBLzmaCommon.autoResetEvent_Create(tempInternal35_1, false);
		if(event[0] != tempInternal35_1[0] && event[0] != tempInternal35_1[1]) {
			system.fpc_var_copyout_mismatch(3225, 36);
		}
		event[0] = tempInternal35_1[0];
		return result;
	}

	/**
	 * Maps true to 0 and false to getError()'s code, 1.
	 */
	static final int boolToWRes(boolean boolVal) {
		if(!boolVal)
			return SBLzmaCommon.getError();
		else {
			return 0;
		}
	}

	/**
	 * Binary-tree finder over two-byte heads. It looks up and replaces the head for the next two
	 * bytes, then lets the tree search report every match longer than one byte. Returns the ints
	 * written into distances, 0 when fewer than two bytes remain.
	 */
	static final int bt2_MatchFinder_GetMatches(Object object, int[] distances) {
		// A fresh frame per call; the helper methods share their working fields through it.
		$SBLzmaCommon$$_fpc_nestedvars$301 $$parent = new $SBLzmaCommon$$_fpc_nestedvars$301();
		int result = 0;
		$$parent.$hiddencurMatch = 0;
		$$parent.$hiddenhv = 0;
		$$parent.$hiddenlenLimit = 0;
		$$parent.$hiddencur = 0;
		$$parent.$hiddenp = null;
		$$parent.distances = distances;
		$$parent.p = (TElMatchFinder)object;
		if(SBLzmaCommon.$bt2_MatchFinder_GetMatches$894$get_MATCHES_HEADER($$parent, 2)) {
			return result;
		}
		SBLzmaCommon.$bt2_MatchFinder_GetMatches$894$hash2_CALC($$parent);
		TElMatchFinder p_ = $$parent.p;
		int[] hs_ = p_.hash;
		// The old head becomes the tree search's first candidate and the current position becomes
		// the new head; this must happen before the footer, which reads curMatch.
		$$parent.curMatch = hs_[$$parent.hv];
		hs_[$$parent.hv] = p_.pos;
		result = SBLzmaCommon.$bt2_MatchFinder_GetMatches$894$get_MATCHES_FOOTER($$parent, 0, 1);
		return result;
	}

	/**
	 * Links num consecutive positions into the heads and the tree without returning matches. num
	 * must be at least 1, because the do-while body runs once before num is tested.
	 */
	static final void bt2_MatchFinder_Skip(Object object, int num) {
		$SBLzmaCommon$$_fpc_nestedvars$360 $$parent = new $SBLzmaCommon$$_fpc_nestedvars$360();
		$$parent.$hiddencurMatch = 0;
		$$parent.$hiddenhv = 0;
		$$parent.$hiddenlenLimit = 0;
		$$parent.$hiddencur = 0;
		$$parent.$hiddenp = null;
		$$parent.p = (TElMatchFinder)object;
		do {
			num--;
			// A position with too few bytes ahead was already advanced by the header, so the hash
			// and tree steps are skipped for it.
			if(!SBLzmaCommon.$bt2_MatchFinder_Skip$1267$skip_HEADER($$parent, 2)) {
				SBLzmaCommon.$bt2_MatchFinder_Skip$1267$hash2_CALC($$parent);
				TElMatchFinder p_ = $$parent.p;
				int[] hs_ = p_.hash;
				$$parent.curMatch = hs_[$$parent.hv];
				hs_[$$parent.hv] = p_.pos;
				SBLzmaCommon.$bt2_MatchFinder_Skip$1267$skip_FOOTER($$parent);
			}
		} while(num != 0);
	}

	/**
	 * Tree finder keyed by the 16-bit zip hash of three bytes; the search reports matches longer
	 * than two bytes.
	 */
	public static final int bt3Zip_MatchFinder_GetMatches(TElMatchFinder p, int[] distances) {
		$SBLzmaCommon$$_fpc_nestedvars$135 $$parent = new $SBLzmaCommon$$_fpc_nestedvars$135();
		int result = 0;
		$$parent.$hiddencurMatch = 0;
		$$parent.$hiddenhv = 0;
		$$parent.$hiddenlenLimit = 0;
		$$parent.$hiddencur = 0;
		$$parent.distances = distances;
		$$parent.p = p;
		if(SBLzmaCommon.$bt3Zip_MatchFinder_GetMatches$502$get_MATCHES_HEADER($$parent, 3)) {
			return result;
		}
		SBLzmaCommon.$bt3Zip_MatchFinder_GetMatches$502$hash_ZIP_CALC($$parent);
		TElMatchFinder p_ = $$parent.p;
		int[] hs_ = p_.hash;
		$$parent.curMatch = hs_[$$parent.hv];
		hs_[$$parent.hv] = p_.pos;
		result = SBLzmaCommon.$bt3Zip_MatchFinder_GetMatches$502$get_MATCHES_FOOTER($$parent, 0, 2);
		return result;
	}

	/**
	 * Links num positions into the zip-hash heads and the tree; num must be at least 1.
	 */
	public static final void bt3Zip_MatchFinder_Skip(TElMatchFinder p, int num) {
		$SBLzmaCommon$$_fpc_nestedvars$137 $$parent = new $SBLzmaCommon$$_fpc_nestedvars$137();
		$$parent.$hiddencurMatch = 0;
		$$parent.$hiddenhv = 0;
		$$parent.$hiddenlenLimit = 0;
		$$parent.$hiddencur = 0;
		$$parent.p = p;
		do {
			num--;
			if(!SBLzmaCommon.$bt3Zip_MatchFinder_Skip$508$skip_HEADER($$parent, 3)) {
				SBLzmaCommon.$bt3Zip_MatchFinder_Skip$508$hash_ZIP_CALC($$parent);
				TElMatchFinder p_ = $$parent.p;
				int[] hs_ = p_.hash;
				$$parent.curMatch = hs_[$$parent.hv];
				hs_[$$parent.hv] = p_.pos;
				SBLzmaCommon.$bt3Zip_MatchFinder_Skip$508$skip_FOOTER($$parent);
			}
		} while(num != 0);
	}

    /**
     * Three-byte tree finder that also checks the latest position under the two-byte head h2. A
     * hit there is extended and reported first. If that hit already reaches lenLimit, the tree
     * only gets the new node and 2 is returned; otherwise the tree search reports just matches
     * longer than the best so far.
     */
    static final int bt3_MatchFinder_GetMatches(Object object, int[] distances) {
        $SBLzmaCommon$$_fpc_nestedvars$320 $$parent = new $SBLzmaCommon$$_fpc_nestedvars$320();
        int result = 0;
        $$parent.$hiddencurMatch = 0;
        $$parent.$hiddenhv = 0;
        $$parent.$hiddenh2 = 0;
        $$parent.$hiddend2 = 0;
        $$parent.$hiddenmaxLen = 0;
        $$parent.$hiddenlenLimit = 0;
        $$parent.$hiddencur = 0;
        $$parent.$hiddenp = null;
        $$parent.distances = distances;
        $$parent.p = (TElMatchFinder)object;
        if(SBLzmaCommon.$bt3_MatchFinder_GetMatches$1003$get_MATCHES_HEADER($$parent, 3)) {
            return result;
        }
        int offset = 2;
        SBLzmaCommon.$bt3_MatchFinder_GetMatches$1003$hash3_CALC($$parent);
        TElMatchFinder p_ = $$parent.p;
        int[] hs_ = p_.hash;
        int pos_ = p_.pos;
        // d2 is the distance to the last position with the same two-byte head. An empty head (0)
        // gives a distance of at least cyclicBufferSize and fails the window test below.
        $$parent.d2 = pos_ - hs_[$$parent.h2];
        // Both old heads are read before the current position overwrites them.
        $$parent.curMatch = hs_[$$parent.hv + kFix3HashSize];
        hs_[$$parent.h2] = pos_;
        hs_[$$parent.hv + kFix3HashSize] = pos_;
        // Base length: when no two-byte match is found, tree matches must still be longer than 2.
        $$parent.maxLen = 2;
        // Unsigned test that the h2 candidate lies inside the window. Only the first byte is
        // compared before update_maxLen extends from byte 2.
        if(($$parent.d2 ^ 0x80000000) < (p_.cyclicBufferSize ^ 0x80000000)) {
            byte[] bfs_ = p_.bufferBase;
            int pby1 = $$parent.cur;
            int pby2 = pby1 - $$parent.d2;
            if((bfs_[pby1] & 0xff & 0xff) == (bfs_[pby2] & 0xff & 0xff)) {
                $$parent.lenLimit = p_.lenLimit;
                SBLzmaCommon.$bt3_MatchFinder_GetMatches$1003$update_maxLen($$parent);
                int[] dst0 = $$parent.distances;
                dst0[0] = $$parent.maxLen;
                dst0[1] = $$parent.d2 - 1;
                // The two-byte candidate matches as far as allowed, so skipMatchesSpec links the
                // node without a search; the position advances and the single pair is returned.
                if($$parent.lenLimit == $$parent.maxLen) {
                    TElMatchFinder zp1 = $$parent.p;
                    SBLzmaCommon.skipMatchesSpec(zp1, $$parent.lenLimit, $$parent.curMatch, zp1.pos, zp1.buffer, zp1.son,
                                zp1.cyclicBufferPos, zp1.cyclicBufferSize, zp1.cutValue);
                    SBLzmaCommon.$bt3_MatchFinder_GetMatches$1003$move_POS($$parent);
                    return 2;
                }
            }
            else {
                // No usable two-byte match: the tree writes from index 0, and maxLen stays 2, so
                // tree matches must be at least 3 long.
                offset = 0;
            }
        }
        else {
            offset = 0;
        }
        result = SBLzmaCommon.$bt3_MatchFinder_GetMatches$1003$get_MATCHES_FOOTER($$parent, offset, $$parent.maxLen);
        return result;
    }

	/**
	 * Updates the two-byte head and the main head for num positions and links each into the tree;
	 * num must be at least 1.
	 */
	static final void bt3_MatchFinder_Skip(Object object, int num) {
		$SBLzmaCommon$$_fpc_nestedvars$379 $$parent = new $SBLzmaCommon$$_fpc_nestedvars$379();
		$$parent.$hiddenh2 = 0;
		$$parent.$hiddenhv = 0;
		$$parent.$hiddencurMatch = 0;
		$$parent.$hiddenlenLimit = 0;
		$$parent.$hiddencur = 0;
		$$parent.$hiddenp = null;
		$$parent.p = (TElMatchFinder)object;
		do {
			num--;
			if(!SBLzmaCommon.$bt3_MatchFinder_Skip$1354$skip_HEADER($$parent, 3)) {
				SBLzmaCommon.$bt3_MatchFinder_Skip$1354$hash3_CALC($$parent);
				TElMatchFinder p_ = $$parent.p;
				int[] hs_ = p_.hash;
				// The main head is read before being replaced so skipMatchesSpec can start from
				// it.
				int hsPos = $$parent.hv + kFix3HashSize;
				$$parent.curMatch = hs_[hsPos];
				hs_[$$parent.h2] = p_.pos;
				hs_[hsPos] = p_.pos;
				SBLzmaCommon.$bt3_MatchFinder_Skip$1354$skip_FOOTER($$parent);
			}
		} while(num != 0);
	}

    /**
     * Four-byte tree finder that first tries the latest positions under the two-byte and
     * three-byte heads, then the tree. Example: d2 = 5 matching on its first byte, and d3 = 40
     * matching and extended to 7, give distances 2, 4, 7, 39 and result 4 before the tree adds
     * longer matches.
     */
    static final int bt4_MatchFinder_GetMatches(Object object, int[] distances) {
            $SBLzmaCommon$$_fpc_nestedvars$331 $$parent = new $SBLzmaCommon$$_fpc_nestedvars$331();
            int result = 0;
            $$parent.$hiddenh2 = 0;
            $$parent.$hiddenh3 = 0;
            $$parent.$hiddend2 = 0;
            $$parent.$hiddenmaxLen = 0;
            $$parent.$hiddencurMatch = 0;
            $$parent.$hiddenhv = 0;
            $$parent.$hiddenlenLimit = 0;
            $$parent.$hiddencur = 0;
            $$parent.$hiddenp = null;
            $$parent.distances = distances;
            $$parent.p = (TElMatchFinder)object;
            if(SBLzmaCommon.$bt4_MatchFinder_GetMatches$1078$get_MATCHES_HEADER($$parent, 4)) {
                return result;
            }
            SBLzmaCommon.$bt4_MatchFinder_GetMatches$1078$hash4_CALC($$parent);
            TElMatchFinder p_ = $$parent.p;
            int[] hs_ = p_.hash;
            int pos_ = p_.pos;
            // Distances to the previous holders of the two- and three-byte heads; the main head
            // becomes the tree's first candidate, and then all three heads point to the current
            // position.
            $$parent.d2 = pos_ - hs_[$$parent.h2];
            int d3 = pos_ - hs_[$$parent.h3 + kHash2Size];
            $$parent.curMatch = hs_[$$parent.hv + kFix4HashSize];
            hs_[$$parent.h2] = pos_;
            hs_[$$parent.h3 + kHash2Size] = pos_;
            hs_[$$parent.hv + kFix4HashSize] = pos_;
            $$parent.maxLen = 0;
            // Unsigned window test for the two-byte candidate; a hit is first reported with length
            // 2.
            if(($$parent.d2 ^ 0x80000000) < (p_.cyclicBufferSize ^ 0x80000000)) {
                byte[] bfs_ = p_.bufferBase;
                int pby1 = $$parent.cur;
                int pby2 = pby1 - $$parent.d2;
                if((bfs_[pby1] & 0xff & 0xff) == (bfs_[pby2] & 0xff & 0xff)) {
                    $$parent.maxLen = 2;
                    int[] dst0 = $$parent.distances;
                    dst0[0] = 2;
                    dst0[1] = $$parent.d2 - 1;
                    result = 2;
                }
            }
            // The three-byte candidate is checked only when it differs from d2, which would
            // otherwise be reported twice. Its length slot is filled after extension, at index
            // result - 2.
            if(d3 != $$parent.d2) {
                p_ = $$parent.p;
                if((d3 ^ 0x80000000) < (p_.cyclicBufferSize ^ 0x80000000)) {
                    byte[] bfs_ = p_.bufferBase;
                    int pby1 = $$parent.cur;
                    int pby2 = pby1 - d3;
                    if((bfs_[pby1] & 0xff & 0xff) == (bfs_[pby2] & 0xff & 0xff)) {
                        $$parent.maxLen = 3;
                        $$parent.distances[result + 1] = d3 - 1;
                        result += 2;
                        // d2 now names the three-byte candidate, so update_maxLen extends that
                        // one.
                        $$parent.d2 = d3;
                    }
                }
            }
            // Extends the last candidate found and stores its final length in the last pair's
            // length slot.
            if(result != 0) {
                SBLzmaCommon.$bt4_MatchFinder_GetMatches$1078$update_maxLen($$parent);
                $$parent.distances[result - 2] = $$parent.maxLen;
                // Full-length hit: skipMatchesSpec gives the tree its new node and the search is
                // skipped.
                if($$parent.lenLimit == $$parent.maxLen) {
                    p_ = $$parent.p;
                    SBLzmaCommon.skipMatchesSpec(p_, $$parent.lenLimit, $$parent.curMatch, p_.pos, p_.buffer, p_.son,
                                p_.cyclicBufferPos, p_.cyclicBufferSize, p_.cutValue);
                    SBLzmaCommon.$bt4_MatchFinder_GetMatches$1078$move_POS($$parent);
                    return result;
                }
            }
            // Tree results must be longer than 3, so they do not repeat lengths the small heads
            // already cover.
            if(($$parent.maxLen ^ 0x80000000) < (3 ^ 0x80000000))
                $$parent.maxLen = 3;
            result = SBLzmaCommon.$bt4_MatchFinder_GetMatches$1078$get_MATCHES_FOOTER($$parent, result, $$parent.maxLen);
            return result;
        }

        /**
         * Updates all three heads for num positions and links each into the tree; num must be at
         * least 1.
         */
        static final void bt4_MatchFinder_Skip(Object object, int num) {
            $SBLzmaCommon$$_fpc_nestedvars$389 $$parent = new $SBLzmaCommon$$_fpc_nestedvars$389();
            $$parent.$hiddenh2 = 0;
            $$parent.$hiddencurMatch = 0;
            $$parent.$hiddenlenLimit = 0;
            $$parent.$hiddenhv = 0;
            $$parent.$hiddenh3 = 0;
            $$parent.$hiddencur = 0;
            $$parent.$hiddenp = null;
            $$parent.p = (TElMatchFinder)object;
            do {
                num--;
                if(!SBLzmaCommon.$bt4_MatchFinder_Skip$1405$skip_HEADER($$parent, 4)) {
                    SBLzmaCommon.$bt4_MatchFinder_Skip$1405$hash4_CALC($$parent);
                    TElMatchFinder p_ = $$parent.p;
                    int[] hs_ = p_.hash;
                    int hsPos3 = $$parent.hv + kFix4HashSize;
                    $$parent.curMatch = hs_[hsPos3];
                    int hsPos1 = $$parent.h2;
                    int hsPos2 = $$parent.h3 + kHash2Size;
                    int pos_ = p_.pos;
                    hs_[hsPos1] = pos_;
                    hs_[hsPos2] = pos_;
                    hs_[hsPos3] = pos_;
                    SBLzmaCommon.$bt4_MatchFinder_Skip$1405$skip_FOOTER($$parent);
                }
            } while(num != 0);
        }

	/**
	 * Produces one tree block at ring slot globalBlockIndex & 63 of the tree area in hashBuf. Once
	 * the hash sync has started, it holds that sync's critical section while filling. Afterwards
	 * it rebases the tree links when the tree position nears the unsigned ceiling.
	 */
	static final void btFillBlock(TElMatchFinderMt p, int globalBlockIndex) throws Exception {
		TElMtSync sync = p.hashSync;
		if(!sync.needStart) {
			TElCriticalSection[] tempInternal2_1 = new TElCriticalSection[2];
			tempInternal2_1[0] = sync.cs;
			tempInternal2_1[1] = tempInternal2_1[0];
			criticalSection_Enter(tempInternal2_1);
			if(sync.cs != tempInternal2_1[0] && sync.cs != tempInternal2_1[1]) {
				system.fpc_var_copyout_mismatch(3901, 34);
			}
			sync.cs = tempInternal2_1[0];
			sync.csWasEntered = true;
		}
		// Slot offset: (index & 63) << 14, i.e. block k starts 16384 * k ints after btBuf.
		SBLzmaCommon.btGetMatches(p, p.hashBuf, p.btBuf + ((globalBlockIndex & kMtBtNumBlocksMask) << 14));
		int pos_ = p.pos;
		// normalize when pos passes kMtMaxValForNormalize - kMtBtBlockSize
		if((pos_ ^ 0x80000000) > ((kMtMaxValForNormalize - kMtBtBlockSize) ^ 0x80000000)) {
			// Example: pos 0xFFFFC100 and cyclicBufferSize 0x100001 give subValue 0xFFEFC0FF. Only
			// the links in [son, son + 2 * cyclicBufferSize) are rebased here, and links at or
			// below subValue become empty.
			int subValue = pos_ - p.cyclicBufferSize;
			SBLzmaCommon.matchFinder_Normalize3(subValue, p.hash, p.son, p.son + (p.cyclicBufferSize << 1));
			p.pos -= subValue;
		}
		if(!sync.needStart) {
			TElCriticalSection[] tempInternal3_1 = new TElCriticalSection[2];
			tempInternal3_1[0] = sync.cs;
			tempInternal3_1[1] = tempInternal3_1[0];
			criticalSection_Leave(tempInternal3_1);
			if(sync.cs != tempInternal3_1[0] && sync.cs != tempInternal3_1[1]) {
				system.fpc_var_copyout_mismatch(3926, 34);
			}
			sync.cs = tempInternal3_1[0];
			sync.csWasEntered = false;
		}
	}

	/**
	 * Fills one tree block starting at distancesPtr. Int 0 gets the number of ints used and int 1
	 * the bytes available from the block's first position; then comes one record per position, a
	 * count followed by (length, distance - 1) pairs. It takes positions from hash blocks and asks
	 * for a new one whenever the current one is used up.
	 */
	static final void btGetMatches(TElMatchFinderMt p, int[] distances, int distancesPtr) throws Exception {
		// Stops adding positions once curPos reaches the block size minus 2 * matchMaxLen, keeping
		// room for the pairs of one more position. Example: matchMaxLen 273 gives 16384 - 546 =
		// 15838.
		int limit = kMtBtBlockSize - (p.matchMaxLen << 1);
		int numAvailPtr = distancesPtr + 1;
		distances[numAvailPtr] = p.hashNumAvail;
		int curPos = 2;
		int numProcessed = 0;
		while(true) {
			int limitU = limit ^ 0x80000000;
			if(limitU <= (curPos ^ 0x80000000)) {
				break;
			}
			if(p.hashBufPosLimit != p.hashBufPos) {
				int size = p.hashBufPosLimit - p.hashBufPos;
				int lenLimit = p.matchMaxLen;
				int pos_ = p.pos;
				int cyclicBufferPos = p.cyclicBufferPos;
				// Near the stream end, lenLimit drops to the bytes left.
				if((p.hashNumAvail ^ 0x80000000) <= (lenLimit ^ 0x80000000)) {
					lenLimit = p.hashNumAvail;
				}
				// Caps this run so every position still has lenLimit bytes ahead and the cyclic
				// slot cannot pass the end of the link ring inside the loop.
				int size2 = p.hashNumAvail - lenLimit + 1;
				if((size ^ 0x80000000) > (size2 ^ 0x80000000)) {
					size = size2;
				}
				size2 = p.cyclicBufferSize - cyclicBufferPos;
				if((size ^ 0x80000000) > (size2 ^ 0x80000000)) {
					size = size2;
				}
				for(; limitU > (curPos ^ 0x80000000) && size != 0; size--) {
					int startDistances = distancesPtr + curPos;
					// The hash block stores pos - head, so pos minus that value gives the head
					// position back. Pairs go after the count slot, and the return value minus
					// startDistances is the pair ints written plus one; startLen numHashBytes - 1
					// keeps only matches of at least numHashBytes.
					int num = SBLzmaCommon.getMatchesSpec1(p.MatchFinder, lenLimit, pos_ - p.hashBuf[p.hashBufPos], pos_, p.buffer, p.son, cyclicBufferPos,
							p.cyclicBufferSize, p.cutValue, distances, startDistances + 1, p.numHashBytes - 1) - startDistances;
					p.hashBufPos++;
					distances[startDistances] = num - 1;
					curPos += num;
					cyclicBufferPos++;
					pos_++;
					p.buffer++;
				}
				// Publishes the new position and reduces the available count by the positions
				// handled.
				numProcessed += pos_ - p.pos;
				p.hashNumAvail -= pos_ - p.pos;
				p.pos = pos_;
				if(p.cyclicBufferSize == cyclicBufferPos) {
					cyclicBufferPos = 0;
				}
				p.cyclicBufferPos = cyclicBufferPos;
				continue;
			}
			// Current hash block exhausted: wait for the next one.
			SBLzmaCommon.matchFinderMt_GetNextBlock_Hash(p);
			int hashNumAvail = p.hashNumAvail;
			// The header's available count covers the positions already handled plus what the new
			// hash block offers.
			distances[numAvailPtr] = numProcessed + hashNumAvail;
			// Fewer than numHashBytes bytes left means no more heads will come. Each remaining
			// byte gets an empty record (count 0), the used size counts them, and the block ends
			// early.
			if((p.numHashBytes ^ 0x80000000) > (hashNumAvail ^ 0x80000000)) {
				distances[distancesPtr] = hashNumAvail + curPos;
				int dst = distancesPtr + curPos;
				while(p.hashNumAvail != 0) {
					distances[dst] = 0;
					dst++;
					p.hashNumAvail--;
				}
				return;
			}
		}
		// Block full: record how many ints were used.
		distances[distancesPtr] = curPos;
	}

	/**
	 * Body of the tree worker. Each session waits for canStart, confirms with wasStarted, then
	 * repeatedly takes a free slot, fills it and signals it filled. On stopWriting it records how
	 * many blocks it filled, stops the hash worker as well, signals wasStopped and waits for the
	 * next start; when exitt is set it returns.
	 */
	static final void btThreadFunc(TElMatchFinderMt p) throws Exception {
		TElMtSync sync = p.btSync;
		restart:
		while(true) {
			event_Wait(sync.canStart);
			event_Set(sync.wasStarted);
			int blockIndex = 0;
			while(!sync.exitt) {
				if(sync.stopWriting) {
					sync.numProcessedBlocks = blockIndex;
					// Stopping the tree stage also stops the hash stage it reads from.
					SBLzmaCommon.mtSync_StopWriting(p.hashSync);
					event_Set(sync.wasStopped);
					continue restart;
				}
				Semaphore[] tempInternal4_1 = new Semaphore[2];
				tempInternal4_1[0] = sync.freeSemaphore;
				tempInternal4_1[1] = tempInternal4_1[0];
				// Blocks until the consumer has returned a slot; at most 64 blocks are filled
				// ahead.
				semaphore_Wait(tempInternal4_1);
				if(sync.freeSemaphore != tempInternal4_1[0] && sync.freeSemaphore != tempInternal4_1[1]) {
					system.fpc_var_copyout_mismatch(3964, 37);
				}
				sync.freeSemaphore = tempInternal4_1[0];
				SBLzmaCommon.btFillBlock(p, blockIndex);
				blockIndex++;
				Semaphore[] tempInternal5_1 = new Semaphore[2];
				tempInternal5_1[0] = sync.filledSemaphore;
				tempInternal5_1[1] = tempInternal5_1[0];
				semaphore_Release1(tempInternal5_1);
				if(sync.filledSemaphore != tempInternal5_1[0] && sync.filledSemaphore != tempInternal5_1[1]) {
					system.fpc_var_copyout_mismatch(3967, 43);
				}
				sync.filledSemaphore = tempInternal5_1[0];
			}
			return;
		}
	}

	/**
	 * Thread entry for the tree worker, bound by name. It clears the first 16 bytes of a local
	 * 384-byte buffer; the first byte is then zero, so btThreadFunc always runs, and 0 is
	 * returned.
	 */
	static final int btThreadFunc2(Object p) throws Exception {
		byte[] v2 = new byte[384];
		int index = -1;
		do {
			index++;
			v2[index] = 0;
		} while((index ^ 0x80000000) < (15 ^ 0x80000000));
		if((v2[0] & 0xff) == 0) {
			btThreadFunc((TElMatchFinderMt)p);
		}
		return 0;
	}

    /**
     * Converts an object handle to a result: null gives 1 from getError, anything else 0.
     */
    static final int handleToWRes(Object h) {
		if(h == null)
			return SBLzmaCommon.getError();
		else {
			return 0;
		}
	}

	/**
	 * Body of the hash worker. For each block it moves the window down first if room ahead is
	 * short. Then it takes a free slot, reads input as needed, normalizes the main heads near the
	 * position ceiling, writes heads for up to 8190 positions and signals the block filled. On
	 * stop it records its block count and signals wasStopped.
	 */
	static final void hashThreadFunc(TElMatchFinderMt p) throws Exception {
		TElMtSync sync = p.hashSync;
		restart:
		while(true) {
			event_Wait(sync.canStart);
			event_Set(sync.wasStarted);
			int totalWritten = 0;
			while(!sync.exitt) {
				if(sync.stopWriting) {
					sync.numProcessedBlocks = totalWritten;
					event_Set(sync.wasStopped);
					continue restart;
				}
				TElMatchFinder mf = p.MatchFinder;
				// Both consumers enter these critical sections while they read a block, so the
				// window move waits until neither is inside one.
				if(SBLzmaCommon.matchFinder_NeedMove(mf)) {
					TElCriticalSection[] tempInternal36_1 = new TElCriticalSection[2];
					tempInternal36_1[0] = p.btSync.cs;
					tempInternal36_1[1] = tempInternal36_1[0];
					criticalSection_Enter(tempInternal36_1);
					if(p.btSync.cs != tempInternal36_1[0] && p.btSync.cs != tempInternal36_1[1]) {
						system.fpc_var_copyout_mismatch(3537, 43);
					}
					p.btSync.cs = tempInternal36_1[0];
					TElCriticalSection[] tempInternal37_1 = new TElCriticalSection[2];
					tempInternal37_1[0] = p.hashSync.cs;
					tempInternal37_1[1] = tempInternal37_1[0];
					criticalSection_Enter(tempInternal37_1);
					if(p.hashSync.cs != tempInternal37_1[0] && p.hashSync.cs != tempInternal37_1[1]) {
						system.fpc_var_copyout_mismatch(3538, 45);
					}
					p.hashSync.cs = tempInternal37_1[0];
					// The move shifts the window bytes down by the change in buffer index; the
					// threaded finder's own indices shift by the same amount.
					int subValue = SBLzmaCommon.inline_MatchFinder_GetPointerToCurrentPos(mf);
					SBLzmaCommon.matchFinder_MoveBlock(mf);
					subValue -= SBLzmaCommon.inline_MatchFinder_GetPointerToCurrentPos(mf);
					p.pointerToCurPos -= subValue;
					p.buffer -= subValue;
					TElCriticalSection[] tempInternal38_1 = new TElCriticalSection[2];
					tempInternal38_1[0] = p.btSync.cs;
					tempInternal38_1[1] = tempInternal38_1[0];
					criticalSection_Leave(tempInternal38_1);
					if(p.btSync.cs != tempInternal38_1[0] && p.btSync.cs != tempInternal38_1[1]) {
						system.fpc_var_copyout_mismatch(3546, 43);
					}
					p.btSync.cs = tempInternal38_1[0];
					TElCriticalSection[] tempInternal39_1 = new TElCriticalSection[2];
					tempInternal39_1[0] = p.hashSync.cs;
					tempInternal39_1[1] = tempInternal39_1[0];
					criticalSection_Leave(tempInternal39_1);
					if(p.hashSync.cs != tempInternal39_1[0] && p.hashSync.cs != tempInternal39_1[1]) {
						system.fpc_var_copyout_mismatch(3547, 45);
					}
					p.hashSync.cs = tempInternal39_1[0];
					continue;
				}
				Semaphore[] tempInternal40_1 = new Semaphore[2];
				tempInternal40_1[0] = sync.freeSemaphore;
				tempInternal40_1[1] = tempInternal40_1[0];
				semaphore_Wait(tempInternal40_1);
				if(sync.freeSemaphore != tempInternal40_1[0] && sync.freeSemaphore != tempInternal40_1[1]) {
					system.fpc_var_copyout_mismatch(3551, 37);
				}
				sync.freeSemaphore = tempInternal40_1[0];
				// Reads more input when no more than keepSizeAfter bytes are ahead.
				SBLzmaCommon.matchFinder_ReadIfRequired(mf);
				// normalize when pos passes kMtMaxValForNormalize - kMtHashBlockSize
				if((mf.pos ^ 0x80000000) > ((kMtMaxValForNormalize - kMtHashBlockSize) ^ 0x80000000)) {
					// Rebases the finder's positions and the main heads, from fixedHashSize to
					// fixedHashSize + hashMask + 1. The small tables below fixedHashSize are
					// rebased on the caller's thread by matchFinderMt_Normalize.
					int subValue = mf.pos - mf.historySize - 1;
					SBLzmaCommon.matchFinder_ReduceOffsets(mf, subValue);
					SBLzmaCommon.matchFinder_Normalize3(subValue, mf.hash, mf.fixedHashSize, mf.fixedHashSize + mf.hashMask + 1);
				}
				// Ring slot of this block, (count & 7) << 13, so slots start at 0, 8192, and so on
				// up to 57344.
				int realStartBlock = (totalWritten & kMtHashNumBlocksMask) << 13;
				totalWritten++;
				int cur = mf.streamPos - mf.pos;
				// Header: int 0 holds the ints used (2 plus the heads), int 1 the bytes available
				// from the block start.
				p.hashBuf[realStartBlock] = 2;
				p.hashBuf[realStartBlock + 1] = cur;
				// Only positions with a full numHashBytes ahead get a head. Example: 5000 bytes
				// available with 4 hash bytes give 4997 heads; 20000 bytes are capped at 8190.
				if((mf.numHashBytes ^ 0x80000000) <= (cur ^ 0x80000000)) {
					cur = cur - mf.numHashBytes + 1;
					if((cur ^ 0x80000000) > ((kMtHashBlockSize - 2) ^ 0x80000000))
						cur = kMtHashBlockSize - 2;
					p.GetHeadsFunc.invoke(mf.bufferBase, mf.buffer, mf.pos, mf.hash, mf.fixedHashSize, mf.hashMask, p.hashBuf, realStartBlock + 2, cur, mf.crc);
					p.hashBuf[realStartBlock] += cur;
				}
				// The finder advances by cur either way; with fewer than numHashBytes bytes left
				// it moves past all of them without writing heads.
				mf.pos += cur;
				mf.buffer += cur;
				Semaphore[] tempInternal41_1 = new Semaphore[2];
				tempInternal41_1[0] = sync.filledSemaphore;
				tempInternal41_1[1] = tempInternal41_1[0];
				semaphore_Release1(tempInternal41_1);
				if(sync.filledSemaphore != tempInternal41_1[0] && sync.filledSemaphore != tempInternal41_1[1]) {
					system.fpc_var_copyout_mismatch(3601, 43);
				}
				sync.filledSemaphore = tempInternal41_1[0];
			}
			return;
		}
	}

	/**
	 * Thread entry for the hash worker, bound by name; it returns 0 when the worker exits.
	 */
	static final int hashThreadFunc2(Object p) throws Exception {
		hashThreadFunc((TElMatchFinderMt)p);
		return 0;
	}

	/**
	 * Acquires the lock held in slot 0; the array only carries the reference.
	 */
	static final void criticalSection_Enter(TElCriticalSection[] cs) {
		cs[0].acquire();
	}

	/**
	 * Stores a new lock in slot 0 and returns 0.
	 */
	static final int criticalSection_Init(TElCriticalSection[] p) {
		int result = 0;
		p[0] = new TElCriticalSection();
		return result;
	}

	static final void criticalSection_Leave(TElCriticalSection[] cs) {
		cs[0].release();
	}

	/**
	 * Releases an event object through SBUtils.freeAndNil.
	 */
	static final void event_Close(Object event) {
		Object[] tempInternal71_1 = new Object[2];
		tempInternal71_1[0] = event;
		tempInternal71_1[1] = tempInternal71_1[0];
		SBUtils.freeAndNil(tempInternal71_1);
		if(tempInternal71_1[0] != event && tempInternal71_1[1] != event) {
			system.fpc_var_copyout_mismatch(3091, 15);
		}
		event = tempInternal71_1[0];
	}

	/**
	 * Marks an event as not created by storing null.
	 */
	static final void event_Construct(Object[] p) {
		p[0] = null;
	}

	/**
	 * Auto-reset events become a Semaphore with 0 or 1 permit, manual-reset ones a
	 * ManualResetEvent. Returns 0 when the object exists.
	 */
	static final int event_Create(Object[] event, boolean manualReset, boolean initialState) {
		if(!manualReset) {
			if(!initialState) {
				event[0] = new Semaphore(0);
			}
			else {
				event[0] = new Semaphore(1);
			}
		}
		else {
			event[0] = new ManualResetEvent(initialState);
		}
		return SBLzmaCommon.handleToWRes(event[0]);
	}

	/**
	 * Puts an event in the unsignaled state: a Semaphore loses all its permits and a
	 * ManualResetEvent is reset. Any other type throws; the do-while(false) exists only so that
	 * break can end the type checks.
	 */
	static final int event_Reset(Object event) throws Exception {
		int result = 0;
		do {
			if(event.getClass().equals(Semaphore.class)) {
				((Semaphore)event).drainPermits();
				break;
			}
			if(event.getClass().equals(ManualResetEvent.class)) {
				((ManualResetEvent)event).reset();
				break;
			}
			throw new Exception("Invalid typecast");
		} while (false);
		return result;
	}

	/**
	 * Signals an event. A Semaphore gets a permit only when it has none, so repeated sets leave at
	 * most one permit, as a signaled auto-reset event would.
	 */
	static final int event_Set(Object event) throws Exception {
		int result = 0;
		do {
			if(event.getClass().equals(Semaphore.class)) {
				if(((Semaphore)event).availablePermits() == 0) {
					((Semaphore)event).release();
				}
				break;
			}
			if(event.getClass().equals(ManualResetEvent.class)) {
				((ManualResetEvent)event).set();
				break;
			}
			throw new Exception("Invalid typecast");
		} while (false);
		return result;
	}

	/**
	 * Blocks until the event is signaled. On a Semaphore the acquire takes the permit, which
	 * resets an auto-reset event.
	 */
	static final int event_Wait(Object event) throws Exception {
		int result = 0;
		do {
			if(event.getClass().equals(Semaphore.class)) {
				((Semaphore)event).acquire();
				break;
			}
			if(event.getClass().equals(ManualResetEvent.class)) {
				((ManualResetEvent)event).waitOne();
				break;
			}
			throw new Exception("Invalid typecast");
		} while (false);
		return result;
	}

	/**
	 * Head writer for two hash bytes. For each of num positions it takes the 16-bit value of the
	 * next two bytes plus fixedHashSize, stores in heads the distance from the previous position
	 * under that value to pos1, and records pos1 as the new head. hashMask and c are not read.
	 */
	static final void getHeads2(byte[] p2, int pos, int pos1, int[] hash, int fixedHashSize, int hashMask, int[] heads, int headsPtr, int num, int[] c) {
		while(num != 0) {
			int temp = (p2[pos + 1] & 0xff & 0xff) << 8;
			int v_ = ((p2[pos] & 0xff & 0xff) | temp) + fixedHashSize;
			heads[headsPtr] = pos1 - hash[v_];
			headsPtr += 1;
			hash[v_] = pos1;
			pos1 += 1;
			pos += 1;
			num -= 1;
		}
	}

	/**
	 * Three-byte head writer: CRC-mixed first byte, XOR the second byte, XOR the third byte
	 * shifted left 8, masked by hashMask and offset by fixedHashSize. It writes only the main
	 * table; mixMatches2 handles the two-byte heads on the caller's thread.
	 */
	static final void getHeads3(byte[] p2, int pos, int pos1, int[] hash, int fixedHashSize, int hashMask, int[] heads, int headsPtr, int num, int[] c) {
		while(num != 0) {
			int temp = c[p2[pos] & 0xff & 0xff];
			temp ^= p2[pos + 1] & 0xff & 0xff;
			temp ^= (p2[pos + 2] & 0xff & 0xff) << 8;
			temp &= hashMask;
			int v_ = temp + fixedHashSize;
			heads[headsPtr] = pos1 - hash[v_];
			headsPtr += 1;
			hash[v_] = pos1;
			pos1 += 1;
			pos += 1;
			num -= 1;
		}
	}

	/**
	 * Four-byte head writer matching hash4_CALC's hv: the fourth byte enters through its CRC entry
	 * shifted left 5. The two- and three-byte tables are left to mixMatches3.
	 */
	static final void getHeads4(byte[] p2, int pos, int pos1, int[] hash, int fixedHashSize, int hashMask, int[] heads, int headsPtr, int num, int[] c) {
		while(num != 0) {
			int temp = c[p2[pos] & 0xff & 0xff];
			temp ^= p2[pos + 1] & 0xff & 0xff;
			temp ^= (p2[pos + 2] & 0xff & 0xff) << 8;
			temp ^= c[p2[pos + 3] & 0xff & 0xff] << 5;
			temp &= hashMask;
			int v_ = temp + fixedHashSize;
			heads[headsPtr] = pos1 - hash[v_];
			headsPtr += 1;
			hash[v_] = pos1;
			pos1 += 1;
			pos += 1;
			num -= 1;
		}
	}

	/**
	 * Head writer chosen when bigHash is set: the fourth byte is shifted left 16 directly instead
	 * of going through the CRC table.
	 */
	static final void getHeads4b(byte[] p2, int pos, int pos1, int[] hash, int fixedHashSize, int hashMask, int[] heads, int headsPtr, int num, int[] c) {
		while(num != 0) {
			int temp = c[p2[pos] & 0xff & 0xff];
			temp ^= p2[pos + 1] & 0xff & 0xff;
			temp ^= (p2[pos + 2] & 0xff & 0xff) << 8;
			temp ^= (p2[pos + 3] & 0xff & 0xff) << 16;
			temp &= hashMask;
			int v_ = temp + fixedHashSize;
			heads[headsPtr] = pos1 - hash[v_];
			headsPtr += 1;
			hash[v_] = pos1;
			pos1 += 1;
			pos += 1;
			num -= 1;
		}
	}

	/**
	 * Binary-tree search and insert for one position. Each window slot owns two links at son + 2 *
	 * slot: offset 0 leads to strings that sort lower, offset 1 to strings that sort higher.
	 * Walking down from curMatch, it makes the new position the root, hangs each node it visits on
	 * the lower or higher side, and records a pair whenever a node's length beats maxLen. Returns
	 * the index after the last pair.
	 */
	public static final int getMatchesSpec1(TElMatchFinder p, int lenLimit, int curMatch, int pos, int bufferOffset, int son, int cyclicBufferPos, int cyclicBufferSize, int cutValue, int[] distances, int distancesOffset, int maxLen) {
        // ptr1 is the open link that collects nodes sorting below the current string, ptr0 the one
        // for nodes sorting above; both start at the new node's own two links.
        int ptr1 = son + (cyclicBufferPos << 1);
        int ptr0 = ptr1 + 1;
        int len0 = 0;
        int len1 = 0;
        while (true) {
            // Stops after cutValue nodes or when the candidate is a full window back; the compare
            // is unsigned, so an empty head also stops the walk.
            int delta = pos - curMatch;
            if (cutValue == 0 || (cyclicBufferSize ^ 0x80000000) <= (delta ^ 0x80000000)) {
                break;
            }
            cutValue--;
            // Slot of the candidate in the cyclic ring. Example: slot 5, delta 8 and ring size 100
            // give slot 97.
            int cyclicPos = (cyclicBufferPos ^ 0x80000000) >= (delta ^ 0x80000000) ? cyclicBufferPos - delta : cyclicBufferSize + cyclicBufferPos - delta;
            int pair = son + (cyclicPos << 1);
            int pby1 = bufferOffset;
            int pby2 = pby1 - delta;
            // Both boundary nodes share at least this many leading bytes with the current string,
            // so the comparison starts there rather than at 0.
            int len = (len1 ^ 0x80000000) <= (len0 ^ 0x80000000) ? len1 : len0;
            byte[] bfs_ = p.bufferBase;
            if ((bfs_[pby1 + len] & 0xff & 0xff) == (bfs_[pby2 + len] & 0xff & 0xff)) {
                if (++len != lenLimit && (bfs_[pby1 + len] & 0xff & 0xff) == (bfs_[pby2 + len] & 0xff & 0xff)) {
                    while (lenLimit != ++len) {
                        if ((bfs_[pby1 + len] & 0xff & 0xff) != (bfs_[pby2 + len] & 0xff & 0xff)) {
                            break;
                        }
                    }
                }
                // A pair is kept only when it beats maxLen, so lengths rise along the list.
                if ((maxLen ^ 0x80000000) < (len ^ 0x80000000)) {
                	distances[distancesOffset] = len;
                	++distancesOffset;
                    distances[distancesOffset] = delta - 1;
                    ++distancesOffset;
                    // Full match: the candidate equals the current string as far as it can be
                    // compared, so the new node takes over its two subtrees and the candidate
                    // drops out of the tree.
                    if (lenLimit == len) {
                        p.hash[ptr1] = p.hash[pair];
                        p.hash[ptr0] = p.hash[pair + 1];
                        return distancesOffset;
                    }
                    maxLen = len;
                }
            }
            bfs_ = p.bufferBase;
            // The current string sorts at or below the candidate: the candidate is hung on the
            // higher side and the walk continues into its lower subtree.
            if ((bfs_[pby1 + len] & 0xff & 0xff) <= (bfs_[pby2 + len] & 0xff & 0xff)) {
                p.hash[ptr0] = curMatch;
                curMatch = p.hash[pair];
                len0 = len;
                ptr0 = pair;
                continue;
            }
            // The candidate sorts lower: it is hung on the lower side and the walk continues into
            // its higher subtree.
            p.hash[ptr1] = curMatch;
            ptr1 = pair + 1;
            curMatch = p.hash[ptr1];
            len1 = len;
        }
        // The walk ended without a full match, so both open links are closed with the empty value
        // 0.
        p.hash[ptr1] = 0;
        p.hash[ptr0] = 0;
        return distancesOffset;
    }

	static final int handle_WaitObject(Object h) {
		return 0;
	}

	/**
	 * Hash-chain finder keyed by the zip hash of three bytes. The old head starts the chain walk,
	 * the current position becomes the head, and hc_GetMatchesSpec links the position and reports
	 * matches longer than 2.
	 */
	public static final int hc3Zip_MatchFinder_GetMatches(TElMatchFinder p, int[] distances) {
		$SBLzmaCommon$$_fpc_nestedvars$136 $$parent = new $SBLzmaCommon$$_fpc_nestedvars$136();
		int result = 0;
		$$parent.$hiddenhv = 0;
		$$parent.$hiddenlenLimit = 0;
		$$parent.$hiddencur = 0;
		$$parent.p = p;
		if(SBLzmaCommon.$hc3Zip_MatchFinder_GetMatches$505$get_MATCHES_HEADER($$parent, 3)) {
			return result;
		}
		SBLzmaCommon.$hc3Zip_MatchFinder_GetMatches$505$hash_ZIP_CALC($$parent);
		TElMatchFinder p_ = $$parent.p;
		int[] hs_ = p_.hash;
		int hsv = $$parent.hv;
		int curMatch2 = hs_[hsv];
		int curMatch = p_.pos;
		hs_[hsv] = curMatch;
		result = SBLzmaCommon.hc_GetMatchesSpec(p_, $$parent.lenLimit, curMatch2, curMatch, p_.buffer, p_.son, p_.cyclicBufferPos, p_.cyclicBufferSize, p_.cutValue, distances, 0, 2);
		SBLzmaCommon.$hc3Zip_MatchFinder_GetMatches$505$move_POS($$parent);
		return result;
	}

	/**
	 * Links num positions into their hash chains: slot son + cyclicBufferPos records the previous
	 * head, and the head moves to the current position. num must be at least 1.
	 */
	public static final void hc3Zip_MatchFinder_Skip(TElMatchFinder p, int num) {
		$SBLzmaCommon$$_fpc_nestedvars$138 $$parent = new $SBLzmaCommon$$_fpc_nestedvars$138();
		$$parent.$hiddenlenLimit = 0;
		$$parent.$hiddenhv = 0;
		$$parent.$hiddencur = 0;
		$$parent.p = p;
		do {
			num--;
			if(!SBLzmaCommon.$hc3Zip_MatchFinder_Skip$511$skip_HEADER($$parent, 3)) {
				SBLzmaCommon.$hc3Zip_MatchFinder_Skip$511$hash_ZIP_CALC($$parent);
				TElMatchFinder p_ = $$parent.p;
				int[] hs_ = p_.hash;
				int hsv = $$parent.hv;
				int curMatch = hs_[hsv];
				hs_[hsv] = p_.pos;
				hs_[p_.son + p_.cyclicBufferPos] = curMatch;
				SBLzmaCommon.$hc3Zip_MatchFinder_Skip$511$move_POS($$parent);
			}
		} while(num != 0);
	}

	/**
	 * Hash-chain counterpart of bt4_MatchFinder_GetMatches. It makes the same checks of the two-
	 * and three-byte candidates, then walks the chain from the old main head for matches longer
	 * than maxLen.
	 */
	static final int hc4_MatchFinder_GetMatches(Object object, int[] distances) {
		$SBLzmaCommon$$_fpc_nestedvars$342 $$parent = new $SBLzmaCommon$$_fpc_nestedvars$342();
		int result = 0;
		$$parent.$hiddenhv = 0;
		$$parent.$hiddenh2 = 0;
		$$parent.$hiddenh3 = 0;
		$$parent.$hiddend2 = 0;
		$$parent.$hiddenmaxLen = 0;
		$$parent.$hiddenlenLimit = 0;
		$$parent.$hiddencur = 0;
		$$parent.$hiddenp = null;
		$$parent.p = (TElMatchFinder)object;
		if(SBLzmaCommon.$hc4_MatchFinder_GetMatches$1158$get_MATCHES_HEADER($$parent, 4)) {
			return result;
		}
		SBLzmaCommon.$hc4_MatchFinder_GetMatches$1158$hash4_CALC($$parent);
		TElMatchFinder p_ = $$parent.p;
		int[] hs_ = p_.hash;
		int pos_ = p_.pos;
		$$parent.d2 = pos_ - hs_[$$parent.h2];
		int d3 = pos_ - hs_[$$parent.h3 + kHash2Size];
		int curMatch3 = hs_[$$parent.hv + kFix4HashSize];
		hs_[$$parent.h2] = pos_;
		hs_[$$parent.h3 + kHash2Size] = pos_;
		hs_[$$parent.hv + kFix4HashSize] = pos_;
		$$parent.maxLen = 0;
		if(($$parent.d2 ^ 0x80000000) < (p_.cyclicBufferSize ^ 0x80000000)) {
			byte[] bfs_ = p_.bufferBase;
			int pby1 = $$parent.cur;
			int pby2 = pby1 - $$parent.d2;
			if((bfs_[pby1] & 0xff & 0xff) == (bfs_[pby2] & 0xff & 0xff)) {
				$$parent.maxLen = 2;
				distances[0] = 2;
				distances[1] = $$parent.d2 - 1;
				result = 2;
			}
		}
		if(d3 != $$parent.d2) {
			p_ = $$parent.p;
			if((d3 ^ 0x80000000) < (p_.cyclicBufferSize ^ 0x80000000)) {
				byte[] bfs_ = p_.bufferBase;
				int pby1 = $$parent.cur;
				int pby2 = pby1 - d3;
				if((bfs_[pby1] & 0xff & 0xff) == (bfs_[pby2] & 0xff & 0xff)) {
					$$parent.maxLen = 3;
					distances[result + 1] = d3 - 1;
					result += 2;
					$$parent.d2 = d3;
				}
			}
		}
		if(result != 0) {
			SBLzmaCommon.$hc4_MatchFinder_GetMatches$1158$update_maxLen($$parent);
			distances[result - 2] = $$parent.maxLen;
			if($$parent.lenLimit == $$parent.maxLen) {
				p_ = $$parent.p;
				hs_ = p_.hash;
				// Full-length hit: the position still has to be linked into its chain before
				// advancing.
				hs_[p_.son + p_.cyclicBufferPos] = curMatch3;
				SBLzmaCommon.$hc4_MatchFinder_GetMatches$1158$move_POS($$parent);
				return result;
			}
		}
		if(($$parent.maxLen ^ 0x80000000) < (3 ^ 0x80000000))
			$$parent.maxLen = 3;
		TElMatchFinder zp = $$parent.p;
		result = SBLzmaCommon.hc_GetMatchesSpec(zp, $$parent.lenLimit, curMatch3, zp.pos, zp.buffer, zp.son, zp.cyclicBufferPos, zp.cyclicBufferSize, zp.cutValue, distances, result, $$parent.maxLen);
		SBLzmaCommon.$hc4_MatchFinder_GetMatches$1158$move_POS($$parent);
		return result;
	}

	/**
	 * Updates all three heads and the chain link for num positions; num must be at least 1.
	 */
	static final void hc4_MatchFinder_Skip(Object object, int num) {
		$SBLzmaCommon$$_fpc_nestedvars$399 $$parent = new $SBLzmaCommon$$_fpc_nestedvars$399();
		$$parent.$hiddenh2 = 0;
		$$parent.$hiddenh3 = 0;
		$$parent.$hiddenhv = 0;
		$$parent.$hiddenlenLimit = 0;
		$$parent.$hiddencur = 0;
		$$parent.$hiddenp = null;
		$$parent.p = (TElMatchFinder)object;
		do {
			num--;
			if(!SBLzmaCommon.$hc4_MatchFinder_Skip$1460$skip_HEADER($$parent, 4)) {
				SBLzmaCommon.$hc4_MatchFinder_Skip$1460$hash4_CALC($$parent);
				TElMatchFinder p_ = $$parent.p;
				int[] hs_ = p_.hash;
				int hsv4 = $$parent.hv + kFix4HashSize;
				int curMatch2 = hs_[hsv4];
				int hsv2 = $$parent.h2;
				int hsv3 = $$parent.h3 + kHash2Size;
				int curMatch = p_.pos;
				hs_[hsv2] = curMatch;
				hs_[hsv3] = curMatch;
				hs_[hsv4] = curMatch;
				hs_[p_.son + p_.cyclicBufferPos] = curMatch2;
				SBLzmaCommon.$hc4_MatchFinder_Skip$1460$move_POS($$parent);
			}
		} while(num != 0);
	}

	/**
	 * Links the current slot to curMatch, then walks the chain through son + slot for at most
	 * cutValue steps, stopping at a candidate a full window back. Returns the index after the last
	 * pair written.
	 */
	static final int hc_GetMatchesSpec(TElMatchFinder finder, int lenLimit, int curMatch, int pos, int buffer, int son, int cyclicBufferPos, int cyclicBufferSize, int cutValue, int[] distances, int distancesPtr, int maxLen) {
		finder.hash[son + cyclicBufferPos] = curMatch;
		while(true) {
			int delta = pos - curMatch;
			if(cutValue == 0) {
				return distancesPtr;
			}
			if((cyclicBufferSize ^ 0x80000000) <= (delta ^ 0x80000000)) {
				break;
			}
			cutValue--;
			int pby1 = buffer;
			int pby2 = pby1 - delta;
			// The next link is read before comparing, so the walk continues whatever this
			// candidate yields; the second branch wraps around the ring.
			if((cyclicBufferPos ^ 0x80000000) >= (delta ^ 0x80000000)) {
				curMatch = finder.hash[son + cyclicBufferPos - delta];
			}
			else {
				curMatch = finder.hash[cyclicBufferSize + son + cyclicBufferPos - delta];
			}
			byte[] bfs_ = finder.bufferBase;
			// Quick reject: a candidate can beat maxLen only if its byte at maxLen matches, so
			// that byte and byte 0 are tested before the scan from byte 1.
			if((bfs_[pby1 + maxLen] & 0xff & 0xff) == (bfs_[pby2 + maxLen] & 0xff & 0xff) && (bfs_[pby1] & 0xff & 0xff) == (bfs_[pby2] & 0xff & 0xff)) {
				int len;
				for(len = 1; lenLimit != len; len++) {
					if((bfs_[pby1 + len] & 0xff & 0xff) != (bfs_[pby2 + len] & 0xff & 0xff))
						break;
				}
				if((maxLen ^ 0x80000000) < (len ^ 0x80000000)) {
					distances[distancesPtr] = len;
					distancesPtr += 1;
					distances[distancesPtr] = delta - 1;
					distancesPtr += 1;
					// The walk continues unless the match already reaches lenLimit.
					if(lenLimit != len) {
						maxLen = len;
						continue;
					}
					return distancesPtr;
				}
			}
		}
		return distancesPtr;
	}

	/**
	 * Bytes read from the stream that pos has not yet passed.
	 */
	public static final int inline_MatchFinder_GetNumAvailableBytes(TElMatchFinder p) {
		return p.streamPos - p.pos;
	}

	public static final int inline_MatchFinder_GetPointerToCurrentPos(TElMatchFinder p) {
		return p.buffer;
	}

	/**
	 * True when the stream ended, every byte was consumed and, with direct input, none remains.
	 */
	public static final boolean inline_MatchFinder_IsFinishedOK(TElMatchFinder p) {
		return p.streamEndWasReached && p.streamPos == p.pos && (p.directInput == false || p.directInputRem == 0);
	}

	/**
	 * Sizes the window as keepSizeBefore + keepSizeAfter + keepAddBufferBefore. With direct input
	 * only the size is recorded; otherwise the buffer is reallocated when it is missing or of
	 * another size. Returns 1 on success and 0 when the allocation yields no bytes.
	 */
	static final int lzInWindow_Create(TElMatchFinder p, int keepAddBufferBefore, ISzAlloc[] alloc) {
		int result = 1;
		int blockSize = p.keepSizeBefore + p.keepSizeAfter + keepAddBufferBefore;
		if(p.directInput) {
			p.blockSize = blockSize;
			return result;
		}
		if(((p.bufferBase != null) ? p.bufferBase.length : 0) == 0 || p.blockSize != blockSize) {
			ISzAlloc[] tempInternal42_1 = new ISzAlloc[2];
			tempInternal42_1[0] = alloc[0];
			tempInternal42_1[1] = tempInternal42_1[0];
			SBLzmaCommon.lzInWindow_Free(p, tempInternal42_1);
			if(alloc[0] != tempInternal42_1[0] && alloc[0] != tempInternal42_1[1]) {
				system.fpc_var_copyout_mismatch(770, 29);
			}
			alloc[0] = tempInternal42_1[0];
			p.blockSize = blockSize;
			// Allocates by the class of the just-emptied array; szAlloc returns null for size 0,
			// which the length test below catches.
			p.bufferBase = (byte[])alloc[0].Alloc.invoke(p.bufferBase.getClass(), blockSize);
		}
		if(((p.bufferBase != null) ? p.bufferBase.length : 0) == 0)
			result = 0;
		return result;
	}

	/**
	 * Direct input leaves bufferBase alone.
	 */
	static final void lzInWindow_Free(TElMatchFinder p, ISzAlloc[] alloc) {
		if(!p.directInput) {
			alloc[0].Free.invoke(p.bufferBase);
			p.bufferBase = new byte[0];
		}
	}

	/**
	 * Manual-reset event backed by ManualResetEvent; it stays signaled until event_Reset.
	 */
	static final int manualResetEvent_Create(Object[] event, boolean initialSet) {
		int result = 0;
		Object[] tempInternal43_1 = new Object[2];
		tempInternal43_1[0] = event[0];
		tempInternal43_1[1] = tempInternal43_1[0];
		result = SBLzmaCommon.event_Create(tempInternal43_1, true, initialSet);
		if(event[0] != tempInternal43_1[0] && event[0] != tempInternal43_1[1]) {
			system.fpc_var_copyout_mismatch(3210, 26);
		}
		event[0] = tempInternal43_1[0];
		return result;
	}

	/**
	 * Manual-reset event that starts unsignaled.
	 */
	static final int manualResetEvent_CreateNotSignaled(Object[] event) {
		int result = 0;
		Object[] tempInternal44_1 = new Object[2];
		tempInternal44_1[0] = event[0];
		tempInternal44_1[1] = tempInternal44_1[0];
		result = SBLzmaCommon.manualResetEvent_Create(tempInternal44_1, false);
		if(event[0] != tempInternal44_1[0] && event[0] != tempInternal44_1[1]) {
			system.fpc_var_copyout_mismatch(3220, 37);
		}
		event[0] = tempInternal44_1[0];
		return result;
	}

	/**
	 * Skip for two hash bytes. There are no small heads to update, so each step only loads a block
	 * when needed, uses up one available byte and steps over one record.
	 */
	static final void matchFinderMt0_Skip(Object object, int num) throws Exception {
		$SBLzmaCommon$$_fpc_nestedvars$911 $$parent = new $SBLzmaCommon$$_fpc_nestedvars$911();
		$$parent.$hiddenp = null;
		$$parent.num = num;
		$$parent.p = (TElMatchFinderMt)object;
		do {
			SBLzmaCommon.$matchFinderMt0_Skip$1987$skip_HEADER2_MT($$parent);
			$$parent.p.btNumAvailBytes--;
			SBLzmaCommon.$matchFinderMt0_Skip$1987$skip_FOOTER_MT($$parent);
		} while($$parent.num != 0);
	}

	/**
	 * GetMatches for two hash bytes: copies the next record's pairs straight from the tree block,
	 * uses up one available byte and advances. Returns the record's count of ints.
	 */
	static final int matchFinderMt2_GetMatches(Object object, int[] distances) {
		$SBLzmaCommon$$_fpc_nestedvars$899 $$parent = new $SBLzmaCommon$$_fpc_nestedvars$899();
		$$parent.$hiddenp = null;
		$$parent.p = (TElMatchFinderMt)object;
		TElMatchFinderMt p = $$parent.p;
		int hb_ = p.btBuf + p.btBufPos;
		int num = p.hashBuf[hb_];
		hb_ += 1;
		p.btBufPos += num + 1;
		p.btNumAvailBytes--;
		int dptr = 0;
		for(int i = 0; (num ^ 0x80000000) > (i ^ 0x80000000); i += 2) {
			distances[dptr] = p.hashBuf[hb_];
			dptr++;
			hb_ += 1;
			distances[dptr] = p.hashBuf[hb_];
			dptr++;
			hb_ += 1;
		}
		SBLzmaCommon.$matchFinderMt2_GetMatches$1948$increase_LZ_POS($$parent);
		return num;
	}

	/**
	 * Skip for three hash bytes (mixMatches2 mode). Besides stepping over records, each position
	 * with at least two bytes left updates its two-byte head, so later mixMatches2 calls see it.
	 */
	static final void matchFinderMt2_Skip(Object object, int num) throws Exception {
		$SBLzmaCommon$$_fpc_nestedvars$920 $$parent = new $SBLzmaCommon$$_fpc_nestedvars$920();
		$$parent.$hiddenhash = new int[0];
		$$parent.$hiddenbufBase = new byte[0];
		$$parent.$hiddencur = 0;
		$$parent.$hiddenh2 = 0;
		$$parent.$hiddenp = null;
		$$parent.num = num;
		$$parent.p = (TElMatchFinderMt)object;
		$$parent.bufBase = $$parent.p.MatchFinder.bufferBase;
		do {
			SBLzmaCommon.$matchFinderMt2_Skip$2008$skip_HEADER_MT($$parent, 2);
			// The header already decremented btNumAvailBytes, so adding 1 tests the count from
			// before.
			if((($$parent.p.btNumAvailBytes + 1) ^ 0x80000000) >= (2 ^ 0x80000000)) {
				SBLzmaCommon.$matchFinderMt2_Skip$2008$mt_HASH2_CALC($$parent);
				$$parent.hash[$$parent.h2] = $$parent.p.lzPos;
			}
			SBLzmaCommon.$matchFinderMt2_Skip$2008$skip_FOOTER_MT($$parent);
		} while($$parent.num != 0);
	}

	/**
	 * Skip for four or more hash bytes (mixMatches3 mode): positions with at least three bytes
	 * left update both the two- and three-byte heads.
	 */
	static final void matchFinderMt3_Skip(Object object, int num) throws Exception {
		$SBLzmaCommon$$_fpc_nestedvars$931 $$parent = new $SBLzmaCommon$$_fpc_nestedvars$931();
		$$parent.$hiddenhash = new int[0];
		$$parent.$hiddenbufBase = new byte[0];
		$$parent.$hiddencur = 0;
		$$parent.$hiddenh2 = 0;
		$$parent.$hiddenh3 = 0;
		$$parent.$hiddenp = null;
		$$parent.num = num;
		$$parent.p = (TElMatchFinderMt)object;
		$$parent.bufBase = $$parent.p.MatchFinder.bufferBase;
		do {
			SBLzmaCommon.$matchFinderMt3_Skip$2050$skip_HEADER_MT($$parent, 3);
			if((($$parent.p.btNumAvailBytes + 1) ^ 0x80000000) >= (3 ^ 0x80000000)) {
				SBLzmaCommon.$matchFinderMt3_Skip$2050$mt_HASH3_CALC($$parent);
				int hsPos1 = $$parent.h3 + kHash2Size;
				int hsPos2 = $$parent.h2;
				int curMatch = $$parent.p.lzPos;
				$$parent.hash[hsPos1] = curMatch;
				$$parent.hash[hsPos2] = curMatch;
			}
			SBLzmaCommon.$matchFinderMt3_Skip$2050$skip_FOOTER_MT($$parent);
		} while($$parent.num != 0);
	}

	/**
	 * Empties hashBuf and puts both sync objects in their not-created state; call it before
	 * matchFinderMt_Create.
	 */
	public static final void matchFinderMt_Construct(TElMatchFinderMt p) {
		int[][] tempInternal45_1 = new int[2][];
		system.fpc_initialize_array_dynarr(tempInternal45_1, 0);
		tempInternal45_1[0] = p.hashBuf;
		tempInternal45_1[1] = tempInternal45_1[0];
		SBUtils.setLength(tempInternal45_1, 0, false);
		if(p.hashBuf != tempInternal45_1[0] && p.hashBuf != tempInternal45_1[1]) {
			system.fpc_var_copyout_mismatch(3980, 22);
		}
		p.hashBuf = tempInternal45_1[0];
		SBLzmaCommon.mtSync_Construct(p.hashSync);
		SBLzmaCommon.mtSync_Construct(p.btSync);
	}

	/**
	 * Allocates hashBuf (hash ring plus tree ring), creates the underlying finder with extra room
	 * and starts both workers, the hash worker with 8 slots and the tree worker with 64. Returns
	 * 0, SZ_ERROR_PARAM when matchMaxLen is too large, SZ_ERROR_MEM on an allocation failure, or
	 * the thread error.
	 */
	public static final int matchFinderMt_Create(TElMatchFinderMt p, int historySize, int keepAddBufferBefore, int matchMaxLen, int keepAddBufferAfter, ISzAlloc[] alloc) throws Exception {
		TElMatchFinder mf = p.MatchFinder;
		p.historySize = historySize;
		int result = SZ_ERROR_MEM;
		// matchMaxLen * 4 must stay below the 16384-int tree block, so 4096 is rejected and 4095
		// accepted.
		if(((matchMaxLen << 2) ^ 0x80000000) >= (kMtBtBlockSize ^ 0x80000000)) {
			result = SZ_ERROR_PARAM;
			return result;
		}
		// hashBuf is allocated only once; a finder created again keeps it. btBuf then marks the
		// tree ring's start at 65536.
		if(((p.hashBuf != null) ? p.hashBuf.length : 0) == 0) {
			p.hashBuf = (int[])alloc[0].Alloc.invoke(p.hashBuf.getClass(), kHashBufferSize + kBtBufferSize);
			if(((p.hashBuf != null) ? p.hashBuf.length : 0) == 0)
				return result;
			p.btBuf = 0;
			p.btBuf += kHashBufferSize;
		}
		// The window gets extra space before the position and one hash block's worth after it.
		int sizeInWords = keepAddBufferBefore + kHashBufferSize + kBtBufferSize;
		int extraSize = keepAddBufferAfter + kMtHashBlockSize;
		ISzAlloc[] tempInternal46_2 = new ISzAlloc[2];
		tempInternal46_2[0] = alloc[0];
		tempInternal46_2[1] = tempInternal46_2[0];
		boolean tempInternal46_1 = SBLzmaCommon.matchFinder_Create(mf, historySize, sizeInWords, matchMaxLen, extraSize, tempInternal46_2);
		if(alloc[0] != tempInternal46_2[0] && alloc[0] != tempInternal46_2[1]) {
			system.fpc_var_copyout_mismatch(4065, 105);
		}
		alloc[0] = tempInternal46_2[0];
		if(tempInternal46_1) {
			result = SBLzmaCommon.mtSync_Create(p.hashSync, new THREAD_FUNC_TYPE(SBLzmaCommon.class, "hashThreadFunc2", new Class<?>[]{ Object.class }), p, kMtHashNumBlocks);
			if(result == 0) {
				result = SBLzmaCommon.mtSync_Create(p.btSync, new THREAD_FUNC_TYPE(SBLzmaCommon.class, "btThreadFunc2", new Class<?>[]{ Object.class }), p, kMtBtNumBlocks);
			}
		}
		return result;
	}

	/**
	 * Points the table at the threaded methods and chooses, by hash-byte count, the head writer,
	 * mix routine and Skip. Count 2 uses getHeads2, no mix, matchFinderMt0_Skip and
	 * matchFinderMt2_GetMatches; 3 uses getHeads3 with mixMatches2; more uses getHeads4 or
	 * getHeads4b (bigHash) with mixMatches3. Methods are found by name and parameter types, so
	 * these strings must follow the signatures.
	 */
	public static final void matchFinderMt_CreateVTable(TElMatchFinderMt p, IMatchFinder vTable) throws ClassNotFoundException {
		vTable.Init = new TMf_Init_Func(SBLzmaCommon.class, "matchFinderMt_Init", new Class<?>[]{ Object.class });
		vTable.GetNumAvailableBytes = new TMf_GetNumAvailableBytes_Func(SBLzmaCommon.class, "matchFinderMt_GetNumAvailableBytes", new Class<?>[]{ Object.class });
		vTable.GetPointerToCurrentPos = new TMf_GetPointerToCurrentPos_Func(SBLzmaCommon.class, "matchFinderMt_GetPointerToCurrentPos", new Class<?>[]{ Object.class });
		vTable.GetMatches = new TMf_GetMatches_Func(SBLzmaCommon.class, "matchFinderMt_GetMatches", new Class<?>[]{ Object.class, Class.forName("[I") });
		switch(p.MatchFinder.numHashBytes) {
			case 2: {
				Class<Integer> c = int.class;
				Class<Integer> c1 = int.class;
				Class<Integer> c2 = int.class;
				p.GetHeadsFunc = new TMf_GetHeads_Func(SBLzmaCommon.class, "getHeads2", new Class<?>[]{ Class.forName("[B"), c, c, Class.forName("[I"), c1, c1, Class.forName("[I"), c2, c2, Class.forName("[I") });
				p.MixMatchesFunc = null;
				vTable.Skip = new TMf_Skip_Func(SBLzmaCommon.class, "matchFinderMt0_Skip", new Class<?>[]{ Object.class, Integer.TYPE });
				vTable.GetMatches = new TMf_GetMatches_Func(SBLzmaCommon.class, "matchFinderMt2_GetMatches", new Class<?>[]{ Object.class, Class.forName("[I") });
			}
				break;
			case 3: {
				Class<Integer> c = int.class;
				Class<Integer> c1 = int.class;
				Class<Integer> c2 = int.class;
				p.GetHeadsFunc = new TMf_GetHeads_Func(SBLzmaCommon.class, "getHeads3", new Class<?>[]{ Class.forName("[B"), c, c, Class.forName("[I"), c1, c1, Class.forName("[I"), c2, c2, Class.forName("[I") });
				p.MixMatchesFunc = new TMf_Mix_Matches_Func(SBLzmaCommon.class, "mixMatches2", new Class<?>[]{ Object.class, Integer.TYPE, Class.forName("[I") });
				vTable.Skip = new TMf_Skip_Func(SBLzmaCommon.class, "matchFinderMt2_Skip", new Class<?>[]{ Object.class, Integer.TYPE });
			}
				break;
			default:
				if(!p.MatchFinder.bigHash) {
					Class<Integer> c = int.class;
					Class<Integer> c1 = int.class;
					Class<Integer> c2 = int.class;
					p.GetHeadsFunc = new TMf_GetHeads_Func(SBLzmaCommon.class, "getHeads4", new Class<?>[]{ Class.forName("[B"), c, c, Class.forName("[I"), c1, c1, Class.forName("[I"), c2, c2, Class.forName("[I") });
				}
				else {
					Class<Integer> c = int.class;
					Class<Integer> c1 = int.class;
					Class<Integer> c2 = int.class;
					p.GetHeadsFunc = new TMf_GetHeads_Func(SBLzmaCommon.class, "getHeads4b", new Class<?>[]{ Class.forName("[B"), c, c, Class.forName("[I"), c1, c1, Class.forName("[I"), c2, c2, Class.forName("[I") });
				}
				p.MixMatchesFunc = new TMf_Mix_Matches_Func(SBLzmaCommon.class, "mixMatches3", new Class<?>[]{ Object.class, Integer.TYPE, Class.forName("[I") });
				vTable.Skip = new TMf_Skip_Func(SBLzmaCommon.class, "matchFinderMt3_Skip", new Class<?>[]{ Object.class, Integer.TYPE });
				break;
		}
	}

	/**
	 * Stops and joins both workers and releases their sync objects before freeing hashBuf, which
	 * the workers write into.
	 */
	public static final void matchFinderMt_Destruct(TElMatchFinderMt p, ISzAlloc[] alloc) throws Exception {
		SBLzmaCommon.mtSync_Destruct(p.hashSync);
		SBLzmaCommon.mtSync_Destruct(p.btSync);
		ISzAlloc[] tempInternal49_1 = new ISzAlloc[2];
		tempInternal49_1[0] = alloc[0];
		tempInternal49_1[1] = tempInternal49_1[0];
		SBLzmaCommon.matchFinderMt_FreeMem(p, tempInternal49_1);
		if(alloc[0] != tempInternal49_1[0] && alloc[0] != tempInternal49_1[1]) {
			system.fpc_var_copyout_mismatch(4008, 33);
		}
		alloc[0] = tempInternal49_1[0];
	}

	static final void matchFinderMt_FreeMem(TElMatchFinderMt p, ISzAlloc[] alloc) {
		alloc[0].Free.invoke(p.hashBuf);
		p.hashBuf = new int[0];
	}

	/**
	 * Reads the next record of the current tree block and puts before it the short matches
	 * mixMatches finds in the small heads. With tree matches, only small-head hits closer than the
	 * first tree match count, since matchMinPos is lzPos minus its stored distance. Example: lzPos
	 * 1000 and a first distance of 9 (position 990) give 991, so a hit at 995 counts and one at
	 * 990 does not.
	 */
	static final int matchFinderMt_GetMatches(Object object, int[] distances) {
		$SBLzmaCommon$$_fpc_nestedvars$905 $$parent = new $SBLzmaCommon$$_fpc_nestedvars$905();
		$$parent.$hiddenp = null;
		$$parent.p = (TElMatchFinderMt)object;
		TElMatchFinderMt p = $$parent.p;
		int hb_ = p.btBuf + p.btBufPos;
		int num = p.hashBuf[hb_];
		hb_ += 1;
		p.btBufPos += num + 1;
		int dptr;
		// The record has tree matches: the mix output comes first and the copied pairs follow it.
		if(num != 0) {
			p.btNumAvailBytes--;
			TMf_Mix_Matches_Func func = p.MixMatchesFunc;
			int lastDist = p.hashBuf[hb_ + 1];
			dptr = func.invoke(p, p.lzPos - lastDist, distances);
			do {
				distances[dptr] = p.hashBuf[hb_];
				dptr += 1;
				hb_ += 1;
				distances[dptr] = p.hashBuf[hb_];
				dptr += 1;
				hb_ += 1;
				num -= 2;
			} while(num != 0);
		}
		else {
			// No tree match: the small heads are checked only with at least 4 bytes left, and any
			// hit within historySize counts.
			if((p.btNumAvailBytes ^ 0x80000000) >= (4 ^ 0x80000000)) {
				TMf_Mix_Matches_Func func = p.MixMatchesFunc;
				num = func.invoke(p, p.lzPos - p.historySize, distances);
			}
			dptr = num;
			p.btNumAvailBytes--;
		}
		SBLzmaCommon.$matchFinderMt_GetMatches$1968$increase_LZ_POS($$parent);
		return dptr;
	}

	/**
	 * Waits for the next filled tree block, reads its two header ints (ints used and bytes
	 * available) and leaves btBufPos at the first record. Positions are relative to btBuf.
	 * Normalizes the caller-side tables when lzPos nears the ceiling.
	 */
	static final void matchFinderMt_GetNextBlock_Bt(TElMatchFinderMt p) throws Exception {
		mtSync_GetNextBlock(p.btSync);
		// block size is kMtBtBlockSize == 1 << 14
		p.btBufPos = (p.btSync.numProcessedBlocks - 1 & kMtBtNumBlocksMask) << 14;
		// The limit is the block start plus the ints used, so reading stops at the block's end.
		p.btBufPosLimit = p.btBufPos;
		int limit = p.hashBuf[p.btBuf + p.btBufPos];
		p.btBufPosLimit += limit;
		p.btBufPos += 1;
		p.btNumAvailBytes = p.hashBuf[p.btBuf + p.btBufPos];
		p.btBufPos += 1;
		if((p.lzPos ^ 0x80000000) >= ((kMtMaxValForNormalize - kMtBtBlockSize) ^ 0x80000000)) {
			SBLzmaCommon.matchFinderMt_Normalize(p);
		}
	}

	/**
	 * Same for hash blocks: after the header, hashBufPos points at the first head distance and
	 * hashNumAvail holds the bytes available.
	 */
	static final void matchFinderMt_GetNextBlock_Hash(TElMatchFinderMt p) throws Exception {
		mtSync_GetNextBlock(p.hashSync);
		// block size is kMtHashBlockSize == 1 << 13
		p.hashBufPos = (p.hashSync.numProcessedBlocks - 1 & kMtHashNumBlocksMask) << 13;
		p.hashBufPosLimit = p.hashBufPos;
		int offset = p.hashBuf[p.hashBufPos];
		p.hashBufPosLimit += offset;
		p.hashBufPos += 1;
		p.hashNumAvail = p.hashBuf[p.hashBufPos];
		p.hashBufPos += 1;
	}

	/**
	 * Loads a block when needed, so the returned count belongs to the current position.
	 */
	static final int matchFinderMt_GetNumAvailableBytes(Object object) throws Exception {
		$SBLzmaCommon$$_fpc_nestedvars$881 $$parent = new $SBLzmaCommon$$_fpc_nestedvars$881();
		$$parent.$hiddenp = null;
		$$parent.p = (TElMatchFinderMt)object;
		SBLzmaCommon.$matchFinderMt_GetNumAvailableBytes$1861$get_NEXT_BLOCK_IF_REQUIRED($$parent);
		return $$parent.p.btNumAvailBytes;
	}

	static final int matchFinderMt_GetPointerToCurrentPos(Object p) {
		return ((TElMatchFinderMt)p).pointerToCurPos;
	}

	/**
	 * Resets both ring read positions and clears the heads without reading input, because the hash
	 * worker reads. It then copies the finder's tables and settings into the threaded object.
	 * lzPos starts at historySize + 1, so an empty head 0 lies more than historySize back.
	 */
	static final void matchFinderMt_Init(Object p) {
		TElMatchFinderMt mt = (TElMatchFinderMt)p;
		TElMatchFinder mf = mt.MatchFinder;
		mt.btBufPos = 0;
		mt.btBufPosLimit = 0;
		mt.hashBufPos = 0;
		mt.hashBufPosLimit = 0;
		SBLzmaCommon.matchFinder_Init_2(mf, false);
		mt.pointerToCurPos = SBLzmaCommon.inline_MatchFinder_GetPointerToCurrentPos(mf);
		mt.btNumAvailBytes = 0;
		mt.lzPos = mt.historySize + 1;
		mt.hash = mf.hash;
		mt.fixedHashSize = mf.fixedHashSize;
		mt.crc = mf.crc;
		mt.son = mf.son;
		mt.matchMaxLen = mf.matchMaxLen;
		mt.numHashBytes = mf.numHashBytes;
		mt.pos = mf.pos;
		mt.buffer = mf.buffer;
		mt.cyclicBufferPos = mf.cyclicBufferPos;
		mt.cyclicBufferSize = mf.cyclicBufferSize;
		mt.cutValue = mf.cutValue;
	}

	/**
	 * Rebases the caller-side small tables (indices 0 to fixedHashSize) by lzPos - historySize - 1
	 * and resets lzPos to historySize + 1. Example: lzPos 0xFFFFC001 with historySize 0x100000
	 * subtracts 0xFFEFC000.
	 */
	static final void matchFinderMt_Normalize(TElMatchFinderMt p) {
		int subValue = p.lzPos - p.historySize - 1;
		SBLzmaCommon.matchFinder_Normalize3(subValue, p.hash, 0, p.fixedHashSize);
		p.lzPos = p.historySize + 1;
	}

	/**
	 * Stopping the tree worker also stops the hash worker, because btThreadFunc calls
	 * mtSync_StopWriting on it.
	 */
	public static final void matchFinderMt_ReleaseStream(TElMatchFinderMt p) throws Exception {
		mtSync_StopWriting(p.btSync);
	}

	/**
	 * Moves the window down first when room after the buffer index is short, then reads.
	 */
	static final void matchFinder_CheckAndMoveAndRead(TElMatchFinder p) {
		if(SBLzmaCommon.matchFinder_NeedMove(p)) {
			SBLzmaCommon.matchFinder_MoveBlock(p);
		}
		SBLzmaCommon.matchFinder_ReadBlock(p);
	}

	/**
	 * Runs when pos reaches posLimit: normalizes at pos 0xffffffff, refills once only
	 * keepSizeAfter bytes are left ahead, wraps the cyclic slot and sets the next limit. pos is
	 * tested only for equality with posLimit, so SetLimits must always run here.
	 */
	static final void matchFinder_CheckLimits(TElMatchFinder p) {
		if(p.pos == -1) {
			SBLzmaCommon.matchFinder_Normalize(p);
		}
		if(!p.streamEndWasReached) {
			// Unsigned byte count still ahead; reading starts when it falls to exactly
			// keepSizeAfter.
			long a = (p.streamPos & 0xffffffffL) - (p.pos & 0xffffffffL);
			long b = p.keepSizeAfter & 0xffffffffL;
			if(a == b) {
				SBLzmaCommon.matchFinder_CheckAndMoveAndRead(p);
			}
		}
		if(p.cyclicBufferSize == p.cyclicBufferPos) {
			p.cyclicBufferPos = 0;
		}
		SBLzmaCommon.matchFinder_SetLimits(p);
	}

	/**
	 * Starts with an empty window and hash, direct input off and the default settings, and builds
	 * the CRC table that the hash functions index by byte value.
	 */
	public static final void matchFinder_Construct(TElMatchFinder p) {
		byte[][] tempInternal52_1 = new byte[2][];
		system.fpc_initialize_array_dynarr(tempInternal52_1, 0);
		tempInternal52_1[0] = p.bufferBase;
		tempInternal52_1[1] = tempInternal52_1[0];
		SBUtils.setLength(tempInternal52_1, 0);
		if(p.bufferBase != tempInternal52_1[0] && p.bufferBase != tempInternal52_1[1]) {
			system.fpc_var_copyout_mismatch(930, 25);
		}
		p.bufferBase = tempInternal52_1[0];
		p.directInput = false;
		p.hash = new int[0];
		SBLzmaCommon.matchFinder_SetDefaultSettings(p);
		// CRC-32 table for the 256 byte values
		int i = -1;
		do {
			i += 1;
			int r = i;
			int j = -1;
			do {
				j += 1;
				if((r & 0x01) != 0) {
					r >>>= 1;
					r ^= kCrcPoly;
				}
				else {
					r >>>= 1;
				}
			} while((j ^ 0x80000000) < (7 ^ 0x80000000));
			p.crc[i] = r;
		} while((i ^ 0x80000000) < (255 ^ 0x80000000));
	}

	/**
	 * Sizes the window and the combined heads-and-links array for historySize. Returns true once
	 * both exist, reusing an array of unchanged size. It returns false after freeing everything
	 * when historySize exceeds kMaxHistorySize or an allocation fails.
	 */
	public static final boolean matchFinder_Create(TElMatchFinder p, int historySize, int keepAddBufferBefore, int matchMaxLen, int keepAddBufferAfter, ISzAlloc[] alloc) {
		int historyU = historySize ^ 0x80000000;
		boolean result = true;
		if(historyU <= (kMaxHistorySize ^ 0x80000000)) {
			// Extra window space, compared as unsigned: half the history below 2^31, a quarter
			// from 2^31, an eighth from 3 * 2^30. Half the keep sizes and 512 KiB are added to it.
			int windowReservSize = historySize >>> 1;
			if(historyU < 0x40000000) {
				if(historyU >= 0) {
					windowReservSize = historySize >>> 2;
				}
			}
			else {
				windowReservSize = historySize >>> 3;
			}
			int hs = windowReservSize + ((keepAddBufferBefore + matchMaxLen + keepAddBufferAfter >>> 1) + (1 << 19));
			// The window keeps the whole history plus one byte behind the position, and
			// matchMaxLen plus the extra ahead of it.
			p.keepSizeBefore = keepAddBufferBefore + historySize + 1;
			p.keepSizeAfter = keepAddBufferAfter + matchMaxLen;
			ISzAlloc[] tempInternal54_2 = new ISzAlloc[2];
			tempInternal54_2[0] = alloc[0];
			tempInternal54_2[1] = tempInternal54_2[0];
			int tempInternal54_1 = SBLzmaCommon.lzInWindow_Create(p, hs, tempInternal54_2);
			if(alloc[0] != tempInternal54_2[0] && alloc[0] != tempInternal54_2[1]) {
				system.fpc_var_copyout_mismatch(1014, 45);
			}
			alloc[0] = tempInternal54_2[0];
			if(tempInternal54_1 == 1) {
				// One link slot per history position plus one for the current position.
				int numSons = historySize + 1;
				p.matchMaxLen = matchMaxLen;
				p.fixedHashSize = 0;
				// Two hash bytes use a fixed 65536-head table. Otherwise historySize - 1 is spread
				// into ones below its top bit, halved, raised to at least 0xffff and capped near
				// 2^24. Example: historySize 2^22 gives mask 0x1fffff; 2^26 gives 0x1ffffff, which
				// becomes 0xffffff by halving with four bytes and by capping with three.
				int hsCount = 0xffff;
				if(p.numHashBytes != 2) {
					hsCount = historySize - 1;
					hsCount |= hsCount >>> 1;
					hsCount |= hsCount >>> 2;
					hsCount |= hsCount >>> 4;
					hsCount |= hsCount >>> 8;
					hsCount >>>= 1;
					hsCount |= 0xffff;
					if((hsCount ^ 0x80000000) > ((1 << 24) ^ 0x80000000)) {
						if(p.numHashBytes != 3)
							hsCount >>>= 1;
						else
							hsCount = (1 << 24) - 1;
					}
				}
				p.hashMask = hsCount;
				++hsCount;
				// The small tables sit in front of the main heads: 1024 for more than two bytes,
				// 65536 more for more than three, kHash4Size more for more than four.
				if((p.numHashBytes ^ 0x80000000) > (2 ^ 0x80000000))
					p.fixedHashSize += kHash2Size;
				if((p.numHashBytes ^ 0x80000000) > (3 ^ 0x80000000))
					p.fixedHashSize += kHash3Size;
				if((p.numHashBytes ^ 0x80000000) > (4 ^ 0x80000000))
					p.fixedHashSize += kHash4Size;
				hsCount += p.fixedHashSize;
				p.historySize = historySize;
				p.hashSizeSum = hsCount;
				p.cyclicBufferSize = numSons;
				// Binary trees need two links per slot, hash chains one.
				int numRefs = hsCount + (p.btMode ? numSons << 1 : numSons);
				// Same size as before: the existing array is kept, and Init clears its heads.
				if(((p.hash != null) ? p.hash.length : 0) != 0 && p.numRefs == numRefs)
					return result;
				ISzAlloc[] tempInternal57_1 = new ISzAlloc[2];
				tempInternal57_1[0] = alloc[0];
				tempInternal57_1[1] = tempInternal57_1[0];
				SBLzmaCommon.matchFinder_FreeThisClassMemory(p, tempInternal57_1);
				if(alloc[0] != tempInternal57_1[0] && alloc[0] != tempInternal57_1[1]) {
					system.fpc_var_copyout_mismatch(1064, 45);
				}
				alloc[0] = tempInternal57_1[0];
				p.numRefs = numRefs;
				ISzAlloc[] tempInternal58_1 = new ISzAlloc[2];
				tempInternal58_1[0] = alloc[0];
				tempInternal58_1[1] = tempInternal58_1[0];
				int[] tempInternal58_2 = SBLzmaCommon.allocRefs(numRefs, tempInternal58_1);
				if(alloc[0] != tempInternal58_1[0] && alloc[0] != tempInternal58_1[1]) {
					system.fpc_var_copyout_mismatch(1066, 39);
				}
				alloc[0] = tempInternal58_1[0];
				p.hash = tempInternal58_2;
				if(((p.hash != null) ? p.hash.length : 0) != 0) {
					// Links start right after all heads, in the same array.
					p.son = 0;
					p.son += p.hashSizeSum;
					return result;
				}
			}
			// Reached when the window or the array could not be allocated.
			ISzAlloc[] tempInternal59_1 = new ISzAlloc[2];
			tempInternal59_1[0] = alloc[0];
			tempInternal59_1[1] = tempInternal59_1[0];
			SBLzmaCommon.matchFinder_Free(p, tempInternal59_1);
			if(alloc[0] != tempInternal59_1[0] && alloc[0] != tempInternal59_1[1]) {
				system.fpc_var_copyout_mismatch(1077, 28);
			}
			alloc[0] = tempInternal59_1[0];
		}
		else {
			ISzAlloc[] tempInternal53_1 = new ISzAlloc[2];
			tempInternal53_1[0] = alloc[0];
			tempInternal53_1[1] = tempInternal53_1[0];
			SBLzmaCommon.matchFinder_Free(p, tempInternal53_1);
			if(alloc[0] != tempInternal53_1[0] && alloc[0] != tempInternal53_1[1]) {
				system.fpc_var_copyout_mismatch(996, 30);
			}
			alloc[0] = tempInternal53_1[0];
		}
		return false;
	}

				/**
				 * Fills the table for the single-threaded finder. Tree mode picks bt2 or bt3 for 2
				 * or 3 hash bytes and bt4 for any other count; chain mode always uses hc4. Methods
				 * are found by name and parameter types.
				 */
				public static final void matchFinder_CreateVTable(TElMatchFinder p, IMatchFinder vTable) throws ClassNotFoundException {
					vTable.Init = new TMf_Init_Func(SBLzmaCommon.class, "matchFinder_Init", new Class<?>[]{ Object.class });
					vTable.GetNumAvailableBytes = new TMf_GetNumAvailableBytes_Func(SBLzmaCommon.class, "matchFinder_GetNumAvailableBytes", new Class<?>[]{ Object.class });
					vTable.GetPointerToCurrentPos = new TMf_GetPointerToCurrentPos_Func(SBLzmaCommon.class, "matchFinder_GetPointerToCurrentPos", new Class<?>[]{ Object.class });
					if(p.btMode)
						switch(p.numHashBytes) {
							case 2:
								vTable.GetMatches = new TMf_GetMatches_Func(SBLzmaCommon.class, "bt2_MatchFinder_GetMatches", new Class<?>[]{ Object.class, Class.forName("[I") });
								vTable.Skip = new TMf_Skip_Func(SBLzmaCommon.class, "bt2_MatchFinder_Skip", new Class<?>[]{ Object.class, Integer.TYPE });
								break;
							case 3:
								vTable.GetMatches = new TMf_GetMatches_Func(SBLzmaCommon.class, "bt3_MatchFinder_GetMatches", new Class<?>[]{ Object.class, Class.forName("[I") });
								vTable.Skip = new TMf_Skip_Func(SBLzmaCommon.class, "bt3_MatchFinder_Skip", new Class<?>[]{ Object.class, Integer.TYPE });
								break;
							default:
								vTable.GetMatches = new TMf_GetMatches_Func(SBLzmaCommon.class, "bt4_MatchFinder_GetMatches", new Class<?>[]{ Object.class, Class.forName("[I") });
								vTable.Skip = new TMf_Skip_Func(SBLzmaCommon.class, "bt4_MatchFinder_Skip", new Class<?>[]{ Object.class, Integer.TYPE });
								break;
						}
					else {
						vTable.GetMatches = new TMf_GetMatches_Func(SBLzmaCommon.class, "hc4_MatchFinder_GetMatches", new Class<?>[]{ Object.class, Class.forName("[I") });
						vTable.Skip = new TMf_Skip_Func(SBLzmaCommon.class, "hc4_MatchFinder_Skip", new Class<?>[]{ Object.class, Integer.TYPE });
					}
				}

				/**
				 * Frees the heads-and-links array, then the window.
				 */
				public static final void matchFinder_Free(TElMatchFinder p, ISzAlloc[] alloc) {
					ISzAlloc[] tempInternal60_1 = new ISzAlloc[2];
					tempInternal60_1[0] = alloc[0];
					tempInternal60_1[1] = tempInternal60_1[0];
					SBLzmaCommon.matchFinder_FreeThisClassMemory(p, tempInternal60_1);
					if(alloc[0] != tempInternal60_1[0] && alloc[0] != tempInternal60_1[1]) {
						system.fpc_var_copyout_mismatch(959, 43);
					}
					alloc[0] = tempInternal60_1[0];
					ISzAlloc[] tempInternal61_1 = new ISzAlloc[2];
					tempInternal61_1[0] = alloc[0];
					tempInternal61_1[1] = tempInternal61_1[0];
					SBLzmaCommon.lzInWindow_Free(p, tempInternal61_1);
					if(alloc[0] != tempInternal61_1[0] && alloc[0] != tempInternal61_1[1]) {
						system.fpc_var_copyout_mismatch(960, 27);
					}
					alloc[0] = tempInternal61_1[0];
				}

				static final void matchFinder_FreeThisClassMemory(TElMatchFinder p, ISzAlloc[] alloc) {
					alloc[0].Free.invoke(p.hash);
					p.hash = new int[0];
				}

				static final int matchFinder_GetNumAvailableBytes(Object p) {
					return ((TElMatchFinder)p).streamPos - ((TElMatchFinder)p).pos;
				}

				public static final int matchFinder_GetPointerToCurrentPos(Object p) {
					return ((TElMatchFinder)p).buffer;
				}

				/**
				 * Amount to subtract when normalizing: everything more than historySize back can
				 * go, rounded down to a multiple of 1024. Example: pos 0xffffffff and historySize
				 * 0x400000 give 0xffbffffe & 0xfffffc00 = 0xffbffc00.
				 */
				static final int matchFinder_GetSubValue(TElMatchFinder p) {
					return p.pos - p.historySize - 1 & kNormalizeMask;
				}

				/**
				 * Table entry: clears the heads and reads the first block.
				 */
				public static final void matchFinder_Init(Object object) {
					SBLzmaCommon.matchFinder_Init_2((TElMatchFinder)object, true);
				}

				/**
				 * Clears the heads (the first hashSizeSum entries) and restarts at buffer index 0,
				 * with pos and streamPos set to cyclicBufferSize so that a zero head is a full
				 * window back. readData false leaves reading to the caller; the threaded finder
				 * uses it because its hash worker reads.
				 */
				public static final void matchFinder_Init_2(TElMatchFinder p, boolean readData) {
					int[] hash = p.hash;
					int i = p.hashSizeSum - 1;
					i ^= 0x80000000;
					if(i >= Integer.MIN_VALUE) {
						int value = -1;
						do {
							value += 1;
							hash[value] = kEmptyHashValue;
						} while(i > (value ^ 0x80000000));
					}
					p.cyclicBufferPos = 0;
					p.buffer = 0;
					p.streamPos = p.cyclicBufferSize;
					p.pos = p.streamPos;
					p.res = 0;
					p.streamEndWasReached = false;
					if(readData) {
						SBLzmaCommon.matchFinder_ReadBlock(p);
					}
					SBLzmaCommon.matchFinder_SetLimits(p);
				}

				/**
				 * Slides the keepSizeBefore bytes before the position and all unread bytes after
				 * it to the start of bufferBase, then sets buffer to keepSizeBefore. Example:
				 * buffer 900000, keepSizeBefore 600000 and 1000 unread bytes copy 601000 bytes
				 * from index 300000 to 0.
				 */
				public static final void matchFinder_MoveBlock(TElMatchFinder p) {
					int offset = p.buffer - p.keepSizeBefore;
					int size = p.streamPos - p.pos + p.keepSizeBefore;
					SBUtils.sbMove(p.bufferBase, offset, p.bufferBase, 0, size);
					p.buffer = p.keepSizeBefore;
				}

				/**
				 * Advances one position; reaching posLimit runs the limit checks.
				 */
				static final void matchFinder_MovePos(TElMatchFinder p) {
					p.cyclicBufferPos += 1;
					p.buffer += 1;
					p.pos += 1;
					if(p.posLimit == p.pos) {
						SBLzmaCommon.matchFinder_CheckLimits(p);
					}
				}

				/**
				 * True when no more than keepSizeAfter bytes of room remain after the buffer index
				 * (unsigned); never with direct input.
				 */
				public static final boolean matchFinder_NeedMove(TElMatchFinder p) {
					if(p.directInput)
						return false;
					return (p.blockSize & 0xffffffffL) - (p.buffer & 0xffffffffL) <= (p.keepSizeAfter & 0xffffffffL);
				}

				/**
				 * Rebases every head and link (indices 0 to numRefs) and the stream positions by
				 * GetSubValue's amount.
				 */
				static final void matchFinder_Normalize(TElMatchFinder p) {
					int subValue = SBLzmaCommon.matchFinder_GetSubValue(p);
					SBLzmaCommon.matchFinder_Normalize3(subValue, p.hash, 0, p.numRefs);
					SBLzmaCommon.matchFinder_ReduceOffsets(p, subValue);
				}

				/**
				 * Subtracts subValue from each entry in [itemsPtr, numItems), where the last
				 * argument is an end index. Entries at or below subValue (unsigned) are outside
				 * the window and become empty. Example: subValue 1024 turns 5000 into 3976 and
				 * 1000 into 0.
				 */
				public static final void matchFinder_Normalize3(int subValue, int[] items, int itemsPtr, int numItems) {
					for(; numItems != itemsPtr; itemsPtr++) {
						int v = items[itemsPtr];
						if((subValue ^ 0x80000000) < (v ^ 0x80000000)) {
							v -= subValue;
						}
						else {
							v = kEmptyHashValue;
						}
						items[itemsPtr] = v;
					}
				}

				/**
				 * Does nothing after the stream end or an earlier error. With direct input it only
				 * grows streamPos by what is left, up to what fits in 32 bits. Otherwise it reads
				 * into the space after the unread bytes until more than keepSizeAfter bytes are
				 * ahead, the window is full, the stream reports an error, or a read returns 0
				 * bytes, which marks the end.
				 */
				static final void matchFinder_ReadBlock(TElMatchFinder p) {
					TSBLong size = new TSBLong();
					if(p.streamEndWasReached || p.res != 0) {
						return;
					}
					if(p.directInput) {
						int curSize = 0xFFFFFFFF - (p.streamPos - p.pos);
						if((p.directInputRem ^ 0x80000000) < (curSize ^ 0x80000000))
							curSize = p.directInputRem;
						p.directInputRem -= curSize;
						p.streamPos += curSize;
						if(p.directInputRem == 0)
							p.streamEndWasReached = true;
						return;
					}
					while(true) {
						int dest;
						if((p.pos ^ 0x80000000) > (p.streamPos ^ 0x80000000))
							dest = p.buffer - (p.streamPos - p.pos);
						else
							dest = p.buffer + (p.streamPos - p.pos);
						size.value = (p.blockSize & 0xffffffffL) - dest;
						if(size.value == 0)
							return;

						// size carries the room in and the bytes read out; res keeps an error so
						// later calls return at once.
						p.res = p.stream.Read.invoke(p.stream, p.bufferBase, dest, size);
						if(p.res != SZ_OK) {
							return;
						}
						if(size.value == 0) {
							break;
						}
						p.streamPos += (int)size.value;
						if((p.streamPos & 0xffffffffL) - (p.pos & 0xffffffffL) > (p.keepSizeAfter & 0xffffffffL))
							return;
					}
					p.streamEndWasReached = true;
				}

				/**
				 * Reads only while no more than keepSizeAfter bytes are ahead.
				 */
				public static final void matchFinder_ReadIfRequired(TElMatchFinder p) {
					if(p.streamEndWasReached)
						return;
					if((p.keepSizeAfter & 0xffffffffL) >= (p.streamPos & 0xffffffffL) - (p.pos & 0xffffffffL)) {
						SBLzmaCommon.matchFinder_ReadBlock(p);
					}
				}

				/**
				 * Shifts pos, posLimit and streamPos down together, so the differences between
				 * them stay the same.
				 */
				public static final void matchFinder_ReduceOffsets(TElMatchFinder p, int subValue) {
					p.posLimit -= subValue;
					p.pos -= subValue;
					p.streamPos -= subValue;
				}

				/**
				 * Defaults: 32 candidates per search, binary-tree mode, four hash bytes, CRC-mixed
				 * fourth byte.
				 */
				static final void matchFinder_SetDefaultSettings(TElMatchFinder p) {
					p.cutValue = 32;
					p.btMode = true;
					p.numHashBytes = 4;
					p.bigHash = false;
				}

				/**
				 * Sets posLimit to the nearest point where CheckLimits must run: the position
				 * ceiling, the ring end, or where only keepSizeAfter bytes remain ahead (at least
				 * one step when any byte is left). It also caps lenLimit to matchMaxLen and the
				 * bytes available. Example: pos 100, slot 10 of 1000, streamPos 500 and
				 * keepSizeAfter 273 give posLimit 227 and lenLimit min(matchMaxLen, 400).
				 */
				static final void matchFinder_SetLimits(TElMatchFinder p) {
					int limit = kMaxValForNormalize - p.pos;
					int limit2 = p.cyclicBufferSize - p.cyclicBufferPos;
					if((limit ^ 0x80000000) > (limit2 ^ 0x80000000))
						limit = limit2;
					limit2 = p.streamPos - p.pos;
					if((p.keepSizeAfter ^ 0x80000000) < (limit2 ^ 0x80000000)) {
						limit2 -= p.keepSizeAfter;
					}
					else if(limit2 != 0) {
						limit2 = 1;
					}
					if((limit ^ 0x80000000) > (limit2 ^ 0x80000000))
						limit = limit2;
					limit2 = p.streamPos - p.pos;
					if((p.matchMaxLen ^ 0x80000000) >= (limit2 ^ 0x80000000))
						p.lenLimit = limit2;
					else
						p.lenLimit = p.matchMaxLen;
					p.posLimit = p.pos + limit;
				}

				/**
				 * Caller-thread check of the two-byte head for the threaded finder. It reads and
				 * replaces the head at h2, and reports a length-2 match when the old head is at or
				 * after matchMinPos and its first byte equals the current one. Returns 0 or 2.
				 */
				static final int mixMatches2(Object object, int matchMinPos, int[] distances) {
					$SBLzmaCommon$$_fpc_nestedvars$887 $$parent = new $SBLzmaCommon$$_fpc_nestedvars$887();
					int num = 0;
					$$parent.$hiddenbufBase = new byte[0];
					$$parent.$hiddenh2 = 0;
					$$parent.$hiddencur = 0;
					$$parent.$hiddenp = null;
					$$parent.p = (TElMatchFinderMt)object;
					TElMatchFinderMt p_ = $$parent.p;
					$$parent.bufBase = p_.MatchFinder.bufferBase;
					int[] hash = p_.hash;
					$$parent.cur = p_.pointerToCurPos;
					int curMatchOfs = p_.lzPos;
					SBLzmaCommon.$mixMatches2$1876$mt_HASH2_CALC($$parent);
					int hs2 = $$parent.h2;
					int curMatch2 = hash[hs2];
					hash[hs2] = curMatchOfs;
					if((matchMinPos ^ 0x80000000) <= (curMatch2 ^ 0x80000000)) {
						int pos = $$parent.cur;
						byte[] bfs_a = $$parent.bufBase;
						// A head's buffer index is cur + (head - lzPos), because lzPos and cur
						// move together.
						if((bfs_a[curMatch2 - curMatchOfs + pos] & 0xff & 0xff) == (bfs_a[pos] & 0xff & 0xff)) {
							distances[0] = 2;
							distances[1] = curMatchOfs - curMatch2 - 1;
							num = 2;
						}
					}
					return num;
				}

				/**
				 * Caller-thread check of the two- and three-byte heads. A two-byte hit whose byte
				 * at offset 2 also matches is reported as length 3 and ends the check; otherwise
				 * it is reported as length 2, and a separate three-byte hit may follow as length
				 * 3. Returns the ints written: 0, 2 or 4.
				 */
				static final int mixMatches3(Object object, int matchMinPos, int[] distances) {
					$SBLzmaCommon$$_fpc_nestedvars$893 $$parent = new $SBLzmaCommon$$_fpc_nestedvars$893();
					int num = 0;
					$$parent.$hiddenbufBase = new byte[0];
					$$parent.$hiddenh2 = 0;
					$$parent.$hiddenh3 = 0;
					$$parent.$hiddencur = 0;
					$$parent.$hiddenp = null;
					$$parent.p = (TElMatchFinderMt)object;
					TElMatchFinderMt p_ = $$parent.p;
					$$parent.bufBase = p_.MatchFinder.bufferBase;
					int[] hash = p_.hash;
					$$parent.cur = p_.pointerToCurPos;
					int ptr2a = p_.lzPos;
					SBLzmaCommon.$mixMatches3$1909$mt_HASH3_CALC($$parent);
					int hs = $$parent.h3 + kHash2Size;
					int curMatch2 = hash[$$parent.h2];
					int curMatch = hash[hs];
					hash[$$parent.h2] = ptr2a;
					hash[hs] = ptr2a;
					int minPosU = matchMinPos ^ 0x80000000;
					if((curMatch2 ^ 0x80000000) >= minPosU) {
						byte[] bfs_ = $$parent.bufBase;
						int diff = curMatch2 - ptr2a;
						int pos = $$parent.cur;
						if((bfs_[pos + diff] & 0xff & 0xff) == (bfs_[pos] & 0xff & 0xff)) {
							distances[1] = ptr2a - curMatch2 - 1;
							if((bfs_[diff + 2 + pos] & 0xff & 0xff) == (bfs_[pos + 2] & 0xff & 0xff)) {
								distances[0] = 3;
								return 2;
							}
							distances[0] = 2;
							num = 2;
						}
					}
					if((curMatch ^ 0x80000000) >= minPosU) {
						byte[] bfs_ = $$parent.bufBase;
						int pos = $$parent.cur;
						if((bfs_[curMatch - ptr2a + pos] & 0xff & 0xff) == (bfs_[pos] & 0xff & 0xff)) {
							distances[num] = 3;
							num += 1;
							distances[num] = ptr2a - curMatch - 1;
							num += 1;
						}
					}
					return num;
				}

				/**
				 * Puts a sync object in its not-created state: the flags are cleared and the
				 * thread, events and semaphores pass through their Construct helpers.
				 * mtSync_Create2 and mtSync_Destruct test these flags.
				 */
				static final void mtSync_Construct(TElMtSync p) {
					p.wasCreated = false;
					p.csWasInitialized = false;
					p.csWasEntered = false;
					TElLZFindThread[] tempInternal62_1 = new TElLZFindThread[2];
					tempInternal62_1[0] = p.thread;
					tempInternal62_1[1] = tempInternal62_1[0];
					thread_Construct(tempInternal62_1);
					if(p.thread != tempInternal62_1[0] && p.thread != tempInternal62_1[1]) {
						system.fpc_var_copyout_mismatch(3236, 28);
					}
					p.thread = tempInternal62_1[0];
					Object[] tempInternal63_1 = new Object[2];
					tempInternal63_1[0] = p.canStart;
					tempInternal63_1[1] = tempInternal63_1[0];
					event_Construct(tempInternal63_1);
					if(p.canStart != tempInternal63_1[0] && p.canStart != tempInternal63_1[1]) {
						system.fpc_var_copyout_mismatch(3237, 29);
					}
					p.canStart = tempInternal63_1[0];
					Object[] tempInternal64_1 = new Object[2];
					tempInternal64_1[0] = p.wasStarted;
					tempInternal64_1[1] = tempInternal64_1[0];
					event_Construct(tempInternal64_1);
					if(p.wasStarted != tempInternal64_1[0] && p.wasStarted != tempInternal64_1[1]) {
						system.fpc_var_copyout_mismatch(3238, 31);
					}
					p.wasStarted = tempInternal64_1[0];
					Object[] tempInternal65_1 = new Object[2];
					tempInternal65_1[0] = p.wasStopped;
					tempInternal65_1[1] = tempInternal65_1[0];
					event_Construct(tempInternal65_1);
					if(p.wasStopped != tempInternal65_1[0] && p.wasStopped != tempInternal65_1[1]) {
						system.fpc_var_copyout_mismatch(3239, 31);
					}
					p.wasStopped = tempInternal65_1[0];
					Semaphore[] tempInternal66_1 = new Semaphore[2];
					tempInternal66_1[0] = p.freeSemaphore;
					tempInternal66_1[1] = tempInternal66_1[0];
					semaphore_Construct(tempInternal66_1);
					if(p.freeSemaphore != tempInternal66_1[0] && p.freeSemaphore != tempInternal66_1[1]) {
						system.fpc_var_copyout_mismatch(3240, 38);
					}
					p.freeSemaphore = tempInternal66_1[0];
					Semaphore[] tempInternal67_1 = new Semaphore[2];
					tempInternal67_1[0] = p.filledSemaphore;
					tempInternal67_1[1] = tempInternal67_1[0];
					semaphore_Construct(tempInternal67_1);
					if(p.filledSemaphore != tempInternal67_1[0] && p.filledSemaphore != tempInternal67_1[1]) {
						system.fpc_var_copyout_mismatch(3241, 40);
					}
					p.filledSemaphore = tempInternal67_1[0];
				}

				/**
				 * Creates the sync objects and the worker; on any failure everything made so far
				 * is torn down.
				 */
				static final int mtSync_Create(TElMtSync p, THREAD_FUNC_TYPE startAddress, Object param, int numBlocks) throws Exception {
					int res = SBLzmaCommon.mtSync_Create2(p, startAddress, param, numBlocks);
					if(res != 0) {
						SBLzmaCommon.mtSync_Destruct(p);
					}
					return res;
				}

				/**
				 * Creates, in order, the lock, three auto-reset events that start unsignaled, a
				 * free-slot semaphore with numBlocks permits, a filled semaphore with 0, and the
				 * worker thread. It stops with SZ_ERROR_THREAD at the first failure, and returns 0
				 * at once when already created. needStart makes the first mtSync_GetNextBlock
				 * start the worker.
				 */
				static final int mtSync_Create2(TElMtSync p, THREAD_FUNC_TYPE startAddress, Object param, int numBlocks) throws InterruptedException {
					int res = 0;
					if(p.wasCreated) {
						return res;
					}
					res = SZ_ERROR_THREAD;
					TElCriticalSection[] tempInternal68_1 = new TElCriticalSection[2];
					tempInternal68_1[0] = p.cs;
					tempInternal68_1[1] = tempInternal68_1[0];
					int tempInternal68_2 = SBLzmaCommon.criticalSection_Init(tempInternal68_1);
					if(p.cs != tempInternal68_1[0] && p.cs != tempInternal68_1[1]) {
						system.fpc_var_copyout_mismatch(3341, 31);
					}
					p.cs = tempInternal68_1[0];
					if(tempInternal68_2 != 0) {
						return res;
					}
					p.csWasInitialized = true;
					Object[] tempInternal69_1 = new Object[2];
					tempInternal69_1[0] = p.canStart;
					tempInternal69_1[1] = tempInternal69_1[0];
					int tempInternal69_2 = SBLzmaCommon.autoResetEvent_CreateNotSignaled(tempInternal69_1);
					if(p.canStart != tempInternal69_1[0] && p.canStart != tempInternal69_1[1]) {
						system.fpc_var_copyout_mismatch(3344, 49);
					}
					p.canStart = tempInternal69_1[0];
					if(tempInternal69_2 != 0) {
						return res;
					}
					Object[] tempInternal70_1 = new Object[2];
					tempInternal70_1[0] = p.wasStarted;
					tempInternal70_1[1] = tempInternal70_1[0];
					int tempInternal70_2 = SBLzmaCommon.autoResetEvent_CreateNotSignaled(tempInternal70_1);
					if(p.wasStarted != tempInternal70_1[0] && p.wasStarted != tempInternal70_1[1]) {
						system.fpc_var_copyout_mismatch(3345, 51);
					}
					p.wasStarted = tempInternal70_1[0];
					if(tempInternal70_2 != 0) {
						return res;
					}
					Object[] tempInternal71_1 = new Object[2];
					tempInternal71_1[0] = p.wasStopped;
					tempInternal71_1[1] = tempInternal71_1[0];
					int tempInternal71_2 = SBLzmaCommon.autoResetEvent_CreateNotSignaled(tempInternal71_1);
					if(p.wasStopped != tempInternal71_1[0] && p.wasStopped != tempInternal71_1[1]) {
						system.fpc_var_copyout_mismatch(3346, 51);
					}
					p.wasStopped = tempInternal71_1[0];
					if(tempInternal71_2 != 0) {
						return res;
					}
					Semaphore[] tempInternal72_1 = new Semaphore[2];
					tempInternal72_1[0] = p.freeSemaphore;
					tempInternal72_1[1] = tempInternal72_1[0];
					int tempInternal72_2 = SBLzmaCommon.semaphore_Create(tempInternal72_1, numBlocks, numBlocks + 1);
					if(p.freeSemaphore != tempInternal72_1[0] && p.freeSemaphore != tempInternal72_1[1]) {
						system.fpc_var_copyout_mismatch(3352, 38);
					}
					p.freeSemaphore = tempInternal72_1[0];
					if(tempInternal72_2 != 0) {
						return res;
					}
					Semaphore[] tempInternal73_1 = new Semaphore[2];
					tempInternal73_1[0] = p.filledSemaphore;
					tempInternal73_1[1] = tempInternal73_1[0];
					int tempInternal73_2 = SBLzmaCommon.semaphore_Create(tempInternal73_1, 0, numBlocks + 1);
					if(p.filledSemaphore != tempInternal73_1[0] && p.filledSemaphore != tempInternal73_1[1]) {
						system.fpc_var_copyout_mismatch(3353, 40);
					}
					p.filledSemaphore = tempInternal73_1[0];
					if(tempInternal73_2 != 0) {
						return res;
					}
					p.needStart = true;
					TElLZFindThread[] tempInternal74_1 = new TElLZFindThread[2];
					tempInternal74_1[0] = p.thread;
					tempInternal74_1[1] = tempInternal74_1[0];
					int tempInternal74_2 = SBLzmaCommon.thread_Create(tempInternal74_1, startAddress, param);
					if(p.thread != tempInternal74_1[0] && p.thread != tempInternal74_1[1]) {
						system.fpc_var_copyout_mismatch(3357, 28);
					}
					p.thread = tempInternal74_1[0];
					if(tempInternal74_2 != 0) {
						return res;
					}
					p.wasCreated = true;
					return 0;
				}

				/**
				 * If a worker exists, it stops its writing, sets exitt, wakes it if it is waiting
				 * for canStart, waits for it and closes it. Then the lock, events and semaphores
				 * are released and wasCreated is cleared.
				 */
				static final void mtSync_Destruct(TElMtSync p) throws Exception {
					TElLZFindThread[] tempInternal75_1 = new TElLZFindThread[2];
					tempInternal75_1[0] = p.thread;
					tempInternal75_1[1] = tempInternal75_1[0];
					boolean tempInternal75_2 = SBLzmaCommon.thread_WasCreated(tempInternal75_1);
					if(p.thread != tempInternal75_1[0] && p.thread != tempInternal75_1[1]) {
						system.fpc_var_copyout_mismatch(3306, 33);
					}
					p.thread = tempInternal75_1[0];
					if(tempInternal75_2) {
						SBLzmaCommon.mtSync_StopWriting(p);
						p.exitt = true;
						if(p.needStart) {
							SBLzmaCommon.event_Set(p.canStart);
						}
						TElLZFindThread[] tempInternal76_1 = new TElLZFindThread[2];
						tempInternal76_1[0] = p.thread;
						tempInternal76_1[1] = tempInternal76_1[0];
						SBLzmaCommon.thread_Wait(tempInternal76_1);
						if(p.thread != tempInternal76_1[0] && p.thread != tempInternal76_1[1]) {
							system.fpc_var_copyout_mismatch(3312, 25);
						}
						p.thread = tempInternal76_1[0];
						TElLZFindThread[] tempInternal77_1 = new TElLZFindThread[2];
						tempInternal77_1[0] = p.thread;
						tempInternal77_1[1] = tempInternal77_1[0];
						SBLzmaCommon.thread_Close(tempInternal77_1);
						if(p.thread != tempInternal77_1[0] && p.thread != tempInternal77_1[1]) {
							system.fpc_var_copyout_mismatch(3313, 26);
						}
						p.thread = tempInternal77_1[0];
					}
					if(p.csWasInitialized) {
						TElCriticalSection[] tempInternal78_1 = new TElCriticalSection[2];
						tempInternal78_1[0] = p.cs;
						tempInternal78_1[1] = tempInternal78_1[0];
						SBLzmaCommon.criticalSection_Delete(tempInternal78_1);
						if(p.cs != tempInternal78_1[0] && p.cs != tempInternal78_1[1]) {
							system.fpc_var_copyout_mismatch(3317, 32);
						}
						p.cs = tempInternal78_1[0];
						p.csWasInitialized = false;
					}
					SBLzmaCommon.event_Close(p.canStart);
					SBLzmaCommon.event_Close(p.wasStarted);
					SBLzmaCommon.event_Close(p.wasStopped);
					Semaphore[] tempInternal79_1 = new Semaphore[2];
					tempInternal79_1[0] = p.freeSemaphore;
					tempInternal79_1[1] = tempInternal79_1[0];
					SBLzmaCommon.semaphore_Close(tempInternal79_1);
					if(p.freeSemaphore != tempInternal79_1[0] && p.freeSemaphore != tempInternal79_1[1]) {
						system.fpc_var_copyout_mismatch(3324, 34);
					}
					p.freeSemaphore = tempInternal79_1[0];
					Semaphore[] tempInternal80_1 = new Semaphore[2];
					tempInternal80_1[0] = p.filledSemaphore;
					tempInternal80_1[1] = tempInternal80_1[0];
					SBLzmaCommon.semaphore_Close(tempInternal80_1);
					if(p.filledSemaphore != tempInternal80_1[0] && p.filledSemaphore != tempInternal80_1[1]) {
						system.fpc_var_copyout_mismatch(3325, 36);
					}
					p.filledSemaphore = tempInternal80_1[0];
					p.wasCreated = false;
				}

				/**
				 * Consumer side of a block ring. The first call after a start resets the events,
				 * lets the worker run and waits for its confirmation. Later calls leave the lock,
				 * count the finished block and return its slot through freeSemaphore. Each call
				 * then waits for a filled block and enters the lock, which it holds while reading;
				 * the slot is numProcessedBlocks - 1.
				 */
				static final void mtSync_GetNextBlock(TElMtSync p) throws Exception {
					if(p.needStart) {
						// Set to 1 so the slot formula gives slot 0 for the first block.
						p.numProcessedBlocks = 1;
						p.needStart = false;
						p.stopWriting = false;
						p.exitt = false;
						SBLzmaCommon.event_Reset(p.wasStarted);
						SBLzmaCommon.event_Reset(p.wasStopped);
						SBLzmaCommon.event_Set(p.canStart);
						SBLzmaCommon.event_Wait(p.wasStarted);
					}
					else {
						TElCriticalSection[] tempInternal81_1 = new TElCriticalSection[2];
						tempInternal81_1[0] = p.cs;
						tempInternal81_1[1] = tempInternal81_1[0];
						SBLzmaCommon.criticalSection_Leave(tempInternal81_1);
						if(p.cs != tempInternal81_1[0] && p.cs != tempInternal81_1[1]) {
							system.fpc_var_copyout_mismatch(3262, 31);
						}
						p.cs = tempInternal81_1[0];
						p.csWasEntered = false;
						++p.numProcessedBlocks;
						Semaphore[] tempInternal82_1 = new Semaphore[2];
						tempInternal82_1[0] = p.freeSemaphore;
						tempInternal82_1[1] = tempInternal82_1[0];
						SBLzmaCommon.semaphore_Release1(tempInternal82_1);
						if(p.freeSemaphore != tempInternal82_1[0] && p.freeSemaphore != tempInternal82_1[1]) {
							system.fpc_var_copyout_mismatch(3265, 39);
						}
						p.freeSemaphore = tempInternal82_1[0];
					}
					Semaphore[] tempInternal83_1 = new Semaphore[2];
					tempInternal83_1[0] = p.filledSemaphore;
					tempInternal83_1[1] = tempInternal83_1[0];
					SBLzmaCommon.semaphore_Wait(tempInternal83_1);
					if(p.filledSemaphore != tempInternal83_1[0] && p.filledSemaphore != tempInternal83_1[1]) {
						system.fpc_var_copyout_mismatch(3267, 35);
					}
					p.filledSemaphore = tempInternal83_1[0];
					TElCriticalSection[] tempInternal84_1 = new TElCriticalSection[2];
					tempInternal84_1[0] = p.cs;
					tempInternal84_1[1] = tempInternal84_1[0];
					SBLzmaCommon.criticalSection_Enter(tempInternal84_1);
					if(p.cs != tempInternal84_1[0] && p.cs != tempInternal84_1[1]) {
						system.fpc_var_copyout_mismatch(3268, 29);
					}
					p.cs = tempInternal84_1[0];
					p.csWasEntered = true;
				}

				/**
				 * Makes the next mtSync_GetNextBlock start the worker.
				 */
				static final void mtSync_Init(TElMtSync p) {
					p.needStart = true;
				}

				/**
				 * Stops a running worker and empties its ring. It sets stopWriting, leaves the
				 * lock if held, frees one slot so a worker blocked on freeSemaphore can wake, and
				 * waits for wasStopped, after which the worker has stored how many blocks it
				 * filled. Each block filled beyond those taken is drained by taking it from
				 * filledSemaphore and returning its slot. Example: 5 taken and 7 filled drains 2.
				 */
				static final void mtSync_StopWriting(TElMtSync p) throws Exception {
					int myNumBlocks = p.numProcessedBlocks;
					TElLZFindThread[] tempInternal85_1 = new TElLZFindThread[2];
					tempInternal85_1[0] = p.thread;
					tempInternal85_1[1] = tempInternal85_1[0];
					boolean tempInternal85_2 = SBLzmaCommon.thread_WasCreated(tempInternal85_1);
					if(p.thread != tempInternal85_1[0] && p.thread != tempInternal85_1[1]) {
						system.fpc_var_copyout_mismatch(3281, 36);
					}
					p.thread = tempInternal85_1[0];
					if(!tempInternal85_2 || p.needStart) {
						return;
					}
					p.stopWriting = true;
					if(p.csWasEntered) {
						TElCriticalSection[] tempInternal86_1 = new TElCriticalSection[2];
						tempInternal86_1[0] = p.cs;
						tempInternal86_1[1] = tempInternal86_1[0];
						SBLzmaCommon.criticalSection_Leave(tempInternal86_1);
						if(p.cs != tempInternal86_1[0] && p.cs != tempInternal86_1[1]) {
							system.fpc_var_copyout_mismatch(3286, 31);
						}
						p.cs = tempInternal86_1[0];
						p.csWasEntered = false;
					}
					Semaphore[] tempInternal87_1 = new Semaphore[2];
					tempInternal87_1[0] = p.freeSemaphore;
					tempInternal87_1[1] = tempInternal87_1[0];
					SBLzmaCommon.semaphore_Release1(tempInternal87_1);
					if(p.freeSemaphore != tempInternal87_1[0] && p.freeSemaphore != tempInternal87_1[1]) {
						system.fpc_var_copyout_mismatch(3289, 37);
					}
					p.freeSemaphore = tempInternal87_1[0];
					SBLzmaCommon.event_Wait(p.wasStopped);
					while(p.numProcessedBlocks != myNumBlocks) {
						Semaphore[] tempInternal88_1 = new Semaphore[2];
						tempInternal88_1[0] = p.filledSemaphore;
						tempInternal88_1[1] = tempInternal88_1[0];
						SBLzmaCommon.semaphore_Wait(tempInternal88_1);
						if(p.filledSemaphore != tempInternal88_1[0] && p.filledSemaphore != tempInternal88_1[1]) {
							system.fpc_var_copyout_mismatch(3295, 37);
						}
						p.filledSemaphore = tempInternal88_1[0];
						Semaphore[] tempInternal89_1 = new Semaphore[2];
						tempInternal89_1[0] = p.freeSemaphore;
						tempInternal89_1[1] = tempInternal89_1[0];
						SBLzmaCommon.semaphore_Release1(tempInternal89_1);
						if(p.freeSemaphore != tempInternal89_1[0] && p.freeSemaphore != tempInternal89_1[1]) {
							system.fpc_var_copyout_mismatch(3296, 39);
						}
						p.freeSemaphore = tempInternal89_1[0];
						++myNumBlocks;
					}
					p.needStart = true;
				}

				/**
				 * Builds a Semaphore with maximumCount permits and takes back maximumCount -
				 * initialCount of them, leaving initialCount available. Example: with numBlocks 8
				 * the free semaphore starts with 9 and keeps 8; the filled one takes all 9 and
				 * starts at 0.
				 */
				static final int semaphore_Create(Semaphore[] semaphore, int initialCount, int maximumCount) throws InterruptedException {
					semaphore[0] = new Semaphore(maximumCount, false);
					int releaseCount = maximumCount - initialCount;
					while(releaseCount != 0) {
						semaphore[0].acquire();
						--releaseCount;
					}
					return SBLzmaCommon.handleToWRes(semaphore[0]);
				}

				/**
				 * Reports the permits available before adding releaseCount.
				 */
				static final int semaphore_Release(Semaphore[] semaphore, int releaseCount, int[] previousCount) {
					previousCount[0] = semaphore[0].availablePermits();
					semaphore[0].release(releaseCount);
					return 0;
				}

				static final int semaphore_Release1(Semaphore[] semaphore) {
					semaphore[0].release(1);
					return 0;
				}

				static final int semaphore_ReleaseN(Semaphore[] semaphore, int num) {
					semaphore[0].release(num);
					return 0;
				}

				static final int semaphore_Wait(Semaphore[] semaphore) throws InterruptedException {
					int result = 0;
					semaphore[0].acquire();
					return result;
				}

    /**
     * Links the position into the tree with the same walk as getMatchesSpec1 but writes no
     * matches. ptr0 is set to the visited node at the start of each step and restored to prevPtr0
     * when the walk turns into the higher subtree.
     */
    static final void skipMatchesSpec(TElMatchFinder p, int lenLimit, int curMatch, int pos, int bufferOffset, int son, int cyclicBufferPos, int cyclicBufferSize, int cutValue) {
        int ptr1 = son + (cyclicBufferPos << 1);
        int ptr0 = ptr1 + 1;
        int len0 = 0;
        int len1 = 0;
        while (true) {
            int delta = pos - curMatch;
            if (cutValue == 0 || (cyclicBufferSize ^ 0x80000000) <= (delta ^ 0x80000000)) {
                break;
            }
            cutValue--;
            int prevPtr0 = ptr0;
            int cyclicPos = (cyclicBufferPos ^ 0x80000000) >= (delta ^ 0x80000000) ? cyclicBufferPos - delta : cyclicBufferSize + cyclicBufferPos - delta;
            int pair = son + (cyclicPos << 1);
            ptr0 = pair;
            int pby1 = bufferOffset;
            int pby2 = pby1 - delta;
            int len = (len1 ^ 0x80000000) <= (len0 ^ 0x80000000) ? len1 : len0;
            byte[] bfs_ = p.bufferBase;
            if ((bfs_[pby1 + len] & 0xff & 0xff) == (bfs_[pby2 + len] & 0xff & 0xff)) {
                while (lenLimit != ++len) {
                    if ((bfs_[pby1 + len] & 0xff & 0xff) != (bfs_[pby2 + len] & 0xff & 0xff)) {
                        break;
                    }
                }
                // Full match: the new node inherits the candidate's subtrees and replaces it.
                if (lenLimit == len) {
                    p.hash[ptr1] = p.hash[pair];
                    p.hash[prevPtr0] = p.hash[pair + 1];
                    return;
                }
            }
            bfs_ = p.bufferBase;
            if ((bfs_[pby1 + len] & 0xff & 0xff) <= (bfs_[pby2 + len] & 0xff & 0xff)) {
                p.hash[prevPtr0] = curMatch;
                curMatch = p.hash[pair];
                len0 = len;
                continue;
            }
            p.hash[ptr1] = curMatch;
            ptr1 = pair + 1;
            curMatch = p.hash[ptr1];
            ptr0 = prevPtr0;
            len1 = len;
        }
        // The walk ended without a full match, so both open links are closed with 0.
        p.hash[ptr0] = 0;
        p.hash[ptr1] = 0;
    }

	/**
	 * Allocates an array of p's element type, zero-filled as Java arrays are; size 0 yields null,
	 * which callers treat as failure.
	 */
	public static final Object szAlloc(Class<?> p, int size) {
		return size != 0 ? Array.newInstance(p.getComponentType(), size) : null;
	}

	/**
	 * Releases a block through SBUtils.freeAndNil.
	 */
	public static final void szFree(Object p) {
		Object[] tempInternal90_1 = new Object[2];
		tempInternal90_1[0] = p;
		tempInternal90_1[1] = tempInternal90_1[0];
		SBUtils.freeAndNil(tempInternal90_1);
		if(tempInternal90_1[0] != p && tempInternal90_1[1] != p) {
			system.fpc_var_copyout_mismatch(706, 21);
		}
		p = tempInternal90_1[0];
	}

	static final void thread_Close(TElLZFindThread[] thread) {
		thread[0].terminate();
	}

	/**
	 * Creates the worker thread object for startAddress and parameter; a non-null object gives 0.
	 */
	static final int thread_Create(TElLZFindThread[] thread, THREAD_FUNC_TYPE startAddress, Object parameter) {
		thread[0] = new TElLZFindThread(startAddress, parameter, false);
		return SBLzmaCommon.handleToWRes(thread[0]);
	}

	static final void thread_Construct(TElLZFindThread[] p) {
	}

	static final int thread_Wait(TElLZFindThread[] thread) {
		int result = 0;
		thread[0].waitFor();
		return result;
	}

	/**
	 * A thread counts as created whenever slot 0 is non-null.
	 */
	static final boolean thread_WasCreated(TElLZFindThread[] p) {
		return p[0] != null;
	}

	static final void criticalSection_Delete(TElCriticalSection[] cs) {
	}

	static final boolean event_IsCreated(Object event) {
		return event != null;
	}

	/**
	 * Fixed error code 1, used for null handles and false results.
	 */
	static final int getError() {
		return 1;
	}

	static final int handlePtr_Close(Object p) {
		return 0;
	}

	static final void semaphore_Close(Semaphore[] p) {
	}

	static final void semaphore_Construct(Semaphore[] p) {
	}
}
