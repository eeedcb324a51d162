/*
 * Converts an NV21 camera frame into an upright, cropped, two-colour bitmap and passes it to the
 * listener. The processing thread calls analyze with the frame's size and clockwise rotation. The
 * crop bounds and the luminance threshold are read from the RenderScriptHolder on each call, so a
 * change takes effect from the next frame.
 */
package cz.jalvanix.smarthint.camera;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import cz.jalvanix.smarthint.rs.RenderScriptHolder;

/**
 * Turns camera frames into black and white pictures of the part of the frame that the screen
 * shows, and hands them to the listener.
 */
public final class FrameAnalyzer {
    /**
     * Frames are dropped while false.
     */
    public volatile boolean enabled;

    /**
     * Read for bounds and depth on every frame.
     */
    private final RenderScriptHolder settings;
    private final FrameListener listener;

    public FrameAnalyzer(RenderScriptHolder settings, FrameListener listener) {
        this.settings = settings;
        this.listener = listener;
    }

    /**
     * Turns the NV21 frame upright by the clockwise rotation in degrees, crops it to the visible
     * bounds and makes each pixel white where its luminance reaches the depth and black elsewhere.
     * Bounds that miss the frame leave it whole.
     */
    public void analyze(byte[] nv21, int width, int height, int rotation) {
        if (!enabled) {
            return;
        }
        boolean sidesSwap = rotation == 90 || rotation == 270;
        // The crop starts as the whole upright frame: a 640x480 frame at 90 degrees becomes 480
        // wide and 640 tall.
        Rect crop = new Rect(0, 0, sidesSwap ? height : width, sidesSwap ? width : height);
        Rect bounds = settings.bounds;
        if (bounds != null && !bounds.isEmpty()) {
            crop.intersect(bounds);
        }

        int depth = settings.depth;
        int cropWidth = crop.width();
        int cropHeight = crop.height();
        int[] pixels = new int[cropWidth * cropHeight];
        for (int y = 0; y < cropHeight; y++) {
            for (int x = 0; x < cropWidth; x++) {
                int uprightX = crop.left + x;
                int uprightY = crop.top + y;
                int sourceX;
                int sourceY;
                // Maps an upright pixel back to the sensor's pixel: at 90 degrees, upright (0, 0)
                // of a 640x480 frame reads source (0, 479).
                switch (rotation) {
                    case 90:
                        sourceX = uprightY;
                        sourceY = height - 1 - uprightX;
                        break;
                    case 180:
                        sourceX = width - 1 - uprightX;
                        sourceY = height - 1 - uprightY;
                        break;
                    case 270:
                        sourceX = width - 1 - uprightY;
                        sourceY = uprightX;
                        break;
                    default:
                        sourceX = uprightX;
                        sourceY = uprightY;
                        break;
                }
                // Only the luminance plane is read, and & 0xFF turns the signed byte into a value
                // from 0 to 255.
                int luminance = nv21[sourceY * width + sourceX] & 0xFF;
                // Example: with depth 128, luminance 128 becomes white and 127 becomes black.
                pixels[y * cropWidth + x] = luminance >= depth ? Color.WHITE : Color.BLACK;
            }
        }
        listener.onFrameAvailable(Bitmap.createBitmap(pixels, cropWidth, cropHeight, Bitmap.Config.ARGB_8888));
    }

    public interface FrameListener {
        void onFrameAvailable(Bitmap image);
    }
}
