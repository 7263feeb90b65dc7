// Stand-in for the DVR SDK's live-stream callback (com.hikvision.netsdk, not served): receives the stream packets of a preview.
package com.hikvision.netsdk;

public interface RealPlayCallBack {
    /** iDataType 1 is the stream header, 2 a stream packet. */
    void fRealDataCallBack(int iRealHandle, int iDataType, byte[] pDataBuffer, int iDataSize);
}
