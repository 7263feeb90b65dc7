// Stand-in for the port-knocking helper (a sequence of TCP/UDP probes before connecting): no knock sequence is configured in this build, so knocking does nothing.
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TElPortKnock extends TObject {
    public void knock(String host, boolean beforeConnect) {
    }
}
