/*
 * Feeds the parser from FParent.FInputStream by absolute position. FCurrBufferIndex is the next
 * position and FMaxStreamPos the bound. Each read or skip seeks to FCurrBufferIndex first, so
 * other moves of the stream position do no harm. After single-load data is processed and FSizeLeft
 * is used up, reads and skips return zero.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TElASN1ParserStream extends TElASN1ParserBase
{
	static
	{
		fpc_init_typed_consts_helper();
	}

	public void onRead(TObject Sender, byte[][] Buffer, int[] NumberOfBytesToRead)
	{
		if ((this.FParent.FSingleLoad) && (this.FParent.FDataProcessed) && (this.FParent.FSizeLeft <= 0))
		{
			NumberOfBytesToRead[0] = 0;
		}
		else
		{
			this.FParent.FInputStream.setPosition(this.FParent.FCurrBufferIndex);
			// Clamps the request to the bytes left before FMaxStreamPos, e.g. index 90, bound 100,
			// request 32 gives 10.
			NumberOfBytesToRead[0] = (int)SBUtils.min(this.FParent.FMaxStreamPos - (this.FParent.FCurrBufferIndex), NumberOfBytesToRead[0]);
			NumberOfBytesToRead[0] = this.FParent.FInputStream.read(Buffer[0], 0, NumberOfBytesToRead[0]);
			// Advances by the count read returned, which may be below the clamped request.
			this.FParent.FCurrBufferIndex += NumberOfBytesToRead[0];
			if ((this.FParent.FSingleLoad) && (this.FParent.FDataProcessed))
				if (this.FParent.FSizeLeft > 0)
					this.FParent.FSizeLeft -= NumberOfBytesToRead[0];
		}
	}

	public void onSkip(TObject Sender, long[] NumberOfBytesToSkip)
	{
		if ((this.FParent.FSingleLoad) && (this.FParent.FDataProcessed) && (this.FParent.FSizeLeft <= 0))
		{
			NumberOfBytesToSkip[0] = 0;
		}
		else
		{
			// Skips are clamped the same way, so the position never passes FMaxStreamPos.
			NumberOfBytesToSkip[0] = SBUtils.min(this.FParent.FMaxStreamPos - (this.FParent.FCurrBufferIndex), NumberOfBytesToSkip[0]);
			this.FParent.FInputStream.setPosition(this.FParent.FCurrBufferIndex + NumberOfBytesToSkip[0]);
			this.FParent.FCurrBufferIndex += NumberOfBytesToSkip[0];
			if ((this.FParent.FSingleLoad) && (this.FParent.FDataProcessed))
				if (this.FParent.FSizeLeft > 0)
					this.FParent.FSizeLeft -= NumberOfBytesToSkip[0];
		}
	}

	public TElASN1ParserStream()
	{
		super();
	}

	public TElASN1ParserStream(TElASN1ConstrainedTag Parent)
	{
		super(Parent);
	}

	public static void fpc_init_typed_consts_helper()
	{
	}
	public static TElASN1Parser createInstance(Class CA)
	{
		return TElASN1ParserBase.createInstance(CA);
	}
	public static TElASN1Parser createInstance__fpcvirtualclassmethod__(Class CA)
	{
		return new TElASN1ParserStream();
	}
}
