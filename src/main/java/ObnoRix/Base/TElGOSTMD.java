/*
 * Computes the GOST R 34.11-94 hash on top of the block cipher in TElGOSTBase, with a 32-byte
 * block and a 32-byte digest. Data enters through update() or calculate() and is cut into blocks,
 * and each full block goes to hash_Block(). hash_Block() runs the step function process_Block(),
 * adds the block to the checksum fSum and counts its bytes in fTotalLen. finishDigest() hashes the
 * zero-padded tail, then a block holding the bit length, then the checksum, and returns hashState.
 * All working arrays are instance fields, so reset() must run before each new message, and one
 * instance cannot hash two messages at once.
 */
package ObnoRix.Base;

public class TElGOSTMD extends TElGOSTBase
{
    /**
     * Counts message bytes hashed so far: 32 per full block, plus the tail length at finish.
     * finishDigest() turns it into a bit count in place, which consumes it.
     */
    protected long fTotalLen;
    
    //Working buffers of the compression function; hashState carries the
    //chaining value from one process_Block() call to the next
    protected byte[] cipherState;
    protected byte[] hashState;
    protected byte[] messageBlock;
    /**
     * stateU and stateV are the two key-schedule values of the step function, and stateW is their
     * xor before the P transform.
     */
    protected byte[] stateU;
    protected byte[] stateV;
    protected byte[] stateW;
    
    //Scratch block for the A and P transforms
    protected byte[] fTmp;
    
    //Sum of all processed message blocks
    protected byte[] fSum;

	/**
	 * Uses the substitution block built from the named GOST R 34.11-94 parameter set in
	 * SBGOSTCommon.
	 */
	public TElGOSTMD()
	{
		this(makeSubstBlock(TElGOSTMD.class, SBGOSTCommon.SB_GOSTR3411_94_CryptoProParamSet));
	}

	public TElGOSTMD(byte[][] substBlock)
	{
		super(substBlock);
	
		// process_Block later reads SBGOST341194.C as round constants, so this runs before any
		// block can be hashed.
		SBGOST341194.init_C();
		
		byte[][] tempArr;
		{
		    // Each working array, and the inherited tail buffer, is sized to one 32-byte block;
		    // every transform below indexes up to byte 31.
		    tempArr = new byte[][]{ cipherState };
		    setLength_BA(TElGOSTMD.class, tempArr, 32);
			cipherState = tempArr[0];
		    tempArr = new byte[][]{ hashState };
		    setLength_BA(TElGOSTMD.class, tempArr, 32);
			hashState = tempArr[0];
		    tempArr = new byte[][]{ messageBlock };
		    setLength_BA(TElGOSTMD.class, tempArr, 32);
			messageBlock = tempArr[0];
		    tempArr = new byte[][]{ stateU };
		    setLength_BA(TElGOSTMD.class, tempArr, 32);
			stateU = tempArr[0];
		    tempArr = new byte[][]{ stateV };
		    setLength_BA(TElGOSTMD.class, tempArr, 32);
			stateV = tempArr[0];
		    tempArr = new byte[][]{ stateW };
		    setLength_BA(TElGOSTMD.class, tempArr, 32);
			stateW = tempArr[0];
		    tempArr = new byte[][]{ fTmp };
		    setLength_BA(TElGOSTMD.class, tempArr, 32);
			fTmp = tempArr[0];
		    tempArr = new byte[][]{ fSum };
		    setLength_BA(TElGOSTMD.class, tempArr, 32);
			fSum = tempArr[0];
		    tempArr = new byte[][]{ fTail };
		    setLength_BA(TElGOSTMD.class, tempArr, 32);
			fTail = tempArr[0];
		}
	}
	
	/**
	 * Builds the A transform of a 32-byte value: the result is bytes 8..31 of data followed by the
	 * xor of bytes 0..7 and 8..15. For example, result[24] = data[0] ^ data[8]. The xor part is
	 * saved in tmpPtr before the copy, so it is taken from the original input.
	 */
	public static final void transformA(final $SBGOST341194$$_fpc_nestedvars$5 __frame, byte[][] result, byte[] data)
	{
		byte[] tmpPtr = new byte[8];

		int k;

		k = 0;
		do
		{
			tmpPtr[k] = (byte) (((data[k + 8] & 0xFF) ^ (data[k] & 0xFF)) & 0xFF);
			k++;
		}
		while (!(k > 7));

		{
		    byte[][] tempArr = new byte[][]{ result[0] };
		    arrayCopy(__frame.$self.getClass(), data, 8, tempArr, 0, 24);
			result[0] = tempArr[0];
		}

		k = 0;
		do
		{
			result[0][k + 24] = (byte) (tmpPtr[k] & 0xFF);
			k++;
		}
		while (!(k > 7));
	}
	
	/**
	 * Hashes one buffer in a single call; reset() first discards any earlier message state, so
	 * earlier update() calls have no effect on the result.
	 */
	public final void calculate(byte[] data, int offset, int dataLen, byte[][] resultBuff)
	{
		resultBuff[0] = null;
		reset();
		update(data, offset, dataLen);
		{
		    byte[][] tempArr = new byte[1][];
			finishDigest(tempArr);
			resultBuff[0] = tempArr[0];
		}
	}
	
	/**
	 * Deep-copies every working array and the length from another TElGOSTMD, so the copy can go on
	 * hashing independently. For a plain TElGOSTBase source only the base state is copied.
	 */
	@Override
	public void clone(TElGOSTBase src)
	{
		super.clone(src);

		if (src instanceof TElGOSTMD)
		{
			hashState = SBUtils.cloneArray(((TElGOSTMD)src).hashState);
			cipherState = SBUtils.cloneArray(((TElGOSTMD)src).cipherState);
			messageBlock = SBUtils.cloneArray(((TElGOSTMD)src).messageBlock);
			stateU = SBUtils.cloneArray(((TElGOSTMD)src).stateU);
			stateV = SBUtils.cloneArray(((TElGOSTMD)src).stateV);
			stateW = SBUtils.cloneArray(((TElGOSTMD)src).stateW);
			fTmp = SBUtils.cloneArray(((TElGOSTMD)src).fTmp);
			fSum = SBUtils.cloneArray(((TElGOSTMD)src).fSum);
			fTotalLen = (long)(((TElGOSTMD)src).fTotalLen);
		}
	}

	/**
	 * Completes the digest and returns a new 32-byte array in result[0]. The instance must be
	 * reset before it is used again, because fTotalLen and hashState are left changed.
	 */
	public final void finishDigest(byte[][] result)
	{
		int i;

		long v;

		result[0] = null;
		SBUtils.intCheckA();
		if (fTailLen > 0)
		{
			//pad the rest of the block with zeros
			if (fTailLen <= 31)
			{
				// Zeroes fTail[fTailLen..31], so a 5-byte tail becomes those 5 bytes followed by
				// 27 zeros. When the tail is empty no padding block is hashed at all.
				for (i=fTailLen-1;i<31;i++)
				fTail[i+1] = 0;
			}
			process_Block(fTail, 0);
			//besides hashing, add the block to the checksum
			{
			    byte[][] tempArr = new byte[][]{ fSum };
				SBGOST341194.sum_Blocks(tempArr, fTail, 0);
				fSum = tempArr[0];
			}
			//count total message len
			v = fTailLen;
			fTotalLen = fTotalLen + v;
		}
		//hash the message length in bits, then the checksum
		fTotalLen = fTotalLen << 3;
		{
		    byte[][] tempArr = new byte[][]{ fTail };
		    fillArray(TElGOSTMD.class, tempArr, (byte) 0);
			fTail = tempArr[0];
		}
		i = 0;
		// The loop stops when the shifted count reaches zero, so for an empty message the length
		// block stays all zeros.
		while (fTotalLen > 0)
		{
			fTail[i] = (byte) (fTotalLen & 0xFF & 0xFF);
			fTotalLen = fTotalLen >>> 8;
			i++;
		}
		// The length block and then fSum go through process_Block only. They are neither counted
		// nor added to the checksum.
		process_Block(fTail, 0);
		process_Block(fSum, 0);
		{
		    byte[][] tempArr = new byte[][]{ result[0] };
			copy_BA(TElGOSTMD.class, hashState, tempArr, 32);
			result[0] = tempArr[0];
		}
	}
	
	/**
	 * Callback used by update() for each full 32-byte block at data[offset..offset+31].
	 */
	protected final void hash_Block(byte[] data, int offset)
	{
		process_Block(data, offset);
		{
		    byte[][] tempArr = new byte[][]{ fSum };
			SBGOST341194.sum_Blocks(tempArr, data, offset);
			fSum = tempArr[0];
		}
		fTotalLen+=32;
	}
	
	/**
	 * Step function: derives four 256-bit keys from hashState and the message block, encrypts each
	 * 8-byte quarter of hashState with one key, then mixes the result with the message and the old
	 * hash through the F shift register. The result replaces hashState.
	 */
	protected final void process_Block(byte[] data, int offset)
	{
		$SBGOST341194$$_fpc_nestedvars$5 __frame = new $SBGOST341194$$_fpc_nestedvars$5();
		__frame.$self = this;

		int i;

		//GOST R 34.11-94 step function applied to one 32-byte block
		SBUtils.intCheckB();

		{
		    // The block is copied into messageBlock first, so fSum can be the data argument
		    // without being changed mid-step.
		    byte[][] tempArr = new byte[][]{ __frame.$self.messageBlock };
			arrayCopy(__frame.$self.getClass(), data, offset, tempArr, 0, 32);
			__frame.$self.messageBlock = tempArr[0];
		}
		//first key generation
		{
		    byte[][] tempArr = new byte[][]{ __frame.$self.stateU };
			arrayCopy(__frame.$self.getClass(), __frame.$self.hashState, 0, tempArr, 0, 32);
			__frame.$self.stateU = tempArr[0];
		}
		{
		    byte[][] tempArr = new byte[][]{ __frame.$self.stateV };
			arrayCopy(__frame.$self.getClass(), __frame.$self.messageBlock, 0, tempArr, 0, 32);
			__frame.$self.stateV = tempArr[0];
		}

		{
		    byte[][] tempArr = new byte[][]{ __frame.$self.stateW };
			SBGOST341194.xor_Blocks(tempArr, __frame.$self.stateU, __frame.$self.stateV);
			__frame.$self.stateW = tempArr[0];
		}
		
		{
		    byte[][] tempArr = new byte[][]{ __frame.$self.fTmp };
			transformP(__frame, tempArr, __frame.$self.stateW);
			__frame.$self.fTmp = tempArr[0];
		}
		// First key = P(hashState xor message), and it encrypts hashState bytes 0..7.
		this.int_SetKey(__frame.$self.fTmp);
		{
		    byte[][] tempArr = new byte[][]{ __frame.$self.cipherState };
			this.int_Encrypt(__frame.$self.hashState, 0, tempArr, 0);
			__frame.$self.cipherState = tempArr[0];
		}

		// i selects the quarter of hashState and cipherState for keys 2, 3 and 4: offsets 8, 16
		// and 24.
		i = 8;//offset of the next 8-byte part
		for (int j = 1; j != 4; j++) //remaining key generations and encryptions
		{
			{
			    byte[][] tempArr = new byte[][]{ __frame.$self.fTmp };
				// U becomes A(U) xor C[j-1]. For j=1 that is C[0].
				transformA(__frame, tempArr, __frame.$self.stateU);
				__frame.$self.fTmp = tempArr[0];
			}
			{
			    byte[][] tempArr = new byte[][]{ __frame.$self.stateU };
				SBGOST341194.xor_Blocks(tempArr, __frame.$self.fTmp, SBGOST341194.C[j - 1]);
				__frame.$self.stateU = tempArr[0];
			}
			{
			    byte[][] tempArr = new byte[][]{ __frame.$self.fTmp };
				// V becomes A(A(V)), taken through fTmp because transformA needs its input and
				// result in different arrays.
				transformA(__frame, tempArr, __frame.$self.stateV);
				__frame.$self.fTmp = tempArr[0];
			}
			{
			    byte[][] tempArr = new byte[][]{ __frame.$self.stateV };
				transformA(__frame, tempArr, __frame.$self.fTmp);
				__frame.$self.stateV = tempArr[0];
			}
			{
			    byte[][] tempArr = new byte[][]{ __frame.$self.stateW };
				SBGOST341194.xor_Blocks(tempArr, __frame.$self.stateU, __frame.$self.stateV);
				__frame.$self.stateW = tempArr[0];
			}
			{
			    byte[][] tempArr = new byte[][]{ __frame.$self.fTmp };
				transformP(__frame, tempArr, __frame.$self.stateW);
				__frame.$self.fTmp = tempArr[0];
			}
			this.int_SetKey(__frame.$self.fTmp);
			{
			    byte[][] tempArr = new byte[][]{ __frame.$self.cipherState };
				// Encrypts only the 8 bytes at offset i of hashState into the same offset of
				// cipherState.
				this.int_Encrypt(__frame.$self.hashState, i, tempArr, i);
				__frame.$self.cipherState = tempArr[0];
			}
			i+=8;
		}

		// Twelve F steps applied to the encrypted value, before the message block is mixed in.
		for (int j = 0; j != 12; j++) //shuffle transformation
		{
			{
			    byte[][] tempArr = new byte[][]{ __frame.$self.cipherState };
				transformF(__frame, tempArr);
				__frame.$self.cipherState = tempArr[0];
			}
		}

		{
		    byte[][] tempArr = new byte[][]{ __frame.$self.cipherState };
			SBGOST341194.xor_Blocks(tempArr, __frame.$self.cipherState, __frame.$self.messageBlock);
			__frame.$self.cipherState = tempArr[0];
		}
		
		{
		    // One more F step, then the old hashState is xored in.
		    byte[][] tempArr = new byte[][]{ __frame.$self.cipherState };
			transformF(__frame, tempArr);
			__frame.$self.cipherState = tempArr[0];
		}

		{
		    byte[][] tempArr = new byte[][]{ __frame.$self.cipherState };
			SBGOST341194.xor_Blocks(tempArr, __frame.$self.cipherState, __frame.$self.hashState);
			__frame.$self.cipherState = tempArr[0];
		}
		
		// Sixty-one F steps give the new chaining value.
		for (int j = 0; j < 61; j++) //final shuffle transformation
		{
			{
			    byte[][] tempArr = new byte[][]{ __frame.$self.cipherState };
				transformF(__frame, tempArr);
				__frame.$self.cipherState = tempArr[0];
			}
		}

		{
		    // hashState is overwritten only here, after all four encryptions have read the old
		    // value.
		    byte[][] tempArr = new byte[][]{ __frame.$self.hashState };
			arrayCopy(__frame.$self.getClass(), __frame.$self.cipherState, 0, tempArr, 0, 32);
			__frame.$self.hashState = tempArr[0];
		}
	}
	
	/**
	 * Zeroes the chaining value, the checksum and the byte count, so the next message starts from
	 * an all-zero initial hash.
	 */
	@Override
	public void reset()
	{
		super.reset();
		{
		    byte[][] tempArr = new byte[][]{ hashState };
			fillArray(TElGOSTMD.class, tempArr, (byte) 0);
			hashState = tempArr[0];
		}
		{
		    byte[][] tempArr = new byte[][]{ fSum };
			fillArray(TElGOSTMD.class, tempArr, (byte) 0);
			fSum = tempArr[0];
		}

		fTotalLen = 0;
	}
	
	/**
	 * Passes the data to process_Data with a callback to hash_Block, looked up by name with
	 * parameters (byte[], int). Any throwable from it is rethrown unchanged rather than wrapped.
	 */
	public final void update(byte[] data, int offset, int dataLen)
	{
		try
		{
			process_Data(data, offset, dataLen, 
	                new TElBlockProcess_proc(this, 
	                        "hash_Block", new Class[]{byte[].class, Integer.TYPE}));
		}
		catch (Throwable thrown)
		{
			throw sneakyThrow(thrown);
		}
	}
	
	/**
	 * One F step on a 32-byte block seen as sixteen 16-bit words: it xors the words at byte
	 * offsets 0, 2, 4, 6, 24 and 30, moves bytes 2..31 down to 0..29, and stores the xor as the
	 * last word at offset 30.
	 */
	public static final void transformF(final $SBGOST341194$$_fpc_nestedvars$5 __frame, byte[][] inBlock)
	{
		int Buf;

		Buf = (SBGOST341194.get_Short(inBlock[0], 30) & 0xFFFF) ^ (SBGOST341194.get_Short(inBlock[0], 24) & 0xFFFF) ^ (SBGOST341194.get_Short(inBlock[0], 6) & 0xFFFF) ^ (SBGOST341194.get_Short(inBlock[0], 4) & 0xFFFF) ^ (SBGOST341194.get_Short(inBlock[0], 2) & 0xFFFF) ^ (SBGOST341194.get_Short(inBlock[0], 0) & 0xFFFF);
		
		{
		    byte[][] tempArr = new byte[][]{ inBlock[0] };
			arrayCopy(__frame.$self.getClass(), inBlock[0], 2, tempArr, 0, 30);
			inBlock[0] = tempArr[0];
		}

		{
		    byte[][] tempArr = new byte[][]{ inBlock[0] };
			SBGOST341194.save_Short(tempArr, 30, (short)Buf);
			inBlock[0] = tempArr[0];
		}
	}
	
	/**
	 * Builds the P transform, a byte transposition: result[4k+m] = data[k+8m] for k 0..7 and m
	 * 0..3. For k=1, result[4..7] = data[1], data[9], data[17], data[25].
	 */
	public static final void transformP(final $SBGOST341194$$_fpc_nestedvars$5 __frame, byte[][] result, byte[] data)
	{
		int k;

		k = 0;
		do
		{
			result[0][k << 2] = (byte) (data[k] & 0xFF & 0xFF);
			result[0][(k << 2) + 1] = (byte) (data[k + 8] & 0xFF & 0xFF);
			result[0][(k << 2) + 2] = (byte) (data[k + 16] & 0xFF & 0xFF);
			result[0][(k << 2) + 3] = (byte) (data[k + 24] & 0xFF & 0xFF);
			k++;
		}
		while (!(k > 7));
	}
	
	/**
	 * Releases all eight working arrays before the base class releases its own state.
	 */
	@Override
	public void Destroy()
	{
		byte[][] hashHolder = new byte[][]{ hashState };
		byte[][] cipherHolder = new byte[][]{ cipherState };
		byte[][] messageHolder = new byte[][]{ messageBlock };
		byte[][] uHolder = new byte[][]{ stateU };
		byte[][] vHolder = new byte[][]{ stateV };
		byte[][] wHolder = new byte[][]{ stateW };
		byte[][] tmpHolder = new byte[][]{ fTmp };
		byte[][] sumHolder = new byte[][]{ fSum };
		SBUtils.releaseArrays(hashHolder, cipherHolder, messageHolder, uHolder, 
				vHolder, wHolder, tmpHolder, sumHolder);
		hashState = hashHolder[0];
		cipherState = cipherHolder[0];
		messageBlock = messageHolder[0];
		stateU = uHolder[0];
		stateV = vHolder[0];
		stateW = wHolder[0];
		fTmp = tmpHolder[0];
		fSum = sumHolder[0];
		super.Destroy();
	}
	
    protected static int getBlockSize(Class cls)
    {
         return TElGOSTBase.getBlockSize(cls);
        
    }
    
    /**
     * Block size reported for this class: one 32-byte GOST R 34.11-94 block.
     */
    protected static int getBlockSize__fpcvirtualclassmethod__(Class<? extends TElGOSTMD> cls)
	{
		return 32;
	}
	
	/**
	 * The digest is always the 32 bytes of hashState.
	 */
	public static int digestSize(Class<? extends TElGOSTMD> cls)
	{
		return 32;
	}
	static
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	//rethrows any throwable without wrapping it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// The unchecked cast lets a checked exception leave a method that does not declare it. The
		// return type only satisfies callers who write "throw sneakyThrow(...)".
		throw (T) thrown;
	}

}
