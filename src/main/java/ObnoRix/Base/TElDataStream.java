/*
 * Pairs a TElStream with the position where it started and a flag saying whether this object owns
 * the stream and frees it on close. A byte buffer can instead be copied into a new memory stream
 * that this object owns and rewinds to zero.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TElDataStream extends TObject {
    protected TElStream FStream;
    protected long FStart;
    protected boolean FFreeOnSent;

    public TElDataStream() {
        super();
    }

    public TElDataStream(TElStream Stream, boolean FreeOnSent) {
        super();
        FStream = Stream;
        // The start is the stream's position at wrapping time, so it may be non-zero.
        FStart = Stream.getPosition();
        FFreeOnSent = FreeOnSent;
    }

    public TElDataStream(byte[] Buffer) {
        super();
        TElMemoryStream Stream = new TElMemoryStream();
        FStream = ((TElStream)(Stream));
        FStart = 0;
        FFreeOnSent = true;
        Stream.write(Buffer, 0, (Buffer != null) ? Buffer.length : 0);
        Stream.setPosition(0);
    }

    public void Destroy() {
        close();
        super.Destroy();
    }

    protected final void close() {
        // An unowned stream is only forgotten, never freed. setStream likewise replaces the
        // reference without freeing the old stream.
        if (FFreeOnSent) {
            SBUtils.freeAndNil((Object[])(new Object[] { FStream }));
        }

        FStream = null;
    }

    public boolean getFreeOnSent() {
        return FFreeOnSent;
    }

    public long getStart() {
        return FStart;
    }

    public TElStream getStream() {
        return FStream;
    }

    public void setFreeOnSent(boolean value) {
        FFreeOnSent = value;
    }

    public void setStream(TElStream value) {
        FStream = value;
    }

    static {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper() {
    }

}
