/*
 * Holds a CPS URI string and a user notice that is created with each instance. Destroy hands both
 * to the SBUtils release helpers, passing each through a one-element array so the helper can
 * replace the field's value.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public class TElSinglePolicyQualifier extends TSBBaseObject {

	@Override
	public void Destroy() {
		String[] LocalCPSURI;
		Object[] userNotice_ = {FUserNotice};
		SBUtils.freeAndNil(userNotice_);
		FUserNotice = (TElUserNotice) userNotice_[0];
		LocalCPSURI = new String[1];
		system.fpc_initialize_array_unicodestring(LocalCPSURI, 0);
		LocalCPSURI[0] = FCPSURI;
		SBUtils.releaseString(LocalCPSURI);
		FCPSURI = LocalCPSURI[0];
		super.Destroy();
	}


	public static void fpc_init_typed_consts_helper() {
	}
	protected String FCPSURI;
	protected TElUserNotice FUserNotice = new TElUserNotice();

	static {
		fpc_init_typed_consts_helper();
	}

	public String getCPSURI() {
		return FCPSURI;
	}

	public TElUserNotice getUserNotice() {
		return FUserNotice;
	}

	public void setCPSURI(String value) {
		FCPSURI = value;
	}
}
