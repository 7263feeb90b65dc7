/*
 * Plays a DVR channel through NET_DVR_RealPlay_V40, which is given the surface holder to draw on,
 * so the data callback only has to detect the first frame. setupLiveView stores the user, channel
 * and stream type in a preview info, and startPlay opens the stream with it. Starting goes stop,
 * setup, play. prepareLiveView only sets up and marks the player paused, leaving restartLiveView
 * to open the stream later.
 */
package br.com.brisaro.am.iot.liveplayer;

import android.util.Log;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_PREVIEWINFO;
import com.hikvision.netsdk.RealPlayCallBack;

import br.com.brisaro.am.iot.liveview.views.LiveSurfaceView;

public class SurfaceLivePlayer extends LivePlayerStrategy {
    private NET_DVR_PREVIEWINFO previewInfo;

    public SurfaceLivePlayer(LiveSurfaceView view) {
        super(view);
    }

    private void startPlay() {

        // Requires setupLiveView to have set sdk and previewInfo.
        playId = sdk.NET_DVR_RealPlay_V40(userId, previewInfo, createRealPlayCallBack());
        // A negative handle is the SDK's failure result; the listener receives the SDK error code.
        if (playId < 0) {
            viewListener.onError(sdk.NET_DVR_GetLastError());
            hasFirstFrame = false;
            Log.e("ChannelsLiveSurfaceView", "NET_DVR_RealPlay_V40 is failed:" + sdk.NET_DVR_GetLastError());
        }
        Log.w("ChannelsLiveSurfaceView", "startLiveView NET_DVR_RealPlay_V40: mPlayId = [" + playId + "], last error: " + sdk.NET_DVR_GetLastError());
    }

    @Override
    public void startLiveView(int iLogID, int channel) {
        Log.d("ChannelsLiveSurfaceView", "startLiveView() channel = [" + channel + "]");
        startLiveViewWithType(iLogID, channel, 1);
    }

    @Override
    public void prepareLiveView(int iLogID, int channel) {
        // Marked paused so that stopLiveView treats this not-yet-started player as having nothing
        // to stop.
        paused = true;
        setupLiveView(iLogID, channel, 1);

    }

    @Override
    public void restartLiveView() {
        Log.d("ChannelsLiveSurfaceView", "restartLiveView() called");
        // Without a prior setup there is no user or channel to play, so the call does nothing.
        if (channel < 0 || userId < 0) {
            return;
        }
        startPlay();
    }

    protected RealPlayCallBack createRealPlayCallBack() {
        return new RealPlayCallBack() {
            @Override
            public void fRealDataCallBack(int iRealHandle, int iDataType, byte[] pDataBuffer, int iDataSize) {
                if (channel == 0)
                    Log.d("ChannelsLiveSurfaceView", "fRealDataCallBack() NET_DVR_RealPlay_V40 : iRealHandle = [" + iRealHandle + "], iDataType = [" + iDataType + "], pDataBuffer = [" + pDataBuffer + "], iDataSize = [" + iDataSize + "]");
                // Only the first data callback of each stream clears paused and notifies the
                // listener; stopLiveView and pause reset the flag for the next stream.
                if(!hasFirstFrame){
                    hasFirstFrame = true;
                    paused = false;
                    viewListener.onPlaybackStarted();
                }
            }
        };
    }

    public void startLiveViewWithType(int iLogID, int channel, int streamType) {
        Log.i("ChannelsLiveSurfaceView", "startLiveView() userId=" + iLogID);
        // The new stream starts only if the previous one stopped; when the stop fails, the old
        // stream stays and the listener gets the error.
        if(stopLiveView()){
            setupLiveView(iLogID, channel, streamType);
            startPlay();
        }else {
            viewListener.onError(sdk.NET_DVR_GetLastError());
            hasFirstFrame = false;
        }
    }

    @Override
    public int getPlayId() {
        return playId;
    }

    private void setupLiveView(int iLogID, int channel, int streamType) {
        Log.d("ChannelsLiveSurfaceView", "setupLiveView() called with: iLogID = [" + iLogID + "], channel = [" + channel + "], streamType = [" + streamType + "]");
        userId = iLogID;
        this.channel = channel;
        sdk = HCNetSDK.getInstance();

        previewInfo = new NET_DVR_PREVIEWINFO();
        previewInfo.lChannel = channel;
        // The stream type comes from the caller: startLiveView and prepareLiveView use 1, and
        // switchStream passes its argument.
        previewInfo.dwStreamType = streamType;
        previewInfo.dwLinkMode = 0;
        previewInfo.bBlocked = 0;
        previewInfo.hHwnd = surfaceView.getHolder();
    }

    @Override
    public void switchStream(int stream) {
        // Restarts the same user and channel with another stream type, through the same
        // stop-then-start path.
        startLiveViewWithType(userId, channel, stream);
    }

    @Override
    public int getChannel(){
        return channel;
    }
}
