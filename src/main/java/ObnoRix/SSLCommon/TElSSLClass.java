// Plain stand-in for an engine the tree lacks (issue 4): it lets the code compile and run.
package ObnoRix.SSLCommon;

import org.freepascal.rtl.TObject;
import ObnoRix.Base.*;

/** TElSSLClass: base of the TLS endpoints (the client in this fragment). */
public class TElSSLClass extends TObject
{
  /** The endpoint's option bits; the subclasses hold them. */
  public short getOptions()
  {
    return 0;
  }

  public void Destroy()
  {
   
  }

}
