/*
 * Plays a DVR zero channel. NET_DVR_ZeroStartPlay delivers raw stream data to a callback, and
 * processRealData decodes it through a PlayM4 Player port drawn on the surface. The port is opened
 * from the first header packet, and later packets are fed into it. stopLiveView stops the SDK
 * stream and then stops, closes and frees the port. prepareLiveView must run before startPlay,
 * because it sets sdk and the client info that startPlay reads.
 */
package br.com.brisaro.am.iot.liveplayer;

import android.util.Log;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_CLIENTINFO;
import com.hikvision.netsdk.RealPlayCallBack;

import org.MediaPlayer.PlayM4.Player;

import br.com.brisaro.am.iot.liveview.views.LiveSurfaceView;

public class ZeroChannelPlayer extends LivePlayerStrategy {
    /**
     * -1 until a header packet opens a player port; it is reset only when a full stop succeeds.
     */
    private int port = -1;
    private final Player player = Player.getInstance();
    private NET_DVR_CLIENTINFO channelInfo;

    public ZeroChannelPlayer(LiveSurfaceView view) {
        super(view);
    }

    private void startZeroChannelLive(int iLogID, int channel) {
        Log.d("ChannelZeroPlayer", "startZeroChannelLive() called with: userId = [" + iLogID + "]");
        // Setup marks the player paused; startPlay clears that once the SDK returns a valid
        // handle.
        prepareLiveView(iLogID, channel);
        startPlay();
    }

    private void startPlay() {
        playId = sdk.NET_DVR_ZeroStartPlay
                (userId, channelInfo, createRealPlayCallBack(), false);
        if (playId < 0) {

            viewListener.onError(sdk.NET_DVR_GetLastError());
            Log.e("ChannelZeroPlayer", "startZeroChannelLive is failed!Err:" + sdk.NET_DVR_GetLastError());
        }else {
            // Unlike the surface player, paused is cleared as soon as the handle is valid rather
            // than on the first frame.
            paused = false;
        }
    }

    @Override
    public void startLiveView(int iLogID, int channel) {
        startLiveViewWithType(iLogID, channel, 1);
    }

    @Override
    public void prepareLiveView(int iLogID, int channel) {
        userId = iLogID;
        this.channel = channel;
        paused = true;
        sdk = HCNetSDK.getInstance();

        channelInfo = new NET_DVR_CLIENTINFO();
        channelInfo.lChannel = channel;
        channelInfo.lLinkMode = 0;
    }

    @Override
    public void restartLiveView() {
        // Reuses the client info from the last prepare and has no guard, so prepareLiveView must
        // have run first.
        startPlay();
    }


    protected RealPlayCallBack createRealPlayCallBack() {
        return new RealPlayCallBack() {
            @Override
            public void fRealDataCallBack(int iRealHandle, int iDataType, byte[] pDataBuffer, int iDataSize) {
                // Data is decoded before the first-frame check, so the listener is notified after
                // the header packet has been handled.
                processRealData(iDataType, pDataBuffer, iDataSize);
                if(!hasFirstFrame){
                    hasFirstFrame = true;
                    viewListener.onPlaybackStarted();
                }
            }
        };
    }

    /**
     * streamType is not used; a zero channel always starts with the same client info. Any running
     * stream is stopped first, and the start goes ahead whatever the stop returned.
     */
    public void startLiveViewWithType(int iLogID, int channel, int streamType) {
        Log.d("ChannelZeroPlayer", "startLiveView() channel = [" + channel + "]");
        if (playId >= 0) {
            stopLiveView();
        }
        startZeroChannelLive(iLogID, channel);
    }

    @Override
    public void switchStream(int stream) {
        // Nothing is restarted; the listener is only told that playback is running.
        if (viewListener != null)
            viewListener.onPlaybackStarted();
    }



    @Override
    public boolean stopLiveView() {
        Log.d("ChannelZeroPlayer", "stopLiveView() [ChannelZero] called: " + port);
        // The base stop's result is not used; the port is stopped, closed and freed in any case,
        // and the state is cleared only when all three calls succeed.
        super.stopLiveView();
        boolean stopped = player.stop(port);
        boolean streamClosed = player.closeStream(port);
        boolean portFreed = player.freePort(port);
        if (stopped && streamClosed && portFreed) {
            port = -1;
            playId = -1;
            channel = -1;
            hasFirstFrame = false;
            return stopped;
        }
        Log.wtf("ChannelZeroPlayer", "stopLiveView failure: " + player.getLastError(port));
        return false;
    }

    @Override
    public int getChannel() {
        return channel;
    }

    public void processRealData(int iDataType, byte[] pDataBuffer, int iDataSize) {
        try {
            switch (iDataType) {
                case 1:
                    // stream header: open the player port once
                    if (port >= 0) {
                        return;
                    }
                    port = player.getPort();
                    if (port == -1) {
                        Log.e("ChannelZeroPlayer", "getPort is failed!");
                        return;
                    }
                    Log.w("ChannelZeroPlayer", "getPort: " + port);
                    // The stream is opened and bound to the surface only when the header carries
                    // bytes; the header itself goes to openStream with a 2 MiB buffer size.
                    if (iDataSize > 0) {
                        if (!player.setStreamOpenMode(port, 0)) { //set stream mode
                            Log.e("ChannelZeroPlayer", "setStreamOpenMode failed");
                            return;
                        }
                        if (!player.openStream(port, pDataBuffer, iDataSize, 2 * 1024 * 1024)) { //open stream
                            Log.e("ChannelZeroPlayer", "openStream failed");
                            return;
                        }
                        if (!player.play(port, surfaceView.getHolder())) {
                            Log.e("ChannelZeroPlayer", "play failed [mPort]"+ port + " - " + player.getLastError(port));
                            return;
                        }
                    }
                    break;
                case 2:
                case 4:
                case 5:
                    // Data packets go to the port only once one exists; before that they are
                    // dropped.
                    if (iDataSize > 0 && port != -1) {
                        if (!player.inputData(port, pDataBuffer, iDataSize)) {
                            Log.e("ChannelZeroPlayer", "play failed [mPort]"+ port + " - " + player.getLastError(port));
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Log.e("ChannelZeroPlayer", "processRealData Exception!err:" + e.toString());
        }
    }

    @Override
    public int getPlayId() {
        return playId;
    }
}
