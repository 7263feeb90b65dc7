/*
 * Checks a key-hash string against a fixed table of thirteen 20-byte entries. isKeyRevoked
 * converts the string to bytes, runs them through calculateHashNET and compares the 20-byte result
 * with each table row in order. calculateHashNET folds every input byte into an eight-byte RC4
 * key, then encrypts the input's first 20 bytes, zero-padded, under that key. The result therefore
 * depends on the whole input as well as its prefix.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public final class SBRevokedKeys{

	/**
	 * Thirteen rows of 20 bytes, filled once in the static block and only read by isKeyRevoked.
	 */
	static byte[][] _RevokedKeys; 

	static{
		int sizes[] = {13, 20};
		Object multArr = java.lang.reflect.Array.newInstance(byte.class, sizes);
		_RevokedKeys = (byte[][])multArr;
		system.fpc_tcon_byte_array_from_string("\000\000\000\000\000\000\000\000\000\000", _RevokedKeys[0], 0, 20);
		system.fpc_tcon_byte_array_from_string("", _RevokedKeys[1], 0, 20);
		system.fpc_tcon_byte_array_from_string("", _RevokedKeys[2], 0, 20);
		system.fpc_tcon_byte_array_from_string("", _RevokedKeys[3], 0, 20);
		system.fpc_tcon_byte_array_from_string("", _RevokedKeys[4], 0, 20);
		system.fpc_tcon_byte_array_from_string("", _RevokedKeys[5], 0, 20);
		system.fpc_tcon_byte_array_from_string("", _RevokedKeys[6], 0, 20);
		system.fpc_tcon_byte_array_from_string("", _RevokedKeys[7], 0, 20);
		system.fpc_tcon_byte_array_from_string("", _RevokedKeys[8], 0, 20);
		system.fpc_tcon_byte_array_from_string("", _RevokedKeys[9], 0, 20);
		system.fpc_tcon_byte_array_from_string("", _RevokedKeys[10], 0, 20);
		system.fpc_tcon_byte_array_from_string("", _RevokedKeys[11], 0, 20);
		system.fpc_tcon_byte_array_from_string("", _RevokedKeys[12], 0, 20);
	}


  static final byte[] calculateHashNET(final byte[] AValue)  {

  TRC4Context Context = new TRC4Context();
  // Starting values for the accumulators; with empty input they go straight into the key as 0, 0,
  // 90, 12, 255, 0, 0, 34.
  int A = 0, B = 0, C = 90, D = 12, E = 255, F = 34, G = 0;
  byte[] Key = new byte[0];
  byte[] Output = new byte[0];
  byte[] Buffer = new byte[0];
  byte[] Input = new byte[0];
  int I;

  // derive the RC4 key bytes from the input
  int tempforvar_1 = ((AValue != null ? AValue.length : 0)- 1);
  if (tempforvar_1 >= 0)  {
  I = -1;
  do    {
    I++;

      // By Java precedence, A is xored with (byte & 255), C with (B & 255), and G adds (byte << 8
      // | C) before the 16-bit mask. For the single input byte 1: A 1, B 1, C 91, D 13, E 240, F
      // 111, G 347.
      A = (A ^ AValue[I] & 255) & 255;
      B = ((B +
        AValue[I] & 255) & 255);
      C = C ^ B & 255;
      D = (D + A) & 255;
      E = ((~AValue[I] & 255) + (E - D)) & 255;
      F = (F + B + C + A + E) & 255;
      G = G + ((AValue[I] & 255) << 8 | C) & 65535;
    
  }
  while (!(tempforvar_1 <= I));
  }
  
	{
		final byte[][] twoBytedArray123 = new byte[1][];
		system.fpc_initialize_array_dynarr(twoBytedArray123, 0);		
		twoBytedArray123[0] = Key;
		SBUtils.setLength(twoBytedArray123, 8);
		Key = twoBytedArray123[0];				
	}
	
	
  // The key order is A, B, C, D, E, G high byte, G low byte, F; for the input {1} that gives 1, 1,
  // 91, 13, 240, 1, 91, 111.
  Key[0] = (byte)A;
  Key[1] = (byte)B;
  Key[2] = (byte)C;
  Key[3] = (byte)D;
  Key[4] = (byte)E;
  Key[5] = (byte)((G >>> 8) & 255);
  Key[6] = (byte)((G & 255) & 255 & 255);
  Key[7] = (byte)F;

  SBRC4.initialize(Context, Key);    

byte[][] twoBytedArray277 = new byte[1][];
		system.fpc_initialize_array_dynarr(twoBytedArray277, 0);		
  twoBytedArray277[0] = Input;
  SBUtils.setLength(twoBytedArray277, 20);
  Input = twoBytedArray277[0];

  byte[][] twoBytedArray281 = new byte[1][];
  system.fpc_initialize_array_dynarr(twoBytedArray281, 0);		
  twoBytedArray281[0] = Output;
  SBUtils.setLength(twoBytedArray281, 20);
  system.fillchar(Input, 20, (byte)0);

  // Input was zeroed first, so inputs shorter than 20 bytes are padded with zeros and longer ones
  // are cut to their first 20.
  SBUtils.sbMove(AValue, 0, Input, 0, intMin((AValue!= null ? AValue.length : 0), 20));

 
  // The cipher output goes into the holder array sized to 20 above and is read back as Output.
  SBRC4.encrypt(Context, Input, twoBytedArray281, 20);
  byte[] tempConv_47 = twoBytedArray281[0];
  Output = tempConv_47;
      
  byte[][] twoBytedArray298 = new byte[1][];
  system.fpc_initialize_array_dynarr(twoBytedArray298, 0);		
  twoBytedArray298[0] = Buffer;
  SBUtils.setLength(twoBytedArray298, 20);
  Buffer = twoBytedArray298[0];

  // Copies the 20 encrypted bytes into Buffer, whose holder element is what gets returned.
  SBUtils.sbMove(Output, 0, Buffer, 0, Buffer != null ? Buffer.length : 0);
  byte[] tempConv_54 = twoBytedArray298[0];
  
  return(byte[])tempConv_54;
  }

  /**
   * Returns true at the first row matching the hash of KeyHash's bytes, or false once rows 0
   * through 12 have all failed.
   */
  public static final boolean isKeyRevoked(final String KeyHash)   {

  int I = 0;

  byte[] Hash = SBUtils.bytesOfString(KeyHash);

  Hash = calculateHashNET(Hash);

  I = -1;
  do    {
    I++;
    if (SBUtils.compareMem(_RevokedKeys[I], Hash))  {
      return true;
    }
  }
  while (!(I >= 12));

  return false;
  }

  /**
   * Returns the smaller of A and B, or B on a tie; here it caps the copy length at 20.
   */
  public static final int intMin(int A, int B)   {

  return B <= A ? B : A;
  }

}
