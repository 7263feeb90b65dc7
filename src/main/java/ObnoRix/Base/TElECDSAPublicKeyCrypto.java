/*
 * Provides ECDSA signing and verification: it checks the key material, turns an algorithm OID or
 * numeric id into provider context properties, and hands the cryptographic work to a crypto
 * provider. Every constructor ends in initialize(byte[], manager, provider), which checks the OID
 * against the supported list and derives FHashAlg from it. The static create overloads reach a
 * matching constructor by binding to a create__fpcvirtualclassmethod__ overload by name. A sign or
 * verify run must go init, then any number of update calls, then final. Init checks the key and
 * opens FContext, update and final append provider output to FSpool, and final writes FSpool out
 * and releases FContext.
 */
package ObnoRix.Base;

import java.lang.reflect.InvocationTargetException;
import java.security.SignatureException;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TElECDSAPublicKeyCrypto extends TElPublicKeyCrypto
{
    /**
     * Signature algorithm OID accepted by initialize. adjustContextProps compares it with the
     * recommended and PLAIN OIDs to choose the hash algorithm and the plain-ECDSA flag.
     */
    protected byte [] FOID; // of byte
    /**
     * Provider output gathered across update and final calls. Each init empties it, each update or
     * final appends to it, and final writes all of it out. Null and empty are both treated as
     * length zero.
     */
    protected byte [] FSpool; // of byte

    static
    {
        fpc_init_typed_consts_helper();
    }

    /**
     * Builds a procedure-variable object bound against type to the method named
     * create__fpcvirtualclassmethod__ with the given parameter types, copies that binding into
     * method, and returns the result of invoking it cast to this class.
     */
    public static TElECDSAPublicKeyCrypto create(Class<? extends TElECDSAPublicKeyCrypto> type)
    {
        Create method = new Create();
        // The binding is built in a temporary instance and deep-copied into method, and only
        // method is invoked. The Class array starts with Class.class to match the leading type
        // parameter of every create__fpcvirtualclassmethod__ overload, yet invoke passes no class
        // argument.
        new Create(type, "create__fpcvirtualclassmethod__", new Class[] {Class.class}).fpcDeepCopy(method);
        return method.invoke();
    }

    public static TElECDSAPublicKeyCrypto create(Class<? extends TElECDSAPublicKeyCrypto> type,
                                                 int algorithm, TElCustomCryptoProvider provider)
    {
        // Same pattern as above, with int.class for the primitive algorithm id. invoke boxes
        // algorithm into an Integer inside its Object array.
        CreateIntProvider method = new CreateIntProvider();
        new CreateIntProvider(type, "create__fpcvirtualclassmethod__",
                new Class[] {Class.class, int.class, TElCustomCryptoProvider.class}).fpcDeepCopy(method);
        return method.invoke(algorithm, provider);
    }

    public static TElECDSAPublicKeyCrypto create(Class<? extends TElECDSAPublicKeyCrypto> type,
                                                 int algorithm,
                                                 TElCustomCryptoProviderManager providerManager,
                                                 TElCustomCryptoProvider provider)
    {
        // The parameter list has four entries, and their order must match the four-argument
        // overload below: class, algorithm, manager, provider.
        CreateIntManagerProvider method = new CreateIntManagerProvider();
        new CreateIntManagerProvider(type, "create__fpcvirtualclassmethod__",
                new Class[] {Class.class, int.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class})
                .fpcDeepCopy(method);
        return method.invoke(algorithm, providerManager, provider);
    }

    public static TElECDSAPublicKeyCrypto create(Class<? extends TElECDSAPublicKeyCrypto> type,
                                         TElCustomCryptoProvider provider)
    {
        // Binds to the overload that takes a class and a provider, and passes only the provider at
        // invoke.
        CreateProvider method = new CreateProvider();
        new CreateProvider(type, "create__fpcvirtualclassmethod__",
                new Class[] {Class.class, TElCustomCryptoProvider.class}).fpcDeepCopy(method);
        return method.invoke(provider);
    }

    public static TElECDSAPublicKeyCrypto create(Class<? extends TElECDSAPublicKeyCrypto> type,
                                                 TElCustomCryptoProviderManager providerManager,
                                                 TElCustomCryptoProvider provider)
    {
        // Binds to the overload that takes a class, a manager and a provider.
        CreateManagerProvider method = new CreateManagerProvider();
        new CreateManagerProvider(type, "create__fpcvirtualclassmethod__",
                new Class[] {Class.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class})
                .fpcDeepCopy(method);
        return method.invoke(providerManager, provider);
    }

    public static TElECDSAPublicKeyCrypto create(Class<? extends TElECDSAPublicKeyCrypto> type,
                                                 byte [] OID, TElCustomCryptoProvider provider) throws ClassNotFoundException
    {
        CreateBytesProvider method = new CreateBytesProvider();
        new CreateBytesProvider(type, "create__fpcvirtualclassmethod__",
                new Class[] {Class.class, Class.forName("[B"), TElCustomCryptoProvider.class}).fpcDeepCopy(method);
        return method.invoke(OID, provider);
    }

    public static TElECDSAPublicKeyCrypto create(Class<? extends TElECDSAPublicKeyCrypto> type,
                                                byte [] OID,
                                                TElCustomCryptoProviderManager providerManager,
                                                TElCustomCryptoProvider provider) throws ClassNotFoundException
    {
        CreateBytesManagerProvider method = new CreateBytesManagerProvider();
        // Same as the byte[]-and-provider overload, with the manager inserted between OID and
        // provider in both the type list and the invoke arguments.
        new CreateBytesManagerProvider(type, "create__fpcvirtualclassmethod__",
                new Class[] {Class.class, Class.forName("[B"), TElCustomCryptoProviderManager.class,
                TElCustomCryptoProvider.class}).fpcDeepCopy(method);
        return method.invoke(OID, providerManager, provider);
    }

    /**
     * Ignores type and builds the object with the no-argument constructor.
     */
    public static TElECDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class<? extends TElECDSAPublicKeyCrypto> type)
    {
        return new TElECDSAPublicKeyCrypto();
    }

    /**
     * Each create__fpcvirtualclassmethod__ overload ignores type and calls the constructor with
     * the same remaining arguments. So the object returned is always a plain
     * TElECDSAPublicKeyCrypto, whatever class is passed.
     */
    public static TElECDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class<? extends TElECDSAPublicKeyCrypto> type,
                                                                             int algorithm, TElCustomCryptoProvider provider)
    {
        return new TElECDSAPublicKeyCrypto(algorithm, provider);
    }

    public static TElECDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class<? extends TElECDSAPublicKeyCrypto> type,
                                                                             int algorithm,
                                                                             TElCustomCryptoProviderManager providerManager,
                                                                             TElCustomCryptoProvider provider)
    {
        return new TElECDSAPublicKeyCrypto(algorithm, providerManager, provider);
    }

    public static TElECDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class<? extends TElECDSAPublicKeyCrypto> type,
                                         TElCustomCryptoProvider provider)
    {
        return new TElECDSAPublicKeyCrypto(provider);
    }

    public static TElECDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class<? extends TElECDSAPublicKeyCrypto> type,
                                                                             TElCustomCryptoProviderManager providerManager,
                                                                             TElCustomCryptoProvider provider)
    {
        return new TElECDSAPublicKeyCrypto(providerManager, provider);
    }

    /**
     * The OID overloads pass AOID straight to the constructor. An OID outside the supported list
     * makes initialize throw "Unsupported algorithm" from inside the create call.
     */
    public static TElECDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class<? extends TElECDSAPublicKeyCrypto> type,
                                                                             byte [] OID, TElCustomCryptoProvider provider)
    {
        return new TElECDSAPublicKeyCrypto(OID, provider);
    }

    public static TElECDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class<? extends TElECDSAPublicKeyCrypto> type,
                                                     byte [] OID,
                                                     TElCustomCryptoProviderManager providerManager,
                                                     TElCustomCryptoProvider provider)
    {
        return new TElECDSAPublicKeyCrypto(OID, providerManager, provider);
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

    /**
     * Forwards to the base class's static version with the same type. The ECDSA text itself is
     * returned by the __fpcvirtualclassmethod__ variant below.
     */
    protected static String getDescription(Class<? extends TElECDSAPublicKeyCrypto> type)
    {
        return TElPublicKeyCrypto.getDescription(type);
    }

    protected static String getDescription__fpcvirtualclassmethod__(Class<? extends TElECDSAPublicKeyCrypto> type)
    {
        return "Implements ECDSA signing functionality";
    }

    /**
     * Forwards to the base class with the same type. The name "ECDSA" is returned by the variant
     * below.
     */
    protected static String getName(Class<? extends TElECDSAPublicKeyCrypto> type)
    {
        return TElPublicKeyCrypto.getName(type);
    }

    protected static String getName__fpcvirtualclassmethod__(Class<? extends TElECDSAPublicKeyCrypto> type)
    {
        return "ECDSA";
    }

    /**
     * Both isAlgorithmSupported wrappers forward to the base class. initialize calls the OID form
     * with this class's Class object.
     */
    protected static boolean isAlgorithmSupported(Class<? extends TElECDSAPublicKeyCrypto> type, int algorithm)
    {
        return TElPublicKeyCrypto.isAlgorithmSupported(type, algorithm);
    }

    protected static boolean isAlgorithmSupported(Class<? extends TElECDSAPublicKeyCrypto> type, byte [] AlgorithmOID)
    {
        return TElPublicKeyCrypto.isAlgorithmSupported(type, AlgorithmOID);
    }

    /**
     * The ranges are closed, with both ends included. For example 15 and 20 pass, 21 fails, 22
     * passes, 23 fails and 27 passes. Any other id returns false.
     */
    protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class<? extends TElECDSAPublicKeyCrypto> type,
                                                                           int algorithm)
    {
        // ranges of ECDSA signature algorithm identifiers
        return (algorithm >= 15 && algorithm <= 20) ||
               algorithm == 22 ||
               (algorithm >= 27 && algorithm <= 32) ||
               (algorithm >= 52 && algorithm <= 59) ||
               (algorithm >= 70 && algorithm <= 85);
    }

    protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class<? extends TElECDSAPublicKeyCrypto> type,
                                                                           byte [] AlgorithmOID)
    {
        // Compares the bytes of AlgorithmOID with each listed constant in turn and stops at the
        // first match. The list holds the SHA, SHA3, BLAKE2 and PLAIN families, plus the
        // recommended, specified and general EC key OIDs.
        return SBUtils.compareContent(AlgorithmOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SHA1)) ||
               SBUtils.compareContent(AlgorithmOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_RECOMMENDED)) ||
               SBUtils.compareContent(AlgorithmOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SHA224)) ||
               SBUtils.compareContent(AlgorithmOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SHA256)) ||
               SBUtils.compareContent(AlgorithmOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SHA384)) ||
               SBUtils.compareContent(AlgorithmOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SHA512)) ||
               SBUtils.compareContent(AlgorithmOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SHA3_224_INT)) ||
               SBUtils.compareContent(AlgorithmOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SHA3_256_INT)) ||
               SBUtils.compareContent(AlgorithmOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SHA3_384_INT)) ||
               SBUtils.compareContent(AlgorithmOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SHA3_512_INT)) ||
               SBUtils.compareContent(AlgorithmOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_BLAKE2S_128_INT)) ||
               SBUtils.compareContent(AlgorithmOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_BLAKE2S_160_INT)) ||
               SBUtils.compareContent(AlgorithmOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_BLAKE2S_224_INT)) ||
               SBUtils.compareContent(AlgorithmOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_BLAKE2S_256_INT)) ||
               SBUtils.compareContent(AlgorithmOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_BLAKE2B_160_INT)) ||
               SBUtils.compareContent(AlgorithmOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_BLAKE2B_256_INT)) ||
               SBUtils.compareContent(AlgorithmOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_BLAKE2B_384_INT)) ||
               SBUtils.compareContent(AlgorithmOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_BLAKE2B_512_INT)) ||
               SBUtils.compareContent(AlgorithmOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SPECIFIED)) ||
               SBUtils.compareContent(AlgorithmOID, TByteArrayConst.assign_2(SBConstants.SB_OID_EC_KEY)) ||
               SBUtils.compareContent(AlgorithmOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA1)) ||
               SBUtils.compareContent(AlgorithmOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA224)) ||
               SBUtils.compareContent(AlgorithmOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA256)) ||
               SBUtils.compareContent(AlgorithmOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA384)) ||
               SBUtils.compareContent(AlgorithmOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA512)) ||
               SBUtils.compareContent(AlgorithmOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA3_224_INT)) ||
               SBUtils.compareContent(AlgorithmOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA3_256_INT)) ||
               SBUtils.compareContent(AlgorithmOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA3_384_INT)) ||
               SBUtils.compareContent(AlgorithmOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA3_512_INT)) ||
               SBUtils.compareContent(AlgorithmOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_BLAKE2S_128_INT)) ||
               SBUtils.compareContent(AlgorithmOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_BLAKE2S_160_INT)) ||
               SBUtils.compareContent(AlgorithmOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_BLAKE2S_224_INT)) ||
               SBUtils.compareContent(AlgorithmOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_BLAKE2S_256_INT)) ||
               SBUtils.compareContent(AlgorithmOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_BLAKE2B_160_INT)) ||
               SBUtils.compareContent(AlgorithmOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_BLAKE2B_256_INT)) ||
               SBUtils.compareContent(AlgorithmOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_BLAKE2B_384_INT)) ||
               SBUtils.compareContent(AlgorithmOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_BLAKE2B_512_INT)) ||
               SBUtils.compareContent(AlgorithmOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_RIPEMD160));
    }

    @Override
    public void Destroy()
    {
        super.Destroy();
    }

    @Override
    public boolean getSupportsEncryption()
    {
        // Only signing is offered. Encryption is always reported as unsupported.
        return false;
    }

    @Override
    public boolean getSupportsSigning()
    {
        return true;
    }

    @Override
    protected void adjustContextProps(TElCPParameters param)
    {
        // The base class properties are added first, then the ECDSA-specific ones.
        super.adjustContextProps(param);
        // For the recommended OID, the hash is taken from the key and replaces the value
        // initialize derived. Without key material, FHashAlg keeps its initialize value.
        if (SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_RECOMMENDED)))
        {
            if (FKeyMaterial != null)
                FHashAlg = ((TElECKeyMaterial)FKeyMaterial).getRecommendedHashAlgorithm();
        }

        // The plain-ECDSA flag is true only for the PLAIN OIDs listed. Both branches add the
        // property, so the provider always receives an explicit true or false.
        if (SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA1)) ||
            SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA224)) ||
            SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA256)) ||
            SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA384)) ||
            SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA512)) ||
            SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA3_224_INT)) ||
            SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA3_256_INT)) ||
            SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA3_384_INT)) ||
            SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA3_512_INT)) ||
            SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_BLAKE2S_128_INT)) ||
            SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_BLAKE2S_160_INT)) ||
            SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_BLAKE2S_224_INT)) ||
            SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_BLAKE2S_256_INT)) ||
            SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_BLAKE2B_160_INT)) ||
            SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_BLAKE2B_256_INT)) ||
            SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_BLAKE2B_384_INT)) ||
            SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_BLAKE2B_512_INT)) ||
            SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_RIPEMD160)))
            param.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_EC_PLAIN_ECDSA),
                    SBCryptoProvUtils.getBufferFromBool(true), (byte) 0);
        else
            param.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_EC_PLAIN_ECDSA),
                    SBCryptoProvUtils.getBufferFromBool(false), (byte) 0);

        // The hash OID is added after any recommended-hash override above, so the provider
        // receives the final FHashAlg.
        param.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_HASH_ALGORITHM),
                SBConstants.getOIDByAlgorithm(FHashAlg), (byte) 0);
    }

    /**
     * Splits a signature blob into its R and S values. R_Len and S_Len come in as the capacities
     * of R and S and go out as the decoded sizes.
     */
    public final void decodeSignature(byte [] Signature, int signaturesecure, int signatureseclen, byte [][] R, int rsecure,
                                int [] R_Len, byte [][] S, int ssecure, int [] S_Len)
    {
        // Only signatureseclen bytes starting at offset signaturesecure are decoded, taken from a
        // copy of that slice.
        byte[] ValueBytes = SBStrUtils.copy(Signature, signaturesecure, signatureseclen);

        // working buffers sized to the lengths given by the caller
        byte[][] rBytes = {new byte[0]};
        SBUtils.setLength(rBytes, R_Len[0]);
        byte[][] sBytes = {new byte[0]};
        SBUtils.setLength(sBytes, S_Len[0]);

        // These start as the caller's capacities, and SBDSA.decodeSignature replaces them with the
        // actual sizes of r and s.
        int[] rLength = {R_Len[0]};
        int[] sLength = {S_Len[0]};

        SBDSA.decodeSignature(ValueBytes, rBytes, rLength, sBytes, sLength);

        // The values are copied out only if both fit. Example: with R_Len 32, S_Len 32 and a
        // decoded r of 33 bytes, nothing is copied into R or S.
        if ((R_Len[0] >= rLength[0]) && (S_Len[0] >= sLength[0]))
        {
            SBUtils.sbMove(rBytes[0], 0, R[0], rsecure, rLength[0]);
            SBUtils.sbMove(sBytes[0], 0, S[0], ssecure, sLength[0]);
        }
        // The lengths are written back whether or not the copy happened, so a caller whose buffer
        // is too small learns the sizes it needs and can call again.
        R_Len[0] = rLength[0];
        S_Len[0] = sLength[0];

        // Releases the temporary buffers, including the copy of the input.
        SBUtils.releaseArrays(rBytes, sBytes, new byte[][] {ValueBytes});
    }

    /**
     * Joins R and S into a signature blob. Signature_len[0] comes in as the capacity of Signature
     * from offset signaturesecure and goes out as the encoded size.
     */
    public final void encodeSignature(byte [] R, int rsecure, int rseclen, byte [] S, int ssecure, int sseclen, byte [][] Signature,
                                int signaturesecure, int [] Signature_len)
    {
        byte[] ValueBytes = SBStrUtils.copy(R, rsecure, rseclen);
        byte[] sValueBytes = SBStrUtils.copy(S, ssecure, sseclen);

        // The working buffer is sized to the caller's capacity, and signatureLength passes that
        // capacity to SBDSA.encodeSignature.
        byte[][] tmpBArray = {new byte[0]};
        SBUtils.setLength(tmpBArray, Signature_len[0]);
        int[] signatureLength = {Signature_len[0]};

        SBDSA.encodeSignature(ValueBytes, sValueBytes, tmpBArray, signatureLength);

        int encodedLength = signatureLength[0];
        // The encoding is copied only when it fits in the caller's buffer. Otherwise Signature is
        // left untouched.
        if (Signature_len[0] >= encodedLength)
        {
            SBUtils.sbMove(tmpBArray[0], 0, Signature[0], signaturesecure, encodedLength);
        }
        // The encoded size is always reported back. For example, with a capacity of 0, nothing is
        // copied and the caller receives the size to allocate.
        Signature_len[0] = encodedLength;

        // Releases the copies of R and S and the working buffer.
        SBUtils.releaseArrays(new byte[][] {sValueBytes}, new byte[][] {ValueBytes}, tmpBArray);
    }

    @Override
    protected int estimateOutputSize(byte [] input, int inputsecure, int inputseclen, TSBPublicKeyOperation operationType)
    {
        // Ordinals 0, 1, 2 and 4 throw. Ordinal 3 is the only one that needs a secret key and the
        // only one that yields a nonzero size. Any other ordinal returns 0 once the key type check
        // passes.
        int operation = operationType.fpcOrdinal();
        if ((operation >= 0 && operation < 3) || operation == 4)
            throw new EElPublicKeyCryptoError("Unsupported operation");

        if (!(getKeyMaterial() instanceof TElECKeyMaterial))
            throw new EElPublicKeyCryptoError("Invalid key material type");

        if (operation == 3 && !FKeyMaterial.getSecretKey())
            throw new EElPublicKeyCryptoError("Bad key material");

        int result = 0;
        if (operation == 3)
        {
            // Example: a 32-byte order gives (32 << 1) + 16 = 80. A null or empty order leaves 0,
            // which becomes 16 and is then replaced by 8192.
            byte[] n = ((TElECKeyMaterial)FKeyMaterial).getN();
            if (n != null)
                result = n.length;
            // two values of the curve order size plus encoding overhead
            result = (result << 1) + 16;
            // fixed size when the curve order is unknown
            if (result == 16)
                result = 8192;
        }

        return result;
    }

    @Override
    protected void initialize(byte [] AOID, TElCustomCryptoProvider cryptoProvider)
    {
        // Delegates with a null provider manager to the full OID initializer.
        initialize(AOID, null, cryptoProvider);
    }

    @Override
    public void loadParameters(TElAlgorithmIdentifier alg)
    {
        // Accepts only ECDSA algorithm identifiers, and copies their hash algorithm into this
        // object.
        if (!(alg instanceof TElECDSAAlgorithmIdentifier))
            throw new EElPublicKeyCryptoError("Invalid algorithm identifier");

        setHashAlgorithm(((TElECDSAAlgorithmIdentifier)alg).getHashAlgorithm());
    }

    @Override
    protected void reset()
    {
        FInputIsHash = false;
        FInputEncoding = TSBPublicKeyCryptoEncoding.pkeBinary;
        // Any other properties defined here must be set to their default values
        FOutputEncoding = TSBPublicKeyCryptoEncoding.pkeBinary;
    }

    @Override
    public void saveParameters(TElAlgorithmIdentifier alg)
    {
        // Mirrors loadParameters by writing this object's hash algorithm into the identifier. Any
        // other identifier type throws.
        if (!(alg instanceof TElECDSAAlgorithmIdentifier))
            throw new EElPublicKeyCryptoError("Invalid algorithm identifier");

        ((TElECDSAAlgorithmIdentifier)alg).setHashAlgorithm(getHashAlgorithm());
    }

    @Override
    public void setKeyMaterial(TElPublicKeyMaterial material)
    {
        // While busy, the call returns silently and keeps the current key, so non-EC material is
        // rejected only when not busy.
        if (FBusy)
            return;
        if (material instanceof TElECKeyMaterial)
            FKeyMaterial = material;
        else
            throw new EElPublicKeyCryptoError("Bad key material");
    }

    @Override
    protected void signFinal() throws IllegalAccessException, InvocationTargetException, SignatureException
    {
        // Uses the same two-call pattern as signUpdate to append the provider's final output to
        // FSpool, then writes out the whole spool and releases the context.
        byte[][] outputData = {new byte[0]};
        int[] outputlen = {0};

        // first call queries the size of the output
        TElCustomCryptoProvider cryptoProvider = FContext.getCryptoProvider();
        // The buffer is empty and the length is zero, so this call only reports the size the
        // provider needs.
        cryptoProvider.signFinal(FContext, outputData, 0, outputlen, null, new TSBProgressFunc(), null);

        // indlen marks where the new output starts, after anything earlier calls left in the
        // spool.
        int indlen = (FSpool != null) ? FSpool.length : 0;
        byte[][] tmpBArray = {FSpool};
        SBUtils.setLength(tmpBArray, indlen + outputlen[0]);
        FSpool = tmpBArray[0];

        tmpBArray = new byte[][] {FSpool};
        int[] outputlen2 = {outputlen[0]};
        // The second call writes at offset indlen. outputlen2 passes in the space reserved and
        // returns the number of bytes actually written.
        cryptoProvider.signFinal(FContext, tmpBArray, indlen, outputlen2, null, new TSBProgressFunc(), null);
        FSpool = tmpBArray[0];

        tmpBArray = new byte[][] {FSpool};
        // Trims the spool to what was actually written, in case the provider used less than its
        // first estimate.
        SBUtils.setLength(tmpBArray, indlen + outputlen2[0]);
        FSpool = tmpBArray[0];

        // Writes the entire spool, including output gathered by earlier update calls, not only
        // this call's part.
        writeToOutput(FSpool, 0, (FSpool != null) ? FSpool.length : 0);
        TElCustomCryptoContext[] contexts = {FContext};
        // The context is released through a one-element array, and FContext takes whatever value
        // the release leaves in it.
        FContext.getCryptoProvider().releaseCryptoContext(contexts);
        FContext = contexts[0];
    }

    @Override
    protected void signInit(boolean dataIsHash)
    {
        // Signing needs EC key material that holds the secret part. Any other material throws
        // before any provider work starts.
        if (FKeyMaterial instanceof TElECKeyMaterial)
        {
            if (!((TElECKeyMaterial)FKeyMaterial).getSecretKey())
                throw new EElPublicKeyCryptoError("Bad key material");
        }
        else
            throw new EElPublicKeyCryptoError("Bad key material");

        // Empties the spool so a new signing run does not carry output from an earlier one.
        byte[][] tmpBArray = {FSpool};
        SBUtils.setLength(tmpBArray, 0);
        FSpool = tmpBArray[0];
        TElCPParameters cpparams = new TElCPParameters();
        try
        {
        // The context properties are built before a provider is chosen because
        // getSuitableCryptoProvider receives cpparams, as does signInit.
        adjustContextProps(cpparams);
        // 29702: ECDSA public key algorithm
        FContext = getSuitableCryptoProvider(TSBPublicKeyOperation.pkoSignDetached, 29702, cpparams).signInit(29702,
                FKeyMaterial.FCryptoKey, dataIsHash, cpparams, new TSBProgressFunc(), null);
        }
        finally
        {
        // The parameters are freed in finally whether signInit succeeds or throws. The holder
        // array lets freeAndNil clear the reference.
        Object[] holder = {cpparams};
        SBUtils.freeAndNil(holder);
        cpparams = (TElCPParameters)holder[0];
        }

    }

    @Override
    protected void signUpdate(byte [] buffer, int sign, int len) throws SignatureException
    {
        // Appends this chunk's provider output to FSpool with a size query followed by a real call
        // into the reserved space. Nothing is written out until signFinal.
        byte[][] outputData = {new byte[0]};
        int[] outputlen = {0};

        // first call queries the size of the output
        TElCustomCryptoProvider cryptoProvider = FContext.getCryptoProvider();
        cryptoProvider.signUpdate(FContext, buffer, sign, len, outputData, 0, outputlen, null, new TSBProgressFunc(),
            null);

        int indlen = (FSpool != null) ? FSpool.length : 0;
        byte[][] tmpBArray = {FSpool};
        SBUtils.setLength(tmpBArray, indlen + outputlen[0]);
        FSpool = tmpBArray[0];

        tmpBArray = new byte[][] {FSpool};
        int[] outputlen2 = {outputlen[0]};
        // The same buffer slice, sign and len, is passed on both calls, so the provider sees the
        // same input for the query as for the real call.
        cryptoProvider.signUpdate(FContext, buffer, sign, len, tmpBArray, indlen, outputlen2, null, new TSBProgressFunc(),
            null);
        FSpool = tmpBArray[0];

        tmpBArray = new byte[][] {FSpool};
        // Shrinks the spool back to indlen plus the bytes the second call produced.
        SBUtils.setLength(tmpBArray, indlen + outputlen2[0]);
        FSpool = tmpBArray[0];
    }

    @Override
    protected TSBPublicKeyVerificationResult verifyFinal()
    {
        TSBPublicKeyVerificationResult result;

        byte[][] outputData = {new byte[0]};
        int[] outputlen = {0};

        // first call queries the size of the output
        TElCustomCryptoProvider cryptoProvider = FContext.getCryptoProvider();
        // Size query, as in signFinal. Its return code is ignored.
        cryptoProvider.verifyFinal(FContext, outputData, 0, outputlen, null, new TSBProgressFunc(), null);

        int indlen = (FSpool != null) ? FSpool.length : 0;
        byte[][] tmpBArray = {FSpool};
        SBUtils.setLength(tmpBArray, indlen + outputlen[0]);
        FSpool = tmpBArray[0];

        tmpBArray = new byte[][] {FSpool};
        int[] outputlen2 = {outputlen[0]};
        // Only the second call's return code decides the result.
        int cryptoProvRes = cryptoProvider.verifyFinal(FContext, tmpBArray, indlen, outputlen2, null, new TSBProgressFunc(), null);
        FSpool = tmpBArray[0];

        // Provider codes 0, 1 and 2 map to success, invalid signature and key not found. Any other
        // code, for example 3 or -1, maps to failure.
        switch (cryptoProvRes) {
            case 0:
                result = TSBPublicKeyVerificationResult.pkvrSuccess;
                break;
            case 1:
                result = TSBPublicKeyVerificationResult.pkvrInvalidSignature;
                break;
            case 2:
                result = TSBPublicKeyVerificationResult.pkvrKeyNotFound;
                break;
            default:
               result = TSBPublicKeyVerificationResult.pkvrFailure;
               break;
       }

       // Trimming and output happen after the mapping, so provider output is still written when
       // verification fails.
       tmpBArray = new byte[][] {FSpool};
       SBUtils.setLength(tmpBArray, indlen + outputlen2[0]);
       FSpool = tmpBArray[0];

       writeToOutput(FSpool, 0, (FSpool != null) ? FSpool.length : 0);
       // As in signFinal, FContext is replaced by the value the release leaves in the array.
       TElCustomCryptoContext[] contexts = {FContext};
       FContext.getCryptoProvider().releaseCryptoContext(contexts);
       FContext = contexts[0];

       return result;
    }

    @Override
    protected void verifyInit(boolean dataIsHash, byte [] signature, int sign, int len)
    {
        // Verification needs EC key material that holds the public part.
        if (FKeyMaterial instanceof TElECKeyMaterial)
        {
            if (!((TElECKeyMaterial)FKeyMaterial).getPublicKey())
                throw new EElPublicKeyCryptoError("Bad key material");
        }
        else
            throw new EElPublicKeyCryptoError("Bad key material");

        // Empties the spool for the new verification run.
        byte[][] tmpBArray = {FSpool};
        SBUtils.setLength(tmpBArray, 0);
        FSpool = tmpBArray[0];
        TElCPParameters cpparams = new TElCPParameters();
        try
        {
        // The signature slice is passed to the provider at init, so verifyUpdate calls carry only
        // the signed data.
        adjustContextProps(cpparams);
        // 29702: ECDSA public key algorithm
        FContext = getSuitableCryptoProvider(TSBPublicKeyOperation.pkoVerifyDetached, 29702, cpparams).verifyInit(29702,
                FKeyMaterial.FCryptoKey, signature, sign, len, cpparams, new TSBProgressFunc(), null);
        }
        finally
        {
        // Frees the parameters whether verifyInit succeeds or throws.
        Object[] holder = {cpparams};
        SBUtils.freeAndNil(holder);
        cpparams = (TElCPParameters)holder[0];
        }
    }

    @Override
    protected void verifyUpdate(byte [] buffer, int sign, int len)
    {
        // Same two-step append as signUpdate, for verification.
        byte[][] outputData = {new byte[0]};
        int[] outputlen = {0};

        // first call queries the size of the output
        TElCustomCryptoProvider cryptoProvider = FContext.getCryptoProvider();
        cryptoProvider.verifyUpdate(FContext, buffer, sign, len, outputData, 0, outputlen, null, new TSBProgressFunc(),
            null);

        int indlen = (FSpool != null) ? FSpool.length : 0;
        byte[][] tmpBArray = {FSpool};
        SBUtils.setLength(tmpBArray, indlen + outputlen[0]);
        FSpool = tmpBArray[0];

        tmpBArray = new byte[][] {FSpool};
        int[] outputlen2 = {outputlen[0]};
        // The second call writes into the spool at indlen, and outputlen2 returns the bytes
        // written.
        cryptoProvider.verifyUpdate(FContext, buffer, sign, len, tmpBArray, indlen, outputlen2, null, new TSBProgressFunc(),
            null);
        FSpool = tmpBArray[0];

        tmpBArray = new byte[][] {FSpool};
        SBUtils.setLength(tmpBArray, indlen + outputlen2[0]);
        FSpool = tmpBArray[0];
    }

    @Override
    protected void initialize(int algorithmId, TElCustomCryptoProvider cryptoProvider)
    {
        // Delegates with a null provider manager to the numeric-id initializer below.
        initialize(algorithmId, null, cryptoProvider);
    }

    /**
     * Resolves the id to an OID through initialize, so an unsupported id throws from the
     * constructor.
     */
    public TElECDSAPublicKeyCrypto(int algorithmId, TElCustomCryptoProvider cryptoProvider)
    {
        super();
        initialize(algorithmId, null, cryptoProvider);
    }

    @Override
    protected void initialize(TElCustomCryptoProvider cryptoProvider)
    {
        // SB_OID_ECDSA_SHA1 is the default OID when none is given.
        initialize(TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_SHA1), cryptoProvider);
    }

    @Override
    protected void initialize(byte [] AOID, TElCustomCryptoProviderManager customCryptoProviderManager,
                              TElCustomCryptoProvider cryptoProvider)
    {
        // Calls the base initializer explicitly. This class's two-argument override would re-enter
        // this method with the SHA-1 OID and never return.
        super.initialize(customCryptoProviderManager, cryptoProvider);

        // Rejects any OID not accepted by isAlgorithmSupported, and quotes it in the message.
        if (!isAlgorithmSupported(TElECDSAPublicKeyCrypto.class, AOID))
            throw new EElPublicKeyCryptoError(SBStrUtils.format("Unsupported algorithm: %s",
                    new Object[] {SBStrUtils.oidToStr(AOID)}));

        // FOID is stored only after the check passes.
        FOID = AOID;
        // The hash is derived in two steps, from OID to signature algorithm and from that to hash
        // algorithm. adjustContextProps may later replace it for the recommended OID.
        FHashAlg = SBConstants.getHashAlgorithmBySigAlgorithm(SBConstants.getSigAlgorithmByOID(AOID));
    }

    public TElECDSAPublicKeyCrypto(TElCustomCryptoProvider cryptoProvider)
    {
        super();
        initialize(TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_SHA1), cryptoProvider);
    }

    public TElECDSAPublicKeyCrypto(byte [] AOID, TElCustomCryptoProvider cryptoProvider)
    {
        super();
        initialize(AOID, null, cryptoProvider);
    }

    public TElECDSAPublicKeyCrypto(byte [] AOID, TElCustomCryptoProviderManager customCryptoProviderManager,
                                   TElCustomCryptoProvider cryptoProvider)
    {
        super();
        initialize(AOID, customCryptoProviderManager, cryptoProvider);
    }

    public TElECDSAPublicKeyCrypto(int algorithmId, TElCustomCryptoProviderManager customCryptoProviderManager,
                                   TElCustomCryptoProvider cryptoProvider)
    {
        super();
        initialize(algorithmId, customCryptoProviderManager, cryptoProvider);
    }

    @Override
    protected void initialize(int algorithmId, TElCustomCryptoProviderManager customCryptoProviderManager,
                              TElCustomCryptoProvider cryptoProvider)
    {
        // The public-key algorithm table is tried first. If it yields null or an empty array, the
        // signature algorithm table is used. The result then goes through the same OID check.
        byte[] OID = SBConstants.getOIDByPKAlgorithm(algorithmId);
        if (OID == null || OID.length == 0)
            OID = SBConstants.getOIDBySigAlgorithm(algorithmId);
        initialize(OID, customCryptoProviderManager, cryptoProvider);
    }

    public TElECDSAPublicKeyCrypto(TElCustomCryptoProviderManager customCryptoProviderManager,
                                   TElCustomCryptoProvider cryptoProvider)
    {
        super();
        // Uses the SHA-1 OID default together with the given manager and provider.
        initialize(TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_SHA1), customCryptoProviderManager, cryptoProvider);
    }

    public TElECDSAPublicKeyCrypto()
    {
        super();
        // Passes null as the only argument, which reaches the one-argument provider initializer in
        // this class, with its SHA-1 OID default.
        initialize(null);
    }

    @Override
    protected void initialize(TElCustomCryptoProviderManager customCryptoProviderManager,
                              TElCustomCryptoProvider cryptoProvider)
    {
        // Default OID for the manager-and-provider form. This method is why the OID initializer
        // must call super.initialize rather than this one.
        initialize(TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_SHA1), customCryptoProviderManager, cryptoProvider);
    }

    /**
     * Typed wrapper around a bound method with no further arguments. invoke passes an empty
     * argument array and casts the result.
     */
    private static final class Create extends FpcBaseProcVarType
    {
        public final TElECDSAPublicKeyCrypto invoke()
        {
            return (TElECDSAPublicKeyCrypto) invokeObjectFunc(new Object [] {});
        }

        public Create()
        {
            super();
        }

        public Create(Object _Self, String MethodAddr, Class[] ArgTypes)
        {
            super(_Self, MethodAddr, ArgTypes);
        }

        public Create(TMethod method)
        {
            super(method);
        }
    }

    /**
     * Wrapper whose invoke passes algorithm and provider in that order, which must match the bound
     * parameter list after the class.
     */
    private static final class CreateIntProvider extends FpcBaseProcVarType
    {
        public final TElECDSAPublicKeyCrypto invoke(int algorithm, TElCustomCryptoProvider provider)
        {
            return (TElECDSAPublicKeyCrypto) invokeObjectFunc(new Object [] {algorithm, provider});
        }

        public CreateIntProvider()
        {
            super();
        }

        public CreateIntProvider(Object _Self, String MethodAddr, Class[] ArgTypes)
        {
            super(_Self, MethodAddr, ArgTypes);
        }

        public CreateIntProvider(TMethod method)
        {
            super(method);
        }
    }

    /**
     * Wrapper whose invoke passes algorithm, manager and provider in the order of the bound
     * parameter list.
     */
    private static final class CreateIntManagerProvider extends FpcBaseProcVarType
    {
        public final TElECDSAPublicKeyCrypto invoke(int algorithm, TElCustomCryptoProviderManager providerManager,
                                                    TElCustomCryptoProvider provider)
        {
            return (TElECDSAPublicKeyCrypto) invokeObjectFunc(new Object [] {algorithm, providerManager, provider});
        }

        public CreateIntManagerProvider()
        {
            super();
        }

        public CreateIntManagerProvider(Object _Self, String MethodAddr, Class [] ArgTypes)
        {
            super(_Self, MethodAddr, ArgTypes);
        }

        public CreateIntManagerProvider(TMethod method)
        {
            super(method);
        }
    }

    /**
     * Wrapper whose invoke passes only the provider.
     */
    private static final class CreateProvider extends FpcBaseProcVarType
    {
        public final TElECDSAPublicKeyCrypto invoke(TElCustomCryptoProvider provider)
        {
            return (TElECDSAPublicKeyCrypto) invokeObjectFunc(new Object [] {provider});
        }

        public CreateProvider()
        {
            super();
        }

        public CreateProvider(Object _Self, String MethodAddr, Class [] ArgTypes)
        {
            super(_Self, MethodAddr, ArgTypes);
        }

        public CreateProvider(TMethod method)
        {
            super(method);
        }
    }

    /**
     * Wrapper whose invoke passes manager then provider.
     */
    private static final class CreateManagerProvider extends FpcBaseProcVarType
    {
        public final TElECDSAPublicKeyCrypto invoke(TElCustomCryptoProviderManager providerManager,
                                                    TElCustomCryptoProvider provider)
        {
            return (TElECDSAPublicKeyCrypto) invokeObjectFunc(new Object [] {providerManager, provider});
        }

        public CreateManagerProvider()
        {
            super();
        }

        public CreateManagerProvider(Object _Self, String MethodAddr, Class [] ArgTypes)
        {
            super(_Self, MethodAddr, ArgTypes);
        }

        public CreateManagerProvider(TMethod method)
        {
            super(method);
        }
    }

    /**
     * Wrapper whose invoke passes the OID bytes then the provider. The OID array is the first
     * element of the Object array, not spread out into it.
     */
    private static final class CreateBytesProvider extends FpcBaseProcVarType
    {
        public final TElECDSAPublicKeyCrypto invoke(byte [] OID, TElCustomCryptoProvider provider)
        {
            return (TElECDSAPublicKeyCrypto) invokeObjectFunc(new Object [] {OID, provider});
        }

        public CreateBytesProvider()
        {
            super();
        }

        public CreateBytesProvider(Object _Self, String MethodAddr, Class [] ArgTypes)
        {
            super(_Self, MethodAddr, ArgTypes);
        }

        public CreateBytesProvider(TMethod method)
        {
            super(method);
        }
    }

    /**
     * Wrapper whose invoke passes OID, manager and provider in the order of the bound parameter
     * list.
     */
    private static final class CreateBytesManagerProvider extends FpcBaseProcVarType
    {
        public final TElECDSAPublicKeyCrypto invoke(byte [] OID,
                                                    TElCustomCryptoProviderManager providerManager,
                                                    TElCustomCryptoProvider provider)
        {
            return (TElECDSAPublicKeyCrypto) invokeObjectFunc(new Object [] {OID, providerManager, provider});
        }

        public CreateBytesManagerProvider()
        {
            super();
        }

        public CreateBytesManagerProvider(Object _Self, String MethodAddr, Class [] ArgTypes)
        {
            super(_Self, MethodAddr, ArgTypes);
        }

        public CreateBytesManagerProvider(TMethod method)
        {
            super(method);
        }
    }
}
