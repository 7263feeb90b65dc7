// Stand-in for the DVR SDK's preview request (com.hikvision.netsdk, not served): channel, stream and the surface to draw on.
package com.hikvision.netsdk;

import android.view.SurfaceHolder;

public class NET_DVR_PREVIEWINFO {
    public int lChannel;
    public int dwStreamType;
    public int dwLinkMode;
    public int bBlocked;
    public SurfaceHolder hHwnd;
}
