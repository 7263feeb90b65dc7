package br.com.brisaro.am.iot.communication;

import br.com.brisaro.am.iot.utils.ByteUtils;

public class BitTransform {

	/**
	 * Output has the same length as the input. An empty array gives an empty array, and null
	 * throws NullPointerException.
	 */
	public static byte[] encode(byte[] pieces) {
		byte[] result = new byte[pieces.length];
		for(int i = 0; i < pieces.length; i++) {
			result[i] = encodeByte(pieces[i]);
		}
		return result;
	}
	
	/**
	 * Inverts encode byte for byte, so decode(encode(x)) equals x.
	 */
	public static byte[] decode(byte[] pieces) {
		byte[] result = new byte[pieces.length];
		for(int i = 0; i < pieces.length; i++) {
			result[i] = decodeByte(pieces[i]);
		}
		return result;
	}

	/**
	 * Rotates the bits of the byte right by one, then swaps its nibbles.
	 */
	private static byte encodeByte(byte b) {
		int b0 = ByteUtils.toUnsigned(b);
		// Example: 0x01 rotates right to 0x80, and swapping nibbles gives 0x08. decodeByte(0x08)
		// returns 0x01.
		int smallerBits = ByteUtils.toUnsigned(b) << 7 & 0x80 | b0 >> 1 & 0x7F;
		return (byte) (smallerBits << 4 & 0xF0 | smallerBits >> 4 & 0x0F);
	}
	
	/**
	 * Swaps the nibbles of the byte, then rotates its bits left by one.
	 */
	private static byte decodeByte(byte e) {
		int b1 = ByteUtils.toUnsigned(e);
		int smallerBits = ByteUtils.toUnsigned(e) << 4 & 0xF0 | b1 >> 4 & 0x0F;
		return (byte) (smallerBits >> 7 & 0x01 | smallerBits << 1 & 0xFE);
	}

}
