package cz.jalvanix.smarthint.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a copy of the image it is given, stretched over the view. The image may be set from
 * another thread; drawing and setting take turns, so a picture is not recycled while drawn.
 */
public class GraphicOverlay extends View {
    private Bitmap backgroundBitmap;
    private Rect destRect = new Rect();

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            // Offsetting by the view's negative position lines the image up with the parent's
            // coordinates.
            int offsetX = getLeft() * -1;
            int offsetY = getTop() * -1;
            destRect.set(offsetX, offsetY, canvas.getWidth() - offsetX, getHeight() - offsetY);
            canvas.drawBitmap(backgroundBitmap, null, destRect, null);
        }
    }

    /**
     * Any earlier image is recycled first; passing null only clears it.
     */
    public synchronized void setBackgroundImage(Bitmap bitmap) {
        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }

        if (bitmap != null) {
            backgroundBitmap = bitmap.copy(bitmap.getConfig(), false);
        }

        // postInvalidate allows this to be called from a non-UI thread.
        postInvalidate();
    }
}
