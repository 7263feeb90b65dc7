/*
 * Holds a symmetric key for the built-in crypto provider: an algorithm code, a key value and an
 * IV, with the mode, IV and value fields inherited from the parent class. A key gets its material
 * from the OID constructor, from random generation, or from importPublic, which parses a
 * length-prefixed blob guarded by a SHA-256 trailer. exportPublic writes that same layout, so its
 * output is what importPublic reads. The secret-side calls (exportSecret, importSecret,
 * clonePublic) hand off to their public or plain counterparts, and equals and matches run the same
 * value-then-IV byte comparison. A static factory creates instances through a reflective
 * class-method handle.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public class TElBuiltInSymmetricCryptoKey extends TElBuiltInCryptoKey 
{

	  /**
	   * Algorithm code: set by the OID lookup, copied by clone, written as two big-endian bytes by
	   * exportPublic and replaced by importPublic once all of its checks pass.
	   */
	  int FAlgorithm;

	  static
	  {
		  // Runs the empty init hook once, when the class loads.
		  fpc_init_typed_consts_helper();
	  }
	  
	  public TElBuiltInSymmetricCryptoKey(TElCustomCryptoProvider CryptoProvider, byte[] AlgorithmOID, byte[] ASN1Parameters)
	  {
		  super(CryptoProvider);
		  // The algorithm code comes from the OID. The IV is set only if parameter extraction
		  // succeeds; otherwise the IV keeps whatever the parent constructor left.
		  FAlgorithm = SBConstants.getAlgorithmByOID(AlgorithmOID, false);
		  
		  // The one-element arrays serve as out-parameters, so the helper can replace iv[0]. The
		  // int[]{0} slot it may fill is not kept.
		  byte[][] iv = new byte[][]{SBUtils.emptyArray()};
		  boolean res = SBCryptoProvUtils.extractSymmetricCipherParams(AlgorithmOID, ASN1Parameters, new int[]{0}, iv);
		  
		  if (res)
		  {
  		    setIV(iv[0]);
		  }
	  }         

	  public TElBuiltInSymmetricCryptoKey()
	  {
	  }

	  /**
	   * Invalidates key. 
	   */
	  public void reset() 
	  {
		  super.reset();
		  // Mode is cleared, then IV and value are cut to length zero through the
		  // one-element-array setLength idiom, with the resulting array stored back. FAlgorithm is
		  // left unchanged.
		  FMode = 0;
		  byte[][] iv = new byte[][]{FIV};
		  SBUtils.setLength(iv, 0);
		  FIV = iv[0];
		  byte[][] value = new byte[][]{FValue};
		  SBUtils.setLength(value, 0);
		  FValue = value[0];
	  }

	  public void changeAlgorithm(int algorithm)
	  {
		  FAlgorithm = algorithm;
	  }
	  
	  /**
	   * Returns the algorithm identifier of the key. 
	   */
	  public int getAlgorithm()  {
		  return FAlgorithm;
	  }
	  /**
	   * Returns the key length in bits. 
	   */
	  public int getBits()  {
		  byte[] value = getValue();
		  // Bits are the byte length times 8: a 16-byte value gives 128, and a null value gives 0.
		  return (value != null ? value.length : 0) << 3;
	  }
	  /**
	   * Returns true if the public key can be exported. 
	   */
	  public boolean getIsExportable()  {
		  // The flags below are constants. The key counts as both public and secret, so both
		  // export and import sides share one path.
		  return true;
	  }
	  /**
	   * Symmetric keys are never persistent. 
	   */
	  public boolean getIsPersistent()  {
		  return false;
	  }
	  /**
	   * Returns true if the public key is present. 
	   */
	  public boolean getIsPublic()  {
		  return true;
	  }
	  /**
	   * Returns true if the secret key is present. 
	   */
	  public boolean getIsSecret()  {
		  return true;
	  }
	  /**
	   * Indicates whether the key is ready for use. 
	   */
	  public boolean getIsValid()  {
		  return true;
	  }
	  /**
	   * Key containers are not offered; callers always get null.
	   */
	  public TElCustomCryptoKeyContainer getKeyContainer() 
	  {
		  // not supported
		  return null;
	  }
    
    public TElBuiltInSymmetricCryptoKey(TElCustomCryptoProvider CryptoProvider)
    {
    	super(CryptoProvider);
    	
    	// The algorithm stays 0 until changeAlgorithm, importPublic or clone sets it.
    	FAlgorithm = 0;
    }
    
    public void clearPublic() {
    	// Currently not supported
    }
    
    public void clearSecret() {
    	// Currently not supported.
    }        
    
    
    /**
    * Clones the given key.
    */
    public TElCustomCryptoKey clone(TElCPParameters parameters) 
    {
     	TElCustomCryptoKey result = null;
        TElBuiltInSymmetricCryptoKey key;
        
        TElCustomCryptoProvider provider = FCryptoProvider;

        // Cloning works only under the built-in provider; any other provider raises error 88084.
        if (!(provider instanceof TElBuiltInCryptoProvider))
        	throw new EElBuiltInCryptoProviderError(88084, "Unsupported crypto provider");
        else
        	key = new TElBuiltInSymmetricCryptoKey(provider);

        // The algorithm is copied straight into the field. Mode, IV and value go through the
        // setters.
        key.FAlgorithm = FAlgorithm;

        key.setMode(FMode);
        key.setIV(FIV);
        key.setValue(FValue);
        result = key;
        return result;
    }
    
    /**
    * Returns a clone of the given key containing only the public key component.
    */
    public TElCustomCryptoKey clonePublic(TElCPParameters parameters) 
    {
    	return clone(parameters);
    }    
    
    /**
    * Compares the two keys.
    */
    public boolean equals(TElCustomCryptoKey key, boolean withPrivate, TElCPParameters parameters) {
        boolean result = false;
        TElBuiltInSymmetricCryptoKey k;
        
        byte[] K;
        byte[] IV;
        
        // A differing algorithm code returns false at once. Otherwise lengths are compared before
        // bytes, so compareMem only runs over equal lengths, and a null array counts as length
        // zero. The IV is compared only when the values match. withPrivate and parameters are not
        // used.
        if (key.getAlgorithm() == getAlgorithm()) {
            k = (TElBuiltInSymmetricCryptoKey)key;
            K = k.getValue();
            int valueLength = FValue != null ? FValue.length : 0;
            boolean valueMatches = (K != null ? K.length : 0) == valueLength && SBUtils.compareMem(FValue, 0, K, 0, valueLength);
            
            IV = k.getIV();
            if (valueMatches) {
                int ivLength = FIV != null ? FIV.length : 0;
                if ((IV != null ? IV.length : 0) == ivLength && SBUtils.compareMem(FIV, 0, IV, 0, ivLength)) {
                    result = true;
                }
            }
            SBUtils.releaseArray(new byte[][]{IV});
        }
        return result;
    }
    

    /**
    * Exports the public key from the provider to a buffer.
    */
    public void exportPublic(byte[][] buffer, int startIndex, int[] bufferSize, TElCPParameters parameters) 
    {
        byte[] Digest = new byte[0];

        try 
        {
            byte[] value = getValue();
            int encValueLength = value != null ? value.length : 0;

            byte[] iv = getIV();
            int ivLength = iv != null ? iv.length : 0;

            // algorithm (2) | key length (2) | key | IV length (2) | IV | SHA-256 of all preceding bytes (32)
            int needed = encValueLength + 3 * 2 + 32 + ivLength;

            if (needed > bufferSize[0]) 
            {
                // A size of 0 acts as a query: the required size is returned and nothing is
                // written. A nonzero size that is too small throws 88080 instead.
                if (bufferSize[0] != 0)
                    throw new EElSymmetricCryptoError(88080, "Buffer too small");    

                bufferSize[0] = needed;
                return;
            }

            // When the buffer is large enough, bufferSize is overwritten with the exact byte count
            // written.
            bufferSize[0] = needed;

            // Only the low 16 bits of the algorithm code are stored, high byte first. The key
            // length is stored the same way.
            buffer[0][startIndex] = (byte)((FAlgorithm >> 8) & 255);
            buffer[0][startIndex + 1] = (byte)(FAlgorithm & 255);
            
            buffer[0][startIndex + 2] = (byte)((encValueLength >> 8) & 255);
            buffer[0][startIndex + 3] = (byte)(encValueLength & 255);

            // The key bytes start at offset 4, right after the two 2-byte headers.
            SBUtils.sbMove(getValue(), 0, buffer[0], startIndex + 4, encValueLength);

            buffer[0][startIndex + 4 + encValueLength] = (byte)((ivLength >> 8) & 255);
            buffer[0][startIndex + 5 + encValueLength] = (byte)(ivLength & 255);

            SBUtils.sbMove(FIV, 0, buffer[0], startIndex + 6 + encValueLength, ivLength);

            // The hash covers every byte from startIndex up to the end of the IV (needed - 32
            // bytes). The digest is placed right after the IV.
            Digest = SBUtils.digestToByteArray256(SBSHA2.hashSHA256(buffer[0], startIndex, bufferSize[0] - 32));
            SBUtils.sbMove(Digest, 0, buffer[0], startIndex + 6 + encValueLength + ivLength, 32);

        }
        finally 
        {
            // The digest array is released even when a size error is thrown.
            SBUtils.releaseArray(new byte[][]{Digest});
        }
    }
    
    /**
    * Exports the secret key from the provider to a buffer.
    */
    public void exportSecret(byte[][] buffer, int startIndex, int[] bufferSize, TElCPParameters parameters) {
        exportPublic(buffer, startIndex, bufferSize, parameters);
    } 
    
    /**
    * Generates new key. 
    */
    public void generate(int bits, TElCPParameters parameters, TSBProgressFunc progressFunc, TObject progressArg) {

        // The bit count must be a multiple of 8. For example, 128 yields 16 random bytes, and 0
        // yields an empty value.
        if (bits % 8 != 0)
            throw new EElSymmetricCryptoError(88100, "Invalid input block size");

        byte[][] bf = new byte[][]{new byte[0]};
        SBUtils.setLength(bf, bits >>> 3);
        SBRandom.sbRndGenerate(bf[0], 0, bits >>> 3);
        setValue(bf[0]);
    }
    
    /**
    * Generates new IV. 
    */
    public void generateIV(int bits) {
        // Same rule as generate, but the random bytes become the IV and the key value is left
        // untouched.
        if (bits % 8 != 0)
            throw new EElSymmetricCryptoError(88100, "Invalid input block size");

        byte[][] bf = new byte[][]{new byte[0]};
        SBUtils.setLength(bf, bits >>> 3);
        SBRandom.sbRndGenerate(bf[0], 0, bits >>> 3);
        setIV(bf[0]);
    }
    
    /**
    * Imports the public key into the provider from a buffer. 
    */
    public void importPublic(byte[] key, int startIndex, int size, TElCPParameters parameters) {
        int algorithm;
        int len;
        int iLen;
        int minLen;
        int maxLen;
        int ivLen;
        byte[][] digest = new byte[][]{new byte[0]};
        byte[] digest2 = new byte[0];

        try {
            // 38 is the fixed overhead: algorithm (2), key length (2), IV length (2) and digest
            // (32).
            if (size < 38)
                throw new EElSymmetricCryptoError(88070, "Invalid key material");

            algorithm = (((key[startIndex] & 255) & 255) << 8) + ((key[startIndex + 1] & 255) & 255) & 65535;
            len = (((key[startIndex + 2] & 255) & 255) << 8) + ((key[startIndex + 3] & 255) & 255);
                        
            // This check keeps the IV-length bytes at offsets 4+len and 5+len inside the stated
            // size.
            if (len + 38 > size)
                throw new EElSymmetricCryptoError(88070, "Invalid key material");

            // expected IV length and allowed key length range per algorithm
            switch ((algorithm & 65535) - 28673 & 65535) 
            {
                case 0:                       
                    iLen = 0;
                    minLen = 1;
                    maxLen = 32;
                    break;
                case 1:                       
                    iLen = 8;
                    minLen = 8;
                    maxLen = 8;
                    break;
                case 2:                       
                    iLen = 8;
                    minLen = 24;
                    maxLen = 24;
                    break;
                case 3:                       
                    iLen = 8;
                    minLen = 1;
                    maxLen = 16;
                    break;
                case 4:                       
                    iLen = 16;
                    minLen = 16;
                    maxLen = 16;
                    break;
                case 5:                       
                    iLen = 16;
                    minLen = 24;
                    maxLen = 24;
                    break;
                case 6:                       
                    iLen = 16;
                    minLen = 32;
                    maxLen = 32;
                    break;
                case 15:                         
                    iLen = 8;
                    minLen = 4;
                    maxLen = 56;
                    break;
                case 16:  
                case 17:  
                case 20:  
                    iLen = 16;
                    minLen = 16;
                    maxLen = 32;
                    break;
                case 18:                         
                case 19:                         
                    iLen = 8;
                    minLen = 16;
                    maxLen = 16;
                    break;
                case 33:  
                    iLen = 0;
                    minLen = 1;
                    maxLen = 256;
                    break;
                default: 
                    iLen = 0;
                    minLen = 1;
                    maxLen = 56;
            }
            // The key length must lie in the range allowed for the algorithm. For example, case 4
            // accepts exactly 16 bytes.
            if ((len < minLen) || (len > maxLen))
                throw new EElSymmetricCryptoError(88070, "Invalid key material");

            ivLen = ((key[4 + len + startIndex] & 255) & 255) << 8 | (key[5 + len + startIndex] & 255) & 255;

            // The IV length is accepted if it equals the expected length, is zero, or the
            // algorithm expects none. The whole record must also fit in size. For a case-4 key
            // with a 16-byte IV, size must be at least 16 + 16 + 38 = 70.
            if (((iLen != 0) && (ivLen != iLen) && (ivLen != 0)) || ((ivLen + len + 38) > size))
                throw new EElSymmetricCryptoError(88070, "Invalid key material");
            SBUtils.setLength(digest, 32);
            // The stored digest sits right after the IV. It is compared with a fresh SHA-256 over
            // the 6+len+ivLen bytes before it, so any altered header, key or IV byte is rejected.
            SBUtils.sbMove(key, 6 + len + ivLen + startIndex, digest[0], 0, 32);
            digest2 = SBUtils.digestToByteArray256(SBSHA2.hashSHA256(key, startIndex, 6 + len + ivLen));
            if (!SBUtils.compareMem(digest[0], 0, digest2, 0, 32))
                throw new EElSymmetricCryptoError(88070, "Invalid key material");
            // Fields change only after every check has passed, so a rejected blob leaves the key
            // as it was.
            FAlgorithm = algorithm;
            byte[][] k = new byte[][]{new byte[0]};
            SBUtils.setLength(k, len);
            byte[][] iv = new byte[][]{new byte[0]};
            SBUtils.setLength(iv, ivLen);
            // The key is read from offset 4, and the IV from just after the IV-length field.
            SBUtils.sbMove(key, 4 + startIndex, k[0], 0, len);
            SBUtils.sbMove(key, 6 + len + startIndex, iv[0], 0, ivLen);
            setValue(k[0]);
            setIV(iv[0]);
        }
        finally {
            SBUtils.releaseArray(digest);
            SBUtils.releaseArray(new byte[][]{digest2});
        }
    }
    
    /**
     * Imports the secret key into the provider from a buffer. 
     */
    public void importSecret(byte[] key, int startIndex, int size, TElCPParameters parameters) 
    { 
    	importPublic(key, startIndex, size, parameters); 
    }
    
    /**
     * Compares the two keys.
     */
    public boolean matches(TElCustomCryptoKey key, TElCPParameters parameters) 
    {
    	boolean result = false;
    	TElBuiltInSymmetricCryptoKey k;

    	byte[] K;
    	byte[] IV;

    	// Same comparison as equals: algorithm code first, then key value, then IV.
    	if (key.getAlgorithm() == getAlgorithm()) 
    	{
            k = (TElBuiltInSymmetricCryptoKey)key;
            K = k.getValue();
            int valueLength = FValue != null ? FValue.length : 0;
            boolean valueMatches = (K != null ? K.length : 0) == valueLength && SBUtils.compareMem(FValue, 0, K, 0, valueLength);
            
            IV = k.getIV();
            if (valueMatches)
            {
              int ivLength = FIV != null ? FIV.length : 0;
              if ((IV != null ? IV.length : 0) == ivLength && SBUtils.compareMem(FIV, 0, IV, 0, ivLength)) 
                  result = true;
            }
            SBUtils.releaseArray(new byte[][]{IV});
    	}
        return result;
    }
    
          /**
           * Key properties are handled by the parent unchanged.
           */
          public byte[] getKeyProp(byte[] name, byte[] out)
          {
        	  return super.getKeyProp(name, out);
          }
                    
           public void setKeyProp(byte[] name, byte[] value)
           {
        	   super.setKeyProp(name, value);
           }

    /**
     * Creates a key of the given class through its create__fpcvirtualclassmethod__ (virtual constructor).
     */
    public static TElBuiltInSymmetricCryptoKey create(Class<? extends TElBuiltInSymmetricCryptoKey> c,
            TElCustomCryptoProvider provider)
    {
        // A handle is built for the create__fpcvirtualclassmethod__ method of class c, declared
        // with (Class, provider) parameters. It is deep-copied into classMethod and then invoked
        // with the provider as its only argument.
        __fpc_virtualclassmethod_pv_t31 classMethod = new __fpc_virtualclassmethod_pv_t31();
        new __fpc_virtualclassmethod_pv_t31(c, "create__fpcvirtualclassmethod__",
                new Class[]{Class.class, TElCustomCryptoProvider.class}).fpcDeepCopy(classMethod);
        return classMethod.invoke(provider);
    }

    public static TElBuiltInSymmetricCryptoKey create__fpcvirtualclassmethod__(Class<? extends TElBuiltInSymmetricCryptoKey> c,
            TElCustomCryptoProvider provider)
    {
        // This version ignores c and always builds a TElBuiltInSymmetricCryptoKey with the given
        // provider.
        return new TElBuiltInSymmetricCryptoKey(provider);
    }

    /**
     * Empty hook called from the static block.
     */
    public static void fpc_init_typed_consts_helper()
    {
    }

    /**
     * Typed wrapper over FpcBaseProcVarType: invoke passes the provider to invokeObjectFunc and
     * casts the returned object to this key class.
     */
    private static final class __fpc_virtualclassmethod_pv_t31 extends FpcBaseProcVarType
    {
        public __fpc_virtualclassmethod_pv_t31()
        {
        }

        public __fpc_virtualclassmethod_pv_t31(Object target, String methodName, Class[] parameterTypes)
        {
            super(target, methodName, parameterTypes);
        }

        public __fpc_virtualclassmethod_pv_t31(TMethod method)
        {
            super(method);
        }

        public final TElBuiltInSymmetricCryptoKey invoke(TElCustomCryptoProvider provider)
        {
            return (TElBuiltInSymmetricCryptoKey) invokeObjectFunc(new Object[]{provider});
        }
    }
        
}
