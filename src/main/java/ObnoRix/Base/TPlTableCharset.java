/*
 * Converts between bytes and Unicode code points with a table-driven single- or multi-byte
 * charset. A conversion table is parsed from a class resource stream, kept in a shared cache keyed
 * by resource ID under BackGeneratorLock, and copied into fTable when an instance is built.
 * Decoding starts at page 0: a byte up to MaxDirectMapped, after subtracting fShift, is its own
 * code point, other bytes are looked up in a page, and prefix bytes switch to another page for the
 * next byte. Encoding uses the ToSingleByte back table, which generateBackTable builds from the
 * pages while BackItemsCount is still zero, and convertFromUCS walks PriorPageIndex and
 * PriorPageChar to rebuild multi-byte sequences.
 */
package ObnoRix.Base;

import java.util.BitSet;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TPlTableCharset extends TPlCharset {

	/**
	 * Per-instance table read by every conversion method; finalizeCharset resets it to
	 * cNilConvTable.
	 */
	TPlConversionTable fTable = new TPlConversionTable();

	static {
		fpc_init_typed_consts_helper();
	}

	public TPlTableCharset() {
		// getConversionTable yields the nil table when serialization data is not allowed; the back
		// table is built only for a real table that has pages but no back items yet, as one fresh
		// from makeConversionTableFromStream does.
		getConversionTable().fpcDeepCopy(fTable);
		if (!(isEqualConversionTables(fTable, SBChSConvBase.cNilConvTable)) && fTable.BackItemsCount == 0 && (fTable.Pages != null ? fTable.Pages.length : 0) != 0) {
			generateBackTable();
		}
	}

	/**
	 * Compares MaxDirectMapped, PagesCount and BackItemsCount by value but Pages and ToSingleByte
	 * with ==, so it tests array identity, not contents; callers use it to detect cNilConvTable.
	 */
	protected static boolean isEqualConversionTables(TPlConversionTable p1, TPlConversionTable p2) {
		TPlConversionTable p1I, p2I;
		p1I = new TPlConversionTable();
		p1.fpcDeepCopy(p1I);
		p2I = new TPlConversionTable();
		p2.fpcDeepCopy(p2I);
		return ((p2I.MaxDirectMapped == p1I.MaxDirectMapped) && (p2I.PagesCount == p1I.PagesCount) &&
		(p2I.Pages == p1I.Pages) && (p2I.BackItemsCount == p1I.BackItemsCount) &&
		(p2I.ToSingleByte == p1I.ToSingleByte));
	}

	/**
	 * Reads from position 0: a flag byte (zero gives the nil table), a 12-byte header whose first
	 * two integers are MaxDirectMapped and PagesCount, then for each page a char count with 16-bit
	 * chars, a hi-byte count with bytes, a prefix flag with an optional bitmap, and four index
	 * bytes. BackItemsCount stays 0 so the back table is generated later.
	 */
	static protected TPlConversionTable makeConversionTableFromStream(TElStream s) {
		TPlConversionTable result = new TPlConversionTable();
		int i;
		int cnt;
		int j;
		byte[] b;
		byte[][] bHolder;
		BitSet p;
		b = new byte[0];
		s.setPosition(0);
		if (s.readByte() != 0) {
			bHolder = new byte[][] { b };
			SBUtils.setLength(bHolder, 4);
			b = bHolder[0];
			bHolder = new byte[][] { b };
			SBUtils.setLength(bHolder, 12);
			b = bHolder[0];
			s.read(b, 0, (b != null ? b.length : 0));
			result.MaxDirectMapped = integerFromBytes(b, 0);
			result.PagesCount = integerFromBytes(b, 4);
			result.BackItemsCount = 0;
			result.ToSingleByte = new byte[0];
			if (result.PagesCount > 0) {
				TPlConversionPage[] newPages = new TPlConversionPage[result.PagesCount];
				system.fpc_initialize_array_record(newPages, 0, new TPlConversionPage());
				result.Pages = (TPlConversionPage[]) system.fpc_setlength_dynarr_jrecord(result.Pages, newPages, false);
				for (i = 0; i <= result.PagesCount - 1; i++) {
					// b holds at least four bytes here: 12 on the first page, later 4 or 32 left
					// from the previous page's reads.
					s.read(b, 0, 4);
					cnt = integerFromBytes(b, 0);
					if (cnt > 0) {
						result.Pages[i].Chars = new short[0];
						short[][] charsHolder = new short[][] { result.Pages[i].Chars };
						SBUtils.setLength(charsHolder, cnt);
						result.Pages[i].Chars = charsHolder[0];
						bHolder = new byte[][] { b };
						SBUtils.setLength(bHolder, cnt * 2);
						b = bHolder[0];
						s.read(b, 0, (b != null ? b.length : 0));
						// characters are stored as little-endian 16-bit values
						for (j = 0; j <= cnt - 1; j++) {
							// Masking each byte with 0xFF stops sign extension; bytes AC 20 give
							// 0x20AC, stored as a signed short and read back with & 0xFFFF.
							result.Pages[i].Chars[j] = (short)((b[j*2] & 0xFF) | ((b[j*2+1] & 0xFF) << 8));
						}
					}
					bHolder = new byte[][] { b };
					SBUtils.setLength(bHolder, 4);
					b = bHolder[0];
					s.read(b, 0, 4);
					cnt = integerFromBytes(b, 0);
					// A non-positive count gives the page the shared cNilHiBytes sentinel, which
					// the decoders test by reference to skip the high byte.
					if (cnt <= 0) {
						result.Pages[i].HiBytes = SBChSConvBase.cNilHiBytes;
					}
					{
						if (cnt > 0) {
							bHolder = new byte[][] { result.Pages[i].HiBytes };
							SBUtils.setLength(bHolder, cnt);
							result.Pages[i].HiBytes = bHolder[0];
							s.read(result.Pages[i].HiBytes, 0, cnt);
						}
						// A nonzero flag is followed by a 32-byte bitmap, one bit for each of the
						// 256 byte values, marking bytes that lead to another page.
						if (s.readByte() != 0) {
							bHolder = new byte[][] { b };
							SBUtils.setLength(bHolder, 32);
							b = bHolder[0];
							s.read(b, 0, 32);
							p = SBChSConvBase.prefixesOfBytes(b);
							result.Pages[i].Prefixes = p;
						} else {
							result.Pages[i].Prefixes = SBChSConvBase.cNilPrefixes;
						}
					}
					// The range of byte values covered by Chars, then the page and byte that lead
					// into this page; readers mask each with 0xFF because the fields are signed
					// bytes.
					s.read(b, 0, 4);
					result.Pages[i].CharsLoIndex = b[0];
					result.Pages[i].CharsHiIndex = b[1];
					result.Pages[i].PriorPageIndex = b[2];
					result.Pages[i].PriorPageChar = b[3];
				}
			}
			if (!(( (result.BackItemsCount) ^ ((int)(0x80000000))) <= ( (int)(0x80000000)))) {
				s.read(b, 0, 4);
				cnt = integerFromBytes(b, 0);
				if (cnt > 0) {
					bHolder = new byte[][] { result.ToSingleByte };
					SBUtils.setLength(bHolder, cnt);
					result.ToSingleByte = bHolder[0];
					s.read(result.ToSingleByte, 0, cnt);
				}
			}
		}
		else {
			// A zero flag byte means the charset has no table data.
			SBChSConvBase.cNilConvTable.fpcDeepCopy(result);
		}
		return result;
	}

	@Override
	public boolean canConvert(int ucs) {
		boolean result9 = false;
		// unsigned comparisons against the back table size and the direct-mapped range
		boolean result = (( ucs ^ ((int)(0x80000000))) < ( (fTable.BackItemsCount) ^ ((int)(0x80000000)))) ||
		(( ucs ^ ((int)(0x80000000))) <= ( (fTable.MaxDirectMapped) ^ ((int)(0x80000000))));
		// Outside both ranges nothing maps; a negative ucs counts as huge under the unsigned test.
		if (!result) {
			return result9;
		}
		// Above the direct range the back table decides: with fewer than two pages each code point
		// has one byte, zero meaning unmapped; otherwise a (page, byte) pair where both zero means
		// unmapped.
		if ((fTable.MaxDirectMapped < ucs)) {
			if (fTable.PagesCount < 2) {
				result9 = (fTable.ToSingleByte[ucs] & 0xFF) != 0;
			}
			else {
				result9 = (fTable.ToSingleByte[ucs*2] & 0xFF) > 0 || (fTable.ToSingleByte[ucs*2+1] & 0xFF) > 0;
			}
		}
		else {
			// In the direct range the shifted value must fit one byte, e.g. ucs 65 with fShift 0
			// gives 65 and is convertible.
			result9 = ( ucs + fShift ) >= 0 && ( ucs + fShift ) <= 255;
		}
		return result9;
	}

	@Override
	public int convertBufferToUCS(byte[] buf, int offset, int len, boolean flush, int[] result) {
		int result8 = 0;
		int c;
		int pageIdx;
		int bytesProcessed;
		TPlConversionPage cp;
		cp = new TPlConversionPage();
		result[0] = 0;
		// 0xFFFD is the not-decoded marker tested after the loop.
		result[0] = 0xFFFD;
		pageIdx = 0;
		bytesProcessed = 0;
		while (len > bytesProcessed) {
			c = buf[offset] & 0xFF;
			offset++;
			bytesProcessed++;
			// Bytes below the shift cannot belong to this charset.
			if (fShift > c) {
				break;
			}
			c = c - fShift;
			// Only the first byte can be direct; once a prefix has moved to another page, even
			// small bytes go through that page.
			if (pageIdx == 0 && fTable.MaxDirectMapped >= c) {
				result[0] = c;
				break;
			}
			if (fTable.PagesCount <= pageIdx) {
				break;
			}
			fTable.Pages[pageIdx].fpcDeepCopy(cp);
			if (c < (cp.CharsLoIndex & 0xFF) || c > (cp.CharsHiIndex & 0xFF)) {
				break;
			}
			// The prefix bitmap is indexed by the byte value itself, Chars from CharsLoIndex; for
			// a prefix byte the Chars entry is the next page number. E.g. if page 0 covers
			// 0x80..0xFF and 0x81 is a prefix whose entry is 3, the next byte is looked up in page
			// 3.
			if (cp.Prefixes != SBChSConvBase.cNilPrefixes && cp.Prefixes.get(c)) {
				pageIdx = cp.Chars[c - (cp.CharsLoIndex & 0xFF)] & 0xFFFF;
				continue;
			}
			// HiBytes, when present, supplies bits 16..23, so code points above 0xFFFF can be
			// produced.
			result[0] = cp.Chars[c - (cp.CharsLoIndex & 0xFF)] & 0xFFFF;
			if (cp.HiBytes != SBChSConvBase.cNilHiBytes) {
				result[0] = (cp.HiBytes[c - (cp.CharsLoIndex & 0xFF)] & 0xFF) << 16 | result[0];
			}
			break;
		}
		if (result[0] == 0xFFFD) {
			bytesProcessed = 0;
		}
		result8 = bytesProcessed;
		return result8;
	}

	@Override
	public int convertFromUCS(int ucs) {
		int result = 0;
		int pageIdx;
		int cnt;
		byte[] singleByte;
		byte[] buffer;
		byte[][] holder;
		TPlConversionPage cp;
		cp = new TPlConversionPage();
		singleByte = new byte[0];
		holder = new byte[][] { singleByte };
		SBUtils.setLength(holder, 1);
		singleByte = holder[0];
		buffer = new byte[0];
		holder = new byte[][] { buffer };
		SBUtils.setLength(holder, 32);
		buffer = holder[0];
		result = -1;
		pageIdx = 0;
		// Zero and code points in the direct range (unsigned test) take the else branch as one
		// byte ucs + fShift; e.g. ucs 65 with fShift 0 writes 0x41.
		if (ucs != 0 && ( ucs ^ ((int)(0x80000000))) > ( (fTable.MaxDirectMapped) ^ ((int)(0x80000000)))) {
			// Code points at or past BackItemsCount, negatives included, have no back entry and
			// leave -1.
			if (( ucs ^ ((int)(0x80000000))) < ( (fTable.BackItemsCount) ^ ((int)(0x80000000)))) {
				if (fTable.PagesCount < 2) {
					// The single-page back table holds the charset byte before shifting, zero
					// meaning none.
					singleByte[0] = fTable.ToSingleByte[ucs];
					if ((singleByte[0] & 0xFF) != 0) {
						singleByte[0] = (byte)((singleByte[0] & 0xFF) + (fShift & 0xFF));
						getBuffer().put(singleByte, 0, 1);
						result = 1;
					}
				}
				else {
					// Multi-page entries are a pair: page number, then byte within that page.
					pageIdx = fTable.ToSingleByte[ucs*2] & 0xFF;
					singleByte[0] = fTable.ToSingleByte[ucs*2+1];
					cnt = 0;
					// walk back through the prefix pages, filling the buffer from its end
					while (pageIdx > 0 || (singleByte[0] & 0xFF) > 0) {
						cnt++;
						// Example: if ucs maps to page 2 byte 0x40 and page 2 records prior page 0
						// byte 0x82, the first pass stores 0x40 at buffer[31], the second 0x82 at
						// buffer[30], and the walk ends once the prior page and byte read are both
						// zero, so 0x82 0x40 is written; at most 32 bytes fit.
						buffer[32 - cnt] = (byte)((singleByte[0] & 0xFF) + fShift);
						fTable.Pages[pageIdx].fpcDeepCopy(cp);
						singleByte[0] = cp.PriorPageChar;
						pageIdx = cp.PriorPageIndex & 0xFF;
					}
					if (cnt > 0) {
						getBuffer().put(buffer, 32 - cnt, cnt);
						result = cnt;
					}
				}
			}
		}
		else {
			singleByte[0] = (byte)(ucs + fShift);
			getBuffer().put(singleByte, 0, 1);
			result = 1;
		}
		holder = new byte[][] { singleByte };
		SBUtils.releaseArray(holder);
		singleByte = holder[0];
		holder = new byte[][] { buffer };
		SBUtils.releaseArray(holder);
		buffer = holder[0];
		return result;
	}

	@Override
	public int convertToUCS(TElStream source, int[] result) {
		int result8 = 0;
		int pageIdx, offset;
		int c;
		TSBBoolean bb;
		TPlConversionPage cp;
		cp = new TPlConversionPage();
		result[0] = 0;
		result[0] = 0xFFFD;
		bb = new TSBBoolean();
		TSBBoolean.assign(false).fpcDeepCopy(bb);
		offset = 0;
		pageIdx = 0;
		while (true) {
			c = getBuffer().getByte(source, bb) & 0xFF;
			// bb turns false when no further byte is available.
			if (TSBBoolean.not(bb)) {
				break;
			}
			offset++;
			if (fShift > c) {
				break;
			}
			c = c - fShift;
			if (pageIdx == 0 && fTable.MaxDirectMapped >= c) {
				result[0] = c;
				break;
			}
			if (fTable.PagesCount <= pageIdx) {
				break;
			}
			fTable.Pages[pageIdx].fpcDeepCopy(cp);
			if (c < (cp.CharsLoIndex & 0xFF) || c > (cp.CharsHiIndex & 0xFF)) {
				break;
			}
			if (cp.Prefixes != SBChSConvBase.cNilPrefixes && cp.Prefixes.get(c)) {
				pageIdx = cp.Chars[c - (cp.CharsLoIndex & 0xFF)] & 0xFFFF;
				continue;
			}
			result[0] = cp.Chars[c - (cp.CharsLoIndex & 0xFF)] & 0xFFFF;
			if (cp.HiBytes != SBChSConvBase.cNilHiBytes) {
				result[0] = (cp.HiBytes[c - (cp.CharsLoIndex & 0xFF)] & 0xFF) << 16 | result[0];
			}
			break;
		}
		// On failure every byte read for this character goes back to the buffer, so the next call
		// starts at the same place.
		if (result[0] == 0xFFFD) {
			getBuffer().returnBytes(offset);
			offset = 0;
		}
		// If input ran out mid-character the call reports 0 bytes and 0xFFFD; those bytes were
		// already returned above, since result[0] was still 0xFFFD.
		if (!TSBBoolean.not(bb)) {
			result8 = offset;
		}
		else {
			result[0] = 0xFFFD;
		}
		return result8;
	}

	@Override
	public void finalizeCharset() {
		SBChSConvBase.BackGeneratorLock.enter();
		try {
			String id;
			id = getResID();
			int idx = getConversionTablesHashTable().indexOf(id);
			if (idx >= 0) {
				SBChSConvBase.ConversionTablesHashTable.remove(SBChSConvBase.ConversionTablesHashTable.getObject(idx));
			}
			SBChSConvBase.cNilConvTable.fpcDeepCopy(fTable);
		}
		finally {
			SBChSConvBase.BackGeneratorLock.leave();
		}
	}

	/**
	 * Fills fTable.ToSingleByte with, for each code point up to the highest mapped one, the
	 * charset byte or (page, byte) pair that encodes it, then sets BackItemsCount to that length.
	 */
	protected final void generateBackTable() {
		TPlConversionPage cp;
		int pageIdx;
		int ch;
		int maxBack;
		byte[] backBuf;
		byte[][] holder;
		int c;
		int cnt;
		int i;
		byte[] b = null;
		b = new byte[0];
		// Nothing to build for the nil table, for a table that already has back items, or for one
		// without pages.
		if (isEqualConversionTables(fTable, SBChSConvBase.cNilConvTable)) {
			return;
		}
		if (!(fTable.BackItemsCount == 0 && (fTable.Pages != null ? fTable.Pages.length : 0) != 0)) {
			return;
		}
		cp = new TPlConversionPage();
		SBChSConvBase.BackGeneratorLock.enter();
		try {
			// The test is repeated after taking the lock.
			if (fTable.BackItemsCount == 0 && (fTable.Pages != null ? fTable.Pages.length : 0) != 0) {
				if (fTable.PagesCount >= 2) {
					// two bytes per code point: page index and character within the page
					cnt = 1114112 * 2;
					backBuf = new byte[0];
					holder = new byte[][] { backBuf };
					// 1114112 is 0x110000, the number of Unicode code points, so every code point
					// up to U+10FFFF has a slot.
					SBUtils.setLength(holder, cnt);
					backBuf = holder[0];
					maxBack = fTable.MaxDirectMapped;
					// Direct-range code points map to page 0 and to themselves.
					for (i = 0; i <= fTable.MaxDirectMapped; i++) {
						backBuf[i*2] = 0;
						backBuf[i*2+1] = (byte)(i);
					}
					for (pageIdx = 0; pageIdx <= fTable.PagesCount - 1; pageIdx++) {
						for (ch = fTable.Pages[pageIdx].CharsLoIndex & 0xFF; ch <= (fTable.Pages[pageIdx].CharsHiIndex & 0xFF); ch++) {
							// Prefix bytes only lead to other pages and carry no code point.
							if (fTable.Pages[pageIdx].Prefixes != SBChSConvBase.cNilPrefixes && fTable.Pages[pageIdx].Prefixes.get(ch)) {
								continue;
							}
							fTable.Pages[pageIdx].fpcDeepCopy(cp);
							c = cp.Chars[ch - (cp.CharsLoIndex & 0xFF)] & 0xFFFF;
							if ((cp.HiBytes != null ? cp.HiBytes.length : 0) != 0) {
								c = (cp.HiBytes[ch - (cp.CharsLoIndex & 0xFF)] & 0xFF) << 16 | c;
							}
							// A (0,0) slot counts as empty; the first page and byte found for a
							// code point is kept, and direct-range code points and U+FFFD are
							// never written here.
							if ((backBuf[c*2] & 0xFF) == 0 && (backBuf[c*2+1] & 0xFF) == 0 && c > fTable.MaxDirectMapped && c != 0xFFFD) {
								if (c > maxBack) {
									maxBack = c;
								}
								backBuf[c*2] = (byte)(pageIdx);
								backBuf[c*2+1] = (byte)(ch);
							}
						}
					}
					// getAdditionalFromUCS returns an empty array here, so this pass runs only for
					// an override that supplies extra mappings.
					b = getAdditionalFromUCS();
					if ((b != null ? b.length : 0) > 0) {
						i = 0;
						ch = 0;
						// Each record is a code point of two bytes, high byte first, one skipped
						// byte, then a byte sequence walked through the prefix pages as in
						// decoding, then one more skipped byte; these entries overwrite existing
						// slots.
						while (i < (b != null ? b.length : 0) - 2) {
							c = (int) ((b[i]) & 0xFF);
							c = 256 * c + (int) (b[i + 1] & 0xFF);
							i += 3;
							pageIdx = 0;
							while (i < (b != null ? b.length : 0) - 1) {
								ch = (int) (b[i] & 0xFF);
								i++;
								fTable.Pages[pageIdx].fpcDeepCopy(cp);
								if (ch < (cp.CharsLoIndex & 0xFF) || ch > (cp.CharsHiIndex & 0xFF)) {
									c = 0xFFFD;
									continue;
								}
								if (cp.Prefixes != SBChSConvBase.cNilPrefixes && cp.Prefixes.get(ch)) {
									pageIdx = cp.Chars[ch - (cp.CharsLoIndex & 0xFF)] & 0xFFFF;
									continue;
								}
								break;
							}
							i++;
							if (c != 0xFFFD) {
								if (c > maxBack) {
									maxBack = c;
								}
								backBuf[c*2] = (byte)(pageIdx);
								backBuf[c*2+1] = (byte)(ch);
							}
						}
					}
					// Example: MaxDirectMapped 127 and a highest mapped code point of 0x20AC give
					// BackItemsCount 0x20AD and a ToSingleByte of 0x415A bytes; canConvert and
					// convertFromUCS reject code points at or above BackItemsCount.
					fTable.BackItemsCount = maxBack + 1;
					holder = new byte[][] { fTable.ToSingleByte };
					SBUtils.setLength(holder, fTable.BackItemsCount * 2);
					fTable.ToSingleByte = holder[0];
					SBUtils.sbMove(backBuf, 0, fTable.ToSingleByte, 0, fTable.BackItemsCount * 2);
				}
				else {
					// one byte per code point
					cnt = 1114112;
					backBuf = new byte[0];
					holder = new byte[][] { backBuf };
					SBUtils.setLength(holder, cnt);
					backBuf = holder[0];
					for (i = 0; i <= fTable.MaxDirectMapped; i++) {
						backBuf[i] = (byte)(i);
					}
					maxBack = fTable.MaxDirectMapped;
					if (fTable.PagesCount > 0) {
						fTable.Pages[0].fpcDeepCopy(cp);
						// Only page 0 is used; U+FFFD entries are skipped and a later byte mapping
						// to the same code point overwrites an earlier one.
						for (ch = cp.CharsLoIndex & 0xFF; ch <= (cp.CharsHiIndex & 0xFF); ch++) {
							c = cp.Chars[ch - (cp.CharsLoIndex & 0xFF)] & 0xFFFF;
							if ((cp.HiBytes != null ? cp.HiBytes.length : 0) != 0) {
								c = (cp.HiBytes[ch - (cp.CharsLoIndex & 0xFF)] & 0xFF) << 16 | c;
							}
							if (c == 0xFFFD) {
								continue;
							}
							if (c > maxBack) {
								maxBack = c;
							}
							backBuf[c] = (byte)(ch);
						}
					}
					b = getAdditionalFromUCS();
					if ((b != null ? b.length : 0) > 0) {
						i = 0;
						// Records are three bytes, code point high byte, low byte, charset byte,
						// and they only fill empty slots above the direct range.
						while (i < (b != null ? b.length : 0) - 2) {
							c = (int) (b[i + 1] & 0xFF);
							c = c + 256 * (int) (b[i] & 0xFF);
							i += 2;
							ch = (int) (b[i] & 0xFF);
							i++;
							if ((backBuf[c] & 0xFF) != 0 || !(c > fTable.MaxDirectMapped)) {
								continue;
							}
							if (c > maxBack) {
								maxBack = c;
							}
							backBuf[c] = (byte)(ch);
						}
					}
					fTable.BackItemsCount = maxBack + 1;
					holder = new byte[][] { fTable.ToSingleByte };
					SBUtils.setLength(holder, fTable.BackItemsCount);
					fTable.ToSingleByte = holder[0];
					SBUtils.sbMove(backBuf, 0, fTable.ToSingleByte, 0, fTable.BackItemsCount);
				}
			}
		}
		finally {
			SBChSConvBase.BackGeneratorLock.leave();
		}
	}

	/**
	 * Supplies no extra mappings; generateBackTable reads any returned bytes in the record layouts
	 * it documents.
	 */
	protected  byte[] getAdditionalFromUCS() {
		byte[] result = null;
		result = new byte[0];
		byte[][] holder = new byte[][] { result };
		SBUtils.setLength(holder, 0);
		result = holder[0];
		return result;
	}

	/**
	 * Returns the cached or freshly loaded table, or the nil table when allowSerializationData
	 * returns false for the runtime class.
	 */
	protected TPlConversionTable getConversionTable() {
		TPlConversionTable result = new TPlConversionTable();
		if (!allowSerializationData(getClass())) {
			SBChSConvBase.cNilConvTable.fpcDeepCopy(result);
		}
		else {
			getConversionTableFromResource().fpcDeepCopy(result);
		}
		return result;
	}

	/**
	 * Looks the table up by resource ID without loading anything; a missing cache or entry yields
	 * the nil table.
	 */
	protected final TPlConversionTable getConversionTableFromCache() {
		TPlConversionTable result = new TPlConversionTable();
		int idx;
		String id;
		if (SBChSConvBase.ConversionTablesHashTable != null) {
			id = getResID();
			idx = SBChSConvBase.ConversionTablesHashTable.indexOf(id);
			if (idx < 0) {
				SBChSConvBase.cNilConvTable.fpcDeepCopy(result);
			}
			else {
				((TPlConversionTableRef)SBChSConvBase.ConversionTablesHashTable.getObject(idx)).Value.fpcDeepCopy(result);
			}
		}
		else {
			SBChSConvBase.cNilConvTable.fpcDeepCopy(result);
		}
		return result;
	}

	/**
	 * Double-checked load: a lookup without the lock, then under BackGeneratorLock a second lookup
	 * and, if the ID is still absent, a read of Charsets/<id>.bin from the class's resources.
	 */
	protected final TPlConversionTable getConversionTableFromResource() {
		TPlConversionTable result = new TPlConversionTable();
		String id;
		int idx;
		TPlConversionTableRef rv;
		TElMemoryStream s;
		getConversionTablesHashTable();
		id = getResID();
		idx = SBChSConvBase.ConversionTablesHashTable.indexOf(id);
		rv = null;
		if (idx >= 0) {
			rv = ((TPlConversionTableRef)SBChSConvBase.ConversionTablesHashTable.getObject(idx));
		}
		else {
			rv = null;
		}
		if (rv != null) {
			rv.Value.fpcDeepCopy(result);
		}
		else {
			SBChSConvBase.BackGeneratorLock.enter();
			try {
				// look again under the lock, another thread may have loaded the table
				idx = SBChSConvBase.ConversionTablesHashTable.indexOf(id);
				if (idx >= 0) {
					rv = ((TPlConversionTableRef)SBChSConvBase.ConversionTablesHashTable.getObject(idx));
				}
				if (rv != null) {
					rv.Value.fpcDeepCopy(result);
				}
				else {
					try {
						s = new TElMemoryStream(getClass().getResourceAsStream("Charsets/" + id + ".bin"));
					}
					catch (Exception e) {
						if (SBUtils.defaultExceptionHandler(e)) 
							throw e;
						throw new EObnoRixError("Charset ID: \"" + (id) + "\" not defined in resource", e);
					}
					s.setPosition(0);
					// An empty resource gives the nil table and is not cached, so later calls try
					// to load it again.
					if (s.getLength() != 0) {
						makeConversionTableFromStream(s).fpcDeepCopy(result);
						// The parsed table is stored under its ID so later instances skip the
						// parse.
						rv = new TPlConversionTableRef();
						result.fpcDeepCopy(rv.Value);
						SBChSConvBase.ConversionTablesHashTable.addObject(id, rv);
					}
					else {
						SBChSConvBase.cNilConvTable.fpcDeepCopy(result);
					}
				}
			}
			finally {
				SBChSConvBase.BackGeneratorLock.leave();
			}
		}
		return result;
	}

	/**
	 * Like the default constructor, but fShift is set only when a real table was loaded; with the
	 * nil table it keeps the value TPlCharset gave it.
	 */
	public TPlTableCharset(int aCharsetShift) {
		getConversionTable().fpcDeepCopy(fTable);
		if (!(isEqualConversionTables(fTable, SBChSConvBase.cNilConvTable))) {
			if (fTable.BackItemsCount == 0 && (fTable.Pages != null ? fTable.Pages.length : 0) != 0) {
				generateBackTable();
			}
			fShift = aCharsetShift;
		}
	}

	/**
	 * With bkCompat false the table comes only from the cache, with no resource load and no back
	 * table built; with bkCompat true fTable stays the empty table from its initializer.
	 */
	public TPlTableCharset(boolean bkCompat) {
		super(bkCompat);
		if (!bkCompat) {
			getConversionTableFromCache().fpcDeepCopy(fTable);
		}
	}

	protected static boolean allowSerializationData(Class<? extends TPlCharset> classType) {
		return TPlCharset.allowSerializationData(classType);
	}

	protected static boolean allowSerializationData__fpcvirtualclassmethod__(Class<? extends TPlCharset> classType) {
		boolean result = false;
		result = true;
		return result;
	}

	/**
	 * Builds a procedure reference from classType, the name create__fpcvirtualclassmethod__ and
	 * its parameter types, then invokes it to create the instance.
	 */
	static public TPlTableCharset create(Class<? extends TPlTableCharset> classType) {
		CreateProc proc = new CreateProc();
		new CreateProc(classType, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(proc);
		return proc.invoke();
	}

	/**
	 * Reached through create; it ignores classType and builds a TPlTableCharset.
	 */
	static public TPlTableCharset create__fpcvirtualclassmethod__(Class<? extends TPlTableCharset> classType) {
		return new TPlTableCharset();
	}

	/**
	 * Same dispatch as create(classType), passing aCharsetShift on to the invoked method.
	 */
	static public TPlTableCharset create(Class<? extends TPlTableCharset> classType, int aCharsetShift) {
		CreateWithShiftProc proc = new CreateWithShiftProc();
		new CreateWithShiftProc(classType, "create__fpcvirtualclassmethod__", new Class[]{Class.class, int.class}).fpcDeepCopy(proc);
		return proc.invoke(aCharsetShift);
	}

	static public TPlTableCharset create__fpcvirtualclassmethod__(Class<? extends TPlTableCharset> classType, int aCharsetShift) {
		return new TPlTableCharset(aCharsetShift);
	}

	/**
	 * Same dispatch as create(classType), passing bkCompat on to the invoked method.
	 */
	static public TPlTableCharset create(Class<? extends TPlTableCharset> classType, boolean bkCompat) {
		CreateWithCompatProc proc = new CreateWithCompatProc();
		new CreateWithCompatProc(classType, "create__fpcvirtualclassmethod__", new Class[]{Class.class, boolean.class}).fpcDeepCopy(proc);
		return proc.invoke(bkCompat);
	}

	static public TPlTableCharset create__fpcvirtualclassmethod__(Class<? extends TPlTableCharset> classType, boolean bkCompat) {
		return new TPlTableCharset(bkCompat);
	}

	public static void fpc_init_typed_consts_helper() {
	}

	// Calls create__fpcvirtualclassmethod__ of the given class without arguments
	private static final class CreateProc extends FpcBaseProcVarType {
		public CreateProc() {
		}

		public CreateProc(Object target, String methodName, Class[] paramTypes) {
			super(target, methodName, paramTypes);
		}

		public CreateProc(TMethod method) {
			super(method);
		}

		public final TPlTableCharset invoke() {
			return (TPlTableCharset) invokeObjectFunc(new Object[0]);
		}
	}

	// Calls create__fpcvirtualclassmethod__ of the given class with a charset shift
	private static final class CreateWithShiftProc extends FpcBaseProcVarType {
		public CreateWithShiftProc() {
		}

		public CreateWithShiftProc(Object target, String methodName, Class[] paramTypes) {
			super(target, methodName, paramTypes);
		}

		public CreateWithShiftProc(TMethod method) {
			super(method);
		}

		public final TPlTableCharset invoke(int aCharsetShift) {
			return (TPlTableCharset) invokeObjectFunc(new Object[]{aCharsetShift});
		}
	}

	// Calls create__fpcvirtualclassmethod__ of the given class with a compatibility flag
	private static final class CreateWithCompatProc extends FpcBaseProcVarType {
		public CreateWithCompatProc() {
		}

		public CreateWithCompatProc(Object target, String methodName, Class[] paramTypes) {
			super(target, methodName, paramTypes);
		}

		public CreateWithCompatProc(TMethod method) {
			super(method);
		}

		public final TPlTableCharset invoke(boolean bkCompat) {
			return (TPlTableCharset) invokeObjectFunc(new Object[]{bkCompat});
		}
	}
}
