/*
 * Keeps a list of X.509 certificates backed by a single file, which is parsed by
 * loadFromBufferPKCS7 and produced by saveToBufferPKCS7. Reads such as getCount, getCertificate,
 * remove and validate first call loadFromFile while FLoaded is false, which reads the whole file
 * at once. The list is guarded by FSharedResource: adds, removals and clearing take it for
 * writing, and lookups take it for reading. A bitmask of save options decides when save rewrites
 * the file; save loads first if needed and then calls saveToFile. Changing the file name resets
 * the list and creates an empty file when none exists.
 */
package ObnoRix.Base;

import java.io.RandomAccessFile;
import java.util.Date;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElFileCertStorage extends TElCustomCertStorage {
  /**
   * Empty or null means no backing file: loadFromFile and saveToFile then return without touching
   * disk.
   */
  String FFileName;
  TSBObjectList FCertificateList = new TSBObjectList();
  /**
   * True once the file has been read or an empty storage has been created; the getters load on
   * demand while it is false.
   */
  boolean FLoaded = false;
  TSBFileCertStorageAccessType FAccessType = TSBFileCertStorageAccessType.csatOnDemand;
  /**
   * Bit flags: 1 saves in Destroy, 2 saves the old file before setFileName switches names, and 4
   * saves after each add, remove or clear. For example, 5 saves after every change and again on
   * destroy.
   */
  short FSaveOptions = 0;
  
  static {
    fpc_init_typed_consts_helper();
  }
  
  /**
  * Initializes an instance of a component.
  *
  * @param AOwner The component's owner.
  */
  public TElFileCertStorage (TObject AOwner) {
    super(AOwner);
  } ;
  
  public TElFileCertStorage () {
    this(null);
  } ;
  
  /**
  * Releases all resources used by the object.
  *
  */
  public void Destroy() {
    // Saving happens before the lock below is taken, while the certificates are still in the list.
    if ((FSaveOptions & 1) == 1) {
      save();
    }
    FSharedResource.waitToWrite();
    try {
      // Each certificate is extracted from the list and freed, then the list itself is freed.
      while (FCertificateList.getCount() > 0) {
        Object[] __tmpArray1 = new Object[1];
        __tmpArray1[0] = FCertificateList.extract((TObject) FCertificateList.getItem(0));
        SBUtils.freeAndNil( __tmpArray1);
      }
      Object[] __tmpArray2 = new Object[1];
      __tmpArray2[0] = (Object) (TSBObjectList)(FCertificateList);
      SBUtils.freeAndNil( __tmpArray2);
      FCertificateList = (TSBObjectList) __tmpArray2[0];
    }
    finally {
      
      FSharedResource.done();
    }
    super.Destroy();
  } ;
  
  /**
  * Adds a new certificate to the storage.
  *
  * @param certificate The certificate to add.
  * @param copy Whether the certificate will be copied or
added by reference.
(Not used by this object)
  */
  public void  add(ObnoRix.Base.TElX509Certificate certificate, boolean copy) {
    TElCustomCryptoProviderManager prov_mgr = null;
    ObnoRix.Base.TElX509Certificate cert = null;
    
    // A null certificate is ignored and nothing is saved.
    if (certificate == null) {
      return;
    }
    SBUtils.checkLicenseKey();
    
    FRebuildChains = true;
    // The storage always keeps its own clone, whatever the copy argument says.
    cert = new ObnoRix.Base.TElX509Certificate(null);
    certificate.clone(cert, true);
    prov_mgr = FCryptoProviderManager;
    if (prov_mgr != null)
      cert.setCryptoProviderManager(prov_mgr);
    
    FSharedResource.waitToWrite();
    try {
      FCertificateList.add_2(cert);
    }
    finally {
      
      FSharedResource.done();
    }
    // Bit 4 of FSaveOptions writes the file after the lock is released.
    if ((FSaveOptions & 4)== 4) {
      save();
    }
  } ;
/**
 * Removes all certificates from the storage.
 *
 */
  public void  clear() {
    // internalClear only extracts the certificates; unlike Destroy, it does not pass them to
    // freeAndNil.
    internalClear();
    
    if ((FSaveOptions & 4)== 4) {
      save();
    }
  } ;
  
  protected final void  createEmptyStorage() {
    internalClear();
    
    try {
      // Marked loaded so later reads use the empty list instead of calling loadFromFile.
      FLoaded = true;
      saveToFile(FFileName);
    }
    catch (Exception __e) {
      // When defaultExceptionHandler returns false, the failure is reported as
      // EElCertStorageError; otherwise the original exception is rethrown.
      if (!SBUtils.defaultExceptionHandler(__e))
        throw new EElCertStorageError("Unable to mount file storage");
      else 
        throw __e;
    }
  } ;
  
  /**
  * Retrieves a certificate by index.
  *
  * @param index The index of the certificate to retrieve.
  */
  public TElX509Certificate getCertificate(int index) {
    TElX509Certificate Result = null;
    
    if (!FLoaded) {
      loadFromFile();
    }
  
    FSharedResource.waitToRead();
    try {
      // An index at or past the count yields null rather than an error.
      if (FCertificateList.getCount()<= index)
         Result = null;
      else 
        Result = (TElX509Certificate) FCertificateList.getItem(index);
    }
    finally {
      
      FSharedResource.done();
    }
    return Result;
  }  ;
  
  /**
  * Retrieves the number of certificates in the storage.
  *
  * @return The number of certificates in the storage.
  */
  public int getCount() {
    int Result = 0;
    
    if (!FLoaded) {
      loadFromFile();
    }
  
    // The count is read without taking the shared lock.
    Result = FCertificateList.getCount();
    return Result;
  }  ;
  
  protected final void  internalClear() {
    FSharedResource.waitToWrite();
    try {
      while (FCertificateList.getCount() > 0) FCertificateList.extract((TObject) FCertificateList.getItem(0));
    }
    finally {
      
      FSharedResource.done();
    }
  } ;
  
  protected final void  loadFromFile() {
    try {
      RandomAccessFile fs = null;
      int flen = 0;
      byte[] buf = null;
      byte[] de_buf = new byte[0];
      
      
      // With no file name FLoaded stays false, so each later access tries again.
      if (SBStrUtils.stringIsEmpty(FFileName)) {
        return;
      }
      
      if (!FLoaded) {
        buf = SBUtils.emptyArray();
        try {
          fs = new RandomAccessFile(FFileName, "r");
          // The whole file is read into one buffer sized from the file length cast to int.
          flen = (int)fs.length();
          byte[][] ref3_ = new byte[1][];
          system.fpc_initialize_array_dynarr(ref3_,0);
          ref3_[0] = buf;
          SBUtils.setLength(ref3_, flen, false);
          buf = ref3_[0];
          fs.read(buf, 0, flen);
          de_buf = buf;
          loadFromBufferPKCS7(SBUtils.jByteArrayToByteArray(de_buf));
        }
        finally {
          
          if (fs != null)
             fs.close();
              
        }
      }
      // Set even when the storage was already loaded.
      FLoaded = true;
    }
    catch (Throwable __e) {
      // Checked exceptions such as IOException leave the method unchanged through sneakyThrow.
      throw sneakyThrow(__e);
    }
  } ;
  
  /**
  * Reloads storage.
  */
  public final void  reload() {
    SBUtils.checkLicenseKey();
    // Clearing and resetting FLoaded makes loadFromFile read the file again instead of skipping
    // the read.
    if (FLoaded) {
      internalClear();
      FLoaded = false;
    }
    loadFromFile();
  }  ;
  
  /**
  * Deletes the specified certificate from the storage.
  *
  * @param index The 0-based index of the certificate to remove.
  */
  public void  remove(int index) {
    TElX509Certificate cert = null;
    
    
    if (!FLoaded) {
      loadFromFile();
    }
  
    FSharedResource.waitToRead();
    // The first bounds check runs under a read lock; a negative or too large index returns without
    // any change.
    if (FCertificateList.getCount()<= index || index < 0) {
      
      FSharedResource.done();
      return;
    }
    
    FSharedResource.done();
    FSharedResource.waitToWrite();
    try {
      // Checked again because the list may shrink between releasing the read lock and taking the
      // write lock; the early return still releases the lock in finally.
      if (FCertificateList.getCount()<= index) {
        return;
      }
      cert = (TElX509Certificate) FCertificateList.getItem(index);
      FCertificateList.removeAt(index);
      FRebuildChains = true;
    }
    finally {
      
      FSharedResource.done();
    }
    if ((FSaveOptions & 4)== 4) {
      save();
    }
  } ;
  
  /**
  * Saves storage.
  */
  public final void  save() {
    if (!FLoaded) {
      // If loading fails and defaultExceptionHandler returns false, the storage is marked loaded
      // so the current list overwrites the file; otherwise the exception propagates.
      try {
        loadFromFile();
      }
      catch (Exception __e) {
        if (!SBUtils.defaultExceptionHandler(__e)) {
          FLoaded = true;
        }
        else {
          throw __e;
        }
      }
    }
    // Still false only when no file name is set, in which case nothing is written.
    if (FLoaded) {
      saveToFile(FFileName);
    }
  }  ;
  
  public final void  saveToFile(String filename) {
    try {
      TSBInteger le = new TSBInteger();
      byte[] de_buf = new byte[0];
      byte[] buf = null;
      
      if ((filename == null?0:filename.length()) == 0) {
        return;
      }
      TSBInteger.assign(0).fpcDeepCopy(le);
      byte[][] ref4_ = new byte[1][];
      system.fpc_initialize_array_dynarr(ref4_,0);
      ref4_[0] = de_buf;
      // le starts at zero, so the first buffer is empty and the first call only reports the needed
      // size in le.
      SBUtils.setLength(ref4_, TSBInteger.assign(le));
      de_buf = ref4_[0];
      // the first call only retrieves the required buffer size
      saveToBufferPKCS7(de_buf, le);
      byte[][] ref5_ = new byte[1][];
      system.fpc_initialize_array_dynarr(ref5_,0);
      ref5_[0] = de_buf;
      SBUtils.setLength(ref5_, TSBInteger.assign(le));
      de_buf = ref5_[0];
      // The second call, given a buffer of the reported size, fills it; the file is written only
      // if this call returns true.
      if (saveToBufferPKCS7(de_buf, le)) {
        RandomAccessFile fs = null;
        
        try {
          byte[][] ref7_ = new byte[1][];
          system.fpc_initialize_array_dynarr(ref7_,0);
          ref7_[0] = de_buf;
          SBUtils.setLength(ref7_, TSBInteger.assign(le));
          buf = ref7_[0];
          fs = new RandomAccessFile(filename, "rw");
          fs.write(SBUtils.byteArrayToJByteArray(buf));
          // Truncates the file to the bytes just written, so a 300-byte result replacing a
          // 500-byte file leaves no 200 stale bytes behind.
          fs.setLength(fs.getFilePointer());
        }
        finally {
          if (fs != null)
             fs.close();
        }
      }
    }
    catch (Throwable __e) {
      throw sneakyThrow(__e);
    }
  } ;
  
  /**
  * Defines when and if local storage will be loaded and retrieves
the value.
  */
  public final void  setAccessType(TSBFileCertStorageAccessType value) {
    if (value.fpcOrdinal() != FAccessType.fpcOrdinal()) {
      FAccessType = value;
      // Switching to the type with ordinal 0 loads the file at once if it is not loaded yet; other
      // types wait for the first access.
      if (value.fpcOrdinal() == 0 &&
          !FLoaded)
        loadFromFile();
    }
  }  ;
  
  /**
  * Defines the name of the physical file storage.
  */
  public final void  setFileName(String value) {
    if (SBUtils.compareStr(value, FFileName) != 0){
      // With bit 2 set, the current file is saved before the name changes, provided a name was
      // already set.
      if ((FSaveOptions & 2)== 2 && (((FFileName == null?0:FFileName.length()) > 0))) {
        save();
      }
      internalClear();
      FFileName = value;
      FLoaded = false;
      // A missing file is created holding an empty storage, which also marks the storage loaded.
      if (!SBUtils.fileExists(FFileName)) {
        createEmptyStorage();
      }
    
      // With the ordinal-0 access type, reload clears the list and reads the new file at once.
      if (FAccessType.fpcOrdinal() == 0) {
        reload();
      }
    }
  
  }  ;
  
  /* TElFileCertStorage.validate */ 
  ;

  public TElCertificateValidityInfo validate(TElX509Certificate certificate,boolean immediate, Date validationTime) {
    TElCertificateValidityInfo Result;
    Result = new TElCertificateValidityInfo();
    SBUtils.checkLicenseKey();
    // Defaults to invalid with reason 1, which is returned unchanged when the storage could not be
    // loaded, for example when no file name is set.
    Result.Validity = TSBCertificateValidity.cvInvalid;
    Result.Reason = 1;
    if (!FLoaded) {
      loadFromFile();
    }
    if (FLoaded) {
      super.validate(certificate, immediate, validationTime).fpcDeepCopy(Result);
    }  
  
    return Result;
  }  ;
  
  /* TElFileCertStorage.FPC_INITIALIZATION */ 
  
  public static void  fpc_init_typed_consts_helper() {
  }  ;
  
  public static boolean isReadOnly(Class<? extends TElCustomCertStorage> __obj) {
    return TElCustomCertStorage.isReadOnly(__obj);
  }  
  
  public static boolean isReadOnly__fpcvirtualclassmethod__(Class<? extends TElCustomCertStorage> __obj) {
    return TElCustomCertStorage.isReadOnly__fpcvirtualclassmethod__(__obj);
  }  
  
  /* TElFileCertStorage.getAccessType */ 
  
  /**
  * Returns when the physical file certificates are loaded.
  */
  public TSBFileCertStorageAccessType getAccessType() {
    TSBFileCertStorageAccessType csatImmediate = TSBFileCertStorageAccessType.csatImmediate;
    return FAccessType;
  }  ;
  
  /* TElFileCertStorage.getFileName */ 
  
  public String getFileName() {
    return FFileName;
  }  ;
  
  /* TElFileCertStorage.getSaveOptions */ 
  
  /**
  * Specifies the file saving behaviour for the storage.
  */
  public short getSaveOptions() {
    return FSaveOptions;
  }  ;
  
  /* TElFileCertStorage.setSaveOptions */ 
  
  public void  setSaveOptions(short value) {
    FSaveOptions = value;
  }  ;
  
  /**
  * Rethrows checked I/O exceptions without declaring them.
  */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased at run time, so the original throwable is thrown as is; the
    // RuntimeException return type only lets callers write throw sneakyThrow(e).
    throw (T) thrown;
  }
}
