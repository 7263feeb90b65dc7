/*
 * Wraps a string as a record value and gives it static operator-style helpers: building, comparing
 * with another wrapper or a plain String, converting to an AnsistringClass, and concatenating.
 * Comparison and concatenation go through the system runtime helpers rather than String methods.
 * fpcInitializeRec sets the empty string, and fpcDeepCopy copies the value into another instance.
 */
package ObnoRix.Base;

import org.freepascal.rtl.AnsistringClass;
import org.freepascal.rtl.FpcBaseRecordType;
import org.freepascal.rtl.system;

public final class TSBString extends FpcBaseRecordType
{
  /**
   * Can be null until assign or fpcInitializeRec sets it; the helpers pass it as it stands to the
   * runtime routines.
   */
  public String value;
  
  public TSBString()
  {
    super();
  }
  
  static {
    fpc_init_typed_consts_helper();
  }
  
  public static TSBString assign(final String value)
  {
    final TSBString result = new TSBString();
    result.value = value;
    return result;
  }
  
  public static boolean equal(final TSBString str, final String value)
  {
    // fpc_unicodestr_compare_equal returns 0 for equal strings, so equal tests for 0 and not_equal
    // for anything else.
    return system.fpc_unicodestr_compare_equal(str.value, value) == 0;
  }
  
  public static boolean equal(final TSBString str1, final TSBString str2)
  {
    return system.fpc_unicodestr_compare_equal(str1.value, str2.value) == 0;
  }
  
  public static AnsistringClass explicit(final TSBString str)
  {
    // Converts through fpc_unicodestr_to_ansistr, passing (short)0 as its second argument, and
    // returns a new AnsistringClass rather than a TSBString.
    return system.fpc_unicodestr_to_ansistr(str.value, (short)0);
  }
  
  public static boolean not_equal(final TSBString str, final String value)
  {
    return system.fpc_unicodestr_compare_equal(str.value, value) != 0;
  }
  
  public static boolean not_equal(final TSBString str1, final TSBString str2)
  {
    return system.fpc_unicodestr_compare_equal(str1.value, str2.value) != 0;
  }
  
  /**
   * Unwraps the plain String, the reverse of assign(String).
   */
  public static String assign(final TSBString str)
  {
    return str.value;
  }
  
  public static TSBString plus(final TSBString str, final String value)
  {
    final TSBString result = new TSBString();
    final String[] buffer = new String[1];
    // Concatenation writes into a one-element array, since the runtime routine returns its result
    // through buffer[0]; the slot is initialized, seeded with the new record's value, and then
    // read back into result.value.
    system.fpc_initialize_array_unicodestring(buffer, 0);
    buffer[0] = result.value;
    system.fpc_unicodestr_concat(buffer, str.value, value);
    result.value = buffer[0];
    return result;
  }
  
  public static TSBString plus(final TSBString str1, final TSBString str2)
  {
    final TSBString result = new TSBString();
    final String[] buffer = new String[1];
    system.fpc_initialize_array_unicodestring(buffer, 0);
    buffer[0] = result.value;
    // Left operand first, so plus("ab", "cd") yields "abcd"; the input wrappers are not modified.
    system.fpc_unicodestr_concat(buffer, str1.value, str2.value);
    result.value = buffer[0];
    return result;
  }
  
  public static TSBString plus(final String value, final TSBString str)
  {
    final TSBString result = new TSBString();
    final String[] buffer = new String[1];
    system.fpc_initialize_array_unicodestring(buffer, 0);
    buffer[0] = result.value;
    // The plain String goes first here, so plus("x", wrapper of "y") yields "xy".
    system.fpc_unicodestr_concat(buffer, value, str.value);
    result.value = buffer[0];
    return result;
  }
  
  public static void fpc_init_typed_consts_helper() {}
  
  @Override
  public final void fpcDeepCopy(final FpcBaseRecordType destination)
  {
    final TSBString dst = (TSBString)destination;
    // Strings are immutable, so sharing the reference is enough to give the destination an
    // independent value.
    dst.value = this.value;
  }
  
  public final void fpcInitializeRec()
  {
    // Sets the empty string so the record starts with a defined value instead of null.
    this.value = "";
  }
}
