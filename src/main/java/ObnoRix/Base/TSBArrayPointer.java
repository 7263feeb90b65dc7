/*
 * Works as a movable cursor over a TSBDataArray: reads and writes go to Base_Array at Offset plus
 * a relative index, while incOffset and setOffset move the cursor without touching the data.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TSBArrayPointer extends TObject
{       
  public TSBDataArray Base_Array;
  public int Offset;

  static
  {
    fpc_init_typed_consts_helper();
  }
    
  /*** static constructor **/
  public static void fpc_init_typed_consts_helper()
  {
    ;
  }

  public TSBArrayPointer()
  {
    super();
  }
  
  /**
   * The id argument is not stored; the cursor starts at element 0 of the given array.
   */
  public TSBArrayPointer(TSBDataArray array, String id)
  {
    super();
    
    this.Base_Array = array;
    this.Offset = 0;
  }
  
  @Override
  public void Destroy()
  {
    super.Destroy();
  }

  // helper
  public final long getData(int index) 
  {
    // The index is relative to Offset; with Offset 3, getData(2) reads array element 5.
    return this.Base_Array.getArrayData(this.Offset + index);
  } 
  
  // helper
  public final void setData(long value, int index) 
  {
    this.Base_Array.setArrayData(value, this.Offset + index);
  }
    
  // array offset helper
  public final void incOffset(int value) 
  {
    this.Offset += value;
  }
  
  // array offset helper
  public final void setOffset(int value) 
  {
    this.Offset = value;
  }

  // element at the current offset
  public final long getAtPtr()
  {
    return this.getData(0);
  }
  
  public final void setAtPtr(long value)
  {
    this.setData(value, 0);
  }
  
}
