package ObnoRix.Base;

import org.freepascal.rtl.system;

public final class SBECMath {
	/**
	 * Indexed by a byte value; entries must fit in 16 bits because two of them are combined per
	 * result digit with a shift of 16.
	 */
	static int[] F2M_SQR_TABLE = new int[256];

	static {
		system.fpc_tcon_cardinal_array_from_string("\u0000\u0000\u0000\u0001\u0000\u0004\u0000\u0005\u0000\u0010\u0000\u0011\u0000\u0014\u0000\u0015\u0000\u0040\u0000\u0041\u0000\u0044\u0000\u0045\u0000\u0050\u0000\u0051\u0000\u0054\u0000\u0055\u0000\u0100\u0000\u0101\u0000\u0104\u0000\u0105\u0000\u0110\u0000\u0111\u0000\u0114\u0000\u0115\u0000\u0140\u0000\u0141\u0000\u0144\u0000\u0145\u0000\u0150\u0000\u0151\u0000\u0154\u0000\u0155\u0000\u0400\u0000\u0401\u0000\u0404\u0000\u0405\u0000\u0410\u0000\u0411\u0000\u0414\u0000\u0415\u0000\u0440\u0000\u0441\u0000\u0444\u0000\u0445\u0000\u0450\u0000\u0451\u0000\u0454\u0000\u0455\u0000\u0500\u0000\u0501\u0000\u0504\u0000\u0505\u0000\u0510\u0000\u0511\u0000\u0514\u0000\u0515\u0000\u0540\u0000\u0541\u0000\u0544\u0000\u0545\u0000\u0550\u0000\u0551\u0000\u0554\u0000\u0555\u0000\u1000\u0000\u1001\u0000\u1004\u0000\u1005\u0000\u1010\u0000\u1011\u0000\u1014\u0000\u1015\u0000\u1040\u0000\u1041\u0000\u1044\u0000\u1045\u0000\u1050\u0000\u1051\u0000\u1054\u0000\u1055\u0000\u1100\u0000\u1101\u0000\u1104\u0000\u1105\u0000\u1110\u0000\u1111\u0000\u1114\u0000\u1115\u0000\u1140\u0000\u1141\u0000\u1144\u0000\u1145\u0000\u1150\u0000\u1151\u0000\u1154\u0000\u1155\u0000\u1400\u0000\u1401\u0000\u1404\u0000\u1405\u0000\u1410\u0000\u1411\u0000\u1414\u0000\u1415\u0000\u1440\u0000\u1441\u0000\u1444\u0000\u1445\u0000\u1450\u0000\u1451\u0000\u1454\u0000\u1455\u0000\u1500\u0000\u1501\u0000\u1504\u0000\u1505\u0000\u1510\u0000\u1511\u0000\u1514\u0000\u1515\u0000\u1540\u0000\u1541\u0000\u1544\u0000\u1545\u0000\u1550\u0000\u1551\u0000\u1554\u0000\u1555\u0000\u4000\u0000\u4001\u0000\u4004\u0000\u4005\u0000\u4010\u0000\u4011\u0000\u4014\u0000\u4015\u0000\u4040\u0000\u4041\u0000\u4044\u0000\u4045\u0000\u4050\u0000\u4051\u0000\u4054\u0000\u4055\u0000\u4100\u0000\u4101\u0000\u4104\u0000\u4105\u0000\u4110\u0000\u4111\u0000\u4114\u0000\u4115\u0000\u4140\u0000\u4141\u0000\u4144\u0000\u4145\u0000\u4150\u0000\u4151\u0000\u4154\u0000\u4155\u0000\u4400\u0000\u4401\u0000\u4404\u0000\u4405\u0000\u4410\u0000\u4411\u0000\u4414\u0000\u4415\u0000\u4440\u0000\u4441\u0000\u4444\u0000\u4445\u0000\u4450\u0000\u4451\u0000\u4454\u0000\u4455\u0000\u4500\u0000\u4501\u0000\u4504\u0000\u4505\u0000\u4510\u0000\u4511\u0000\u4514\u0000\u4515\u0000\u4540\u0000\u4541\u0000\u4544\u0000\u4545\u0000\u4550\u0000\u4551\u0000\u4554\u0000\u4555\u0000\u5000\u0000\u5001\u0000\u5004\u0000\u5005\u0000\u5010\u0000\u5011\u0000\u5014\u0000\u5015\u0000\u5040\u0000\u5041\u0000\u5044\u0000\u5045\u0000\u5050\u0000\u5051\u0000\u5054\u0000\u5055\u0000\u5100\u0000\u5101\u0000\u5104\u0000\u5105\u0000\u5110\u0000\u5111\u0000\u5114\u0000\u5115\u0000\u5140\u0000\u5141\u0000\u5144\u0000\u5145\u0000\u5150\u0000\u5151\u0000\u5154\u0000\u5155\u0000\u5400\u0000\u5401\u0000\u5404\u0000\u5405\u0000\u5410\u0000\u5411\u0000\u5414\u0000\u5415\u0000\u5440\u0000\u5441\u0000\u5444\u0000\u5445\u0000\u5450\u0000\u5451\u0000\u5454\u0000\u5455\u0000\u5500\u0000\u5501\u0000\u5504\u0000\u5505\u0000\u5510\u0000\u5511\u0000\u5514\u0000\u5515\u0000\u5540\u0000\u5541\u0000\u5544\u0000\u5545\u0000\u5550\u0000\u5551\u0000\u5554\u0000\u5555",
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

    // Elliptic-curve point arithmetic over a prime field in Jacobian coordinates
    // (point doubling, mixed addition, conversion to affine and scalar multiplication).
    // Jacobian point doubling for curves with a = -3.
    public static final void ecpFpJDouble(TLInt px, TLInt py, TLInt pz, TLInt p, TLInt[] qx,
            TLInt[] qy, TLInt[] qz, int ctx) {
        // An empty x marks the point at infinity. Its double is again infinity, flagged by
        // emptying qx alone; qy and qz are left as they were.
        if (px.Length == 0) {
            qx[0].Length = 0;
            return;
        }

        TLInt[] t1a = new TLInt[1]; SBMath.lCreate(t1a); TLInt t1 = t1a[0];
        TLInt[] t2a = new TLInt[1]; SBMath.lCreate(t2a); TLInt t2 = t2a[0];
        TLInt[] t3a = new TLInt[1]; SBMath.lCreate(t3a); TLInt t3 = t3a[0];
        TLInt[] t4a = new TLInt[1]; SBMath.lCreate(t4a); TLInt t4 = t4a[0];
        TLInt[] t5a = new TLInt[1]; SBMath.lCreate(t5a); TLInt t5 = t5a[0];
        TLInt[] t6a = new TLInt[1]; SBMath.lCreate(t6a); TLInt t6 = t6a[0];

        // t1 = z ^ 2
        TLInt[] r = { t1 };
        fpSqr(pz, p, t5, t6, r, ctx);
        t1 = r[0];
        // t3 = x - t1
        TLInt[] r2 = { t3 };
        fpSub(px, t1, p, r2);
        t3 = r2[0];
        // t2 = x + t1
        TLInt[] r3 = { t2 };
        fpAdd(px, t1, p, r3);
        t2 = r3[0];
        // t1 = t2 * t3
        TLInt[] r4 = { t1 };
        // (x - z^2)(x + z^2) = x^2 - z^4, so t3 after the next step is 3x^2 - 3z^4. That is the
        // slope numerator 3x^2 + a*z^4 only when a = -3, which is why this routine is limited to
        // such curves.
        fpMul(t2, t3, p, t5, t6, r4, ctx);
        t1 = r4[0];
        // t3 = 3 * t1
        TLInt[] r5 = { t5 };
        // t5 is scratch for every multiply and square, so it may hold 2*t1 only until t3 is
        // formed.
        fpAdd(t1, t1, p, r5);
        t5 = r5[0];
        TLInt[] r6 = { t3 };
        fpAdd(t5, t1, p, r6);
        t3 = r6[0];
        // t1 = 2 * y
        TLInt[] r7 = { t1 };
        fpAdd(py, py, p, r7);
        t1 = r7[0];
        // z' = t1 * z
        TLInt[] r8 = { qz[0] };
        fpMul(t1, pz, p, t5, t6, r8, ctx);
        qz[0] = r8[0];
        // y' = t1 ^ 2
        TLInt[] r9 = { qy[0] };
        fpSqr(t1, p, t5, t6, r9, ctx);
        qy[0] = r9[0];
        // t4 = y' * x
        TLInt[] r10 = { t4 };
        // t4 = 4*x*y^2 is the S term used for both x' and y'.
        fpMul(qy[0], px, p, t5, t6, r10, ctx);
        t4 = r10[0];
        // t1 = y' ^ 2
        TLInt[] r11 = { t1 };
        fpSqr(qy[0], p, t5, t6, r11, ctx);
        t1 = r11[0];
        // y' = t1 / 2
        TLInt[] r12 = { qy[0] };
        // Halving 16y^4 gives 8y^4, which is subtracted from y' at the end.
        fpDiv2(t1, p, r12);
        qy[0] = r12[0];
        // t1 = t3 ^ 2
        TLInt[] r13 = { t1 };
        fpSqr(t3, p, t5, t6, r13, ctx);
        t1 = r13[0];
        // t2 = 2 * t4
        TLInt[] r14 = { t2 };
        fpAdd(t4, t4, p, r14);
        t2 = r14[0];
        // x' = t1 - t2
        TLInt[] r15 = { qx[0] };
        // x' = M^2 - 2S, with M in t3 and S in t4.
        fpSub(t1, t2, p, r15);
        qx[0] = r15[0];
        // t1 = t4 - x'
        TLInt[] r16 = { t1 };
        fpSub(t4, qx[0], p, r16);
        t1 = r16[0];
        // t2 = t1 * t3
        TLInt[] r17 = { t2 };
        fpMul(t1, t3, p, t5, t6, r17, ctx);
        t2 = r17[0];
        // y' = t2 - y'
        TLInt[] r18 = { t1 };
        // The result goes to t1 and is copied afterwards, so fpSub never writes into qy[0] while
        // that is one of its operands.
        fpSub(t2, qy[0], p, r18);
        t1 = r18[0];
        TLInt[] r19 = { qy[0] };
        SBMath.lCopy(r19, t1);
        qy[0] = r19[0];

        // Destroy
        TLInt[] d1 = { t1 };
        SBMath.lDestroy(d1); t1 = d1[0];
        TLInt[] d2 = { t2 };
        SBMath.lDestroy(d2); t2 = d2[0];
        TLInt[] d3 = { t3 };
        SBMath.lDestroy(d3); t3 = d3[0];
        TLInt[] d4 = { t4 };
        SBMath.lDestroy(d4); t4 = d4[0];
        TLInt[] d5 = { t5 };
        SBMath.lDestroy(d5); t5 = d5[0];
        TLInt[] d6 = { t6 };
        SBMath.lDestroy(d6); t6 = d6[0];
    }

    // Adds the Jacobian point (x1, y1, z1) and the affine point (x2, y2).
    public static final void ecpFpJAAdd(TLInt p1x, TLInt p1y, TLInt p1z, TLInt p2x, TLInt p2y,
            TLInt p, TLInt[] qx, TLInt[] qy, TLInt[] qz, int ctx) {
        // An empty x means infinity: infinity plus P1 is P1, copied unchanged.
        if (p2x.Length == 0) {
            { TLInt[] _r1 = { qx[0] }; SBMath.lCopy(_r1, p1x); qx[0] = _r1[0]; }
            { TLInt[] _r2 = { qy[0] }; SBMath.lCopy(_r2, p1y); qy[0] = _r2[0]; }
            { TLInt[] _r3 = { qz[0] }; SBMath.lCopy(_r3, p1z); qz[0] = _r3[0]; }
            return;
        }
        // P2 is affine, so as a Jacobian result it takes z = 1.
        if (p1x.Length == 0) {
            { TLInt[] _r4 = { qx[0] }; SBMath.lCopy(_r4, p2x); qx[0] = _r4[0]; }
            { TLInt[] _r5 = { qy[0] }; SBMath.lCopy(_r5, p2y); qy[0] = _r5[0]; }
            fpOne(qz, p);
            return;
        }

        TLInt[] t1a = new TLInt[1]; SBMath.lCreate(t1a); TLInt t1 = t1a[0];
        TLInt[] t2a = new TLInt[1]; SBMath.lCreate(t2a); TLInt t2 = t2a[0];
        TLInt[] t3a = new TLInt[1]; SBMath.lCreate(t3a); TLInt t3 = t3a[0];
        TLInt[] t4a = new TLInt[1]; SBMath.lCreate(t4a); TLInt t4 = t4a[0];
        TLInt[] t5a = new TLInt[1]; SBMath.lCreate(t5a); TLInt t5 = t5a[0];
        TLInt[] t6a = new TLInt[1]; SBMath.lCreate(t6a); TLInt t6 = t6a[0];
        TLInt[] t7a = new TLInt[1]; SBMath.lCreate(t7a); TLInt t7 = t7a[0];

        // t2 = z1_ ^ 2
        TLInt[] r1 = { t2 };
        fpSqr(p1z, p, t6, t7, r1, ctx);
        t2 = r1[0];
        // t3 = t2 * z1_
        TLInt[] r2 = { t3 };
        fpMul(t2, p1z, p, t6, t7, r2, ctx);
        t3 = r2[0];
        // t1 = t2 * x2_
        TLInt[] r3 = { t1 };
        // x2*z1^2 here and y2*z1^3 below bring P2 to P1's scale. t2 and t3 then hold the
        // differences H and R.
        fpMul(t2, p2x, p, t6, t7, r3, ctx);
        t1 = r3[0];
        // t2 = t1 - x1_
        TLInt[] r4 = { t2 };
        fpSub(t1, p1x, p, r4);
        t2 = r4[0];
        // t1 = t3 * y2_
        TLInt[] r5 = { t1 };
        fpMul(t3, p2y, p, t6, t7, r5, ctx);
        t1 = r5[0];
        // t3 = t1 - y1_
        TLInt[] r6 = { t3 };
        fpSub(t1, p1y, p, r6);
        t3 = r6[0];

        // H = 0 means both points share x. Then R != 0 means P2 = -P1 and the sum is infinity,
        // while R = 0 means they are the same point.
        if (!fpIsZero(t2, p)) {
            // qz = z1_ * t2
            TLInt[] r7 = { qz[0] };
            fpMul(p1z, t2, p, t6, t7, r7, ctx);
            qz[0] = r7[0];
            // t4 = t2 ^ 2
            TLInt[] r8 = { t4 };
            fpSqr(t2, p, t6, t7, r8, ctx);
            t4 = r8[0];
            // t5 = t4 * t2
            TLInt[] r9 = { t5 };
            fpMul(t4, t2, p, t6, t7, r9, ctx);
            t5 = r9[0];
            // t1 = t4 * x1_
            TLInt[] r10 = { t1 };
            // t1 = x1*H^2 is also kept in t4, since t1 is reused while forming x' but y' needs
            // this value again.
            fpMul(t4, p1x, p, t6, t7, r10, ctx);
            t1 = r10[0];
            // t4 = t1
            { TLInt[] _t4 = { t4 }; SBMath.lCopy(_t4, t1); t4 = _t4[0]; }
            // t2 = t4 * 2
            TLInt[] r12 = { t2 };
            fpAdd(t4, t4, p, r12);
            t2 = r12[0];
            // qx = t3 ^ 2
            TLInt[] r14 = { qx[0] };
            fpSqr(t3, p, t6, t7, r14, ctx);
            qx[0] = r14[0];
            // t1 = qx - t2
            TLInt[] r16 = { t1 };
            fpSub(qx[0], t2, p, r16);
            t1 = r16[0];
            // qx = t1 - t5
            TLInt[] r18 = { qx[0] };
            // x' = R^2 - 2*x1*H^2 - H^3.
            fpSub(t1, t5, p, r18);
            qx[0] = r18[0];
            // t1 = t4 - qx
            TLInt[] r20 = { t1 };
            fpSub(t4, qx[0], p, r20);
            t1 = r20[0];
            // t4 = t1 * t3
            TLInt[] r22 = { t4 };
            fpMul(t1, t3, p, t6, t7, r22, ctx);
            t4 = r22[0];
            // t1 = t5 * y1_
            TLInt[] r24 = { t1 };
            // y' = R*(x1*H^2 - x') - y1*H^3.
            fpMul(t5, p1y, p, t6, t7, r24, ctx);
            t1 = r24[0];
            // qy = t4 - t1
            TLInt[] r26 = { qy[0] };
            fpSub(t4, t1, p, r26);
            qy[0] = r26[0];
        } else if (!fpIsZero(t3, p)) {
            // Only qx is emptied to mark infinity.
            qx[0].Length = 0;
        } else {
            // Both points are equal: double the affine point with z = 1
            TLInt[] t8 = { t1 };
            // The equal-point case doubles (x2, y2, 1) through the a = -3 doubling routine.
            fpOne(t8, p);
            t1 = t8[0];
            TLInt[] r27 = { qx[0] };
            TLInt[] r28 = { qy[0] };
            TLInt[] r29 = { qz[0] };
            ecpFpJDouble(p2x, p2y, t1, p, r27, r28, r29, ctx);
            qx[0] = r27[0];
            qy[0] = r28[0];
            qz[0] = r29[0];
        }

        // Destroy
        TLInt[] td1 = { t1 };
        SBMath.lDestroy(td1); t1 = td1[0];
        TLInt[] td2 = { t2 };
        SBMath.lDestroy(td2); t2 = td2[0];
        TLInt[] td3 = { t3 };
        SBMath.lDestroy(td3); t3 = td3[0];
        TLInt[] td4 = { t4 };
        SBMath.lDestroy(td4); t4 = td4[0];
        TLInt[] td5 = { t5 };
        SBMath.lDestroy(td5); t5 = td5[0];
        TLInt[] td6 = { t6 };
        SBMath.lDestroy(td6); t6 = td6[0];
        TLInt[] td7 = { t7 };
        SBMath.lDestroy(td7); t7 = td7[0];
    }

    /**
     * Converts Jacobian (X, Y, Z) to affine x = X/Z^2, y = Y/Z^3. Z must be nonzero and the point
     * not infinity; ecpFpExpJA checks both before calling.
     */
    public static final void ecpFpJ2A(TLInt px, TLInt py, TLInt pz, TLInt p, TLInt[] qx,
            TLInt[] qy, int ctx) {
        TLInt[] t1a = new TLInt[1]; SBMath.lCreate(t1a); TLInt t1 = t1a[0];
        TLInt[] t2a = new TLInt[1]; SBMath.lCreate(t2a); TLInt t2 = t2a[0];
        TLInt[] t3a = new TLInt[1]; SBMath.lCreate(t3a); TLInt t3 = t3a[0];
        TLInt[] t4a = new TLInt[1]; SBMath.lCreate(t4a); TLInt t4 = t4a[0];

        TLInt[] r1 = { t1 };
        fpInv(pz, p, r1, ctx);
        t1 = r1[0];
        TLInt[] r2 = { t2 };
        fpSqr(t1, p, t3, t4, r2, ctx);
        t2 = r2[0];
        // qx briefly holds 1/Z^3 so that qy can be formed before qx is overwritten with X/Z^2.
        // Swapping the last two steps would lose 1/Z^3.
        TLInt[] r3 = { qx[0] };
        fpMul(t1, t2, p, t3, t4, r3, ctx);
        qx[0] = r3[0];
        TLInt[] r4 = { qy[0] };
        fpMul(py, qx[0], p, t3, t4, r4, ctx);
        qy[0] = r4[0];
        TLInt[] r5 = { qx[0] };
        fpMul(px, t2, p, t3, t4, r5, ctx);
        qx[0] = r5[0];

        // Destroy
        TLInt[] d1 = { t1 };
        SBMath.lDestroy(d1); t1 = d1[0];
        TLInt[] d2 = { t2 };
        SBMath.lDestroy(d2); t2 = d2[0];
        TLInt[] d3 = { t3 };
        SBMath.lDestroy(d3); t3 = d3[0];
        TLInt[] d4 = { t4 };
        SBMath.lDestroy(d4); t4 = d4[0];
    }

    /**
     * Computes k*P for the affine point (px, py) on a curve with coefficient a, returning affine
     * (qx, qy). Infinity comes back as an empty qx and a zero qy.
     */
    public static final void ecpFpExpJA(TLInt px, TLInt py, TLInt p, TLInt a, TLInt k,
            TLInt[] qx, TLInt[] qy, int ctx) {
        TLInt[] x1a = new TLInt[1]; SBMath.lCreate(x1a); TLInt x1 = x1a[0];
        TLInt[] y1a = new TLInt[1]; SBMath.lCreate(y1a); TLInt y1 = y1a[0];
        TLInt[] z1a = new TLInt[1]; SBMath.lCreate(z1a); TLInt z1 = z1a[0];
        TLInt[] x2a = new TLInt[1]; SBMath.lCreate(x2a); TLInt x2 = x2a[0];
        TLInt[] y2a = new TLInt[1]; SBMath.lCreate(y2a); TLInt y2 = y2a[0];
        TLInt[] z2a = new TLInt[1]; SBMath.lCreate(z2a); TLInt z2 = z2a[0];

        // a + 3 == 0 means a = -3, which allows the faster doubling
        TLInt[] r = { x1 };
        fpInt(r, p, 3);
        x1 = r[0];
        TLInt[] r2 = { x1 };
        fpAdd(a, x1, p, r2);
        x1 = r2[0];
        boolean is_neg_3 = fpIsZero(x1, p);
        // Clearing the scratch value also starts the accumulator (x1, y1, z1) at infinity. y1 and
        // z1 need no value, since only x's length marks infinity.
        x1.Length = 0;

        // Scans bits from the top down to bit 1, adding P when the bit is set and then doubling.
        // Bit 0 gets its add with no double after it. Example k = 5 (101b): bit 2 gives P then 2P,
        // bit 1 gives 4P, and bit 0 adds P for 5P. For k = 0 nothing runs and infinity is
        // returned.
        for (int i = SBMath.lBitCount(k); i-- > 1;) {
            if (!SBMath.lBitSet(k, i)) {
                { TLInt[] _r3 = { x2 }; SBMath.lCopy(_r3, x1); x2 = _r3[0]; }
                { TLInt[] _r4 = { y2 }; SBMath.lCopy(_r4, y1); y2 = _r4[0]; }
                { TLInt[] _r5 = { z2 }; SBMath.lCopy(_r5, z1); z2 = _r5[0]; }
            } else {
                TLInt[] r4 = { x2 };
                TLInt[] r5 = { y2 };
                TLInt[] r6 = { z2 };
                ecpFpJAAdd(x1, y1, z1, px, py, p, r4, r5, r6, ctx);
                x2 = r4[0];
                y2 = r5[0];
                z2 = r6[0];
            }
            if (!is_neg_3) {
                TLInt[] r7 = { x1 };
                TLInt[] r8 = { y1 };
                TLInt[] r9 = { z1 };
                // The general doubling overload takes a, for curves where a != -3.
                ecpFpJDouble(x2, y2, z2, p, a, r7, r8, r9, ctx);
                x1 = r7[0];
                y1 = r8[0];
                z1 = r9[0];
            } else {
                TLInt[] r10 = { x1 };
                TLInt[] r11 = { y1 };
                TLInt[] r12 = { z1 };
                ecpFpJDouble(x2, y2, z2, p, r10, r11, r12, ctx);
                x1 = r10[0];
                y1 = r11[0];
                z1 = r12[0];
            }
        }
        if (SBMath.lBitSet(k, 0)) {
            TLInt[] r13 = { x2 };
            TLInt[] r14 = { y2 };
            TLInt[] r15 = { z2 };
            ecpFpJAAdd(x1, y1, z1, px, py, p, r13, r14, r15, ctx);
            x2 = r13[0];
            y2 = r14[0];
            z2 = r15[0];
            { TLInt[] _t2 = { x1 }; SBMath.lCopy(_t2, x2); x1 = _t2[0]; }
            { TLInt[] _t3 = { y1 }; SBMath.lCopy(_t3, y2); y1 = _t3[0]; }
            { TLInt[] _t4 = { z1 }; SBMath.lCopy(_t4, z2); z1 = _t4[0]; }
        }
        // Doubling a point with y = 0 yields z = 0, so a zero z is also treated as infinity.
        // Otherwise ecpFpJ2A would have to invert zero.
        if (x1.Length != 0 && !fpIsZero(z1, p)) {
            TLInt[] r16 = { qx[0] };
            TLInt[] r17 = { qy[0] };
            ecpFpJ2A(x1, y1, z1, p, r16, r17, ctx);
            qx[0] = r16[0];
            qy[0] = r17[0];

            // Destroy
            TLInt[] d1 = { x1 };
            SBMath.lDestroy(d1); x1 = d1[0];
            TLInt[] d2 = { y1 };
            SBMath.lDestroy(d2); y1 = d2[0];
            TLInt[] d3 = { z1 };
            SBMath.lDestroy(d3); z1 = d3[0];
            TLInt[] d4 = { x2 };
            SBMath.lDestroy(d4); x2 = d4[0];
            TLInt[] d5 = { y2 };
            SBMath.lDestroy(d5); y2 = d5[0];
            TLInt[] d6 = { z2 };
            SBMath.lDestroy(d6); z2 = d6[0];
        } else {
            qx[0].Length = 0;
            TLInt[] r18 = { qy[0] };
            fpZero(r18, p);
            qy[0] = r18[0];
        }
    }

    /**
     * Affine elliptic curve point arithmetic. The ecpf2mP methods work over a binary field with
     * modulus Prime, on the curve Y^2 + XY = X^3 + AX^2 + B. A point whose X has Length 0 is the point
     * at infinity; its Y is then left as it was.
     */
	/**
	 * True when Y^2 equals X^3 + A*X + B modulo Prime. Example: Prime 97, A 2, B 3, point (3, 6)
	 * gives 27 + 6 + 3 = 36 and 6^2 = 36, so true. t2 and t3 are only scratch for the
	 * multiplications.
	 */
	public static final boolean ecpFpPointOnCurve(TLInt X, TLInt Y, TLInt A, TLInt B, TLInt Prime, int macLoop) {
	TLInt[] t1a = new TLInt[1];
	SBMath.lCreate(t1a);
		TLInt t1 = t1a[0];
		TLInt[] t2a = new TLInt[1];
	SBMath.lCreate(t2a);
		TLInt t2 = t2a[0];
		TLInt[] t3a = new TLInt[1];
	SBMath.lCreate(t3a);
		TLInt t3 = t3a[0];
		TLInt[] t4a = new TLInt[1];
	SBMath.lCreate(t4a);
		TLInt t4 = t4a[0];
		try {
			{ TLInt[] _t = new TLInt[] {t1}; fpSqr(X, Prime, t2, t3, _t, macLoop);		t1 = _t[0];}
			{ TLInt[] _t = new TLInt[] {t4}; fpMul(t1, X, Prime, t2, t3, _t, macLoop);		t4 = _t[0];}
			{ TLInt[] _t = new TLInt[] {t1}; fpMul(X, A, Prime, t2, t3, _t, macLoop);		t1 = _t[0];}
			{ TLInt[] _t = new TLInt[] {t1}; fpAdd(t1, t4, Prime, _t);		t1 = _t[0];}
			{ TLInt[] _t = new TLInt[] {t1}; fpAdd(t1, B, Prime, _t);		t1 = _t[0];}
			{ TLInt[] _t = new TLInt[] {t4}; fpSqr(Y, Prime, t2, t3, _t, macLoop);		t4 = _t[0];}
			return (fpCmp(t1, t4, Prime) == 0);
		}
		finally {
			{ TLInt[] _t = new TLInt[] {t1}; SBMath.lDestroy( _t);		t1 = _t[0];}
			{ TLInt[] _t = new TLInt[] {t2}; SBMath.lDestroy( _t);		t2 = _t[0];}
			{ TLInt[] _t = new TLInt[] {t3}; SBMath.lDestroy( _t);		t3 = _t[0];}
			{ TLInt[] _t = new TLInt[] {t4}; SBMath.lDestroy( _t);		t4 = _t[0];}
		}
	}


	/**
	 * If either input is at infinity, the result is a copy of the other. X1 and Y1 are read again
	 * after X3[0] and Y3[0] are written, so Exp passes separate temporaries as outputs.
	 */
	public static final void ecpf2mPAdd(TLInt X1, TLInt Y1, TLInt X2, TLInt Y2, TLInt A, TLInt B, TLInt Prime, TLInt[] X3, TLInt[] Y3, int macLoop) {
		if (X2.Length == 0) {
			{ TLInt[] _t = new TLInt[] {X3[0]}; SBMath.lCopy(_t, X1);		X3[0] = _t[0];}
			{ TLInt[] _t = new TLInt[] {Y3[0]}; SBMath.lCopy(_t, Y1);		Y3[0] = _t[0];}
			return;
		}
		if (X1.Length == 0) {
			{ TLInt[] _t = new TLInt[] {X3[0]}; SBMath.lCopy(_t, X2);		X3[0] = _t[0];}
			{ TLInt[] _t = new TLInt[] {Y3[0]}; SBMath.lCopy(_t, Y2);		Y3[0] = _t[0];}
			return;
		}
		TLInt[] Ca = new TLInt[1];
	SBMath.lCreate(Ca);
		TLInt C = Ca[0];
		TLInt[] Da = new TLInt[1];
	SBMath.lCreate(Da);
		TLInt D = Da[0];
		TLInt[] Ea = new TLInt[1];
	SBMath.lCreate(Ea);
		TLInt E = Ea[0];
		TLInt[] Fa = new TLInt[1];
	SBMath.lCreate(Fa);
		TLInt F = Fa[0];
		int Ar;
		Ar = f2mPCmp(X1, X2, Prime);
		// For distinct X, slope E = (Y1 + Y2) / (X1 + X2), X3 = E^2 + E + X1 + X2 + A, and Y3 =
		// E*(X1 + X3) + X3 + Y1. The product lands in Y3[0]; F is scratch for the multiply.
		if (Ar != 0) {
			{ TLInt[] _t = new TLInt[] {C}; f2mPAdd(X1, X2, Prime, _t);		C = _t[0];}
			{ TLInt[] _t = new TLInt[] {D}; f2mPAdd(Y1, Y2, Prime, _t);		D = _t[0];}
			{ TLInt[] _t = new TLInt[] {E}; f2mPDiv(D, C, Prime, _t);		E = _t[0];}
			{ TLInt[] _t = new TLInt[] {X3[0]}; f2mPSqr(E, Prime, _t, macLoop);		X3[0] = _t[0];}
			{ TLInt[] _t = new TLInt[] {X3[0]}; f2mPAdd(X3[0], E, Prime, _t);		X3[0] = _t[0];}
			{ TLInt[] _t = new TLInt[] {X3[0]}; f2mPAdd(X3[0], C, Prime, _t);		X3[0] = _t[0];}
			{ TLInt[] _t = new TLInt[] {X3[0]}; f2mPAdd(X3[0], A, Prime, _t);		X3[0] = _t[0];}
			{ TLInt[] _t = new TLInt[] {C}; f2mPAdd(X1, X3[0], Prime, _t);		C = _t[0];}
			{ TLInt[] _t = new TLInt[] {F}; f2mPMul(E, C, Prime, _t, Y3, macLoop);		F = _t[0];}
			{ TLInt[] _t = new TLInt[] {Y3[0]}; f2mPAdd(Y3[0], X3[0], Prime, _t);		Y3[0] = _t[0];}
			{ TLInt[] _t = new TLInt[] {Y3[0]}; f2mPAdd(Y3[0], Y1, Prime, _t);		Y3[0] = _t[0];}
		}
		else if (f2mPCmp(Y1, Y2, Prime) != 0) {
			// P + (-P) gives the point at infinity
			X3[0].Length = 0;
		}
		else {
			{ TLInt[] _t = new TLInt[] {X3[0]}; TLInt[] _u = new TLInt[] {Y3[0]}; ecpf2mPDouble(X1, Y1, A, B, Prime, _t, _u, macLoop);		X3[0] = _t[0];Y3[0] = _u[0];}
		}
		{ TLInt[] _t = new TLInt[] {C}; SBMath.lDestroy( _t);		C = _t[0];}
		{ TLInt[] _t = new TLInt[] {D}; SBMath.lDestroy( _t);		D = _t[0];}
		{ TLInt[] _t = new TLInt[] {E}; SBMath.lDestroy( _t);		E = _t[0];}
		{ TLInt[] _t = new TLInt[] {F}; SBMath.lDestroy( _t);		F = _t[0];}
	}


	/**
	 * Recovers Y from X and one bit, which must be 0 or 1. Returns false and leaves Y[0] untouched
	 * when no curve point has this X.
	 */
	public static final boolean ecpf2mPDecompress(int bit, TLInt X, TLInt A, TLInt B, TLInt Prime, TLInt[] Y, int macLoop) {
		boolean result;
		if (!f2mPIsZero(X, Prime)) {
			TLInt[] t1a = new TLInt[1];
	SBMath.lCreate(t1a);
		TLInt t1 = t1a[0];
		TLInt[] t2a = new TLInt[1];
	SBMath.lCreate(t2a);
		TLInt t2 = t2a[0];
		TLInt[] t3a = new TLInt[1];
	SBMath.lCreate(t3a);
		TLInt t3 = t3a[0];
		TLInt[] t4a = new TLInt[1];
	SBMath.lCreate(t4a);
		TLInt t4 = t4a[0];
			// Substituting Y = X*z turns the curve equation into z^2 + z = X + A + B/X^2, which is
			// solved for z.
			try {
				{ TLInt[] _t = new TLInt[] {t1}; f2mPInv(X, Prime, _t);		t1 = _t[0];}
				{ TLInt[] _t = new TLInt[] {t2}; f2mPSqr(t1, Prime, _t, macLoop);		t2 = _t[0];}
				{ TLInt[] _t = new TLInt[] {t3}; TLInt[] _u = new TLInt[] {t1}; f2mPMul(t2, B, Prime, _t, _u, macLoop);		t3 = _t[0];t1 = _u[0];}
				{ TLInt[] _t = new TLInt[] {t1}; f2mPAdd(t1, A, Prime, _t);		t1 = _t[0];}
				{ TLInt[] _t = new TLInt[] {t1}; f2mPAdd(t1, X, Prime, _t);		t1 = _t[0];}
				{ TLInt[] _t = new TLInt[] {t2}; result = f2mPSolveQE(t1, Prime, _t, macLoop);		t2 = _t[0];}
				if (result) {
					// The two roots z and z + 1 differ only in bit 0, so bit picks one before Y =
					// z*X.
					if ((t2.Digits[0] & 1) != bit) {
						{ TLInt[] _t = new TLInt[] {t1}; f2mPOne(_t, Prime);		t1 = _t[0];}
						{ TLInt[] _t = new TLInt[] {t2}; f2mPAdd(t2, t1, Prime, _t);		t2 = _t[0];}
						{ TLInt[] _t = new TLInt[] {t3}; f2mPMul(t2, X, Prime, _t, Y, macLoop);		t3 = _t[0];}
					}
					else {
						{ TLInt[] _t = new TLInt[] {t3}; f2mPMul(t2, X, Prime, _t, Y, macLoop);		t3 = _t[0];}
					}
				}
			}
			finally {
				{ TLInt[] _t = new TLInt[] {t1}; SBMath.lDestroy( _t);		t1 = _t[0];}
				{ TLInt[] _t = new TLInt[] {t2}; SBMath.lDestroy( _t);		t2 = _t[0];}
				{ TLInt[] _t = new TLInt[] {t3}; SBMath.lDestroy( _t);		t3 = _t[0];}
				{ TLInt[] _t = new TLInt[] {t4}; SBMath.lDestroy( _t);		t4 = _t[0];}
			}
		}
		else {
			// With X zero the equation reduces to Y^2 = B. Squaring is one-to-one in a binary
			// field, so this branch always returns true and ignores bit.
			TLInt[] c = new TLInt[1];
	SBMath.lCreate(c);
		TLInt C = c[0];
			try {
				{ TLInt[] _t = new TLInt[] {C}; SBMath.lSetBit(_t, SBMath.lBitCount(Prime) - 2, true);		C = _t[0];}
				{ TLInt[] _t = new TLInt[] {Y[0]}; f2mPExp(B, C, Prime, _t, macLoop);		Y[0] = _t[0];}
				result = true;
			}
			finally {
				{ TLInt[] _t = new TLInt[] {C}; SBMath.lDestroy( _t);		C = _t[0];}
			}
		}
		return result;
	}


	/**
	 * With l = X + Y/X, X3 = l^2 + l + A and Y3 = X^2 + l*X3 + X3. D holds l*X3 and E is scratch.
	 */
	public static final void ecpf2mPDouble(TLInt X, TLInt Y, TLInt A, TLInt B, TLInt Prime, TLInt[] X3, TLInt[] Y3, int macLoop) {
		// X must be nonzero for the division by X.
		if (X.Length != 0 && !f2mPIsZero(X, Prime)) {
			TLInt[] Ca = new TLInt[1];
	SBMath.lCreate(Ca);
		TLInt C = Ca[0];
		TLInt[] Da = new TLInt[1];
	SBMath.lCreate(Da);
		TLInt D = Da[0];
		TLInt[] Ea = new TLInt[1];
	SBMath.lCreate(Ea);
		TLInt E = Ea[0];
			{ TLInt[] _t = new TLInt[] {C}; f2mPDiv(Y, X, Prime, _t);		C = _t[0];}
			{ TLInt[] _t = new TLInt[] {C}; f2mPAdd(X, C, Prime, _t);		C = _t[0];}
			{ TLInt[] _t = new TLInt[] {D}; f2mPSqr(C, Prime, _t, macLoop);		D = _t[0];}
			{ TLInt[] _t = new TLInt[] {X3[0]}; f2mPAdd(C, D, Prime, _t);		X3[0] = _t[0];}
			{ TLInt[] _t = new TLInt[] {X3[0]}; f2mPAdd(X3[0], A, Prime, _t);		X3[0] = _t[0];}
			{ TLInt[] _t = new TLInt[] {Y3[0]}; f2mPSqr(X, Prime, _t, macLoop);		Y3[0] = _t[0];}
			{ TLInt[] _t = new TLInt[] {E}; TLInt[] _u = new TLInt[] {D}; f2mPMul(C, X3[0], Prime, _t, _u, macLoop);		E = _t[0];D = _u[0];}
			{ TLInt[] _t = new TLInt[] {Y3[0]}; f2mPAdd(Y3[0], D, Prime, _t);		Y3[0] = _t[0];}
			{ TLInt[] _t = new TLInt[] {Y3[0]}; f2mPAdd(Y3[0], X3[0], Prime, _t);		Y3[0] = _t[0];}
			{ TLInt[] _t = new TLInt[] {C}; SBMath.lDestroy( _t);		C = _t[0];}
			{ TLInt[] _t = new TLInt[] {D}; SBMath.lDestroy( _t);		D = _t[0];}
			{ TLInt[] _t = new TLInt[] {E}; SBMath.lDestroy( _t);		E = _t[0];}
		}
		else {
			// doubling the point at infinity or a point with X = 0 gives the point at infinity
			X3[0].Length = 0;
		}
	}


	/**
	 * Multiplies (X, Y) by Exp with left-to-right double-and-add, starting from infinity. Example:
	 * Exp 5 (binary 101) gives Z = 2P after bit 2 and 4P after bit 1, and bit 0 adds P for 5P.
	 */
	public static final void ecpf2mPExp(TLInt X, TLInt Y, TLInt A, TLInt B, TLInt Prime, TLInt Exp, TLInt[] X3, TLInt[] Y3, int macLoop) {
		TLInt[] Zxa = new TLInt[1];
	SBMath.lCreate(Zxa);
		TLInt Zx = Zxa[0];
		TLInt[] Zya = new TLInt[1];
	SBMath.lCreate(Zya);
		TLInt Zy = Zya[0];
		TLInt[] Txa = new TLInt[1];
	SBMath.lCreate(Txa);
		TLInt Tx = Txa[0];
		TLInt[] Tya = new TLInt[1];
	SBMath.lCreate(Tya);
		TLInt Ty = Tya[0];
		{ TLInt[] _t = new TLInt[] {Zx}; _t[0].Length = 0; Zx = _t[0];}
		// double-and-add over the exponent bits from the top one down to bit 1
		int i = SBMath.lBitCount(Exp) - 1;
		if (i >= 1) {
			// This cancels the decrement at the loop top, so the first pass handles the top bit.
			// When Exp has no bit above bit 0 the loop is skipped.
			i++;
			do {
				i--;
				if (!SBMath.lBitSet(Exp, i)) {
					{ TLInt[] _t = new TLInt[] {Tx}; SBMath.lCopy(_t, Zx);		Tx = _t[0];}
					{ TLInt[] _t = new TLInt[] {Ty}; SBMath.lCopy(_t, Zy);		Ty = _t[0];}
				}
				else {
					{ TLInt[] _t = new TLInt[] {Tx}; TLInt[] _u = new TLInt[] {Ty}; ecpf2mPAdd(Zx, Zy, X, Y, A, B, Prime, _t, _u, macLoop);		Tx = _t[0];Ty = _u[0];}
				}
				{ TLInt[] _t = new TLInt[] {Zx}; TLInt[] _u = new TLInt[] {Zy}; ecpf2mPDouble(Tx, Ty, A, B, Prime, _t, _u, macLoop);		Zx = _t[0];Zy = _u[0];}
			}
			while (i > 1);
		}
		// Bit 0 gets an add but no doubling.
		if (SBMath.lBitSet(Exp, 0)) {
			{ TLInt[] _t = new TLInt[] {Tx}; TLInt[] _u = new TLInt[] {Ty}; ecpf2mPAdd(Zx, Zy, X, Y, A, B, Prime, _t, _u, macLoop);		Tx = _t[0];Ty = _u[0];}
			{ TLInt[] _t = new TLInt[] {Zx}; SBMath.lCopy(_t, Tx);		Zx = _t[0];}
			{ TLInt[] _t = new TLInt[] {Zy}; SBMath.lCopy(_t, Ty);		Zy = _t[0];}
		}
		{ TLInt[] _t = new TLInt[] {X3[0]}; SBMath.lCopy(_t, Zx);		X3[0] = _t[0];}
		{ TLInt[] _t = new TLInt[] {Y3[0]}; SBMath.lCopy(_t, Zy);		Y3[0] = _t[0];}
		{ TLInt[] _t = new TLInt[] {Zx}; SBMath.lDestroy( _t);		Zx = _t[0];}
		{ TLInt[] _t = new TLInt[] {Zy}; SBMath.lDestroy( _t);		Zy = _t[0];}
		{ TLInt[] _t = new TLInt[] {Tx}; SBMath.lDestroy( _t);		Tx = _t[0];}
		{ TLInt[] _t = new TLInt[] {Ty}; SBMath.lDestroy( _t);		Ty = _t[0];}
	}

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

    // Checks y^2 + x*y == x^3 + a*x^2 + b
    public static final boolean ecpf2mPPointOnCurve(TLInt x, TLInt y, TLInt a, TLInt b,
    												TLInt poly, int curveType) {
    	boolean result = false;
    	TLInt[] t1 = new TLInt[1];
    	TLInt[] t2 = new TLInt[1];
    	TLInt[] t3 = new TLInt[1];
    	TLInt[] t4 = new TLInt[1];

    	SBMath.lCreate(t1);
    	SBMath.lCreate(t2);
    	SBMath.lCreate(t3);
    	SBMath.lCreate(t4);
    	try{
        	// t1 = x^2, t3 = a*x^2 and t4 = x^3, then t1 becomes x^3 + a*x^2 + b. t2 is scratch
        	// for f2mPMul.
        	f2mPSqr(x, poly, t1, curveType);
	        f2mPMul(t1[0], a, poly, t2, t3, curveType);
	        f2mPMul(t1[0], x, poly, t2, t4, curveType);
	        f2mPAdd(t3[0], t4[0], poly, t1);
	        f2mPAdd(t1[0], b, poly, t1);
	        // t4 = y^2 and t3 = x*y, so t4 becomes the left side of the equation.
	        f2mPSqr(y, poly, t4, curveType);
	        f2mPMul(y, x, poly, t2, t3, curveType);
	        f2mPAdd(t3[0], t4[0], poly, t4);
	        result = f2mPCmp(t1[0], t4[0], poly) == 0;
    	}finally{
        	SBMath.lDestroy(t1);
        	SBMath.lDestroy(t2);
        	SBMath.lDestroy(t3);
        	SBMath.lDestroy(t4);
    	}
    	return result;
    }

    public static final void f2mPAdd(final TLInt a, final TLInt b,
    								 final TLInt poly, final TLInt[] c2m){
    	c2m[0].Length = poly.Length;

        if (c2m[0].Length  >= 1){
        	for (int i = 0; i < c2m[0].Length; i++){
        		// Addition in GF(2^m) is XOR. c2m may be the same object as a or b, since each
        		// digit is read before it is written.
        		c2m[0].Digits[i] = b.Digits[i] ^ a.Digits[i];
        	}
    	}
    }

    public static final int f2mPCmp(final TLInt a, final TLInt b, final TLInt poly){
        int result = 0;

        for (int i = poly.Length; i > 0; i--){
        	// The sign bit is flipped on both digits so that signed int comparison orders them as
        	// unsigned 32-bit values. Digits are compared from the most significant down, and only
        	// poly.Length digits count. The result is -1 when b is larger.
        	if ((((b.Digits[i - 1])) ^ 0x80000000) > ((((a.Digits[i - 1])) ^ 0x80000000))){
        		result = -1;
        		break;
    		}else if ((((b.Digits[i - 1]) ^ 0x80000000) < ((a.Digits[i - 1]) ^ 0x80000000))){
        		result = 1;
        		break;
    		}
    	}

    	return result;
    }

    // Calculate a * b^-1 mod poly
    public static final void f2mPDiv(final TLInt a, final TLInt b, final TLInt poly,
    								 final TLInt[] out_bInv){
    	TLInt[] u = new TLInt[1];
    	TLInt[] v = new TLInt[1];
    	TLInt[] g = new TLInt[1];
    	TLInt[] g1 = new TLInt[1];

    	SBMath.lCreate(u);
    	SBMath.lCreate(v);
    	SBMath.lCreate(g1);
    	SBMath.lCreate(g);

        SBMath.lCopy(u, b);
        SBMath.lCopy(v, poly);
        SBMath.lCopy(g1, a);

        g1[0].Length = poly.Length;
        f2mPZero(g, poly);

        // This is the same loop as f2mPInv, but g1 starts at a instead of 1, so the partner of the
        // value that reaches 1 holds a * b^-1 directly.
        while(!f2mPIsOne(u[0], poly) && !f2mPIsOne(v[0], poly)){
            while((u[0].Digits[0] & 1) == 0){
                f2mPDivX(u[0], poly, u);
                f2mPDivX(g1[0], poly, g1);
            }

            while((v[0].Digits[0] & 1) == 0){
                f2mPDivX(v[0], poly, v);
                f2mPDivX(g[0], poly, g);
            }

            // Not greater means u <= v, so the smaller value is added into the larger and the
            // larger one's degree drops.
            if (f2mPCmp(u[0], v[0], poly) != 1){
            	f2mPAdd(v[0], u[0], poly, v);
            	f2mPAdd(g[0], g1[0], poly, g);
            }else{
                f2mPAdd(u[0], v[0], poly, u);
                f2mPAdd(g1[0], g[0], poly, g1);
            }
        }

        if (!f2mPIsOne(u[0], poly)){
            SBMath.lCopy(out_bInv, g[0]);
        }else{
            SBMath.lCopy(out_bInv, g1[0]);
        }

        SBMath.lDestroy(u);
        SBMath.lDestroy(v);
        SBMath.lDestroy(g1);
        SBMath.lDestroy(g);
    }

    public static final void f2mPDivX(final TLInt a, final TLInt poly, final TLInt[] c2m){
        if ((a.Digits[0] & 1) != 0){
        	for (int i = 0; i < (poly.Length - 1); i++){
        		// When a is odd, poly is added first so that bit 0 is cleared before the shift;
        		// this needs poly to have bit 0 set. Bit 0 of each next digit moves into bit 31.
        		c2m[0].Digits[i] = ((poly.Digits[i + 1] ^ a.Digits[i + 1]) << 31) | ((poly.Digits[i] ^ a.Digits[i]) >>> 1);
        	}
    		c2m[0].Digits[poly.Length - 1] = (poly.Digits[poly.Length - 1] ^ a.Digits[poly.Length - 1]) >>> 1;
        }else{
	    	for(int i = 0; i < (poly.Length - 1); i++){
            	c2m[0].Digits[i] = (a.Digits[i + 1] << 31) | (a.Digits[i] >>> 1);
            }
            c2m[0].Digits[poly.Length - 1] = (a.Digits[poly.Length - 1]) >>> 1;
        }
    }

    // Calculate x^e mod poly
    static final void f2mPExp(final TLInt x, final TLInt e, final TLInt poly,
    						  TLInt[] result, int curve){
    	TLInt[] t1 = new TLInt[1];
    	TLInt[] t2 = new TLInt[1];

    	SBMath.lCreate(t1);
    	SBMath.lCreate(t2);
    	try{
		    SBMath.lCopy(result, x);

		    // Left-to-right square-and-multiply, where the top bit of e is already covered by
		    // result = x. For e = 5 (binary 101) the steps give x, then x^2, then x^4 * x = x^5.
		    for (int i = SBMath.lBitCount(e) - 2; i >= 0; i--){
		        f2mPSqr(result[0], poly, t1, curve);
		        if (!SBMath.lBitSet(e, i)){
		            SBMath.lCopy(result, t1[0]);
		        }else{
		            f2mPMul(t1[0], x, poly, t2, result, curve);
		        }
		    }
    	}finally{
	        SBMath.lDestroy(t2);
	        SBMath.lDestroy(t1);
    	}
    }

    // Half-trace: beta = sum of a^(4^i) for i = 0 .. (bit count of poly - 1) / 2
    static final void f2mPHalfTrace(final TLInt a, final TLInt poly, TLInt[] beta, int curve){
    	TLInt[] t1 = new TLInt[1];
        int modBits = SBMath.lBitCount(poly);

        SBMath.lCreate(t1);
        SBMath.lCopy(beta, a);

        // Each pass computes beta = beta^4 + a. For a poly of degree 163 (bit count 164) this runs
        // 81 times.
        for (int i = ((modBits - 1) >>> 1); i > 0; i--){
            f2mPSqr(beta[0], poly, t1, curve);
            f2mPSqr(t1[0], poly, beta, curve);
            f2mPAdd(beta[0], a, poly, beta);
        }

        SBMath.lDestroy(t1);
    }

    // Calculate a^-1 mod poly
    public static final void f2mPInv(final TLInt a, final TLInt poly, final TLInt[] out_bInv){
    	TLInt[] u = new TLInt[1];
    	TLInt[] v = new TLInt[1];
    	TLInt[] g = new TLInt[1];
    	TLInt[] g1 = new TLInt[1];
    	SBMath.lCreate(u);
    	SBMath.lCreate(v);
    	SBMath.lCreate(g1);
    	SBMath.lCreate(g);

        SBMath.lCopy(u, a);
        SBMath.lCopy(v, poly);
        f2mPOne(g1, poly);
        f2mPZero(g, poly);

        // The loop keeps g1 * a == u and g * a == v mod poly, so whichever of u and v reaches 1
        // leaves the inverse in its partner. a must be nonzero, because a zero u never turns odd.
        while(!f2mPIsOne(u[0], poly) && !f2mPIsOne(v[0], poly)){
            while((u[0].Digits[0] & 1) == 0){
                f2mPDivX(u[0], poly, u);
                f2mPDivX(g1[0], poly, g1);
            }

            while((v[0].Digits[0] & 1) == 0){
                f2mPDivX(v[0], poly, v);
                f2mPDivX(g[0], poly, g);
            }

            if (f2mPCmp(u[0], v[0], poly) != 1){
            	f2mPAdd(v[0], u[0], poly, v);
            	f2mPAdd(g[0], g1[0], poly, g);
            }else{
                f2mPAdd(u[0], v[0], poly, u);
                f2mPAdd(g1[0], g[0], poly, g1);
            }
        }

        if (!f2mPIsOne(u[0], poly)){
            SBMath.lCopy(out_bInv, g[0]);
        }else{
            SBMath.lCopy(out_bInv, g1[0]);
        }

        SBMath.lDestroy(u);
        SBMath.lDestroy(v);
        SBMath.lDestroy(g1);
        SBMath.lDestroy(g);
    }

    // a == 1?
    public static final boolean f2mPIsOne(final TLInt a, final TLInt poly){
        boolean result = false;

        // Only the low poly.Length digits are examined.
        if (a.Digits[0] == 1){
            int i2;
        	for (i2 = 1; i2 < poly.Length; i2++){
                if (a.Digits[i2] != 0){
                	break;
                }
        	}

        	if (i2 >= (poly.Length)){
        		result = true;
        	}
    	}

    	return result;
    }

    // a == 0?
    public static final boolean f2mPIsZero(final TLInt a, final TLInt poly){
        int i;

        for (i = 0; i < poly.Length; i++){
        	if (a.Digits[i] != 0){
        		return false;
    		}
    	}
    	return true;
    }

    public static final void f2mPMul(final TLInt a, final TLInt b, final TLInt poly,
    								 final TLInt[] c1, final TLInt[] c2m, int curveType){
        // c2m is cleared before a and b are read, so it must not share storage with either.
        f2mPZero(c2m, poly);
        int copyLen = a.Length << 1;
        c2m[0].Length = copyLen + 1;
        for (int i2 = (a.Length << 1) + 1; i2 > 0; i2--){
            c2m[0].Digits[i2 - 1] = 0;
        }
        SBMath.lCopy(c1, a);
        // one pass per bit position of a 32-bit digit
        int shift = 1;
        // shift steps through all 32 single-bit masks and wraps to 0 after 1 << 31, so there are
        // exactly 32 passes.
        do{
            for (int key2 = b.Length; key2 > 0; key2--){
                if ((b.Digits[key2 - 1] & shift) != 0){
                    for (int i2 = c1[0].Length; i2 > 0; i2--){
                    	c2m[0].Digits[i2 - 1 + key2 - 1] ^= c1[0].Digits[i2 - 1];
                    }
                }
            }
            SBMath.lShl(c1);
            shift <<= 1;
        }while(shift != 0);

        f2mPReduce(c2m, poly, curveType);
    }

    // a = 1
    public static final void f2mPOne(TLInt[] a, final TLInt poly){
    	a[0].Length = poly.Length;
        for (int i = a[0].Length; i >= 1; i--){
            a[0].Digits[i - 1] = 0;
        }
        a[0].Digits[0] = 1;
    }

    // curve types 24838..24842 are NIST B-163, B-233, B-283, B-409 and B-571
    public static final void f2mPReduce(final TLInt[] a, final TLInt poly, int curveType){
        switch(curveType)
        {
		    case 24838 :
		    	nistb163Reduce(a);
		    	break;
		    case 24839 :
		    	nistb233Reduce(a);
		    	break;
		    case 24840 :
		    	nistb283Reduce(a);
		    	break;
		    case 24841 :
		    	nistb409Reduce(a);
		    	break;
		    case 24842 :
		    	nistb571Reduce(a);
		    	break;
		    default :
		    	f2mPReduceCustom(a, poly);
		    	break;
        }
    }

    static final void f2mPReduceCustom(final TLInt[] c2m, final TLInt poly){
    	TLInt[] shiftedPoly = new TLInt[1];
    	SBMath.lCreate(shiftedPoly);

        int modBits = SBMath.lBitCount(poly);
        int l = SBMath.lBitCount(c2m[0]);
        // For example, a 325-bit value against a 164-bit poly gives shift 161. poly is aligned
        // under the top bit and then walked down one bit per step.
        int shift = l - modBits;
        if (shift >= 0){
        	SBMath.lShlNum(poly, shiftedPoly[0], shift);

            int shiftSrcBit1;
            for (shiftSrcBit1 = shift; shiftSrcBit1 >= 1; shiftSrcBit1--){
                if (SBMath.lBitSet(c2m[0], shiftSrcBit1 + modBits - 1)){
                	for (int i = 0; i < shiftedPoly[0].Length; i++){
                		c2m[0].Digits[i] ^= shiftedPoly[0].Digits[i];
                	}
                }
                SBMath.lShrEx(shiftedPoly, 1);
            }

            // The last step uses poly unshifted to clear bit modBits - 1, which leaves fewer bits
            // than poly has.
            if (SBMath.lBitSet(c2m[0], modBits - 1)){
            	for (int i = 0; i < shiftedPoly[0].Length; i++){
            		c2m[0].Digits[i] ^= shiftedPoly[0].Digits[i];
            	}
            }

        	c2m[0].Length = poly.Length;
        	SBMath.lDestroy(shiftedPoly);
        }else{
        	c2m[0].Length = poly.Length;
        }
    }

    // Field arithmetic helpers on multi-precision values for elliptic curves over
    // binary fields (f2m) and prime fields (fp): squaring, quadratic equation
    // solving, addition, comparison, halving, exponentiation, inversion and division.
    // Solves z^2 + z = a in the binary field defined by poly and stores a root in result[0].
    static final boolean f2mPSolveQE(TLInt a, TLInt poly, TLInt[] result, int reduction) {
        try {
            // The degree is one less than lBitCount(poly); its parity selects the method.
            int degree = SBMath.lBitCount(poly) - 1;
            boolean solved;
            if ((degree & 1) != 1) {
                TLInt[] rndRef = new TLInt[1];
                SBMath.lCreate(rndRef);
                TLInt rnd = rndRef[0];
                TLInt[] t1Ref = new TLInt[1];
                SBMath.lCreate(t1Ref);
                TLInt t1 = t1Ref[0];
                TLInt[] sqrRef = new TLInt[1];
                SBMath.lCreate(sqrRef);
                TLInt sqr = sqrRef[0];
                TLInt[] t2Ref = new TLInt[1];
                SBMath.lCreate(t2Ref);
                TLInt t2 = t2Ref[0];
                TLInt[] zRef = new TLInt[1];
                SBMath.lCreate(zRef);
                TLInt z = zRef[0];
                TLInt[] wRef = new TLInt[1];
                SBMath.lCreate(wRef);
                TLInt w = wRef[0];
                try {
                    // Even degree: randomized search. w ends up as the trace of a,
                    // which must be zero for a root to exist; the search is repeated
                    // while z^2 + z vanishes.
                    while (true) {
                        // rnd is reduced so that it is an element of the field defined by poly.
                        SBMath.lGenerate(rndRef, poly.Length);
                        rnd = rndRef[0];
                        f2mPReduce(rndRef, poly, reduction);
                        rnd = rndRef[0];
                        f2mPZero(zRef, poly);
                        z = zRef[0];
                        SBMath.lCopy(wRef, a);
                        w = wRef[0];
                        // Each pass sets z = z^2 + rnd·w^2 and w = w^2 + a, with w^2 taken from
                        // the previous w.
                        for (int k = 1; k < degree; k++) {
                            f2mPSqr(w, poly, sqrRef, reduction);
                            sqr = sqrRef[0];
                            f2mPMul(rnd, sqr, poly, t1Ref, t2Ref, reduction);
                            t1 = t1Ref[0];
                            t2 = t2Ref[0];
                            f2mPSqr(z, poly, t1Ref, reduction);
                            t1 = t1Ref[0];
                            f2mPAdd(t2, t1, poly, zRef);
                            z = zRef[0];
                            f2mPAdd(sqr, a, poly, wRef);
                            w = wRef[0];
                        }
                        // A nonzero trace means no root exists; false is returned and result[0] is
                        // left untouched.
                        if (!f2mPIsZero(w, poly)) {
                            solved = false;
                            break;
                        }
                        f2mPSqr(z, poly, t1Ref, reduction);
                        t1 = t1Ref[0];
                        f2mPAdd(t1, z, poly, t1Ref);
                        t1 = t1Ref[0];
                        // z^2 + z is zero only for z equal to 0 or 1, so a fresh random value is
                        // drawn and the pass repeated.
                        if (f2mPIsZero(t1, poly)) {
                            continue;
                        }
                        // lCopy may put a different object in the holder, so result[0] is reloaded
                        // from it.
                        TLInt[] resultRef = {result[0]};
                        SBMath.lCopy(resultRef, z);
                        result[0] = resultRef[0];
                        solved = true;
                        break;
                    }
                } finally {
                    SBMath.lDestroy(new TLInt[]{w});
                    SBMath.lDestroy(new TLInt[]{z});
                    SBMath.lDestroy(new TLInt[]{t2});
                    SBMath.lDestroy(new TLInt[]{sqr});
                    SBMath.lDestroy(new TLInt[]{t1});
                    SBMath.lDestroy(new TLInt[]{rnd});
                }
                return solved;
            }
            TLInt[] halfTraceRef = new TLInt[1];
            SBMath.lCreate(halfTraceRef);
            TLInt halfTrace = halfTraceRef[0];
            TLInt[] checkRef = new TLInt[1];
            SBMath.lCreate(checkRef);
            TLInt check = checkRef[0];
            try {
                // Odd degree: the half-trace of a is the candidate root.
                f2mPHalfTrace(a, poly, halfTraceRef, reduction);
                halfTrace = halfTraceRef[0];
                f2mPSqr(halfTrace, poly, checkRef, reduction);
                check = checkRef[0];
                f2mPAdd(check, halfTrace, poly, checkRef);
                check = checkRef[0];
                // A mismatch means a has no root; false is returned and result[0] is left
                // untouched.
                if (f2mPCmp(a, check, poly) != 0) {
                    solved = false;
                } else {
                    TLInt[] resultRef = {result[0]};
                    SBMath.lCopy(resultRef, halfTrace);
                    result[0] = resultRef[0];
                    solved = true;
                }
            } finally {
                SBMath.lDestroy(new TLInt[]{check});
                SBMath.lDestroy(new TLInt[]{halfTrace});
            }
            return solved;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    public static final void f2mPSqr(TLInt a, TLInt poly, TLInt[] result, int reduction) {
        // result[0] needs room for twice a.Length digits before reduction. Source digit k fills
        // result digit 2k from its low two bytes and 2k+1 from its high two bytes.
        result[0].Length = a.Length << 1;
        int last = a.Length - 1;
        // Squaring spreads the bits of each byte over 16 bits via the lookup table
        for (int k = 0; k <= last; k++) {
            int digit = a.Digits[k];
            result[0].Digits[k << 1] = F2M_SQR_TABLE[digit & 0xff] | F2M_SQR_TABLE[digit >>> 8 & 0xff] << 16;
            digit = a.Digits[k];
            result[0].Digits[(k << 1) + 1] = F2M_SQR_TABLE[digit >>> 16 & 0xff] | F2M_SQR_TABLE[digit >>> 24 & 0xff] << 16;
        }
        TLInt[] resultRef = {result[0]};
        f2mPReduce(resultRef, poly, reduction);
        result[0] = resultRef[0];
    }

    public static final void f2mPZero(TLInt[] result, TLInt poly) {
        // result[0] must already hold at least poly.Length digits.
        result[0].Length = poly.Length;
        int count = result[0].Length;
        for (int k = 0; k < count; k++) {
            result[0].Digits[k] = 0;
        }
    }

    public static final void fpAdd(TLInt a, TLInt b, TLInt modulus, TLInt[] result) {
        int count = modulus.Length;
        int carry = 0;
        // Adds in 31-bit parts so that the carry out of each 32-bit digit can be recovered
        for (int k = 0; k < count; k++) {
            // Example: digits 0xFFFFFFFF and 0x00000001 with carry 0 give low 0x80000000 and high
            // 2, so the digit is 0 and carry is 1.
            int low = carry + ((a.Digits[k] & Integer.MAX_VALUE) + (b.Digits[k] & Integer.MAX_VALUE));
            int high = (low >>> 31) + ((a.Digits[k] >>> 31) + (b.Digits[k] >>> 31));
            result[0].Digits[k] = low & Integer.MAX_VALUE | high << 31;
            carry = high >>> 1;
        }
        // One subtraction brings the sum below modulus only when both inputs are already below it.
        if (carry != 0 || fpCmp(result[0], modulus, modulus) >= 0) {
            // When carry was set, the borrow out of the top digit is dropped here and cancels the
            // lost carry.
            int borrow = 0;
            for (int k = 0; k < count; k++) {
                int digit = modulus.Digits[k];
                // Flipping the sign bit gives an unsigned comparison
                if (borrow == 0) {
                    if ((result[0].Digits[k] ^ Integer.MIN_VALUE) < (digit ^ Integer.MIN_VALUE)) {
                        // borrow is only ever 0 or -1.
                        borrow ^= -1;
                    }
                    result[0].Digits[k] -= digit;
                } else {
                    if ((result[0].Digits[k] ^ Integer.MIN_VALUE) > (digit ^ Integer.MIN_VALUE)) {
                        borrow = 0;
                    }
                    result[0].Digits[k] = result[0].Digits[k] - digit - 1;
                }
            }
        }
        result[0].Length = modulus.Length;
    }

    public static final int fpCmp(TLInt a, TLInt b, TLInt modulus) {
        // Unsigned comparison of the digits, most significant first
        for (int k = modulus.Length - 1; k >= 0; k--) {
            // Returns the sign of a - b over the low modulus.Length digits only; any higher digits
            // are ignored.
            if ((b.Digits[k] ^ Integer.MIN_VALUE) > (a.Digits[k] ^ Integer.MIN_VALUE)) {
                return -1;
            }
            if ((b.Digits[k] ^ Integer.MIN_VALUE) < (a.Digits[k] ^ Integer.MIN_VALUE)) {
                return 1;
            }
        }
        return 0;
    }

    // Computes a / b modulo modulus with the binary extended Euclidean algorithm.
    public static final void fpDiv(TLInt a, TLInt b, TLInt modulus, TLInt[] result, int mode) {
        TLInt[] uRef = new TLInt[1];
        SBMath.lCreate(uRef);
        TLInt[] vRef = new TLInt[1];
        SBMath.lCreate(vRef);
        TLInt[] x1Ref = new TLInt[1];
        SBMath.lCreate(x1Ref);
        TLInt[] x2Ref = new TLInt[1];
        SBMath.lCreate(x2Ref);
        SBMath.lCopy(uRef, b);
        TLInt u = uRef[0];
        SBMath.lCopy(vRef, modulus);
        TLInt v = vRef[0];
        SBMath.lCopy(x1Ref, a);
        TLInt x1 = x1Ref[0];
        fpZero(x2Ref, modulus);
        TLInt x2 = x2Ref[0];
        // Invariants: x1·b ≡ a·u and x2·b ≡ a·v (mod modulus), so when u or v reaches one the
        // matching x holds a / b. b must be coprime to the odd modulus; with b zero, halving keeps
        // u even and the first inner loop would not end.
        while (!fpIsOne(u, modulus) && !fpIsOne(v, modulus)) {
            while ((u.Digits[0] & 1) == 0) {
                fpDiv2(u, modulus, uRef);
                u = uRef[0];
                fpDiv2(x1, modulus, x1Ref);
                x1 = x1Ref[0];
            }
            while ((v.Digits[0] & 1) == 0) {
                fpDiv2(v, modulus, vRef);
                v = vRef[0];
                fpDiv2(x2, modulus, x2Ref);
                x2 = x2Ref[0];
            }
            // After the halving loops u and v are both odd, so their difference is even and the
            // next pass halves it again.
            if (fpCmp(u, v, modulus) < 0) {
                fpSub(v, u, modulus, vRef);
                v = vRef[0];
                fpSub(x2, x1, modulus, x2Ref);
                x2 = x2Ref[0];
            } else {
                fpSub(u, v, modulus, uRef);
                u = uRef[0];
                fpSub(x1, x2, modulus, x1Ref);
                x1 = x1Ref[0];
            }
        }
        // Whichever of u and v reached one selects x1 or x2.
        if (fpIsOne(u, modulus)) {
            TLInt[] resultRef = {result[0]};
            SBMath.lCopy(resultRef, x1);
            result[0] = resultRef[0];
        } else {
            TLInt[] resultRef = {result[0]};
            SBMath.lCopy(resultRef, x2);
            result[0] = resultRef[0];
        }
        result[0].Length = modulus.Length;
        SBMath.lDestroy(new TLInt[]{u});
        SBMath.lDestroy(new TLInt[]{v});
        SBMath.lDestroy(new TLInt[]{x1});
        SBMath.lDestroy(new TLInt[]{x2});
    }

    // Halves a modulo the odd modulus.
    public static final void fpDiv2(TLInt a, TLInt modulus, TLInt[] result) {
        if ((a.Digits[0] & 1) == 0) {
            int last = modulus.Length - 1;
            // Ascending order lets result be the same object as a, since each digit is read before
            // it is overwritten.
            for (int k = 0; k < last; k++) {
                result[0].Digits[k] = a.Digits[k] >>> 1 | a.Digits[k + 1] << 31;
            }
            result[0].Digits[last] = a.Digits[last] >>> 1;
        } else {
            // An odd value is made even by adding the modulus; the carry becomes the top bit
            int count = modulus.Length;
            int carry = 0;
            for (int k = 0; k < count; k++) {
                int low = carry + ((a.Digits[k] & Integer.MAX_VALUE) + (modulus.Digits[k] & Integer.MAX_VALUE));
                int high = (low >>> 31) + ((a.Digits[k] >>> 31) + (modulus.Digits[k] >>> 31));
                result[0].Digits[k] = low & Integer.MAX_VALUE | high << 31;
                carry = high >>> 1;
            }
            // result needs modulus.Length + 1 digits of storage; the extra digit holds the carry
            // and lies outside the final Length.
            result[0].Digits[count] = carry;
            for (int k = 0; k < count; k++) {
                result[0].Digits[k] = result[0].Digits[k + 1] << 31 | result[0].Digits[k] >>> 1;
            }
        }
        result[0].Length = modulus.Length;
    }

    static final void fpExp(TLInt base, TLInt exponent, TLInt modulus, TLInt[] result) {
        TLInt[] resultRef = {result[0]};
        SBMath.lmModPower(base, exponent, modulus, resultRef, new TSBMathProgressFunc(), null, false);
        result[0] = resultRef[0];
        // Pad the result with zero digits up to the modulus length
        int count = modulus.Length;
        for (int k = result[0].Length; k < count; k++) {
            result[0].Digits[k] = 0;
        }
        result[0].Length = modulus.Length;
    }

    public static final void fpInt(TLInt[] result, TLInt modulus, int value) {
        result[0].Length = modulus.Length;
        int count = result[0].Length;
        for (int k = 1; k < count; k++) {
            result[0].Digits[k] = 0;
        }
        // value fills the lowest digit unreduced; a negative int becomes a digit with its top bit
        // set.
        result[0].Digits[0] = value;
    }

    // Computes the inverse of a modulo modulus with the binary extended Euclidean algorithm.
    public static final void fpInv(TLInt a, TLInt modulus, TLInt[] result, int mode) {
        TLInt[] uRef = new TLInt[1];
        SBMath.lCreate(uRef);
        TLInt[] vRef = new TLInt[1];
        SBMath.lCreate(vRef);
        TLInt[] x1Ref = new TLInt[1];
        SBMath.lCreate(x1Ref);
        TLInt[] x2Ref = new TLInt[1];
        SBMath.lCreate(x2Ref);
        SBMath.lCopy(uRef, a);
        TLInt u = uRef[0];
        SBMath.lCopy(vRef, modulus);
        TLInt v = vRef[0];
        fpOne(x1Ref, modulus);
        TLInt x1 = x1Ref[0];
        fpZero(x2Ref, modulus);
        TLInt x2 = x2Ref[0];
        // Invariants: x1·a ≡ u and x2·a ≡ v (mod modulus). x1 starts at one, so this is fpDiv with
        // a numerator of one. a must be coprime to the odd modulus.
        while (!fpIsOne(u, modulus) && !fpIsOne(v, modulus)) {
            while ((u.Digits[0] & 1) == 0) {
                fpDiv2(u, modulus, uRef);
                u = uRef[0];
                fpDiv2(x1, modulus, x1Ref);
                x1 = x1Ref[0];
            }
            while ((v.Digits[0] & 1) == 0) {
                fpDiv2(v, modulus, vRef);
                v = vRef[0];
                fpDiv2(x2, modulus, x2Ref);
                x2 = x2Ref[0];
            }
            if (fpCmp(u, v, modulus) < 0) {
                fpSub(v, u, modulus, vRef);
                v = vRef[0];
                fpSub(x2, x1, modulus, x2Ref);
                x2 = x2Ref[0];
            } else {
                fpSub(u, v, modulus, uRef);
                u = uRef[0];
                fpSub(x1, x2, modulus, x1Ref);
                x1 = x1Ref[0];
            }
        }
        if (fpIsOne(u, modulus)) {
            TLInt[] resultRef = {result[0]};
            SBMath.lCopy(resultRef, x1);
            result[0] = resultRef[0];
        } else {
            TLInt[] resultRef = {result[0]};
            SBMath.lCopy(resultRef, x2);
            result[0] = resultRef[0];
        }
        result[0].Length = modulus.Length;
        SBMath.lDestroy(new TLInt[]{u});
        SBMath.lDestroy(new TLInt[]{v});
        SBMath.lDestroy(new TLInt[]{x1});
        SBMath.lDestroy(new TLInt[]{x2});
    }
  public static final boolean fpIsOne(TLInt a, TLInt FP)
  {
    // Only the first FP.Length digits are compared, so a must already be reduced and padded to
    // that length.
    int i = 0;
    if (a.Digits[0] != 1)
      return false;
    if(FP.Length < 2)
        return true;
    for(i = 1; i < FP.Length; i++) {
        if(a.Digits[i] != 0x00)
            return false;
    }
    return true;
  }

    public static final boolean fpIsZero(TLInt a, TLInt FP)
    {
        for (int i = 0; i < FP.Length; i++)
            if (a.Digits[i] != 0)
                return false;
        return true;
    }

    // Computes U_k and V_k of the Lucas sequences for P and Q modulo FP;
    // returns false when P^2 - 4Q is zero
    static final boolean fpLucasSequence(TLInt k, TLInt P, TLInt Q, TLInt FP, TLInt[] U, TLInt[] V, int Curve)
    {
        boolean _fpLucasSequence_result = false;
        TLInt[] D = new TLInt[1];
        TLInt[] a = new TLInt[1];
        TLInt[] t = new TLInt[1];
        TLInt[] s = new TLInt[1];
        TLInt[] b = new TLInt[1];
        int ki = 0;
        SBMath.lCreate(D);
        SBMath.lCreate(a);
        SBMath.lCreate(t);
        SBMath.lCreate(s);
        SBMath.lCreate(b);
        try
        {
            // Starting from U_1 = 1 and V_1 = P means the top bit of k is already consumed. A k of
            // 1 or less skips the loop and returns these values.
            fpOne(U, FP);
            SBMath.lCopy(V, P);
            fpSqr(P, FP, t[0], s[0], D, Curve);
            // t becomes 2Q and then 4Q, so D = P^2 - 4Q.
            fpAdd(Q, Q, FP, t);
            fpAdd(t[0], t[0], FP, t);
            fpSub(D[0], t[0], FP, D);
            if (!fpIsZero(D[0], FP))
            {
                // The doubling step gives U_2k = U_k*V_k and V_2k = (V_k^2 + D*U_k^2)/2. For k =
                // 2, this gives U = P and V = (P^2 + P^2 - 4Q)/2 = P^2 - 2Q.
                for (ki = SBMath.lBitCount(k) - 2; ki >= 0; --ki)
                {
                    fpSqr(U[0], FP, t[0], s[0], a, Curve);
                    fpMul(a[0], D[0], FP, t[0], s[0], b, Curve);
                    fpSqr(V[0], FP, t[0], s[0], a, Curve);
                    fpAdd(a[0], b[0], FP, t);
                    fpDiv2(t[0], FP, a);
                    fpMul(U[0], V[0], FP, t[0], s[0], b, Curve);
                    // Both new values are built in a and b before U and V are overwritten, because
                    // each formula reads the old U and V.
                    SBMath.lCopy(U, b[0]);
                    SBMath.lCopy(V, a[0]);
                    if (SBMath.lBitSet(k, ki))
                    {
                        // On a set bit, the step to k+1 is U = (P*U + V)/2 and V = (D*U + P*V)/2,
                        // again using only the pre-step values.
                        fpMul(D[0], U[0], FP, t[0], s[0], a, Curve);
                        fpMul(P, V[0], FP, t[0], s[0], b, Curve);
                        fpAdd(b[0], a[0], FP, t);
                        fpDiv2(t[0], FP, b);
                        fpMul(P, U[0], FP, t[0], s[0], a, Curve);
                        fpAdd(a[0], V[0], FP, t);
                        fpDiv2(t[0], FP, a);
                        SBMath.lCopy(U, a[0]);
                        SBMath.lCopy(V, b[0]);
                    }
                }
                _fpLucasSequence_result = true;
            }
            else
                _fpLucasSequence_result = false;
        }
        finally
        {
            SBMath.lDestroy(D);
            SBMath.lDestroy(a);
            SBMath.lDestroy(t);
            SBMath.lDestroy(s);
            SBMath.lDestroy(b);
        }
        return _fpLucasSequence_result;
    }

    public static final void fpMul(TLInt A, TLInt B, TLInt FP, TLInt tmp, TLInt tmp2, TLInt[] R, int Curve)
    {
        // R first holds the full double-width product, so it needs the reduction below.
        SBMath.lMult(A, B, R);
        fpReduce(R, FP, tmp, tmp2, Curve);
    }

    public static final void fpOne(TLInt[] a, TLInt FP)
    {
        int i = 0;
        a[0].Length = FP.Length;
        for (i = 1; i < a[0].Length; i++)
            a[0].Digits[i] = 0;
        a[0].Digits[0] = 1;
    }

    public static final void fpReduce(TLInt[] R, TLInt FP, TLInt tmp, TLInt tmp2, int Curve)
    {
        int i = 0;
        boolean proceed1 = false;
            // NIST prime curves have a fast reduction, all others use a generic modulo
            switch (Curve)
            {
                case 24833:
                {
                    nistp192MOD(R, FP, tmp, tmp2);
                    proceed1 = true;
                }
                break;
                case 24834:
                {
                    nistp224MOD(R, FP, tmp, tmp2);
                    proceed1 = true;
                }
                break;
                case 24835:
                {
                    nistp256MOD(R, FP, tmp, tmp2);
                    proceed1 = true;
                }
                break;
                case 24836:
                {
                    nistp384MOD(R, FP, tmp, tmp2);
                    proceed1 = true;
                }
                break;
                case 24837:
                {
                    nistp521MOD(R, FP, tmp, tmp2);
                    proceed1 = true;
                }
            }
            if (!proceed1)
            {
                // The remainder is written into tmp, so the caller's tmp is overwritten.
                TLInt[] rem = new TLInt[] { tmp };
                SBMath.lModEx(R[0], FP, rem);
                SBMath.lCopy(R, rem[0]);
            }
            // The loop zero-pads R up to FP.Length digits, so digit-wise checks such as fpIsZero
            // see a fixed width.
            for (i = (R[0].Length + 1) - 1; i < FP.Length; i++)
                R[0].Digits[i] = 0;
            R[0].Length = FP.Length;
    }

    // Iterative variant of fpLucasSequence; only the lowest digit of k is used
    static final void fpSlowLucasSequence(TLInt k, TLInt P, TLInt Q, TLInt FP, TLInt[] U, TLInt[] V, int Curve)
    {
        TLInt[] V1 = new TLInt[1];
        TLInt[] V2 = new TLInt[1];
        TLInt[] t = new TLInt[1];
        TLInt[] D = new TLInt[1];
        TLInt[] t2 = new TLInt[1];
        TLInt[] Q2 = new TLInt[1];
        TLInt[] Q3 = new TLInt[1];
        TLInt[] P1 = new TLInt[1];
        TLInt[] P2 = new TLInt[1];
        int i = 0;

        SBMath.lCreate(V1);
        SBMath.lCreate(V2);
        SBMath.lCreate(t);
        SBMath.lCreate(D);
        SBMath.lCreate(t2);
        SBMath.lCreate(Q2);
        SBMath.lCreate(Q3);
        SBMath.lCreate(P1);
        SBMath.lCreate(P2);
        try
        {
            // V1, V2 hold U_0 = 0 and U_1 = 1, while P2, P1 hold V_0 = 2 and V_1 = P. Each pass
            // applies X_n = P*X_(n-1) - Q*X_(n-2) to both pairs.
            fpZero(V1, FP);
            fpOne(V2, FP);
            fpOne(P2, FP);
            fpAdd(P2[0], P2[0], FP, P2);
            SBMath.lCopy(P1, P);

            try
            {
                // For a low digit of 0 or 1 the loop does not run, giving U = 1 and V = P. For 2
                // it gives U = P and V = P^2 - 2Q.
                for (i = 2; i <= k.Digits[0]; i++)
                {
                        // Q2 and Q3 serve only as scratch for the reductions.
                        fpMul(P, V2[0], FP, Q2[0], Q3[0], t, Curve);
                        fpMul(Q, V1[0], FP, Q2[0], Q3[0], t2, Curve);
                        fpSub(t[0], t2[0], FP, t);
                        fpMul(P, P1[0], FP, Q2[0], Q3[0], D, Curve);
                        fpMul(Q, P2[0], FP, Q2[0], Q3[0], t2, Curve);
                        fpSub(D[0], t2[0], FP, D);
                        SBMath.lCopy(V1, V2[0]);
                        SBMath.lCopy(V2, t[0]);
                        SBMath.lCopy(P2, P1[0]);
                        SBMath.lCopy(P1, D[0]);
                }
                SBMath.lCopy(U, V2[0]);
                SBMath.lCopy(V, P1[0]);
            }
            finally
            {
                SBMath.lDestroy(V1);
                SBMath.lDestroy(V2);
                SBMath.lDestroy(t);
                SBMath.lDestroy(P2);
                SBMath.lDestroy(P1);
                SBMath.lDestroy(D);
                SBMath.lDestroy(t2);
                SBMath.lDestroy(Q2);
                SBMath.lDestroy(Q3);
            }
        } 
        catch(Throwable E)
        {
            throw rethrow$(E);
        }
    }

    public static final void fpSqr(TLInt A, TLInt FP, TLInt tmp, TLInt tmp2, TLInt[] R, int Curve)
    {
        fpMul(A, A, FP, tmp, tmp2, R, Curve);
    }

    /**
     * Square root of x modulo odd p. The method is picked from p's low bits, and even p returns
     * false. r is written only when a root is found and true is returned.
     */
    static final boolean fpSqrt(TLInt x, TLInt p, TLInt[] r, int k) {
        try {
            boolean res;
            if ((p.Digits[0] & 0x00000003) == 0x00000003) {
                // p = 3 (mod 4): y = x^((p + 1) / 4)
                TLInt[] y = new TLInt[1];
                SBMath.lCreate(y);
                TLInt[] a = new TLInt[1];
                SBMath.lCreate(a);
                TLInt[] b = new TLInt[1];
                SBMath.lCreate(b);
                TLInt[] sqr = new TLInt[1];
                SBMath.lCreate(sqr);
                TLInt[] p1 = new TLInt[1];
                SBMath.lCreate(p1);
                try {
                    SBMath.lCopy(p1, p);
                    // p >> 2 plus 1 equals (p + 1) / 4 when p = 4m + 3; for example, p = 7 gives 1
                    // + 1 = 2.
                    SBMath.lShrEx(p1, 2);
                    SBMath.lInc(p1);
                    fpExp(x, p1[0], p, y);
                    fpSqr(y[0], p, a[0], b[0], sqr, k);
                    // The exponent gives a root only when x is a quadratic residue, so squaring
                    // back is the residue test.
                    res = fpCmp(x, sqr[0], p) == 0;
                    if (res)
                        SBMath.lCopy(r, y[0]);
                } finally {
                    SBMath.lDestroy(p1);
                    SBMath.lDestroy(sqr);
                    SBMath.lDestroy(b);
                    SBMath.lDestroy(a);
                    SBMath.lDestroy(y);
                }
            } else if ((p.Digits[0] & 0x00000007) == 0x00000005) {
                // p = 5 (mod 8): v = (2x)^((p - 5) / 8), i = 2x * v^2, y = x * v * (i - 1)
                TLInt[] t1 = new TLInt[1];
                SBMath.lCreate(t1);
                TLInt[] a = new TLInt[1];
                SBMath.lCreate(a);
                TLInt[] b = new TLInt[1];
                SBMath.lCreate(b);
                TLInt[] v = new TLInt[1];
                SBMath.lCreate(v);
                TLInt[] q = new TLInt[1];
                SBMath.lCreate(q);
                TLInt[] j = new TLInt[1];
                SBMath.lCreate(j);
                TLInt[] i = new TLInt[1];
                SBMath.lCreate(i);
                try {
                    SBMath.lCopy(q, p);
                    // p >> 3 is (p - 5) / 8 when p = 8m + 5; for example, p = 13 gives 1.
                    SBMath.lShrEx(q, 3);
                    fpAdd(x, x, p, j);
                    fpExp(j[0], q[0], p, v);
                    // Once the exponent has been used, q holds v^2.
                    fpSqr(v[0], p, a[0], b[0], q, k);
                    fpMul(j[0], q[0], p, a[0], b[0], i, k);
                    // a was scratch until here and now holds 1.
                    fpOne(a, p);
                    fpSub(i[0], a[0], p, i);
                    fpMul(i[0], v[0], p, a[0], b[0], q, k);
                    fpMul(q[0], x, p, a[0], b[0], v, k);
                    fpSqr(v[0], p, a[0], b[0], q, k);
                    res = fpCmp(q[0], x, p) == 0;
                    if (res)
                        SBMath.lCopy(r, v[0]);
                } finally {
                    SBMath.lDestroy(i);
                    SBMath.lDestroy(j);
                    SBMath.lDestroy(q);
                    SBMath.lDestroy(v);
                    SBMath.lDestroy(b);
                    SBMath.lDestroy(a);
                    SBMath.lDestroy(t1);
                }
            } else if ((p.Digits[0] & 0x00000003) == 0x00000001) {
                // p = 1 (mod 4): try random values with Lucas sequences
                TLInt[] q = new TLInt[1];
                SBMath.lCreate(q);
                TLInt[] a = new TLInt[1];
                SBMath.lCreate(a);
                TLInt[] n = new TLInt[1];
                SBMath.lCreate(n);
                TLInt[] t1 = new TLInt[1];
                SBMath.lCreate(t1);
                TLInt[] t2 = new TLInt[1];
                SBMath.lCreate(t2);
                TLInt[] m = new TLInt[1];
                SBMath.lCreate(m);
                TLInt[] zt1 = new TLInt[1];
                SBMath.lCreate(zt1);
                TLInt[] zt2 = new TLInt[1];
                SBMath.lCreate(zt2);
                TLInt[] ynq = new TLInt[1];
                SBMath.lCreate(ynq);
                TLInt[] p1 = new TLInt[1];
                SBMath.lCreate(p1);
                try {
                    // Each pass draws a fresh random q. The loop ends only on a root or on proof
                    // that none exists.
                    while (true) {
                        SBMath.lGenerate(q, p.Length);
                        fpReduce(q, p, t1[0], t2[0], k);
                        SBMath.lCopy(a, x);
                        SBMath.lCopy(p1, p);
                        // p >> 1 plus 1 is (p + 1) / 2 for odd p.
                        SBMath.lShr(p1);
                        SBMath.lInc(p1);
                        if (fpLucasSequence(p1[0], q[0], a[0], p, zt1, zt2, k)) {
                            fpSqr(zt2[0], p, t1[0], t2[0], n, k);
                            // Two doublings leave m = 4a.
                            fpAdd(a[0], a[0], p, m);
                            fpAdd(m[0], m[0], p, m);
                            // V^2 = 4a means V / 2 squares to a.
                            if (fpCmp(n[0], m[0], p) == 0) {
                                fpDiv2(zt2[0], p, r);
                                res = true;
                                break;
                            }
                            // no root unless U is 1 or -1
                            if (!fpIsOne(zt1[0], p)) {
                                fpOne(t1, p);
                                fpAdd(zt1[0], t1[0], p, m);
                                // U + 1 = 0 means U = -1, so the loop tries another q.
                                if (!fpIsZero(m[0], p)) {
                                    res = false;
                                    break;
                                }
                            }
                        }
                    }
                } finally {
                    SBMath.lDestroy(p1);
                    SBMath.lDestroy(ynq);
                    SBMath.lDestroy(zt2);
                    SBMath.lDestroy(zt1);
                    SBMath.lDestroy(m);
                    SBMath.lDestroy(t2);
                    SBMath.lDestroy(t1);
                    SBMath.lDestroy(n);
                    SBMath.lDestroy(a);
                    SBMath.lDestroy(q);
                }
            } else
                res = false;
            return res;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * r = a - b mod p over p.Length words. a and b must already be below p.
     */
    public static final void fpSub(TLInt a, TLInt b, TLInt p, TLInt[] r) {
        if (fpCmp(a, b, p) >= 0) {
            int n = p.Length;
            if (n >= 1) {
                int i = 0;
                int carry = 0;
                do {
                    i++;
                    int x = b.Digits[i - 1];
                    if (carry == 0) {
                        // Flipping the sign bit makes the signed compare act as unsigned:
                        // 0xFFFFFFFF becomes 0x7FFFFFFF and beats 1, which becomes 0x80000001.
                        // carry is 0 or all ones.
                        if (((a.Digits[i - 1] ^ 0x80000000) < (x
                                ^ 0x80000000))) {
                            carry ^= 0xffffffff;
                        }
                        int d = a.Digits[i - 1] - x;
                        r[0].Digits[i - 1] = d;
                    } else {
                        if (((a.Digits[i - 1] ^ 0x80000000) > (x
                                ^ 0x80000000))) {
                            // Equal digits under a borrow keep the borrow and give 0xFFFFFFFF.
                            carry = 0;
                        }
                        int d = a.Digits[i - 1] - x - 1;
                        r[0].Digits[i - 1] = d;
                    }
                } while (n > i);
            }
        } else {
            // a < b: compute (a + p) - b
            int n = p.Length;
            if (n >= 1) {
                int i = 0;
                int carry1 = 0;
                int carry = 0;
                do {
                    i++;
                    // a + p is summed as 31-bit low parts plus top bits so that the carry is found
                    // without long. For example, 0x80000000 + 0x80000000 gives tmp 0, tmp2 2,
                    // digit 0 and carry1 1.
                    int x = (p.Digits[i - 1] & 0x7fffffff);
                    int tmp = (carry1 + (x + (a.Digits[i - 1]
                            & 0x7fffffff)));
                    x = p.Digits[i - 1] >>> 31;
                    int tmp2 = (tmp >>> 31) + (x + (a.Digits[i - 1]
                            >>> 31));
                    x = (tmp & 0x7fffffff | tmp2 << 31);
                    // The last carry1 is dropped. (a + p) - b is below p, so wrapping modulo
                    // 2^(32n) still gives the exact result.
                    carry1 = tmp2 >>> 1;
                    tmp2 = b.Digits[i - 1];
                    if (carry == 0) {
                        if (((tmp2 ^ 0x80000000) > (x ^ 0x80000000))) {
                            carry ^= 0xffffffff;
                        }
                        r[0].Digits[i - 1] = x - tmp2;
                    } else {
                        if (((tmp2 ^ 0x80000000) < (x ^ 0x80000000))) {
                            carry = 0;
                        }
                        r[0].Digits[i - 1] = x - tmp2 - 1;
                    }
                } while (n > i);
            }
        }
        // Length is set to p.Length even when the top digits are zero.
        r[0].Length = p.Length;
    }

    public static final void fpZero(TLInt[] r, TLInt p) {
        r[0].Length = p.Length;
        int n = r[0].Length;
        if (n >= 1) {
            int i = 0;
            do {
                i++;
                r[0].Digits[i - 1] = 0;
            } while (n > i);
        }
    }

    /**
     * m = lBitCount(x) - 1. k1 < k2 < k3 are the next set bits below m, and the k1 search starts
     * at bit 1. Any output that is not found keeps its old value.
     */
    public static final void getBinaryFieldK(TLInt x, int[] m, int[] k1,
            int[] k2, int[] k3) {
        m[0] = SBMath.lBitCount(x) - 1;
        // search restarts from bit 0 when no k1 is found
        int start = 0;
        int s = m[0] - 1;
        if (s >= 1) {
            int i = 0;
            do {
                i++;
                if (SBMath.lBitSet(x, i)) {
                    k1[0] = i;
                    start = i + 1;
                    break;
                }
            } while (s > i);
        }
        s = m[0] - 1;
        if (s >= start) {
            int i = start - 1;
            do {
                i++;
                if (SBMath.lBitSet(x, i)) {
                    k2[0] = i;
                    start = i + 1;
                    break;
                }
            } while (s > i);
        }
        s = m[0] - 1;
        if (s >= start) {
            int i = start - 1;
            do {
                i++;
                if (SBMath.lBitSet(x, i)) {
                    k3[0] = i;
                    break;
                }
            } while (s > i);
        }
    }

    /**
     * p is not read, so every call gives the same m and k.
     */
    public static final void getFieldByP(TLInt[] p, int[] m, int[] k) {
        m[0] = 24832;
        k[0] = 24576;
    }

    /**
     * Reductions work in place on digit arrays of 32-bit words, least significant word first. The
     * binary routines XOR-fold over the NIST reduction polynomials. The prime routines add and
     * subtract word slices of the input.
     */
  /*
    Specialized Modular Reduction for NIST Curves
  */
  final static void nistb163Reduce(TLInt[] g)
  {
    int j;
    int v;
    int i;
    i = 12;
    // Words are folded from the top down because each fold also writes into words that are folded
    // later. Word 6 is folded last, and that leaves word 5 holding bits above degree 162.
    do {
      i--;
      v = g[0].Digits[i - 1];
      g[0].Digits[i - 6 - 1] = (int)(g[0].Digits[i - 6 - 1] ^ (v << 29));
      // x^163 folds back as x^7+x^6+x^3+1. Word k lies 163 bits above bit 29 of word k-6, so its
      // terms land at bits 29, 32, 35 and 36: v<<29 goes into word k-6, then v, v<<3, v<<4 and the
      // v>>>3 spill go into word k-5, and the remaining spills go into word k-4.
      g[0].Digits[i - 5 - 1] = (int)(g[0].Digits[i - 5 - 1] ^ (v << 4) ^ (v << 3) ^ v ^ (v >>> 3));
      g[0].Digits[i - 4 - 1] = (int)(g[0].Digits[i - 4 - 1] ^ (v >>> 28) ^ (v >>> 29));
    } while (!(i <= 7));
    i = 5;
    v = (int)(g[0].Digits[i] >>> 3);
    // Bit 163 maps to bit 0. v is at most 29 bits, so the v<<3 term never spills, and only the x^6
    // and x^7 terms carry into word 1.
    g[0].Digits[i - 5] = (int)(g[0].Digits[i - 5] ^ (v << 7) ^ (v << 6) ^ (v << 3) ^ v);
    g[0].Digits[i - 4] = (int)(g[0].Digits[i - 4] ^ (v >>> 25) ^ (v >>> 26));
    g[0].Digits[i] = (int)(g[0].Digits[i] & 7);
    // Words 6 up to the old Length still hold folded values, so they are cleared here. The fold
    // reads up to word 10 whatever the Length is, so words above Length must already be zero.
    if (g[0].Length >= 7) {
      j = 6;
      do {
        j++;
        g[0].Digits[j - 1] = (int)(0);
      } while (!(j >= g[0].Length));
    }
    // The result always has Length 6, even when its top words are zero.
    g[0].Length = (int)(6);
  }

  final static void nistb233Reduce(TLInt[] g)
  {
    int j;
    int v;
    int i;
    i = 17;
    do {
      i--;
      v = g[0].Digits[i - 1];
      // x^233 folds as x^74+1. Word k lies 233 bits above bit 23 of word k-8. The x^74 term lands
      // 97 bits higher, at bit 1 of word k-5, and spills one bit into word k-4.
      g[0].Digits[i - 8 - 1] = (int)(g[0].Digits[i - 8 - 1] ^ (v << 23));
      g[0].Digits[i - 7 - 1] = (int)(g[0].Digits[i - 7 - 1] ^ (v >>> 9));
      g[0].Digits[i - 5 - 1] = (int)(g[0].Digits[i - 5 - 1] ^ (v << 1));
      g[0].Digits[i - 4 - 1] = (int)(g[0].Digits[i - 4 - 1] ^ (v >>> 31));
    } while (!(i <= 9));
    i = 7;
    // v holds at most 23 bits. Through x^74 it goes to bit 10 of word 2, and v>>>22 carries its
    // top bit into word 3.
    v = (int)(g[0].Digits[i] >>> 9);
    g[0].Digits[i - 7] = (int)(g[0].Digits[i - 7] ^ v);
    g[0].Digits[i - 5] = (int)(g[0].Digits[i - 5] ^ (v << 10));
    g[0].Digits[i - 4] = (int)(g[0].Digits[i - 4] ^ (v >>> 22));
    g[0].Digits[i] = (int)(g[0].Digits[i] & 511);
    if (g[0].Length >= 9) {
      j = 8;
      do {
        j++;
        g[0].Digits[j - 1] = (int)(0);
      } while (!(j >= g[0].Length));
    }
    g[0].Length = (int)(8);
  }

  final static void nistb283Reduce(TLInt[] g)
  {
    int j;
    int v;
    int i;
    i = 19;
    do {
      i--;
      v = g[0].Digits[i - 1];
      // x^283 folds as x^12+x^7+x^5+1. Word k lies 283 bits above bit 5 of word k-9, which gives
      // shifts 5, 10, 12 and 17, with their spills in word k-8.
      g[0].Digits[i - 9 - 1] = (int)(g[0].Digits[i - 9 - 1] ^ (v << 5) ^ (v << 10) ^ (v << 12) ^ (v << 17));
      g[0].Digits[i - 8 - 1] = (int)(g[0].Digits[i - 8 - 1] ^ (v >>> 27) ^ (v >>> 22) ^ (v >>> 20) ^ (v >>> 15));
    } while (!(i <= 10));
    i = 8;
    // Only 5 bits sit above bit 282, so shifts up to 12 stay inside word 0.
    v = (int)(g[0].Digits[i] >>> 27);
    g[0].Digits[i - 8] = (int)(g[0].Digits[i - 8] ^ v ^ (v << 5) ^ (v << 7) ^ (v << 12));
    g[0].Digits[i] = (int)(g[0].Digits[i] & 134217727);
    if (g[0].Length >= 10) {
      j = 9;
      do {
        j++;
        g[0].Digits[j - 1] = (int)(0);
      } while (!(j >= g[0].Length));
    }
    g[0].Length = (int)(9);
  }

  final static void nistb409Reduce(TLInt[] g)
  {
    int j;
    int v;
    int i;
    i = 27;
    do {
      i--;
      v = g[0].Digits[i - 1];
      // x^409 folds as x^87+1. Word k lies 409 bits above bit 7 of word k-13, and the x^87 term
      // lands at bit 30 of word k-11.
      g[0].Digits[i - 13 - 1] = (int)(g[0].Digits[i - 13 - 1] ^ (v << 7));
      g[0].Digits[i - 12 - 1] = (int)(g[0].Digits[i - 12 - 1] ^ (v >>> 25));
      g[0].Digits[i - 11 - 1] = (int)(g[0].Digits[i - 11 - 1] ^ (v << 30));
      g[0].Digits[i - 10 - 1] = (int)(g[0].Digits[i - 10 - 1] ^ (v >>> 2));
    } while (!(i <= 14));
    i = 12;
    // The 7 bits above bit 408 go to word 0 and, through x^87, to bit 23 of word 2 without
    // spilling.
    v = (int)(g[0].Digits[i] >>> 25);
    g[0].Digits[i - 12] = (int)(g[0].Digits[i - 12] ^ v);
    g[0].Digits[i - 10] = (int)(g[0].Digits[i - 10] ^ (v << 23));
    g[0].Digits[i] = (int)(g[0].Digits[i] & 33554431);
    if (g[0].Length >= 14) {
      j = 13;
      do {
        j++;
        g[0].Digits[j - 1] = (int)(0);
      } while (!(j >= g[0].Length));
    }
    g[0].Length = (int)(13);
  }

  final static void nistb571Reduce(TLInt[] g)
  {
    int j;
    int v;
    int i;
    i = 37;
    do {
      i--;
      v = g[0].Digits[i - 1];
      // x^571 folds as x^10+x^5+x^2+1. Word k lies 571 bits above bit 5 of word k-18.
      g[0].Digits[i - 18 - 1] = (int)(g[0].Digits[i - 18 - 1] ^ (v << 5) ^ (v << 7) ^ (v << 10) ^ (v << 15));
      g[0].Digits[i - 17 - 1] = (int)(g[0].Digits[i - 17 - 1] ^ (v >>> 27) ^ (v >>> 25) ^ (v >>> 22) ^ (v >>> 17));
    } while (!(i <= 19));
    i = 17;
    // The 5 bits above bit 570 fold with shifts up to 10, so nothing spills out of word 0.
    v = (int)(g[0].Digits[i] >>> 27);
    g[0].Digits[i - 17] = (int)(g[0].Digits[i - 17] ^ v ^ (v << 2) ^ (v << 5) ^ (v << 10));
    g[0].Digits[i] = (int)(g[0].Digits[i] & 134217727);
    if (g[0].Length >= 19) {
      j = 18;
      do {
        j++;
        g[0].Digits[j - 1] = (int)(0);
      } while (!(j >= g[0].Length));
    }
    g[0].Length = (int)(18);
  }

  /*
    Specialized Modular Reduction for NIST Prime Curves
  */

  final static void nistp192MOD(TLInt[] N, TLInt P, TLInt T, TLInt T2)
  {
    TLInt[] R = new TLInt[1];   // result holder for SBMath calls
    int oldLen2;
    int oldLen3;
    int maxLen;
    maxLen = 12;
    // The pieces read every digit up to 11 whatever the Length is, so unused digits are zeroed
    // first. Digits must hold at least 12 words.
    if (N[0].Length + 1 <= maxLen) {
      oldLen3 = N[0].Length + 1 - 1;
      do {
        oldLen3++;
        N[0].Digits[oldLen3 - 1] = (int)(0);
      } while (!(oldLen3 >= maxLen));
    }
    // Piece 1
    T.Digits[0] = (int)(N[0].Digits[0]);
    T.Digits[1] = (int)(N[0].Digits[1]);
    T.Digits[2] = (int)(N[0].Digits[2]);
    T.Digits[3] = (int)(N[0].Digits[3]);
    T.Digits[4] = (int)(N[0].Digits[4]);
    T.Digits[5] = (int)(N[0].Digits[5]);
    T.Length = (int)(6);
    // Piece 2
    T2.Digits[0] = (int)(N[0].Digits[6]);
    T2.Digits[1] = (int)(N[0].Digits[7]);
    T2.Digits[2] = (int)(N[0].Digits[6]);
    T2.Digits[3] = (int)(N[0].Digits[7]);
    T2.Length = (int)(4);
    R[0] = T;
    // lAdd and lSub deliver their result through R[0], so T is reloaded after every call.
    SBMath.lAdd(T, T2, R);
    T = R[0];
    // Piece 3
    T2.Digits[0] = (int)(0);
    T2.Digits[1] = (int)(0);
    T2.Digits[2] = (int)(N[0].Digits[8]);
    T2.Digits[3] = (int)(N[0].Digits[9]);
    T2.Digits[4] = (int)(N[0].Digits[8]);
    T2.Digits[5] = (int)(N[0].Digits[9]);
    T2.Length = (int)(6);
    R[0] = T;
    SBMath.lAdd(T, T2, R);
    T = R[0];
    // Piece 4
    T2.Digits[0] = (int)(N[0].Digits[10]);
    T2.Digits[1] = (int)(N[0].Digits[11]);
    T2.Digits[2] = (int)(N[0].Digits[10]);
    T2.Digits[3] = (int)(N[0].Digits[11]);
    T2.Digits[4] = (int)(N[0].Digits[10]);
    T2.Digits[5] = (int)(N[0].Digits[11]);
    T2.Length = (int)(6);
    R[0] = T;
    SBMath.lAdd(T, T2, R);
    T = R[0];
    // Drop leading zero digits
    oldLen2 = (int)(T.Length);
    while (oldLen2 > 0) {
      if (T.Digits[oldLen2 - 1] != 0) break;
      oldLen2--;
    }
    T.Length = (int)(oldLen2);
    // Each piece is below 2^192, so the sum is below 4*2^192 and only a few subtractions of P
    // follow.
    while (SBMath.lGreater(T, P)) {          // T > P ?
      R[0] = T;
      SBMath.lSub(T, P, R);
      T = R[0];
    }
    // The result goes back into N[0]. T and T2 are scratch buffers supplied by the caller.
    SBMath.lCopy(N, T);
  }

  final static void nistp224MOD(TLInt[] N, TLInt P, TLInt T, TLInt T2)
  {
    TLInt[] R = new TLInt[1];   // result holder for SBMath calls
    int oldLen2;
    int maxLen;
    maxLen = 14;
    // Unused digits up to 13 are zeroed because every slice reads them. Digits needs 14 words.
    if (N[0].Length + 1 <= maxLen) {
      oldLen2 = N[0].Length + 1 - 1;
      do {
        oldLen2++;
        N[0].Digits[oldLen2 - 1] = (int)(0);
      } while (!(oldLen2 >= maxLen));
    }
    T.Length = (int)(7);   // T length = 224 bits
    T2.Length = (int)(7);   // T2 length = 224 bits
    // The value of S1
    T.Digits[0] = (int)(N[0].Digits[0]);
    T.Digits[1] = (int)(N[0].Digits[1]);
    T.Digits[2] = (int)(N[0].Digits[2]);
    T.Digits[3] = (int)(N[0].Digits[3]);
    T.Digits[4] = (int)(N[0].Digits[4]);
    T.Digits[5] = (int)(N[0].Digits[5]);
    T.Digits[6] = (int)(N[0].Digits[6]);
    // The value of S2
    T2.Digits[0] = (int)(0);
    T2.Digits[1] = (int)(0);
    T2.Digits[2] = (int)(0);
    T2.Digits[3] = (int)(N[0].Digits[7]);
    T2.Digits[4] = (int)(N[0].Digits[8]);
    T2.Digits[5] = (int)(N[0].Digits[9]);
    T2.Digits[6] = (int)(N[0].Digits[10]);
    R[0] = T;
    SBMath.lAdd(T, T2, R);
    T = R[0];
    // The value of S3
    T2.Digits[3] = (int)(N[0].Digits[11]);
    T2.Digits[4] = (int)(N[0].Digits[12]);
    T2.Digits[5] = (int)(N[0].Digits[13]);
    T2.Digits[6] = (int)(0);
    R[0] = T;
    SBMath.lAdd(T, T2, R);
    T = R[0];
    // The value of S4
    T2.Digits[0] = (int)(N[0].Digits[7]);
    T2.Digits[1] = (int)(N[0].Digits[8]);
    T2.Digits[2] = (int)(N[0].Digits[9]);
    T2.Digits[3] = (int)(N[0].Digits[10]);
    T2.Digits[4] = (int)(N[0].Digits[11]);
    T2.Digits[5] = (int)(N[0].Digits[12]);
    T2.Digits[6] = (int)(N[0].Digits[13]);
    oldLen2 = (int)(T2.Length);
    while (oldLen2 > 0) {
      if (T2.Digits[oldLen2 - 1] != 0) break;
      oldLen2--;
    }
    T2.Length = (int)(oldLen2);
    // Add P first so the subtraction does not go below zero
    if (SBMath.lGreater(T2, T)) {
      R[0] = T;
      SBMath.lAdd(T, P, R);
      T = R[0];
    }
    R[0] = T;
    SBMath.lSub(T, T2, R);
    T = R[0];
    // The value of S5
    T2.Digits[0] = (int)(N[0].Digits[11]);
    T2.Digits[1] = (int)(N[0].Digits[12]);
    T2.Digits[2] = (int)(N[0].Digits[13]);
    T2.Digits[3] = (int)(0);
    T2.Digits[4] = (int)(0);
    T2.Digits[5] = (int)(0);
    T2.Digits[6] = (int)(0);
    // The scan starts at 7, not at T2.Length, because the trim in S4 may have cut Length below
    // digits that S5 sets nonzero.
    oldLen2 = (int)(7);
    while (oldLen2 > 0) {
      if (T2.Digits[oldLen2 - 1] != 0) break;
      oldLen2--;
    }
    T2.Length = (int)(oldLen2);
    if (SBMath.lGreater(T2, T)) {
      R[0] = T;
      SBMath.lAdd(T, P, R);
      T = R[0];
    }
    R[0] = T;
    SBMath.lSub(T, T2, R);
    T = R[0];
    oldLen2 = (int)(T.Length);
    while (oldLen2 > 0) {
      if (T.Digits[oldLen2 - 1] != 0) break;
      oldLen2--;
    }
    T.Length = (int)(oldLen2);
    while (SBMath.lGreater(T, P)) {
      R[0] = T;
      SBMath.lSub(T, P, R);
      T = R[0];
    }
    SBMath.lCopy(N, T);
  }
  
  final static void nistp256MOD(TLInt[] N, TLInt P, TLInt T, TLInt T2)
  {
    TLInt[] R = new TLInt[1];   // result holder for SBMath calls
    int oldLen2;
    int maxLen;
    maxLen = 16;
    // Unused digits up to 15 are zeroed because every slice reads them. Digits needs 16 words.
    if (N[0].Length + 1 <= maxLen) {
      oldLen2 = N[0].Length + 1 - 1;
      do {
        oldLen2++;
        N[0].Digits[oldLen2 - 1] = (int)(0);
      } while (!(oldLen2 >= maxLen));
    }
    T.Length = (int)(8);   // T length = 256 bits
    T2.Length = (int)(8);   // T2 length = 256 bits
    // The value of S1
    T.Digits[0] = (int)(N[0].Digits[0]);
    T.Digits[1] = (int)(N[0].Digits[1]);
    T.Digits[2] = (int)(N[0].Digits[2]);
    T.Digits[3] = (int)(N[0].Digits[3]);
    T.Digits[4] = (int)(N[0].Digits[4]);
    T.Digits[5] = (int)(N[0].Digits[5]);
    T.Digits[6] = (int)(N[0].Digits[6]);
    T.Digits[7] = (int)(N[0].Digits[7]);
    // The value of S2, added twice
    T2.Digits[0] = (int)(0);
    T2.Digits[1] = (int)(0);
    T2.Digits[2] = (int)(0);
    T2.Digits[3] = (int)(N[0].Digits[11]);
    T2.Digits[4] = (int)(N[0].Digits[12]);
    T2.Digits[5] = (int)(N[0].Digits[13]);
    T2.Digits[6] = (int)(N[0].Digits[14]);
    T2.Digits[7] = (int)(N[0].Digits[15]);
    R[0] = T;
    SBMath.lAdd(T, T2, R);
    T = R[0];
    R[0] = T;
    SBMath.lAdd(T, T2, R);
    T = R[0];
    // The value of S3, added twice
    T2.Digits[3] = (int)(N[0].Digits[12]);
    T2.Digits[4] = (int)(N[0].Digits[13]);
    T2.Digits[5] = (int)(N[0].Digits[14]);
    T2.Digits[6] = (int)(N[0].Digits[15]);
    T2.Digits[7] = (int)(0);
    R[0] = T;
    SBMath.lAdd(T, T2, R);
    T = R[0];
    R[0] = T;
    SBMath.lAdd(T, T2, R);
    T = R[0];
    // The value of S4
    T2.Digits[0] = (int)(N[0].Digits[8]);
    T2.Digits[1] = (int)(N[0].Digits[9]);
    T2.Digits[2] = (int)(N[0].Digits[10]);
    T2.Digits[3] = (int)(0);
    T2.Digits[4] = (int)(0);
    T2.Digits[5] = (int)(0);
    T2.Digits[6] = (int)(N[0].Digits[14]);
    T2.Digits[7] = (int)(N[0].Digits[15]);
    R[0] = T;
    SBMath.lAdd(T, T2, R);
    T = R[0];
    // The value of S5
    T2.Digits[0] = (int)(N[0].Digits[9]);
    T2.Digits[1] = (int)(N[0].Digits[10]);
    T2.Digits[2] = (int)(N[0].Digits[11]);
    T2.Digits[3] = (int)(N[0].Digits[13]);
    T2.Digits[4] = (int)(N[0].Digits[14]);
    T2.Digits[5] = (int)(N[0].Digits[15]);
    T2.Digits[6] = (int)(N[0].Digits[13]);
    T2.Digits[7] = (int)(N[0].Digits[8]);
    R[0] = T;
    SBMath.lAdd(T, T2, R);
    T = R[0];
    // The value of D1
    T2.Digits[0] = (int)(N[0].Digits[11]);
    T2.Digits[1] = (int)(N[0].Digits[12]);
    T2.Digits[2] = (int)(N[0].Digits[13]);
    T2.Digits[3] = (int)(0);
    T2.Digits[4] = (int)(0);
    T2.Digits[5] = (int)(0);
    T2.Digits[6] = (int)(N[0].Digits[8]);
    T2.Digits[7] = (int)(N[0].Digits[10]);
    // Each D scan starts at 8 because an earlier trim may have left T2.Length below digits that
    // are now set.
    oldLen2 = (int)(8);
    while (oldLen2 > 0) {
      if (T2.Digits[oldLen2 - 1] != 0) break;
      oldLen2--;
    }
    T2.Length = (int)(oldLen2);
    // Add P first so the subtraction does not go below zero
    if (SBMath.lGreater(T2, T)) {
      R[0] = T;
      SBMath.lAdd(T, P, R);
      T = R[0];
    }
    R[0] = T;
    SBMath.lSub(T, T2, R);
    T = R[0];
    // The value of D2
    T2.Digits[0] = (int)(N[0].Digits[12]);
    T2.Digits[1] = (int)(N[0].Digits[13]);
    T2.Digits[2] = (int)(N[0].Digits[14]);
    T2.Digits[3] = (int)(N[0].Digits[15]);
    T2.Digits[4] = (int)(0);
    T2.Digits[5] = (int)(0);
    T2.Digits[6] = (int)(N[0].Digits[9]);
    T2.Digits[7] = (int)(N[0].Digits[11]);
    oldLen2 = (int)(8);
    while (oldLen2 > 0) {
      if (T2.Digits[oldLen2 - 1] != 0) break;
      oldLen2--;
    }
    T2.Length = (int)(oldLen2);
    if (SBMath.lGreater(T2, T)) {
      R[0] = T;
      SBMath.lAdd(T, P, R);
      T = R[0];
    }
    R[0] = T;
    SBMath.lSub(T, T2, R);
    T = R[0];
    // The value of D3
    T2.Digits[0] = (int)(N[0].Digits[13]);
    T2.Digits[1] = (int)(N[0].Digits[14]);
    T2.Digits[2] = (int)(N[0].Digits[15]);
    T2.Digits[3] = (int)(N[0].Digits[8]);
    T2.Digits[4] = (int)(N[0].Digits[9]);
    T2.Digits[5] = (int)(N[0].Digits[10]);
    T2.Digits[6] = (int)(0);
    T2.Digits[7] = (int)(N[0].Digits[12]);
    oldLen2 = (int)(8);
    while (oldLen2 > 0) {
      if (T2.Digits[oldLen2 - 1] != 0) break;
      oldLen2--;
    }
    T2.Length = (int)(oldLen2);
    if (SBMath.lGreater(T2, T)) {
      R[0] = T;
      SBMath.lAdd(T, P, R);
      T = R[0];
    }
    R[0] = T;
    SBMath.lSub(T, T2, R);
    T = R[0];
    // The value of D4
    T2.Digits[0] = (int)(N[0].Digits[14]);
    T2.Digits[1] = (int)(N[0].Digits[15]);
    T2.Digits[2] = (int)(0);
    T2.Digits[3] = (int)(N[0].Digits[9]);
    T2.Digits[4] = (int)(N[0].Digits[10]);
    T2.Digits[5] = (int)(N[0].Digits[11]);
    T2.Digits[6] = (int)(0);
    T2.Digits[7] = (int)(N[0].Digits[13]);
    oldLen2 = (int)(8);
    while (oldLen2 > 0) {
      if (T2.Digits[oldLen2 - 1] != 0) break;
      oldLen2--;
    }
    T2.Length = (int)(oldLen2);
    if (SBMath.lGreater(T2, T)) {
      R[0] = T;
      SBMath.lAdd(T, P, R);
      T = R[0];
    }
    R[0] = T;
    SBMath.lSub(T, T2, R);
    T = R[0];
    oldLen2 = (int)(T.Length);
    while (oldLen2 > 0) {
      if (T.Digits[oldLen2 - 1] != 0) break;
      oldLen2--;
    }
    T.Length = (int)(oldLen2);
    while (SBMath.lGreater(T, P)) {
      R[0] = T;
      SBMath.lSub(T, P, R);
      T = R[0];
    }
    SBMath.lCopy(N, T);
  }
	/**
	 * Reduces value[0], up to 24 digits, by folding digits 12 to 23 into the low 12 as added and
	 * subtracted terms. This is valid only for the NIST P-384 prime as modulus. Tp and Th are
	 * scratch of at least 12 digits and are overwritten. The result is copied back into value[0].
	 */
	static final void nistp384MOD(TLInt[] value, TLInt modulus, TLInt Tp, TLInt Th)
	{
		int i;
		/* zero-pad value up to 24 digits */
		i = value[0].Length + 1;
		// The digit array must hold 24 entries. For Length 20, digits 20 to 23 are zeroed; at 24
		// or more nothing is. Length itself is left unchanged.
		if (i <= 24)
		{
			i--;
			do
			{
				i++;
				value[0].Digits[i - 1] = 0;
			} while (i < (24));
		}
		/* low 12 digits */
		Tp.Length = 12;
		Th.Length = 12;
		Tp.Digits[0] = value[0].Digits[0];
		Tp.Digits[1] = value[0].Digits[1];
		Tp.Digits[2] = value[0].Digits[2];
		Tp.Digits[3] = value[0].Digits[3];
		Tp.Digits[4] = value[0].Digits[4];
		Tp.Digits[5] = value[0].Digits[5];
		Tp.Digits[6] = value[0].Digits[6];
		Tp.Digits[7] = value[0].Digits[7];
		Tp.Digits[8] = value[0].Digits[8];
		Tp.Digits[9] = value[0].Digits[9];
		Tp.Digits[10] = value[0].Digits[10];
		Tp.Digits[11] = value[0].Digits[11];

		/* this term is added twice */
		Th.Digits[0] = 0;
		Th.Digits[1] = 0;
		Th.Digits[2] = 0;
		Th.Digits[3] = 0;
		Th.Digits[4] = value[0].Digits[21];
		Th.Digits[5] = value[0].Digits[22];
		Th.Digits[6] = value[0].Digits[23];
		Th.Digits[7] = 0;
		Th.Digits[8] = 0;
		Th.Digits[9] = 0;
		Th.Digits[10] = 0;
		Th.Digits[11] = 0;
		TLInt[] r;
		r = new TLInt[] { Tp };
		SBMath.lAdd(Tp, Th, r);
		TLInt result = r[0];
		r = new TLInt[] { result };
		SBMath.lAdd(result, Th, r);
		result = r[0];
		/* add high 12 digits */
		Th.Digits[0] = value[0].Digits[12];
		Th.Digits[1] = value[0].Digits[13];
		Th.Digits[2] = value[0].Digits[14];
		Th.Digits[3] = value[0].Digits[15];
		Th.Digits[4] = value[0].Digits[16];
		Th.Digits[5] = value[0].Digits[17];
		Th.Digits[6] = value[0].Digits[18];
		Th.Digits[7] = value[0].Digits[19];
		Th.Digits[8] = value[0].Digits[20];
		Th.Digits[9] = value[0].Digits[21];
		Th.Digits[10] = value[0].Digits[22];
		Th.Digits[11] = value[0].Digits[23];
		r = new TLInt[] { result };
		SBMath.lAdd(result, Th, r);
		result = r[0];
		/* add high digits rotated by three */
		Th.Digits[0] = value[0].Digits[21];
		Th.Digits[1] = value[0].Digits[22];
		Th.Digits[2] = value[0].Digits[23];
		Th.Digits[3] = value[0].Digits[12];
		Th.Digits[4] = value[0].Digits[13];
		Th.Digits[5] = value[0].Digits[14];
		Th.Digits[6] = value[0].Digits[15];
		Th.Digits[7] = value[0].Digits[16];
		Th.Digits[8] = value[0].Digits[17];
		Th.Digits[9] = value[0].Digits[18];
		Th.Digits[10] = value[0].Digits[19];
		Th.Digits[11] = value[0].Digits[20];
		r = new TLInt[] { result };
		SBMath.lAdd(result, Th, r);
		result = r[0];
		Th.Digits[0] = 0;
		Th.Digits[1] = value[0].Digits[23];
		Th.Digits[2] = 0;
		Th.Digits[3] = value[0].Digits[20];
		Th.Digits[4] = value[0].Digits[12];
		Th.Digits[5] = value[0].Digits[13];
		Th.Digits[6] = value[0].Digits[14];
		Th.Digits[7] = value[0].Digits[15];
		Th.Digits[8] = value[0].Digits[16];
		Th.Digits[9] = value[0].Digits[17];
		Th.Digits[10] = value[0].Digits[18];
		Th.Digits[11] = value[0].Digits[19];
		r = new TLInt[] { result };
		SBMath.lAdd(result, Th, r);
		result = r[0];
		Th.Digits[0] = 0;
		Th.Digits[1] = 0;
		Th.Digits[2] = 0;
		Th.Digits[3] = 0;
		Th.Digits[4] = value[0].Digits[20];
		Th.Digits[5] = value[0].Digits[21];
		Th.Digits[6] = value[0].Digits[22];
		Th.Digits[7] = value[0].Digits[23];
		Th.Digits[8] = 0;
		Th.Digits[9] = 0;
		Th.Digits[10] = 0;
		Th.Digits[11] = 0;
		r = new TLInt[] { result };
		SBMath.lAdd(result, Th, r);
		result = r[0];
		Th.Digits[0] = value[0].Digits[20];
		Th.Digits[1] = 0;
		Th.Digits[2] = 0;
		Th.Digits[3] = value[0].Digits[21];
		Th.Digits[4] = value[0].Digits[22];
		Th.Digits[5] = value[0].Digits[23];
		Th.Digits[6] = 0;
		Th.Digits[7] = 0;
		Th.Digits[8] = 0;
		Th.Digits[9] = 0;
		Th.Digits[10] = 0;
		Th.Digits[11] = 0;
		r = new TLInt[] { result };
		SBMath.lAdd(result, Th, r);
		result = r[0];
		/* subtract high digits rotated by one */
		Th.Digits[0] = value[0].Digits[23];
		Th.Digits[1] = value[0].Digits[12];
		Th.Digits[2] = value[0].Digits[13];
		Th.Digits[3] = value[0].Digits[14];
		Th.Digits[4] = value[0].Digits[15];
		Th.Digits[5] = value[0].Digits[16];
		Th.Digits[6] = value[0].Digits[17];
		Th.Digits[7] = value[0].Digits[18];
		Th.Digits[8] = value[0].Digits[19];
		Th.Digits[9] = value[0].Digits[20];
		Th.Digits[10] = value[0].Digits[21];
		Th.Digits[11] = value[0].Digits[22];
		// Length is trimmed to the highest nonzero digit so comparison and subtraction see the
		// real size. All zeros give Length 0.
		i = 12;
		do
		{
			if (Th.Digits[i - 1] != 0)
				break;
			i--;
		} while (i > 0);
		Th.Length = i;

		/* add the modulus first if the subtrahend is larger */
		if (SBMath.lGreater(Th, result))
		{
			r = new TLInt[] { result };
			SBMath.lAdd(result, modulus, r);
			result = r[0];
		}
		r = new TLInt[] { result };
		SBMath.lSub(result, Th, r);
		result = r[0];
		Th.Digits[0] = 0;
		Th.Digits[1] = value[0].Digits[20];
		Th.Digits[2] = value[0].Digits[21];
		Th.Digits[3] = value[0].Digits[22];
		Th.Digits[4] = value[0].Digits[23];
		Th.Digits[5] = 0;
		Th.Digits[6] = 0;
		Th.Digits[7] = 0;
		Th.Digits[8] = 0;
		Th.Digits[9] = 0;
		Th.Digits[10] = 0;
		Th.Digits[11] = 0;
		i = 12;
		do
		{
			if (Th.Digits[i - 1] != 0)
				break;
			i--;
		} while (i > 0);
		Th.Length = i;

		if (SBMath.lGreater(Th, result))
		{
			r = new TLInt[] { result };
			SBMath.lAdd(result, modulus, r);
			result = r[0];
		}
		r = new TLInt[] { result };
		SBMath.lSub(result, Th, r);
		result = r[0];
		// Th still holds value digit 23 at position 4 and zeros at 0 and 5 to 11 from the term
		// above, so these three writes give digit 23 at positions 3 and 4. The block above must
		// stay directly before this one.
		Th.Digits[1] = 0;
		Th.Digits[2] = 0;
		Th.Digits[3] = value[0].Digits[23];
		i = 12;
		do
		{
			if (Th.Digits[i - 1] != 0)
				break;
			i--;
		} while (i > 0);
		Th.Length = i;

		if (SBMath.lGreater(Th, result))
		{
			r = new TLInt[] { result };
			SBMath.lAdd(result, modulus, r);
			result = r[0];
		}
		r = new TLInt[] { result };
		SBMath.lSub(result, Th, r);
		result = r[0];
		/* if value longer than modulus, */

		/* subtract modulus from it. */
		i = result.Length;
		while (i > 0)
		{
			if (result.Digits[i - 1] != 0)
				break;
			i--;
		}
		result.Length = i;

		while (SBMath.lGreater(result, modulus))
		{
			r = new TLInt[] { result };
			SBMath.lSub(result, modulus, r);
			result = r[0];
		}
		r = new TLInt[] { value[0] };
		SBMath.lCopy(r, result);
		value[0] = r[0];
	}

	/**
	 * Same contract as the P-384 routine, but value[0] needs 35 digit entries, and Tp takes 17
	 * digits.
	 */
	static final void nistp521MOD(TLInt[] value, TLInt modulus, TLInt Tp, TLInt Th)
	{
		int i;
		/* zero-pad value up to 35 digits */
		i = value[0].Length + 1;

		if (i <= 35)
		{
			i--;
			do
			{
				i++;
				value[0].Digits[i - 1] = 0;
			} while (i < (35));
		}
		/* bits from 521 upwards */
		Tp.Length = 17;
		i = 0;
		do
		{
			i++;
			// Digit k of the high part is value bits 521 + 32k upward, taken from digits k+16 and
			// k+17: 23 + 9 = 32, and 16 * 32 + 9 = 521. The top digit reads index 33, which the
			// padding zeroes.
			Tp.Digits[i - 1] = (value[0].Digits[(i + 17 - 1)] << (26 - 3)) |
					(value[0].Digits[(i + 16 - 1)] >>> 9);
		} while (i < (17));
		/* keep only the low 521 bits of value */
		value[0].Digits[(16)] &= 0x1FF;
		i = 17;
		do
		{
			i++;
			value[0].Digits[i - 1] = 0;
		} while (i < (34));
		value[0].Length = 17;
		/* add high part to low part */
		TLInt[] r = new TLInt[] { value[0] };
		// This holds only when modulus is 2^521 - 1, the NIST P-521 prime, since 2^521 is
		// congruent to 1 modulo it. The sum stays below 2^522.
		SBMath.lAdd(value[0], Tp, r);
		value[0] = r[0];
		/* drop leading zero digits */
		i = value[0].Length;
		while (i > 0)
		{
			if (value[0].Digits[i - 1] != 0)
				break;
			i--;
		}
		value[0].Length = i;

		while (SBMath.lGreater(value[0], modulus))
		{
			r = new TLInt[] { value[0] };
			SBMath.lSub(value[0], modulus, r);
			value[0] = r[0];
		}
	}

	/**
	 * Builds the polynomial x^l + x^k1 + x^k2 + x^k3 + 1 as a bit pattern in modulus[0].
	 */
	public static final void setBinaryFieldK(TLInt[] modulus, int l, int k1, int k2,
			int k3)
	{
		// This gives enough digits to hold bit l. For l = 163, (163 + 32) >>> 5 = 6 digits, and
		// bit 163 falls in digit 5.
		modulus[0].Length = (l + 32) >>> 5;
		int i = modulus[0].Length;

		if (i >= 1)
		{
			int j = 0;
			do
			{
				j++;
				modulus[0].Digits[j - 1] = 0;
			} while (i > j);
		}

		TLInt[] r;
		r = new TLInt[] { modulus[0] };
		SBMath.lSetBit(r, l, true);
		modulus[0] = r[0];
		r = new TLInt[] { modulus[0] };
		SBMath.lSetBit(r, (0), true);
		modulus[0] = r[0];

		// A zero k leaves its bit unset, so a trinomial passes k2 = k3 = 0. Bit 0 is set
		// regardless.
		if (k1 > 0)
		{
			r = new TLInt[] { modulus[0] };
			SBMath.lSetBit(r, (k1), true);
			modulus[0] = r[0];
		}

		if (k2 > 0)
		{
			r = new TLInt[] { modulus[0] };
			SBMath.lSetBit(r, (k2), true);
			modulus[0] = r[0];
		}

		if (k3 > 0)
		{
			r = new TLInt[] { modulus[0] };
			SBMath.lSetBit(r, (k3), true);
			modulus[0] = r[0];
		}
	}

	/* doubles the Jacobian point (x1, y1, z1) over GF(p) with curve coefficient a */
	public static final void ecpFpJDouble(TLInt x1, TLInt y1, TLInt z1,
			TLInt p, TLInt a, TLInt[] x3, TLInt[] y3,
			TLInt[] z3, int fieldType)
	{
		TLInt[] r;
		if (x1.Length != 0)
		{
			r = new TLInt[1];
			SBMath.lCreate(r);
			TLInt tmp = r[0];
			r = new TLInt[1];
			SBMath.lCreate(r);
			TLInt tmp1 = r[0];
			r = new TLInt[1];
			SBMath.lCreate(r);
			TLInt tmp2 = r[0];
			r = new TLInt[1];
			SBMath.lCreate(r);
			TLInt tmp3 = r[0];
			r = new TLInt[1];
			SBMath.lCreate(r);
			TLInt tmp4 = r[0];
			r = new TLInt[1];
			SBMath.lCreate(r);
			TLInt tmp5 = r[0];
			/* tmp = a * z1^4 */
			if (fpIsZero(a, p) == false)
			{
				r = new TLInt[] { tmp };
				fpSqr(z1, p, tmp4, tmp5, r, fieldType);
				tmp = r[0];
				r = new TLInt[] { tmp2 };
				fpSqr(tmp, p, tmp4, tmp5, r, fieldType);
				tmp2 = r[0];
				r = new TLInt[] { tmp };
				fpMul(a, tmp2, p, tmp4, tmp5, r, fieldType);
				tmp = r[0];
			}
			else
			{
				r = new TLInt[] { tmp };
				fpZero(r, p);
				tmp = r[0];
			}
			/* tmp2 = 3 * x1^2 + a * z1^4 */
			r = new TLInt[] { tmp1 };
			fpSqr(x1, p, tmp4, tmp5, r, fieldType);
			tmp1 = r[0];
			r = new TLInt[] { tmp2 };
			// This gives tmp2 = 2*x1^2, and the next addition gives tmp1 = 3*x1^2.
			fpAdd(tmp1, tmp1, p, r);
			tmp2 = r[0];
			r = new TLInt[] { tmp1 };
			fpAdd(tmp2, tmp1, p, r);
			tmp1 = r[0];
			r = new TLInt[] { tmp2 };
			fpAdd(tmp, tmp1, p, r);
			tmp2 = r[0];
			/* z3 = 2 * y1 * z1 */
			r = new TLInt[] { tmp };
			fpAdd(y1, y1, p, r);
			tmp = r[0];
			r = new TLInt[] { z3[0] };
			fpMul(tmp, z1, p, tmp4, tmp5, r, fieldType);
			z3[0] = r[0];
			/* tmp3 = 4 * x1 * y1^2 */
			r = new TLInt[] { y3[0] };
			fpSqr(tmp, p, tmp4, tmp5, r, fieldType);
			y3[0] = r[0];
			r = new TLInt[] { tmp3 };
			fpMul(y3[0], x1, p, tmp4, tmp5, r, fieldType);
			tmp3 = r[0];
			/* y3 = 8 * y1^4 */
			r = new TLInt[] { tmp };
			fpSqr(y3[0], p, tmp4, tmp5, r, fieldType);
			tmp = r[0];
			r = new TLInt[] { y3[0] };
			fpDiv2(tmp, p, r);
			y3[0] = r[0];
			/* x3 = tmp2^2 - 2 * tmp3 */
			r = new TLInt[] { tmp };
			fpSqr(tmp2, p, tmp4, tmp5, r, fieldType);
			tmp = r[0];
			r = new TLInt[] { tmp1 };
			fpAdd(tmp3, tmp3, p, r);
			tmp1 = r[0];
			r = new TLInt[] { x3[0] };
			fpSub(tmp, tmp1, p, r);
			x3[0] = r[0];
			/* y3 = tmp2 * (tmp3 - x3) - 8 * y1^4 */
			r = new TLInt[] { tmp };
			fpSub(tmp3, x3[0], p, r);
			tmp = r[0];
			r = new TLInt[] { tmp1 };
			fpMul(tmp, tmp2, p, tmp4, tmp5, r, fieldType);
			tmp1 = r[0];
			r = new TLInt[] { tmp };
			fpSub(tmp1, y3[0], p, r);
			tmp = r[0];
			r = new TLInt[] { y3[0] };
			SBMath.lCopy(r, tmp);
			y3[0] = r[0];
			r = new TLInt[] { tmp };
			SBMath.lDestroy(r);
			tmp = r[0];
			r = new TLInt[] { tmp1 };
			SBMath.lDestroy(r);
			tmp1 = r[0];
			r = new TLInt[] { tmp2 };
			SBMath.lDestroy(r);
			tmp2 = r[0];
			r = new TLInt[] { tmp3 };
			SBMath.lDestroy(r);
			tmp3 = r[0];
			r = new TLInt[] { tmp4 };
			SBMath.lDestroy(r);
			tmp4 = r[0];
			r = new TLInt[] { tmp5 };
			SBMath.lDestroy(r);
			tmp5 = r[0];
		}
		else
			x3[0].Length = 0;
	}

	/**
	 * The unchecked cast lets any Throwable, checked ones included, be thrown without declaring
	 * it.
	 */
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T
	{
		throw (T) thrown;
	}

}
