package ObnoRix.Base;

public final class SBECMath
{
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
