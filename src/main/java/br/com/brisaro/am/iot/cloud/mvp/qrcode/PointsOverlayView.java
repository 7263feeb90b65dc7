/*
 * Overlay view that draws a filled yellow dot at each point given to setPoints; the QR screen
 * feeds it the points reported with each decoded code. All three constructors share initPaint, so
 * the paint exists before the first draw.
 */
package br.com.brisaro.am.iot.cloud.mvp.qrcode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

public class PointsOverlayView extends View {
  private Paint paint;

  PointF[] points;

  public PointsOverlayView(Context context) {
    super(context);
    initPaint();
  }

  private void initPaint() {
    paint = new Paint();
    paint.setColor(Color.YELLOW);
    paint.setStyle(Paint.Style.FILL);
  }

  /**
   * Points are used as given, in view pixels, each drawn as a circle of radius 10.
   */
  @Override public void draw(Canvas canvas) {
    super.draw(canvas);
    if (points != null) {
      for (PointF point : points) {
        canvas.drawCircle(point.x, point.y, 10, paint);
      }
    }
  }

  public void setPoints(PointF[] points) {
    this.points = points;
    // invalidate schedules a redraw so the new points appear; passing null clears the dots on the
    // next draw.
    invalidate();
  }

  public PointsOverlayView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPaint();
  }

  public PointsOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initPaint();
  }
}
