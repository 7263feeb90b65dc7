/*
 * Wraps one process-wide TElRandom generator behind static methods that lazily create it, seed it,
 * and draw bytes, integers, TLInt digits and random strings from it. Every draw or seeding path
 * first calls sbRndInitOnDemand and then holds the write half of FRndCriticalSection, so calls
 * into the generator run one at a time. Creation and teardown instead run under SBUtils' global
 * lock. The integer overload of sbRndGenerate supplies the bytes that sbRndGenerateLInt consumes,
 * and sbRndInit chains sbRndCreate, a seed from SB_RND_INITSEED and a time seed.
 */
package ObnoRix.Base;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.freepascal.rtl.system;

public final class SBRandom    {

  static final String SB_ALPHABET = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
  /**
   * Fourteen-byte seed array, filled once in the static block and passed to the generator by
   * sbRndInit.
   */
  static byte[] SB_RND_INITSEED = new byte[14];
  /**
   * The static block sets this at class load, and sbRndInitOnDemand rebuilds the generator only
   * when the field is null.
   */
  static TElRandom FGlobalRandom;

  /**
   * This class only ever takes the write lock, so it acts as a plain mutual-exclusion lock around
   * generator calls.
   */
  static ReentrantReadWriteLock FRndCriticalSection = null;

  static{	
  system.fpc_tcon_byte_array_from_string("", SB_RND_INITSEED, 0, 14);
  FGlobalRandom = new TElRandom();	  
  FRndCriticalSection = new ReentrantReadWriteLock();
  }


    /**
     * Replaces any existing generator and lock with fresh ones registered through SBUtils, tearing
     * down the old pair first via sbRndDestroy, all under the global lock. It does not seed the
     * new generator; sbRndInit does that.
     */
    public static final void sbRndCreate()   {

  SBUtils.acquireGlobalLock();
  try    {

    if (FGlobalRandom != null)
      sbRndDestroy();

    FGlobalRandom = new TElRandom();
    SBUtils.registerGlobalObject(FGlobalRandom);

    FRndCriticalSection = new ReentrantReadWriteLock();
    SBUtils.registerGlobalObject(FRndCriticalSection);

  }
  finally    {
    SBUtils.releaseGlobalLock();
  }

}

/**
 * Unregisters and frees the lock first and then the generator, under the global lock; afterwards
 * the draw methods depend on sbRndInitOnDemand to rebuild state.
 */
public static final void sbRndDestroy()   {

  SBUtils.acquireGlobalLock();
  try    {

    SBUtils.unregisterGlobalObject(FRndCriticalSection);
    // The one-element array lets freeAndNil act on the reference, and whatever it leaves there is
    // copied back into the field.
    Object[] __tmpobject_5 = {FRndCriticalSection}; SBUtils.freeAndNil(__tmpobject_5); FRndCriticalSection = (ReentrantReadWriteLock)__tmpobject_5[0];

    SBUtils.unregisterGlobalObject(FGlobalRandom);
    Object[] __tmpobject_6 = {FGlobalRandom}; SBUtils.freeAndNil(__tmpobject_6); FGlobalRandom = (TElRandom)__tmpobject_6[0];
  }
  finally    {
    SBUtils.releaseGlobalLock();
  }

}

/**
 * Lazy init comes before taking the lock because sbRndCreate replaces FRndCriticalSection itself.
 */
public static final void sbRndGenerate(final byte[] OutBuffer, int DataSize)   {

    sbRndInitOnDemand();

    FRndCriticalSection.writeLock().lock();
    try    { 
    FGlobalRandom.generate(OutBuffer, DataSize);
    }
    finally   {
    FRndCriticalSection.writeLock().unlock();
    }
}


/**
 * Sets Length to BitsCount>>>2 plus one, gives every digit but the last four bytes from
 * sbRndGenerate(256), and gives the last digit BitsCount%4 bytes in its low positions. Example,
 * BitsCount 10: Length 3, digits 0 and 1 take four bytes each, and digit 2 takes two bytes at
 * shifts 0 and 8. Value.Digits must already hold Length entries.
 */
public static final void sbRndGenerateLInt (final TLInt Value, int BitsCount)  {

  int i = 0;

  Value.Length = (BitsCount >>> 2) + 1;
  // Lengths above 768 digits are rejected before any digit is written.
  if (Value.Length > 768)
    throw rethrow(new EElMathException("Number too large"));

  int tempforvar_1 = Value.Length - 1;
  // The guard skips the loop when Length is 1, that is, when BitsCount is below 4.
  if (tempforvar_1 >= 1)
  do    {
    i++;
    // Each digit is cleared, then four draws in 0..255 are ORed in at shifts 0, 8, 16 and 24.
    Value.Digits[i - 1] = 0;
    Value.Digits[i - 1] = (int)((sbRndGenerate(256) & 0xFFFFFFFFL) | (Value.Digits[i - 1] & 0xFFFFFFFFL));
    Value.Digits[i - 1] = (int)(((sbRndGenerate(256) & 0xFFFFFFFFL) << 8) | (Value.Digits[i - 1] & 0xFFFFFFFFL));
    Value.Digits[i - 1] = (int)(((sbRndGenerate(256) & 0xFFFFFFFFL) << 16) | (Value.Digits[i - 1] & 0xFFFFFFFFL));
    Value.Digits[i - 1] = (int)(((sbRndGenerate(256) & 0xFFFFFFFFL) << 24) | (Value.Digits[i - 1] & 0xFFFFFFFFL));
  }
  while (!(tempforvar_1 <= i));

  // The top digit is cleared so that the partial-byte loop below can OR bytes into it.
  Value.Digits[Value.Length - 1] = 0;

  i = 0;
  int tempforvar_2 = (BitsCount % 4);
  if (tempforvar_2 >= 1)
  do    {
    i++;
    Value.Digits[Value.Length - 1] = (int)(((sbRndGenerate(256) & 0xFFFFFFFFL) << ((i - 1) << 3)) | (Value.Digits[Value.Length - 1] & 0xFFFFFFFFL));
  }
  while (!(tempforvar_2 <= i));

  // With no remainder, the top digit received no bytes and is dropped. BitsCount 8 gives Length 3,
  // then 2, with both digits full.
  if ((BitsCount % 4) == 0)
    Value.Length = Value.Length - 1;


}


public static final void sbRndInit()   {

  sbRndCreate();

  sbRndSeed(SB_RND_INITSEED);
  sbRndSeedTime();

}

/**
 * Double-checked lazy init: the unlocked test keeps the common path cheap, and the retest under
 * the global lock stops two threads from both running sbRndInit.
 */
public static final void sbRndInitOnDemand()   {

  if (FGlobalRandom == null)  {
  SBUtils.acquireGlobalLock();
  try   {
    if (FGlobalRandom == null)
      sbRndInit();
    }
    finally   {
      SBUtils.releaseGlobalLock();
    }
  }


}

/**
 * Passes Seed to the generator's randomize under the write lock.
 */
public static final void sbRndRandomize(final byte[] Seed)   {

  sbRndInitOnDemand();    

  FRndCriticalSection.writeLock().lock();
  try    {
  FGlobalRandom.randomize(Seed);    
  }
  finally   {
  FRndCriticalSection.writeLock().unlock();
  }

}

/**
 * Chains SHA-256 over the UTF-8 Seed plus timing data and seeds the generator once per outer pass,
 * 16 passes in all, then calls seedSystem once. Each pass first hashes the previous Pad, then runs
 * 1024 rounds of tick count, current time, a two-byte salt and the seed bytes.
 */
public static final void sbRndSeed(final String Seed)   {

  TMessageDigest256 Hash = new TMessageDigest256();
  TSHA256Context Context = new TSHA256Context();
  int TickCount = 0;
  long CurrentTime = 0L;
  byte[] Salt = new byte[0];
  byte[] Pad = new byte[0];
  byte[] Buffer = new byte[0];
  byte[] StrBuf;
  int I, J;

	{
		// Salt is sized to 2 bytes through a one-element holder, and the resized array is read
		// back from the holder.
		final byte[][] twoBytedArray123 = new byte[1][];
		system.fpc_initialize_array_dynarr(twoBytedArray123, 0);		
		twoBytedArray123[0] = Salt;
		SBUtils.setLength(twoBytedArray123, 2);
		Salt = twoBytedArray123[0];		
	}	

{
		final byte[][] twoBytedArray222 = new byte[1][];
		system.fpc_initialize_array_dynarr(twoBytedArray222, 0);		
		twoBytedArray222[0] = Pad;
		SBUtils.setLength(twoBytedArray222, 20);
		Pad = twoBytedArray222[0];		
	}

  sbRndInitOnDemand();

  // All sixteen passes run under a single hold of the write lock, so no draw can interleave with
  // the seeding.
  FRndCriticalSection.writeLock().lock();
  try    {

    // Only the first pass hashes these twenty 0x4D bytes; every later pass hashes the previous
    // digest.
    SBUtils.fillChar(Pad, 20, (byte)0x4D, 0);

    StrBuf = SBStrUtils.strToUTF8(Seed);

    int tempforvar_1 = 15;
  I = -1;
  do    {
    I++;

      TickCount = (int)SBUtils.getTickCount();
      CurrentTime = System.currentTimeMillis();

      // two salt bytes folded from the tick count
      Salt[0] = (byte)(((TickCount & 0xFF) ^ (TickCount >>> 24)) & 0xFF);
      // Example: a tick count of 0x12345678 gives Salt[0] = 0x78 ^ 0x12 = 0x6A and Salt[1] = 0x56
      // ^ 0x34 = 0x62.
      Salt[1] = (byte)((((TickCount >>> 8) & 0xFF) ^ ((TickCount >>> 16) & 0xFF)) & 0xFF);


      SBSHA2.initializeSHA256(Context);
      // Hashing Pad first links each pass to the digest from the previous pass.
      SBSHA2.hashSHA256(Context, Pad, 0, 20);

      byte[] tempConv_4 = SBUtils.getByteArrayFromDWordLE(TickCount);
      Buffer = tempConv_4;

      tempConv_4 = SBUtils.getByteArrayFromInt64LE(CurrentTime);
      // Pad temporarily holds the 8-byte little-endian time for the inner rounds; the digest
      // assignment below turns it back into the chaining value.
      Pad = tempConv_4;

      int tempforvar_6 = 1023;
	J = -1;
	// J runs from 0 to 1023, feeding the same four inputs into one running context each round.
	do	{
      J++;

      SBSHA2.hashSHA256(Context, Buffer, 0, Buffer != null ? Buffer.length : 0);    
      SBSHA2.hashSHA256(Context, Pad, 0, Pad != null ? Pad.length : 0);
      SBSHA2.hashSHA256(Context, Salt, 0, Salt != null ? Salt.length : 0);

      SBSHA2.hashSHA256(Context, StrBuf, 0, StrBuf != null ? StrBuf.length : 0);    
    }
    while (!(J >= tempforvar_6));

    SBSHA2.finalizeSHA256(Context).fpcDeepCopy(Hash);                  
    
	byte[] tempConv_8 = SBUtils.digestToByteArray256(Hash);
	Pad = tempConv_8;


    // Each pass seeds the generator with the whole digest.
    FGlobalRandom.seed(Pad, 0, Pad != null ? Pad.length : 0);
  } 
while (!(I >= tempforvar_1));

  // Runs once after all passes, still under the lock.
  FGlobalRandom.seedSystem();




  }
  finally   {

    FRndCriticalSection.writeLock().unlock();

  }
}

/**
 * Seeds with the current time as 8 little-endian bytes through the byte-array overload, which also
 * calls seedSystem.
 */
public static final void sbRndSeedTime()   {

  sbRndInitOnDemand();    

  byte[] tempvarConv_1 = SBUtils.getByteArrayFromInt64LE(System.currentTimeMillis());
  sbRndSeed(tempvarConv_1);

}

/**
 * Uses the 62-character SB_ALPHABET of lower case letters, upper case letters and digits.
 */
public static final String sbRndString(int ALength)   {

  return sbRndString(ALength, SB_ALPHABET);

}

/**
 * Returns the tick count truncated to int, without touching the generator or its lock.
 */
public static final int sbRndTimeSeed()   {

  return (int)SBUtils.getTickCount();

}
	
/**
 * Maps each random byte to CharSet.charAt(byte % CharSet.length()); with SB_ALPHABET, the byte 200
 * gives index 14, which is 'o'. A null or empty CharSet with ALength above zero leaves CharSetSize
 * at 0, and the modulo then throws ArithmeticException. ALength 0 yields an empty string.
 */
public static final String sbRndString(int ALength, String CharSet)   {

  byte[] Buffer = new byte[0];
  int CharSetSize = 0;
  int I, Val;

	{
		final byte[][] twoBytedArray123 = new byte[1][];
		system.fpc_initialize_array_dynarr(twoBytedArray123, 0);		
		twoBytedArray123[0] = Buffer;
		SBUtils.setLength(twoBytedArray123, ALength);
		Buffer = twoBytedArray123[0];		
	}	
  

  sbRndGenerate(Buffer, 0, ALength);

  if (CharSet != null)
    CharSetSize = CharSet.length();
  StringBuilder bulider = new StringBuilder();

  int tempforvar_1 = ALength - 1;
 if (tempforvar_1 >= 0)  {
 I = -1;
 do    {
 I++;
  	Val = (Buffer[I] & 0xFF);

  // Val is already in 0..255, so this mask leaves it unchanged.
  Val = (Val & 0xFFFF);
  Val = (Val % CharSetSize);
  bulider.append(CharSet.charAt(Val + 1 - 1));
}
 while (!(I >= tempforvar_1));
 }
	
return bulider.toString();

}

/**
 * Same locking pattern as the two-argument overload, with KeySize passed through to generate.
 */
public static final void sbRndGenerate(final byte[] OutBuffer, int DataSize, int KeySize)   {

    sbRndInitOnDemand();
    
    FRndCriticalSection.writeLock().lock();
    try {
    FGlobalRandom.generate(OutBuffer, DataSize, KeySize);
    } finally {
    	FRndCriticalSection.writeLock().unlock();
    }
}

/**
 * Reads four random bytes as an unsigned value via SBUtils.getUInt32 and, when aRange is not 0,
 * reduces it modulo aRange, with both treated as unsigned, so aRange -1 acts as 4294967295. With
 * aRange 0 the full 32-bit pattern is returned and may be negative as an int.
 */
public static final int sbRndGenerate(int aRange)   {

  int Result = 0;
  byte[] Buffer = new byte[0];

  final byte[][] twoBytedArray123 = new byte[1][];
		system.fpc_initialize_array_dynarr(twoBytedArray123, 0);		
		twoBytedArray123[0] = Buffer;
		SBUtils.setLength(twoBytedArray123, 4);
		Buffer = twoBytedArray123[0];	

  sbRndGenerate(Buffer, 4);
  Result = (int)SBUtils.getUInt32(Buffer, 0);


  if (aRange != 0)
    Result = (int)((Result & 0xFFFFFFFFL) % (aRange & 0xFFFFFFFFL));

  return(int)Result;
}

/**
 * A null Seed becomes a zero-length seed, which skips seeding but still reaches seedSystem.
 */
public static final void sbRndSeed(final byte[] Seed)   {

  if (Seed== null)
    sbRndSeed(Seed, 0, 0);
  else
    sbRndSeed(Seed, 0, Seed != null ? Seed.length : 0);
}

/**
 * A Size of zero or below skips the caller's bytes, but seedSystem still runs under the lock.
 */
public static final void sbRndSeed(final byte[] Seed, int Offset, int Size)   {

  sbRndInitOnDemand();

  FRndCriticalSection.writeLock().lock();
  try    {
    if (Size > 0)
      FGlobalRandom.seed(Seed, Offset, Size);
    FGlobalRandom.seedSystem();
  }
  finally    {
    FRndCriticalSection.writeLock().unlock();
  }
}

// Throws any exception, checked or not, without declaring it
@SuppressWarnings("unchecked")
private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
  throw (T) thrown;
}

} // end SBRandom
