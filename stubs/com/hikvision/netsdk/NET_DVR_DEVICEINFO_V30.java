// Stand-in for the DVR SDK's device description (com.hikvision.netsdk, not served): the channel counts a login reports.
package com.hikvision.netsdk;

public class NET_DVR_DEVICEINFO_V30 {
    public byte byChanNum;
    public byte byStartChan;
    public byte byIPChanNum;
    public byte byStartDChan;
    public byte byHighDChanNum;
    public byte byZeroChanNum;
}
