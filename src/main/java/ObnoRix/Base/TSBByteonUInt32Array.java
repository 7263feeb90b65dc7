/*
 * Presents a TSBUInt32Array as a byte sequence. Byte position Offset+Index lives in word
 * position>>>2, in the lane starting at bit (position&3)*8, so lane 0 is the lowest 8 bits of a
 * word. getData extracts one lane. setData rewrites one lane and keeps the other three.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TSBByteonUInt32Array extends TObject 
{
    public long Offset;
    public TSBUInt32Array Base_Array;

    static
    {
        fpc_init_typed_consts_helper();
    }
        
    public TSBByteonUInt32Array( TSBUInt32Array Base, String DataType)
	{
		super();
		// The base array is shared, not copied, so writes here change it directly.
		Base_Array = Base;
                Offset = 0;
        }

    public TSBByteonUInt32Array()
    {
    }
			
//Destruction

public void Destroy() 
{
        super.Destroy();
}
        

//High-level operations on the array data

public final byte getData(int Index)
{
    byte result=0;
    int k;
    int j;
    byte B;
                
    if (Base_Array == null)
		new Exception("Child byte array not defined!");
       
	// bit position of the byte inside its 32-bit word
	k = (int) ((Offset + Index) & 3);
	// Example: Offset 0 and Index 6 give word 1, lane 2, shift 16 and mask 0x00FF0000.
	k = (int) (k << 3);
	j = (255 << k) ;
	// The unsigned shift >>> stops lane 3 from sign-extending when the mask 255<<24 is negative.
	B = (byte) (((Base_Array.getData((int)((Offset + Index)>>>2)) & j) >>> k) & 255);
	result = B;
   
    return result;
}

public final void setData(byte Val, int Index)
{
    int m;
    int p;
    int mask;
    long pos;
        
    m = (int) Val & 255;
        
    // With no base array, the write is skipped without error.
    if (Base_Array != null)
    {
        pos = Index + Offset;

        m = (int) (m & 255);
        p = (int) (pos & 3);
        p = (p << 3);
        mask = ~(255 << p);
        m = (int) (m << p);

        // Read-modify-write: for word 0x11223344, Val 0xAB and pos 1, the mask 0xFFFF00FF and m
        // 0xAB00 give 0x1122AB44.
        Base_Array.setData(( m | (mask & Base_Array.getData((int) (pos>>>2) )) ), (int) (pos>>>2) );
    }
        
}

public static void fpc_init_typed_consts_helper()
{
}
}
