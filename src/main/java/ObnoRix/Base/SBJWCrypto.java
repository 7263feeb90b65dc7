/*
 * Holds shared helpers for JSON Web signing and encryption: message templates for
 * EElJWCryptoError, lookup tables indexed by the ordinals of the algorithm, key type and
 * compression enums, and functions that turn names into those enums. Other helpers read and write
 * byte values in a TElJsonObject as Base64 or Base64URL text, and count the dot-separated parts of
 * a compact serialization. jwEncrypt and jwDecrypt wrap TElJWEncryption for password-based
 * encryption of JSON. The static initializer fills every table once. Each parse function reads one
 * of those tables, and its loop bound matches that table's length.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public final class SBJWCrypto
    {
    /**
     * Message constants for EElJWCryptoError; those containing %s are filled through
     * SBStrUtils.format with the name of the JSON member or header involved.
     */
    static final String SEmptyKeySet = "Cannot perform the operation with empty key set";
    static final String SEmptyPlaintext = "Cannot perform the operation on empty plaintext";
    static final String SEmptyValueNotAllowed = "Value \"%s\" must not be empty";
    static final String SHeaderMustNotExists = "Header \"%s\" must not exists";
    static final String SIncompleteKeyInformation = "Incomplete key information";
    static final String SInvalidCompactEncrypted = "Invalid compact encoded encrypted JSON";
    static final String SInvalidCompactSigned = "Invalid compact encoded signed JSON";
    static final String SInvalidDecriptionInput = "Invalid decription input";
    static final String SInvalidEncodedHeader = "Invalid encoded JSON signing/encryption header";
    static final String SInvalidHeaderFormat = "Invalid JSON signing/encryption header format";
    static final String SInvalidHeaderParams = "Invalid header params";
    static final String SInvalidJWTFormat = "Invalid JWT format";
    static final String SInvalidKeyInformation = "Invalid key information";
    static final String SInvalidKeySet = "Key set cannot contains few keys with same ID and type";
    static final String SInvalidKeyType = "Invalid key type";
    static final String SJSONObjectExpected = "JSON object expected";
    static final String SKeyAbsent = "Key must be provided";
    static final String SKeyValueExpected = "Expected key with value \"%s\" set to \"%s\"";
    static final String SNoneSignAlgNotAllowed = "Signing algorithm \"none\" does not allowed";
    static final String SRequiredArrayNotFound = "Required array \"%s\" not found in JSON";
    static final String SRequiredValueNotFound = "Required value \"%s\" not found in JSON";
    static final String SUnknownCompression = "Unknown compression";
    static final String SUnknownEncAlgorithm = "Unknown encryption algorithm";
    static final String SUnknownKeyAlgorithm = "Unknown key encrypt/agreement algorithm";
    static final String SUnknownSignAlgorithm = "Unknown signing algorithm";
    static final String SUnsupportedKeyFormat = "Unsupported key format";
    static final String SUnsupportedKeyValue = "Key contains value \"%s\" which is not supported";
    static final String SValueNotFoundInHeaders = "Required value \"%s\" not found in headers";
    /**
     * Indexed by TSBJWKeyType ordinal; parseKeyType compares its input against entries 1 to 3 of
     * this four-entry table.
     */
    static String[] SKeyTypeValues;
    static String[] SSignAlgorithmValues;
    static String[] SKeyAlgorithmValues;
    static String[] SEncAlgorithmValues;
    static String[] SCompressionValues;
    static String[] SECCurveValues;
    static int[] ECCurveBits;
    static String[] SKeyUseValues;
    /**
     * Parallel to SSignAlgorithmValues, with 14 entries each, giving for each signing algorithm
     * ordinal the key type it works with.
     */
    static TSBJWKeyType[] SignAlgKeys;
    /**
     * Holds one int per signing algorithm ordinal, filled by the runtime helper in the
     * initializer.
     */
    static int[] SignAlgBits;
    /**
     * Parallel to SKeyAlgorithmValues, with 18 entries each, giving the key type each key
     * algorithm ordinal needs.
     */
    static TSBJWKeyType[] KeyAlgKeys;
    static int[] KeyAlgBits;
    /**
     * EncAlgBits, EncAlgID, EncHashAlgID and EncIVSize each hold one int per encryption algorithm
     * ordinal, six entries matching SEncAlgorithmValues.
     */
    static int[] EncAlgBits;
    static int[] EncAlgID;
    static int[] EncHashAlgID;
    static int[] EncIVSize;
    /**
     * Four validation outcomes in a fixed order, assigned at the end of the initializer.
     */
    static TSBJWValidationResult[] VerificationResults;
    /**
     * JSON member name for a key set, assigned in the static initializer.
     */
    static String SKeys;

    static
        {
        // Every table is allocated at its fixed length before any entry is assigned; the lengths
        // must stay equal to the loop bounds in the parse functions, or a lookup would read past
        // the end.
        SKeyTypeValues = new String[4];
        system.fpc_initialize_array_unicodestring(SKeyTypeValues, 0);
        SSignAlgorithmValues = new String[14];
        system.fpc_initialize_array_unicodestring(SSignAlgorithmValues, 0);
        SKeyAlgorithmValues = new String[18];
        system.fpc_initialize_array_unicodestring(SKeyAlgorithmValues, 0);
        SEncAlgorithmValues = new String[6];
        system.fpc_initialize_array_unicodestring(SEncAlgorithmValues, 0);
        SCompressionValues = new String[2];
        system.fpc_initialize_array_unicodestring(SCompressionValues, 0);
        SECCurveValues = new String[4];
        system.fpc_initialize_array_unicodestring(SECCurveValues, 0);
        ECCurveBits = new int[4];
        SKeyUseValues = new String[3];
        system.fpc_initialize_array_unicodestring(SKeyUseValues, 0);
        SignAlgKeys = new TSBJWKeyType[14];
        system.fpc_initialize_array_object(SignAlgKeys, 0, TSBJWKeyType.jwkUnknown);
        SignAlgBits = new int[14];
        KeyAlgKeys = new TSBJWKeyType[18];
        system.fpc_initialize_array_object(KeyAlgKeys, 0, TSBJWKeyType.jwkUnknown);
        KeyAlgBits = new int[18];
        EncAlgBits = new int[6];
        EncAlgID = new int[6];
        EncHashAlgID = new int[6];
        EncIVSize = new int[6];
        VerificationResults = new TSBJWValidationResult[4];
        system.fpc_initialize_array_object(VerificationResults, 0, TSBJWValidationResult.jwvrSuccess);

        SKeyTypeValues[0] = "";
        SKeyTypeValues[1] = "";
        SKeyTypeValues[2] = "";
        SKeyTypeValues[3] = "RSA";

        SSignAlgorithmValues[0] = "";
        SSignAlgorithmValues[1] = "";
        SSignAlgorithmValues[2] = "";
        SSignAlgorithmValues[3] = "";
        SSignAlgorithmValues[4] = "";
        SSignAlgorithmValues[5] = "";
        SSignAlgorithmValues[6] = "";
        SSignAlgorithmValues[7] = "";
        SSignAlgorithmValues[8] = "";
        SSignAlgorithmValues[9] = "";
        SSignAlgorithmValues[10] = "";
        SSignAlgorithmValues[11] = "";
        SSignAlgorithmValues[12] = "";
        // Ordinal 13, the last signing algorithm, carries the name "none"; parseSignAlgorithm
        // checks ordinals up to 13, so this name can be matched.
        SSignAlgorithmValues[13] = "none";

        SKeyAlgorithmValues[0] = "";
        // Key algorithm ordinal 1 is "dir", paired in KeyAlgKeys with jwkOctetSequence, and
        // ordinal 2 is "RSA1_5", paired with jwkRSA.
        SKeyAlgorithmValues[1] = "dir";
        SKeyAlgorithmValues[2] = "RSA1_5";
        SKeyAlgorithmValues[3] = "";
        SKeyAlgorithmValues[4] = "";
        SKeyAlgorithmValues[5] = "";
        SKeyAlgorithmValues[6] = "";
        SKeyAlgorithmValues[7] = "";
        SKeyAlgorithmValues[8] = "";
        SKeyAlgorithmValues[9] = "";
        SKeyAlgorithmValues[10] = "";
        SKeyAlgorithmValues[11] = "";
        SKeyAlgorithmValues[12] = "";
        SKeyAlgorithmValues[13] = "";
        SKeyAlgorithmValues[14] = "";
        SKeyAlgorithmValues[15] = "";
        SKeyAlgorithmValues[16] = "";
        SKeyAlgorithmValues[17] = "";

        SEncAlgorithmValues[0] = "";
        SEncAlgorithmValues[1] = "";
        SEncAlgorithmValues[2] = "";
        SEncAlgorithmValues[3] = "";
        SEncAlgorithmValues[4] = "";
        SEncAlgorithmValues[5] = "";

        // Entry 1 is the only one parseCompression compares against to select jwcDeflate.
        SCompressionValues[0] = "";
        SCompressionValues[1] = "";

        SECCurveValues[0] = "";
        SECCurveValues[1] = "";
        SECCurveValues[2] = "";
        SECCurveValues[3] = "";
        // ECCurveBits receives four ints, one per entry of SECCurveValues, from the runtime
        // helper.
        system.fpc_tcon_longint_array_from_string("", ECCurveBits, 0, 4);

        SKeyUseValues[0] = "";
        SKeyUseValues[1] = "";
        SKeyUseValues[2] = "";

        // Ordinals 1 to 3 use octet-sequence keys, 4 to 6 and 10 to 12 RSA keys, 7 to 9 elliptic
        // curve keys; ordinals 0 and 13 get jwkUnknown.
        SignAlgKeys[0] = TSBJWKeyType.jwkUnknown;
        SignAlgKeys[1] = TSBJWKeyType.jwkOctetSequence;
        SignAlgKeys[2] = TSBJWKeyType.jwkOctetSequence;
        SignAlgKeys[3] = TSBJWKeyType.jwkOctetSequence;
        SignAlgKeys[4] = TSBJWKeyType.jwkRSA;
        SignAlgKeys[5] = TSBJWKeyType.jwkRSA;
        SignAlgKeys[6] = TSBJWKeyType.jwkRSA;
        SignAlgKeys[7] = TSBJWKeyType.jwkEllipticCurve;
        SignAlgKeys[8] = TSBJWKeyType.jwkEllipticCurve;
        SignAlgKeys[9] = TSBJWKeyType.jwkEllipticCurve;
        SignAlgKeys[10] = TSBJWKeyType.jwkRSA;
        SignAlgKeys[11] = TSBJWKeyType.jwkRSA;
        SignAlgKeys[12] = TSBJWKeyType.jwkRSA;
        SignAlgKeys[13] = TSBJWKeyType.jwkUnknown;
        system.fpc_tcon_longint_array_from_string("", SignAlgBits, 0, 14);

        // Ordinals 1, 5 to 7 and 12 to 17 use octet-sequence keys, 2 to 4 RSA keys, 8 to 11
        // elliptic curve keys; ordinal 0 gets jwkUnknown.
        KeyAlgKeys[0] = TSBJWKeyType.jwkUnknown;
        KeyAlgKeys[1] = TSBJWKeyType.jwkOctetSequence;
        KeyAlgKeys[2] = TSBJWKeyType.jwkRSA;
        KeyAlgKeys[3] = TSBJWKeyType.jwkRSA;
        KeyAlgKeys[4] = TSBJWKeyType.jwkRSA;
        KeyAlgKeys[5] = TSBJWKeyType.jwkOctetSequence;
        KeyAlgKeys[6] = TSBJWKeyType.jwkOctetSequence;
        KeyAlgKeys[7] = TSBJWKeyType.jwkOctetSequence;
        KeyAlgKeys[8] = TSBJWKeyType.jwkEllipticCurve;
        KeyAlgKeys[9] = TSBJWKeyType.jwkEllipticCurve;
        KeyAlgKeys[10] = TSBJWKeyType.jwkEllipticCurve;
        KeyAlgKeys[11] = TSBJWKeyType.jwkEllipticCurve;
        KeyAlgKeys[12] = TSBJWKeyType.jwkOctetSequence;
        KeyAlgKeys[13] = TSBJWKeyType.jwkOctetSequence;
        KeyAlgKeys[14] = TSBJWKeyType.jwkOctetSequence;
        KeyAlgKeys[15] = TSBJWKeyType.jwkOctetSequence;
        KeyAlgKeys[16] = TSBJWKeyType.jwkOctetSequence;
        KeyAlgKeys[17] = TSBJWKeyType.jwkOctetSequence;
        system.fpc_tcon_longint_array_from_string("", KeyAlgBits, 0, 18);

        system.fpc_tcon_longint_array_from_string("", EncAlgBits, 0, 6);
        system.fpc_tcon_longint_array_from_string("", EncAlgID, 0, 6);
        system.fpc_tcon_longint_array_from_string("", EncHashAlgID, 0, 6);
        system.fpc_tcon_longint_array_from_string("", EncIVSize, 0, 6);
        SKeys = "keys";
        // Indexes 0 to 3 map to success, invalid signature, key not found and failure in that
        // order.
        VerificationResults[0] = TSBJWValidationResult.jwvrSuccess;
        VerificationResults[1] = TSBJWValidationResult.jwvrInvalidSignature;
        VerificationResults[2] = TSBJWValidationResult.jwvrKeyNotFound;
        VerificationResults[3] = TSBJWValidationResult.jwvrFailure;
        }

    /**
     * Rewrites the URL alphabet into standard Base64, decodes to bytes, then reads those bytes as
     * UTF-8, so the result is text; it reverses base64UrlEncode.
     */
    public static final String base64UrlDecode(String val)
        {
        return SBStrUtils.utf8ToStr(SBEncoding.base64DecodeArray(SBEncoding.base64UrlToBase64(val)));
        }

    public static final String base64UrlEncode(String val)
        {
        // The string is turned into UTF-8 bytes first, so non-ASCII characters become multi-byte
        // sequences before encoding.
        return base64UrlEncodeBytes(SBStrUtils.strToUTF8(val));
        }

    static final String base64UrlEncodeBytes(byte[] val)
        {
        // Standard Base64 is produced first and then rewritten into the URL alphabet.
        return SBEncoding.base64ToBase64Url(SBEncoding.base64EncodeArray(val, false));
        }

    static final void checkJSONNotEmpty(byte[] val, String name)
        {
        int len;
        // A null array counts as length zero, so null and empty both raise EElJWCryptoError naming
        // the value.
        len = (val != null ? val.length : 0);
        if (len == 0)
            throw new EElJWCryptoError(SBStrUtils.format(SEmptyValueNotAllowed, new Object[]{name}));
        }

    /**
     * Reads a member holding encoded bytes. When it is absent, required makes it throw
     * SRequiredValueNotFound; otherwise it returns a zero-length array, never null. When present,
     * the text is decoded as Base64URL if use_b64u is set, else as standard Base64.
     */
    static final byte[] getJSONByteArray(TElJsonObject json, String name, boolean required, boolean use_b64u, boolean intpresentation)
        {
        byte[] result = new byte[0];
        TElJsonValue lv = (TElJsonValue)json.getValueIfExists(name);
        if (lv == null)
            {
            if (required)
                throw new EElJWCryptoError(SBStrUtils.format(SRequiredValueNotFound, new Object[]{name}));
            // The result is resized to zero through a one-element holder because SBUtils.setLength
            // works by reference.
            byte[][] resultRef = new byte[1][];
            system.fpc_initialize_array_dynarr(resultRef, 0);
            resultRef[0] = result;
            SBUtils.setLength(resultRef, 0);
            result = resultRef[0];
            }
        else
            {
            if (!use_b64u)
                result = SBEncoding.base64DecodeArray(lv.getAsString());
            else
                result = SBEncoding.base64DecodeArray(SBEncoding.base64UrlToBase64(lv.getAsString()));
            }
        return result;
        }

    static final byte[] getJSONByteArrayUrl(TElJsonObject json, String name, boolean required)
        {
        // Decodes with the URL alphabet; this and getJSONByteArrayUrlInt differ only in the last
        // flag passed.
        return getJSONByteArray(json, name, required, true, false);
        }

    static final byte[] getJSONByteArrayUrlInt(TElJsonObject json, String name, boolean required)
        {
        return getJSONByteArray(json, name, required, true, true);
        }

    /**
     * Returns the entity as a TElJsonObject when it is one. Otherwise, with tofree set, it passes
     * the entity to SBUtils.freeAndNil before throwing, so the caller must not use its reference
     * after the exception.
     */
    static final TElJsonObject getJSONObject(TElJsonEntity entity, boolean tofree)
        {
        if ((entity instanceof TElJsonObject))
            return (TElJsonObject)entity;
        else
            {
            if (tofree)
                {
                Object[] os = {entity};
                SBUtils.freeAndNil(os);
                entity = (TElJsonEntity)os[0];
                }
            throw new EElJWCryptoError(SJSONObjectExpected);
            }
        }

    /**
     * Required variant: a missing member throws SRequiredValueNotFound instead of returning a
     * default.
     */
    static final String getJSONValue(TElJsonObject json, String name)
        {
        TElJsonValue lv = (TElJsonValue)json.getValueIfExists(name);
        if (lv == null)
            throw new EElJWCryptoError(SBStrUtils.format(SRequiredValueNotFound, new Object[]{name}));
        return lv.getAsString();
        }

    /**
     * Optional variant: a missing member yields defval unchanged, which may be null.
     */
    static final String getJSONValueIfExists(TElJsonObject json, String name, String defval)
        {
        TElJsonValue lv = (TElJsonValue)json.getValueIfExists(name);
        if (lv != null)
            return lv.getAsString();
        else
            return defval;
        }

    // Returns the number of dot-separated parts in the compact serialization
    static final int isCompactSerialized(String compactData)
        {
        // Empty tokens are requested, so empty pieces count: "a..c" gives 3 and "h.p.s" gives 3.
        // Pieces are trimmed of spaces.
        int count = 0;
        TElStringTokenizer tokenizer = new TElStringTokenizer();
        try
            {
            tokenizer.setDelimiters(".");
            tokenizer.setTrimSpaces(true);
            tokenizer.setReturnEmptyTokens(true);
            tokenizer.setSourceString(compactData);
            String token = "";
            while (true)
                {
                // Only the count is used; getNext hands back the token through a one-element
                // array, and the loop ends when it reports no more tokens.
                String[] tokenRef = new String[1];
                system.fpc_initialize_array_unicodestring(tokenRef, 0);
                tokenRef[0] = token;
                boolean hasNext = tokenizer.getNext(tokenRef);
                token = tokenRef[0];
                if (!hasNext)
                    break;
                count = count + 1;
                }
            }
        finally
            {
            // The tokenizer is released in finally, so it is freed even if tokenizing throws.
            Object[] os = {tokenizer};
            SBUtils.freeAndNil(os);
            tokenizer = (TElStringTokenizer)os[0];
            }
        return count;
        }

    /**
     * Decrypts a compact string with a key derived from passwd and returns the plaintext as a JSON
     * object. It returns null when tryDecrypt reports false or anything in decryption or JSON
     * reading throws. An exception from createPasswordKey still propagates. jwEncrypt produces
     * input for it when given the same password.
     */
    static final TElJsonObject jwDecrypt(String jweInput, String passwd, TElCustomCryptoProviderManager CustomCryptoProviderManager)
        {
        TElJsonObject result = null;
        TElJWKey key;
        TElJWEncryption enc = new TElJWEncryption();
        try
            {
            enc.setCryptoProviderManager(CustomCryptoProviderManager);
            key = enc.createPasswordKey(passwd);
            try
                {
                // The catch-all turns any decryption or parse failure into a null result, so
                // callers test for null rather than catch.
                if (enc.tryDecrypt(jweInput, key))
                    result = enc.getPlaintextAsJSON();
                }
            catch (Throwable E)
                {
                // ignore
                }
            // The key is released after the inner try finishes, whether decryption succeeded,
            // failed or threw.
            Object[] os = {key};
            SBUtils.freeAndNil(os);
            key = (TElJWKey)os[0];
            }
        finally
            {
            Object[] os = {enc};
            SBUtils.freeAndNil(os);
            enc = (TElJWEncryption)os[0];
            }
        return result;
        }

    /**
     * Encrypts input under a key derived from passwd and returns the compact serialization. The
     * encrypted string passes through the surrounding finally before being returned.
     */
    static final String jwEncrypt(String input, String passwd, TElCustomCryptoProviderManager CustomCryptoProviderManager)
        {
        TElJWEncryption enc = new TElJWEncryption();
        try
            {
            // Setup the JWE encryptor
            enc.setCryptoProviderManager(CustomCryptoProviderManager);
            // Content uses A128CBC_HS256 and the key is wrapped with PBES2_HS256_A128KW, both
            // fixed here.
            enc.setEncAlgorithm(TSBJWEncAlgorithm.jwealA128CBC_HS256);
            enc.setKeyAlgorithm(TSBJWKeyAlgorithm.jwkalPBES2_HS256_A128KW);
            enc.getProtectedHeader().setStringValue("", "");
            enc.setPlaintextAsString(input);
            // Create the encrypted package
            return enc.encryptToCompact(passwd);
            }
        finally
            {
            // The encryptor is released even when encryption throws; the result string is already
            // computed.
            Object[] os = {enc};
            SBUtils.freeAndNil(os);
            enc = (TElJWEncryption)os[0];
            }
        }

    /**
     * A match with SCompressionValues[1] gives jwcDeflate. A string that does not match but is
     * empty, per SBStrUtils.stringIsEmpty, gives jwcNone. Any other value throws
     * SUnknownCompression.
     */
    static final TSBJWCompression parseCompression(String compalg)
        {
        TSBJWCompression result = TSBJWCompression.jwcNone;
        if (SBStrUtils.stringEquals(compalg, SCompressionValues[1], true))
            result = TSBJWCompression.jwcDeflate;
        else
        if (!SBStrUtils.stringIsEmpty(compalg))
            throw new EElJWCryptoError(SBJWCrypto.SUnknownCompression);
        return result;
        }

    /**
     * Tries ordinals 0 to 5 in order and returns the first whose name matches. No match throws
     * SUnknownEncAlgorithm; this parser has no fallback value.
     */
    static final TSBJWEncAlgorithm parseEncAlgorithm(String encalg)
        {
        TSBJWEncAlgorithm result = TSBJWEncAlgorithm.jwealA128CBC_HS256;
        int index;
        index = -1;
        do {
            index++;
            result = TSBJWEncAlgorithm.fpcValueOf(index);
            if (SBStrUtils.stringEquals(encalg, SEncAlgorithmValues[result.fpcOrdinal()], true))
                return result;
        } while(!(index == 5));
        throw new EElJWCryptoError(SBJWCrypto.SUnknownEncAlgorithm);
        }

    /**
     * Clears arraylist first, so a missing optional array leaves it empty rather than keeping old
     * items. A missing required array throws SRequiredArrayNotFound. Each string is decoded and
     * appended in JSON order.
     */
    static final void parseJSONByteArrayList(TElJsonObject json, String name, TElByteArrayList arraylist, boolean required, boolean useb64u)
        {
        int index; int lastIndex;
        TElJsonArray arr;
        arraylist.clear();
        arr = json.getArrayIfExists(name);
        if (arr == null)
            {
            if (required)
                throw new EElJWCryptoError(SBStrUtils.format(SRequiredArrayNotFound, new Object[]{name}));
            }
        else
            {
            // An empty JSON array gives lastIndex -1 and skips the do-while loop, which would
            // otherwise run once at index 0.
            lastIndex = arr.getLength()-1;
            if (lastIndex>=0)
                {
                index = -1;
                do {
                    index++;
                    if (!useb64u)
                        arraylist.add(SBEncoding.base64DecodeArray(arr.getStringValue(index)));
                    else
                        arraylist.add(SBEncoding.base64DecodeArray(SBEncoding.base64UrlToBase64(arr.getStringValue(index))));
                } while(!(index == lastIndex));
                }
            }
        }

    /**
     * Compares ordinals 1 to 17 and returns the first match, so ordinal 0 is never compared. No
     * match returns jwkalUnknown without throwing. For example, "dir" matches on the first pass at
     * ordinal 1.
     */
    static final TSBJWKeyAlgorithm parseKeyAlgorithm(String ealg)
        {
        TSBJWKeyAlgorithm result = TSBJWKeyAlgorithm.jwkalUnknown;
        int index;
        index = 0;
        while (true)
            {
            index++;
            TSBJWKeyAlgorithm algorithm = TSBJWKeyAlgorithm.fpcValueOf(index);
            if (SBStrUtils.stringEquals(ealg, SKeyAlgorithmValues[algorithm.fpcOrdinal()], true))
                return algorithm;
            // Stops after index 17, the last slot of the 18-entry table.
            if (!(index < 17))
                break;
            }
        return result;
        }

    /**
     * Compares ordinals 1 to 3, so an input matching "RSA" is found at index 3. No match returns
     * jwkUnknown without throwing.
     */
    static final TSBJWKeyType parseKeyType(String kt)
        {
        TSBJWKeyType result = TSBJWKeyType.jwkUnknown;
        int index;
        index = 0;
        while (true)
            {
            index++;
            TSBJWKeyType keyType = TSBJWKeyType.fpcValueOf(index);
            if (SBStrUtils.stringEquals(kt, SKeyTypeValues[keyType.fpcOrdinal()], true))
                return keyType;
            if (!(index < 3))
                break;
            }
        return result;
        }

    /**
     * Compares ordinals 1 to 13. A match with "none" at ordinal 13 is returned like any other
     * algorithm, and no match returns jwsalUnknown without throwing.
     */
    static final TSBJWSignAlgorithm parseSignAlgorithm(String alg)
        {
        TSBJWSignAlgorithm result = TSBJWSignAlgorithm.jwsalUnknown;
        int index;
        index = 0;
        while (true)
            {
            index++;
            TSBJWSignAlgorithm algorithm = TSBJWSignAlgorithm.fpcValueOf(index);
            if (SBStrUtils.stringEquals(alg, SSignAlgorithmValues[algorithm.fpcOrdinal()], true))
                return algorithm;
            if (!(index < 13))
                break;
            }
        return result;
        }

    /**
     * Encodes each item in list order into a new JSON array and stores it under name, so an empty
     * list still writes an empty array.
     */
    static final void saveByteArrayListToJSON(TElJsonObject json, String name, TElByteArrayList value, boolean useb64u)
        {
        TElJsonArray arr = new TElJsonArray();
        try
            {
            int index; int lastIndex;
            lastIndex = value.getCount()-1;
            if (lastIndex>=0)
                {
                index = -1;
                do {
                    index++;
                    if (!useb64u)
                        arr.append(SBEncoding.base64EncodeArray(value.getItem(index), false));
                    else
                        arr.append(SBEncoding.base64ToBase64Url(SBEncoding.base64EncodeArray(value.getItem(index), false)));
                } while(!(index == lastIndex));
                }
            json.setArray(name, arr);
            }
        finally
            {
            // The local array is released in finally whether or not setArray succeeds.
            Object[] os = {arr};
            SBUtils.freeAndNil(os);
            arr = (TElJsonArray)os[0];
            }
        }

    /**
     * Null or empty values write nothing, leaving the member absent; reading it back with
     * getJSONByteArray and required false then gives a zero-length array.
     */
    static final void saveByteArrayToJSON(TElJsonObject json, String name, byte[] value, boolean useb64u)
        {
        int len;
        len = (value != null ? value.length : 0);
        if (len > 0)
            {
            if (!useb64u)
                json.setStringValue(name, SBEncoding.base64EncodeArray(value, false));
            else
                json.setStringValue(name, SBEncoding.base64ToBase64Url(SBEncoding.base64EncodeArray(value, false)));
            }
        }

    /**
     * Passes the same flag as saveByteArrayUrlToJSON, so both write identical Base64URL text.
     */
    static final void saveByteArrayUrlIntToJSON(TElJsonObject json, String name, byte[] value)
        {
        saveByteArrayToJSON(json, name, value, true);
        }

    static final void saveByteArrayUrlToJSON(TElJsonObject json, String name, byte[] value)
        {
        saveByteArrayToJSON(json, name, value, true);
        }

    /**
     * An empty value leaves the member absent, which getJSONValueIfExists then reports as its
     * default.
     */
    static final void saveStringToJSON(TElJsonObject json, String name, String value)
        {
        if (!SBStrUtils.stringIsEmpty(value))
            json.setStringValue(name, value);
        }

    private static final void SBJWCRYPTO_$$_finalize_implicit()
        {
        }

    /**
     * Truncates toward zero through long and then keeps the low 32 bits: 3.9 gives 3, -3.9 gives
     * -3, NaN gives 0, and 4294967297.0 becomes long 4294967297 and then int 1.
     */
    static final int doubleToInteger(double val)
        {
        return (int) (long) val;
        }
    }
