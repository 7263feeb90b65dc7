package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/** TElDiskFileSystemAdapter: shape only so far; members to be filled from the callers (gap map Appendix A). */
public class TElDiskFileSystemAdapter extends TObject
{
}
