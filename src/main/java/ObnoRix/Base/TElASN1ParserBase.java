/*
 * Builds the tag tree of a TElASN1ConstrainedTag from parser callbacks. onTagHeader stores the
 * latest header length and indefinite-length flag in FParent. The following onTag call uses them
 * to place a new simple or constrained child under the innermost open indefinite-length tag on
 * FParent's stack, or under FParent itself. Offsets start from FParent's read position and, for
 * buffer input, are turned into positions in the enclosing buffer; content is either copied into
 * the child or left in the root buffer or input stream. Definite-length constructed children load
 * their contents at once, while indefinite ones stay on the stack until a closing callback pops
 * them.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElASN1ParserBase extends TElASN1Parser
{

	static 
	{
		fpc_init_typed_consts_helper();
	}
	
	/**
	 * The tag whose parse state (buffer, read index, stack and single-load counters) this parser
	 * updates; it is null when built with the no-argument constructor.
	 */
	protected TElASN1ConstrainedTag FParent;
	
	public void onTag(TObject sender, short tagClass, boolean constructed, int tagNumber, long length, byte[] content, int contentOffset, TSBBoolean stop)
	{
		byte [] ptrBuf = new byte[0];
		byte [] length0Buffer = new byte[0];		
		int length2;
		try
		{
			// A tag class of 4 takes the else branch, which closes the innermost open
			// indefinite-length tag instead of adding a child.
			if (tagClass != 4)
			{				
				TElASN1ConstrainedTag newTag = null;
				// New children go under the innermost indefinite-length tag still open, or under
				// FParent when none is open.
				if (FParent.stackIsNotEmpty())
				{
					newTag = FParent.stackGetLastEntry();
				}
				else
				{
					newTag = FParent;
				}
				if (!constructed)
				{					
					// Depth is checked against FParent's depth, and the child gets that depth plus
					// one.
					if (FParent.FDepth >= SBASN1Tree.G_MaxASN1TreeDepth)
					{
						throw new EElASN1RestrictionViolationError(515, "Max ASN.1 tree depth exceeded");
					}
					TElASN1SimpleTag newSimpleTag = (TElASN1SimpleTag)newTag.getField(newTag.internalAddField(false));
					// Outside read-only mode, the current index is treated as sitting after the
					// content, so the content length is subtracted as well as the header; in
					// read-only mode only the header is subtracted.
					if (!FParent.FReadOnly)
					{
						newSimpleTag.FTagOffset = FParent.FCurrBufferIndex - FParent.FLastHeaderLen - length;
					} 
					else
					{
						newSimpleTag.FTagOffset = FParent.FCurrBufferIndex - FParent.FLastHeaderLen;
					}
					newSimpleTag.FTagSize = FParent.FLastHeaderLen + length;					
					newSimpleTag.FDepth = (short)(FParent.FDepth + 1);
					newSimpleTag.FReadOnly = FParent.FReadOnly;
					
					newSimpleTag.FRootTag = FParent.FRootTag;
					// BIT STRING: the stored content gets an extra leading octet
					if (tagNumber == 3 && tagClass != 2)
					{
						// Moving the offset back one byte and growing the size by one cover the
						// zero octet that is prepended to the copied content further down.
						newSimpleTag.FTagOffset = newSimpleTag.FTagOffset - 1;
						newSimpleTag.FTagSize += 1;						
					}
					if (newTag != null)
					{
						// With buffer input the offset becomes absolute. A definite-length parent
						// adds its own offset plus header size; an indefinite one adds its offset
						// minus its own read index.
						if (FParent.FInputStream == null)
						{
							if (!newTag.getUndefSize())
							{
								newSimpleTag.FTagOffset = newSimpleTag.FTagOffset + (newTag.FTagOffset + newTag.FTagHeaderSize);
							} 
							else
							{
								newSimpleTag.FTagOffset = newSimpleTag.FTagOffset + (newTag.FTagOffset - newTag.FCurrBufferIndex);
							}
						}
					}
					// The identifier octet holds the class in bits 6-7, the constructed flag in
					// bit 5 and the number in the low bits; for example, class 0 number 2 gives
					// 0x02.
					newSimpleTag.setTagId((byte)((((constructed ? 1 : 0) << 5) | (tagClass << 6) | tagNumber) & 0xff));
					int value2;
					if (content != null)
					{
						value2 = content.length;
					} else
					{
						value2 = 0;
					}	
					// No inline content but a non-zero length means the bytes were not delivered.
					// The data source is then pointed at the content region (offset plus header,
					// size minus header), in the root buffer when read-only or in the input
					// stream.
					if (( (value2 == 0) && (length != 0) ))
					{						
						if (FParent.FInputStream == null)
						{
							if (FParent.FReadOnly)
							{					
									newSimpleTag.getDataSource().init((TElASN1ConstrainedTag)FParent.FRootTag, newSimpleTag.FTagOffset + FParent.FLastHeaderLen, newSimpleTag.FTagSize - FParent.FLastHeaderLen);																								
							}
						}
						else
						{
							newSimpleTag.FDataSource.init(FParent.FInputStream, newSimpleTag.FTagOffset + FParent.FLastHeaderLen, newSimpleTag.FTagSize - FParent.FLastHeaderLen);
						}
					} 
					else
					{						
						byte [][] newContent = new byte[1][0];		
						system.fpc_initialize_array_dynarr(newContent,0);
						newContent[0] = length0Buffer;
						SBUtils.setLength(newContent, (int)length);
						length0Buffer = newContent[0];
						// An INTEGER of length zero is stored as the single byte 0 rather than as
						// an empty array.
						if ((newSimpleTag.getTagId() & 0xff) == 2)
						{
							if (length != 0)
							{
								// INTEGER content is stored with its bytes in their original order
								length2 = (int)(length - 1);
								// a starts at -1 and is incremented before each use, so indexes 0
								// through length-1 are copied.
								int a = -1;
								if( length2 >= 0)
								{
									do
									{
										a += 1;
										length0Buffer[a] = (byte)((content[a] & 0xff) & 0xff);
									}while(length2 > a);
								}
							} 
							else
							{
								byte [][] newContentLen = new byte[1][0];		
								system.fpc_initialize_array_dynarr(newContentLen,0);
								newContentLen[0] = length0Buffer;
								SBUtils.setLength(newContentLen, 1);
								length0Buffer = newContentLen[0];
								length0Buffer[0] = 0;
							}
						} 
						else
						{
							if (length > 0)
							{
								SBUtils.sbMove(content, 0, length0Buffer, 0, (int)length);
							}
						}
						if (tagNumber == 3)							
						{
							if (tagClass != 2)							
							{
								length0Buffer = SBUtils.sbConcatArrays((byte)0, length0Buffer);
							}
						}
						newSimpleTag.getDataSource().initNoCopy(length0Buffer);
					}
				} 
				else
				{					
					if (FParent.FDepth >= SBASN1Tree.G_MaxASN1TreeDepth)
					{
						throw new EElASN1RestrictionViolationError(515, "Max ASN.1 tree depth exceeded");
					}
					
					// Header and content sizes are recorded separately because loading the
					// contents below starts at the offset plus the header size.
					TElASN1ConstrainedTag newConstrainedTag = (TElASN1ConstrainedTag)newTag.getField(newTag.internalAddField(true));									
					newConstrainedTag.FDepth = (short)(FParent.FDepth + 1);
					newConstrainedTag.FMaxSimpleTagLength = FParent.FMaxSimpleTagLength;					
					// For example, class 2, constructed, number 0 gives 0xA0.
					newConstrainedTag.setTagId((byte)(((tagClass << 6) | ((constructed ? 1 : 0) << 5) | tagNumber) & 0xff));
										
					newConstrainedTag.FTagOffset = FParent.FCurrBufferIndex - FParent.FLastHeaderLen;
					newConstrainedTag.FTagSize = FParent.FLastHeaderLen + length;					
					newConstrainedTag.FTagHeaderSize = FParent.FLastHeaderLen;
					newConstrainedTag.FTagContentSize = length;
					newConstrainedTag.FReadOnly = FParent.FReadOnly;
					
					newConstrainedTag.FRootTag = FParent.FRootTag;									
					if (newTag != null)
					{
						if (FParent.FInputStream == null)
						{
							if (!newTag.getUndefSize())
							{
								newConstrainedTag.FTagOffset = newConstrainedTag.FTagOffset + (newTag.FTagOffset + newTag.FTagHeaderSize);
							} 
							else
							{
								newConstrainedTag.FTagOffset = newConstrainedTag.FTagOffset + (newTag.FTagOffset - newTag.FCurrBufferIndex);
							}
						}
					}
					// Zero length together with the indefinite flag from onTagHeader marks an
					// indefinite-length tag. It is pushed on the stack so that following tags nest
					// inside it until the closing callback pops it, and its read index records
					// where its header began.
					if (length == 0 && FParent.FLastUndefLen)
					{
						newConstrainedTag.FUndefSize = true;
						newConstrainedTag.FCurrBufferIndex = FParent.FCurrBufferIndex - FParent.FLastHeaderLen;						
						FParent.stackAddEntry(newConstrainedTag);
					} 
					else
					{
						boolean retVal = false;
						// Definite-length contents are parsed now, from the stream, the shared
						// root buffer or FParent's copied buffer at the current index, and a false
						// result raises error 513. A stream tag of length 0 counts as loaded.
						if (FParent.FInputStream != null)
						{
							if (length <= 0)
							{
								retVal = true;
							} else
							{
								retVal = newConstrainedTag.loadFromStream(FParent.FInputStream, FParent.FReadOnly, length);
							}							
						} 
						else
						{
							if (!FParent.FCopyBuffers)
							{							
									retVal = newConstrainedTag.loadFromRootBuffer(newConstrainedTag.FTagOffset + newConstrainedTag.FTagHeaderSize, length);
							} 
							else
							{
								retVal = newConstrainedTag.loadFromBuffer(FParent.FBuffer, (int)FParent.FCurrBufferIndex, (int)length, false);
							}
						}
						if (!retVal)
						{
							throw new EElASN1Error(513,"Inconsistent ASN.1 structure");							
						}
						// In single-load mode, finishing a top-level constructed tag marks the
						// data processed and leaves length bytes for the read callbacks to count
						// down through FSizeLeft.
						if (FParent.FSingleLoad)
						{
							if (FParent.stackIsEmpty())
							{
								FParent.FDataProcessed = true;
								FParent.FSizeLeft = length;
							}
						}												
					}					
					// stop is reset to false after every constructed tag, so parsing continues.
					TSBBoolean.assign(false).fpcDeepCopy(stop);
				}
			}
			else
			{
				// Popping the last open indefinite-length tag ends single-load processing with
				// nothing left to read.
				if (FParent.stackIsNotEmpty())
				{
					FParent.stackRemoveLastEntry();
					if (FParent.stackIsEmpty())
					{
						if (FParent.FSingleLoad)
						{
							FParent.FDataProcessed = true;
							FParent.FSizeLeft = 0;
						}
					}
				}
			}
		}
		finally
		{
			// The finally block releases the ptrBuf array whether or not building the child threw.
			byte [][] tempResult = new byte[1][0];
			system.fpc_initialize_array_dynarr(tempResult,0);
			tempResult[0] = ptrBuf;
			SBUtils.releaseArray(tempResult);
		}
		
	}
	
	/**
	 * Must run before each onTag, which reads FLastHeaderLen and FLastUndefLen to size and place
	 * the tag.
	 */
	public void onTagHeader(TObject sender, byte headerByte, long tagSize, int headerLength, boolean undefSize)
	{
		FParent.FLastHeaderLen = headerLength;
		FParent.FLastUndefLen = undefSize;
	}
	
	public static TElASN1Parser createInstance__fpcvirtualclassmethod__(Class classType)
	{
		Object result;
		result = TElASN1Parser.createInstance__fpcvirtualclassmethod__(classType);
		return (TElASN1Parser)result;
	}
	
	public TElASN1ParserBase(TElASN1ConstrainedTag AParent)
	{
		super();
		FParent = AParent;
	}
	
	public TElASN1ParserBase()
	{
		super();
		FParent = null;
	}

	public static void fpc_init_typed_consts_helper()
	{
	}
	
	public static TElASN1Parser createInstance(Class InstanceClass)
	{
		return TElASN1Parser.createInstance(InstanceClass);
	}

}
