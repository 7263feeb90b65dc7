// Stand-in for the DVR SDK's zero-channel request (com.hikvision.netsdk, not served): channel and link mode.
package com.hikvision.netsdk;

public class NET_DVR_CLIENTINFO {
    public int lChannel;
    public int lLinkMode;
}
