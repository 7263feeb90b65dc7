// Stand-in for the Free Pascal JVM runtime (org.freepascal.rtl): the "system" unit's compiler helpers called by the compiled code.
package org.freepascal.rtl;

import java.lang.reflect.Array;

public final class system
{
  private system()
  {
  }

  // ---- dynamic arrays ----

  /** Clears every element (nil dynamic array), descending normalArrDim extra levels of nesting. */
  public static void fpc_initialize_array_dynarr(Object[] arr, int normalArrDim)
  {
    if (arr == null)
      return;
    for (int i = 0; i < arr.length; i++)
    {
      if (normalArrDim > 0 && arr[i] instanceof Object[])
        fpc_initialize_array_dynarr((Object[]) arr[i], normalArrDim - 1);
      else
        arr[i] = null;
    }
  }

  public static void fpc_initialize_array_unicodestring(String[] arr, int normalArrDim)
  {
    if (arr != null)
      java.util.Arrays.fill(arr, "");
  }

  public static <T> void fpc_initialize_array_object(T[] arr, int normalArrDim, T init)
  {
    if (arr != null)
      java.util.Arrays.fill(arr, init);
  }

  /** Fills arr with fresh records of the template's class. */
  public static <T extends FpcBaseRecordType> void fpc_initialize_array_record(T[] arr, int normalArrDim, T template)
  {
    if (arr == null)
      return;
    for (int i = 0; i < arr.length; i++)
      arr[i] = freshInstance(template);
  }

  /** Fills arr with fresh, unassigned procedural variables of the template's class. */
  public static <T extends FpcBaseProcVarType> void fpc_initialize_array_procvar(T[] arr, int normalArrDim, T template)
  {
    if (arr == null)
      return;
    for (int i = 0; i < arr.length; i++)
      arr[i] = freshInstance(template);
  }

  @SuppressWarnings("unchecked")
  private static <T> T freshInstance(T template)
  {
    try
    {
      java.lang.reflect.Constructor<?> c = template.getClass().getDeclaredConstructor();
      c.setAccessible(true);
      return (T) c.newInstance();
    }
    catch (ReflectiveOperationException e)
    {
      throw new IllegalStateException("cannot create " + template.getClass().getName(), e);
    }
  }

  /** SetLength: copies the elements the old and new arrays share into anew and returns anew. */
  public static Object fpc_setlength_dynarr_generic(Object aorg, Object anew, boolean deepCopy, boolean doCopy)
  {
    if (aorg != null && anew != null && doCopy)
    {
      int n = Math.min(Array.getLength(aorg), Array.getLength(anew));
      if (deepCopy && aorg instanceof Object[])
      {
        for (int i = 0; i < n; i++)
          Array.set(anew, i, copyValue(Array.get(aorg, i)));
      }
      else
        System.arraycopy(aorg, 0, anew, 0, n);
    }
    return anew;
  }

  private static Object copyValue(Object v)
  {
    if (v == null || !v.getClass().isArray())
      return v;
    int len = Array.getLength(v);
    Object copy = Array.newInstance(v.getClass().getComponentType(), len);
    return fpc_setlength_dynarr_generic(v, copy, true, true);
  }

  /** SetLength of a record array: the shared records are copied into anew's fresh records. */
  public static <T extends FpcBaseRecordType> T[] fpc_setlength_dynarr_jrecord(T[] aorg, T[] anew, boolean deepCopy)
  {
    if (aorg != null && anew != null)
    {
      int n = Math.min(aorg.length, anew.length);
      for (int i = 0; i < n; i++)
      {
        if (aorg[i] == null)
          continue;
        if (anew[i] == null)
          anew[i] = freshInstance(aorg[i]);
        aorg[i].fpcDeepCopy(anew[i]);
      }
    }
    return anew;
  }

  /** Copies len elements from start (-1, -1: the whole array) of src into dst. */
  public static void fpc_copy_shallow_array(Object src, Object dst, int start, int len)
  {
    if (src == null || dst == null)
      return;
    if (start < 0)
      start = 0;
    if (len < 0)
      len = Array.getLength(src) - start;
    System.arraycopy(src, start, dst, 0, len);
  }

  public static void fillchar(byte[] arr, int len, byte value)
  {
    java.util.Arrays.fill(arr, 0, len, value);
  }

  // ---- typed constants: each char of s holds 16 bits of data, high part first ----

  public static void fpc_tcon_byte_array_from_string(String s, byte[] arr, int start, int len)
  {
    for (int i = 0; i < len; i++)
    {
      char c = s.charAt(i >> 1);
      arr[start + i] = (byte) ((i & 1) == 0 ? c >> 8 : c);
    }
  }

  public static void fpc_tcon_cardinal_array_from_string(String s, int[] arr, int start, int len)
  {
    for (int i = 0; i < len; i++)
      arr[start + i] = (s.charAt(2 * i) << 16) | s.charAt(2 * i + 1);
  }

  public static void fpc_tcon_longint_array_from_string(String s, int[] arr, int start, int len)
  {
    fpc_tcon_cardinal_array_from_string(s, arr, start, len);
  }

  public static void fpc_tcon_qword_array_from_string(String s, long[] arr, int start, int len)
  {
    for (int i = 0; i < len; i++)
    {
      long v = 0;
      for (int j = 0; j < 4; j++)
        v = (v << 16) | s.charAt(4 * i + j);
      arr[start + i] = v;
    }
  }

  /** A set constant: bit 15-b of char i stands for element i*16+b. */
  public static FpcBitSet fpc_bitset_from_string(String s)
  {
    FpcBitSet set = new FpcBitSet();
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      for (int b = 0; b < 16; b++)
        if ((c & (0x8000 >>> b)) != 0)
          set.set(i * 16 + b);
    }
    return set;
  }

  // ---- strings ----

  public static void fpc_unicodestr_concat(String[] dest, String a, String b)
  {
    dest[0] = (a == null ? "" : a) + (b == null ? "" : b);
  }

  public static void fpc_unicodestr_concat_multi(String[] dest, String[] parts)
  {
    StringBuilder sb = new StringBuilder();
    for (String p : parts)
      if (p != null)
        sb.append(p);
    dest[0] = sb.toString();
  }

  /** 0 when both strings are equal (nil counts as the empty string). */
  public static int fpc_unicodestr_compare_equal(String a, String b)
  {
    return (a == null ? "" : a).equals(b == null ? "" : b) ? 0 : 1;
  }

  /** A character converted to a single byte; characters outside Latin-1 become '?'. */
  public static byte fpc_uchar_to_char(char c)
  {
    return (byte) (c < 0x100 ? c : '?');
  }

  public static String fpc_uchar_to_unicodestr(char c)
  {
    return String.valueOf(c);
  }

  public static String fpc_char_to_unicodestr(byte c)
  {
    return String.valueOf((char) (c & 0xff));
  }

  public static AnsistringClass fpc_unicodestr_to_ansistr(String s, short codePage)
  {
    int len = s == null ? 0 : s.length();
    byte[] b = new byte[len];
    for (int i = 0; i < len; i++)
      b[i] = fpc_uchar_to_char(s.charAt(i));
    return new AnsistringClass(b);
  }

  // ---- arithmetic and checks ----

  /** Unsigned z mod n (the divisor comes first). */
  public static long fpc_mod_qword(long n, long z)
  {
    return Long.remainderUnsigned(z, n);
  }

  /** Pascal Round: to the nearest integer, halves to the even neighbour. */
  public static long fpc_round_real(double value)
  {
    return (long) Math.rint(value);
  }

  /** A var parameter passed twice was changed through both copies: the result is undefined. */
  public static void fpc_var_copyout_mismatch(int line, int column)
  {
    throw new IllegalStateException("var parameter copy-out mismatch at line " + line + ", column " + column);
  }
}
