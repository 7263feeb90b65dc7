/*
 * Holds a policy identifier as bytes and an owned list of policy qualifiers whose size is set
 * through setQualifierCount. List entries are freed when they are removed or when the object is
 * destroyed.
 */
package ObnoRix.Base;

public class TElSinglePolicyInformation extends TSBBaseObject {

	protected byte[] FPolicyIdentifier;
	protected ArrayList FPolicyQualifiers = new ArrayList();

	public static void fpc_init_typed_consts_helper() {
	}

	@Override
	public void Destroy() {
		// The qualifiers are owned here, so each one is freed before the list itself is released.
		for (int i = 0, loopTo = FPolicyQualifiers.getCount() - 1; i <= loopTo; i++) {
			((TElSinglePolicyQualifier) FPolicyQualifiers.getItem(i)).Free();
		}

		Object[] policyQualifiers_ = {FPolicyQualifiers};
		SBUtils.freeAndNil(policyQualifiers_);
		FPolicyQualifiers = (ArrayList) policyQualifiers_[0];
		super.Destroy();
	}

	/**
	 * Index must lie between 0 and getQualifierCount() minus 1.
	 */
	public final TElSinglePolicyQualifier getPolicyQualifier(int Index) {
		return (TElSinglePolicyQualifier) FPolicyQualifiers.getItem(Index);
	}

	public final int getQualifierCount() {
		return FPolicyQualifiers.getCount();
	}

	public final void setPolicyIdentifier(byte[] value) {
		FPolicyIdentifier = SBUtils.cloneArray(value);
	}

	/**
	 * Grows by appending fresh qualifiers, or shrinks by freeing and removing from the end, so
	 * surviving entries keep their index. Going from 3 to 1 frees item 2, then item 1.
	 */
	public final void setQualifierCount(int value) {
		if (FPolicyQualifiers.getCount() <= value) {
			while (FPolicyQualifiers.getCount() < value) {
				FPolicyQualifiers.add_2(new TElSinglePolicyQualifier());
			}
		} else {
			while (FPolicyQualifiers.getCount() > value) {
				((TElSinglePolicyQualifier) FPolicyQualifiers.getItem(FPolicyQualifiers.getCount() - 1)).Free();
				FPolicyQualifiers.removeAt(FPolicyQualifiers.getCount() - 1);
			}
		}
	}

	static {
		fpc_init_typed_consts_helper();
	}

	/**
	 * Returns the stored array itself, so changes made by the caller show here.
	 */
	public byte[] getPolicyIdentifier() {
		return FPolicyIdentifier;
	}
}
