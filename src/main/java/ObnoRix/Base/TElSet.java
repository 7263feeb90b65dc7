/*
 * Represents a set of flags as the bits of one int. Static operators for union, difference,
 * intersection, equality and membership each build a new instance and fill it through fpcDeepCopy
 * from a temporary made by assign. Instance methods change fValue in place. An element is any int
 * mask, so one call can add, remove or test several bits at once.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseRecordType;
import org.freepascal.rtl.FpcBitSet;
import org.freepascal.rtl.TVarRec;

public final class TElSet extends FpcBaseRecordType {

  /**
   * Bit mask of the members; 0 is the empty set.
   */
  public int fValue;

  public static void fpc_init_typed_consts_helper(){
  }

  public TElSet(final int argvalue) {
    fValue = argvalue;
  }

  public static TElSet assign(final int values) {
    TElSet _result_ = new TElSet();
    _result_.fValue = values;

    return _result_;
  }

  public static boolean equal(TElSet set1, TElSet set2) {
    return set2.fValue == set1.fValue;
  }

  /**
   * True only when every bit of value is set: value 6 against fValue 7 gives true, and against 5
   * gives false. Value 0 is always in the set.
   */
  public static boolean in(final int value, TElSet _set_) {
    return ((value) == ((_set_.fValue) & (value)));
  }

  /**
   * Difference keeps the bits of set1 that are not in set2, so 7 minus 5 gives 2.
   */
  public static TElSet minus(TElSet set1, TElSet set2) {
    TElSet _result_ = new TElSet();
    assign((set1.fValue) & (~(set2.fValue))).fpcDeepCopy(_result_);
    return _result_;
  }

  public static boolean not_equal(TElSet set1, TElSet set2) {
    return set2.fValue != set1.fValue;
  }

  public static TElSet plus(TElSet set1, TElSet set2) {
    TElSet _result_ = new TElSet();
    assign((set1.fValue) | (set2.fValue)).fpcDeepCopy(_result_);
    return _result_;
  }

  /**
   * Intersection of the two masks, so 6 star 3 gives 2.
   */
  public static TElSet star(TElSet set1, TElSet set2) {
    TElSet _result_ = new TElSet();
    set2 = new TElSet(set2.fValue);
    assign((set1.fValue) & (set2.fValue)).fpcDeepCopy(_result_);
    return _result_;
  }

  public final void clear() {
    fValue = 0;
  }

  public final boolean equals(TElSet obj) {
    obj = new TElSet(obj.fValue);
    return obj.fValue == fValue;
  }

  /**
   * Clears every bit of value, so a multi-bit mask removes several members at once.
   */
  public final void exclude(final int value) {
    fValue = (~(value)) & (fValue);
  }

  /**
   * Counts set bits by shifting right until nothing is left, so 11 (binary 1011) gives 3.
   */
  public final int getCount() {
    int value = fValue;
    int result = 0;
    while (value > 0) {
      if ((value & 0x1) == 0x1) {
        result++;
      }
      value >>>= 1;
    }

    return result;
  }

  /**
   * Returns the single-bit mask of the set bit at zero-based position index, scanning from the
   * lowest bit, or 0 when there are not that many set bits. For fValue 10 (binary 1010), index 1
   * passes mask 2 and stops at mask 8. Index 2 reaches mask 16, which exceeds fValue, and yields
   * 0.
   */
  public final int getElement(int index) {
    int mask = 0x1;

    while (true) {
      if (fValue < mask) {mask = 0;break;}


      if ((fValue & mask) == mask) {
        index--;
        if (index < 0) {
          break;
        }
      }
      mask <<= 1;
    }

    return mask;
  }

  public final void include(final int value) {
    fValue = value | fValue;
  }

  public final boolean included(final int value) {
    return ((fValue & value) == value);
  }

  @Override
  public final String toString() {
    return SBStrUtils.intToStr(fValue);
  }

  public static boolean equal(TElSet set, final int value) {
    return set.fValue == value;
  }

  public static boolean not_equal(TElSet set, final int value) {
    return set.fValue != value;
  }

  /**
   * ORs all entries into one mask, so {1, 4} gives 5. Null or empty input gives the empty set.
   */
  public static TElSet assign(final int [] values) {
    TElSet _result_ = new TElSet();
    int i = 0;
    _result_.fValue = 0;
    i = values != null ? values.length - 1 : -1;
    if (i >= 0) {
      int j = -1;
      do {
        j++;
        _result_.fValue |= values[j];
      } while (i > j);
    }

    return _result_;
  }

  public static TElSet minus(TElSet set, final int element) {
    TElSet _result_ = new TElSet();
    assign((set.fValue) & ( (~ (element)) )).fpcDeepCopy(_result_);
    return _result_;
  }

  public static TElSet plus(TElSet set, final int element) {
    TElSet _result_ = new TElSet();
    assign((set.fValue) | (element)).fpcDeepCopy(_result_);
    return _result_;
  }

  public final boolean equals(final int obj) {
    return fValue == obj;
  }

  public static TElSet plus(final int element, TElSet set) {
    TElSet _result_ = new TElSet();
    assign((element) | (set.fValue)).fpcDeepCopy(_result_);
    return _result_;
  }

  /**
   * Works like the int array form, taking each entry's integer value; null gives the empty set.
   */
  public static TElSet assign(final TVarRec [] values) {
    TElSet _result_ = new TElSet();
    _result_.fValue = 0;
    for (int i = 0, loopTo = values != null ? values.length - 1 : -1; i <= loopTo; i++) {
      _result_.fValue = values[i].VInteger() | _result_.fValue;
    }

    return _result_;
  }

  /**
   * Looks only at the eight elements 1, 2, 4 and so on up to 128, and sets the matching bit for
   * each one the bit set contains. Other elements are ignored.
   */
  public static TElSet assign(final FpcBitSet values) {
    TElSet _result_ = new TElSet();
    _result_.fValue = 0;
    for (int i = 0, loopTo = 8 - 1; i <= loopTo; i++) {
      if (values.contains(1 << i)) {
        _result_.fValue |= 1 << i;
      }
    }

    return _result_;
  }

  public TElSet() {
  }

  @Override
  public final void fpcDeepCopy(final FpcBaseRecordType _dst_) {
    TElSet dst = (TElSet) _dst_;
    dst.fValue = fValue;
  }


  static {
    fpc_init_typed_consts_helper();
  }
}
