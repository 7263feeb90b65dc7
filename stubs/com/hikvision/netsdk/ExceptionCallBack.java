// Stand-in for the DVR SDK's exception callback (com.hikvision.netsdk, not served): told when a preview ends abnormally.
package com.hikvision.netsdk;

public interface ExceptionCallBack {
    void fExceptionCallBack(int iType, int iUserID, int iHandle);
}
