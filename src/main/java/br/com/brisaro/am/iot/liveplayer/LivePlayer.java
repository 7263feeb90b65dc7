/*
 * Control contract for live DVR playback: start, prepare, pause, restart or stop one channel, or
 * switch its stream.
 */
package br.com.brisaro.am.iot.liveplayer;

public interface LivePlayer {
    int getChannel();

    void switchStream(int stream);

    void startLiveView(int userId, int channel);

    int getPlayId();

    void prepareLiveView(int userId, int channel);

    boolean stopLiveView();

    void restartLiveView();

    boolean isPaused();

    void pause();
}
