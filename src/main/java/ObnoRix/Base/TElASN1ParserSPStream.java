/*
 * Feeds the parser from FParent.FInputStream as a forward stream. Each read or skip advances
 * FCurrOffset and, when FInputStreamCount is not negative, draws it down as a byte limit. A
 * negative count means no limit. Once single-load data is processed and FSizeLeft reaches zero,
 * both return zero bytes so the parser stops. onDataAvailable makes the parser skip content, which
 * reaches onSkip.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TElASN1ParserSPStream extends TElASN1ParserSPBase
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
			// A count of 10 with a request of 64 reads at most 10 bytes.
			if (this.FParent.FInputStreamCount >= 0)
				NumberOfBytesToRead[0] = (int)SBUtils.min(this.FParent.FInputStreamCount, NumberOfBytesToRead[0]);
			NumberOfBytesToRead[0] = this.FParent.FInputStream.read(Buffer[0], 0, NumberOfBytesToRead[0]);
			// The actual byte count returned by read, not the request, moves the offsets.
			this.FParent.FCurrOffset += NumberOfBytesToRead[0];
			if (this.FParent.FInputStreamCount >= 0)
				this.FParent.FInputStreamCount -= NumberOfBytesToRead[0];
			// FSizeLeft only counts down after the single-load element has been processed.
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
			if (this.FParent.FInputStreamCount >= 0)
				NumberOfBytesToSkip[0] = SBUtils.min(NumberOfBytesToSkip[0], this.FParent.FInputStreamCount);
			if (NumberOfBytesToSkip[0] > 0)
			{
				// One-pass mode skips by reading into FTmpBuffer and throwing the bytes away, in
				// chunks no larger than that buffer; a non-positive read ends the loop.
				if (this.FParent.FOnePassMode)
				{
					this.FParent.allocateTmpBufferIfNeeded();
					long N = NumberOfBytesToSkip[0];
					while (N > 0)
					{
						long Rslt = SBUtils.min(N, ((this.FParent.FTmpBuffer != null) ? (this.FParent.FTmpBuffer).length : 0));
						long Read = this.FParent.FInputStream.read(this.FParent.FTmpBuffer, 0, (int)Rslt);
						if (Read <= 0)
							break;
						N -= Read;
						this.FParent.FCurrOffset += Read;
						// Without a limit there is no count to reduce.
						if (this.FParent.FInputStreamCount < 0)
						{
							continue;
						}
						this.FParent.FInputStreamCount -= Read;
					}
				}
				else
				{
					// Outside one-pass mode the stream is repositioned forward instead of read.
					this.FParent.FInputStream.setPosition(this.FParent.FInputStream.getPosition() + NumberOfBytesToSkip[0]);
					this.FParent.FCurrOffset += NumberOfBytesToSkip[0];
					if (this.FParent.FInputStreamCount >= 0)
						this.FParent.FInputStreamCount -= NumberOfBytesToSkip[0];
				}
			}
			if ((this.FParent.FSingleLoad) && (this.FParent.FDataProcessed))
				if (this.FParent.FSizeLeft > 0)
					this.FParent.FSizeLeft -= NumberOfBytesToSkip[0];
		}
	}

	public void onDataAvailable(TObject Sender, byte CurrentByte, long CurrentOffset, TSBBoolean SkipRest, TSBObject Context)
	{
		// Stores this object as the context and sets SkipRest, so content is passed on through
		// skipping rather than buffered.
		TSBObject.assign((Object)this).fpcDeepCopy(Context);
		TSBBoolean.assign(true).fpcDeepCopy(SkipRest);
	}

	public static void fpc_init_typed_consts_helper()
	{
	}
	public static TElASN1Parser createInstance(Class CA)
	{
		return TElASN1ParserSPBase.createInstance(CA);
	}
	public static TElASN1Parser createInstance__fpcvirtualclassmethod__(Class CA)
	{
		return new TElASN1ParserSPStream();
	}
}
