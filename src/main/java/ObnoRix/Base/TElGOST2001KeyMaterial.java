/*
 * Wraps one provider-created key as GOST key material and forwards every operation to FCryptoKey:
 * generation, public and secret import and export, comparison, and reading or writing the point,
 * the private value and three parameter-set OIDs. Each constructor first sets the raw store format
 * through reset. It then either asks the provider for a new key of one fixed type code or adopts a
 * key that was passed in. loadParameters and saveParameters copy the three parameter sets between
 * the key and a GOST R 34.10 algorithm identifier. The static create methods resolve the matching
 * create__fpcvirtualclassmethod__ overload by name through small reflective wrappers, and that
 * overload calls the constructor with the same arguments.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public class TElGOST2001KeyMaterial extends TElPublicKeyMaterial
{
    /**
     * FProvider is read right after super, so the base constructor must have set it before
     * createKey is called; the new key starts empty until it is generated or loaded.
     */
    public TElGOST2001KeyMaterial(TElCustomCryptoProvider provider)
    {
        super(provider);
        reset();
        FCryptoKey = FProvider.createKey(29706, 0, null);
    }
    
    @Override
    public void Destroy()
    {
        super.Destroy();
    }
    
    @Override
    public void assign(TElKeyMaterial source)
    {
        // A source of another class throws before anything is released, so the current key
        // survives a failed assign.
        if (!(source instanceof TElGOST2001KeyMaterial))
            throw new EElPublicKeyCryptoError("Invalid key material type");
        // releaseKey takes its argument through a one-element array, so the current key goes back
        // to this object's provider before the field is replaced.
        TElCustomCryptoKey[] keys = new TElCustomCryptoKey[]{FCryptoKey};
        FProvider.releaseKey(keys);
        FCryptoKey = keys[0];
        // The replacement is cloned by the source key's own provider, so this object holds a clone
        // rather than the source's key.
        FCryptoKey = ((TElGOST2001KeyMaterial) source).FCryptoKey.getCryptoProvider().cloneKey(((TElGOST2001KeyMaterial) source).FCryptoKey);
    }
    
    @Override
    public void clearPublic()
    {
        FCryptoKey.clearPublic();
    }
    
    @Override
    public void clearSecret()
    {
        FCryptoKey.clearSecret();
    }
    
    @Override
    public Object clone()
    {
        // The constructor already creates a blank key; assign then releases that blank key and
        // puts a clone of this key in its place.
        TElGOST2001KeyMaterial result = new TElGOST2001KeyMaterial(FProvider);
        result.assign(this);
        return result;
    }
    
    @Override
    public boolean equals(TElKeyMaterial keyMaterial, boolean comparePrivate)
    {
        // The other material's key goes straight to FCryptoKey.equals, whatever the material's
        // class; comparePrivate is passed on to decide whether secret parts count.
        return FCryptoKey.equals(keyMaterial.getCryptoKey(), comparePrivate, null);
    }
    
    public void generate()
    {
        // Offset 0 is used for a direct call; internalGenerate chooses the progress callback.
        internalGenerate(0);
    }
    
    @Override
    public int getBits()
    {
        return FCryptoKey.getBits();
    }
    
    public final byte[] getD()
    {
        // getD and getQ pass SBUtils.emptyArray() as the second argument, while the three
        // parameter-set getters pass null.
        return FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_D), SBUtils.emptyArray());
    }
    
    public final byte[] getDigestParamSet()
    {
        return FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_DIGEST_PARAMSET), null);
    }
    
    public final byte[] getEncryptionParamSet()
    {
        return FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_ENCRYPTION_PARAMSET), null);
    }
    
    public final byte[] getParamSet()
    {
        return FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_PARAMSET), null);
    }
    
    public final byte[] getQ()
    {
        return FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_Q), SBUtils.emptyArray());
    }
    
    @Override
    public boolean getValid()
    {
        return FCryptoKey.getIsValid();
    }
    
    @Override
    protected void internalGenerate(int progressOffset)
    {
        TSBProgressFunc progressFunc = new TSBProgressFunc();
        // With no working thread the callback is a default TSBProgressFunc. With a thread it is
        // bound by name to that thread's progressHandler, which must take exactly the listed
        // parameters: two longs, a TObject and a TSBBoolean.
        if (FWorkingThread == null)
        {
            progressFunc = new TSBProgressFunc();
        }
        else
        {
            progressFunc = new TSBProgressFunc((TElPublicKeyMaterialWorkingThread) FWorkingThread, "progressHandler", new Class[]{long.class, long.class, TObject.class, TSBBoolean.class});
        }
        // progressOffset is passed to the key's generate unchanged.
        FCryptoKey.generate(progressOffset, null, progressFunc, null);
    }
    
    @Override
    public void loadParameters(TElAlgorithmIdentifier algorithmIdentifier)
    {
        // A combined hash-with-signature identifier carries no key parameters, so the key is left
        // as it is. A GOST R 34.10 identifier writes its public-key, digest and encryption sets
        // into the key in that order. Any other identifier throws.
        if (algorithmIdentifier instanceof TElGOST3411WithGOST3410AlgorithmIdentifier)
        {
            // nothing to load
        }
        else if (algorithmIdentifier instanceof TElGOST3410AlgorithmIdentifier)
        {
            TElGOST3410AlgorithmIdentifier algid = (TElGOST3410AlgorithmIdentifier) algorithmIdentifier;
            setParamSet(algid.getPublicKeyParamSet());
            setDigestParamSet(algid.getDigestParamSet());
            setEncryptionParamSet(algid.getEncryptionParamSet());
        }
        else
            throw new EElPublicKeyCryptoError("Invalid key parameters");
    }
    
    @Override
    public void loadPublic(byte[] buffer, int index, int size)
    {
        // Reads size bytes from buffer starting at index; the key does the parsing, and loadSecret
        // works the same way for the private part.
        FCryptoKey.importPublic(buffer, index, size, null);
    }
    
    @Override
    public void loadSecret(byte[] buffer, int index, int size)
    {
        FCryptoKey.importSecret(buffer, index, size, null);
    }
    
    @Override
    public boolean matches(TElKeyMaterial keyMaterial)
    {
        // Material of another class never matches, so false is returned without consulting the
        // key.
        if (!(keyMaterial instanceof TElGOST2001KeyMaterial))
        {
            return false;
        }
        else
            return getCryptoKey().matches(keyMaterial.getCryptoKey(), null);
    }
    
    protected final void reset()
    {
        // Every constructor calls this before FCryptoKey is assigned, so the store format is
        // always raw at the start.
        FStoreFormat = TSBKeyStoreFormat.ksfRaw;
    }
    
    @Override
    public void saveParameters(TElAlgorithmIdentifier algorithmIdentifier)
    {
        // Only a GOST R 34.10 identifier can take the parameter sets. The combined identifier,
        // which loadParameters accepts, throws here.
        if (algorithmIdentifier instanceof TElGOST3410AlgorithmIdentifier)
        {
            TElGOST3410AlgorithmIdentifier algid = (TElGOST3410AlgorithmIdentifier) algorithmIdentifier;
            algid.setPublicKeyParamSet(getParamSet());
            algid.setDigestParamSet(getDigestParamSet());
            algid.setEncryptionParamSet(getEncryptionParamSet());
        }
        else
            throw new EElPublicKeyCryptoError("Invalid key parameters");
    }
    
    @Override
    public void savePublic(byte[] buffer, int index, TSBInteger size)
    {
        // exportPublic takes the buffer and the size through one-element arrays; whatever it
        // leaves in tmpSize is copied back into the caller's TSBInteger.
        byte[][] tmpBuffer = new byte[][]{buffer};
        int[] tmpSize = new int[]{size.value};
        FCryptoKey.exportPublic(tmpBuffer, index, tmpSize, null);
        buffer = tmpBuffer[0];
        size.value = tmpSize[0];
    }
    
    @Override
    public void saveSecret(byte[] buffer, int index, TSBInteger size)
    {
        byte[][] tmpBuffer = new byte[][]{buffer};
        int[] tmpSize = new int[]{size.value};
        FCryptoKey.exportSecret(tmpBuffer, index, tmpSize, null);
        buffer = tmpBuffer[0];
        size.value = tmpSize[0];
    }
    
    /**
     * Writes the value into the key's private-value property as given; no length or range check is
     * made at this point.
     */
    public final void setD(byte[] value)
    {
        FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_D), value);
    }
    
    public final void setDigestParamSet(byte[] value)
    {
        FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_DIGEST_PARAMSET), value);
    }
    
    public final void setEncryptionParamSet(byte[] value)
    {
        FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_ENCRYPTION_PARAMSET), value);
    }
    
    public final void setParamSet(byte[] value)
    {
        FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_PARAMSET), value);
    }
    
    public final void setQ(byte[] value)
    {
        FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_Q), value);
    }
    
    /**
     * Same as the provider-only constructor, except that the manager is also passed to the base
     * constructor.
     */
    public TElGOST2001KeyMaterial(TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    {
        super(manager, provider);
        reset();
        FCryptoKey = FProvider.createKey(29706, 0, null);
    }
    
    /**
     * Adopts an existing key instead of creating one. A null provider falls back to
     * key.getCryptoProvider(), so key must not be null then. The key reference is stored as given,
     * so the caller and this object hold the same key.
     */
    public TElGOST2001KeyMaterial(TElCustomCryptoKey key, TElCustomCryptoProvider provider)
    {
        if (provider == null)
        {
            provider = key.getCryptoProvider();
        }
        reset();
        FCryptoKey = key;
        FProvider = provider;
    }
    
    /**
     * A null provider goes to the base class, yet FProvider.createKey follows, so the base
     * constructor must leave FProvider set.
     */
    public TElGOST2001KeyMaterial()
    {
        super((TElCustomCryptoProvider) null);
        reset();
        FCryptoKey = FProvider.createKey(29706, 0, null);
    }
    
    /**
     * Looks up the one-argument create__fpcvirtualclassmethod__ overload on cls by name and
     * invokes it. The cast in invoke raises ClassCastException if the result is not this class.
     */
    public static TElGOST2001KeyMaterial create(Class<? extends TElPublicKeyMaterial> cls)
    {
        CreateNoArgsProc proc = new CreateNoArgsProc(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class});
        return proc.invoke();
    }
    
    /**
     * Same dispatch as above, using the overload that takes a provider and forwarding provider.
     */
    public static TElGOST2001KeyMaterial create(Class<? extends TElPublicKeyMaterial> cls, TElCustomCryptoProvider provider)
    {
        CreateProviderProc proc = new CreateProviderProc(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class, TElCustomCryptoProvider.class});
        return proc.invoke(provider);
    }
    
    /**
     * Same dispatch as above, forwarding both manager and provider to the three-argument overload.
     */
    public static TElGOST2001KeyMaterial create(Class<? extends TElPublicKeyMaterial> cls, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    {
        CreateManagerProviderProc proc = new CreateManagerProviderProc(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class});
        return proc.invoke(manager, provider);
    }
    
    /**
     * cls is ignored; the result is always this class, built by the no-argument constructor.
     */
    public static TElGOST2001KeyMaterial create__fpcvirtualclassmethod__(Class<? extends TElPublicKeyMaterial> cls)
    {
        return new TElGOST2001KeyMaterial();
    }
    
    public static TElGOST2001KeyMaterial create__fpcvirtualclassmethod__(Class<? extends TElPublicKeyMaterial> cls, TElCustomCryptoProvider provider)
    {
        return new TElGOST2001KeyMaterial(provider);
    }
    
    public static TElGOST2001KeyMaterial create__fpcvirtualclassmethod__(Class<? extends TElPublicKeyMaterial> cls, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    {
        return new TElGOST2001KeyMaterial(manager, provider);
    }
    
    public static void fpc_init_typed_consts_helper()
    {
    }
    
    static {
        // Runs once when the class loads; the helper body is empty.
        fpc_init_typed_consts_helper();
    }
    
    /**
     * Typed wrapper over FpcBaseProcVarType whose invoke passes an empty argument array and casts
     * the result. The other two wrappers differ only in the arguments they forward.
     */
    private static final class CreateNoArgsProc extends FpcBaseProcVarType
    {
        public CreateNoArgsProc()
        {
        
        }
        
        public CreateNoArgsProc(Object instance, String methodName, Class<?>[] argTypes)
        {
            super(instance, methodName, argTypes);
        }
        
        public CreateNoArgsProc(TMethod m)
        {
            super(m);
        }
        
        public final TElGOST2001KeyMaterial invoke()
        {
            return (TElGOST2001KeyMaterial) invokeObjectFunc(new Object[]{});
        }
    }
    
    private static final class CreateProviderProc extends FpcBaseProcVarType
    {
        public CreateProviderProc()
        {
        
        }
        
        public CreateProviderProc(Object instance, String methodName, Class<?>[] argTypes)
        {
            super(instance, methodName, argTypes);
        }
        
        public CreateProviderProc(TMethod m)
        {
            super(m);
        }
        
        public final TElGOST2001KeyMaterial invoke(TElCustomCryptoProvider provider)
        {
            return (TElGOST2001KeyMaterial) invokeObjectFunc(new Object[]{provider});
        }
    }
    
    private static final class CreateManagerProviderProc extends FpcBaseProcVarType
    {
        public CreateManagerProviderProc()
        {
        
        }
        
        public CreateManagerProviderProc(Object instance, String methodName, Class<?>[] argTypes)
        {
            super(instance, methodName, argTypes);
        }
        
        public CreateManagerProviderProc(TMethod m)
        {
            super(m);
        }
        
        public final TElGOST2001KeyMaterial invoke(TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
        {
            return (TElGOST2001KeyMaterial) invokeObjectFunc(new Object[]{manager, provider});
        }
    }
}
