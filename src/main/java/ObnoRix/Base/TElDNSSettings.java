package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/**
 * Name resolution settings of a socket: whether the library's own resolver is used, and with
 * which servers; otherwise the system resolver answers.
 */
public class TElDNSSettings extends TObject {
    protected boolean FEnabled;
    protected final TElStringList FServers = new TElStringList();

    public boolean getEnabled() {
        return FEnabled;
    }

    public void setEnabled(boolean value) {
        FEnabled = value;
    }

    public TElStringList getServers() {
        return FServers;
    }

    public void assign(TElDNSSettings source) {
        FEnabled = source.FEnabled;
        FServers.assign(source.FServers);
    }
}
