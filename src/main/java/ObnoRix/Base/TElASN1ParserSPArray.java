/*
 * Read callbacks for a parser working over a window of a shared buffer. Bytes are taken from
 * FParent.FBuffer starting at FInputOffset, with FCurrOffset tracking progress up to
 * FBufferLength. onRead copies and onSkip only advances. Both stop by returning size zero once a
 * single-load parse has processed its data and FSizeLeft is spent.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TElASN1ParserSPArray extends TElASN1ParserSPBase
{

	static 
	{
		fpc_init_typed_consts_helper();
	}
	
	public void onDataAvailable(TObject sender, byte headerByte, long size, TSBBoolean stop, TSBObject parseResult)
	{
		// Always clears stop, so parsing goes on after every data-available notification.
		TSBBoolean.assign(false).fpcDeepCopy(stop);
	}
	

	public void onRead(TObject sender, byte[][] buffer, int[] size)
	{
		
		if (!FParent.FSingleLoad || !FParent.FDataProcessed || FParent.FSizeLeft > 0)
		{
			// The request is cut to the bytes left in the window. With FBufferLength 40,
			// FCurrOffset 30 and size 16, 10 bytes are copied from FInputOffset plus 30.
			if (size [0] >= FParent.FBufferLength - FParent.FCurrOffset)
			{
				size [0] = (int)(FParent.FBufferLength - FParent.FCurrOffset);				
				SBUtils.sbMove(FParent.FBuffer, (int)(FParent.FInputOffset + FParent.FCurrOffset), buffer [0], 0, size [0]);
				FParent.FCurrOffset = FParent.FCurrOffset + size [0];
			} 
			else
			{
				SBUtils.sbMove(FParent.FBuffer, (int)(FParent.FInputOffset + FParent.FCurrOffset), buffer [0], 0, size [0]);
				FParent.FCurrOffset = FParent.FCurrOffset  + size [0];
			}
			if (FParent.FSingleLoad && FParent.FDataProcessed)
			{
				if (FParent.FSizeLeft > 0)
				{
					FParent.FSizeLeft = FParent.FSizeLeft - (size [0]);
				}
			}
		} 
		else
		{
			size [0] = 0;
		}		
	}
	
	public void onSkip(TObject sender, long[] size)
	{
		if (!FParent.FSingleLoad || !FParent.FDataProcessed || FParent.FSizeLeft > 0)
		{			
			// Skipping is capped the same way, so FCurrOffset never moves past FBufferLength.
			size [0] = SBUtils.min(FParent.FBufferLength - FParent.FCurrOffset, size [0] );
			FParent.FCurrOffset = FParent.FCurrOffset + size [0];
			if (FParent.FSingleLoad && FParent.FDataProcessed)
			{
				if (FParent.FSizeLeft > 0)
				{
					FParent.FSizeLeft = FParent.FSizeLeft - size [0];
				}
			}
		} 
		else
		{
			size [0] = 0;
		}
	}
	
	/**
	 * Ignores classType and returns a new TElASN1ParserSPArray.
	 */
	public static TElASN1Parser createInstance__fpcvirtualclassmethod__(Class classType)
	{
		Object result;
		result = new TElASN1ParserSPArray();
		return (TElASN1Parser)result;
	}
	
	public  TElASN1ParserSPArray()
	{
		super();
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}
	
	public static TElASN1Parser createInstance(Class InstanceClass)
	{
		return TElASN1ParserSPBase.createInstance(InstanceClass);
	}

}
