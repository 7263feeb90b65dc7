package br.com.brisaro.am.iot.utils;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * Redraws the panel until setRunning(false); running must be set to true before start() or the
 * loop exits at once.
 */
public class DrawThread extends Thread {
  private volatile boolean running = false;
  private SurfaceHolder surfaceHolder;
  private Panel gamePanel;

  public DrawThread(final SurfaceHolder surfaceHolder, final Panel gamePanel) {

    this.surfaceHolder = surfaceHolder;
    this.gamePanel = gamePanel;
  }

  public void setRunning(final boolean running) {
    this.running = running;
  }

  @SuppressLint("WrongCall")
  @Override
  public void run() {
    Canvas canvas;

    while (running) {
      canvas = null;
      // try locking the canvas for exclusive pixel editing
      // in the surface
      try {
        // The 5 ms pause keeps the loop below 200 redraws per second.
        sleep(5);
        canvas = this.surfaceHolder.lockCanvas();
        synchronized (surfaceHolder) {
          // draws the panel on the canvas
          if (gamePanel != null && canvas != null) {
            gamePanel.onDraw(canvas);
          }
        }
      } catch (final Exception localException) {
        // in case of an exception the surface is not ready or
        // something else is
        continue;
      } finally {
        // Only a canvas that was actually locked is posted back; any exception skips that frame
        // but keeps the loop going.
        if (canvas != null) {
          // we thank the canvas for it's served purpose
          this.surfaceHolder.unlockCanvasAndPost(canvas);
        }
      }
    }
  }
}
