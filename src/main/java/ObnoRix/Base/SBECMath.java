package ObnoRix.Base;

import org.freepascal.rtl.system;

public final class SBECMath {
	static int[] F2M_SQR_TABLE = new int[256];

	static {
		system.fpc_tcon_cardinal_array_from_string("",
				F2M_SQR_TABLE, 0, 256);
	}

	public static final void ecpFpAdd(TLInt x1, TLInt y1, TLInt x2, TLInt y2, TLInt p, TLInt a, TLInt[] qx, TLInt[] qy, int mode) {
		if (x1.Length == 0) { //Copy point 2 into point 1
			SBMath.lCopy(qx, x2);
			SBMath.lCopy(qy, y2);
			return;
		}
		if (x2.Length == 0) { //Leave point 1 unchanged
			SBMath.lCopy(qx, x1);
			SBMath.lCopy(qy, y1);
			return;
		}
		{
			TLInt[] h1 = new TLInt[1];
			TLInt t1 = h1[0];
			TLInt[] h2 = new TLInt[1];
			TLInt t2 = h2[0];
			TLInt[] h3 = new TLInt[1];
			TLInt t3 = h3[0];
			TLInt[] h4 = new TLInt[1];
			TLInt t4 = h4[0];
			TLInt[] h5 = new TLInt[1];
			TLInt t5 = h5[0];
			TLInt[] h6 = new TLInt[1];
			TLInt t6 = h6[0];
			TLInt[] h7 = new TLInt[1];
			TLInt t7 = h7[0];
			{
				SBMath.lCreate(h1);
				t1 = h1[0];
				SBMath.lCreate(h2);
				t2 = h2[0];
				SBMath.lCreate(h3);
				t3 = h3[0];
				SBMath.lCreate(h4);
				t4 = h4[0];
				SBMath.lCreate(h5);
				t5 = h5[0];
				SBMath.lCreate(h6);
				t6 = h6[0];
				SBMath.lCreate(h7);
				t7 = h7[0];
			}
			{
				{
					{
						{
							{
								{
									fpSub(x2, x1, p, h2);
									t2=h2[0];
									fpSub(y2, y1, p, h3);
									t3=h3[0];
									if (!fpIsZero(t2, p)) { //General addition
										fpDiv(t3, t2, p, h4, mode);
										t4=h4[0];
										fpSqr(t4, p, t5, t6, h2, mode);
										t2=h2[0];
										fpSub(t2, x1, p, h1);
										t1=h1[0];
										fpSub(t1, x2, p, qx);
										fpSub(x1, qx[0], p, h2);
										t2=h2[0];
										fpMul(t4, t2, p, t5, t6, h1, mode);
										t1=h1[0];
										fpSub(t1, y1, p, qy);
									} else                          //X coords are identical
									if (!fpIsZero(t3, p)) { // Q1 = - Q2 - result is the infinity point
										qx[0].Length = 0;
									} else {                    // Q1 = Q2 - result is 2 * Q1
										ecpFpDouble(x1, y1, p, a, qx, qy, mode);
									}
								}
							}
						}
					}
				}
			}
			{
				SBMath.lDestroy(h1);
				t1 = h1[0];
				SBMath.lDestroy(h2);
				t2 = h2[0];
				SBMath.lDestroy(h3);
				t3 = h3[0];
				SBMath.lDestroy(h4);
				t4 = h4[0];
				SBMath.lDestroy(h5);
				t5 = h5[0];
				SBMath.lDestroy(h6);
				t6 = h6[0];
				SBMath.lDestroy(h7);
				t7 = h7[0];
			}
		}
	}

	public static final boolean ecpFpDecompress(int ylsb, TLInt x, TLInt a, TLInt b, TLInt p, TLInt[] y, int mode) {
		boolean result = false;
		{
			TLInt[] h1 = new TLInt[1];
			TLInt t1 = h1[0];
			TLInt[] h2 = new TLInt[1];
			TLInt t2 = h2[0];
			TLInt[] h3 = new TLInt[1];
			TLInt t3 = h3[0];
			TLInt[] h4 = new TLInt[1];
			TLInt t4 = h4[0];
			TLInt[] h5 = new TLInt[1];
			TLInt t5 = h5[0];
			{
				SBMath.lCreate(h1);
				t1 = h1[0];
				SBMath.lCreate(h2);
				t2 = h2[0];
				SBMath.lCreate(h3);
				t3 = h3[0];
				SBMath.lCreate(h4);
				t4 = h4[0];
				SBMath.lCreate(h5);
				t5 = h5[0];
			}
			{
				{
					{
						{
							{
								// y^2 = x^3 + a*x + b
								fpMul(x, x, p, t2, t3, h1, mode);
								t1=h1[0];
								fpMul(t1, x, p, t2, t3, h5, mode);
								t5=h5[0];
								fpMul(a, x, p, t2, t3, h1, mode);
								t1=h1[0];
								fpAdd(t5, t1, p, h5);
								t5=h5[0];
								fpAdd(t5, b, p, h5);
								t5=h5[0];
								result=fpSqrt(t5, p, h1, mode);
								t1=h1[0];
								if (result) {
									if ((t1.Digits[0] & 1) == ylsb) {
										SBMath.lCopy(y, t1);
									} else {
										fpSub(p, t1, p, y);
									}
								}
							}
						}
					}
				}
			}
			{
				SBMath.lDestroy(h1);
				t1 = h1[0];
				SBMath.lDestroy(h2);
				t2 = h2[0];
				SBMath.lDestroy(h3);
				t3 = h3[0];
				SBMath.lDestroy(h4);
				t4 = h4[0];
				SBMath.lDestroy(h5);
				t5 = h5[0];
			}
		}
		return result;
	}

	public static final void ecpFpDouble(TLInt x, TLInt y, TLInt p, TLInt a, TLInt[] qx, TLInt[] qy, int mode) {
		if (x.Length == 0 || fpIsZero(y, p)) {
			qx[0].Length = 0;
			return;
		}
		{
			TLInt[] h1 = new TLInt[1];
			TLInt t1 = h1[0];
			TLInt[] h2 = new TLInt[1];
			TLInt t2 = h2[0];
			TLInt[] h3 = new TLInt[1];
			TLInt t3 = h3[0];
			TLInt[] h4 = new TLInt[1];
			TLInt t4 = h4[0];
			TLInt[] h5 = new TLInt[1];
			TLInt t5 = h5[0];
			TLInt[] h6 = new TLInt[1];
			TLInt t6 = h6[0];
			TLInt[] h7 = new TLInt[1];
			TLInt t7 = h7[0];
			{
				SBMath.lCreate(h1);
				t1 = h1[0];
				SBMath.lCreate(h2);
				t2 = h2[0];
				SBMath.lCreate(h3);
				t3 = h3[0];
				SBMath.lCreate(h4);
				t4 = h4[0];
				SBMath.lCreate(h5);
				t5 = h5[0];
				SBMath.lCreate(h6);
				t6 = h6[0];
				SBMath.lCreate(h7);
				t7 = h7[0];
			}
			{
				{
					{
						// lambda = (3*x^2 + a) / (2*y)
						fpSqr(x, p, t5, t6, h1, mode);
						t1=h1[0];
						fpAdd(t1, t1, p, h2);
						t2=h2[0];
						fpAdd(t2, t1, p, h3);
						t3=h3[0];
						fpAdd(t3, a, p, h2);
						t2=h2[0];
						fpAdd(y, y, p, h1);
						t1=h1[0];
						fpDiv(t2, t1, p, h3, mode);
						t3=h3[0];
						fpSqr(t3, p, t5, t6, h1, mode);
						t1=h1[0];
						fpAdd(x, x, p, h2);
						t2=h2[0];
						fpSub(t1, t2, p, qx);
						fpSub(x, qx[0], p, h1);
						t1=h1[0];
						fpMul(t3, t1, p, t5, t6, h2, mode);
						t2=h2[0];
						fpSub(t2, y, p, qy);
					}
				}
			}
			{
				SBMath.lDestroy(h1);
				t1 = h1[0];
				SBMath.lDestroy(h2);
				t2 = h2[0];
				SBMath.lDestroy(h3);
				t3 = h3[0];
				SBMath.lDestroy(h4);
				t4 = h4[0];
				SBMath.lDestroy(h5);
				t5 = h5[0];
				SBMath.lDestroy(h6);
				t6 = h6[0];
				SBMath.lDestroy(h7);
				t7 = h7[0];
			}
		}
	}

	public static final void ecpFpExp(TLInt x, TLInt y, TLInt p, TLInt a, TLInt e, TLInt[] qx, TLInt[] qy, int mode) {
		int i;
		{
			TLInt[] h1 = new TLInt[1];
			TLInt t1 = h1[0];
			TLInt[] h2 = new TLInt[1];
			TLInt t2 = h2[0];
			TLInt[] h3 = new TLInt[1];
			TLInt t3 = h3[0];
			TLInt[] h4 = new TLInt[1];
			TLInt t4 = h4[0];
			{
				SBMath.lCreate(h1);
				t1 = h1[0];
				SBMath.lCreate(h2);
				t2 = h2[0];
				SBMath.lCreate(h3);
				t3 = h3[0];
				SBMath.lCreate(h4);
				t4 = h4[0];
			}
			{
				{
					{
						{
							t1.Length=0;
							for (i=SBMath.lBitCount(e) - 1; i >= 1; i -= 1) {
								if (!SBMath.lBitSet(e, i)) { //double Q1
									SBMath.lCopy(h3, t1);
									t3=h3[0];
									SBMath.lCopy(h4, t2);
									t4=h4[0];
								} else                      //Q2:=Q1 + P
								{
									ecpFpAdd(t1, t2, x, y, p, a, h3, h4, mode);
									t3=h3[0];
									t4=h4[0];
								}
								ecpFpDouble(t3, t4, p, a, h1, h2, mode);
								t1=h1[0];
								t2=h2[0];
							}
							if (SBMath.lBitSet(e, 0)) { // +P
								ecpFpAdd(t1, t2, x, y, p, a, h3, h4, mode);
								t3=h3[0];
								t4=h4[0];
								SBMath.lCopy(h1, t3);
								t1=h1[0];
								SBMath.lCopy(h2, t4);
								t2=h2[0];
							}
							SBMath.lCopy(qx, t1);
							SBMath.lCopy(qy, t2);
						}
					}
				}
			}
			{
				SBMath.lDestroy(h1);
				t1 = h1[0];
				SBMath.lDestroy(h2);
				t2 = h2[0];
				SBMath.lDestroy(h3);
				t3 = h3[0];
				SBMath.lDestroy(h4);
				t4 = h4[0];
			}
		}
	}

}
