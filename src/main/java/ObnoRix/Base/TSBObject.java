/*
 * Holds a single object reference as a record value, with static helpers to build one and compare
 * it. Both assign overloads wrap the given reference, the equality helpers compare by identity,
 * and fpcDeepCopy copies the reference into another instance.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseRecordType;
import org.freepascal.rtl.TObject;

public final class TSBObject extends FpcBaseRecordType
{
  /**
   * May be null; assign(null) yields a wrapper holding null, and the comparisons then test for
   * null identity.
   */
  public Object value;
  
  public TSBObject()
  {
    super();
  }
  
  static {
    fpc_init_typed_consts_helper();
  }
  
  public static TSBObject assign(final Object value)
  {
    final TSBObject result = new TSBObject();
    result.value = value;
    return result;
  }
  
  public static boolean equal(final TSBObject obj, final Object value)
  {
    // Uses ==, not equals, so two distinct but equal-valued objects compare as different; obj
    // itself must be non-null.
    return obj.value == (Object)value;
  }
  
  public static boolean equal(final TSBObject obj1, final TSBObject obj2)
  {
    return obj2.value == obj1.value;
  }
  
  public static boolean not_equal(final TSBObject obj, final Object value)
  {
    return (Object)obj.value != value;
  }
  
  public static boolean not_equal(final TSBObject obj1, final TSBObject obj2)
  {
    return (Object)obj2.value != (Object)obj1.value;
  }
  
  public static TSBObject assign(final TObject value)
  {
    final TSBObject result = new TSBObject();
    result.value = (Object)value;
    return result;
  }
  
  public static void fpc_init_typed_consts_helper() {}
  
  @Override
  public final void fpcDeepCopy(final FpcBaseRecordType destination)
  {
    final TSBObject dst = (TSBObject)destination;
    // Only the reference is copied, so source and destination afterwards share the same wrapped
    // object.
    dst.value = (Object)this.value;
  }
}
