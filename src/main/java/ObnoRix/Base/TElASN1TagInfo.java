package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/**
 * Position of one tag met by the stream processor: tag id, offset, header and content sizes,
 * its index among its siblings and the enclosing tag.
 */
public class TElASN1TagInfo extends TObject {
    public int FTagID;
    public boolean FConstrained;
    public long FOffset;
    public int FHeaderSize;
    public long FContentSize;
    public int FIndex;
    public TElASN1TagInfo FParent;

    public int getTagID() {
        return FTagID;
    }

    public boolean getConstrained() {
        return FConstrained;
    }

    public long getOffset() {
        return FOffset;
    }

    public int getHeaderSize() {
        return FHeaderSize;
    }

    public long getContentOffset() {
        return FOffset + FHeaderSize;
    }

    public long getContentSize() {
        return FContentSize;
    }

    public long getSize() {
        return FHeaderSize + FContentSize;
    }

    /** The path to this tag in the form TElASN1TagPath.initFromString reads ("tag,constructed,index,index:..."). */
    public String saveToString() {
        String self = FTagID + "," + FConstrained + "," + FIndex + "," + FIndex;
        return FParent == null ? self : FParent.saveToString() + ":" + self;
    }
}
