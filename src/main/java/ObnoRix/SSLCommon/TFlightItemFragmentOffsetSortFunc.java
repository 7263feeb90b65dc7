/*
 * Orders TElDTLSFlightItem objects by ascending FFragmentOffset for any sort that takes a
 * Comparator.
 */
package ObnoRix.SSLCommon;

import java.util.Comparator;

import org.freepascal.rtl.TObject;

class TFlightItemFragmentOffsetSortFunc extends TObject implements Comparator
{
	public final int compare(Object Item1, Object Item2)
	{
		int result;
		// Offsets 100 and 40 give 60, so the first item sorts after the second.
		result = ((TElDTLSFlightItem)Item1).FFragmentOffset - ((TElDTLSFlightItem)Item2).FFragmentOffset;
		return result;
	}
	
	public TFlightItemFragmentOffsetSortFunc()
	{
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}
	
	static
	{
		fpc_init_typed_consts_helper();
	}
}
