/*
 * Encodes a primitive ASN.1 element whose content is held in a TElASN1DataSource, writing the
 * identifier byte, a length field and the content either into a caller's buffer or onto a
 * TElStream. getEncodedLen and saveToBuffer use the same length arithmetic. A length up to 0x7f
 * takes one byte; a longer one takes a count byte 0x80|n followed by n big-endian length bytes;
 * FUndefSize selects 0x80 plus two zero end-of-contents bytes. saveToStream also handles content
 * of unknown size and splitting into fragments, reading the data source in chunks.
 */
package ObnoRix.Base;

public class TElASN1SimpleTag extends TElASN1CustomTag
{
	/**
	 * Read buffer size saveToStream uses for unfragmented content, so each read copies at most
	 * 32768 bytes.
	 */
	static int CHUNK_SIZE = 32768;

	/**
	 * Owned content holder: freed in Destroy and replaced by a new instance in reset, so a
	 * reference taken from getDataSource does not survive reset.
	 */
	protected TElASN1DataSource FDataSource;
	/**
	 * Fired only by saveToStream, right after the header and after the content; the accessors copy
	 * the events in and out rather than sharing them.
	 */
	protected TNotifyEvent FOnContentWriteBegin;
	protected TNotifyEvent FOnContentWriteEnd;
	/**
	 * When positive, saveToStream splits content into pieces of at most this many bytes, each with
	 * its own header; zero disables splitting.
	 */
	protected int FFragmentSize;

	static
	{
		fpc_init_typed_consts_helper();
	}

	public static TElASN1SimpleTag createInstance()
	{
		return (TElASN1SimpleTag)(SBUtils.MemoryManager.acquireObject(TElASN1SimpleTag.class));
	}

	public TElASN1SimpleTag()
	{
		super();
		FOnContentWriteBegin = new TNotifyEvent();
		FOnContentWriteEnd = new TNotifyEvent();
		FFragmentSize = 0;
		FDataSource = new TElASN1DataSource();
	}

	public void Destroy()
	{
		// freeAndNil takes a one-element array so it can null the reference, which is then written
		// back to the field.
		Object[] A0 = new Object[1];
		A0[0] = FDataSource;
		SBUtils.freeAndNil(A0);
		FDataSource = (TElASN1DataSource)(A0[0]);
		super.Destroy();
	}
	
	@Override
	protected boolean getConstrained()
	{
		// A simple tag reports itself as primitive in every state.
		return false;
	}
	
	@Override
	public boolean loadFromBuffer(byte[] buffer, boolean force)
	{
		// Both load methods report failure regardless of input.
		return false;
	}
	
	@Override
	public boolean loadFromStream(TElStream stream, boolean force, long offset)
	{
		return false;
	}
	
	@Override
	public void reset()
	{
		// Replaces the data source with a new empty one, clears fragmenting, and overwrites both
		// notification handlers with freshly constructed events.
		super.reset();
		Object[] A1 = new Object[1];
		A1[0] = FDataSource;
		SBUtils.freeAndNil(A1); 
	    FDataSource = (TElASN1DataSource)(A1[0]);
		FFragmentSize = 0;
		FDataSource = new TElASN1DataSource();
		new TNotifyEvent().fpcDeepCopy(FOnContentWriteBegin);
		new TNotifyEvent().fpcDeepCopy(FOnContentWriteEnd);
	}
	
	@Override
	protected long getEncodedLen()
	{
		long result;
		
		long L = 0;
		long I = 0;

		result = FDataSource.getSize();
		if (FWriteHeader)
		{
			// The indefinite form adds the identifier, 0x80 and the two end-of-contents bytes,
			// hence 4.
			if (!FUndefSize)
			{
				if (result > 0x7f)
				{
					L = result;
					I = 1;
					while (L > 0)
					{
						L = L >>> 8;
						I += 1;
					}
				}
				else
					I = 1;

				result += I + 1;
			}
			else
				result += 4;
		}

        return result;
	}
	
	@Override
	protected boolean unknownSize()
	{
		return FDataSource.getUnknownSize();
	}
	
	@Override
    public boolean saveToBuffer(byte[] buffer, int startOffset, TSBInteger len)
	{
		// Bridges the TSBInteger to the array overload, where len is the available space on entry
		// and the written or required size on return.
		int[] l = new int[]{len.value};
		boolean result = saveToBuffer(new byte[][]{buffer}, startOffset, l);
		len.value = l[0];
		return result;
	}
	
	/**
	 * Writes the element at startOffset in buffer[0] and returns true with the bytes written in
	 * len; if it does not fit, nothing is written and false is returned with the required size in
	 * len, so the caller can retry with a larger buffer. For unknown size the content is fetched
	 * first just to measure it.
	 */
	public boolean saveToBuffer(byte[][] buffer, int startOffset, int[] len)
	{
		int contentSize;
		boolean result;
		byte buf;
		int pos;
		int pos1 = 0;
		byte[] content = new byte[0];

	    if (!unknownSize())
	    {
	      contentSize = (int)FDataSource.getSize();
	    }
	    else
	    {
	      content = getContent();
	      if (content != null)
	        contentSize = content.length;
	      else
	        contentSize = 0;
	    } 

	    try
	    {
	      // Without a header only the raw content is copied, and it must fit completely.
	      if (!FWriteHeader)
	      {
	        if (len[0] >= contentSize) {
	          if ((content != null ? content.length : 0) == 0)
	           content = getContent(); 
	          // Clamps the count to the bytes getContent actually returned.
	          len[0] = (int)SBUtils.min((content != null ? content.length : 0), len[0]);
	          if (len[0] > 0)
	          {
	            SBUtils.sbMove(content, 0, buffer[0], startOffset, len[0]);
	          }
	          result = true;
	        }
	        else
	        {
	          len[0] = contentSize;
	          result = false;
	        }
	      }
	      else
	      {
	        if (FUndefSize)
	        {
	          result = saveToBufferUndefSize(buffer, startOffset, len);
	        }
	        else
	        {
	          // number of bytes in the length field
	          if (contentSize > 0x7f)
	          {
	            int L = contentSize;
	            pos = 1;
	            while (L > 0)
	            {
	              L = L >>> 8;
	              pos++;
	            }
	          }
	          else
	            pos = 1;
	          // pos1 is the length-field size; pos grows to identifier plus length field plus
	          // content, the total needed.
	          pos1 = pos;
	          pos += 1;
	          pos += contentSize;
	          if (pos <= len[0]) {
	            if ((content != null ? content.length : 0) == 0)
	              content = getContent(); 
	            int copySize = (int)SBUtils.min(contentSize, (content != null ? content.length : 0));
	            // The reported length counts the bytes actually copied, not the declared size.
	            len[0] = copySize + pos1 + 1;
	            buffer[0][startOffset] = (byte)(FTagId & 0xff & 0xff);
	            startOffset++;
	            if (pos1 != 1)
	            {
	              // long form: 0x80 | count, followed by big-endian length bytes
	              buffer[0][startOffset] = (byte)(pos1 + 128 - 1 & 0xff);
	              if (pos1 >= 2) {
	                int I = 1;
	                do {
	                  I++;
	                  startOffset++;
	                  // Shifting by (pos1 - I) * 8 emits the most significant byte first; for 300
	                  // with pos1 = 3 the field is 0x82, 0x01, 0x2C.
	                  buf = (byte)(contentSize >>> (pos1 - I << 3) & 0xff & 0xff);
	                  buffer[0][startOffset] = buf;
	                } while (pos1 > I);
	              } 
	            }
	            else
	            {
	              // Short form: one byte holds a length from 0 to 0x7f.
	              buffer[0][startOffset] = (byte)(contentSize & 0xff);
	            } 
	            if (copySize > 0)
	            {
	              // startOffset still points at the last length byte, so content begins one past
	              // it.
	              SBUtils.sbMove(content, 0, buffer[0], startOffset + 1, copySize);
	            }
	            result = true;
	          }
	          else
	          {
	            len[0] = pos;
	            result = false;
	          } 
	        } 
	      } 
	    }
	    finally
	    {
	      byte[][] A0 = new byte[1][];
	      A0[0] = content;
	      // Returns the temporary content array to SBUtils whichever branch ran, even on an
	      // exception.
	      SBUtils.releaseArray(A0); 
	      content = (byte[])(A0[0]);
	    } 
	    return result;
	}	
	
	public final byte[] getContent()
	{
		return FDataSource.toBuffer();
	}
	
	public final void setContent(byte[] value)
	{
	    checkNotReadOnly();
	    FDataSource.init(value);
	}
	
	public TElASN1DataSource getDataSource()
	{
	    return FDataSource;
	}
	
	public int getFragmentSize()
	{
	    return FFragmentSize;
	}
	
	public void setFragmentSize(int value)
	{
	    FFragmentSize = value;
	}
	
	public TNotifyEvent getOnContentWriteBegin()
	{
		TNotifyEvent result = new TNotifyEvent();
		FOnContentWriteBegin.fpcDeepCopy(result);
		return result;
	}
	
	public void setOnContentWriteBegin(TNotifyEvent value)
	{
		value.fpcDeepCopy(FOnContentWriteBegin);
	}
	
	public TNotifyEvent getOnContentWriteEnd()
	{
		TNotifyEvent result = new TNotifyEvent();
		FOnContentWriteEnd.fpcDeepCopy(result);
		return result;
	}
	
	public void setOnContentWriteEnd(TNotifyEvent value)
	{
		value.fpcDeepCopy(FOnContentWriteEnd);
	}

	/**
	 * Indefinite-length encoding into the buffer; needs contentSize + 4 bytes and, like
	 * saveToBuffer, returns false with that requirement in len when space is short.
	 */
	protected final boolean saveToBufferUndefSize(byte[][] buffer, int startOffset, int[] len)
	{
		int contentSize;
		boolean result;
		byte[] content = new byte[0];

		if (!unknownSize())
		{
			contentSize = (int)FDataSource.getSize();
		}
		else
		{
			content = getContent();
			if (content != null)
				contentSize = content.length;
			else
				contentSize = 0;
		}

		try
		{
			// tag, 0x80, content, end-of-contents octets
			if (contentSize + 4 <= len[0])
			{
				content = getContent();
		        buffer[0][startOffset] = (byte)(FTagId & 0xff & 0xff);
		        buffer[0][startOffset + 1] = (byte)(0x80);
		        int copySize = (int)SBUtils.min(contentSize, (content != null ? content.length : 0));
		        SBUtils.sbMove(content, 0, buffer[0], startOffset + 2, copySize);
		        buffer[0][startOffset + 2 + contentSize] = (byte)(0);
		        buffer[0][startOffset + 3 + contentSize] = (byte)(0);
		        len[0] = 4 + copySize;
		        result = true;
			}
			else
			{
				len[0] = contentSize + 4;
				result = false;
			}
		}
		finally
		{
			byte[][] A0 = new byte[1][];
			A0[0] = content;
			SBUtils.releaseArray(A0); 
			content = (byte[])(A0[0]);
		}

		return result;
	}

	/**
	 * Unknown size or a positive fragment size takes the chunked path, which reads until the data
	 * source returns zero; otherwise the size is known up front and content follows a header built
	 * from it.
	 */
	public void saveToStream(TElStream stream)
	{
		long currPos = 0;
		byte[] hdr = new byte[0];
		byte[] content = new byte[0];
		long currSize;
		long readSize;

		try
		{
			if (unknownSize() || getFragmentSize() > 0)
			{
				currPos = stream.getPosition();
				// With the constructed bit 0x20 set, an indefinite outer header wraps the
				// fragments, and each fragment then gets its own definite header.
				if (FFragmentSize > 0)
				{
					byte[][] A0 = new byte[1][];
					A0[0] = content;
			        SBUtils.setLength(A0,FFragmentSize); 
			        content = (byte[])(A0[0]);
			        if ((short)((short)(FTagId & 0xff & 0xff) & 0x20) != 0)
			        {
			          byte[][] A1 = new byte[1][];
			          A1[0] = hdr;
		              SBUtils.setLength(A1, 2); 
			          hdr = (byte[])(A1[0]);
			          hdr[0] = (byte)(FTagId & 0xff & 0xff);
			          hdr[1] = (byte)(0x80);
			          stream.write(hdr, 0, hdr != null ? hdr.length : 0);
			        }
				}
				else
				{
					// The 0x84 length form means four length bytes follow, so the stream must
					// allow seeking back to currPos to fill them in.
					byte[][] A2 = new byte[1][];
					A2[0] = content;
					SBUtils.setLength(A2, CHUNK_SIZE); 
					content = (byte[])(A2[0]);
					// 4-byte length placeholder, patched once the content size is known
					byte[][] A3 = new byte[1][];
					A3[0] = hdr;
					SBUtils.setLength(A3, 6); 
					hdr = (byte[])(A3[0]);
					hdr[0] = (byte)(getTagId() & 0xff);
					hdr[1] = (byte)(0x84);
					stream.write(hdr, 0, hdr != null ? hdr.length : 0);
				}

				if (FOnContentWriteBegin.method.code != null)
					(FOnContentWriteBegin).invoke(this);

				currSize = 0;
				do
				{
					// Reads at offset currSize into the data source; a zero result ends the loop,
					// so empty content yields only the header.
					readSize = TSBInteger.assign_2(FDataSource.read(content, 0, content != null ? content.length : 0, currSize));
					currSize += readSize;
					if (readSize > 0)
					{
						if (FFragmentSize > 0)
						{
							// Each fragment gets a definite header sized to this read; with full
							// reads, 70000 bytes at fragment size 32768 become pieces of 32768,
							// 32768 and 4464.
							if ((short)((short)(FTagId & 0xff & 0xff) & 0x20) == 0)
								hdr = composeHeader(readSize);
							else
							{
								// fragments are primitive, so clear the constructed bit for their headers
								FTagId = (byte)((short)(FTagId & 0xff & 0xff & -33) & 0xff);
								hdr = composeHeader(readSize);
								// Restores the constructed bit so the tag itself is unchanged
								// after writing.
								FTagId = (byte)((short)(FTagId & 0xff & 0xff | 32) & 0xff);
							}
							stream.write(hdr, 0, hdr != null ? hdr.length : 0);
						}
						stream.write(content, 0, (int)(readSize));
					}
				}
				while (readSize != 0);

				if (FOnContentWriteEnd.method.code != null)
					(FOnContentWriteEnd).invoke(this);

				if (FFragmentSize > 0)
				{
					// Closes the outer indefinite header with two zero bytes; primitive fragmented
					// output has no outer header to close.
					if ((short)((short)(FTagId & 0xff & 0xff) & 0x20) != 0)
					{
						byte[][] A4 = new byte[1][];
						A4[0] = hdr;
						SBUtils.setLength(A4, 2); 
						hdr = (byte[])(A4[0]);
						hdr[0] = 0;
						hdr[1] = 0;
						stream.write(hdr, 0, hdr != null ? hdr.length : 0);
					}
				}
				else
				{
					// Writes the total content size into the reserved length bytes, then moves
					// past the 6 header bytes plus currSize so later writes append.
					stream.seek(currPos, TSBSeekOrigin.soFromBeginning);
					byte[][] A5 = new byte[1][];
					A5[0] = hdr;
					SBUtils.getBytes32((int)(currSize), A5, 2);
					hdr = (byte[])(A5[0]);
					stream.write(hdr, 0, hdr != null ? hdr.length : 0);
					stream.seek(currPos + 6 + currSize, TSBSeekOrigin.soFromBeginning);
				}
			}
			else
			{
	          long dataSize = FDataSource.getSize();
	          if (FWriteHeader) {
	            if (!FUndefSize) {
	              hdr = composeHeader(dataSize);
	            } else {
	              byte[][] A6 = new byte[1][];
	              A6[0] = hdr;
	              SBUtils.setLength(A6, 2); 
	              hdr = (byte[])(A6[0]);
	              hdr[0] = (byte)(getTagId() & 0xff);
	              hdr[1] = (byte)(0x80);
	            } 
	            stream.write(hdr, 0, hdr != null ? hdr.length : 0);
	          } 

	          if (FOnContentWriteBegin.method.code != null)
	            (this.FOnContentWriteBegin).invoke(this); 

	          // Content bytes are not written when the data source type has ordinal 2 and its
	          // skipVirtualData flag is set, leaving only header and any end-of-contents.
	          if (FDataSource.getSourceType().fpcOrdinal() != 2 || !FDataSource.getSkipVirtualData()) {
	            byte[][] A7 = new byte[1][];
	            A7[0] = content;
	            SBUtils.setLength(A7, CHUNK_SIZE); 
	            content = (byte[])(A7[0]);

	            currSize = 0;
	            // Reads exactly dataSize bytes, each piece at most CHUNK_SIZE, starting at offset
	            // currSize.
	            while (currSize < dataSize) {
	              readSize = TSBInteger.assign_2(FDataSource.read(content, 0,
	                  (int)SBUtils.min(TElASN1SimpleTag.CHUNK_SIZE, dataSize - currSize), currSize));
	              stream.write(content, 0, (int)readSize);
	              currSize += readSize;
	            } 
	          } 

	          if (FOnContentWriteEnd.method.code != null)
	            (this.FOnContentWriteEnd).invoke(this); 

	          if (FWriteHeader && FUndefSize) {
	            byte[][] A8 = new byte[1][];
	            A8[0] = hdr;
	            SBUtils.setLength(A8, 2); 
	            hdr = (byte[])(A8[0]);
	            hdr[0] = 0;
	            hdr[1] = 0;
	            stream.write(hdr, 0, 2);
	          } 
	        } 
		}
		finally
		{
			// Both temporary arrays are released whichever branch ran.
			byte[][] A9 = new byte[1][];
			A9[0] = hdr;
			SBUtils.releaseArray(A9); 
			hdr = (byte[])(A9[0]);
			byte[][] A10 = new byte[1][];
			A10[0] = content;
			SBUtils.releaseArray(A10); 
			content = (byte[])(A10[0]);
		}
	}

	public static void fpc_init_typed_consts_helper()
	{
	}
}
