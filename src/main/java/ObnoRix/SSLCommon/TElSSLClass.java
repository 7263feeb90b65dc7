// Plain stand-in for an engine the tree lacks (issue 4): it lets the code compile and run.
package ObnoRix.SSLCommon;

import org.freepascal.rtl.TObject;
import ObnoRix.Base.*;

/** TElSSLClass: shape only so far; members to be filled from the callers (gap map Appendix A). */
public class TElSSLClass extends TObject
{
  public void Destroy()
  {
   
  }

}
