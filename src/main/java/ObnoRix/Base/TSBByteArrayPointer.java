/*
 * Byte-typed accessors over TSBArrayPointer. Reads keep the low 8 bits of the base value, and
 * writes pass the unsigned form of a byte.
 */
package ObnoRix.Base;

public class TSBByteArrayPointer extends TSBArrayPointer {

        static {
            fpc_init_typed_consts_helper();
        }
       
        public TSBByteArrayPointer() {
        }
        
        
        public TSBByteArrayPointer( TSBDataArray Array, String Ptr) {
            super(Array, Ptr);
            
        }
        
        
        public final byte getAtPtr_2()
        {
            return (byte) ((int) super.getAtPtr() & 0xFF);
        }
        
        /**
         * Example: a base value of 200 comes back as (byte) -56.
         */
        public final byte getData_2( int Index)
        {
            int val = (int) super.getData( Index);
            
            return (byte) (val & 0xFF);
        }
        
        /**
         * Overloads the base setData with a byte parameter. A byte of -128 is handed on as 128.
         */
        public final void setData( byte bVal, int Index)
        {
            int val = bVal & 0xFF;
            super.setData( val&0xFF, Index);
        }

        public static void fpc_init_typed_consts_helper() {
        }
}
