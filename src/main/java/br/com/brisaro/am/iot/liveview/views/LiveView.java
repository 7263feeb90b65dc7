/*
 * Builds one live-video tile from a LiveSurfaceView that plays the stream, a colored overlay shown
 * while stopped, and a centered progress spinner and reload button. The tile registers itself as
 * the surface's PlayingListener. When playback starts the spinner is hidden; on an error the code
 * is either passed up to the LiveViewListener (code 47) or the reload button is shown. A touch
 * reports the tile's channel and mode to the listener and marks the tile selected. Visibility
 * changes are posted to the UI thread through the context, which must therefore be an Activity.
 */
package br.com.brisaro.am.iot.liveview.views;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.utils.CountdownTimer;

public class LiveView extends FrameLayout implements PlayingListener
{
    /**
     * Used to post UI work with runOnUiThread; each cast to Activity throws ClassCastException if
     * a different kind of Context was passed in.
     */
    private final Context context;
    private LiveViewListener listener;
    private final ImageButton reloadButton;
    /**
     * Cancelled when the spinner is hidden or an error arrives; it is null-checked before each
     * cancel.
     */
    private CountdownTimer progressTimer;

    private ProgressBar progressBar;

    private LiveSurfaceView liveSurfaceView;
    private ImageView stoppedImage;

    /**
     * The last stream type requested through setStreamType; it starts at 1 and getStreamType
     * returns it without asking the player.
     */
    private int streamType = 1;

    public LiveView(Context context, LiveViewListener listener)
    {
        super(context);
        this.context = context;
        this.listener = listener;
        // The 2-pixel padding leaves a border where the background color set by setSelected shows
        // around the children.
        setPadding(2, 2, 2, 2);

        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                                             LayoutParams.MATCH_PARENT);

        liveSurfaceView = new LiveSurfaceView(context);
        // Stays hidden until startLiveView makes it visible, so at first the tile shows the
        // stopped overlay.
        liveSurfaceView.setVisibility(GONE);
        liveSurfaceView.setOnPlayingListener(LiveView.this);

        addView(liveSurfaceView, params);

        stoppedImage = new ImageView(context);
        stoppedImage.setBackgroundColor(context.getResources().getColor(R.color.default_button_background_2));

        // Added after the surface so it draws on top of the surface while visible.
        addView(stoppedImage, params);

        setStopped(true);

        params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                                              LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        // A ProgressBar is visible by default and is added after the overlay, so a new tile shows
        // the spinner over the overlay until something hides it.
        progressBar =
                new ProgressBar(context, null,
                                android.R.attr.progressBarStyleLarge);

        addView(progressBar, params);

        reloadButton = new ImageButton(getContext());
        // Uses the same centered params as the spinner, so both sit in one spot; the code shows
        // one while hiding the other.
        addView(reloadButton, params);
        reloadButton.setImageResource(R.drawable.reload);
        reloadButton.setVisibility(View.GONE);
        reloadButton.setOnClickListener(new OnClickListener()
                                        {
                                            @Override public void onClick(View view)
                                            {
                                                Log.d("LiveView", "onClick() called with: " + "view = [" + view + "]");

                                                // Retries through the surface's resume, which
                                                // restarts playback only while a surface exists.
                                                liveSurfaceView.resume();

                                                reloadButton.setVisibility(View.GONE);
                                                progressBar.setVisibility(View.VISIBLE);

                                                //TODO: mostrar reload apenas quando não chegar mais CMD_STREAM_DATA (ou algo em torno de 30s?)
                                            }
                                        }

        );

        setOnTouchListener(new OnTouchListener()
        {
            @Override public boolean onTouch(View view, MotionEvent event)
            {
                Log.e("LiveView", "onDVRLiveViewSingleTouch() called with: " + "view = [" + view + "], event = [" + event + "]");

                if(event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    // Touches on a tile whose channel is negative are not reported and do not
                    // select the tile.
                    if(LiveView.this.listener != null && liveSurfaceView.getChannel() >= 0)
                    {
                        LiveView.this.listener.onStatusChanged(liveSurfaceView.getChannel(), liveSurfaceView.isChannelZero());

                        setSelected(true);
                    }
                }
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs after this listener.
                return false;
            }
        });
    }

    public int getIHandle()
    {
        return liveSurfaceView.getIHandle();
    }

    public int getStreamType()
    {
        return streamType;
    }

    /**
     * Overrides View.setSelected without calling super, so selection shows only as the background
     * color in the padding border.
     */
    @Override public void setSelected(boolean selected)
    {
        Log.i("LiveView", "setSelected() called with: " + "selected = [" + selected + "]");

        if(selected)
        {
            setBackgroundColor(context.getResources().getColor(R.color.yellow));
        }
        else
        {
            setBackgroundColor(context.getResources().getColor(R.color.black));
        }
    }

    /**
     * The change is posted to the UI thread so that other threads can call this; true shows the
     * overlay and false hides it.
     */
    public void setStopped(final boolean stopped)
    {
        ((Activity) context).runOnUiThread(new Runnable()
        {
            @Override
            public void run() {

                if(stopped)
                {
                    stoppedImage.setVisibility(VISIBLE);
                }
                else
                {
                    stoppedImage.setVisibility(GONE);
                }
            }
        });
    }

    public void setStreamType(int streamType)
    {
        // Stored before the player switches, and the spinner stays up until onPlaybackStarted
        // hides it for the new stream.
        this.streamType = streamType;

        showProgressBar();

        liveSurfaceView.setStreamType(streamType);
    }

    /**
     * Hides both the spinner and the reload button in a post to the UI thread, but cancels the
     * timer directly on the calling thread.
     */
    private void hideProgressBar()
    {
        Log.d("LiveView", "hideProgressBar() called");

        if(progressBar != null)
        {
            ((Activity) context).runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    progressBar.setVisibility(GONE);
                    reloadButton.setVisibility(View.GONE);
                }
            });
        }

        if (progressTimer != null)
        {
            progressTimer.cancel();
        }
    }

    private void hideReloadButton()
    {
        reloadButton.setVisibility(GONE);
    }

    private void showProgressBar()
    {
        Log.d("LiveView", "showProgressBar() called");

        if (progressBar != null)
        {
            ((Activity) context).runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    progressBar.setVisibility(VISIBLE);
                }
            });
        }
    }

    /**
     * Puts the tile into its loading state (overlay hidden, spinner shown, reload hidden) and then
     * delegates. The surface and reload button are changed directly here, unlike the posted calls
     * above.
     */
    public void startLiveView(int iLogID, int channel, int channelType)
    {
        Log.w("LiveView", "startLiveView() called with: " + "iLogID = [" + iLogID + "], channel = [" + channel + "], channelType = [" + channelType + "]");

        setStopped(false);
        showProgressBar();

        liveSurfaceView.setVisibility(VISIBLE);

        reloadButton.setVisibility(GONE);

        liveSurfaceView.startLiveStream(iLogID, channel, channelType);
    }

    public void pause()
    {
        liveSurfaceView.pause();
    }

    public void resume()
    {
        liveSurfaceView.resume();
    }

    /**
     * The UI cleanup is posted, but the player is stopped at once on the calling thread and its
     * result is returned.
     */
    public boolean stop()
    {
        ((Activity) context).runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                hideProgressBar();
                hideReloadButton();

                setStopped(true);
            }
        });

        return liveSurfaceView.stop();
    }

    //////////////////////////////////////////////////////////////////
    //PLAYING LISTENER
    //////////////////////////////////////////////////////////////////
    @Override
    public void onPlaybackStarted()
    {
        hideProgressBar();
    }

    /**
     * Any error cancels the timer. Code 47 is handed to the listener on the UI thread and the
     * spinner is left as it is, so with no listener nothing visible changes. Every other code
     * swaps the spinner for the reload button.
     */
    @Override public void onError(final int errorCode)
    {
        Log.d("LiveView", "onError() called with: " + "errorCode = [" + errorCode + "]");

        if (progressTimer != null)
        {
            progressTimer.cancel();
        }

        //ERROR = 47
        if(errorCode == 47)
        {
            if(listener != null)
            {
                ((Activity) context).runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        listener.onStreamError(errorCode);
                    }
                });
            }
        }
        else
        {
            ((Activity) context).runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    reloadButton.setVisibility(VISIBLE);
                    progressBar.setVisibility(GONE);

                    //TODO: timer para reiniciar visualização em caso do problema seja temporario e este reiniciar sozinho?
                }
            });
        }
    }

    public void setListener(LiveViewListener listener)
    {
        this.listener = listener;
    }

    /**
     * Callbacks to the owner: stream errors passed on from onError, and touch selections that
     * carry the channel and whether it is channel zero.
     */
    public interface LiveViewListener
    {
        void onStreamError(int errorCode);

        void onStatusChanged(int iChannel, boolean isChannelZero);
    }
}
