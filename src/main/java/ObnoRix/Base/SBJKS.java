package ObnoRix.Base;

import java.util.Date;
import java.util.TimeZone;
import org.freepascal.rtl.TObject;

/** Helpers of the JKS key store unit: big-endian integers, UTF-16BE passwords, entry arrays and dates. */
public class SBJKS extends TObject
{
	private static final long DAY = 86400000L;

	/** Resizes a[0] to len entries, keeping the old ones and filling new slots with empty entries. */
	public static void setLength(TJKSEntry[][] a, int len)
	{
		TJKSEntry[] old = a[0] == null ? new TJKSEntry[0] : a[0];
		TJKSEntry[] res = java.util.Arrays.copyOf(old, len);
		for (int i = old.length; i < len; i++)
			res[i] = new TJKSEntry();
		a[0] = res;
	}

	/** The password as UTF-16 big-endian bytes, as JKS hashes it. */
	public static byte[] stringToUniBe(String s)
	{
		return s.getBytes(java.nio.charset.StandardCharsets.UTF_16BE);
	}

	/** The big-endian integer in the first size bytes of buf. */
	public static int beData2Int(byte[] buf, int size)
	{
		int r = 0;
		for (int i = 0; i < size; i++)
			r = (r << 8) | (buf[i] & 0xff);
		return r;
	}

	/** Writes value big-endian into the first size bytes of buf[0], growing it if short. */
	public static void int2BEData(int value, byte[][] buf, int size)
	{
		if (buf[0] == null || buf[0].length < size)
			buf[0] = java.util.Arrays.copyOf(buf[0] == null ? new byte[0] : buf[0], size);
		for (int i = size - 1; i >= 0; i--, value >>>= 8)
			buf[0][i] = (byte) value;
	}

	/** Local wall-clock milliseconds of d (dates count in local days, as TDateTime does). */
	private static long wall(Date d)
	{
		return d.getTime() + TimeZone.getDefault().getOffset(d.getTime());
	}

	public static Date incDay(Date d, int days)
	{
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.setTime(d);
		c.add(java.util.Calendar.DAY_OF_MONTH, days);
		return c.getTime();
	}

	public static Date incMilliSecond(Date d, int ms)
	{
		return new Date(d.getTime() + ms);
	}

	/** Whole days from a to b. */
	public static long daysBetween(Date a, Date b)
	{
		return Math.abs(wall(b) - wall(a)) / DAY;
	}

	public static long milliSecondOfTheDay(Date d)
	{
		return Math.floorMod(wall(d), DAY);
	}
}
