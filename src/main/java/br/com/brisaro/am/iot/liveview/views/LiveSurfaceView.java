/*
 * Wraps a SurfaceView around a swappable LivePlayer strategy. It picks SurfaceLivePlayer or
 * ZeroChannelPlayer from the channel type passed to startLiveStream and forwards the control calls
 * to whichever one is current. The surfaceReady flag, set and cleared by the SurfaceHolder
 * callbacks, decides whether a stream is started at once or only prepared. When the surface
 * appears later and the strategy reports itself paused, the stream is restarted. Playback events
 * that reach this view through its own PlayingListener methods are relayed to one optional
 * listener.
 */
package br.com.brisaro.am.iot.liveview.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import br.com.brisaro.am.iot.liveplayer.LivePlayer;
import br.com.brisaro.am.iot.liveplayer.SurfaceLivePlayer;
import br.com.brisaro.am.iot.liveplayer.ZeroChannelPlayer;

public class LiveSurfaceView extends SurfaceView

  implements SurfaceHolder.Callback,
             PlayingListener

{
    /**
     * True only between surfaceCreated and surfaceDestroyed; the start and resume paths check it
     * so the player is not started while no surface exists.
     */
    private boolean surfaceReady = false;

    //STRATEGY: começa com canais ativados.
    private LivePlayer strategy;

    /**
     * Target for relayed playback events; may be null, in which case events are dropped.
     */
    private PlayingListener playingListener;

    public LiveSurfaceView(final Context context)
    {
        super(context);
        // Registers for the surface lifecycle callbacks during construction, so surfaceReady
        // follows the real surface from the start.
        getHolder().addCallback(LiveSurfaceView.this);
        strategy = new SurfaceLivePlayer(this);
    }

    /**
     * Type 1 selects SurfaceLivePlayer and type 0 selects ZeroChannelPlayer; any other value keeps
     * the current strategy. Asking for the type already in use does nothing, e.g. channelType 1
     * while a SurfaceLivePlayer is current keeps that player and its state. On a real switch the
     * old player is stopped first, so it is not left running when it is discarded.
     */
    private void changeStrategyIfNeeded(int channelType)
    {
        if(channelType == 1)
        {
            if(strategy instanceof ZeroChannelPlayer)
            {
                Log.d("LiveSurfaceView", "changeStrategyIfIsNeeded() startLiveStream [strategy instanceof ChannelZeroPlayerStrategy]");

                //pára canal zero
                strategy.stopLiveView();

                //inicia canais ativados
                strategy = new SurfaceLivePlayer(LiveSurfaceView.this);
            }
        }
        else
        if(channelType == 0)
        {
            if(strategy instanceof SurfaceLivePlayer)
            {
                Log.d("LiveSurfaceView", "changeStrategyIfIsNeeded() startLiveStream [strategy instanceof ChannelsLivePlayerStrategy]");

                //pára canais ativados
                strategy.stopLiveView();

                //inicia canal zero
                strategy = new ZeroChannelPlayer(LiveSurfaceView.this);
            }
        }
    }

    //////////////////////////////////////////////////////////////////
    //STRATEGY METHODS, WRAPPED FOR THIS SURFACEVIEW
    //////////////////////////////////////////////////////////////////
    public void startLiveStream(int ilogID, int channel, int channelType)
    {
        // Switching comes first so the start or prepare below goes to the player for the requested
        // channel type.
        changeStrategyIfNeeded(channelType);

        // Without a surface only prepareLiveView runs; surfaceCreated later calls resume() if the
        // player then reports isPaused().
        if (surfaceReady)
        {
            strategy.startLiveView(ilogID, channel);
        }
        else
        {
            strategy.prepareLiveView(ilogID, channel);
        }
    }

    public void setStreamType(int streamType)
    {
        strategy.switchStream(streamType);
    }

    public void resume()
    {
        // Does nothing while no surface exists; surfaceCreated calls this again once the surface
        // exists, if the player reports being paused.
        if (surfaceReady)
        {
            strategy.restartLiveView();
        }
    }

    public boolean stop()
    {
        return strategy.stopLiveView();
    }

    public int getChannel()
    {
        return strategy.getChannel();
    }

    public int getIHandle()
    {
        // Exposes the player's play id under the name getIHandle, which LiveView passes on
        // unchanged.
        return strategy.getPlayId();
    }
    //////////////////////////////////////////////////////////////////

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Log.d("LiveSurfaceView", "onDraw() called with: " + "canvas = [" + canvas + "]");
    }



    ////////////////////////////////////////////////////////////////
    //DISPARA ERROS E EVENTOS DE INTERAÇÃO DE VOLTA PRA LIVEVIEW
    ////////////////////////////////////////////////////////////////
    public void setOnPlayingListener(PlayingListener listener)
    {
        this.playingListener = listener;
    }

    ////////////////////////////////////////////////////////////////
    //SURFACE VIEW
    ////////////////////////////////////////////////////////////////
    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2)
    {
        Log.d("LiveSurfaceView", "surfaceChanged() called with: " + "surfaceHolder = [" + surfaceHolder + "], i = [" + i + "], i1 = [" + i1 + "], i2 = [" + i2 + "]");
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder)
    {
        Log.i("LiveSurfaceView", "surfaceCreated() called with: "
                + "surfaceHolder = [" + surfaceHolder + "]");

        // Set before resume() because resume checks this flag and would otherwise do nothing.
        surfaceReady = true;

        if(strategy.isPaused())
        {
            Log.e("LiveSurfaceView", "surfaceCreated() strategy is Paused!");

            resume();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder)
    {
        Log.d("LiveSurfaceView",
              "surfaceDestroyed() called with: "
              + "surfaceHolder = [" + surfaceHolder + "]");

        // Until a new surface is created, startLiveStream only prepares and resume does nothing.
        surfaceReady = false;
    }

    public boolean isChannelZero()
    {
        // Channel-zero mode is read from the class of the current strategy, not stored separately.
        return strategy instanceof ZeroChannelPlayer;
    }

    public void pause()
    {
        strategy.pause();
    }

    @Override public void onPlaybackStarted()
    {
        // The listener is optional; without one the event is dropped.
        if(playingListener != null)
        {
            playingListener.onPlaybackStarted();
        }
    }

    @Override public void onError(int errorCode)
    {
        if(playingListener != null)
        {
            playingListener.onError(errorCode);
        }
    }

}
