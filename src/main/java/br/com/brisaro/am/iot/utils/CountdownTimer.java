package br.com.brisaro.am.iot.utils;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Calls onTick every countDownInterval until the stop time, then onFinish; times are in
 * milliseconds.
 */
public abstract class CountdownTimer {

  /**
   * Duration of the countdown in millis.
   */
  private final long millisInFuture;

  /**
   * The interval in millis that the user receives callbacks
   */
  private final long countDownInterval;

  private long stopTime;

  private boolean cancelled = false;

  private boolean paused = false;

  private long remainingTime;

  /**
   * @param millisInFuture    The number of millis in the future from the call to {@link #start()}
   *                          until the countdown is done and {@link #onFinish()} is called.
   * @param countDownInterval The interval along the way to receive {@link #onTick(long)} callbacks.
   */
  public CountdownTimer(final long millisInFuture, final long countDownInterval) {
    this.millisInFuture = millisInFuture;
    this.countDownInterval = countDownInterval;
  }

  /**
   * Cancel the countdown.
   */
  public final void cancel() {
    // Setting cancelled also stops a tick that is running now from scheduling the next one.
    handler.removeMessages(1);
    cancelled = true;
  }

  /**
   * Start the countdown.
   */
  public synchronized final CountdownTimer start() {
    // A zero or negative duration finishes at once, with no tick.
    if (millisInFuture <= 0) {
      onFinish();
      return this;
    }
    // elapsedRealtime keeps wall-clock changes from moving the deadline.
    stopTime = SystemClock.elapsedRealtime() + millisInFuture;
    handler.sendMessage(handler.obtainMessage(1));
    cancelled = false;
    paused = false;
    return this;
  }

  /**
   * Callback fired on regular interval.
   *
   * @param millisUntilFinished The amount of time until finished.
   */
  public abstract void onTick(long millisUntilFinished);

  /**
   * Callback fired when the time is up.
   */
  public abstract void onFinish();

  /**
   * A Handler built without a Looper uses the creating thread's Looper, so the timer must be
   * created on a thread that has one.
   */
  private Handler handler = new Handler() {

    @Override
    public void handleMessage(final Message msg) {

      synchronized (CountdownTimer.this) {
        // A paused timer drops the message; resume() posts a new one.
        if (paused) {
          return;
        }
        final long millisLeft = stopTime - SystemClock.elapsedRealtime();

        if (millisLeft <= 0) {
          onFinish();
        } else if (millisLeft < countDownInterval) {
          // no tick, just delay until done
          sendMessageDelayed(obtainMessage(1), millisLeft);
        } else {
          final long lastTickStart = SystemClock.elapsedRealtime();
          onTick(millisLeft);

          // take into account user's onTick taking time to execute
          long delay = lastTickStart + countDownInterval - SystemClock.elapsedRealtime();

          // special case: user's onTick took more than interval to
          // complete, skip to next interval
          while (delay < 0) {
            // With an interval of 1000 and an onTick that took 2300 ms, the delay goes from -1300
            // to 700.
            delay += countDownInterval;
          }

          if (!cancelled) {
            sendMessageDelayed(obtainMessage(1), delay);
          }
        }
      }
    }
  };

  public long pause() {
    // The time left is taken now, so time spent paused is not counted after resume().
    remainingTime = stopTime - SystemClock.elapsedRealtime();
    handler.removeMessages(1);
    paused = true;
    return remainingTime;
  }

  /**
   * Calling this without an earlier pause() uses a remaining time of 0, so the timer finishes on
   * the next message.
   */
  public long resume() {
    stopTime = remainingTime + SystemClock.elapsedRealtime();
    paused = false;
    handler.sendMessage(handler.obtainMessage(1));
    return remainingTime;
  }

}
