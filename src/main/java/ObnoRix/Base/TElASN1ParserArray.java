/*
 * Feeds bytes to the ASN.1 parser from a constrained tag's memory. onRead and onSkip are the read
 * and skip callbacks: they copy from or step over FParent's buffer and advance its
 * FCurrBufferIndex. When FReadFromRoot is set, reads go to onReadFromRoot instead, which takes
 * bytes from the root tag's buffer starting at FRootBufferOffset. Each callback reports end of
 * data by setting size to zero once a single-load parse has processed its data and FSizeLeft is
 * spent; until then, during that phase, each one subtracts what it consumed from FSizeLeft.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElASN1ParserArray extends TElASN1ParserBase
{
	static 
	{
		fpc_init_typed_consts_helper();
	}
	
	/**
	 * When true, onRead takes its bytes from the root tag's buffer rather than from FParent's own
	 * buffer.
	 */
	protected boolean FReadFromRoot;
	
	public void onRead(TObject sender, byte[][] buffer, int[] size)
	{
		if (FReadFromRoot)
		{
			// The caller's buffer and size are passed through fresh one-element holders, and
			// whatever onReadFromRoot leaves in them is copied back afterwards.
			byte [][] tempResult = new byte[1][0];
			system.fpc_initialize_array_dynarr(tempResult,0);
			tempResult[0] = buffer[0];
			int[] param = new int[1];
			param[0] = size[0];
			onReadFromRoot(sender, tempResult, param);
			buffer [0] = tempResult[0];
			size [0] = param[0];
		} 
		else
		{
			// Reading goes on unless single-load mode has already processed its data and FSizeLeft
			// is spent; in that case the size of zero set below signals end of input.
			if (!FParent.FSingleLoad || !FParent.FDataProcessed || FParent.FSizeLeft > 0)
			{
				// The request is clamped to what remains. For example, with a 100-byte buffer,
				// index 90 and a 20-byte request, size becomes 10, bytes 90 to 99 are copied and
				// the index ends at 100.
				if (size [0] >= ((FParent.FBuffer != null ? FParent.FBuffer.length : 0) - FParent.FCurrBufferIndex))
				{
					size [0] = (int)((FParent.FBuffer != null ? FParent.FBuffer.length : 0) - FParent.FCurrBufferIndex);
					SBUtils.sbMove(FParent.FBuffer, (int)FParent.FCurrBufferIndex, buffer [0], 0, size [0]);
					FParent.FCurrBufferIndex = FParent.FCurrBufferIndex + size [0];
				} 
				else
				{
					SBUtils.sbMove(FParent.FBuffer, (int)FParent.FCurrBufferIndex, buffer [0], 0, size [0]);
					FParent.FCurrBufferIndex = FParent.FCurrBufferIndex + size [0];
				}
				// FSizeLeft only counts down once single-load processing has begun, so bytes read
				// before that do not reduce it.
				if (FParent.FSingleLoad && FParent.FDataProcessed)
				{
					if (FParent.FSizeLeft > 0)
					{
						FParent.FSizeLeft = FParent.FSizeLeft - size[0];
					}
				}
			} 
			else
			{
				size [0] = 0;
			}
		}
	}
	
	/**
	 * Advances the read position without copying anything. When buffers are shared, the limit is
	 * the root tag's buffer length less FRootBufferOffset; when FCopyBuffers is set, it is
	 * FParent's own copy.
	 */
	public void onSkip(TObject sender, long[] size)
	{
		if (!FParent.FSingleLoad || !FParent.FDataProcessed || FParent.FSizeLeft > 0)
		{
            if (!FParent.FCopyBuffers)
            {
                size [0] = SBUtils.min((((TElASN1ConstrainedTag)FParent.FRootTag).FBuffer != null ? ((TElASN1ConstrainedTag)FParent.FRootTag).FBuffer.length : 0) - FParent.FCurrBufferIndex - FParent.FRootBufferOffset, size [0]);
            } else
            {
                size [0] = SBUtils.min((FParent.FBuffer != null ? FParent.FBuffer.length : 0) - FParent.FCurrBufferIndex, size [0]);
            }
			FParent.FCurrBufferIndex = FParent.FCurrBufferIndex + size [0];
			if (FParent.FSingleLoad && FParent.FDataProcessed)
			{
				if (FParent.FSizeLeft > 0)
				{
					FParent.FSizeLeft = FParent.FSizeLeft - size[0];
				}
			}
		} 
		else
		{
			size [0] = 0;
		}
	}
	
	
	// Reads the tag content directly from the root tag's buffer
	public final void onReadFromRoot(TObject sender, byte[][] buffer, int[] size)
	{
		if (!FParent.FSingleLoad || !FParent.FDataProcessed || FParent.FSizeLeft > 0)
		{
			// The root must be a constrained tag because its FBuffer is read directly below.
			if (!(FParent.FRootTag instanceof TElASN1ConstrainedTag))
			{
				throw new EElASN1Error(519, "Internal error");
			}
			long dataLen;
			// Readable content ends at the tag's content size. With FTagSize 50, a 2-byte header
			// and index 10, 38 bytes remain, so a 64-byte request is cut to 38.
			dataLen = (int)(FParent.FTagSize - FParent.FTagHeaderSize - FParent.FCurrBufferIndex);
			if (size[0] > dataLen)
			{
				size [0] = (int)dataLen;
			}
			SBUtils.sbMove(((TElASN1ConstrainedTag)FParent.FRootTag).FBuffer, (int)(FParent.FRootBufferOffset + FParent.FCurrBufferIndex), buffer [0], 0, size [0]);
			FParent.FCurrBufferIndex = FParent.FCurrBufferIndex + size[0];
			if (FParent.FSingleLoad && FParent.FDataProcessed)
			{
				if (FParent.FSizeLeft > 0)
				{
					FParent.FSizeLeft = FParent.FSizeLeft - size[0];
				}
			}
		} 
		else
		{
			size [0] = 0;
		}
	}
	
	/**
	 * Ignores classType and always builds a TElASN1ParserArray with no parent.
	 */
	public static TElASN1Parser createInstance__fpcvirtualclassmethod__(Class classType)
	{
		Object result;
		result = new TElASN1ParserArray();
		return (TElASN1Parser)result;
	}
	
	public TElASN1ParserArray()
	{
		super();
	}

	public TElASN1ParserArray(TElASN1ConstrainedTag AParent)
	{
		super(AParent);
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}
	
	public static TElASN1Parser createInstance(Class InstanceClass)
	{
		return TElASN1ParserBase.createInstance(InstanceClass);
	}

}
