/*
 * Byte-typed view over TSBDataArray that stores each byte as its unsigned value 0..255 and returns
 * it as a signed Java byte.
 */
package ObnoRix.Base;

public class TSBByteArray extends TSBDataArray 
{
        static
        {
            fpc_init_typed_consts_helper();
        }

        public TSBByteArray()
        {
        }
        
        public TSBByteArray(int dataLength)
        {
            super(dataLength);
        }
        
        /**
         * A stored 255 reads back as (byte) -1, since only the low 8 bits are kept.
         */
        public final byte getData(int idx)
        {
            int res;
            res = (int) getArrayData((int) idx);
            return (byte) (res & 0xFF);
        }
        
        /**
         * A byteVal of -1 is stored as 255.
         */
        public final void setData(byte byteVal, int idx)
        {
            int val = byteVal & 0xFF;
            setArrayData((int) (val & 255), idx);
        }

        public static void fpc_init_typed_consts_helper()
        {
        }
}
