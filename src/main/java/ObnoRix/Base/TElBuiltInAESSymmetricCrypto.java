/*
 * Wraps the block-level AES routines of SBAES in the built-in symmetric crypto framework and picks
 * the 128-, 192- or 256-bit path from FKeySize. The constructors take a mode alone, a numeric
 * algorithm code or an OID. All but the no-argument one fix FKeySize from that choice and set a
 * 16-byte block size, and setKeyMaterial later resets FKeySize from the length of the key actually
 * supplied. Key expansion writes into one of three per-size schedule buffers, and
 * encryptBlock16/decryptBlock16 read the same buffer, so an expand call must come before block
 * operations for the current key size. The static create overloads and the
 * __fpcvirtualclassmethod__ methods act as class-level virtual methods, resolved by reflection on
 * the class passed as selfClass.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

class TElBuiltInAESSymmetricCrypto extends TElBuiltInSymmetricCrypto {
  /**
   * Expanded key schedule used when FKeySize is 16; FKey192 and FKey256 serve the 24- and 32-byte
   * cases, and only the buffer matching FKeySize is filled or read.
   */
  protected int[] FKey128;
  protected int[] FKey192;
  protected int[] FKey256;
  
  /**
   * Leaves FKeySize and FBlockSize at whatever the base constructor sets; only the three schedule
   * buffers are allocated here.
   */
  public TElBuiltInAESSymmetricCrypto() {
    super();
    FKey128 = new int[44];
    FKey192 = new int[54];
    FKey256 = new int[64];
  }
  
  /**
   * Defaults to the 16-byte key path; a later setKeyMaterial with a 24- or 32-byte key switches to
   * the larger schedule.
   */
  public TElBuiltInAESSymmetricCrypto(TSBBuiltInSymmetricCryptoMode Mode) {
    super(Mode);
    FKey128 = new int[44];
    FKey192 = new int[54];
    FKey256 = new int[64];
    FKeySize = 16;
    FBlockSize = 16;
  }
  
  public TElBuiltInAESSymmetricCrypto(byte[] AOID, TSBBuiltInSymmetricCryptoMode Mode) {
    // unsupported OIDs are constructed with the default mode before the error is raised
    super(isAlgorithmSupported__fpcvirtualclassmethod__(TElBuiltInAESSymmetricCrypto.class, AOID) ? TSBBuiltInSymmetricCryptoMode.cmCBC : TSBBuiltInSymmetricCryptoMode.cmDefault);
    FKey128 = new int[44];
    FKey192 = new int[54];
    FKey256 = new int[64];
    
    // Key size follows the matched OID: the 128 constant gives 16 bytes, 192 gives 24 and 256
    // gives 32; anything else throws error 88081 with the OID rendered as text.
    if (SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_AES128_CBC))) {
      FKeySize = 16;

    } else if (SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_AES192_CBC))) {
      FKeySize = 24;

    } else if (SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_AES256_CBC))) {
      FKeySize = 32;
    }
    else {
      throw new EElSymmetricCryptoError(88081, "Unsupported algorithm (%s)", SBStrUtils.oidToStr(AOID));
    }
    
    // Mode is checked only here, after the base constructor has already received cmCBC for a
    // supported OID; ordinals 0 and 2 are accepted and record the OID in FOID, and any other
    // ordinal throws 88076.
    switch (Mode.fpcOrdinal()) {
      case 0: case 2: {
        FOID = AOID;
      } 
      break;
      default: throw new EElSymmetricCryptoError(88076, "Invalid cipher mode of operation");
    }
    
    FBlockSize = 16;
  }
  
  /**
   * Unlike the OID constructor, Mode is not validated further here and FOID is not set; it reaches
   * the base class unchanged only when the code is supported.
   */
  public TElBuiltInAESSymmetricCrypto(int AAlgorithm, TSBBuiltInSymmetricCryptoMode Mode) {
    // unsupported algorithms are constructed with the default mode before the error is raised
    super(isAlgorithmSupported__fpcvirtualclassmethod__(TElBuiltInAESSymmetricCrypto.class, AAlgorithm) ? Mode : TSBBuiltInSymmetricCryptoMode.cmDefault);
    FKey128 = new int[44];
    FKey192 = new int[54];
    FKey256 = new int[64];
    
    // Example: AAlgorithm 28678 gives FKeySize 24, so later key expansion and block calls use
    // FKey192; a value outside 28677..28679 throws 88081 with the number in the message.
    if (AAlgorithm == 28677) {
      FKeySize = 16;

    } else if (AAlgorithm == 28678) {
      FKeySize = 24;

    } else if (AAlgorithm == 28679) {
      FKeySize = 32;
    }
    else {
      throw new EElSymmetricCryptoError(88081, "Unsupported algorithm (%d)", AAlgorithm);
    }
    
    FBlockSize = 16;
  }
  
  /**
   * Delegates to the base-class isAlgorithmSupported and passes selfClass through; the overload
   * below does not examine AVersion.
   */
  protected static boolean isAlgorithmSupported(Class<? extends TElBuiltInAESSymmetricCrypto> selfClass, int AAlgorithm, int AVersion) {return TElBuiltInSymmetricCrypto.isAlgorithmSupported(selfClass, AAlgorithm, AVersion);}
  
  /**
   * Accepts exactly the three codes handled by the int constructor, whatever AVersion is.
   */
  protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class<? extends TElBuiltInAESSymmetricCrypto> selfClass, int AAlgorithm, int AVersion) {
    return AAlgorithm == 28677 || AAlgorithm == 28678
    || AAlgorithm == 28679;
  }
  
  protected static boolean streamCipher(Class<? extends TElBuiltInAESSymmetricCrypto> selfClass) {return TElBuiltInSymmetricCrypto.streamCipher(selfClass);}
  
  protected static boolean streamCipher__fpcvirtualclassmethod__(Class<? extends TElBuiltInAESSymmetricCrypto> selfClass) {return TElBuiltInSymmetricCrypto.streamCipher__fpcvirtualclassmethod__(selfClass);}
  
  /**
   * Reflection-backed function holder: its constructor looks up a method by name and parameter
   * types on the given class, and invoke forwards the two arguments and casts the result.
   */
  private static final class CreateIntProc extends FpcBaseProcVarType {

    public CreateIntProc() {
    }
  
    public CreateIntProc(Object o, String methodName, Class[] paramTypes) {
      super(o, methodName, paramTypes);
    }
  
    public CreateIntProc(TMethod m) {
      super(m);
    }
  
    public final TElBuiltInAESSymmetricCrypto invoke(int AAlgorithm, TSBBuiltInSymmetricCryptoMode Mode) {
      return (TElBuiltInAESSymmetricCrypto) invokeObjectFunc(new Object[] { AAlgorithm, Mode });
    }
  
  }
    
  /**
   * Always builds this class through the int constructor, so it throws for unsupported codes just
   * as that constructor does.
   */
  public static TElBuiltInAESSymmetricCrypto create__fpcvirtualclassmethod__(Class<? extends TElBuiltInAESSymmetricCrypto> selfClass, int AAlgorithm, TSBBuiltInSymmetricCryptoMode Mode) {
    return new TElBuiltInAESSymmetricCrypto(AAlgorithm,Mode);}
  
  // dispatches to the create__fpcvirtualclassmethod__ overload of the given class
  public static TElBuiltInAESSymmetricCrypto create(Class<? extends TElBuiltInAESSymmetricCrypto> selfClass, int AAlgorithm, TSBBuiltInSymmetricCryptoMode Mode) {
    return new CreateIntProc(selfClass,"create__fpcvirtualclassmethod__",new Class[] { Class.class, int.class, TSBBuiltInSymmetricCryptoMode.class } ).invoke(AAlgorithm,Mode);
  }
  
  /**
   * Same three-code check as the versioned overload; the int constructor calls this before the
   * base constructor runs to decide whether Mode or cmDefault is passed up.
   */
  protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class<? extends TElBuiltInAESSymmetricCrypto> selfClass, int AAlgorithm) {
    return AAlgorithm == 28677 || AAlgorithm == 28678
    || AAlgorithm == 28679;
  }
  
  protected static boolean isAlgorithmSupported(Class<? extends TElBuiltInAESSymmetricCrypto> selfClass, int AAlgorithm) {return TElBuiltInSymmetricCrypto.isAlgorithmSupported(selfClass, AAlgorithm);}
  
  @Override
  protected void decryptBlock16(int[] AS0, int[] AS1, int[] AS2, int[] AS3) {
    switch (FKeySize) {
      case 16: { 
        int[] s0 = new int[1];
        s0[0] = AS0[0];
        int[] s1 = new int[1];
        s1[0] = AS1[0];
        int[] s2 = new int[1];
        s2[0] = AS2[0];
        int[] s3 = new int[1];
        s3[0] = AS3[0];
        SBAES.decrypt128(s0, s1, s2, s3, FKey128);
        AS0[0] = s0[0];
        AS1[0] = s1[0];
        AS2[0] = s2[0];
        AS3[0] = s3[0];
      } 
      break;
      case 24: { 
        int[] s0 = new int[1];
        s0[0] = AS0[0];
        int[] s1 = new int[1];
        s1[0] = AS1[0];
        int[] s2 = new int[1];
        s2[0] = AS2[0];
        int[] s3 = new int[1];
        s3[0] = AS3[0];
        SBAES.decrypt192(s0, s1, s2, s3, FKey192);
        AS0[0] = s0[0];
        AS1[0] = s1[0];
        AS2[0] = s2[0];
        AS3[0] = s3[0];
      } 
      break;
      case 32: { 
        int[] s0 = new int[1];
        s0[0] = AS0[0];
        int[] s1 = new int[1];
        s1[0] = AS1[0];
        int[] s2 = new int[1];
        s2[0] = AS2[0];
        int[] s3 = new int[1];
        s3[0] = AS3[0];
        SBAES.decrypt256(s0, s1, s2, s3, FKey256);
        AS0[0] = s0[0];
        AS1[0] = s1[0];
        AS2[0] = s2[0];
        AS3[0] = s3[0];
      }
    }
  }
  
  @Override
  protected void encryptBlock16(int[] AS0, int[] AS1, int[] AS2, int[] AS3) {
    switch (FKeySize) {
      case 16: { 
        int[] s0 = new int[1];
        s0[0] = AS0[0];
        int[] s1 = new int[1];
        s1[0] = AS1[0];
        int[] s2 = new int[1];
        s2[0] = AS2[0];
        int[] s3 = new int[1];
        s3[0] = AS3[0];
        SBAES.encrypt128(s0, s1, s2, s3, FKey128);
        AS0[0] = s0[0];
        AS1[0] = s1[0];
        AS2[0] = s2[0];
        AS3[0] = s3[0];
      } 
      break;
      case 24: { 
        int[] s0 = new int[1];
        s0[0] = AS0[0];
        int[] s1 = new int[1];
        s1[0] = AS1[0];
        int[] s2 = new int[1];
        s2[0] = AS2[0];
        int[] s3 = new int[1];
        s3[0] = AS3[0];
        SBAES.encrypt192(s0, s1, s2, s3, FKey192);
        AS0[0] = s0[0];
        AS1[0] = s1[0];
        AS2[0] = s2[0];
        AS3[0] = s3[0];
      } 
      break;
      case 32: { 
        int[] s0 = new int[1];
        s0[0] = AS0[0];
        int[] s1 = new int[1];
        s1[0] = AS1[0];
        int[] s2 = new int[1];
        s2[0] = AS2[0];
        int[] s3 = new int[1];
        s3[0] = AS3[0];
        SBAES.encrypt256(s0, s1, s2, s3, FKey256);
        AS0[0] = s0[0];
        AS1[0] = s1[0];
        AS2[0] = s2[0];
        AS3[0] = s3[0];
      }
    }
  }
  
  @Override
  protected void expandKeyForDecryption() {
    // The decryption schedule is derived in place from the encryption schedule, so the encryption
    // expansion must run first into the same buffer; the decryption step alone would transform
    // whatever the buffer already held.
    switch (FKeySize) {
      case 16: { 
        SBAES.expandKeyForEncryption128(FKeyMaterial.getValue(), FKey128);
        SBAES.expandKeyForDecryption128(FKey128);
      } 
      break;
      case 24: { 
        SBAES.expandKeyForEncryption192(FKeyMaterial.getValue(), FKey192);
        SBAES.expandKeyForDecryption192(FKey192);
      } 
      break;
      case 32: { 
        SBAES.expandKeyForEncryption256(FKeyMaterial.getValue(), FKey256);
        SBAES.expandKeyForDecryption256(FKey256);
      }
    }
  }
  
  @Override
  protected void expandKeyForEncryption() {
    // Reads the raw key bytes from FKeyMaterial, so FKeyMaterial must be assigned before this
    // runs; if FKeySize is outside 16, 24 and 32, nothing is expanded.
    switch (FKeySize) {
      case 16: { 
        SBAES.expandKeyForEncryption128(FKeyMaterial.getValue(), FKey128);
      } 
      break;
      case 24: { 
        SBAES.expandKeyForEncryption192(FKeyMaterial.getValue(), FKey192);
      } 
      break;
      case 32: { 
        SBAES.expandKeyForEncryption256(FKeyMaterial.getValue(), FKey256);
      }
    }
  }
  
  /**
   * Copies the caller's values into local holders, lets the base-class method fill them, then
   * writes them back, so the caller sees only the final pair.
   */
  protected static void getDefaultKeyAndBlockLengths(Class<? extends TElBuiltInAESSymmetricCrypto> selfClass, int AAlgorithm, int[] AKeyLength, int[] ABlockLength) {
    int[] keyLength = {AKeyLength[0]};
    int[] blockLength = {ABlockLength[0]};
    TElBuiltInSymmetricCrypto.getDefaultKeyAndBlockLengths(selfClass, AAlgorithm, keyLength, blockLength);
    AKeyLength[0] = keyLength[0];
    ABlockLength[0] = blockLength[0];
  }
  
  protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class<? extends TElBuiltInAESSymmetricCrypto> selfClass, int AAlgorithm, int[] AKeyLength, int[] ABlockLength) {
    // Codes below 28677 skip the switch, and both that branch and the default case report 0 for
    // key and block length. Example: 28679 gives key 32 and block 16, while 28680 gives 0 and 0.
    if ((AAlgorithm >= 28677)) {
      switch (AAlgorithm) {
        case 28677: { 
          AKeyLength[0] = 16;
          ABlockLength[0] = 16;
        } 
        break;
        case 28678: { 
          AKeyLength[0] = 24;
          ABlockLength[0] = 16;
        } 
        break;
        case 28679: { 
          AKeyLength[0] = 32;
          ABlockLength[0] = 16;
        }
        break;
        default: {
          AKeyLength[0] = 0;
          ABlockLength[0] = 0;
        }
      }
    }
    else { 
      AKeyLength[0] = 0;
      ABlockLength[0] = 0;
    }
  }
  
  /**
   * Same copy-in, delegate, copy-out pattern as the int overload, keyed by OID instead of
   * algorithm code.
   */
  protected static void getDefaultKeyAndBlockLengths(Class<? extends TElBuiltInAESSymmetricCrypto> selfClass, byte[] AOID, int[] AKeyLength, int[] ABlockLength) throws ClassNotFoundException {
    int[] keyLength = {AKeyLength[0]};
    int[] blockLength = {ABlockLength[0]};
    TElBuiltInSymmetricCrypto.getDefaultKeyAndBlockLengths(selfClass, AOID, keyLength, blockLength);
    AKeyLength[0] = keyLength[0];
    ABlockLength[0] = blockLength[0];
  }
  
  protected static boolean isAlgorithmSupported(Class<? extends TElBuiltInAESSymmetricCrypto> selfClass, byte[] AOID) throws ClassNotFoundException {return TElBuiltInSymmetricCrypto.isAlgorithmSupported(selfClass, AOID);}
  
  /**
   * Compares the content of AOID against the three CBC OID constants; the OID constructor uses
   * this check to decide whether to pass cmCBC or cmDefault to the base class.
   */
  protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class<? extends TElBuiltInAESSymmetricCrypto> selfClass, byte[] AOID) {
    return SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_AES128_CBC)) || SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_AES192_CBC)) || SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_AES256_CBC));
  }
  
  /**
   * Same reflective holder as CreateIntProc, but invoke forwards an OID byte array and a mode.
   */
  private static final class CreateBytesProc extends FpcBaseProcVarType {

    public CreateBytesProc() {
    }
  
    public CreateBytesProc(Object o, String methodName, Class[] paramTypes) {
      super(o, methodName, paramTypes);
    }
  
    public CreateBytesProc(TMethod m) {
      super(m);
    }
  
    public final TElBuiltInAESSymmetricCrypto invoke(byte[] AOID, TSBBuiltInSymmetricCryptoMode Mode) {
      return (TElBuiltInAESSymmetricCrypto) invokeObjectFunc(new Object[] { AOID, Mode });
    }
  
  }
    
  public static TElBuiltInAESSymmetricCrypto create__fpcvirtualclassmethod__(Class<? extends TElBuiltInAESSymmetricCrypto> selfClass, byte[] AOID, TSBBuiltInSymmetricCryptoMode Mode) {
    return new TElBuiltInAESSymmetricCrypto(AOID,Mode);}
  
  // dispatches to the create__fpcvirtualclassmethod__ overload of the given class
  public static TElBuiltInAESSymmetricCrypto create(Class<? extends TElBuiltInAESSymmetricCrypto> selfClass, byte[] AOID, TSBBuiltInSymmetricCryptoMode Mode) throws ClassNotFoundException {
    // Class.forName("[B") resolves the JVM name of the byte[] class, which is why this overload
    // declares ClassNotFoundException.
    return new CreateBytesProc(selfClass,"create__fpcvirtualclassmethod__",new Class[] { Class.class, Class.forName("[B"), TSBBuiltInSymmetricCryptoMode.class } ).invoke(AOID,Mode);
  }
  
  /**
   * Mirrors the int version: each recognised OID yields its key length with a 16-byte block, and
   * an unrecognised OID yields 0 for both.
   */
  protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class<? extends TElBuiltInAESSymmetricCrypto> selfClass, byte[] AOID, int[] AKeyLength, int[] ABlockLength) {
    if (SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_AES128_CBC))) {
      AKeyLength[0] = 16;
      ABlockLength[0] = 16;
    }
    else if (SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_AES192_CBC))) {
      AKeyLength[0] = 24;
      ABlockLength[0] = 16;
    }
    else if (SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_AES256_CBC))) {
      AKeyLength[0] = 32;
      ABlockLength[0] = 16;
    }
    else { 
      AKeyLength[0] = 0;
      ABlockLength[0] = 0;
    }
  }
  
  @Override
  public void setKeyMaterial(TElCustomCryptoKey AKeyMaterial) {
    // A missing or empty IV is allowed; otherwise it must be exactly 16 bytes, matching
    // FBlockSize.
    byte[] iv = AKeyMaterial.getIV();
    int IVLen = (iv != null) ? iv.length : 0;
    if ((IVLen != 0) && (IVLen != 16)) {
      throw new EElSymmetricCryptoError(88070, "Invalid key material");
    }
    
    byte[] value = AKeyMaterial.getValue();
    int KeyLen = (value != null) ? value.length : 0;
    // Only 16, 24 or 32 bytes are accepted here; FKeySize then follows the length of the key
    // that was accepted.
    if (KeyLen != 16 && KeyLen != 24 && KeyLen != 32) {
      throw new EElSymmetricCryptoError(88070, "Invalid key material");
    }
    // Example: an object created with code 28677 and then given a 32-byte key ends up with
    // FKeySize 32, so expansion and block calls switch to FKey256.
    FKeySize = KeyLen;

    // Both checks run before this call and before FKeySize changes, so rejected key material
    // leaves the object's key size and stored key as they were.
    super.setKeyMaterial(AKeyMaterial);
  }
  
  /**
   * Reflective holder for the single-argument create overload; invoke forwards only the mode.
   */
  private static final class CreateModeProc extends FpcBaseProcVarType {

    public CreateModeProc() {
    }
  
    public CreateModeProc(Object o, String methodName, Class[] paramTypes) {
      super(o, methodName, paramTypes);
    }
  
    public CreateModeProc(TMethod m) {
      super(m);
    }
  
    public final TElBuiltInAESSymmetricCrypto invoke(TSBBuiltInSymmetricCryptoMode Mode) {
      return (TElBuiltInAESSymmetricCrypto) invokeObjectFunc(new Object[] { Mode });
    }
  
  }
    
  /**
   * Builds through the mode-only constructor, which fixes a 16-byte key and block size until key
   * material says otherwise.
   */
  public static TElBuiltInAESSymmetricCrypto create__fpcvirtualclassmethod__(Class<? extends TElBuiltInAESSymmetricCrypto> selfClass, TSBBuiltInSymmetricCryptoMode Mode) {
    return new TElBuiltInAESSymmetricCrypto(Mode);}
  
  // dispatches to the create__fpcvirtualclassmethod__ overload of the given class
  public static TElBuiltInAESSymmetricCrypto create(Class<? extends TElBuiltInAESSymmetricCrypto> selfClass, TSBBuiltInSymmetricCryptoMode Mode) {
    return new CreateModeProc(selfClass,"create__fpcvirtualclassmethod__",new Class[] { Class.class, TSBBuiltInSymmetricCryptoMode.class } ).invoke(Mode);
  }
  
  public static void fpc_init_typed_consts_helper() {
    
  }
  
  static {
    // Runs once, when the class is initialised.
    fpc_init_typed_consts_helper();
  }
}
