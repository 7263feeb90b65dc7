/*
 * Fixed-length byte store over a heap ByteBuffer, with index-checked get and set that throw
 * ERangeError outside 0 to Data_Length-1.
 */
package ObnoRix.Base;

import java.nio.ByteBuffer;

import org.freepascal.rtl.TObject;

public class TSBByteDataArray extends TObject 
{       
    ByteBuffer Data_Array;
    int Data_Length;

    static
    {
        fpc_init_typed_consts_helper();
    }
    
    
        /**
         * ByteBuffer.allocate throws IllegalArgumentException for a negative dataLength.
         * Data_Length must match the buffer's capacity because the bounds checks test it, not the
         * buffer.
         */
        public TSBByteDataArray(int dataLength)
        {
            super();
            Data_Array = ByteBuffer.allocate((int)dataLength);
            this.Data_Length = dataLength;
            
            
            int v;
            
            for( v = 0;  v < (dataLength);  v++)
            {
               setArrayData((byte) 0, (int) v);
            }
        }

        /**
         * Leaves Data_Array null and Data_Length 0, so every index fails the bounds check and
         * throws ERangeError.
         */
        public TSBByteDataArray()
        {
        }
        
//Destruction

public void Destroy() 
{

	 Data_Array = null;
        super.Destroy();
}
        
//High-level operations on the array data

public final byte getArrayData(int idx)
{
    byte v=0;
    // Example: with Data_Length 4, idx 3 reads the last byte, while 4 or -1 throws.
    if (idx < Data_Length && idx >= 0)
        v = (byte) (Data_Array.get((int)idx) & 0xFF);
    else
        throw new ERangeError("Out of index!");
        
    return v;
}

public final void setArrayData(byte val, int idx)
{
    int m;
    m = val& 0xFF;
        
    if (idx < Data_Length && idx >= 0)
        Data_Array.put((int)idx, (byte) (m & 0xFF));
    else
        throw new ERangeError("Out of index!");
        
}

public static void fpc_init_typed_consts_helper()
{
}

}
