/*
 * Shared base for live players. It holds the user id, channel, play handle, and flags for first
 * frame, paused and last stop result, which subclasses read and write directly. It stops or pauses
 * the stream through NET_DVR_StopRealPlay.
 */
package br.com.brisaro.am.iot.liveplayer;

import android.util.Log;
import android.view.SurfaceView;

import com.hikvision.netsdk.HCNetSDK;

import br.com.brisaro.am.iot.liveview.views.LiveSurfaceView;
import br.com.brisaro.am.iot.liveview.views.PlayingListener;

public abstract class LivePlayerStrategy implements LivePlayer{

    /**
     * Set by subclasses when they set up a stream; the base methods call HCNetSDK.getInstance()
     * themselves.
     */
    HCNetSDK sdk;
    int userId = -1;
    int channel = -1;
    /**
     * -1 means no stream; a non-negative value is the handle returned when play starts.
     */
    int playId = -1;
    boolean hasFirstFrame = false;
    boolean paused = false;
    boolean stopSucceeded = false;
    PlayingListener viewListener;
    final SurfaceView surfaceView;

    public LivePlayerStrategy(LiveSurfaceView view) {
        this.viewListener = view;
        this.surfaceView = view;
    }

    @Override
    public boolean stopLiveView() {
        // There is nothing to stop when no handle exists or pause already stopped the stream, so
        // the call counts as success; startLiveViewWithType relies on this to go ahead.
        if(playId < 0 || paused){
            Log.i("LivePlayerStrategy", "stopLiveView() CamerasFragment called");
            return true;
        }

        paused = false;
        stopSucceeded = HCNetSDK.getInstance()
                .NET_DVR_StopRealPlay(playId);
        if (!stopSucceeded) {
            Log.w("LivePlayerStrategy", "stopLiveView CamerasFragment ERROR: " + HCNetSDK.getInstance().NET_DVR_GetLastError());
        } else {


            Log.w("LivePlayerStrategy", "stopLiveView  CamerasFragment stopped: " + playId);
            // Clearing the handle, channel and first-frame flag makes a repeated stop a no-op and
            // lets the next stream report its first frame again.
            playId = -1;
            channel = -1;
            hasFirstFrame = false;
        }
        return stopSucceeded;
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    /**
     * Stops the SDK stream but keeps playId, channel and userId, so restartLiveView can start the
     * same channel again, and stopLiveView then returns true without calling the SDK.
     */
    @Override
    public void pause() {
        Log.i("LivePlayerStrategy", "pauseLiveView() called: " + channel);
        boolean stopped = HCNetSDK.getInstance()
                .NET_DVR_StopRealPlay(playId);
        if (!stopped) {
            Log.w("LivePlayerStrategy", "pauseLiveView ERROR: " + HCNetSDK.getInstance().NET_DVR_GetLastError());
        } else {
            Log.w("LivePlayerStrategy", "pauseLiveView stopped: " + playId);
            hasFirstFrame = false;
            paused = true;
        }
    }
}
