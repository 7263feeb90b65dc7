// Plain stand-in for an engine the tree lacks (issue 4): it lets the code compile and run.
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/** SBGOST341001: shape only so far; members to be filled from the callers (gap map Appendix A). */
public class SBGOST341001 extends TObject
{
}
