package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/** Out-parameter of TElCustomFileSystemAdapter.getFileStream: the stream the adapter opened. */
public class TElVFSOutputFileStream extends TObject
{
	public TElStream Stream;
}
