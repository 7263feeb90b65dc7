/*
 * Wraps an LZMA encoder and decoder behind a TLzmaContext and frames the compressed stream with a
 * small header: two version bytes, a two-byte little-endian properties length, then the encoder
 * properties. For compression, initializeCompression fills the context, builds stream wrappers
 * whose reflection-bound hooks call back into the static methods here, and builds the header
 * through encodeInit. compress then writes that header and runs the encoder, and
 * finalizeCompression destroys the encoder. For decompression, initializeDecompression stores the
 * expected size, and decompress may be called once per input chunk, with the first call parsing
 * the header. finalizeDecompression frees the state so the next run starts over, and failures
 * travel as int codes until the public methods turn them into exceptions.
 */
package ObnoRix.Base;

public final class SBLzma {
    /**
     * Four prefix bytes, as encodeInit builds them: header[0] and header[1] hold the version,
     * header[2] and header[3] hold the properties length.
     */
    static final byte ZIP_HEADER_SIZE = 4;
    /**
     * Index of the low byte of the properties length; decode2 reads only this byte, so a length
     * above 255 is not represented on decode.
     */
    static final byte LZMA_HEADER_SIZE_OFFSET = 2;
    static final String SCompressionFailed = "Compression failed, error returned [%d]";
    static final String SDecompressionFailed = "Decompression failed, error returned [%d]";
    
    /**
     * Requires a successful initializeCompression, because the encoder, header and streams all
     * come from it; the error code is put into SCompressionFailed when the exception is thrown.
     */
    public static final void compress(ObnoRix.Base.TLzmaContext ctxt) throws Exception {
        int res = ObnoRix.Base.SBLzma.SZ_OK;
        ISeqOutStream tmpIsq;
        Object p0;
        
        tmpIsq = ((ISeqOutStream)(ctxt.outStream));
        // The header must go out in full before any encoded bytes, so that the decoder finds the
        // properties at a fixed offset.
        if (tmpIsq.Write.invoke(tmpIsq, ctxt.header, ctxt.headerSize) == ctxt.headerSize) {
            p0 = ctxt.enc;
            
            res = ObnoRix.Base.SBLzmaEnc.lzmaEnc_Encode(p0, ctxt.outStream, ctxt.inStream, ctxt.progress, ctxt.alloc, ctxt.alloc);
        }
        else
            res = ObnoRix.Base.SBLzma.SZ_ERROR_WRITE;
        
        if (res != ObnoRix.Base.SBLzma.SZ_OK) {
            throw new Exception(ObnoRix.Base.SBStrUtils.format(SCompressionFailed, (Object[])(new Object[]{res})));
        }
        
    }
    
    /**
     * Reached through the TProgress hook with pp being the TElFileCompressProgress; it reports
     * processed input against the total set in initializeCompression, and returns
     * SZ_ERROR_PROGRESS (10) if the user callback sets cancel.
     */
    static final int compressionProgress(Object pp, long inSize, long outSize) {
        int result = 0;
        ObnoRix.Base.TSBBoolean cancel;
        
        cancel = (new ObnoRix.Base.TSBBoolean());
        ((ObnoRix.Base.TElFileCompressProgress)(pp)).progress.invoke(inSize, ((ObnoRix.Base.TElFileCompressProgress)(pp)).unpackedSize, cancel);
        if (ObnoRix.Base.TSBBoolean.assign(cancel))
            result = SZ_ERROR_PROGRESS;
        
        return result;
    }
    
    /**
     * Decodes one input chunk and streams output through outFunc; all progress between calls lives
     * in ctxt (decoder state, remaining size, output buffer).
     */
    static final int decode2(ObnoRix.Base.TLzmaContext ctxt, byte[] inBuf, int inSize, TSBLzmaOutputFunc outFunc) {
        int result = 0;
        ObnoRix.Base.TSBLong inProcessed;
        ObnoRix.Base.TSBLong outProcessed;
        int inOffset;
        TSBLzmaFinishMode finishMode;
        TSBLzmaStatus status;
        final TSBLzmaOutputFunc outFunc_6 = new TSBLzmaOutputFunc();
        outFunc.fpcDeepCopy(outFunc_6);
        
        
        inProcessed = (new ObnoRix.Base.TSBLong());
        outProcessed = (new ObnoRix.Base.TSBLong());
        inOffset = 0;
        finishMode = TSBLzmaFinishMode.LZMA_FINISH_ANY;
        status = TSBLzmaStatus.LZMA_STATUS_NOT_SPECIFIED;
        // Only the first chunk carries the header, so parsing and allocation happen once per
        // decodeInitialized cycle. decodeInit reads inBuf before the range check below runs.
        if (!ctxt.decodeInitialized) {
            result = ObnoRix.Base.SBLzma.decodeInit(ctxt, inBuf);
            if (result != ObnoRix.Base.SBLzma.SZ_OK)
                return result;
            
            // An unpackedSize of -1 means the length is unknown, so the end is detected from
            // decoder status instead of by counting.
            if (ctxt.unpackedSize == -1)
                ctxt.thereIsSize = false;
            else
                ctxt.thereIsSize = true;
            
            ObnoRix.Base.SBLzmaDec.lzmaDec_Init(ctxt.state);
            // compressed data starts after the zip header and the stored properties
            inOffset = ((ctxt.header[LZMA_HEADER_SIZE_OFFSET] & 0xFF) & 0xFF) + ZIP_HEADER_SIZE;
            // Example: header[2] = 5 gives inOffset 9, within the 12-byte buffer, so decoding
            // starts at inBuf[9]. A length of 9 or more gives more than 12 and is rejected as
            // SZ_ERROR_DATA.
            if ((inOffset > ObnoRix.Base.SBLzma.LZMA_PROPS_BUFFER_SIZE) || (inOffset > inSize) || (inSize > inBuf.length))
                return ObnoRix.Base.SBLzma.SZ_ERROR_DATA;
            
            byte[][] outBufferRef = new byte[][]{ctxt.OutBuffer};
            // Output buffer sized to OUT_BUF_SIZE (262144 bytes) and reused for every decode step.
            ObnoRix.Base.SBUtils.setLength(outBufferRef, ObnoRix.Base.SBLzma.OUT_BUF_SIZE);
            ctxt.OutBuffer = outBufferRef[0];
            ctxt.decodeInitialized = true;
        }
        
        while (true) {
            if (inSize == inOffset)
                break;
            
            // In/out parameters: they go in as the bytes available and the output capacity, and
            // the decoder replaces them with the bytes consumed and produced.
            inProcessed.value = (inSize & 0xFFFFFFFFL) - (inOffset & 0xFFFFFFFFL);
            outProcessed.value = OUT_BUF_SIZE - (long)(0);
            finishMode = TSBLzmaFinishMode.LZMA_FINISH_ANY;
            // When fewer bytes remain than the buffer holds, output is capped to exactly that many
            // and the decoder must finish. Example: 1000 remaining gives outProcessed 1000 and
            // LZMA_FINISH_END.
            if (ctxt.thereIsSize) {
                if (TSBLong.greater(outProcessed, ctxt.unpackedSize)) {
                    TSBLong.assign((int)(ctxt.unpackedSize) & 0xFFFFFFFFL).fpcDeepCopy(outProcessed);
                    finishMode = TSBLzmaFinishMode.LZMA_FINISH_END;
                }
            }
            
            result = ObnoRix.Base.SBLzmaDec.lzmaDec_DecodeToBuf(ctxt.state, ctxt.OutBuffer, 0, outProcessed, inBuf, inOffset, inProcessed, finishMode, status);
            inOffset += inProcessed.value;
            // Running remaining count; it is consulted only when thereIsSize is true.
            ctxt.unpackedSize -= outProcessed.value;
            if (result == ObnoRix.Base.SBLzma.SZ_OK) {
                // A step that neither consumes nor produces ends the loop. That counts as success
                // only for unknown size with status ordinal 1; otherwise it is SZ_ERROR_DATA,
                // which stops an endless loop.
                if ((inProcessed.value == 0L) && (outProcessed.value == 0L)) {
                    if (!ctxt.thereIsSize && status.fpcOrdinal() == 1)
                        break;
                    
                    result = ObnoRix.Base.SBLzma.SZ_ERROR_DATA;
                    
                    break;
                }
                
                // The buffer is overwritten on the next step, so the callback must take the bytes
                // before it returns.
                outFunc_6.invoke(ctxt.OutBuffer, 0, (int)(outProcessed.value));
                // Once the known size has been produced, decoding stops and any remaining input in
                // the chunk is left unread.
                if (ctxt.thereIsSize && (ctxt.unpackedSize == 0L))
                    break;
            }
            else
                break;
            
        }
        
        return result;
    }
    
    /**
     * Copies the first 12 input bytes into ctxt.header and bytes 4 to 11 into props, then builds
     * and allocates a fresh decoder state from those properties.
     */
    static final int decodeInit(ObnoRix.Base.TLzmaContext ctxt, byte[] inBuf) {
        int result;
        byte[] props;
        
        result = ObnoRix.Base.SBLzma.SZ_OK;
        props = new byte[0];
        byte[][] headerRef = new byte[][]{ctxt.header};
        ObnoRix.Base.SBUtils.setLength(headerRef, ObnoRix.Base.SBLzma.LZMA_PROPS_BUFFER_SIZE);
        ctxt.header = headerRef[0];
        ctxt.state = (new ObnoRix.Base.TElLzmaDec());
        ObnoRix.Base.SBLzmaDec.lzmaDec_Construct(ctxt.state);
        byte[][] propsRef = new byte[][]{props};
        ObnoRix.Base.SBUtils.setLength(propsRef, ObnoRix.Base.SBLzma.LZMA_PROPS_BUFFER_SIZE);
        props = propsRef[0];
        ObnoRix.Base.SBUtils.sbMove(inBuf, 0, ctxt.header, 0, ObnoRix.Base.SBLzma.LZMA_PROPS_BUFFER_SIZE);
        ObnoRix.Base.SBUtils.sbMove(inBuf, ObnoRix.Base.SBLzma.ZIP_HEADER_SIZE, props, 0, (ObnoRix.Base.SBLzma.LZMA_PROPS_BUFFER_SIZE - ObnoRix.Base.SBLzma.ZIP_HEADER_SIZE));
        // the decoder reads a 5-byte LZMA properties block
        result = ObnoRix.Base.SBLzmaDec.lzmaDec_Allocate(ctxt.state, props, 5, ctxt.alloc);
        byte[][] releaseRef = new byte[][]{props};
        ObnoRix.Base.SBUtils.releaseArray(releaseRef);
        return result;
    }
    
    /**
     * Public chunk entry; a non-SZ_OK code from decode2 becomes an exception carrying that code.
     */
    public static final void decompress(ObnoRix.Base.TLzmaContext ctxt, byte[] inBuf, int inSize, TSBLzmaOutputFunc outFunc) throws Exception {
        int res;
        final TSBLzmaOutputFunc outFunc_1 = new TSBLzmaOutputFunc();
        outFunc.fpcDeepCopy(outFunc_1);
        
        
        res = ObnoRix.Base.SBLzma.decode2(ctxt, inBuf, inSize, outFunc_1);
        if (res != ObnoRix.Base.SBLzma.SZ_OK)
            throw new Exception(ObnoRix.Base.SBStrUtils.format(SDecompressionFailed, (Object[])(new Object[]{res})));
        
    }
    
    /**
     * Creates the encoder with the chosen level, then writes the header. The properties length
     * goes in as the 12-byte capacity and comes back as the real length. Example: 5 property bytes
     * give header[2] = 5, header[3] = 0 and a final headerSize of 9.
     */
    static final int encodeInit(ObnoRix.Base.TLzmaContext ctxt) {
        int result;
        byte[] props;
        ObnoRix.Base.TSBLong tmp;
        
        result = ObnoRix.Base.SBLzma.SZ_OK;
        tmp = (new ObnoRix.Base.TSBLong());
        props = new byte[0];
        ctxt.enc = ObnoRix.Base.SBLzmaEnc.lzmaEnc_Create(ctxt.alloc);
        if (ctxt.enc != null) {
            byte[][] headerRef = new byte[][]{ctxt.header};
            ObnoRix.Base.SBUtils.setLength(headerRef, ObnoRix.Base.SBLzma.LZMA_PROPS_BUFFER_SIZE);
            ctxt.header = headerRef[0];
            ctxt.props = (new ObnoRix.Base.TElLzmaEncProps());
            ObnoRix.Base.SBLzmaEnc.lzmaEncProps_Init(ctxt.props);
            ctxt.props.level = ctxt.level;
            ObnoRix.Base.SBLzmaEnc.lzmaEnc_SetProps(ctxt.enc, ctxt.props);
            ctxt.headerSize = ObnoRix.Base.SBLzma.LZMA_PROPS_BUFFER_SIZE;
            byte[][] propsRef = new byte[][]{props};
            ObnoRix.Base.SBUtils.setLength(propsRef, ObnoRix.Base.SBLzma.LZMA_PROPS_BUFFER_SIZE);
            props = propsRef[0];
            tmp.value = ctxt.headerSize & 0xFFFFFFFFL;
            result = ObnoRix.Base.SBLzmaEnc.lzmaEnc_WriteProperties(ctxt.enc, props, tmp);
            ctxt.headerSize = (int)(tmp.value);
            ObnoRix.Base.SBUtils.sbMove(props, 0, ctxt.header, ObnoRix.Base.SBLzma.ZIP_HEADER_SIZE, ctxt.headerSize);
            byte[][] releaseRef = new byte[][]{props};
            ObnoRix.Base.SBUtils.releaseArray(releaseRef);
            if (result == ObnoRix.Base.SBLzma.SZ_OK) {
                // zip header: version bytes, then the properties size (little endian)
                ctxt.header[0] = ZIP_MAJOR_VERSION;
                ctxt.header[1] = ZIP_MINOR_VERSION;
                ctxt.header[2] = (byte)(ctxt.headerSize & 0xFF);
                ctxt.header[3] = (byte)(((int)(ctxt.headerSize) >>> 8) & 0xFF);
                ctxt.headerSize += ObnoRix.Base.SBLzma.ZIP_HEADER_SIZE;
            }
            
        }
        else
            result = ObnoRix.Base.SBLzma.SZ_ERROR_MEM;
        
        return result;
    }
    
    /**
     * The method name string and parameter types must match fileOutStream_Write exactly, since
     * TWrite binds it by reflection; the user callback goes into FileWrite.
     */
    static final void fileOutStream_CreateVTable(ObnoRix.Base.TElFileOutStream vt, TSBLzmaOutputFunc outFunc) throws ClassNotFoundException {
        final TSBLzmaOutputFunc outFunc_0 = new TSBLzmaOutputFunc();
        outFunc.fpcDeepCopy(outFunc_0);
        
        
        vt.Write = new TWrite(ObnoRix.Base.SBLzma.class, "fileOutStream_Write", new Class[]{Object.class, Class.forName("[B"), int.class});
        outFunc_0.fpcDeepCopy(vt.FileWrite);
    }
    
    /**
     * Reports the full size as written whenever the callback returns normally, which lets the
     * header check in compress succeed.
     */
    static final int fileOutStream_Write(Object pp, byte[] data, int size) {
        int result = 0;
        
        ((ObnoRix.Base.TElFileOutStream)(pp)).FileWrite.invoke(data, 0, size);
        result = size;
        return result;
    }
    
    static final void fileProgress_CreateVTable(ObnoRix.Base.TElFileCompressProgress vt, TSBLzmaProgressFunc progressFunc) {
        final TSBLzmaProgressFunc progressFunc_0 = new TSBLzmaProgressFunc();
        progressFunc.fpcDeepCopy(progressFunc_0);
        
        // Progress holds the reflective hook into compressionProgress, while progress holds the
        // user callback it forwards to.
        vt.Progress = new TProgress(ObnoRix.Base.SBLzma.class, "compressionProgress", new Class[]{Object.class, Long.TYPE, Long.TYPE});
        progressFunc_0.fpcDeepCopy(vt.progress);
    }
    
    static final void fileSeqInStream_CreateVTable(ObnoRix.Base.TElFileSeqInStream vt, TSBLzmaInputFunc inputFunc) throws ClassNotFoundException {
        final TSBLzmaInputFunc inputFunc_0 = new TSBLzmaInputFunc();
        inputFunc.fpcDeepCopy(inputFunc_0);
        
        // Binds Read by reflection to fileSeqInStream_Read, and stores the user input callback in
        // FileRead.
        vt.Read = new TRead(ObnoRix.Base.SBLzma.class, "fileSeqInStream_Read", new Class[]{Object.class, Class.forName("[B"), int.class, ObnoRix.Base.TSBLong.class});
        inputFunc_0.fpcDeepCopy(vt.FileRead);
    }
    
    /**
     * processedSize goes in as the number of bytes requested and comes back as the number read. A
     * result of zero is SZ_OK with nothing read, and a negative result is SZ_ERROR_READ.
     */
    static final int fileSeqInStream_Read(Object pp, byte[] buf, int offset, ObnoRix.Base.TSBLong processedSize) {
        int result = 0;
        int processed_2;
        
        processed_2 = ((ObnoRix.Base.TElFileSeqInStream)(pp)).FileRead.invoke(buf, offset, (int)(processedSize.value));
        // Cleared before the check so that the error path reports zero bytes processed.
        processedSize.value = (long)(0);
        if (processed_2 < 0) {
            result = ObnoRix.Base.SBLzma.SZ_ERROR_READ;
            
        }
        else {
            processedSize.value = processed_2;
            result = ObnoRix.Base.SBLzma.SZ_OK;
        }
        return result;
    }
    
    /**
     * Waits 100 ms, then destroys the encoder.
     */
    public static final void finalizeCompression(ObnoRix.Base.TLzmaContext ctxt) throws Exception {
        ObnoRix.Base.SBThreading.sleep(100);
        ObnoRix.Base.SBLzmaEnc.lzmaEnc_Destroy(ctxt.enc, ctxt.alloc, ctxt.alloc);
    }
    
    /**
     * Clearing decodeInitialized makes the next decompress call parse a header again.
     */
    public static final void finalizeDecompression(ObnoRix.Base.TLzmaContext ctxt) {
        ObnoRix.Base.SBLzmaDec.lzmaDec_Free(ctxt.state, ctxt.alloc);
        byte[][] outBufferRef = new byte[][]{ctxt.OutBuffer};
        ObnoRix.Base.SBUtils.releaseArray(outBufferRef);
        ctxt.OutBuffer = outBufferRef[0];
        ctxt.decodeInitialized = false;
    }
    
    /**
     * Callbacks are copied before use. A missing allocator falls back to g_Alloc, and an
     * encodeInit failure surfaces as a RuntimeException with the code.
     */
    public static final void initializeCompression(ObnoRix.Base.TLzmaContext ctxt, int level, long unpackedSize, TSBLzmaOutputFunc output, TSBLzmaInputFunc input, TSBLzmaProgressFunc progress) throws ClassNotFoundException {
        final TSBLzmaOutputFunc outFunc_0 = new TSBLzmaOutputFunc();
        output.fpcDeepCopy(outFunc_0);
        
        final TSBLzmaInputFunc inputFunc_0 = new TSBLzmaInputFunc();
        input.fpcDeepCopy(inputFunc_0);
        
        final TSBLzmaProgressFunc progressFunc_0 = new TSBLzmaProgressFunc();
        progress.fpcDeepCopy(progressFunc_0);
        
        
        if (ctxt.alloc == null)
            ctxt.alloc = ObnoRix.Base.SBLzmaCommon.g_Alloc;
        
        // out-of-range levels fall back to the default level
        if ((level < 1) || (level > 9))
            level = 5;
        
        ctxt.level = level;
        ctxt.inStream = (new ObnoRix.Base.TElFileSeqInStream());
        ctxt.outStream = (new ObnoRix.Base.TElFileOutStream());
        ctxt.progress = (new ObnoRix.Base.TElFileCompressProgress());
        fileSeqInStream_CreateVTable(ctxt.inStream, inputFunc_0);
        fileOutStream_CreateVTable(ctxt.outStream, outFunc_0);
        fileProgress_CreateVTable(ctxt.progress, progressFunc_0);
        // Total passed to every progress report as the denominator.
        ctxt.progress.unpackedSize = unpackedSize;
        int res = encodeInit(ctxt);
        if (res != ObnoRix.Base.SBLzma.SZ_OK)
            throw new RuntimeException(ObnoRix.Base.SBStrUtils.format(SCompressionFailed, (Object[])(new Object[]{res})));
    }
    
    /**
     * Pass -1 when the decompressed length is unknown; decode2 then relies on decoder status to
     * find the end.
     */
    public static final void initializeDecompression(ObnoRix.Base.TLzmaContext ctxt, long unpackedSize) {
        if (ctxt.alloc == null)
            ctxt.alloc = ObnoRix.Base.SBLzmaCommon.g_Alloc;
        
        ctxt.unpackedSize = unpackedSize;
    }
    
    /**
     * Written into header[0] and header[1]; the decode path here never reads these bytes back.
     */
    static final byte ZIP_MAJOR_VERSION = 0x0f;
    static final byte ZIP_MINOR_VERSION = 0x0a;
    static final int SZ_ERROR_PROGRESS = 10;
    /**
     * Four prefix bytes plus up to eight property bytes.
     */
    public static final byte LZMA_PROPS_BUFFER_SIZE = 12;
    static final int SZ_ERROR_READ = 8;
    static final int SZ_ERROR_WRITE = 9;
    static final int SZ_ERROR_MEM = 2;
    static final int SZ_ERROR_DATA = 1;
    static final int SZ_OK = 0;
    static final int IN_BUF_SIZE = (1 << 16);
    /**
     * 262144-byte output buffer, which also caps each decode step.
     */
    static final int OUT_BUF_SIZE = (1 << 18);
}
