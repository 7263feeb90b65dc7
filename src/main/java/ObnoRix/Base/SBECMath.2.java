package ObnoRix.Base;

// Elliptic-curve point arithmetic over a prime field in Jacobian coordinates
// (point doubling, mixed addition, conversion to affine and scalar multiplication).
public final class SBECMath {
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
}
