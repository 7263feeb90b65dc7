/*
 * Gives a SEED block cipher with 16-byte keys and blocks on top of the inherited symmetric crypto
 * engine. Construction checks the requested algorithm code or OID and fixes both sizes at 16.
 * setKeyMaterial copies the 16-byte key into FKey. The block hooks pass each 16-byte block, as
 * four int words, together with FKey to SBSeed.seedCoding. The static create overloads build a
 * proc-var bound by name to a create__fpcvirtualclassmethod__ overload of the given class and
 * invoke it, so a subclass's version of that method is used.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

class TElBuiltInSEEDSymmetricCrypto extends TElBuiltInSymmetricCrypto
{
  /**
   * Key bytes read on every block call; the field initializer allocates 16 bytes even for
   * constructors that do not reassign it.
   */
  protected byte[] FKey = new byte[16];

  static
  {
    fpc_init_typed_consts_helper();
  }

  public TElBuiltInSEEDSymmetricCrypto(int algorithm, TSBBuiltInSymmetricCryptoMode mode)
  {
    // The mode is chosen before the check because super must run first; an unsupported code still
    // builds a cmDefault base, then the next line throws.
    super((algorithm == 28704) ? mode : TSBBuiltInSymmetricCryptoMode.cmDefault);
    if (algorithm != 28704)
      throw new EElSymmetricCryptoError(88081, "Unsupported algorithm (%d)", algorithm);
    FKey = new byte[16];
    FBlockSize = 16;
    FKeySize = 16;
  }

  /**
   * Reports 16 and 16 whatever algorithm code is passed.
   */
  protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class<? extends TElBuiltInSEEDSymmetricCrypto> cls, int algorithm, int[] keyLength, int[] blockLength)
  {
    keyLength[0] = 16;
    blockLength[0] = 16;
  }

  protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class<? extends TElBuiltInSEEDSymmetricCrypto> cls, byte[] oid)
  {
    // True only when oid has exactly the contents of SB_OID_SEED.
    return SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_SEED));
  }

  @Override
  protected void decryptBlock16(int[] x1, int[] x2, int[] x3, int[] x4)
  {
    // The words are copied into fresh one-element arrays, so the caller's arrays are written only
    // after seedCoding returns.
    int[] b1 = {x1[0]};
    int[] b2 = {x2[0]};
    int[] b3 = {x3[0]};
    int[] b4 = {x4[0]};
    // last argument 1 selects decryption
    SBSeed.seedCoding(b1, b2, b3, b4, FKey, (byte) 1);
    // seedCoding leaves its result in b1..b4; copying back returns the processed block through the
    // caller's arrays.
    x1[0] = b1[0];
    x2[0] = b2[0];
    x3[0] = b3[0];
    x4[0] = b4[0];
  }

  @Override
  protected void encryptBlock16(int[] x1, int[] x2, int[] x3, int[] x4)
  {
    int[] b1 = {x1[0]};
    int[] b2 = {x2[0]};
    int[] b3 = {x3[0]};
    int[] b4 = {x4[0]};
    // last argument 0 selects encryption
    SBSeed.seedCoding(b1, b2, b3, b4, FKey, (byte) 0);
    x1[0] = b1[0];
    x2[0] = b2[0];
    x3[0] = b3[0];
    x4[0] = b4[0];
  }

  @Override
  public void setKeyMaterial(TElCustomCryptoKey key)
  {
    // A null value counts as length 0, so it is rejected along with every length other than 16.
    byte[] value = key.getValue();
    if ((value != null ? value.length : 0) != 16)
      throw new EElSymmetricCryptoError(88070, "Invalid key material");
    // The key is copied into FKey before the inherited call, so FKey already holds it once
    // super.setKeyMaterial runs.
    SBUtils.sbMove(key.getValue(), 0, FKey, 0, 16);
    super.setKeyMaterial(key);
  }

  /**
   * Same fixed 16/16 answer as the int overload; the oid is not checked.
   */
  protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class<? extends TElBuiltInSEEDSymmetricCrypto> cls, byte[] oid, int[] keyLength, int[] blockLength)
  {
    keyLength[0] = 16;
    blockLength[0] = 16;
  }

  // Picks the mode for the inherited constructor; an unsupported mode for the SEED OID is rejected before that
  private static TSBBuiltInSymmetricCryptoMode modeForOid(byte[] oid, TSBBuiltInSymmetricCryptoMode mode)
  {
    // A foreign OID yields cmDefault only so that super can run; the constructor then throws on
    // that OID.
    if (!SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_SEED)))
      return TSBBuiltInSymmetricCryptoMode.cmDefault;
    int fpcOrdinal = mode.fpcOrdinal();
    // Only modes with ordinal 0 or 2 pass; both are mapped to cmCBC, so the caller's choice
    // between them is not kept.
    if (fpcOrdinal != 0 && fpcOrdinal != 2)
      throw new EElSymmetricCryptoError(88076, "Invalid cipher mode of operation");
    return TSBBuiltInSymmetricCryptoMode.cmCBC;
  }

  public TElBuiltInSEEDSymmetricCrypto(byte[] oid, TSBBuiltInSymmetricCryptoMode mode)
  {
    // modeForOid runs before super, so a bad mode for the SEED OID throws before any base-class
    // construction.
    super(modeForOid(oid, mode));
    if (!SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_SEED)))
      throw new EElSymmetricCryptoError(88081, "Unsupported algorithm (%s)", SBStrUtils.oidToStr(oid));
    FKey = new byte[16];
    // Unlike the int-code constructor, this one records the OID it was given.
    FOID = oid;
    FBlockSize = 16;
    FKeySize = 16;
  }

  public TElBuiltInSEEDSymmetricCrypto(TSBBuiltInSymmetricCryptoMode mode)
  {
    // No algorithm or OID check here; the mode goes to super unchanged.
    super(mode);
    FBlockSize = 16;
    FKeySize = 16;
  }

  /**
   * Leaves FBlockSize and FKeySize as the base class sets them; FKey still gets its 16-byte
   * initializer.
   */
  public TElBuiltInSEEDSymmetricCrypto() { }

  // The create methods dispatch to create__fpcvirtualclassmethod__ of the given class
  public static TElBuiltInSEEDSymmetricCrypto create(Class<? extends TElBuiltInSEEDSymmetricCrypto> cls, int algorithm, TSBBuiltInSymmetricCryptoMode mode)
  {
    // An empty proc-var is filled by deep-copying a temporary one bound to cls and the overload
    // with these parameter types; invoke then passes only algorithm and mode.
    __fpc_virtualclassmethod_pv_t1344 proc = new __fpc_virtualclassmethod_pv_t1344();
    new __fpc_virtualclassmethod_pv_t1344(cls, "create__fpcvirtualclassmethod__",
        new Class[]{Class.class, int.class, TSBBuiltInSymmetricCryptoMode.class})
        .fpcDeepCopy(proc);
    return proc.invoke(algorithm, mode);
  }

  public static TElBuiltInSEEDSymmetricCrypto create(Class<? extends TElBuiltInSEEDSymmetricCrypto> cls, TSBBuiltInSymmetricCryptoMode cryptoMode)
  {
    // Same binding steps, matched to the single-mode overload.
    __fpc_virtualclassmethod_pv_t1364 proc = new __fpc_virtualclassmethod_pv_t1364();
    new __fpc_virtualclassmethod_pv_t1364(cls, "create__fpcvirtualclassmethod__",
        new Class[]{Class.class, TSBBuiltInSymmetricCryptoMode.class})
        .fpcDeepCopy(proc);
    return proc.invoke(cryptoMode);
  }

  public static TElBuiltInSEEDSymmetricCrypto create(Class<? extends TElBuiltInSEEDSymmetricCrypto> cls, byte[] oid, TSBBuiltInSymmetricCryptoMode mode) throws ClassNotFoundException
  {
    __fpc_virtualclassmethod_pv_t1354 proc = new __fpc_virtualclassmethod_pv_t1354();
    // "[B" is the JVM name of byte[], so this picks the oid overload of
    // create__fpcvirtualclassmethod__.
    new __fpc_virtualclassmethod_pv_t1354(cls, "create__fpcvirtualclassmethod__",
        new Class[]{Class.class, Class.forName("[B"), TSBBuiltInSymmetricCryptoMode.class})
        .fpcDeepCopy(proc);
    return proc.invoke(oid, mode);
  }

  /**
   * These plain-constructor bodies are the default targets found by the create methods; cls is not
   * used.
   */
  public static TElBuiltInSEEDSymmetricCrypto create__fpcvirtualclassmethod__(Class<? extends TElBuiltInSEEDSymmetricCrypto> cls, int algorithm, TSBBuiltInSymmetricCryptoMode mode) { return new TElBuiltInSEEDSymmetricCrypto(algorithm, mode); }

  public static TElBuiltInSEEDSymmetricCrypto create__fpcvirtualclassmethod__(Class<? extends TElBuiltInSEEDSymmetricCrypto> cls, TSBBuiltInSymmetricCryptoMode cryptoMode) { return new TElBuiltInSEEDSymmetricCrypto(cryptoMode); }

  public static TElBuiltInSEEDSymmetricCrypto create__fpcvirtualclassmethod__(Class<? extends TElBuiltInSEEDSymmetricCrypto> cls, byte[] oid, TSBBuiltInSymmetricCryptoMode mode) { return new TElBuiltInSEEDSymmetricCrypto(oid, mode); }

  public static void fpc_init_typed_consts_helper() { }

  /**
   * Copies the lengths into fresh arrays, calls the base class version, then copies the results
   * back into the caller's arrays.
   */
  protected static void getDefaultKeyAndBlockLengths(Class<? extends TElBuiltInSEEDSymmetricCrypto> cls, int algorithm, int[] keyLength, int[] blockLength)
  {
    int[] keyLen = {keyLength[0]};
    int[] blockLen = {blockLength[0]};
    TElBuiltInSymmetricCrypto.getDefaultKeyAndBlockLengths(cls, algorithm, keyLen, blockLen);
    keyLength[0] = keyLen[0];
    blockLength[0] = blockLen[0];
  }

  protected static void getDefaultKeyAndBlockLengths(Class<? extends TElBuiltInSEEDSymmetricCrypto> cls, byte[] oid, int[] keyLength, int[] blockLength) throws ClassNotFoundException
  {
    int[] keyLen = {keyLength[0]};
    int[] blockLen = {blockLength[0]};
    TElBuiltInSymmetricCrypto.getDefaultKeyAndBlockLengths(cls, oid, keyLen, blockLen);
    keyLength[0] = keyLen[0];
    blockLength[0] = blockLen[0];
  }

  /**
   * The non-virtual entry points forward to the base class with cls unchanged.
   */
  protected static boolean isAlgorithmSupported(Class<? extends TElBuiltInSEEDSymmetricCrypto> cls, int algorithm)
  {
    return TElBuiltInSymmetricCrypto.isAlgorithmSupported(cls, algorithm);
  }

  protected static boolean isAlgorithmSupported(Class<? extends TElBuiltInSEEDSymmetricCrypto> cls, int algorithm, int keyBits)
  {
    return TElBuiltInSymmetricCrypto.isAlgorithmSupported(cls, algorithm, keyBits);
  }

  protected static boolean isAlgorithmSupported(Class<? extends TElBuiltInSEEDSymmetricCrypto> cls, byte[] oid) throws ClassNotFoundException
  {
    return TElBuiltInSymmetricCrypto.isAlgorithmSupported(cls, oid);
  }

  protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class<? extends TElBuiltInSEEDSymmetricCrypto> cls, int algorithm)
  {
    // Accepts only algorithm code 28704, the same code the int constructor requires.
    return algorithm == 28704;
  }

  protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class<? extends TElBuiltInSEEDSymmetricCrypto> cls, int algorithm, int keyBits)
  {
    // keyBits is ignored; the result depends only on the algorithm code.
    return algorithm == 28704;
  }

  protected static boolean streamCipher(Class<? extends TElBuiltInSEEDSymmetricCrypto> cls)
  {
    return TElBuiltInSymmetricCrypto.streamCipher(cls);
  }

  /**
   * Gives the base class answer unchanged.
   */
  protected static boolean streamCipher__fpcvirtualclassmethod__(Class<? extends TElBuiltInSEEDSymmetricCrypto> cls)
  {
    return TElBuiltInSymmetricCrypto.streamCipher__fpcvirtualclassmethod__(cls);
  }

  /**
   * No key schedule is prepared here; seedCoding takes the raw FKey on every block.
   */
  @Override
  protected void expandKeyForDecryption() { }

  @Override
  protected void expandKeyForEncryption() { }

  /**
   * Proc-var for the (algorithm, mode) overload; invoke casts the object returned by the bound
   * method to this class.
   */
  private static final class __fpc_virtualclassmethod_pv_t1344 extends FpcBaseProcVarType
  {
    public __fpc_virtualclassmethod_pv_t1344() { }

    public __fpc_virtualclassmethod_pv_t1344(Object target, String methodName, Class[] paramTypes)
    {
      super(target, methodName, paramTypes);
    }

    public __fpc_virtualclassmethod_pv_t1344(TMethod method)
    {
      super(method);
    }

    public final TElBuiltInSEEDSymmetricCrypto invoke(int algorithm, TSBBuiltInSymmetricCryptoMode mode)
    {
      return (TElBuiltInSEEDSymmetricCrypto) invokeObjectFunc(new Object[]{algorithm, mode});
    }
  }

  /**
   * Proc-var for the (oid, mode) overload, used by the byte[] create.
   */
  private static final class __fpc_virtualclassmethod_pv_t1354 extends FpcBaseProcVarType
  {
    public __fpc_virtualclassmethod_pv_t1354() { }

    public __fpc_virtualclassmethod_pv_t1354(Object target, String methodName, Class[] paramTypes)
    {
      super(target, methodName, paramTypes);
    }

    public __fpc_virtualclassmethod_pv_t1354(TMethod method)
    {
      super(method);
    }

    public final TElBuiltInSEEDSymmetricCrypto invoke(byte[] oid, TSBBuiltInSymmetricCryptoMode mode)
    {
      return (TElBuiltInSEEDSymmetricCrypto) invokeObjectFunc(new Object[]{oid, mode});
    }
  }

  /**
   * Proc-var for the mode-only overload, used by create(cls, cryptoMode).
   */
  private static final class __fpc_virtualclassmethod_pv_t1364 extends FpcBaseProcVarType
  {
    public __fpc_virtualclassmethod_pv_t1364() { }

    public __fpc_virtualclassmethod_pv_t1364(Object target, String methodName, Class[] paramTypes)
    {
      super(target, methodName, paramTypes);
    }

    public __fpc_virtualclassmethod_pv_t1364(TMethod method)
    {
      super(method);
    }

    public final TElBuiltInSEEDSymmetricCrypto invoke(TSBBuiltInSymmetricCryptoMode mode)
    {
      return (TElBuiltInSEEDSymmetricCrypto) invokeObjectFunc(new Object[]{mode});
    }
  }
}
