package ObnoRix.Base;

public final class SBECMath {

	// Computes nd * (gx2, gy2) in Lopez-Dahab projective coordinates; the affine result goes to xd, yd.
	public static final void ecpf2mPExpLDA(TLInt gx2, TLInt gy2, TLInt a, TLInt b, TLInt poly, TLInt nd, TLInt[] xd, TLInt[] yd, int trinVar) {
		TLInt[] tdArray = {null};
		SBMath.lCreate(tdArray);
		TLInt td = tdArray[0];
		TLInt[] t1Array = {null};
		SBMath.lCreate(t1Array);
		TLInt t1 = t1Array[0];
		TLInt[] t2Array = {null};
		SBMath.lCreate(t2Array);
		TLInt t2 = t2Array[0];
		TLInt[] t3Array = {null};
		SBMath.lCreate(t3Array);
		TLInt t3 = t3Array[0];
		TLInt[] t4Array = {null};
		SBMath.lCreate(t4Array);
		TLInt t4 = t4Array[0];
		TLInt[] t5Array = {null};
		SBMath.lCreate(t5Array);
		TLInt t5 = t5Array[0];
		// A zero Length marks the accumulator as the point at infinity, so the first set bit's
		// addition yields the base point itself.
		td.Length = 0;
		int i = SBMath.lBitCount(nd) - 1;
		// Left-to-right double-and-add runs from the top bit of nd down to bit 1. Bit 0 is handled
		// after the loop because it needs an addition but no doubling. For nd = 5 (binary 101):
		// bit 2 gives G, doubled to 2G; bit 1 copies and doubles to 4G; bit 0 adds G for 5G. When
		// nd has fewer than two bits, the loop is skipped.
		if (i >= 1) {
			i++;
			do {
				i--;
				if (!SBMath.lBitSet(nd, i)) {
					// A clear bit still copies into t3..t5. This way the doubling below always
					// reads t3..t5 and writes td, t1, t2, never the same buffers.
					TLInt[] t3Ref = {t3};
					SBMath.lCopy(t3Ref, td);
					t3 = t3Ref[0];
					TLInt[] t4Ref = {t4};
					SBMath.lCopy(t4Ref, t1);
					t4 = t4Ref[0];
					TLInt[] t5Ref = {t5};
					SBMath.lCopy(t5Ref, t2);
					t5 = t5Ref[0];
				} else {
					TLInt[] t3Ref = {t3};
					TLInt[] t4Ref = {t4};
					TLInt[] t5Ref = {t5};
					ecpf2mPLDAAdd(td, t1, t2, gx2, gy2, a, b, poly, t3Ref, t4Ref, t5Ref, trinVar);
					t3 = t3Ref[0];
					t4 = t4Ref[0];
					t5 = t5Ref[0];
				}
				TLInt[] tdRef = {td};
				TLInt[] t1Ref = {t1};
				TLInt[] t2Ref = {t2};
				ecpf2mPLDDouble(t3, t4, t5, a, b, poly, tdRef, t1Ref, t2Ref, trinVar);
				td = tdRef[0];
				t1 = t1Ref[0];
				t2 = t2Ref[0];
			} while (i > 1);
		}
		if (SBMath.lBitSet(nd, 0)) {
			TLInt[] t3Ref = {t3};
			TLInt[] t4Ref = {t4};
			TLInt[] t5Ref = {t5};
			ecpf2mPLDAAdd(td, t1, t2, gx2, gy2, a, b, poly, t3Ref, t4Ref, t5Ref, trinVar);
			t3 = t3Ref[0];
			t4 = t4Ref[0];
			t5 = t5Ref[0];
			TLInt[] tdRef = {td};
			SBMath.lCopy(tdRef, t3);
			td = tdRef[0];
			TLInt[] t1Ref = {t1};
			SBMath.lCopy(t1Ref, t4);
			t1 = t1Ref[0];
			TLInt[] t2Ref = {t2};
			SBMath.lCopy(t2Ref, t5);
			t2 = t2Ref[0];
		}
		// Only a finite point with nonzero Z is converted. Otherwise the result is the point at
		// infinity: x with zero Length and y zero.
		if (td.Length != 0 && !fpIsZero(t2, poly)) {
			TLInt[] xdRef = {xd[0]};
			TLInt[] ydRef = {yd[0]};
			ecpf2mPLD2A(td, t1, t2, poly, xdRef, ydRef, trinVar);
			xd[0] = xdRef[0];
			yd[0] = ydRef[0];
			TLInt[] tdRef = {td};
			SBMath.lDestroy(tdRef);
			td = tdRef[0];
			TLInt[] t1Ref = {t1};
			SBMath.lDestroy(t1Ref);
			t1 = t1Ref[0];
			TLInt[] t2Ref = {t2};
			SBMath.lDestroy(t2Ref);
			t2 = t2Ref[0];
			TLInt[] t3Ref = {t3};
			SBMath.lDestroy(t3Ref);
			t3 = t3Ref[0];
			TLInt[] t4Ref = {t4};
			SBMath.lDestroy(t4Ref);
			t4 = t4Ref[0];
			TLInt[] t5Ref = {t5};
			SBMath.lDestroy(t5Ref);
			t5 = t5Ref[0];
			return;
		}
		xd[0].Length = 0;
		TLInt[] ydRef = {yd[0]};
		f2mPZero(ydRef, poly);
		yd[0] = ydRef[0];
	}

	// Returns the lowest bit of b / a, or 0 when a is zero.
	public static final int ecpf2mPGetYpBit(TLInt a, TLInt b, TLInt p, int paramC) {
		TLInt[] t1Array = {null};
		SBMath.lCreate(t1Array);
		TLInt t1 = t1Array[0];
		TLInt[] t2Array = {null};
		SBMath.lCreate(t2Array);
		TLInt t2 = t2Array[0];
		TLInt[] t3Array = {null};
		SBMath.lCreate(t3Array);
		TLInt t3 = t3Array[0];
		int result;
		if (!f2mPIsZero(a, p)) {
			TLInt[] t2Ref = {t2};
			f2mPInv(a, p, t2Ref);
			t2 = t2Ref[0];
			TLInt[] t1Ref = {t1};
			TLInt[] t3Ref = {t3};
			f2mPMul(b, t2, p, t1Ref, t3Ref, paramC);
			t1 = t1Ref[0];
			t3 = t3Ref[0];
			// The lowest bit of Digits[0] is the constant coefficient of the field element b/a.
			result = t3.Digits[0] & 1;
			TLInt[] t3Ref2 = {t3};
			SBMath.lDestroy(t3Ref2);
			t3 = t3Ref2[0];
			TLInt[] t1Ref2 = {t1};
			SBMath.lDestroy(t1Ref2);
			t1 = t1Ref2[0];
			TLInt[] t2Ref2 = {t2};
			SBMath.lDestroy(t2Ref2);
			t2 = t2Ref2[0];
		} else {
			result = 0;
		}
		return result;
	}

	// Converts a Lopez-Dahab point (X, Y, Z) to affine x = X / Z, y = Y / Z^2.
	public static final void ecpf2mPLD2A(TLInt td, TLInt t1, TLInt t2, TLInt poly, TLInt[] xdOut, TLInt[] ydOut, int trinVar) {
		TLInt[] t3Array = {null};
		SBMath.lCreate(t3Array);
		TLInt t3 = t3Array[0];
		TLInt[] t4Array = {null};
		SBMath.lCreate(t4Array);
		TLInt t4 = t4Array[0];
		TLInt[] tdOutArray = {null};
		SBMath.lCreate(tdOutArray);
		TLInt tdOut = tdOutArray[0];
		TLInt[] t3Ref = {t3};
		// One inversion serves both coordinates: Z^-1 for x and its square for y. Z must be
		// nonzero, which ecpf2mPExpLDA checks before calling. tdOut is scratch only.
		f2mPInv(t2, poly, t3Ref);
		t3 = t3Ref[0];
		TLInt[] t4Ref = {t4};
		f2mPSqr(t3, poly, t4Ref, trinVar);
		t4 = t4Ref[0];
		TLInt[] tdOutRef = {tdOut};
		TLInt[] xdOutRef = {xdOut[0]};
		f2mPMul(td, t3, poly, tdOutRef, xdOutRef, trinVar);
		tdOut = tdOutRef[0];
		xdOut[0] = xdOutRef[0];
		TLInt[] ydOutRef = {ydOut[0]};
		f2mPMul(t1, t4, poly, tdOutRef, ydOutRef, trinVar);
		tdOut = tdOutRef[0];
		ydOut[0] = ydOutRef[0];
		TLInt[] t3Ref2 = {t3};
		SBMath.lDestroy(t3Ref2);
		t3 = t3Ref2[0];
		TLInt[] t4Ref2 = {t4};
		SBMath.lDestroy(t4Ref2);
		t4 = t4Ref2[0];
		TLInt[] tdOutRef2 = {tdOut};
		SBMath.lDestroy(tdOutRef2);
		tdOut = tdOutRef2[0];
	}

	// Adds the affine point (t4, t5) to the Lopez-Dahab point (t1, t2, t3); a zero Length marks the point at infinity.
	public static final void ecpf2mPLDAAdd(TLInt t1, TLInt t2, TLInt t3, TLInt t4, TLInt t5, TLInt a, TLInt b, TLInt poly, TLInt[] t6Out, TLInt[] t7Out, TLInt[] t8Out, int trinVar) {
		// If either input is at infinity, the other is returned unchanged.
		if (t4.Length == 0) {
			TLInt[] t6Ref = {t6Out[0]};
			SBMath.lCopy(t6Ref, t1);
			t6Out[0] = t6Ref[0];
			TLInt[] t7Ref = {t7Out[0]};
			SBMath.lCopy(t7Ref, t2);
			t7Out[0] = t7Ref[0];
			TLInt[] t8Ref = {t8Out[0]};
			SBMath.lCopy(t8Ref, t3);
			t8Out[0] = t8Ref[0];
			return;
		}
		if (t1.Length == 0) {
			TLInt[] t6Ref = {t6Out[0]};
			SBMath.lCopy(t6Ref, t4);
			t6Out[0] = t6Ref[0];
			TLInt[] t7Ref = {t7Out[0]};
			SBMath.lCopy(t7Ref, t5);
			t7Out[0] = t7Ref[0];
			TLInt[] t8Ref = {t8Out[0]};
			// The result is the affine point lifted with Z = 1.
			f2mPOne(t8Ref, poly);
			t8Out[0] = t8Ref[0];
			return;
		}
		TLInt[] t9Array = {null};
		SBMath.lCreate(t9Array);
		TLInt t9 = t9Array[0];
		TLInt[] t10Array = {null};
		SBMath.lCreate(t10Array);
		TLInt t10 = t10Array[0];
		TLInt[] t11Array = {null};
		SBMath.lCreate(t11Array);
		TLInt t11 = t11Array[0];
		TLInt[] t12Array = {null};
		SBMath.lCreate(t12Array);
		TLInt t12 = t12Array[0];
		TLInt[] t13Array = {null};
		SBMath.lCreate(t13Array);
		TLInt t13 = t13Array[0];
		TLInt[] t13Ref = {t13};
		TLInt[] t9Ref = {t9};
		// In every f2mPMul call the fourth argument is scratch (t13 here) and the fifth receives
		// the product. Here t9 = x2*Z1 and t10 = Z1^2. t6Out first holds B = X1 + x2*Z1 and t7Out
		// holds A = Y1 + y2*Z1^2, before both are overwritten with the sum.
		f2mPMul(t4, t3, poly, t13Ref, t9Ref, trinVar);
		t13 = t13Ref[0];
		t9 = t9Ref[0];
		TLInt[] t10Ref = {t10};
		f2mPSqr(t3, poly, t10Ref, trinVar);
		t10 = t10Ref[0];
		TLInt[] t6Ref = {t6Out[0]};
		f2mPAdd(t9, t1, poly, t6Ref);
		t6Out[0] = t6Ref[0];
		TLInt[] t13Ref2 = {t13};
		TLInt[] t9Ref2 = {t9};
		f2mPMul(t3, t6Out[0], poly, t13Ref2, t9Ref2, trinVar);
		t13 = t13Ref2[0];
		t9 = t9Ref2[0];
		TLInt[] t13Ref3 = {t13};
		TLInt[] t11Ref = {t11};
		f2mPMul(t10, t5, poly, t13Ref3, t11Ref, trinVar);
		t13 = t13Ref3[0];
		t11 = t11Ref[0];
		TLInt[] t7Ref = {t7Out[0]};
		f2mPAdd(t2, t11, poly, t7Ref);
		t7Out[0] = t7Ref[0];
		// B is zero when both points share an x. Then A decides whether the points are negatives
		// (the sum is infinity) or equal (the sum is a doubling).
		if (!f2mPIsZero(t6Out[0], poly)) {
			TLInt[] t8Ref = {t8Out[0]};
			f2mPSqr(t9, poly, t8Ref, trinVar);
			t8Out[0] = t8Ref[0];
			TLInt[] t13Ref4 = {t13};
			TLInt[] t11Ref2 = {t11};
			f2mPMul(t9, t7Out[0], poly, t13Ref4, t11Ref2, trinVar);
			t13 = t13Ref4[0];
			t11 = t11Ref2[0];
			// Adds a*Z1^2 to C = Z1*B. The multiply is skipped when a is one (Z1^2 is added) or
			// zero (nothing is added).
			if (!f2mPIsOne(a, poly)) {
				if (!f2mPIsZero(a, poly)) {
					TLInt[] t13Ref5 = {t13};
					TLInt[] t12Ref = {t12};
					f2mPMul(t10, a, poly, t13Ref5, t12Ref, trinVar);
					t13 = t13Ref5[0];
					t12 = t12Ref[0];
					TLInt[] t9Ref3 = {t9};
					f2mPAdd(t9, t12, poly, t9Ref3);
					t9 = t9Ref3[0];
				}
			} else {
				TLInt[] t9Ref3 = {t9};
				f2mPAdd(t9, t10, poly, t9Ref3);
				t9 = t9Ref3[0];
			}
			TLInt[] t10Ref2 = {t10};
			// B^2 must be taken here, before the next product overwrites t6Out with X3.
			f2mPSqr(t6Out[0], poly, t10Ref2, trinVar);
			t10 = t10Ref2[0];
			TLInt[] t13Ref6 = {t13};
			TLInt[] t6Ref2 = {t6Out[0]};
			f2mPMul(t9, t10, poly, t13Ref6, t6Ref2, trinVar);
			t13 = t13Ref6[0];
			t6Out[0] = t6Ref2[0];
			TLInt[] t10Ref3 = {t10};
			f2mPSqr(t7Out[0], poly, t10Ref3, trinVar);
			t10 = t10Ref3[0];
			TLInt[] t6Ref3 = {t6Out[0]};
			f2mPAdd(t6Out[0], t10, poly, t6Ref3);
			t6Out[0] = t6Ref3[0];
			TLInt[] t6Ref4 = {t6Out[0]};
			f2mPAdd(t6Out[0], t11, poly, t6Ref4);
			t6Out[0] = t6Ref4[0];
			TLInt[] t13Ref7 = {t13};
			TLInt[] t10Ref4 = {t10};
			f2mPMul(t4, t8Out[0], poly, t13Ref7, t10Ref4, trinVar);
			t13 = t13Ref7[0];
			t10 = t10Ref4[0];
			TLInt[] t10Ref5 = {t10};
			f2mPAdd(t10, t6Out[0], poly, t10Ref5);
			t10 = t10Ref5[0];
			TLInt[] t9Ref4 = {t9};
			f2mPSqr(t8Out[0], poly, t9Ref4, trinVar);
			t9 = t9Ref4[0];
			TLInt[] t11Ref3 = {t11};
			f2mPAdd(t11, t8Out[0], poly, t11Ref3);
			t11 = t11Ref3[0];
			TLInt[] t13Ref8 = {t13};
			TLInt[] t7Ref2 = {t7Out[0]};
			f2mPMul(t10, t11, poly, t13Ref8, t7Ref2, trinVar);
			t13 = t13Ref8[0];
			t7Out[0] = t7Ref2[0];
			TLInt[] t10Ref6 = {t10};
			f2mPAdd(t4, t5, poly, t10Ref6);
			t10 = t10Ref6[0];
			TLInt[] t13Ref9 = {t13};
			TLInt[] t11Ref4 = {t11};
			f2mPMul(t9, t10, poly, t13Ref9, t11Ref4, trinVar);
			t13 = t13Ref9[0];
			t11 = t11Ref4[0];
			TLInt[] t7Ref3 = {t7Out[0]};
			f2mPAdd(t7Out[0], t11, poly, t7Ref3);
			t7Out[0] = t7Ref3[0];
		} else if (!f2mPIsZero(t7Out[0], poly)) {
			t6Out[0].Length = 0;
		} else {
			// The affine point is doubled with Z set to one.
			TLInt[] t9Ref3 = {t9};
			f2mPOne(t9Ref3, poly);
			t9 = t9Ref3[0];
			TLInt[] t6Ref2 = {t6Out[0]};
			TLInt[] t7Ref2 = {t7Out[0]};
			TLInt[] t8Ref = {t8Out[0]};
			ecpf2mPLDDouble(t4, t5, t9, a, b, poly, t6Ref2, t7Ref2, t8Ref, trinVar);
			t6Out[0] = t6Ref2[0];
			t7Out[0] = t7Ref2[0];
			t8Out[0] = t8Ref[0];
		}
		TLInt[] t9Ref5 = {t9};
		SBMath.lDestroy(t9Ref5);
		t9 = t9Ref5[0];
		TLInt[] t10Ref7 = {t10};
		SBMath.lDestroy(t10Ref7);
		t10 = t10Ref7[0];
		TLInt[] t11Ref5 = {t11};
		SBMath.lDestroy(t11Ref5);
		t11 = t11Ref5[0];
		TLInt[] t12Ref2 = {t12};
		SBMath.lDestroy(t12Ref2);
		t12 = t12Ref2[0];
		TLInt[] t13Ref10 = {t13};
		SBMath.lDestroy(t13Ref10);
		t13 = t13Ref10[0];
	}

	// Doubles the Lopez-Dahab point (t1, t2, t3); a zero Length marks the point at infinity.
	public static final void ecpf2mPLDDouble(TLInt t1, TLInt t2, TLInt t3, TLInt a, TLInt b, TLInt poly, TLInt[] t4Out, TLInt[] t5Out, TLInt[] t6Out, int trinVar) {
		// Infinity doubles to infinity. Only the X output's Length is cleared; the Y and Z outputs
		// are left as they were.
		if (t1.Length == 0) {
			t4Out[0].Length = 0;
			return;
		}
		TLInt[] t7Array = {null};
		SBMath.lCreate(t7Array);
		TLInt t7 = t7Array[0];
		TLInt[] t8Array = {null};
		SBMath.lCreate(t8Array);
		TLInt t8 = t8Array[0];
		TLInt[] t9Array = {null};
		SBMath.lCreate(t9Array);
		TLInt t9 = t9Array[0];
		TLInt[] t10Array = {null};
		SBMath.lCreate(t10Array);
		TLInt t10 = t10Array[0];
		TLInt[] t8Ref = {t8};
		// Computes Z3 = X1^2*Z1^2 and X3 = X1^4 + b*Z1^4. t9 is reused for b*Z1^4 once X1^2 is no
		// longer needed.
		f2mPSqr(t3, poly, t8Ref, trinVar);
		t8 = t8Ref[0];
		TLInt[] t9Ref = {t9};
		f2mPSqr(t1, poly, t9Ref, trinVar);
		t9 = t9Ref[0];
		TLInt[] t10Ref = {t10};
		TLInt[] t6Ref = {t6Out[0]};
		f2mPMul(t8, t9, poly, t10Ref, t6Ref, trinVar);
		t10 = t10Ref[0];
		t6Out[0] = t6Ref[0];
		TLInt[] t4Ref = {t4Out[0]};
		f2mPSqr(t9, poly, t4Ref, trinVar);
		t4Out[0] = t4Ref[0];
		TLInt[] t7Ref = {t7};
		f2mPSqr(t8, poly, t7Ref, trinVar);
		t7 = t7Ref[0];
		TLInt[] t10Ref2 = {t10};
		TLInt[] t9Ref2 = {t9};
		f2mPMul(b, t7, poly, t10Ref2, t9Ref2, trinVar);
		t10 = t10Ref2[0];
		t9 = t9Ref2[0];
		TLInt[] t4Ref2 = {t4Out[0]};
		f2mPAdd(t4Out[0], t9, poly, t4Ref2);
		t4Out[0] = t4Ref2[0];
		TLInt[] t8Ref2 = {t8};
		f2mPSqr(t2, poly, t8Ref2, trinVar);
		t8 = t8Ref2[0];
		// Adds a*Z3 to Y1^2, with the same shortcuts for a equal to one or zero.
		if (!f2mPIsOne(a, poly)) {
			if (!f2mPIsZero(a, poly)) {
				TLInt[] t10Ref3 = {t10};
				TLInt[] t7Ref2 = {t7};
				f2mPMul(a, t6Out[0], poly, t10Ref3, t7Ref2, trinVar);
				t10 = t10Ref3[0];
				t7 = t7Ref2[0];
				TLInt[] t8Ref3 = {t8};
				f2mPAdd(t8, t7, poly, t8Ref3);
				t8 = t8Ref3[0];
			}
		} else {
			TLInt[] t8Ref3 = {t8};
			f2mPAdd(t8, t6Out[0], poly, t8Ref3);
			t8 = t8Ref3[0];
		}
		TLInt[] t8Ref4 = {t8};
		f2mPAdd(t8, t9, poly, t8Ref4);
		t8 = t8Ref4[0];
		TLInt[] t10Ref4 = {t10};
		TLInt[] t5Ref = {t5Out[0]};
		// Y3 = X3*(Y1^2 + a*Z3 + b*Z1^4) + b*Z1^4*Z3.
		f2mPMul(t4Out[0], t8, poly, t10Ref4, t5Ref, trinVar);
		t10 = t10Ref4[0];
		t5Out[0] = t5Ref[0];
		TLInt[] t10Ref5 = {t10};
		TLInt[] t8Ref5 = {t8};
		f2mPMul(t9, t6Out[0], poly, t10Ref5, t8Ref5, trinVar);
		t10 = t10Ref5[0];
		t8 = t8Ref5[0];
		TLInt[] t5Ref2 = {t5Out[0]};
		f2mPAdd(t5Out[0], t8, poly, t5Ref2);
		t5Out[0] = t5Ref2[0];
		TLInt[] t7Ref3 = {t7};
		SBMath.lDestroy(t7Ref3);
		t7 = t7Ref3[0];
		TLInt[] t8Ref6 = {t8};
		SBMath.lDestroy(t8Ref6);
		t8 = t8Ref6[0];
		TLInt[] t9Ref3 = {t9};
		SBMath.lDestroy(t9Ref3);
		t9 = t9Ref3[0];
		TLInt[] t10Ref6 = {t10};
		SBMath.lDestroy(t10Ref6);
		t10 = t10Ref6[0];
	}

}
