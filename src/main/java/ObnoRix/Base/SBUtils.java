/*
 * Static helpers that model Pascal var parameters and dynamic arrays with one-element Java arrays,
 * and that copy, join, compare, wipe and hex-format byte arrays. Integers are read and written in
 * both little- and big-endian order, and TLInt values are converted to and from big-endian byte
 * strings through 32-bit digits filled low byte first. Dates convert to and from OLE day counts.
 * Shared state is an object cache keyed by buffer content, a global lock whose lock and unlock
 * calls must be paired, a list that holds registered objects until they are removed, and the
 * replaceable handler used by defaultExceptionHandler.
 */
package ObnoRix.Base;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.locks.ReentrantLock;

import org.freepascal.rtl.AnsistringClass;
import org.freepascal.rtl.TObject;

/**
 * Pascal-style array, memory, date and byte-order routines shared by the library's units,
 * plus the global object registry, the object cache and the licence check.
 */
public final class SBUtils
{
  /** Session identifier that the licence-control units mix into their counters. */
  public static int G_SwSID = 0x5B3C1E7A;

  /** Object cache: acquireObject/cacheObject. */
  public static final TElMemoryManager MemoryManager = new TElMemoryManager();

  /**
   * Reentrant, so the same thread may take it again, but it must release it as many times as it
   * took it.
   */
  private static final ReentrantLock GlobalLock = new ReentrantLock();
  /**
   * Guarded by synchronizing on the list itself; duplicates are kept, so each registration needs
   * its own removal.
   */
  private static final java.util.List<Object> GlobalObjects = new java.util.ArrayList<Object>();
  /** Milliseconds between 1899-12-30 (OLE date zero) and 1970-01-01. */
  private static final long OA_EPOCH_MILLIS = -2209161600000L;
  /**
   * A double, so dividing by it gives fractional days.
   */
  private static final double MILLIS_PER_DAY = 86400000.0;

  /** Cache of objects keyed by the buffer they were built from. */
  public static final class TElMemoryManager
  {
    /**
     * Keys are Latin-1 strings of the buffers, so two buffers share an entry exactly when their
     * bytes are equal; nothing in this class removes an entry.
     */
    private final Map<String, Object> cache = new HashMap<String, Object>();

    /** A fresh instance of cls (its no-argument constructor). */
    public Object acquireObject(Class<?> cls)
    {
      try
      {
        // Needs a no-argument constructor; any reflective failure surfaces as the
        // IllegalStateException below.
        return cls.getDeclaredConstructor().newInstance();
      }
      catch (ReflectiveOperationException e)
      {
        throw new IllegalStateException(e);
      }
    }

    /** The object of class cls cached under buf, or null. */
    public synchronized Object acquireObject(byte[] buf, Class<?> cls)
    {
      Object o = cache.get(key(buf));
      // An entry of another class counts as absent, so callers get null rather than a wrong type.
      return cls.isInstance(o) ? o : null;
    }

    public synchronized void cacheObject(byte[] buf, Object obj)
    {
      // A later call with equal bytes replaces the earlier object.
      cache.put(key(buf), obj);
    }

    private static String key(byte[] buf)
    {
      return new String(buf == null ? new byte[0] : buf, StandardCharsets.ISO_8859_1);
    }
  }

  // ---- licence ----

  /** Refuses: this build holds no licence key. */
  public static void checkLicenseKey()
  {
    // Throws on every call, so every caller of either overload gets EElLicenseError.
    throw new EElLicenseError("No licence key is set");
  }

  public static void checkLicenseKey(int product)
  {
    // The product number is not used.
    checkLicenseKey();
  }

  /**
   * The swS helpers use the list as a stack: pushes append at the end and swSPopByteArray takes
   * from the end.
   */
  public static void swSPushInteger(ArrayList list, long value)
  {
    list.add_2(Long.valueOf(value));
  }

  public static void swSPushByteArray(ArrayList list, byte[] value)
  {
    list.add_2(value);
  }

  public static void swSPushString(ArrayList list, String value)
  {
    list.add_2(value);
  }

  public static byte[] swSPopByteArray(ArrayList list)
  {
    int n = list.getCount();
    // An empty list gives an empty array instead of failing.
    if (n == 0)
      return emptyArray();
    Object o = list.getItem(n - 1);
    // The top item is removed even when it is not a byte array; it is then dropped and an empty
    // array is returned.
    list.removeAt(n - 1);
    return o instanceof byte[] ? (byte[]) o : emptyArray();
  }

  /** SHA-256 over the buffer followed by the UTF-8 bytes of label. */
  public static byte[] swSCalculateInnerChecksum(byte[] buffer, String label)
  {
    try
    {
      // Buffer and label are hashed as one stream, so buffer "a" with label "bc" gives the same
      // digest as buffer "ab" with label "c"; a null part is skipped, as if it were empty.
      MessageDigest md = MessageDigest.getInstance("SHA-256");
      if (buffer != null)
        md.update(buffer);
      if (label != null)
        md.update(label.getBytes(StandardCharsets.UTF_8));
      return md.digest();
    }
    catch (java.security.NoSuchAlgorithmException e)
    {
      throw new IllegalStateException(e);
    }
  }

  // ---- dynamic arrays (var parameters are one-element arrays) ----

  public static void setLength(byte[][] a, int len)
  {
    // Grows with zeros or truncates: {1,2,3} to length 5 gives {1,2,3,0,0}; a null slot starts as
    // empty, and a negative length throws NegativeArraySizeException.
    a[0] = Arrays.copyOf(a[0] == null ? new byte[0] : a[0], len);
  }

  public static void setLength(byte[][] a, int len, boolean keep)
  {
    // When keep is false, the old content is dropped and the slot gets a new zero-filled array.
    a[0] = keep && a[0] != null ? Arrays.copyOf(a[0], len) : new byte[len];
  }

  public static void setLength(short[][] a, int len)
  {
    // Same resize rule as the byte version, for the other element types below.
    a[0] = Arrays.copyOf(a[0] == null ? new short[0] : a[0], len);
  }

  public static void setLength(int[][] a, int len)
  {
    a[0] = Arrays.copyOf(a[0] == null ? new int[0] : a[0], len);
  }

  public static void setLength(int[][] a, int len, boolean keep)
  {
    a[0] = keep && a[0] != null ? Arrays.copyOf(a[0], len) : new int[len];
  }

  public static void setLength(long[][] a, int len)
  {
    a[0] = Arrays.copyOf(a[0] == null ? new long[0] : a[0], len);
  }

  public static void setLength(long[][] a, int len, boolean keep)
  {
    a[0] = keep && a[0] != null ? Arrays.copyOf(a[0], len) : new long[len];
  }

  public static byte[] emptyArray()
  {
    return new byte[0];
  }

  public static byte[] zeroArray(int len)
  {
    return new byte[len];
  }

  public static byte[] createByteArrayConst(AnsistringClass value)
  {
    return value == null ? new byte[0] : value.getBytes();
  }

  public static int constLength(TByteArrayConst value)
  {
    // value itself must not be null; a null Data counts as length 0.
    return value.Data == null ? 0 : value.Data.length;
  }

  public static byte[] cloneArray(byte[] a)
  {
    // Never returns null, so callers can take .length without a check.
    return a == null ? new byte[0] : a.clone();
  }

  public static byte[] cloneArray(byte[] a, int offset, int len)
  {
    // No null check; a range past the end is padded with zeros, so {1,2} at offset 1 with length 3
    // gives {2,0,0}.
    return Arrays.copyOfRange(a, offset, offset + len);
  }

  /** Frees the object in the var slot (if it is a TObject) and sets the slot to null. */
  public static void freeAndNil(Object[] ref)
  {
    Object o = ref[0];
    // The slot is cleared before Free runs, so it is already null if Free throws.
    ref[0] = null;
    if (o instanceof TObject)
      ((TObject) o).Free();
  }

  public static void releaseArray(byte[][] a)
  {
    if (a[0] != null)
      Arrays.fill(a[0], (byte) 0);
    a[0] = new byte[0];
  }

  public static void releaseArray(byte[][] a, boolean zeroize)
  {
    // The flag is not read; the array is always wiped.
    releaseArray(a);
  }

  public static void releaseArray(byte[][] a, int unused)
  {
    releaseArray(a);
  }

  public static void releaseArrays(byte[][]... arrays)
  {
    for (byte[][] a : arrays)
      releaseArray(a);
  }

  public static void releaseString(String[] s)
  {
    // Replaced with the empty string, never null.
    s[0] = "";
  }

  public static void sbMove(byte[] src, int srcOffset, byte[] dst, int dstOffset, int len)
  {
    // A length of zero or less copies nothing and never touches src, which is what lets the
    // concatenation helpers pass null arrays.
    if (len > 0)
      System.arraycopy(src, srcOffset, dst, dstOffset, len);
  }

  public static void sbMove(Object[] src, int srcOffset, Object[] dst, int dstOffset, int len)
  {
    if (len > 0)
      System.arraycopy(src, srcOffset, dst, dstOffset, len);
  }

  public static byte[] sbConcatArrays(byte b, byte[] a)
  {
    // For example, b = 5 and a = {1,2} give {5,1,2}; a null a gives {b}.
    byte[] r = new byte[1 + (a == null ? 0 : a.length)];
    r[0] = b;
    sbMove(a, 0, r, 1, r.length - 1);
    return r;
  }

  public static byte[] sbConcatArrays(byte[] a, byte[] b)
  {
    // Null counts as empty; the result is always a new array.
    int la = a == null ? 0 : a.length, lb = b == null ? 0 : b.length;
    byte[] r = new byte[la + lb];
    sbMove(a, 0, r, 0, la);
    sbMove(b, 0, r, la, lb);
    return r;
  }

  /** value followed by count bytes of pad. */
  public static byte[] suffixByteArray(byte[] value, int count, byte pad)
  {
    int l = value == null ? 0 : value.length;
    // A negative count adds nothing: value {1} with count 2 and pad 0x20 gives {1,0x20,0x20}.
    byte[] r = new byte[l + Math.max(0, count)];
    sbMove(value, 0, r, 0, l);
    Arrays.fill(r, l, r.length, pad);
    return r;
  }

  public static void zeroMemory(byte[] a)
  {
    if (a != null)
      Arrays.fill(a, (byte) 0);
  }

  public static void zeroMemory(byte[] a, int offset, int len)
  {
    Arrays.fill(a, offset, offset + len, (byte) 0);
  }

  public static void fillChar(byte[] a, int count, byte value, int offset)
  {
    // Arguments come as count, value, offset, so the range filled is offset up to offset + count.
    Arrays.fill(a, offset, offset + count, value);
  }

  public static void fillByteArray(byte[] a, byte value)
  {
    Arrays.fill(a, value);
  }

  public static boolean compareContent(byte[] a, byte[] b)
  {
    // Null and empty arrays compare equal.
    return Arrays.equals(a == null ? new byte[0] : a, b == null ? new byte[0] : b);
  }

  /** -1, 0 or 1 by length, then by unsigned bytes. */
  public static int compareArrays(byte[] a, byte[] b)
  {
    int la = a == null ? 0 : a.length, lb = b == null ? 0 : b.length;
    // Length decides first, so {0xFF} orders before {0x00,0x00}.
    if (la != lb)
      return la < lb ? -1 : 1;
    for (int i = 0; i < la; i++)
      if (a[i] != b[i])
        return (a[i] & 0xff) < (b[i] & 0xff) ? -1 : 1;
    return 0;
  }

  public static boolean compareMem(byte[] a, byte[] b)
  {
    return compareContent(a, b);
  }

  /** Whether a and b agree from the given offsets to the end of the shorter tail. */
  public static boolean compareMem(byte[] a, int aOffset, byte[] b, int bOffset)
  {
    int la = a.length - aOffset, lb = b.length - bOffset;
    // For example, {1,2,3} from offset 1 against {2,3,9,9} from offset 0 compares 2 bytes and
    // gives true.
    return compareMem(a, aOffset, b, bOffset, Math.min(la, lb));
  }

  public static boolean compareMem(byte[] a, int aOffset, byte[] b, int bOffset, int len)
  {
    // A range running past either array gives false instead of an exception.
    if (aOffset + len > (a == null ? 0 : a.length) || bOffset + len > (b == null ? 0 : b.length))
      return false;
    for (int i = 0; i < len; i++)
      if (a[aOffset + i] != b[bOffset + i])
        return false;
    return true;
  }

  public static int compareStr(String a, String b)
  {
    // Null counts as empty; the result is String.compareTo's signed difference, not only -1, 0 or
    // 1.
    return (a == null ? "" : a).compareTo(b == null ? "" : b);
  }

  /** Reverses the byte order. */
  public static byte[] changeByteOrder(byte[] a)
  {
    int l = a == null ? 0 : a.length;
    // Builds a new array and leaves the input unchanged: {1,2,3} gives {3,2,1}.
    byte[] r = new byte[l];
    for (int i = 0; i < l; i++)
      r[i] = a[l - 1 - i];
    return r;
  }

  /** One byte per char (the char's low 8 bits). */
  public static byte[] bytesOfString(String s)
  {
    // Chars up to U+00FF become the byte of the same value; String.getBytes puts the charset's
    // replacement byte in place of any higher char.
    return s == null ? new byte[0] : s.getBytes(StandardCharsets.ISO_8859_1);
  }

  public static byte[] bytesOfString(org.freepascal.rtl.AnsistringClass s)
  {
    return s == null ? new byte[0] : s.getBytes();
  }

  public static String stringOfBytes(byte[] a)
  {
    // Each byte becomes the char of the same value, so this undoes bytesOfString for strings of
    // chars up to U+00FF.
    return a == null ? "" : new String(a, StandardCharsets.ISO_8859_1);
  }

  /** Upper-case hex of the bytes. */
  public static String binaryToString(byte[] a)
  {
    StringBuilder sb = new StringBuilder();
    if (a != null)
      for (byte b : a)
        sb.append(String.format("%02X", b & 0xff));
    return sb.toString();
  }

  public static String intToHex(int value, int digits)
  {
    String s = Integer.toHexString(value).toUpperCase();
    // Pads on the left but never truncates; (255, 4) gives "00FF", and a negative value always
    // gives 8 digits.
    while (s.length() < digits)
      s = "0" + s;
    return s;
  }

  public static byte[] byteArrayToJByteArray(byte[] a)
  {
    // Returns the same array, not a copy; the function below does the same.
    return a;
  }

  public static byte[] jByteArrayToByteArray(byte[] a)
  {
    return a;
  }

  public static byte[] streamToBuffer(InputStream stream, int count)
  {
    byte[] r = new byte[count];
    int done = 0;
    try
    {
      while (done < count)
      {
        int n = stream.read(r, done, count - done);
        // A read of end-of-stream stops the loop, and the result is cut to the bytes actually
        // read.
        if (n <= 0)
          break;
        done += n;
      }
    }
    catch (IOException e)
    {
      // Only the message of the IOException is kept.
      throw new EObnoRixError(e.getMessage());
    }
    return done == count ? r : Arrays.copyOf(r, done);
  }

  public static boolean fileExists(String name)
  {
    // Directories and null names give false.
    return name != null && new java.io.File(name).isFile();
  }

  // ---- numbers and byte order ----

  public static int min(int a, int b)
  {
    return Math.min(a, b);
  }

  public static long min(long a, long b)
  {
    return Math.min(a, b);
  }

  public static int max(int a, int b)
  {
    return Math.max(a, b);
  }

  /** Overflow-check markers of the compiled code; nothing to do on the JVM. */
  public static void intCheckA()
  {
  }

  public static void intCheckB()
  {
  }

  public static int swapUInt32(int value)
  {
    // For example, 0x11223344 becomes 0x44332211.
    return Integer.reverseBytes(value);
  }

  /** The big-endian 32-bit word at offset. */
  public static int swapUInt32(byte[] a, int offset)
  {
    // Each byte is masked before shifting so a negative byte cannot set high bits;
    // {0x12,0x34,0x56,0x78} gives 0x12345678.
    return ((a[offset] & 0xff) << 24) | ((a[offset + 1] & 0xff) << 16) | ((a[offset + 2] & 0xff) << 8)
        | (a[offset + 3] & 0xff);
  }

  /** The big-endian 64-bit word at offset. */
  public static long swapInt64(byte[] a, int offset)
  {
    // The low word is masked so its sign bit cannot spread into the high half.
    return ((long) swapUInt32(a, offset) << 32) | (swapUInt32(a, offset + 4) & 0xffffffffL);
  }

  /** The big-endian 16-bit word at offset. */
  public static int swapUInt16(byte[] a, int offset)
  {
    return ((a[offset] & 0xff) << 8) | (a[offset + 1] & 0xff);
  }

  /** Writes value big-endian at buffer[0][index[0]] and advances index[0] by 2. */
  public static void swapUInt16(short value, byte[][] buffer, int[] index)
  {
    buffer[0][index[0]] = (byte) (value >>> 8);
    buffer[0][index[0] + 1] = (byte) value;
    // Advancing the index lets consecutive calls append to the buffer.
    index[0] += 2;
  }

  public static int getInt32(byte[] a, int offset)
  {
    // Little-endian: {0x78,0x56,0x34,0x12} gives 0x12345678.
    return (a[offset] & 0xff) | ((a[offset + 1] & 0xff) << 8) | ((a[offset + 2] & 0xff) << 16)
        | ((a[offset + 3] & 0xff) << 24);
  }

  public static long getUInt32(byte[] a, int offset)
  {
    // Gives 0 to 4294967295; FF FF FF FF reads as 4294967295, not -1.
    return getInt32(a, offset) & 0xffffffffL;
  }

  public static long getInt64LEFromByteArray(byte[] a, int offset)
  {
    return (getInt32(a, offset) & 0xffffffffL) | ((long) getInt32(a, offset + 4) << 32);
  }

  public static byte[] getByteArrayFromInt64LE(long value)
  {
    byte[] r = new byte[8];
    getByteArrayFromInt64LE(value, r, 0);
    return r;
  }

  public static void getByteArrayFromInt64LE(long value, byte[] dest, int offset)
  {
    for (int i = 0; i < 8; i++)
      dest[offset + i] = (byte) (value >>> (8 * i));
  }

  public static byte[] getByteArrayFromDWordLE(int value)
  {
    byte[] r = new byte[4];
    getByteArrayFromDWordLE(value, r, 0);
    return r;
  }

  public static void getByteArrayFromDWordLE(int value, byte[] dest, int offset)
  {
    for (int i = 0; i < 4; i++)
      dest[offset + i] = (byte) (value >>> (8 * i));
  }

  public static byte[] getByteArrayFromByte(byte value)
  {
    return new byte[] { value };
  }

  /** value as 4 bytes, big-endian. */
  public static byte[] getBytes32(int value)
  {
    // For example, 0x01020304 gives {1,2,3,4}.
    return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
  }

  /** Writes value big-endian into buffer[0] at offset. */
  public static void getBytes32(int value, byte[][] buffer, int offset)
  {
    // buffer[0] needs 4 bytes of room from offset.
    sbMove(getBytes32(value), 0, buffer[0], offset, 4);
  }

  /** The digest words in order, each written low byte first. */
  public static byte[] digestToByteArray160(TMessageDigest160 d)
  {
    // A word 0x01020304 is written as 04 03 02 01; five words give 20 bytes.
    return wordsLE(d.A, d.B, d.C, d.D, d.E);
  }

  public static byte[] digestToByteArray256(TMessageDigest256 d)
  {
    // Eight words give 32 bytes, A1 to D1 first, then A2 to D2.
    return wordsLE(d.A1, d.B1, d.C1, d.D1, d.A2, d.B2, d.C2, d.D2);
  }

  public static byte[] digestToBinary128(byte[] digest)
  {
    return cloneArray(digest);
  }

  private static byte[] wordsLE(int... words)
  {
    byte[] r = new byte[words.length * 4];
    for (int i = 0; i < words.length; i++)
      getByteArrayFromDWordLE(words[i], r, i * 4);
    return r;
  }

  /** Big-endian bytes into a long integer. */
  public static void pointerToLInt(TLInt[] dest, byte[] buffer, int offset, int size)
  {
    TLInt x = dest[0];
    if (x == null)
      dest[0] = x = new TLInt();
    // Clearing is needed because the loop ORs bytes in and would otherwise mix in the old value;
    // Digits needs room for (size + 3) / 4 words.
    Arrays.fill(x.Digits, 0);
    for (int i = 0; i < size; i++)
    {
      int pos = size - 1 - i;
      // i counts from the least significant byte, the last one in the range; for {1,2,3,4,5}
      // Digits[0] becomes 0x02030405 and Digits[1] becomes 0x01.
      x.Digits[i >>> 2] |= (buffer[offset + pos] & 0xff) << (8 * (i & 3));
    }
    int len = (size + 3) >>> 2;
    while (len > 1 && x.Digits[len - 1] == 0)
      len--;
    // High zero words are dropped, but Length stays at least 1, so zero has one digit.
    x.Length = Math.max(1, len);
  }

  /**
   * The long integer as big-endian bytes without leading zeros into buffer[0] at offset; size[0]
   * holds the room on entry and the byte count on return (too small: the count needed, nothing
   * written).
   */
  public static void lIntToPointer(TLInt x, byte[][] buffer, int offset, int[] size)
  {
    int n = x.Length * 4;
    // Leading zero bytes are dropped down to one byte, so zero encodes as {0}; a single digit
    // 0x100 gives n = 2.
    while (n > 1 && ((x.Digits[(n - 1) >>> 2] >>> (8 * ((n - 1) & 3))) & 0xff) == 0)
      n--;
    if (size[0] < n)
    {
      // Nothing is written when the room is too small, so a call with size 0 returns the length a
      // buffer needs.
      size[0] = n;
      return;
    }
    for (int i = 0; i < n; i++)
      buffer[0][offset + n - 1 - i] = (byte) (x.Digits[i >>> 2] >>> (8 * (i & 3)));
    size[0] = n;
  }

  // ---- time ----

  public static long getTickCount()
  {
    // nanoTime counts from an arbitrary origin, so only differences matter; the 32-bit mask makes
    // the value wrap about every 49.7 days.
    return (System.nanoTime() / 1000000L) & 0xffffffffL;
  }

  /** Milliseconds from start to now on the 32-bit wrapping tick counter. */
  public static int tickDiff(int start, int now)
  {
    // int subtraction wraps around, so start -16 (0xFFFFFFF0) and now 16 still give 32 across the
    // wrap.
    return now - start;
  }

  public static long getCurrentThreadID()
  {
    return Thread.currentThread().getId();
  }

  public static Date utcNow()
  {
    return localTimeToUTCTime(new Date());
  }

  /** Shifts a local wall-clock time to the same instant's UTC wall-clock time. */
  public static Date localTimeToUTCTime(Date local)
  {
    // getOffset(long) includes daylight saving at that instant; in a zone two hours ahead, 12:00
    // local becomes 10:00.
    return new Date(local.getTime() - TimeZone.getDefault().getOffset(local.getTime()));
  }

  public static double dateTimeToOADate(Date d)
  {
    // OA_EPOCH_MILLIS is negative, so the Unix epoch gives 2209161600000 / 86400000 = 25569.0
    // days.
    return (d.getTime() - OA_EPOCH_MILLIS) / MILLIS_PER_DAY;
  }

  public static Date dateTimeFromOADate(double days)
  {
    // Rounds to the nearest millisecond; 25569.5 gives the Unix epoch plus 12 hours.
    return new Date(OA_EPOCH_MILLIS + Math.round(days * MILLIS_PER_DAY));
  }

  public static boolean isEmptyDateTime(Date d)
  {
    // Day zero counts as empty, as does null.
    return d == null || d.getTime() == OA_EPOCH_MILLIS;
  }

  public static Date addSeconds(Date d, int seconds)
  {
    // 1000L makes the product long, so large second counts do not overflow int.
    return new Date(d.getTime() + seconds * 1000L);
  }

  public static Date dateTimeAddMillis(Date d, long millis)
  {
    return new Date(d.getTime() + millis);
  }

  public static int dateTimeCompare(Date a, Date b)
  {
    return Long.compare(a.getTime(), b.getTime());
  }

  // ---- globals ----

  public static void acquireGlobalLock()
  {
    // Every call needs a matching releaseGlobalLock on the same thread; ReentrantLock throws
    // IllegalMonitorStateException when a thread that does not hold it unlocks.
    GlobalLock.lock();
  }

  public static void releaseGlobalLock()
  {
    GlobalLock.unlock();
  }

  /** Keeps obj alive until unregistered. */
  public static void registerGlobalObject(Object obj)
  {
    synchronized (GlobalObjects)
    {
      // The static list holds a strong reference, so the object stays reachable while it is
      // registered.
      GlobalObjects.add(obj);
    }
  }

  public static void unregisterGlobalObject(Object obj)
  {
    synchronized (GlobalObjects)
    {
      // Removes the first equal entry only; an object that is not registered is ignored.
      GlobalObjects.remove(obj);
    }
  }

  /** The handler that decides which exceptions must be rethrown. */
  public static TElCustomExceptionHandler G_ExceptionHandler = new TElStandardExceptionHandler();

  /** Whether the exception must be rethrown (true) or may be handled by the caller (false). */
  public static boolean defaultExceptionHandler(Exception e)
  {
    // Reads the field on each call, so assigning G_ExceptionHandler changes the result for all
    // later callers.
    return G_ExceptionHandler.handleException(e);
  }
}
