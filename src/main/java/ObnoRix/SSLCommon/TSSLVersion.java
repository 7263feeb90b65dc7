/*
 * Holds a major and a minor version byte as a copyable record.
 */
package ObnoRix.SSLCommon;

import org.freepascal.rtl.FpcBaseRecordType;

public final class TSSLVersion extends FpcBaseRecordType {

    static {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper() {
    }

    public byte Major;
    public byte Minor;

	@Override
	public final void fpcDeepCopy(FpcBaseRecordType copy) {
		// Copies into the argument; any other record type throws ClassCastException.
		TSSLVersion typedCopy = (TSSLVersion) copy;
		typedCopy.Major = (byte)((Major&0xff)&0xff);
		typedCopy.Minor = (byte)((Minor&0xff)&0xff);
	}

}
