// Stand-in for the DVR SDK (com.hikvision.netsdk, a device SDK that no registry serves): a plain one with no device behind it.
package com.hikvision.netsdk;

import android.os.Handler;
import android.os.Looper;
import java.util.HashMap;
import java.util.Map;

/**
 * Logging in gives a user id and describes a DVR of four analogue channels from 1 and one zero
 * channel; a preview gives a play handle and then delivers a stream header and one packet to its
 * callback. Nothing is decoded or drawn. Error codes: 1 wrong user or password, 3 not initialised,
 * 7 no address, 12 unknown play handle, 47 unknown user.
 */
public class HCNetSDK {

    /** Type of the exception callback for a preview that ends with its user's logout. */
    private static final int PREVIEW_ENDED = 32771;

    private static final HCNetSDK INSTANCE = new HCNetSDK();

    private final Map<Integer, String> users = new HashMap<>();
    /** Play handle to the user id it belongs to. */
    private final Map<Integer, Integer> plays = new HashMap<>();
    private boolean initialised;
    private int nextUserId;
    private int nextPlayId;
    private int lastError;
    private ExceptionCallBack exceptionCallBack;

    public static HCNetSDK getInstance() {
        return INSTANCE;
    }

    public synchronized boolean NET_DVR_Init() {
        initialised = true;
        return true;
    }

    public synchronized boolean NET_DVR_SetConnectTime(int timeoutMillis) {
        return initialised || fail(3);
    }

    public synchronized int NET_DVR_GetLastError() {
        return lastError;
    }

    public synchronized boolean NET_DVR_SetExceptionCallBack(ExceptionCallBack callBack) {
        exceptionCallBack = callBack;
        return true;
    }

    public synchronized int NET_DVR_Login_V30(String address, int port, String user, String password, NET_DVR_DEVICEINFO_V30 deviceInfo) {
        if (!initialised) {
            return refuse(3);
        }
        if (address == null || address.isEmpty()) {
            return refuse(7);
        }
        if (user == null || user.isEmpty() || password == null) {
            return refuse(1);
        }
        deviceInfo.byChanNum = 4;
        deviceInfo.byStartChan = 1;
        deviceInfo.byZeroChanNum = 1;
        int userId = nextUserId++;
        users.put(userId, address + ":" + port);
        lastError = 0;
        return userId;
    }

    public boolean NET_DVR_Logout_V30(int userId) {
        ExceptionCallBack callBack;
        Map<Integer, Integer> ended = new HashMap<>();
        synchronized (this) {
            if (users.remove(userId) == null) {
                return fail(47);
            }
            for (Map.Entry<Integer, Integer> play : plays.entrySet()) {
                if (play.getValue() == userId) {
                    ended.put(play.getKey(), userId);
                }
            }
            plays.keySet().removeAll(ended.keySet());
            callBack = exceptionCallBack;
            lastError = 0;
        }
        if (callBack != null) {
            for (int handle : ended.keySet()) {
                callBack.fExceptionCallBack(PREVIEW_ENDED, userId, handle);
            }
        }
        return true;
    }

    public int NET_DVR_RealPlay_V40(int userId, NET_DVR_PREVIEWINFO previewInfo, RealPlayCallBack callBack) {
        return startPlay(userId, callBack);
    }

    public int NET_DVR_ZeroStartPlay(int userId, NET_DVR_CLIENTINFO clientInfo, RealPlayCallBack callBack, boolean blocked) {
        return startPlay(userId, callBack);
    }

    public synchronized boolean NET_DVR_StopRealPlay(int playId) {
        if (plays.remove(playId) == null) {
            return fail(12);
        }
        lastError = 0;
        return true;
    }

    private int startPlay(int userId, final RealPlayCallBack callBack) {
        final int playId;
        synchronized (this) {
            if (!users.containsKey(userId)) {
                return refuse(47);
            }
            playId = nextPlayId++;
            plays.put(playId, userId);
            lastError = 0;
        }
        if (callBack != null) {
            // The stream arrives after the call returns, on the caller's looper when it has one.
            Runnable stream = new Runnable() {
                @Override
                public void run() {
                    if (isPlaying(playId)) {
                        byte[] header = new byte[40];
                        callBack.fRealDataCallBack(playId, 1, header, header.length);
                        byte[] packet = new byte[188];
                        callBack.fRealDataCallBack(playId, 2, packet, packet.length);
                    }
                }
            };
            Looper looper = Looper.myLooper();
            if (looper != null) {
                new Handler(looper).post(stream);
            } else {
                new Thread(stream, "dvr-stream-" + playId).start();
            }
        }
        return playId;
    }

    private synchronized boolean isPlaying(int playId) {
        return plays.containsKey(playId);
    }

    /** Records the error and gives the invalid id -1. */
    private synchronized int refuse(int error) {
        lastError = error;
        return -1;
    }

    private synchronized boolean fail(int error) {
        lastError = error;
        return false;
    }
}
