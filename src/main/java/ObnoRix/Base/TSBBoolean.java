/*
 * Wraps a boolean in a record and gives it static operator methods (and, or, not, equal,
 * not_equal, assign) for record-record and record-boolean operands. Each read of a record's value
 * is guarded: if SBUtils.defaultExceptionHandler does not ask for a rethrow, the two-record forms
 * treat the failed value as false, while the mixed forms return a default preset to what the
 * operator gives when that record is false. fpcDeepCopy copies the value into another existing
 * record.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

public final class TSBBoolean extends FpcBaseRecordType
{
  public boolean value;

  static
  {
    fpc_init_typed_consts_helper();
  }

  /*** static constructor **/
  public static void fpc_init_typed_consts_helper()
  {   
    ;
  }

  public TSBBoolean()
  {
    super();
  }
  
  // operator methods; a failed read of a record's value is passed to
  // SBUtils.defaultExceptionHandler and, if not rethrown, counts as false
  
  public static boolean and(TSBBoolean Self, boolean Other)
  {
    // The preset false is kept when the read fails, which equals false AND Other for any Other.
    boolean result = false;
    try
    {
      result = 
          (Self.value && Other) ? true : false;    
    }
    catch (Exception e)
    {
      if (SBUtils.defaultExceptionHandler(e))
        throw e;
    }
    return result;
  }
  
  public static TSBBoolean assign(boolean Other)
  {
    // Builds a new record each time rather than updating an existing one.
    TSBBoolean self_ = new TSBBoolean();
    self_.value = Other;
    return self_;
  }
  
  public static boolean equal(TSBBoolean Self, TSBBoolean Other)
  {
    // Each operand is read in its own guarded block, so a failed read of Self still lets Other be
    // read.
    boolean selfValue;
    try
    {
      selfValue = Self.value;
    }
    catch (Exception e)
    {
      if (SBUtils.defaultExceptionHandler(e))
        throw e;
      selfValue = false;
    }
    boolean otherValue;
    try
    {
      otherValue = Other.value;
    }
    catch (Exception e)
    {
      if (SBUtils.defaultExceptionHandler(e))
        throw e;
      otherValue = false;
    }
    // With Self failing (taken as false) and Other.value false, this yields true.
    boolean result = 
        (otherValue == selfValue) ? true : false;    
    return result;
  }
  
  public static boolean not(TSBBoolean Self)
  {
    // The preset true is kept when the read fails, matching NOT false.
    boolean result = true;
    try
    {
      result = 
          (Self.value) ? false : true;    
    }
    catch (Exception e)
    {
      if (SBUtils.defaultExceptionHandler(e))
        throw e;
    }
    return result;
  }

  public static boolean not_equal(TSBBoolean Self, TSBBoolean Other)
  {
    boolean selfValue;
    try
    {
      selfValue = Self.value;
    }
    catch (Exception e)
    {
      if (SBUtils.defaultExceptionHandler(e))
        throw e;
      selfValue = false;
    }
    boolean otherValue;
    try
    {
      otherValue = Other.value;
    }
    catch (Exception e)
    {
      if (SBUtils.defaultExceptionHandler(e))
        throw e;
      otherValue = false;
    }
    boolean result = 
        (otherValue != selfValue) ? true : false;    
    return result;
  }
  
  public static boolean or(TSBBoolean Self, boolean Other)
  {
    // The preset is Other, the result of false OR Other, so a failed read with Other true still
    // returns true.
    boolean result = Other;
    try
    {
      result = 
          (Self.value || Other) ? true : false;    
    }
    catch (Exception e)
    {
      if (SBUtils.defaultExceptionHandler(e))
        throw e;
    }
    return result;
  }
  
  public static boolean assign(TSBBoolean Self)
  {
    boolean result;
    try
    {
      // Converts the record back to a plain boolean; a failed read that is not rethrown gives
      // false.
      result = 
          Self.value;    
    }
    catch (Exception e)
    {
      if (SBUtils.defaultExceptionHandler(e))
        throw e;
      result = false;
    }
    return result;
  }
  
  public static boolean and(TSBBoolean Self, TSBBoolean Other)
  {
    boolean selfValue;
    try
    {
      // Both values are fetched before combining, so no short-circuit skips the Other read.
      selfValue = Self.value;
    }
    catch (Exception e)
    {
      if (SBUtils.defaultExceptionHandler(e))
        throw e;
      selfValue = false;
    }
    boolean otherValue;
    try
    {
      otherValue = Other.value;
    }
    catch (Exception e)
    {
      if (SBUtils.defaultExceptionHandler(e))
        throw e;
      otherValue = false;
    }
    boolean result = 
        (selfValue && otherValue) ? true : false;    
    return result;
  }

  public static boolean or(TSBBoolean Self, TSBBoolean Other)
  {
    boolean selfValue;
    try
    {
      selfValue = Self.value;
    }
    catch (Exception e)
    {
      if (SBUtils.defaultExceptionHandler(e))
        throw e;
      selfValue = false;
    }
    boolean otherValue;
    try
    {
      otherValue = Other.value;
    }
    catch (Exception e)
    {
      if (SBUtils.defaultExceptionHandler(e))
        throw e;
      otherValue = false;
    }
    boolean result = 
        (selfValue || otherValue) ? true : false;    
    return result;
  }
  
  public static boolean equal(TSBBoolean Self, boolean Other)
  {
    // The preset !Other is what comparing a false Self with Other gives: Other true returns false,
    // Other false returns true.
    boolean result = !Other;
    try
    {
      result = 
          (Self.value == Other) ? true : false;    
    }
    catch (Exception e)
    {
      if (SBUtils.defaultExceptionHandler(e))
        throw e;
    }
    return result;
  }
  
  public static boolean not_equal(TSBBoolean Self, boolean Other)
  {
    // The preset Other equals false != Other, so it is the answer when Self is taken as false.
    boolean result = Other;
    try
    {
      result = 
          (true && (Self.value != Other)) ? true : false;    
    }
    catch (Exception e)
    {
      if (SBUtils.defaultExceptionHandler(e))
        throw e;
    }
    return result;
  }
  
  public static boolean and(boolean here, TSBBoolean Other)
  {
    // The preset false is the result of here AND a false Other.
    boolean result = false;
    try
    {
      result = 
          (here && Other.value) ? true : false;    
    }
    catch (Exception e)
    {
      if (SBUtils.defaultExceptionHandler(e))
        throw e;
    }
    return result;
  }
  
  public static boolean or(boolean here, TSBBoolean Other)
  {
    // The preset here is the result of here OR a false Other; for example, here true returns true
    // even if Other.value cannot be read.
    boolean result = here;
    try
    {
      result = 
          (true && (here || Other.value)) ? true : false;    
    }
    catch (Exception e)
    {
      if (SBUtils.defaultExceptionHandler(e))
        throw e;
    }
    return result;
  }
  

  // copies this value into the given existing record
  @Override
  public final void fpcDeepCopy(FpcBaseRecordType target)
  {    
    ((TSBBoolean)target).value = this.value;
  }

}
