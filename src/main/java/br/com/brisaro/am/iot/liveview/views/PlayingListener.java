/*
 * Callbacks for when playback starts and for errors with an integer code.
 */
package br.com.brisaro.am.iot.liveview.views;

public interface PlayingListener
{
    void onPlaybackStarted();

    void onError(int errorCode);
}
