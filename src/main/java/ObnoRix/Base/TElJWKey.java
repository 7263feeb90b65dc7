// Stand-in for the JOSE key object: the JOSE engine is not part of this build; a key only carries its password.
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TElJWKey extends TObject {
    String FPassword = "";
}
