package app.programming;

import java.io.Serializable;
import java.util.List;

public class Crc16 implements Serializable {

	/**
	 * Crc16 computing method. XModem computing over byte array.
	 * 
	 * @param b array of bytes
	 * @return integer with 2 bytes result value
	 */
	public static int crc16(final byte[] b) {

	    // char serves as an unsigned 16-bit register starting at 0 with polynomial 0x1021. An
	    // empty array gives 0.
	    char crc = 0x0000;
	    for (int index = 0; index < b.length; index++)
	        crc = crcStep(b[index], crc);

	    return (int) crc;
	}

	/**
	 * Convert byte list to byte array.
	 *  
	 * @param byteList input byte-list
	 * @return representation of byte-array for given byte-list
	 */
	public static byte[] toByteArray(List<Byte> byteList) {
	    byte[] byteArray = new byte[byteList.size()];

	    for (int i = 0; i < byteArray.length; i++) {
	        // A null element throws when it is unboxed.
	        byteArray[i] = byteList.get(i);
	    }
	    return byteArray;
	}
	
	/**
	 * Crc16 inner step
	 * 
	 * @param value inner element of byte
	 * @param crc previous iteration crc
	 * @return crc calculated upon current iteration byte
	 */
	private static char crcStep(int value, char crc) {

		final int POLYNOMIAL = 0x1021;

	    // A negative byte is sign-extended, but the char cast keeps only the low 16 bits. Those
	    // bits equal (value & 0xFF) << 8.
	    crc = (char) (crc ^ value << 8);
	    for (int i = 0; i < 8; i++) {
	    	if ((crc & 0x8000) != 0) {
	    		crc = (char) ((crc << 1) ^ POLYNOMIAL);
	    	}
	    	else {
	    		crc = (char) (crc << 1);
	    	}
	    }

	    return crc;
	}
	
}
