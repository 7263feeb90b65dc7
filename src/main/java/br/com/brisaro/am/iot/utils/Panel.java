/*
 * SurfaceView that draws a background image, scaled to fit and centred, with coloured, labelled
 * dots over it. setImage only flags a new image; the next onDraw scales it once. That pass records
 * the scale and offsets that drawing sprites and toImageCoordinates depend on. Sprites live in a
 * SparseArray keyed by caller ids, each with a position and the scale that position was measured
 * at. A DrawThread bound to the holder starts when the surface is created and is joined when it is
 * destroyed.
 */
package br.com.brisaro.am.iot.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import br.com.brisaro.am.iot.R;

public class Panel extends SurfaceView implements SurfaceHolder.Callback {
    private DrawThread drawThread = null;
    private Bitmap image = null;
    /**
     * Set by setImage; the next onDraw rescales once and clears it.
     */
    private boolean imageChanged = false;
    private float imageLeftPosition = 0, imageTopPosition = 0;
    /**
     * Factor from the source image to the drawn one; sprites are mapped through it.
     */
    private double scale = 0;
    private Paint paint;
    private Bitmap greenBitmap, grayBitmap, yellowBitmap, redBitmap, blackBitmap, blueBitmap;
    /**
     * Half the green dot's width, used to centre dots of every colour.
     */
    private int spriteOffset;
    private SparseArray<SpriteItem> sprites;
    private Listener canvasChangedListener = null;

    public Panel(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.paint = new Paint();
        this.sprites = new SparseArray<>();

        getHolder().addCallback(this);
        loadSpriteBitmaps();
        setFocusable(true);

        drawThread = createDrawThread();
    }

    private DrawThread createDrawThread() {
        return new DrawThread(getHolder(), this);
    }

    /**
     * Scale is the smaller of the two view-to-image ratios, except that an image smaller than the
     * view on both sides stays at 1; the result is then centred. Example: view 1000x800 and image
     * 2000x1000 give ratios 0.8 and 0.5, so scale 0.5, image 1000x500, left 0, top 150.
     */
    private void scaleImageToFit() {
        imageChanged = false;

        if (image != null) {
            double heightScale = (double) getHeight() / image.getHeight();
            double widthScale = (double) getWidth() / image.getWidth();
            int scaleImageHeight, scaleImageWidth;

            if (heightScale < widthScale)
                scale = heightScale;
            else
                scale = widthScale;

            Log.i("CurrentScale", "Scale: " + scale + "; Canvas Width: " + getWidth() +
                    "; Canvas Height: " + getHeight() + "; Image Width: " + image.getWidth() +
                    "; Image Height: " + image.getHeight());

            if (image.getWidth() < getWidth() && image.getHeight() < getHeight()) {
                scale = 1;
                scaleImageHeight = image.getHeight();
                scaleImageWidth = image.getWidth();
            } else {
                scaleImageHeight = (int) (scale * image.getHeight());
                scaleImageWidth = (int) (scale * image.getWidth());
            }

            imageLeftPosition = Math.abs(scaleImageWidth - getWidth()) / 2;
            imageTopPosition = Math.abs(scaleImageHeight - getHeight()) / 2;

            // The scaled copy replaces the source, so later redraws reuse it without scaling
            // again.
            image = Bitmap.createScaledBitmap(image, scaleImageWidth, scaleImageHeight, false);

            Log.i("CurrentScale", "Calculated Image Width: " + image.getWidth() + "; Calculated Image Height: " + image.getHeight());
        }
    }

    private void loadSpriteBitmaps() {
        greenBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dot_green);
        grayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dot_gray);
        redBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dot_red);
        yellowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dot_yellow);
        blackBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dot_black);
        blueBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dot_blue);

        spriteOffset = greenBitmap.getWidth() / 2;
    }

    /**
     * A Java thread can be started only once, so a thread that ended with an earlier surface is
     * replaced before starting.
     */
    private void startDrawThread() {

        if (drawThread.getState() == Thread.State.TERMINATED) {
            drawThread = createDrawThread();
        }
        drawThread.setRunning(true);
        drawThread.start();
    }

    /**
     * Changes and returns the same Point. It removes only the centring offsets, not the scale, so
     * the result is in pixels of the drawn image.
     */
    public Point toImageCoordinates(Point coordinates) {
        coordinates.x -= imageLeftPosition;
        coordinates.y -= imageTopPosition;

        return coordinates;
    }

    public void clearSprites() {
        sprites.clear();
    }

    public Bitmap getImage() {
        return this.image;
    }

    public float getImageLeftPosition() {
        return imageLeftPosition;
    }

    public float getImageTopPosition() {
        return imageTopPosition;
    }

    public double getScale() {
        return scale;
    }

    /**
     * The canvas is painted white on each draw. Image and sprites follow only while an image is
     * set.
     */
    @Override
    public void onDraw(Canvas canvas) {
        clearCanvas(canvas);

        if (image != null) {
            if (imageChanged)
                scaleImageToFit();

            drawImage(canvas);
            drawSprites(canvas);
        }
    }

    public void setCanvasChangedListener(Listener listener) {
        canvasChangedListener = listener;
    }

    /**
     * An equal bitmap leaves the flag unset, which avoids a rescale.
     */
    public void setImage(Bitmap image) {
        if (this.image == null || !this.image.equals(image)) {
            imageChanged = true;
            this.image = image;
        }
    }

    /**
     * Only notifies the listener; it does not mark the image for rescaling.
     */
    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        if (canvasChangedListener != null)
            canvasChangedListener.onEvent();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        startDrawThread();
    }

    /**
     * Stops the loop, then retries join after interruptions until it succeeds, so this returns
     * only after the draw thread has ended.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        drawThread.setRunning(false);

        boolean retry = true;
        while (retry) {
            try {
                drawThread.join();
                retry = false;
            } catch (Exception e) {
                Log.e(Panel.class.getCanonicalName(), "surfaceDestroyed: ", e);
            }
        }
    }

    private void drawImage(Canvas canvas) {

        if (image != null)
            canvas.drawBitmap(image, imageLeftPosition, imageTopPosition, null);
    }

    private void drawSprites(Canvas canvas) {
        paint.setColor(Color.WHITE);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTypeface(Typeface.DEFAULT);

        paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        for (int i = 0; i < sprites.size(); i++) {
            drawSprite(sprites.valueAt(i), canvas, scale, paint);
        }
    }

    /**
     * A new sprite with an existing id replaces the old one. SpriteColor has no case, so that
     * value adds nothing. x and y are taken as measured at the passed scale.
     */
    public void addSprite(int spriteId, String label, double x, double y, double scale, PanelColor color) {
        switch (color) {
            case GREEN:
                sprites.put(spriteId, new SpriteItem(label, x, y, scale, greenBitmap));
                break;
            case GRAY:
                sprites.put(spriteId, new SpriteItem(label, x, y, scale, grayBitmap));
                break;
            case YELLOW:
                sprites.put(spriteId, new SpriteItem(label, x, y, scale, yellowBitmap));
                break;
            case RED:
                sprites.put(spriteId, new SpriteItem(label, x, y, scale, redBitmap));
                break;
            case BLACK:
                sprites.put(spriteId, new SpriteItem(label, x, y, scale, blackBitmap));
                break;
            case BLUE:
                sprites.put(spriteId, new SpriteItem(label, x, y, scale, blueBitmap));
                break;
        }
    }

    public void removeSprite(int spriteId) {
        sprites.remove(spriteId);
    }

    /**
     * Unknown ids are ignored, as is SpriteColor.
     */
    public void setSpriteColor(int spriteId, PanelColor color) {
        SpriteItem sprite = sprites.get(spriteId);

        if (sprite != null) {
            switch (color) {
                case GREEN:
                    sprite.setBitmap(greenBitmap);
                    break;
                case GRAY:
                    sprite.setBitmap(grayBitmap);
                    break;
                case YELLOW:
                    sprite.setBitmap(yellowBitmap);
                    break;
                case RED:
                    sprite.setBitmap(redBitmap);
                    break;
                case BLACK:
                    sprite.setBitmap(blackBitmap);
                    break;
                case BLUE:
                    sprite.setBitmap(blueBitmap);
                    break;

            }
        }
    }

    private void clearCanvas(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
    }

    /**
     * Sprite coordinates are divided by their own scale to get source pixels, then multiplied by
     * the current scale and shifted by the offsets. Example: x 300 at scale 0.5 is 600 source
     * pixels; at scale 0.4 with left 20 it is drawn at 260.
     */
    private void drawSprite(SpriteItem spriteItem, Canvas canvas, double scale, Paint paint) {
        float x = (float) (((spriteItem.getX() / spriteItem.getScale()) * scale) + imageLeftPosition);
        float y = (float) (((spriteItem.getY() / spriteItem.getScale()) * scale) + imageTopPosition);

        // Subtracting spriteOffset centres the dot on the point.
        canvas.drawBitmap(spriteItem.getBitmap(), x - spriteOffset, y - spriteOffset, null);

        Rect textBounds = new Rect();
        paint.getTextBounds(spriteItem.getLabel(), 0, spriteItem.getLabel().length(), textBounds);

        float textSizeInPixels = JCAMApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.custom_text_size);

        paint.setTextSize(textSizeInPixels);

        // The label is centred on the dot using its measured bounds.
        canvas.drawText(spriteItem.getLabel(), x - textBounds.width() / 2, y + textBounds.height() / 2, paint);
    }

    /**
     * Offsets and scale keep their values, but onDraw paints only white until a new image is set.
     */
    public void clearImage() {
        this.image = null;
        this.sprites.clear();
    }

    public enum PanelColor {
        GREEN,
        GRAY,
        YELLOW,
        RED,
        BLACK,
        SpriteColor, BLUE

    }

    /**
     * Position is stored with the scale it was measured at; only the bitmap changes afterwards.
     */
    private class SpriteItem {
        private Bitmap bitmap;
        private String label;
        private double x;
        private double y;
        private double scale;

        private SpriteItem(String label, double x, double y, double scale, Bitmap bitmap) {
            this.label = label;
            this.x = x;
            this.y = y;
            this.scale = scale;
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public double getScale() {
            return scale;
        }

        public String getLabel() {
            return label;
        }

        public double getX() {
            return x;
        }

        public double getY() {
            return y;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }
}
