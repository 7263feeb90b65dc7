/*
 * Keeps an ordered list of trusted-CA entries and converts it to and from a byte payload. Each
 * entry has an identifier type and either a raw value or an RDN. getExtensionData writes the list
 * only when getServer() is false, and setExtensionData reads a payload back under the same
 * condition, appending entries to the list. add, remove, clear and Destroy manage the entries, and
 * each entry is freed before it leaves the list.
 */
package ObnoRix.SSLCommon;

import ObnoRix.Base.ArrayList;
import ObnoRix.Base.EConvertError;
import ObnoRix.Base.SBUtils;
import ObnoRix.Base.TElASN1ConstrainedTag;

public class TElTrustedCAsSSLExtension extends TElCustomSSLExtension
{
	/**
	 * Holds TElSSLTrustedCA objects made by add; remove and clear free them before dropping them
	 * from the list.
	 */
	ArrayList FTrustedCAs = new ArrayList();
	
	public void Destroy()
	{
		// clear frees every entry first, so only the emptied list is released next.
		clear();
		Object[] tempVar = new Object[]{FTrustedCAs};
		SBUtils.freeAndNil(tempVar);
		FTrustedCAs = (ArrayList)tempVar[0];
		super.Destroy();
	}
	
	public final int add()
	{
		int result;
		// Returns the new entry's index, which callers pass to getTrustedCA to fill the entry in.
		result = FTrustedCAs.add_2(new TElSSLTrustedCA());
		return result;
	}
	
	public void assign(TElCustomSSLExtension extension)  throws EConvertError
	{
		if (!(extension instanceof TElTrustedCAsSSLExtension))
		{
			throw new EConvertError("Invalid object type");
		}
		super.assign(extension);
		int tmp;
		int i;
		int t;
		TElTrustedCAsSSLExtension src;
		
		src = (TElTrustedCAsSSLExtension)extension;
		
		// Copies are appended after any entries already held, and each copy takes its type, value
		// and RDN from the source entry at the same position.
		tmp = src.getCount() - 1;
		if (tmp >= 0)
		{
			t = -1;
			do
			{
				t++;
				i = add();
				getTrustedCA(i).FIdentifierType = src.getTrustedCA(t).FIdentifierType;
				getTrustedCA(i).setValue(src.getTrustedCA(t).getValue());
				getTrustedCA(i).FRDN.assign(src.getTrustedCA(t).FRDN);
			} while (!(tmp <= t));
		}
	}
	
	public void clear()
	{
		int tmp;
		int i;
		
		tmp = FTrustedCAs.getCount() - 1;
		if (tmp >= 0)
		{
			i = -1;
			do
			{
				i++;
				((TElSSLTrustedCA)(FTrustedCAs.getItem(i))).Free();
			} while (!(tmp <= i));
		}
		// Items were freed one by one above, and this drops the references they left behind.
		FTrustedCAs.clear();
		super.clear();
	}
	
	public final int getCount()
	{
		int result;
		result = FTrustedCAs.getCount();
		return result;
	}
	
	public byte[] getExtensionData()
	{
		byte[] result;
		int caType;
		byte[] enc;
		TElASN1ConstrainedTag tmpTag;
		byte[] ms;
		byte[] s;
		int ln;
		int tmp;
		int i;
		byte[][] refArr;
		int[] refLen;
		
		enc = new byte[0];
		s = new byte[0];
		ms = new byte[0];
		try
		{
			// On the server side the payload is empty, so the list is encoded only on the client.
			if (!getServer())
			{
				refArr = new byte[][]{enc};
				// Reserves two bytes for the total length, which is filled in at the end; the
				// resized buffer is read back from the array slot, as with every setLength call
				// here.
				SBUtils.setLength(refArr, 2);
				enc = refArr[0];
				
				tmp = getCount() - 1;
				if (tmp >= 0)
				{
					i = -1;
					do
					{
						i++;
						// Each entry becomes one type byte, the identifier type's ordinal,
						// followed by s; an ordinal above 3 reaches the default branch and the
						// entry is skipped.
						caType = getTrustedCA(i).getIdentifierType().fpcOrdinal();
						if (caType >= 0)
						{
							switch (caType)
							{
								case 0:
									caType = 0;
									refArr = new byte[][]{s};
									// Type 0 has no body, so only its type byte is written.
									SBUtils.setLength(refArr, 0);
									s = refArr[0];
									break;
								case 1:
									caType = 1;
									// The stored value is copied as is, with no length prefix, and
									// type 3 does the same.
									s = SBUtils.cloneArray(getTrustedCA(i).getValue());
									break;
								case 2:
									caType = 2;
									tmpTag = TElASN1ConstrainedTag.createInstance();
									try
									{
										getTrustedCA(i).getRDN().saveToTag(tmpTag);
										// the first call only yields the required buffer size
										refArr = new byte[][]{s};
										refLen = new int[]{0};
										tmpTag.saveToBuffer(refArr, refLen);
										s = refArr[0];
										ln = refLen[0];
										// The second save fills ms and may report a different
										// length, so s is sized again from the final ln.
										refArr = new byte[][]{s};
										SBUtils.setLength(refArr, ln + 2);
										s = refArr[0];
										refArr = new byte[][]{ms};
										SBUtils.setLength(refArr, ln);
										ms = refArr[0];
										refArr = new byte[][]{ms};
										refLen = new int[]{ln};
										tmpTag.saveToBuffer(refArr, refLen);
										ms = refArr[0];
										ln = refLen[0];
										refArr = new byte[][]{s};
										SBUtils.setLength(refArr, ln + 2);
										s = refArr[0];
										// The DER bytes get a big-endian 16-bit length prefix: 100
										// bytes give s = 00 64 followed by those 100 bytes.
										s[0] = (byte)(ln >>> 8 & (int)0xff);
										s[1] = (byte)(ln & (int)0xff);
										SBUtils.sbMove(ms, 0, s, 2, ln);
									}
									finally
									{
										Object[] tempVar = new Object[]{tmpTag};
							SBUtils.freeAndNil(tempVar);
							tmpTag = (TElASN1ConstrainedTag)tempVar[0];
									}
									break;
								case 3:
									caType = 3;
									s = SBUtils.cloneArray(getTrustedCA(i).getValue());
									break;
								default:
									continue;
							}
							
							// Grows enc by one type byte plus the body and appends both at its old
							// end.
							ln = (enc != null ? enc.length : 0);
							refArr = new byte[][]{enc};
							SBUtils.setLength(refArr, ln + (s != null ? s.length : 0) + 1);
							enc = refArr[0];
							enc[ln] = (byte)caType;
							SBUtils.sbMove(s, 0, enc, ln + 1, (s != null ? s.length : 0));
						}
					} while (!(tmp <= i));
				}
				
				// The length does not count its own two bytes: one 20-byte key hash gives enc of 2
				// + 1 + 20 = 23 bytes and a header of 00 15.
				ln = (enc != null ? enc.length : 0) - 2;
				enc[0] = (byte)(ln >>> 8 & (int)0xff);
				enc[1] = (byte)(ln & (int)0xff);
				
				result = enc;
			}
			else
			{
				result = SBUtils.emptyArray();
			}
		}
		finally
		{
			// The scratch buffers are released whether encoding finishes or throws.
			refArr = new byte[][]{ms};
			SBUtils.releaseArray(refArr);
			ms = refArr[0];
			refArr = new byte[][]{s};
			SBUtils.releaseArray(refArr);
			s = refArr[0];
		}
		return result;
	}
	
	public final TElSSLTrustedCA getTrustedCA(int index)
	{
		TElSSLTrustedCA result;
		// Casts the untyped list item, and an out-of-range index is left to getItem.
		result =  (TElSSLTrustedCA)(FTrustedCAs.getItem(index));
		return result;
	}
	
	public final void remove(int index)
	{
		((TElSSLTrustedCA)(FTrustedCAs.getItem(index))).Free();
		FTrustedCAs.removeAt(index);
	}
	
	public void setExtensionData(byte[] data)
	{
		int ln;
		int i;
		int ci;
		int idType;
		int tagLen;
		TElASN1ConstrainedTag tmpTag;
		byte[] ms;
		boolean bb;
		byte[][] refArr;
		
		ms = new byte[0];
		try
		{
			// The base class receives the raw data before parsing starts; parsing runs only on the
			// client and only with at least the two length bytes.
			super.setExtensionData(data);
			if (!getServer() && (data != null ? data.length : 0) >= 2)
			{
				// The declared length is big-endian and must fit in the bytes after the header, or
				// nothing is parsed.
				ln = ((int)(data[0] & 0xff) << 8) | (data[1] & 0xff);
				if ((data != null ? data.length : 0) - 2 >= ln)
				{
					ci = 2;
					// Parsing continues while any byte remains, so a final lone type-0 entry
					// is read.
					while (ln > 0)
					{
						// Each pass appends an entry and then reads its type byte; an unknown
						// type, or a body shorter than its type needs, removes that entry and
						// stops, keeping the entries already parsed.
						i = add();
						idType = data[ci] & 0xff;
						ci++;
						ln--;
						switch (idType)
						{
							case 0:
								getTrustedCA(i).FIdentifierType = TSBCAIdentifierType.itPreAgreed;
								break;
							case 1:
								getTrustedCA(i).FIdentifierType = TSBCAIdentifierType.itKeyHash;
								// Hash bodies are a fixed 20 bytes: with a declared length of 21
								// and one type-1 entry, ln drops to 20 for the type byte and then
								// to 0 after the hash, which ends the loop.
								if (ln < 20)
								{
									remove(i);
									return;
								}
								refArr = new byte[][]{ms};
								SBUtils.setLength(refArr, 20);
								ms = refArr[0];
								SBUtils.sbMove(data, ci, ms, 0, 20);
								getTrustedCA(i).setValue(ms);
								ci += 20;
								ln -= 20;
								break;
							case 2:
								getTrustedCA(i).FIdentifierType = TSBCAIdentifierType.itRDN;
								if (ln < 2)
								{
									remove(i);
									return;
								}
								// An RDN body is its own 16-bit big-endian length followed by that
								// many bytes, and those bytes must fit in what remains.
								tagLen = ((data[ci] & 0xff) << 8) | (data[ci + 1] & 0xff);
								ci += 2;
								ln -= 2;
								if (tagLen > ln)
								{
									remove(i);
									
									return;
								}
								tmpTag = TElASN1ConstrainedTag.createInstance();
								try
								{
									refArr = new byte[][]{ms};
									SBUtils.setLength(refArr, tagLen);
									ms = refArr[0];
									SBUtils.sbMove(data, ci, ms, 0, tagLen);
									// bb is true only if the bytes load as a tag whose first field
									// is constrained and that field loads as the entry's RDN.
									if (!tmpTag.loadFromBuffer(ms) || !tmpTag.getField(0).getIsConstrained() || !getTrustedCA(i).getRDN().loadFromTag((TElASN1ConstrainedTag)(tmpTag.getField(0)), false))
									{
										bb = false;
									}
									else
									{
										bb = true;
									}
								}
								finally
								{
									Object[] tempVar = new Object[]{tmpTag};
						SBUtils.freeAndNil(tempVar);
						tmpTag = (TElASN1ConstrainedTag)tempVar[0];
								}
								
								// A bad RDN removes only this entry; ci and ln still move past its
								// bytes, so later entries are still read.
								if (!bb)
								{
									remove(i);
								}
								ci += tagLen;
								ln -= tagLen;
								break;
							case 3:
								getTrustedCA(i).FIdentifierType = TSBCAIdentifierType.itCertHash;
								if (ln < 20)
								{
									remove(i);
									return;
								}
								refArr = new byte[][]{ms};
								SBUtils.setLength(refArr, 20);
								ms = refArr[0];
								SBUtils.sbMove(data, ci, ms, 0, 20);
								getTrustedCA(i).setValue(ms);
								ci += 20;
								ln -= 20;
								break;
							default:
								remove(i);
								return;
						}
					}
				}
			}
		}
		finally
		{
			// ms is released on every exit, including the early returns.
			refArr = new byte[][]{ms};
			SBUtils.releaseArray(refArr);
			ms = refArr[0];
		}
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}
	
	public int getExtensionType()
	{
		// The type is fixed at 3, and setExtensionType ignores its argument.
		return 3;
	}
	
	public void setExtensionType(int extensionType)
	{
	}
	
	static
	{
		fpc_init_typed_consts_helper();
	}
}
